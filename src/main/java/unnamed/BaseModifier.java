/*
 * Abstract subtype of Modifier2 that adds no members of its own.
 */
package unnamed;

public abstract class BaseModifier extends Modifier2 {
}
