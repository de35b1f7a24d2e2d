/*
 * Forwards autofill enter and exit events for the virtual children of one Android view, using node
 * change callbacks. The constructor prepares the view and resolves its AutofillId, and
 * construction fails if no id is found. On each change, the old node gets notifyViewExited from
 * the AutofillManager, and the new node has a ViewExitedAction registered under its id. Both steps
 * apply only to nodes flagged editable or focusable.
 */
package unnamed;

import android.view.autofill.AutofillId;
import android.view.autofill.AutofillManager;

public final class AutofillTracker extends TrackerBase implements ViewChangeListener {
    public final BoardSnapshot autofillManagerHolder;
    public final ViewScopeHandle viewScope;
    public final ViewRef view;
    public final ListenerRegistry listeners;
    public final String tag;
    public final android.graphics.Rect visibleRect;
    public final AutofillId autofillId;
    public final ChangeBuffer pendingChanges;
    public boolean exited;

    public AutofillTracker(BoardSnapshot autofillManagerHolder, ViewScopeHandle viewScope, ViewRef view, ListenerRegistry listeners, String tag) {
        this.autofillManagerHolder = autofillManagerHolder;
        this.viewScope = viewScope;
        this.view = view;
        this.listeners = listeners;
        this.tag = tag;
        this.visibleRect = new android.graphics.Rect();
        ViewSupport.prepare(view);
        NullableBox box = StringCipher.findAutofillId(view);
        AutofillId id;
        if (box != null) {
            id = (AutofillId) box.value;
        } else {
            id = null;
        }
        // Construction fails both when the lookup returns no box and when the box holds null, so
        // autofillId is never null afterwards.
        if (id == null) {
            throw Errors.fail("Required value was null.");
        }
        this.autofillId = id;
        this.pendingChanges = new ChangeBuffer();
    }

    @Override
    public void onNodeChanged(AccessNode oldNode, AccessNode newNode) {
        if (oldNode != null) {
            NodeInfo info = NodeUtils.asNodeInfo(oldNode);
            if (info != null) {
                NodeProperties props = info.getProperties();
                if (props != null) {
                    FlagSet flags = props.flags;
                    // Only editable or focusable nodes take part in autofill, so only they get an
                    // exit notification. The node's info.id is used as the virtual child id.
                    if (flags.contains(FieldFlag.EDITABLE) || flags.contains(FieldFlag.FOCUSABLE)) {
                        int id = info.id;
                        ((AutofillManager) this.autofillManagerHolder.manager).notifyViewExited(this.view, id);
                    }
                }
            }
        }
        if (newNode != null) {
            NodeInfo info = NodeUtils.asNodeInfo(newNode);
            if (info != null) {
                NodeProperties props = info.getProperties();
                if (props != null) {
                    FlagSet flags = props.flags;
                    // Nodes that are neither editable nor focusable return here, and nothing is
                    // registered for them.
                    if (!flags.contains(FieldFlag.EDITABLE) && !flags.contains(FieldFlag.FOCUSABLE)) {
                        return;
                    }
                    int id = info.id;
                    // The action is registered under the same id that notifyViewExited uses for
                    // the old node, so the enter and exit ids match.
                    this.listeners.registry.register(id, new ViewExitedAction(this, id));
                }
            }
        }
    }
}
