/*
 * Binder proxy that passes its binder, name and value straight to BinderProxyBase.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteBinderProxy extends BinderProxyBase {
    public RemoteBinderProxy(IBinder binder, String name, int value) {
        super(binder, name, value);
    }
}
