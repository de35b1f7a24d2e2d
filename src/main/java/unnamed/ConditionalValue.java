/*
 * Abstract base whose subclasses supply one boolean answer through test.
 */
package unnamed;

public abstract class ConditionalValue {
    public abstract boolean test();
}
