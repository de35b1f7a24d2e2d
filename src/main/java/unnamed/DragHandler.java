/*
 * Bridges Android view drag events into a tree of drag-and-drop nodes rooted at rootNode. On drag
 * start, a visitor walks the tree to decide whether the drag is accepted, and then every node in
 * dropTargets is notified. Later events are forwarded to the root. On drag end, a second visitor
 * walks the tree and the target set is emptied, so state from one drag session does not carry into
 * the next.
 */
package unnamed;

import android.view.DragEvent;
import android.view.View;

public final class DragHandler implements View.OnDragListener, DragDropOwner {
    public final DragDropNode rootNode;
    public final NodeSet dropTargets;
    public final DragModifierElement dragEventListener;

    public DragHandler() {
        DragDropNode node = new DragDropNode();
        // The root starts with a zero packed size.
        node.packedSize = 0L;
        this.rootNode = node;
        this.dropTargets = new NodeSet(0);
        this.dragEventListener = new DragModifierElement(this);
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        // A single wrapper around the event is shared by the visitors and by the root's move
        // handler.
        KeyHandler keyHandler = new KeyHandler(25, dragEvent);
        int action = dragEvent.getAction();
        NodeSet targets = this.dropTargets;
        DragDropNode root = this.rootNode;
        // These cases are the DragEvent action constants: 1 drag started, 2 location, 3 drop, 4
        // drag ended, 5 entered and 6 exited. Only the start and drop cases can return true.
        switch (action) {
            case 1:
                // Drag started: find interested nodes, then notify them
                Flag flag = new Flag(0);
                DragStartVisitor startVisitor = new DragStartVisitor(keyHandler, root, flag);
                TraversalAction continueTraversal = TraversalAction.ContinueTraversal;
                // The visitor is applied to the root first, and descendants are traversed only
                // when the root returns ContinueTraversal.
                if (startVisitor.invoke(root) == continueTraversal) {
                    TraversalUtils.traverseDescendants(root, startVisitor);
                }
                // The flag is read only after the traversal, so any visited node may set
                // acceptance.
                boolean accepted = flag.value;
                targets.getClass();
                EntryIterator iterator = new EntryIterator(targets);
                // Targets are notified only after the whole tree has been visited, so the set is
                // complete when notification begins.
                while (iterator.hasNext()) {
                    ((DragDropNode) iterator.next()).notifyStarted();
                }
                return accepted;
            case 2:
                root.onMoved(keyHandler);
                return false;
            case 3:
                // The root's result decides whether Android treats the drop as consumed.
                return root.onDrop();
            case 4:
                // Drag ended: notify the tree and forget the targets
                SwitchLambda endVisitor = new SwitchLambda(12, keyHandler);
                if (endVisitor.invoke(root) == TraversalAction.ContinueTraversal) {
                    TraversalUtils.traverseDescendants(root, endVisitor);
                }
                // Clearing after the end traversal leaves the set empty for the next drag start.
                targets.clear();
                return false;
            case 5:
                root.onEntered();
                return false;
            case 6:
                root.onExited();
                return false;
            default:
                return false;
        }
    }
}
