/*
 * Holds the MagnifierPositionInRoot feature flag and a check for Android API 28 or newer.
 */
package unnamed;

import android.os.Build;

public abstract class MagnifierSupport {
    public static final FeatureFlag magnifierPositionInRoot =
            new FeatureFlag("MagnifierPositionInRoot");

    public static boolean isApi28OrLater() {

        return Build.VERSION.SDK_INT >= 28;
    }
}
