/*
 * Exposes a PropertyRef as a float source by reading its value as a Number. Equality holds with
 * any FloatSource that is also a DelegatingFunction and has an equal source.
 */
package unnamed;

public final class StateFloatAdapter implements FloatSource, DelegatingFunction {
    public final PropertyRef state;

    public StateFloatAdapter(PropertyRef state) {
        this.state = state;
    }

    @Override
    public final FunctionRef getSource() {
        return this.state;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof FloatSource && other instanceof DelegatingFunction) {
            return this.state.equals(((DelegatingFunction) other).getSource());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }

    @Override
    public final float invoke() {
        // Throws ClassCastException when the state's value is not a Number.
        return ((Number) this.state.get()).floatValue();
    }
}
