/*
 * Declares the operations an ad listener offers: request, render, bind a view, reload and dispatch
 * events, each returning a plain Object.
 */
package unnamed;

import android.view.View;

import ads_mobile_sdk.AdEvent;
import ads_mobile_sdk.AdRenderOptions;
import ads_mobile_sdk.AdRequestParams;

public interface AdRequestListener extends AdListenerBase
{
    public Object requestAd(AdRequestParams request);

    public Object renderAd(View view, AdRenderOptions options, RenderCallback callback);

    public Object bindAdView(View view, ViewBinder binder);

    public Object reloadAd(AdRequestParams request);

    public Object dispatchEvent(AdEvent event);
}
