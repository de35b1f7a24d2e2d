/*
 * A composable callback that redraws one key entry from the captured state, style, bounds, enabled
 * flag and handlers. It draws the entry as selected when variant is 0 and as unselected for any
 * other variant.
 */
package unnamed;

public final class SelectionCallback implements Function2 {
    public final int variant;
    public final SelectionState state;
    public final SelectionStyle style;
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final boolean enabled;
    public final ActionFunction onAction;
    public final ActionFunction2 onValueChange;

    public SelectionCallback(SelectionState state, SelectionStyle style, float left, float top, float right,
                             float bottom, boolean enabled, ActionFunction onAction, ActionFunction2 onValueChange, int unused, int variant) {
        this.variant = variant;
        this.state = state;
        this.style = style;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.enabled = enabled;
        this.onAction = onAction;
        this.onValueChange = onValueChange;
    }

    @Override
    public Object invoke(Object composer, Object changedFlags) {
        Composer currentComposer = (Composer) composer;
        ((Integer) changedFlags).getClass();
        int flags = ComposeUtils.changedFlags(49);
        if (this.variant == 0)
        {
            // Both branches pass the same arguments in the same order; only the target drawing
            // method differs.
            KeyMapping.drawSelected(this.state, this.style, this.left, this.top, this.right, this.bottom, this.enabled, this.onAction, this.onValueChange, currentComposer, flags);
        } else
        {
            KeyMapping.drawUnselected(this.state, this.style, this.left, this.top, this.right, this.bottom, this.enabled, this.onAction, this.onValueChange, currentComposer, flags);
        }
        return Unit.INSTANCE;
    }
}
