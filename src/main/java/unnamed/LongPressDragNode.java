/*
 * Turns a single pointer press into a click by tracking it across pointer passes. On the Main
 * pass, a first down is consumed, stored in pendingPointer and starts a press. A later Main pass
 * cancels if a change is consumed or leaves the bounds widened to the minimum touch target; once
 * every change is released, it ends the press and calls onClick. On the Final pass, a consumed
 * change other than the pending one cancels. resetPending cancels any pending press, and a key up
 * always calls onClick.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.List;

public class LongPressDragNode extends ClickableNodeBase {
    /**
     * Non-null from the down event until the press is released or cancelled; every cancel path
     * also calls cancelPress.
     */
    public PointerChange pendingPointer;

    public LongPressDragNode(InteractionSourceHandle pointerHoverIcon, IndicationFactory nestedScrollConnection, boolean canDrag, boolean reverseScrolling, String key, RoleInfo context, ClickCallback coroutine) {
        super(pointerHoverIcon, nestedScrollConnection, canDrag, reverseScrolling, key, context, coroutine);
    }

    @Override
    public final HoverHandler getHoverHandler() { return null; }

    @Override
    public final boolean handleKeyDown(KeyEvent event) { return false; }

    /**
     * Key up calls onClick without checking enabled, while key down is never claimed.
     */
    @Override
    public final void handleKeyUp(KeyEvent event) { onClick.invoke(); }

    @Override
    public final void onPointerEvent(PointerEventData pointerEvent, PointerPass pass, long bounds) {
        super.onPointerEvent(pointerEvent, pass, bounds);

        PointerPass main = PointerPass.Main;
        PointerPass cancel = PointerPass.Final;
        if (pass == main) {
            PointerChange pending = pendingPointer;
            if (pending != null) {
                List changes = pointerEvent.changes;

                for (int i = 0, changesSize = changes.size(); i < changesSize; i++) {
                    // Returns on the first change that is still down, so the release branch below
                    // runs only when every change is released.
                    if (!KeyEvents.isReleased((PointerChange) changes.get(i))) {
                        ViewConfig node = (ViewConfig) NodeLocals.currentValueOf(this, CompositionLocals.viewConfiguration);
                        long size = node.minimumTouchTargetSize();
                        long touchSize = NodeTree.requireLayoutNode(this).density.toSize(size);

                        // Half of the extra touch area beyond the bounds, per axis.
                        float dx = Math.max(0.0F, Float.intBitsToFloat((int) (touchSize >> 32)) - (int) (bounds >> 32)) / 2.0F;
                        float dy = Math.max(0.0F, Float.intBitsToFloat((int) (touchSize & 0xFFFFFFFFL)) - (int) (bounds & 0xFFFFFFFFL)) / 2.0F;
                        // Packs dx into the high 32 bits and dy into the low 32 bits as raw float
                        // bits. Example: a 40 by 60 bounds with a 48 by 48 touch target gives dx 4
                        // and dy 0.
                        long position = (long) Float.floatToRawIntBits(dx) << 32 | Float.floatToRawIntBits(dy) & 0xFFFFFFFFL;

                        for (int j = 0, changesSize1 = changes.size(); j < changesSize1; j++) {
                            PointerChange petIn = (PointerChange) changes.get(j);
                            if (petIn.isConsumed() || KeyEvents.isOutOfBounds(petIn, bounds, position)) {
                                this.pendingPointer = null;
                                cancelPress(false);
                                return;
                            }
                        }
                        return;
                    }
                }
                ((PointerChange) changes.get(0)).consume();
                if (enabled)  {
                    releasePress(pending.position, false);
                    onClick.invoke();
                }
                this.pendingPointer = null;
                return;
            }

            // A new down starts tracking even when the node is disabled; only startPress is
            // skipped.
            if (TapGestures.isPointerDown(pointerEvent, true)) {
                PointerChange down = (PointerChange) pointerEvent.changes.get(0);
                down.consume();
                pendingPointer = down;

                if (enabled) {
                    startPress(down.position, false);
                }
            }
        } else if (pass == cancel) {
            PointerChange pending = pendingPointer;
            if (pending != null) {
                List changes = pointerEvent.changes;

                for (int i = 0, changesSize = changes.size(); i < changesSize; i++) {
                    PointerChange changeInstance = (PointerChange) changes.get(i);
                    // A consumed change that is the pending pointer itself does not cancel.
                    if (changeInstance.isConsumed() && changeInstance != pending) {
                        this.pendingPointer = null;
                        cancelPress(false);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void resetPending() {
        super.resetPending();
        if (this.pendingPointer != null) {
            this.pendingPointer = null;
            cancelPress(false);
        }
    }
}
