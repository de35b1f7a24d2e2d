/*
 * Pairs a key with display text. toString returns only the display text, so the key never appears
 * in string form.
 */
package unnamed;

public final class NamedText extends BaseModifier {

    public final String key;
    public final String displayText;

    public NamedText(String key, String text) {
        this.key = key;
        this.displayText = text;
    }

    @Override
    public final String toString() {
        return this.displayText;
    }
}
