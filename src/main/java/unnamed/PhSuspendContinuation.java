/*
 * Resume frame for PhSuspendOwner. It stores the incoming result, sets the top bit of label, and
 * re-enters owner.resume with two null arguments and itself.
 */
package unnamed;

public final class PhSuspendContinuation extends ContinuationImpl {

    public final PhSuspendOwner owner;
    public Object result;
    public int label;

    public PhSuspendContinuation(PhSuspendOwner owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(null, null, this);
    }
}
