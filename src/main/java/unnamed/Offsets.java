/*
 * Holds two shared anchors that differ only in their last constructor argument, 0 and 1, plus a
 * helper that clears NaN from packed offsets.
 */
package unnamed;

public abstract class Offsets {

    public static final OffsetAnchor START_ANCHOR;

    public static final OffsetAnchor END_ANCHOR;

    static {
        START_ANCHOR = new OffsetAnchor(3, null, 0);
        END_ANCHOR = new OffsetAnchor(3, null, 1);
    }

    // NaN 成分を 0 に置き換える
    public static final long sanitizeOffset(long j) {
        // Each axis is unpacked twice, once for the NaN test and once for the value; for example,
        // a packed (NaN, 3.5) comes back packed as (0, 3.5).
        return OffsetPacking.pack(
                (Float.isNaN(PackedFloats.unpackX(j)) ? 0.0f : PackedFloats.unpackX(j)),
                (Float.isNaN(PackedFloats.unpackY(j)) ? 0.0f : PackedFloats.unpackY(j)));
    }
}
