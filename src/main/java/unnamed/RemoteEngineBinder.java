/*
 * Exposes an IBinder as an EngineService by passing the binder, trace tag and call timeout in
 * milliseconds to BinderProxy.
 */
package unnamed;

import android.os.IBinder;

import androidx.annotation.NonNull;

public final class RemoteEngineBinder extends BinderProxy implements EngineService {

    public RemoteEngineBinder(@NonNull IBinder binderToForwardTo, @NonNull String inTraceTag, int callTimeoutMillis) {
        super(binderToForwardTo, inTraceTag, callTimeoutMillis);
    }
}
