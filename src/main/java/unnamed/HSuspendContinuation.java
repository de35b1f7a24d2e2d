/*
 * Resume frame for HSuspendOwner. On resumption it stores the incoming result, sets the top bit of
 * label, and calls HSuspendOwner.resume with its owner and itself.
 */
package unnamed;

public final class HSuspendContinuation extends ContinuationImpl {

    public final HSuspendOwner owner;
    public Object result;
    public int label;
    public Object argument;

    public HSuspendContinuation(HSuspendOwner owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return HSuspendOwner.resume(this.owner, this);
    }
}
