/*
 * Runs a two-argument block once, with the receiver and this continuation as arguments, as a
 * three-state machine. The first resume starts the block. A second resume finishes with the result
 * it is given. Any resume after that logs an error and returns null.
 */
package unnamed;

public final class SuspendInvocation extends Continuation {

    /** 0 = 未開始, 1 = suspend 中, 2 = 完了 */
    public int state;

    public final Function2 block;

    public final ContinuationParam receiver;

    public SuspendInvocation(ContinuationParam context, Completion completionIn, Function2 block, ContinuationParam receiver) {
        super(context, completionIn);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (state == 0) {
            // 初回起動
            state = 1;
            // A failed result rethrows here, so the block never starts after an earlier failure.
            ResultUtils.throwOnFailure(result);
            Function2 block = this.block;
            ChannelFactory.requireArity(2, block);
            // The block's return value goes straight back to the caller; if it suspends, the next
            // resume lands in the state 1 branch.
            return ((Function2) block).invoke(receiver, this);
        } else if (state == 1) {
            // 完了
            state = 2;
            // A failure delivered on resume rethrows instead of being returned, though state has
            // already moved to 2.
            ResultUtils.throwOnFailure(result);
            return result;
        } else {
            Logger2.error("This coroutine had already completed");
            return null;
        }
    }
}
