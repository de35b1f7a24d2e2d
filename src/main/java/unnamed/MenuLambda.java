/*
 * Composes one of two menus. switchIndex 0 draws the function menu using functionMenuTypography
 * and KeyMapping.functionMenu. Any other value draws the plain menu using menuTypography and
 * KeyMapping.menu. Each branch reads the current UI state, remembers a dismiss callback and a
 * ViewModelRef handler in composer slots, and forwards the captured paddings and expanded flag.
 * When O returns false, R is called instead and nothing is drawn.
 */
package unnamed;

public final class MenuLambda implements Function2 {
    public final float startPadding;
    public final float topPadding;
    public final float endPadding;
    public final float bottomPadding;
    public final boolean expanded;
    public final ShogiViewModel dismissHandler;
    public final MenuStateHolder menuStateHolder;
    public final int switchIndex;

    public MenuLambda(float startPadding, float topPadding, float endPadding, float bottomPadding, boolean expanded,
            ShogiViewModel dismissHandler, MenuStateHolder menuStateHolder, int switchIndex) {
        this.switchIndex = switchIndex;
        this.startPadding = startPadding;
        this.topPadding = topPadding;
        this.endPadding = endPadding;
        this.bottomPadding = bottomPadding;
        this.expanded = expanded;
        this.dismissHandler = dismissHandler;
        this.menuStateHolder = menuStateHolder;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        int index = this.switchIndex;
        Unit unit = Unit.INSTANCE;
        ByteStrings empty = RememberSentinel.EMPTY;
        ReadableState state = this.menuStateHolder;
        boolean fallback = false;
        switch (index) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int intValue = ((Integer) changed).intValue();
                // O receives bit 0 of changed and whether its low two bits differ from 2. For
                // example, changed=2 gives (0, false) and changed=3 gives (1, true).
                if (composer.O(intValue & 1, (intValue & 3) != 2 ? true : fallback)) {
                    Typography typography = ((MenuUiState) state.getValue()).functionMenuTypography;
                    FillModifier fillModifier = SizeModifiers.fillSize;
                    ShogiViewModel viewModel = this.dismissHandler;
                    // The callback is rebuilt only when h reports a different view model or the
                    // slot still holds the empty sentinel. Otherwise the object returned by L is
                    // reused across recompositions.
                    boolean changedViewModel = composer.h(viewModel);
                    Object callback = composer.L();
                    if (changedViewModel || callback == empty) {
                        // Binds onFunctionMenuDismiss on the view model; g0 stores it so a later L
                        // returns it.
                        LambdaTask task = new LambdaTask(0, viewModel, ShogiViewModel.class, "onFunctionMenuDismiss", "onFunctionMenuDismiss()V", 0, 0, 23);
                        composer.g0(task);
                        callback = task;
                    }
                    ActionFunction action = (ActionFunction) ((ContinuationBase) callback);
                    // The handler has its own slot, read right after the callback's. Both L calls
                    // must stay in this order so each returns its own remembered value.
                    boolean changedViewModel2 = composer.h(viewModel);
                    Object function = composer.L();
                    if (changedViewModel2 || function == empty) {
                        // Argument 0 marks the function-menu handler; the default branch builds
                        // kind 1.
                        function = new ViewModelRef(viewModel, 0);
                        composer.g0(function);
                    }
                    ActionFunction2 handler = (ActionFunction2) function;
                    KeyMapping.functionMenu(typography, fillModifier, startPadding, topPadding, endPadding, bottomPadding, expanded, action, handler, composer, 48);
                } else {
                    composer.R();
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) composerObject;
                int intValue = ((Integer) changed).intValue();
                if (composer.O(intValue & 1, (intValue & 3) != 2 ? true : fallback)) {
                    // Mirrors case 0 with menuTypography, onMenuDismiss, ViewModelRef kind 1 and
                    // KeyMapping.menu.
                    Typography typography = ((MenuUiState) state.getValue()).menuTypography;
                    FillModifier fillModifier = SizeModifiers.fillSize;
                    ShogiViewModel viewModel = this.dismissHandler;
                    boolean changedViewModel = composer.h(viewModel);
                    Object callback = composer.L();
                    if (changedViewModel || callback == empty) {
                        LambdaTask task = new LambdaTask(0, viewModel, ShogiViewModel.class, "onMenuDismiss", "onMenuDismiss()V", 0, 0, 26);
                        composer.g0(task);
                        callback = task;
                    }
                    ActionFunction action = (ActionFunction) ((ContinuationBase) callback);
                    boolean changedViewModel2 = composer.h(viewModel);
                    Object function = composer.L();
                    if (changedViewModel2 || function == empty) {
                        function = new ViewModelRef(viewModel, 1);
                        composer.g0(function);
                    }
                    ActionFunction2 handler = (ActionFunction2) function;
                    KeyMapping.menu(typography, fillModifier, startPadding, topPadding, endPadding, bottomPadding, expanded, action, handler, composer, 48);
                } else {
                    composer.R();
                }
                return unit;
            }
        }
    }
}
