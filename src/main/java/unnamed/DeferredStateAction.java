/*
 * Deferred action on a CoordinatorNode: kind 0 applies its draw block again, and any other kind
 * invalidates the parent's drawing.
 */
package unnamed;

public final class DeferredStateAction extends BaseSettingsItem implements ActionFunction {
    public final int kind;
    public final CoordinatorNode owner;

    public DeferredStateAction(CoordinatorNode coordinatorNode, int i) {
        super(0);
        this.kind = i;
        this.owner = coordinatorNode;
    }

    @Override // unnamed.ActionFunction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                CoordinatorNode coordinatorNode = this.owner;
                DrawBlock drawBlock = coordinatorNode.drawBlock;
                // Throws a NullPointerException here if no draw block is set, before
                // applyDrawBlock runs.
                drawBlock.getClass();
                coordinatorNode.applyDrawBlock(drawBlock, coordinatorNode.drawParam);
                return kz3.a;
            default:
                CoordinatorNode parent = this.owner.parentNode;
                // A node without a parent skips invalidation.
                if (parent != null) {
                    parent.invalidateDraw();
                }
                return kz3.a;
        }
    }
}
