/*
 * Keeps a suspended call's state: invokeSuspend stores the resumed value, sets the top bit of
 * resumeFlags, and re-enters CoroutineSuspender.resumeSuspended with this continuation.
 */
package unnamed;

public final class ContinuationState extends ContinuationBase {

    public CoroutineSession session;
    public PendingRequest pending;
    public int resumeFlags;
    public Object result;

    public ContinuationState(ContinuationParam param) {
        super(param);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // mark the call as a resumption
        resumeFlags = resumeFlags | 0x80000000;
        return CoroutineSuspender.resumeSuspended(null, this);
    }
}
