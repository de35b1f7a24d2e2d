/*
 * Continuation frame for CoreUtils.iterateAll. On resumption it stores the incoming value, sets
 * the top bit of label and calls iterateAll again with itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class SuspendContinuationImpl extends CoroutineStep {
    public Serializable pending;
    public Iterator iterator;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets bit 31 of label and leaves its other bits unchanged.
        this.label |= 0x80000000;
        return CoreUtils.iterateAll(null, null, this);
    }

    public SuspendContinuationImpl(ContinuationParam continuationParam) {
        super(continuationParam);
    }
}
