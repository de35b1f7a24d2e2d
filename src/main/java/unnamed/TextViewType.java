/*
 * Two text view kinds, EditableText and StaticText, whose ordinals follow that order.
 */
package unnamed;

public enum TextViewType {
    EditableText,
    StaticText;

    TextViewType() {
    }
}
