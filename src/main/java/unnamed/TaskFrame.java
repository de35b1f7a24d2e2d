/*
 * A root task node that starts with its owner as its only child and reports itself as the root.
 */
package unnamed;

import java.util.List;

public final class TaskFrame extends TaskNode {
    public final TaskOwner owner;
    public final List children;
    public PendingTask pending;

    public TaskFrame(String node, TaskOwner owner) {
        super(node);
        // A null owner fails here, before any field is set.
        owner.getClass();
        List roots = ListUtils.listOf(owner);
        this.owner = owner;
        this.children = roots;
    }

    @Override
    public TaskNode getRoot() {
        return this;
    }
}
