/*
 * Zero-argument function that picks its behavior by kind, which is fixed at construction. Kind 1
 * and every kind other than 0 return the composer's current value, read at each call rather than
 * captured.
 */
package unnamed;

public final class SwitchInvoker implements ActionFunction {
    public final int kind;

    public final Composer composer;

    public SwitchInvoker(int kind, Composer composer) {
        this.kind = kind;
        this.composer = composer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                throw null;
            case 1:
                return this.composer.currentValue();
            default:
                return this.composer.currentValue();
        }
    }

    /**
     * Ignores the marker and fixes kind at 0.
     */
    public SwitchInvoker(Composer composer, SourceMarker marker) {
        this.kind = 0;
        this.composer = composer;
    }
}
