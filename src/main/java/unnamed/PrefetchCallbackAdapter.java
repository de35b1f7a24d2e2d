/*
 * Implements the WebView support-library prefetch callback interface over a Callback. onFailure
 * builds a CallbackError from the feature string when code is 1 and a CallbackFailure for any
 * other code; each method casts the stored callback to CallbackImpl.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.chromium.support_lib_boundary.PrefetchOperationCallbackBoundaryInterface;

public final class PrefetchCallbackAdapter implements PrefetchOperationCallbackBoundaryInterface {
    public final Callback callback;

    public PrefetchCallbackAdapter(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(int code, @Nullable String feature, int message) {
        if (code == 1) {
            new CallbackError(feature);
            ((CallbackImpl) callback).getClass();
            return;
        }
        new CallbackFailure(feature);
        ((CallbackImpl) callback).getClass();
    }

    @Override
    public final void onSuccess() {
        ((CallbackImpl) callback).getClass();
    }
}
