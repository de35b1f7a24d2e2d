/*
 * Computes a horizontal offset from a bias, flipping the bias's sign when the layout context is
 * not Ltr. Equality and hashing use only the bias.
 */
package unnamed;

public final class HorizontalBiasAlignment implements HorizontalAlignment {
    public final float bias;

    public HorizontalBiasAlignment(float bias) {
        this.bias = bias;
    }

    @Override
    public int align(int containerSize, int contentSize, ContextKey context) {
        float adjustedBias = context == ContextKey.Ltr ? this.bias : this.bias * -1;
        // Example: container 100, content 40, bias 0.5 in Ltr gives round(-30 * 1.5) = -45, and
        // bias -1 gives 0.
        return Math.round(((contentSize - containerSize) / 2.0f) * (1 + adjustedBias));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HorizontalBiasAlignment)) {
            return false;
        }
        HorizontalBiasAlignment that = (HorizontalBiasAlignment) other;
        return Float.compare(this.bias, that.bias) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(this.bias);
    }

    @Override
    public String toString() {
        return StringHelper.build(new StringBuilder("Horizontal(bias="), this.bias, ')');
    }
}
