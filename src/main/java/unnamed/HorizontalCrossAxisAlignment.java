/*
 * Wraps a horizontal aligner as a value object: two instances are equal when their horizontal
 * fields are equal by ObjectsUtil.equal, the hash is the aligner's own hash, and toString prints
 * the field.
 */
package unnamed;

public final class HorizontalCrossAxisAlignment {
    public final HorizontalAligner horizontal;

    public HorizontalCrossAxisAlignment(HorizontalBiasAlignment hoz) {
        this.horizontal = hoz;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HorizontalCrossAxisAlignment ad)) {
            return false;
        }
        if (!ObjectsUtil.equal(this.horizontal, ad.horizontal)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Requires horizontal to be non-null.
        return this.horizontal.hashCode();
    }

    @Override
    public final String toString() {
        return "HorizontalCrossAxisAlignment(horizontal=" + this.horizontal + ")";
    }
}
