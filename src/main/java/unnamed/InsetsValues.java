/*
 * Immutable value holding four integer insets, with equality, hashing and text all built from the
 * four fields.
 */
package unnamed;

public final class InsetsValues {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsValues)) {
            return false;
        }
        InsetsValues insetsValues = (InsetsValues) obj;
        // Equal only when all four sides match exactly.
        return this.left == insetsValues.left && this.top == insetsValues.top && this.right == insetsValues.right && this.bottom == insetsValues.bottom;
    }

    public final int hashCode() {
        // Folds the fields in left, top, right, bottom order with multiplier 31; for example
        // (1,2,3,4) gives ((1*31+2)*31+3)*31+4 = 31810. Large values wrap silently.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("InsetsValues(left=");
        sb.append(this.left);
        sb.append(", top=");
        sb.append(this.top);
        sb.append(", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        // The helper receives the bottom value and the closing ')' to finish the text.
        return StringBuilderUtil.appendAndBuild(sb, this.bottom, ')');
    }
}
