/*
 * Suspension state for OffsetHandler.applyOffset: it stores the resumed result and re-enters
 * applyOffset with itself as the continuation.
 */
package unnamed;

public final class OffsetContinuation extends e90 {
    public long offset;
    public Object result;
    public int label;
    public final OffsetHandler owner;

    public OffsetContinuation(OffsetHandler offsetHandler, e90 continuation) {
        super(continuation);
        this.owner = offsetHandler;
    }

    @Override // unnamed.e90
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.owner.applyOffset(0L, this);
    }
}
