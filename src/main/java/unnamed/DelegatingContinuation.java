/*
 * Wraps a continuation so that it runs under a different coroutine context. resumeWith passes
 * straight through to the delegate, and getContext returns the stored context. The caller frame is
 * the delegate itself when the delegate is a CallerFrame, and null otherwise.
 */
package unnamed;

public final class DelegatingContinuation implements ContinuationParam, CallerFrame {
    public final ContinuationParam delegate;
    public final CoroutineContextType context;

    public DelegatingContinuation(ContinuationParam delegate, CoroutineContextType context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final CallerFrame getCallerFrame() {
        ContinuationParam delegate2 = this.delegate;
        if (delegate2 instanceof CallerFrame) {
            return (CallerFrame) delegate2;
        }
        return null;
    }

    @Override
    public final CoroutineContextType getContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object value) {
        this.delegate.resumeWith(value);
    }
}
