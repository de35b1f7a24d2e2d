/*
 * Adapts a two-rectangle callback to Android's Layout.TextInclusionStrategy, so the callback
 * decides whether a text segment counts as inside an area.
 */
package unnamed;

import android.graphics.RectF;
import android.text.Layout;

public final class TextInclusionCallbackAdapter implements Layout.TextInclusionStrategy {
    public final CloseButtonLambda callback;

    public TextInclusionCallbackAdapter(CloseButtonLambda closeButtonLambda) {
        this.callback = closeButtonLambda;
    }

    @Override // android.text.Layout.TextInclusionStrategy
    public final boolean isSegmentInside(RectF rectF, RectF rectF2) {
        // The callback must return a Boolean; a null result fails when unboxed.
        return ((Boolean) this.callback.invoke(rectF, rectF2)).booleanValue();
    }
}
