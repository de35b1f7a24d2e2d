/*
 * Continuation frame for a suspending call on CoroutineOwner, holding its result, a label and two
 * state slots. Each resume stores the result, sets the sign bit of label and re-enters
 * CoroutineOwner.resume with this frame.
 */
package unnamed;

public final class SuspendFrame extends SuspendContinuation {
    public final CoroutineOwner owner;
    public Object result;
    public int label;
    public SuspendState state;
    public FieldState fieldState;

    public SuspendFrame(final CoroutineOwner owner, final SuspendContinuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return CoroutineOwner.resume(this.owner, null, this);
    }
}
