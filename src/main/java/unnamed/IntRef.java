/*
 * Mutable box for one int, starting at zero, whose field is read and written directly.
 */
package unnamed;

public final class IntRef {
    public int element;

    public IntRef() {
        this.element = 0;
    }

    public final String toString() {
        int element = this.element;
        int hashCode = hashCode();
        KeyMapping.checkRadix(16);
        // Text shows the value plus the identity hash in base 16, for example IntRef(element =
        // 5)@1b6d3586.
        String hex = Integer.toString(hashCode, 16);
        hex.getClass();
        return "IntRef(element = " + element + ")@" + hex;
    }
}
