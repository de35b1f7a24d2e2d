/*
 * Text edit that clears the whole text; every instance acts the same, so equality depends on type
 * alone.
 */
package unnamed;

public final class DeleteAllCommand implements TextEditOperation {
    @Override
    public final void apply(EditableText editableText) {
        // Replaces the range from 0 to the current length with an empty string; on empty text the
        // range is zero-length.
        editableText.replace(0, "", editableText.text.length());
    }

    public final boolean equals(Object obj) {
        return obj instanceof DeleteAllCommand;
    }

    public final int hashCode() {
        // Hashing the class reference keeps the hash consistent with type-only equality.
        return ClassRefs.of(DeleteAllCommand.class).hashCode();
    }

    public final String toString() {
        return "DeleteAllCommand()";
    }
}
