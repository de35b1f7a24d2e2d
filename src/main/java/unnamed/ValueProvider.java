/*
 * Declares five ways to obtain a value: a default, by flag, raw, or from a primary or secondary
 * source.
 */
package unnamed;

public interface ValueProvider {
    Object getDefaultValue();

    Object getFlagValue(boolean z);

    Object getRawValue();

    Object resolveFromPrimary(PrimarySource source);

    Object resolveFromSecondary(SecondarySource source);
}
