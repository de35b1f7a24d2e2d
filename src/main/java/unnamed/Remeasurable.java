/*
 * Extends LayoutMeasurable with a single update method that takes no arguments.
 */
package unnamed;

public interface Remeasurable extends LayoutMeasurable {
    void update();
}
