/*
 * Immutable value that pairs a fixed glow colour with zero padding on all four sides, and is
 * compared, hashed and printed field by field.
 */
package unnamed;

public final class OverscrollConfiguration {
    public final long glowColor;
    public final PaddingValuesImpl drawPadding;

    public OverscrollConfiguration() {
        long glow = Colors.colorOf(4284900966L);
        PaddingValuesImpl padding = new PaddingValuesImpl(0.0f, 0.0f, 0.0f, 0.0f);
        this.glowColor = glow;
        this.drawPadding = padding;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            // Equality needs exactly this class, not a subclass; a null argument gives a null type
            // and so compares false.
            Class type = o != null ? o.getClass() : null;
            if (OverscrollConfiguration.class.equals(type)) {
                o.getClass();
                OverscrollConfiguration config = (OverscrollConfiguration) o;
                // Two configurations are equal only when both the colour, compared through
                // ColorOps, and the padding match.
                if (ColorOps.equalsColor(this.glowColor, config.glowColor) && ObjectsUtil.equal(this.drawPadding, config.drawPadding)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashSeed = ColorOps.HASH_SEED;
        // The hash is 31 times the colour's long hash plus the padding's hash, so it covers the
        // same two fields that equals compares.
        int hash = Long.hashCode(this.glowColor) * 31;
        return this.drawPadding.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("OverscrollConfiguration(glowColor=");
        ColorFormat.appendColor(this.glowColor, builder, ", drawPadding=");
        return builder.append(this.drawPadding).append(')').toString();
    }
}
