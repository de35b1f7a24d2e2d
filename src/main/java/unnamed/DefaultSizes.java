/*
 * Exposes Sizes.DEFAULT as a constant copied once when the class initializes.
 */
package unnamed;

public abstract class DefaultSizes {

    public static final float DEFAULT_SIZE;

    static {
        DEFAULT_SIZE = Sizes.DEFAULT;
    }
}
