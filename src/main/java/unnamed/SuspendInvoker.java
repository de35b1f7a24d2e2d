/*
 * Continuation frame whose invokeSuspend stores the incoming value in result, sets the sign bit of
 * suspendState without changing its other bits, and re-enters target.resume with this frame.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class SuspendInvoker extends ContinuationFrame {

    public int suspendState;
    public EngineOptions options;
    public SyncLock lock;
    public CancellationException cancellation;
    public int index;
    public int label;
    public Object result;
    public final SuspendTarget target;

    public SuspendInvoker(SuspendTarget target, ContinuationFrame continuation) {
        super(continuation);
        this.target = target;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.suspendState |= Integer.MIN_VALUE;
        return this.target.resume(null, this);
    }
}
