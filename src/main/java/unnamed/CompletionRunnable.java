/*
 * When run, copies the result of completion into owner, but only if owner's value still holds this
 * runnable; complete is called only when casValue swaps this runnable for that result.
 */
package unnamed;

public final class CompletionRunnable implements Runnable {
    public final FutureBase owner;
    public final ListenableTask completion;

    public CompletionRunnable(FutureBase owner, ListenableTask completion) {
        this.owner = owner;
        this.completion = completion;
    }

    @Override
    public final void run() {
        if (owner.value == this) {
            Object named = FutureBase.getFutureValue(completion);
            if (FutureBase.helper.casValue(owner, this, named)) FutureBase.complete(owner, false);
        }
    }
}
