/*
 * Builds a bit set with one bit per descriptor element and presets the unused high bits to 1, so
 * only real positions start out clear.
 */
package unnamed;

public final class LongBitmask {
    public final Descriptor descriptor;
    public final DispatchingAction owner;
    public long bits;
    public final long[] words;
    public static final long[] EMPTY_WORDS = new long[0];

    public LongBitmask(Descriptor descriptor, DispatchingAction owner) {
        descriptor.getClass();
        this.descriptor = descriptor;
        this.owner = owner;
        int size = descriptor.size();
        if (size <= 64) {
            // Java shifts a long by the count mod 64, so -1L << 64 would give -1L; size 64 is
            // therefore special-cased to 0. For size 5, bits 5 to 63 are preset.
            this.bits = (size != 64) ? (-1L << size) : 0L;
            this.words = EMPTY_WORDS;
        } else {
            this.bits = 0L;
            long[] arr = new long[((size - 1) >>> 6)];
            if ((size & 63) != 0) {
                arr[arr.length - 1] = -1L << size;
            }
            this.words = arr;
        }
    }
}
