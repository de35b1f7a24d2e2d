/*
 * WebView value callback whose handling is chosen by the int given at construction. For 0 and 2 it
 * takes a Void value; for 1 and any other value it takes a Throwable and builds a CallbackFailure
 * with it. Each branch casts the value, so a value of the other type throws ClassCastException.
 * Each branch then calls getClass on owner, which throws NullPointerException when owner is null.
 */
package unnamed;

import android.webkit.ValueCallback;

public final class PrerenderCallback implements ValueCallback {
    public final int switchingField;
    public final PrerenderOwner owner;

    public PrerenderCallback(PrerenderOwner prerenderOwner, int i) {
        this.switchingField = i;
        this.owner = prerenderOwner;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.switchingField) {
            case 0: {
                Void dummy = (Void) obj;
                this.owner.getClass();
                return;
            }
            case 1: {
                Throwable error = (Throwable) obj;
                new CallbackFailure("Prerender operation failed", error);
                this.owner.getClass();
                return;
            }
            case 2: {
                Void dummy = (Void) obj;
                this.owner.getClass();
                return;
            }
            default: {
                Throwable error2 = (Throwable) obj;
                new CallbackFailure("Prerender operation failed", error2);
                this.owner.getClass();
                return;
            }
        }
    }
}
