/*
 * Wraps each stream created by the delegate in a WrappedStream. Two factories are equal when their
 * delegates are equal, and the hash combines Restart's hash, the delegate's hash and the hash of
 * 0L.
 */
package unnamed;

public final class RestartFactory implements Factory {

    public final DelegateFactory delegate;

    public RestartFactory(DelegateFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Stream create(Scope scope) {
        return new WrappedStream(delegate.create(scope));
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof RestartFactory) && ((RestartFactory) obj).delegate.equals(delegate)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((Restart.Restart.hashCode() + (delegate.hashCode() * 31)) * 31) + Long.hashCode(0L);
    }
}
