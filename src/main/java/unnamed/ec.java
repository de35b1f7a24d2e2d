/*
 * One-argument callback tied to an fc owner; the event path returns the parent's boolean result
 * and the node path returns unit.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class ec extends gq1 implements j31 {

    public final int i;
    public final fc j;

    // Kind 0 forwards an accessibility event to the view's parent; other kinds re-observe a node.
    public ec(fc owner, int kind) {
        super(1);
        this.i = kind;
        this.j = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.i;
        fc owner = this.j;
        switch (kind) {
            case 0:
                AccessibilityEvent accessibilityEvent = (AccessibilityEvent) obj;
                View view = owner.d;
                // The view must have a parent here for the event to be forwarded.
                return view.getParent().requestSendAccessibilityEvent(view, accessibilityEvent);
            default:
                x43 node = (x43) obj;
                // Only a node still present in its own b collection is observed again, with an ob
                // kind 2 callback and owner.N; other nodes just return unit.
                if (node.b.contains(node)) {
                    ij2 snapshotObserver = owner.d.getSnapshotObserver();
                    ob observer = new ob(2, node, owner);
                    snapshotObserver.a.d(node, owner.N, observer);
                }
                return Unit.a;
        }
    }
}
