/*
 * Singleton helper that forwards a view to ViewAccessibilityApi.addLiveRegion.
 */
package unnamed;

import android.view.View;

public final class ViewHelper {
    public static final ViewHelper instance = new ViewHelper();

    public final void prepareView(View view) {
        ViewAccessibilityApi.addLiveRegion(view);
    }
}
