/*
 * Thin subclass that passes its DelegateSource straight to DelegateBase and adds nothing.
 */
package unnamed;

public final class WrappedDelegate extends DelegateBase {
    public WrappedDelegate(DelegateSource source) {
        super(source);
    }
}
