/*
 * Adds no behavior of its own: a final subclass of ads_mobile_sdk.vm whose only constructor passes
 * all seventeen arguments, in the same order, to the superclass constructor, so every behavior is
 * inherited.
 */
package unnamed;

public final class AdLoadRequest extends ads_mobile_sdk.vm {
    public AdLoadRequest(AdRequestContext requestContext, ads_mobile_sdk.x60 adConfig, ads_mobile_sdk.sp3 signalSource, TaskScope scope, ads_mobile_sdk.p01 payloadSource, ads_mobile_sdk.ri renderer, ads_mobile_sdk.mi3 metrics, ParamProvider params, ads_mobile_sdk.qw2 queue, long timeoutMillis, int attempt, ads_mobile_sdk.z1 adFormat, ads_mobile_sdk.hv loader, ads_mobile_sdk.d33 cache, String adUnitId, ads_mobile_sdk.eg2 listener, ads_mobile_sdk.m31 logger) {
        super(requestContext, adConfig, signalSource, scope, payloadSource, renderer, metrics, params, queue, timeoutMillis, attempt, adFormat, loader, cache, adUnitId, listener, logger);
    }
}
