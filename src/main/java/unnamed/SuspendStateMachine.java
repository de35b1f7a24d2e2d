/*
 * Resume frame that stores the incoming result, sets the top bit of label, and re-enters
 * KeyMapping.runStateMachine with three null arguments and itself.
 */
package unnamed;

public final class SuspendStateMachine extends ContinuationImpl {

    public Object result;
    public int label;
    public StateTarget target;
    public StateSource source;
    public StateOwner owner;

    public SuspendStateMachine(ContinuationParam continuationParam) {
        super(continuationParam);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return KeyMapping.runStateMachine(null, null, null, this);
    }
}
