/*
 * Shared layout constants: a default size from DimensionTokens and a padding spec whose first and
 * third values are 12, others zero.
 */
package unnamed;

public abstract class LayoutDefaults {
    public static final float size = DimensionTokens.defaultSize;
    public static final PaddingSpec contentPadding = new PaddingSpec(12.0f, 0.0f, 12.0f, 0.0f);
}
