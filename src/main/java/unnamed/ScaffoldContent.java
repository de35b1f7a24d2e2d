/*
 * Composable callback that attaches an effect built from the session, drawer controller and
 * action. It then wraps the content slot, with the session captured, in a remembered lambda and
 * hands it with the focus target to RowLayoutEngine.render. The effect object is remembered in the
 * composer and rebuilt only when its inputs change.
 */
package unnamed;

public final class ScaffoldContent implements x31 {
    public final Session session;

    public final DrawerController drawerState;
    public final FocusTarget focusManager;
    public final ActionTrigger action;
    public final ContentSlot composableContent;

    public ScaffoldContent(Session session, DrawerController drawerState, FocusTargetNode focusManager, ActionTrigger action, ContentSlot composableContent) {
        this.session = session;
        this.drawerState = drawerState;
        this.focusManager = focusManager;
        this.action = action;
        this.composableContent = composableContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        c60 composer = (c60) obj;
        // Skip when nothing changed and the composer allows skipping.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.A()) {
            // For example, flags 6 give 6 & 3 = 2, so this skip path is open; flags 3 give 3 and
            // always take the else branch.
            composer.R();
        } else {
            Session session = this.session;
            boolean sessionChanged = composer.h(session);
            DrawerController drawerState = this.drawerState;
            // The non-short-circuit | makes composer.h run for both the session and the drawer
            // state every time.
            boolean changed = sessionChanged | composer.h(drawerState);
            Object effect = composer.L();
            // A new TaskLambda is created and stored only when an input changed or nothing was
            // remembered yet; otherwise the remembered effect is reused.
            if (changed || effect == SlotSentinels.empty) {
                effect = new TaskLambda(9, this.action, session, drawerState);
                composer.g0(effect);
            }
            ComposeUtils.attachEffect(session, (ActionFunction2) effect, composer);
            // The content lambda is registered under a fixed key with the session captured.
            ComposableLambdaHandle content = LambdaRegistry.rememberLambda(-497631156, new SlotLambda(1, this.composableContent, session), composer);
            RowLayoutEngine.render(session, this.focusManager, content, composer, 384);
        }
        return kz3.a;
    }
}
