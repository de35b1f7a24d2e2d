/*
 * Base for snapshots tracked in SnapshotRegistry, each holding an id, a record id set and a pin
 * index. A nonzero id pins the lowest id in the set at construction. close invalidates the id and
 * then disposes under the registry lock; by default, dispose releases the pin. takeReusable
 * installs this snapshot in the shared current slot and returns the previous one, which setCurrent
 * can put back.
 */
package unnamed;

public abstract class SnapshotState {
    public IdSet firstRecord;
    public long id;
    public int index;
    public boolean valid;

    public SnapshotState(long id, IdSet firstRecord) {
        int pinIndex;
        this.firstRecord = firstRecord;
        this.id = id;
        FieldMapper fieldMapper = SnapshotRegistry.fieldMapper;
        // Id 0 skips pinning and leaves index at -1, so a later unpin does nothing.
        if (id != 0) {
            // Pin the smallest id held by the record set.
            IdSet record = getFirstRecord();
            // The record comes from getFirstRecord rather than the field, so a subclass override
            // already applies during construction.
            long offset = record.offset;
            long[] lowerIds = record.lowerIds;
            // Lookup order is lowerIds[0], then the lowest set bit of lowBits plus offset, then
            // that of highBits plus offset plus 64. For example, offset 100 and lowBits 0b1000
            // give 103. If the set is empty, the snapshot's own id is pinned.
            if (lowerIds != null) {
                id = lowerIds[0];
            } else {
                long lowBits = record.lowBits;
                if (lowBits != 0) {
                    id = Long.numberOfTrailingZeros(lowBits) + offset;
                } else {
                    long highBits = record.highBits;
                    if (highBits != 0) {
                        id = Long.numberOfTrailingZeros(highBits) + offset + 64;
                    }
                }
            }
            // The pin is taken under the registry lock, and the returned slot is kept in index for
            // unpin.
            synchronized (SnapshotRegistry.lock) {
                pinIndex = SnapshotRegistry.pinTable.pin(id);
            }
        } else {
            pinIndex = -1;
        }
        this.index = pinIndex;
    }

    public static void setCurrent(SnapshotState snapshotState) {
        SnapshotRegistry.currentSnapshot.set(snapshotState);
    }

    /**
     * Both steps run in one hold of the lock, so the id is invalidated and the snapshot disposed
     * together.
     */
    public final void close() {
        synchronized (SnapshotRegistry.lock) {
            invalidateId();
            dispose();
        }
    }

    public void dispose() {
        unpin();
    }

    public IdSet getFirstRecord() {
        return this.firstRecord;
    }

    public long getId() {
        return this.id;
    }

    public abstract ActionFunction2 getReadObserver();

    public int getWriteCount() {
        return 0;
    }

    public abstract ActionFunction2 getWriteObserver();

    public void invalidateId() {
        // Stores the result of updating openIds with this id back into the static field.
        SnapshotRegistry.openIds = SnapshotRegistry.openIds.update(getId());
    }

    public abstract boolean isReadOnly();

    public abstract void recordModified();

    public void setFirstRecord(IdSet firstRecord) {
        this.firstRecord = firstRecord;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWriteCount(int writeCount) {
        // Base snapshots report a write count of 0 and reject updates; a subclass that counts
        // writes must override both methods.
        throw new IllegalStateException("Updating write count is not supported for this snapshot");
    }

    public abstract void markUnused();

    public final void unpin() {
        int index = this.index;
        // A negative index means not pinned or already released, so repeated calls do nothing.
        if (index >= 0) {
            SnapshotRegistry.releasePin(index);
            this.index = -1;
        }
    }

    public abstract void applyChanges();

    public abstract void dispatchNestedApply();

    public abstract void registerRecord(RecordTarget recordTarget);

    /**
     * Swaps this snapshot into the current slot and returns the one it replaced, so the caller can
     * restore it with setCurrent.
     */
    public final SnapshotState takeReusable() {
        ThreadLocalSlot current = SnapshotRegistry.currentSnapshot;
        SnapshotState previous = (SnapshotState) current.get();
        current.set(this);
        return previous;
    }

    public abstract SnapshotState takeNestedSnapshot(ActionFunction2 actionFunction2);
}
