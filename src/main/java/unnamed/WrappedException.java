/*
 * Checked exception that can be created empty or around a cause, which getCause then returns.
 */
package unnamed;

public final class WrappedException extends Exception {
    public WrappedException() {
    }

    public WrappedException(Throwable th) {
        super(th);
    }
}
