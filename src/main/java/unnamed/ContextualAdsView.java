/*
 * Passes all nine constructor arguments unchanged to its base class in the ads_mobile_sdk package
 * and adds no behaviour of its own.
 */
package unnamed;

import android.content.Context;

public final class ContextualAdsView extends ads_mobile_sdk.uo {
    public ContextualAdsView(Context context, TaskScope taskScope, AdEnvironment adEnvironment, ads_mobile_sdk.dj0 sdkComponent, AdTracker adTracker, ads_mobile_sdk.jr0 sdkHost, ads_mobile_sdk.qw2 sdkRegistry, ads_mobile_sdk.g0 sdkHandler, ads_mobile_sdk.z1 sdkConfig) {
        super(context, taskScope, adEnvironment, sdkComponent, adTracker, sdkHost, sdkRegistry, sdkHandler, sdkConfig);
    }
}
