/*
 * Delivers a message to a host's callback when run. Kind 0 sends it to extraCallback, and any
 * other kind, for example 1, sends it to onPostMessage. The bundle passed to the constructor is
 * not stored.
 */
package unnamed;

import android.os.Bundle;

public final class CallbackRunnable implements Runnable {
    public final CallbackHost host;
    public final String message;
    public final int kind;

    public CallbackRunnable(CallbackHost callbackHost, String message, Bundle bundle, int kind) {
        this.kind = kind;
        this.host = callbackHost;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        String message = this.message;
        CallbackHost callbackHost = this.host;
        switch (kind) {
            case 0:
                callbackHost.callback.extraCallback(message);
                return;
            default:
                callbackHost.callback.onPostMessage(message);
                return;
        }
    }
}
