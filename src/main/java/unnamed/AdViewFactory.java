/*
 * Builds ad views for the superclass. The constructor only forwards its collaborators to the
 * parent. The factory method creates a view, stores the requested dimensions on it and turns them
 * into a minimum size in pixels.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class AdViewFactory extends ads_mobile_sdk.dq2 {
    /**
     * Passes every argument through unchanged and in the same order; this class keeps no state of
     * its own.
     */
    public AdViewFactory(Context context, AdDependency dependency, AdDependency otherDependency, AdModule module, AdModule otherModule, ads_mobile_sdk.bb0 settings, ads_mobile_sdk.lu2 listener, ads_mobile_sdk.dj0 dispatcher, AdComponent component, ads_mobile_sdk.mi3 manager, ads_mobile_sdk.jr0 controller, ads_mobile_sdk.kz2 registry, String name, ads_mobile_sdk.qw2 options, ads_mobile_sdk.b41 builder, boolean enabled, ads_mobile_sdk.b71 handler, AdEnvironment environment, ads_mobile_sdk.xj tracker) {
        super(context, dependency, otherDependency, module, otherModule, settings, listener, dispatcher, component, manager, controller, registry, name, options, builder, enabled, handler, environment, tracker);
    }

    // Creates an ad view whose minimum size follows the given dimensions.
    @Override
    public final ads_mobile_sdk.vw2 a(Context context, AdDimensions adDimensions) {
        // requireNonNull throws a NullPointerException on a null context before any view is built.
        ads_mobile_sdk.vw2 adView = new ads_mobile_sdk.vw2(Objects.requireNonNull(context));
        adView.a = adDimensions;
        // Height comes from the argument and width from the view's field, which holds the same
        // dimensions object; a null adDimensions throws on this line.
        adView.setMinimumHeight(DisplayUnits.toPixels(context, adDimensions.height));
        adView.setMinimumWidth(DisplayUnits.toPixels(context, adView.a.width));
        return adView;
    }
}
