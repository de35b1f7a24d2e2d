/*
 * Continuation that resumes WorkerStore.execute. It stores the resumed result, marks the label,
 * and passes the owning store and itself back into execute. savedIndex keeps an index across the
 * suspension.
 */
package unnamed;

public final class StoreContinuation extends ContinuationBase {
    public int savedIndex;
    public Object result;
    public int label;
    public final WorkerStore owner;

    public StoreContinuation(WorkerStore store, ContinuationBase continuation) {
        super(continuation);
        this.owner = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells execute that this call resumes an earlier suspension.
        this.label |= Integer.MIN_VALUE;
        return WorkerStore.execute(this.owner, this);
    }
}
