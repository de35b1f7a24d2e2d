/*
 * Wraps one long that holds two ints, one in the upper 32 bits and one in the lower; the static
 * helpers work on the raw long so callers can skip the wrapper. Min, max and length ignore the
 * order of the two ints, while isReversed reports the upper value exceeding the lower. Example:
 * upper 5 and lower 2 give min 2, max 5, length 3, reversed true and "TextRange(5, 2)".
 */
package unnamed;

public final class TextRange {
    public static final int ZERO_INT = 0;
    public static final long ZERO = TextRangePacking.pack(0, 0);
    public final long packedRange;

    public TextRange(long packedRange) {
        this.packedRange = packedRange;
    }

    public static boolean equalsPacked(long j, Object obj) {
        if (!(obj instanceof TextRange)) {
            return false;
        }
        long packedRange = ((TextRange) obj).packedRange;
        return j == packedRange;
    }

    public static final boolean samePacked(long j, long j2) {
        return j == j2;
    }

    public static final boolean isCollapsed(long j) {
        return (int) (j >> 32) == (int) (j & 4294967295L);
    }

    public static final int getLength(long j) {
        return getMax(j) - getMin(j);
    }

    public static final int getMax(long j) {
        return Math.max((int) (j >> 32), (int) (j & 4294967295L));
    }

    public static final int getMin(long j) {
        return Math.min((int) (j >> 32), (int) (j & 4294967295L));
    }

    public static final boolean isReversed(long j) {
        return (int) (j >> 32) > (int) (j & 4294967295L);
    }

    public static String formatRange(long j) {
        return StringBuilderUtils.appendAndClose(
                new StringBuilder("TextRange(").append((int) (j >> 32)).append(", "),
                (int) (j & 4294967295L), ')');
    }

    /**
     * Equality and hashing use only the packed long, so two instances are equal exactly when both
     * ints match.
     */
    @Override
    public final boolean equals(Object other) {
        return equalsPacked(this.packedRange, other);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.packedRange);
    }

    @Override
    public final String toString() {
        return formatRange(this.packedRange);
    }
}
