/*
 * Immutable holder that pairs two int values with an ActionFunction2 callback. All three fields
 * are public and final.
 */
package unnamed;

public final class Binding {
    public final int left;
    public final int right;
    public final ActionFunction2 callback;

    public Binding(int left, int right, ActionFunction2 callback) {
        this.left = left;
        this.right = right;
        this.callback = callback;
    }
}
