/*
 * Declares a single transform of a value given a Density.
 */
package unnamed;

public interface ValueTransformer extends DelegatableElement
{
    Object transform(final Density density, final Object value);
}
