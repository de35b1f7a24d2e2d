/*
 * Supplies the content lambdas for menu items as one three-argument function whose behavior is
 * picked by the kind fixed at construction. Kinds 0 to 2 draw the content for three menu entries
 * from the current MainScreenState held in the shared observable state: an icon or a text label,
 * chosen by the state's running flags and shortcut action. Any other kind treats the state's value
 * as a TripleFunction and forwards the call to it. Each drawing kind returns UnitValue.INSTANCE.
 */
package unnamed;

import com.zalrezo.sdroid2.R;

public final class MenuItemContent implements TripleFunction {
    public final int kind;
    public final ObservableState stateHolder;

    public MenuItemContent(ObservableState state, int i) {
        this.kind = i;
        this.stateHolder = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        ObservableState state = this.stateHolder;
        // In kinds 0 to 2, obj is the layout scope, obj2 the composer and obj3 the boxed change
        // flags.
        switch (kind) {
            case 0:
                LayoutScope menuScope = (LayoutScope) obj;
                UiComposer menuComposer = (UiComposer) obj2;
                int menuChanged = ((Integer) obj3).intValue();
                // getClass() only enforces that the scope is non-null.
                menuScope.getClass();
                // The composer gets the low flag bit and whether (changed & 17) != 16. For
                // example, changed = 16 gives false, and changed = 17 gives true. When
                // shouldExecute returns false, skipToGroupEnd reuses the earlier output instead of
                // redrawing.
                if (menuComposer.shouldExecute(menuChanged & 1, (menuChanged & 17) != 16)) {
                    // Each branch opens a replace group with its own key and closes it with
                    // endGroup(false), so switching between branches swaps the group's content
                    // instead of reusing the other branch's.
                    if (((MainScreenState) state.getValue()).isRunning) {
                        menuComposer.startReplaceGroup(451625541);
                        IconContent.vectorIcon(ChannelFactory.stopIcon(), "stop", null, 0L, menuComposer, 48, 12);
                        menuComposer.endGroup(false);
                    } else {
                        menuComposer.startReplaceGroup(451862629);
                        TextContent.text(KeyMapping.stringResource(R.string.Menu_Text, menuComposer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, menuComposer, 0, 0, 262142);
                        menuComposer.endGroup(false);
                    }
                } else {
                    menuComposer.skipToGroupEnd();
                }
                return unit;
            case 1:
                LayoutScope reverseScope = (LayoutScope) obj;
                UiComposer reverseComposer = (UiComposer) obj2;
                int reverseChanged = ((Integer) obj3).intValue();
                reverseScope.getClass();
                if (reverseComposer.shouldExecute(reverseChanged & 1, (reverseChanged & 17) != 16)) {
                    // RotateBoard shows the rotate icon. Mate with a mate search running shows the
                    // stop icon. Any other case shows the outline_function_24 drawable. All three
                    // use the MenuReverse_Text string as the content description.
                    if (((MainScreenState) state.getValue()).shortcutAction == ShortcutAction.RotateBoard) {
                        reverseComposer.startReplaceGroup(-143892825);
                        IconContent.vectorIcon(ComposeRuntime.rotateIcon(), KeyMapping.stringResource(R.string.MenuReverse_Text, reverseComposer), null, 0L, reverseComposer, 0, 12);
                        reverseComposer.endGroup(false);
                    } else if (((MainScreenState) state.getValue()).shortcutAction == ShortcutAction.Mate && ((MainScreenState) state.getValue()).isMateSearchRunning) {
                        reverseComposer.startReplaceGroup(-143534775);
                        IconContent.vectorIcon(ChannelFactory.stopIcon(), KeyMapping.stringResource(R.string.MenuReverse_Text, reverseComposer), null, 0L, reverseComposer, 0, 12);
                        reverseComposer.endGroup(false);
                    } else {
                        reverseComposer.startReplaceGroup(-143258224);
                        IconContent.painterIcon(StateUtils.painterResource(R.drawable.outline_function_24, reverseComposer), KeyMapping.stringResource(R.string.MenuReverse_Text, reverseComposer), null, 0L, reverseComposer, 8, 12);
                        reverseComposer.endGroup(false);
                    }
                } else {
                    reverseComposer.skipToGroupEnd();
                }
                return unit;
            case 2:
                LayoutScope analyzeScope = (LayoutScope) obj;
                UiComposer analyzeComposer = (UiComposer) obj2;
                int analyzeChanged = ((Integer) obj3).intValue();
                analyzeScope.getClass();
                if (analyzeComposer.shouldExecute(analyzeChanged & 1, (analyzeChanged & 17) != 16)) {
                    VectorIcon icon;
                    // Unlike kinds 0 and 1, this kind opens no replace group and chooses only
                    // between two icon objects.
                    if (((MainScreenState) state.getValue()).isAnalyzeRunning) {
                        icon = ChannelFactory.stopIcon();
                    } else {
                        // The lightbulb icon is built once and cached.
                        icon = IconCache.lightbulb;
                        if (icon == null) {
                            // Builds the icon on a 24 by 24 viewport, so the coordinates below are
                            // in viewport units.
                            VectorIconBuilder builder = new VectorIconBuilder("Filled.Lightbulb", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                            int fillType = PathDefaults.defaultFillType;
                            SolidBrush brush = new SolidBrush(ColorValues.black);
                            PathBuilder path = new PathBuilder(1);
                            // First closed subpath: the base strip spanning x 9 to 15 and y 20 to
                            // 22, with rounded bottom corners.
                            path.moveTo(9.0F, 21.0F);
                            path.curveToRelative(0.0F, 0.5F, 0.4F, 1.0F, 1.0F, 1.0F);
                            path.horizontalLineToRelative(4.0F);
                            path.curveToRelative(0.6F, 0.0F, 1.0F, -0.5F, 1.0F, -1.0F);
                            path.verticalLineToRelative(-1.0F);
                            path.lineTo(9.0F, 20.0F);
                            path.verticalLineToRelative(1.0F);
                            path.close();
                            // Second closed subpath: the bulb outline from the top at (12, 2),
                            // widest at x 5 to 19 around y 9, narrowing to the neck at y 17 to 18.
                            path.moveTo(12.0F, 2.0F);
                            path.curveTo(8.1F, 2.0F, 5.0F, 5.1F, 5.0F, 9.0F);
                            path.curveToRelative(0.0F, 2.4F, 1.2F, 4.5F, 3.0F, 5.7F);
                            path.lineTo(8.0F, 17.0F);
                            path.curveToRelative(0.0F, 0.5F, 0.4F, 1.0F, 1.0F, 1.0F);
                            path.horizontalLineToRelative(6.0F);
                            path.curveToRelative(0.6F, 0.0F, 1.0F, -0.5F, 1.0F, -1.0F);
                            path.verticalLineToRelative(-2.3F);
                            path.curveToRelative(1.8F, -1.3F, 3.0F, -3.4F, 3.0F, -5.7F);
                            path.curveToRelative(0.0F, -3.9F, -3.1F, -7.0F, -7.0F, -7.0F);
                            path.close();
                            VectorIconBuilder.addPath(builder, path.nodes, brush);
                            icon = builder.build();
                            // Later calls skip the build because the null check above finds this
                            // stored icon.
                            IconCache.lightbulb = icon;
                        }
                    }
                    IconContent.vectorIcon(icon, KeyMapping.stringResource(R.string.SettingsAnalyze_Text, analyzeComposer), null, 0L, analyzeComposer, 0, 12);
                } else {
                    analyzeComposer.skipToGroupEnd();
                }
                return unit;
            default:
                ((TripleFunction) state.getValue()).invoke((Float) obj, (PackedPoint) obj2, (Float) obj3);
                return unit;
        }
    }
}
