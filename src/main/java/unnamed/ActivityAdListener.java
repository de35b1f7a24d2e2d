/*
 * Relays three ad callbacks to the activity's UI thread and then hands each one to the base
 * listener built from the callback. Error, shown and dismissed events each queue their own
 * runnable carrying this listener. The error runnable also gets the activity, both ids and the
 * extras map.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public final class ActivityAdListener extends AdListenerBase {
    public final Activity activity;
    public final String adUnitId;
    public final String adId;
    public final Map extras;
    public final AdDelegate delegate;

    public ActivityAdListener(AdDelegate delegate, ads_mobile_sdk.f01 callback, Activity activity, String adUnitId, String adId, Map extras) {
        super(callback);
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.adId = adId;
        this.extras = extras;
        this.delegate = delegate;
    }

    @Override
    public void onError(Bundle bundle) {
        // runOnUiThread runs the task at once when it is called on the UI thread, so the runnable
        // then finishes before super.onError; from any other thread it is only posted and may run
        // later.
        activity.runOnUiThread(new ErrorRunnable(this, activity, adUnitId, adId, extras));
        super.onError(bundle);
    }

    @Override
    public void onShown(Bundle bundle) {
        // Action code 0 marks the shown event and 1 marks dismissal below.
        activity.runOnUiThread(new ActivityAdAction(this, 0));
        super.onShown(bundle);
    }

    @Override
    public void onDismissed(Bundle bundle) {
        activity.runOnUiThread(new ActivityAdAction(this, 1));
        super.onDismissed(bundle);
    }
}
