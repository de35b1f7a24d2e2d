/*
 * Builds the main-thread HandlerDispatcher held in mainDispatcher, once, during class
 * initialization. A DispatcherProvider is created and the first one in the resulting sequence is
 * taken. When that provider and the main Looper both exist, an async Handler on that Looper backs
 * the dispatcher. Otherwise Logger2.fail receives a message, and mD is not set before the
 * assignment.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatchers {
    static {
        HandlerDispatcher mD = null;

        DispatcherProvider mf = null;

        int num = PlatformInfo.level;

        Object fast;
        String str = null;
        try {
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException ignored) {}
        if (str != null) Boolean.parseBoolean(str);


        Iterator it2;
        try {
            final DispatcherProvider dispatch = new DispatcherProvider();

            it2 = Arrays.asList(dispatch).iterator();
        } catch (Throwable e) {
            // A failure while creating the provider surfaces as ServiceConfigurationError, which
            // fails class initialization.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        Iterable itDurr = (Iterable) SequenceOps.toList(SequenceOps.asSequence(it2));
        Iterator it = itDurr.iterator();
        if (it.hasNext()) {
            Object shouldBe = it.next();

            // Any extra providers are only null-checked; the first one is kept.
            if (it.hasNext()) {
                ((DispatcherProvider) shouldBe).getClass();

                do {
                    ((DispatcherProvider) it.next()).getClass();
                } while (it.hasNext());
            }

            fast = shouldBe;
        } else fast = null;
        mf = (DispatcherProvider) fast;
        if (mf != null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) mD = new HandlerDispatcher(Handlers.createAsync(mainLooper));
            else Logger2.fail("The main looper is not available");
        }
        else {
            Logger2.fail("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }

        mainDispatcher = mD;
    }

    public static final HandlerDispatcher mainDispatcher;
}
