/*
 * Continuation for a suspending convert call on owner. When resumed, it stores the result, sets
 * the sign bit of label and calls convert again with itself, so the call can continue from its
 * saved state.
 */
package unnamed;

public final class SuspendStep extends ContinuationImpl {
    public StepState context;
    public FrameState frame;
    public Object result;
    public int label;
    public final Converter owner;

    public SuspendStep(Converter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.convert(null, this);
    }
}
