/*
 * Continuation that resumes a suspended GuardedStore.perform call. It records the resumed result,
 * marks the label, and re-enters perform with a null first argument and itself, so perform can
 * pick up from its saved label and mutex.
 */
package unnamed;

public final class GuardedContinuation extends ContinuationBase {
    public boolean flag;
    public Object result;
    public final GuardedStore owner;
    public int label;
    public Mutex state;

    public GuardedContinuation(GuardedStore store, ContinuationBase continuation) {
        super(continuation);
        this.owner = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the label as a resumption for perform to detect.
        this.label |= Integer.MIN_VALUE;
        return this.owner.perform(null, this);
    }
}
