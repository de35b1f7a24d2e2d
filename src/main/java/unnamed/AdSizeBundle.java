/*
 * Immutable value that holds an ad size as width, height and a fluid-height flag. Each field
 * carries a JSON key, and equality, hashing and text form are all built from those three values.
 */
package unnamed;

public final class AdSizeBundle {

    @JsonKey("width")
    public final int width;

    @JsonKey("height")
    public final int height;

    @JsonKey("is_fluid_height")
    public final boolean isFluidHeight;

    public AdSizeBundle(int width, int height, boolean isFluidHeight) {
        this.width = width;
        this.height = height;
        this.isFluidHeight = isFluidHeight;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdSizeBundle)) {
            return false;
        }
        AdSizeBundle adSizeBundle = (AdSizeBundle) obj;
        return this.width == adSizeBundle.width && this.height == adSizeBundle.height && this.isFluidHeight == adSizeBundle.isFluidHeight;
    }

    @Override
    public final int hashCode() {
        // Mixes width and height through HashSteps.mixInt, then adds one only when the height is
        // fluid. Two bundles that differ only in the flag therefore hash one apart.
        return HashSteps.mixInt(this.height, Integer.hashCode(this.width) * 31) + (this.isFluidHeight ? 1 : 0);
    }

    @Override
    public final String toString() {
        int width = this.width;
        int height = this.height;
        // The flag is printed under the label isFluid, which differs from its JSON key
        // is_fluid_height.
        return DataClassSupport.startString("AdSizeBundle(width=", width, ", height=", height, ", isFluid=").append(this.isFluidHeight).append(")").toString();
    }
}
