/*
 * Slot operation that removes the last count data slots of the writer's current parent group. It
 * first forgets remembered values and releases releasable objects among those slots. It then
 * checks the count and range, removes the slots, and moves the writer's current slot back.
 */
package unnamed;

public final class RemoveNodesOp extends SlotOperation {
    /**
     * One int argument, the slot count, and no object arguments.
     */
    public static final RemoveNodesOp INSTANCE = new RemoveNodesOp(1, 0, 2);

    public RemoveNodesOp(int intCount, int objectCount, int opCode) {
        super(intCount, objectCount, opCode);
    }

    @Override
    public final void execute(OperationArguments arguments, NodeApplier applier, SlotTableWriter writer, RememberTracker tracker, OperationContext context) {
        int count = arguments.getInt(0);
        int parent = writer.parent;
        int[] groups = writer.groups;
        // start and end bound the parent group's data slots: from its data start to the data index
        // of the group that follows it.
        int start = writer.dataStartIndex(writer.groupAddress(parent), groups);
        int[] nextGroups = writer.groups;
        // The loop below starts at max(start, end - count), so an oversized count only visits this
        // group's slots. For example, start 10, end 14 and count 6 scan slots 10 to 13.
        int end = writer.dataIndexAt(writer.groupAddress(parent + 1), nextGroups);
        // Forget or release the trailing slots that are about to be removed.
        for (int index = Math.max(start, end - count); index < end; index++) {
            Object slot = writer.slots[writer.slotAddress(index)];
            if (slot instanceof RememberedValue) {
                tracker.forget((RememberedValue) slot);
            } else if (slot instanceof ReleasableSlot) {
                ((ReleasableSlot) slot).release();
            }
        }
        // The count is checked after cleanup; with a count of 0 or less, the loop above visits no
        // slots before this check reports.
        if (count <= 0) {
            RuntimeChecks.checkFailed("Check failed");
        }
        int currentParent = writer.parent;
        int[] parentGroups = writer.groups;
        int groupStart = writer.dataStartIndex(writer.groupAddress(currentParent), parentGroups);
        int[] followingGroups = writer.groups;
        // Bounds are recomputed from the writer's current state. removeStart is the first slot to
        // drop; for example, a following data index of 14 with count 3 gives 11.
        int removeStart = writer.dataIndexAt(writer.groupAddress(currentParent + 1), followingGroups) - count;
        if (removeStart < groupStart) {
            RuntimeChecks.checkFailed("Check failed");
        }
        writer.removeSlots(removeStart, count, currentParent);
        int currentSlot = writer.currentSlot;
        // A current slot at or beyond the group's data start shifts back by count to account for
        // the removed slots.
        if (currentSlot >= groupStart) {
            writer.currentSlot = currentSlot - count;
        }
    }
}
