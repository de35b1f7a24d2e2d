/*
 * Immutable draft of an integer spin setting that derives its state once, in the constructor: the
 * draft counts as changed when its text differs from the default's decimal string, and only a
 * changed draft is validated. Equality and hashing use the five constructor inputs, and the
 * derived text, flag and error follow from them.
 */
package unnamed;

import java.util.Set;

public final class SpinDraft implements Setting {
	public final String name;
	public final int defaultValue;
	public final int min;
	public final int max;
	public final String currentText;
	public final String text;
	public final boolean changed;
	public final String errorMessage;

	public SpinDraft(int defaultValue, int min, int max, String name, String currentText) {
		this.name = name;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
		this.currentText = currentText;
		String defaultText = String.valueOf(defaultValue);
		this.text = currentText;
		// currentText must be non-null; with default 5, the text "5" is unchanged and is never
		// validated.
		this.changed = !currentText.equals(defaultText);
		String errorMessage = null;

		if (currentText.equals(defaultText) == false) {
			Set presets = Presets.VALUES;

			Integer integer = Numbers.parseOrNull(currentText);

			// Bounds are inclusive and accepted in either order, so min 10 and max 1 still admit
			// 5; unparsable text, or 12 against 1..10, yields "Invalid range (1..10)".
			if (integer == null || !(Math.min(min, max) <= integer.intValue() && integer.intValue() <= Math.max(min, max))) {
				errorMessage = "Invalid range (" + min + ".." + max + ")";
			}
		}

		this.errorMessage = errorMessage;
	}

	public final boolean isChanged() {
		return changed;
	}

	public final String getText() {
		return text;
	}

	public final String getError() {
		return errorMessage;
	}

	public final boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SpinDraft)) return false;
		SpinDraft spin = (SpinDraft) other;
		if (!Equality.areEqual(name, spin.name)) return false;
		if (defaultValue != spin.defaultValue) return false;
		if (min != spin.min) return false;
		if (max != spin.max) return false;
		if (!Equality.areEqual(currentText, spin.currentText)) return false;
		return true;
	}

	public final String getName() {
		return name;
	}

	public final int hashCode() {
		// name must be non-null here, even though equals compares it through Equality.areEqual.
		int result = name.hashCode();
		result = 31 * result + defaultValue;
		result = 31 * result + min;
		result = 31 * result + max;
		result = 31 * result + currentText.hashCode();
		return result;
	}

	public final String toString() {
		return "SpinDraft(name=" + name + ", default=" + defaultValue + ", min=" + min + ", max=" + max + ", currentText=" + currentText + ")";
	}
}
