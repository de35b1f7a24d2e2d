/*
 * Slot that always returns the FlowState given at construction and reports itself as not dynamic.
 */
package unnamed;

public final class StaticSlot implements Slot {

    public final FlowState holder;

    public StaticSlot(FlowState holder) {
        this.holder = holder;
    }

    @Override
    public final FlowState state() {
        return this.holder;
    }

    @Override
    public final boolean isDynamic() {
        return false;
    }
}
