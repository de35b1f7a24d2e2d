/*
 * Stores one string under the ji1 base type; a kind of zero throws NullPointerException.
 */
package unnamed;

public final class TextHolder extends ji1 {
    public final String value;

    public TextHolder(final String value, final int kind) {
        if (kind == 0) {
            throw null;
        }
        super();
        this.value = value;
    }
}
