/*
 * Wakes the thread waiting on this resumer; the object holds that thread and its continuation.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ParkingResumer extends ResumerBase {
    public final Thread waiter;
    public final Continuation continuation;

    public ParkingResumer(ParkingContext context, Thread thread, Continuation continuation) {
        super(context, true);
        this.waiter = thread;
        this.continuation = continuation;
    }

    @Override
    public void resume(Object result) {
        Thread current = Thread.currentThread();
        // The result is ignored. A resume called from the waiting thread itself skips unpark,
        // because that thread is running and so cannot be parked.
        if (!ObjectsUtil.equal(current, waiter)) {
            LockSupport.unpark(waiter);
        }
    }

}
