/*
 * Runnable posted with a kind that decides what reaches the target. Only kind 1 calls
 * onMessageChannelReady; the other kinds just dereference the target and throw if it is null.
 */
package unnamed;

import android.os.Bundle;

public final class MessageChannelRunnable implements Runnable {
    public final int kind;
    public final CallbackHolder callback;

    public MessageChannelRunnable(CallbackHolder callbackHolder, int i, int i2, int i3, int i4, int i5, Bundle bundle) {
        // This six-argument form always yields kind 3.
        this.kind = 3;
        this.callback = callbackHolder;
    }

    public MessageChannelRunnable(int i, CallbackHolder callbackHolder, Bundle bundle) {
        this.kind = i;
        this.callback = callbackHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.target.getClass();
                return;
            case 1:
                this.callback.target.onMessageChannelReady();
                return;
            case 2:
                this.callback.target.getClass();
                return;
            case 3:
                this.callback.target.getClass();
                return;
            default:
                this.callback.target.getClass();
                return;
        }
    }
}
