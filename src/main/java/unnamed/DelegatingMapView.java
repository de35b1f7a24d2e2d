/*
 * Wraps another PlacementResult. asMap, getWidth, getHeight and getAlignmentLines return whatever
 * source gives in both kind branches, so only cleanupAndRefresh depends on kind. With kind 0 it
 * stores index as the owner's activeCount, runs inner's cleanup, and then drops every slot whose
 * key is no longer below activeCount in the key table. With any other kind it stores index as
 * currentIndex and runs inner's cleanup; it then calls releaseFrom only when the owner's node has
 * no root.
 */
package unnamed;

import java.util.Map;

public final class DelegatingMapView implements PlacementResult {

    public final int kind;
    public final BoardSnapshotOwner owner;
    public final int index;
    public final PlacementResult inner;
    public final PlacementResult source;

    public DelegatingMapView(final PlacementResult source,
                             final BoardSnapshotOwner owner,
                             final int index,
                             final PlacementResult inner,
                             final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
        this.inner = inner;
        this.source = source;
    }

    @Override
    public final Map asMap() {
        switch (kind) {
            case 0:
                return source.asMap();
            default:
                return source.asMap();
        }
    }

    @Override
    public final void cleanupAndRefresh() {
        switch (kind) {
            case 0: {
                // The scan below reads owner.activeCount again after inner returns, so any change
                // inner makes to it also bounds which keys survive.
                owner.activeCount = index;
                inner.cleanupAndRefresh();
                KeyTable keys = owner.keyTable;
                SlotTable table = owner.slotTable;
                long[] ctrl = table.metadata;
                int last = ctrl.length - 2;
                if (last >= 0) {
                    int i = 0;
                    // Walk the occupied slots, eight control bytes per word.
                    while (true) {
                        long msix = ctrl[i];
                        // A byte sets its top bit here only when its own bit 7 is set and bit 6 is
                        // clear. If all eight bytes do that, the word has no byte below 128 and is
                        // skipped.
                        if ((~msix << 7 & msix & 0x8080808080808080L) != -9187201950435737472L) {
                            // ~(i - last) >>> 31 is 1 only when i equals last, because i never
                            // exceeds it. Earlier words scan 8 bytes and the last word scans 7;
                            // with ctrl.length 3, word 0 scans bytes 0-7 and word 1 scans bytes
                            // 0-6.
                            int limit = 8 - (~(i - last) >>> 31);
                            for (int j = 0; j < limit; j++) {
                                if ((msix & 255) < 128) {
                                    // The slot index is the word number times eight plus the byte
                                    // position; for example, word 2, byte 3 is slot 19.
                                    int idx = (i << 3) + j;
                                    Object sep = table.keys[idx];
                                    Object obj = table.values[idx];
                                    int hash = keys.indexOf(sep);
                                    // A key missing from the key table (negative index) or placed
                                    // at or past activeCount is stale; keys at 0..activeCount-1
                                    // are left untouched.
                                    if (hash < 0 || hash >= owner.activeCount) {
                                        if (hash >= 0) {
                                            Object[] arr = keys.entries;
                                            arr[hash] = WeightUtils.TOMBSTONE;
                                        }
                                        // The value is disposed only when release returns true for
                                        // this key, but the slot is removed either way.
                                        if (owner.slotRegistry.release(sep)) {
                                            StateSubscription sub = (StateSubscription) obj;
                                            sub.dispose();
                                        }
                                        table.removeAt(idx);
                                    }
                                }
                                // msix is a local copy, so removeAt above does not disturb the
                                // bytes still to be read; the shift brings the next control byte
                                // into the low eight bits.
                                msix = msix >> 8;
                            }
                            if (limit != 8) {
                                break;
                            }
                        }
                        if (i == last) {
                            break;
                        }
                        i++;
                    }
                }
                owner.releaseFrom(owner.currentIndex);
                return;
            }
            default: {
                owner.currentIndex = index;
                inner.cleanupAndRefresh();
                if (owner.node.root == null) {
                    owner.releaseFrom(owner.currentIndex);
                }
                return;
            }
        }
    }

    @Override
    public final int getHeight() {
        switch (kind) {
            case 0:
                return source.getHeight();
            default:
                return source.getHeight();
        }
    }

    @Override
    public final ActionFunction2 getAlignmentLines() {
        switch (kind) {
            case 0:
                return source.getAlignmentLines();
            default:
                return source.getAlignmentLines();
        }
    }

    @Override
    public final int getWidth() {
        switch (kind) {
            case 0:
                return source.getWidth();
            default:
                return source.getWidth();
        }
    }
}
