/*
 * Runs one final callback for a request, picked by kind: 0 reports cancellation through
 * onCanceled, and any other kind reports success through onSucceeded. Each path catches and logs
 * an exception thrown by the listener, so the cleanup after it still runs. That cleanup recycles
 * the holder and decrements the request owner's activeCount by one.
 */
package unnamed;

import org.chromium.net.UrlResponseInfo;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final CallbackHolder holder;
    public final UrlResponseInfo info;

    public CallbackTask(CallbackHolder callbackHolder, UrlResponseInfo urlResponseInfo, int i) {
        this.kind = i;
        this.holder = callbackHolder;
        this.info = urlResponseInfo;
    }

    @Override
    public final void run() {
        int i = this.kind;
        UrlResponseInfo urlResponseInfo = this.info;
        CallbackHolder callbackHolder = this.holder;
        switch (i) {
            case 0:
                UrlRequest2 request = callbackHolder.request;
                try {
                    callbackHolder.callback.onCanceled(request, urlResponseInfo);
                } catch (Exception e) {
                    UrlRequest2.log(request, "onCanceled", e);
                }
                // Cleanup runs only after the listener has returned or failed, so the holder is
                // still intact while the listener uses it, and the counter drops only once the
                // listener is done.
                callbackHolder.recycle();
                request.owner.activeCount.decrementAndGet();
                return;
            default:
                UrlRequest2 succeededRequest = callbackHolder.request;
                try {
                    callbackHolder.callback.onSucceeded(succeededRequest, urlResponseInfo);
                } catch (Exception e2) {
                    UrlRequest2.log(succeededRequest, "onSucceded", e2);
                }
                callbackHolder.recycle();
                succeededRequest.owner.activeCount.decrementAndGet();
                return;
        }
    }
}
