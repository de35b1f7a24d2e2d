/*
 * Two-argument composable callback that forwards its three stored actions and target, together
 * with the composer it receives, to ContentComposables.render.
 */
package unnamed;

public final class ContentLambda extends BaseSettingsItem implements x31 {
    public final ActionFunction2 firstAction;

    public final UiTarget target;
    public final ActionFunction2 secondAction;
    public final ActionFunction2 thirdAction;

    public ContentLambda(ActionFunction2 firstAction, UiTarget target, ActionFunction2 secondAction, ActionFunction2 thirdAction, int flags) {
        super(2);
        this.firstAction = firstAction;
        this.target = target;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        c60 composer = (c60) obj;
        ((Number) obj2).intValue();
        // The change flags come from a constant passed through ComposeUtils, not from the second
        // argument.
        int changed = ComposeUtils.adjustFlags(3121);
        ContentComposables.render(this.firstAction, this.target, this.secondAction, this.thirdAction, composer, changed);
        return kz3.a;
    }
}
