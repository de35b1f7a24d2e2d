/*
 * Corner size holding one fixed value: toPx ignores the shape size and converts the value with the
 * given density, so every shape gets the same corner. Equality goes through DpValue.equal on the
 * stored value, while hashCode uses Float.hashCode of it.
 */
package unnamed;

public final class FixedCornerSize implements CornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float toPx(long shapeSize, Density density) {
        return density.toPx(this.size);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FixedCornerSize)) {
            return false;
        }
        return DpValue.equal(this.size, ((FixedCornerSize) other).size);
    }

    public final int hashCode() {
        return Float.hashCode(this.size);
    }

    public final String toString() {
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
