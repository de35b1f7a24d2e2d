/*
 * Composes board-screen content from a shared MutableValue that holds a BoardUiState, with a
 * ShogiViewModel as the receiver of every user callback. The constructor chosen fixes the kind:
 * one emits a full-size layout node holding the board, then an optional notation button, then an
 * optional PV-tree close button, and the other emits only the evaluation graph. Both read the
 * state while composing and keep their view-model callbacks in the composer's remembered slots. A
 * callback is rebuilt only when the target reports a change or its slot is empty.
 */
package unnamed;

// kind 0 draws the board with its notation and PV tree overlays, kind 1 the evaluation graph.
public final class BoardComposable implements Function2 {
    public final int kind;
    public final ShogiViewModel boardTarget;
    public final boolean isSmallLayout;
    public final MutableValue state;

    /**
     * Takes the target first and the flag second, which selects kind 1, the evaluation graph. The
     * other constructor reverses those two arguments and selects kind 0.
     */
    public BoardComposable(ShogiViewModel boardTarget, boolean isSmallLayout, MutableValue state) {
        this.kind = 1;
        this.boardTarget = boardTarget;
        this.isSmallLayout = isSmallLayout;
        this.state = state;
    }

    /**
     * Takes the flag first and the target second, which selects kind 0, the board with its
     * overlays.
     */
    public BoardComposable(boolean isSmallLayout, ShogiViewModel boardTarget, MutableValue state) {
        this.kind = 0;
        this.isSmallLayout = isSmallLayout;
        this.boardTarget = boardTarget;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int currentKind = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean fallback = false;
        // rememberedValue returns this sentinel for an empty slot, so each remembered callback is
        // compared with it by identity before being reused.
        ByteStrings byteStrings = CompositionDefaults.EMPTY;
        MutableValue stateValue = this.state;
        switch (currentKind) {
            case 0:
                Composer composer = (Composer) composerObj;
                int intValue = ((Integer) changedObj).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Every overlay size follows this factor. In the small layout, 0.7 gives a
                    // 25.2 notation height, a 7 notation font, a 63 notation width and a 9.8
                    // close-icon size; otherwise the values are 36, 10, 90 and 14.
                    float scale = this.isSmallLayout ? 0.7f : 1.0f;
                    float notationHeight = 36 * scale;
                    float notationFontSize = 10 * scale;
                    // Unit type marker for sp sizes
                    long spType = 4294967296L;
                    long notationTextSize = TextUnits.pack(notationFontSize, spType);
                    long closeIconSize = TextUnits.pack(14 * scale, spType);
                    FillModifier fillModifier = SizeModifiers.fillMaxSize;
                    BiasAlignment alignment = BoxAlignScope.contentAlignment;
                    MeasurePolicyContract measurePolicy = BoxLayouts.measurePolicy(alignment, false);
                    float notationWidth = 90 * scale;
                    // The key hash, the current locals and the materialized modifier are captured
                    // before the node starts, so they describe the surrounding composition.
                    int keyHash = Long.hashCode(composer.compoundKeyHash);
                    EntryIterator locals = composer.currentLocals();
                    UiModifier modifier = ResultUtils.materializeModifier(composer, fillModifier);
                    UiNodes.COMPANION.getClass();
                    NodeConstructor nodeConstructor = NodeOperations.create;
                    // A reusable node is created when the composer is inserting and reused
                    // otherwise. The Updaters then apply the measure policy, locals, key hash,
                    // attach hook and modifier in that order, and endGroup(true) at the end closes
                    // this node.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor);
                    } else {
                        composer.useNode();
                    }
                    Updaters.set(composer, NodeOperations.setMeasurePolicy, measurePolicy);
                    Updaters.set(composer, NodeOperations.setLocals, locals);
                    Updaters.updateKeyHash(composer, keyHash, NodeOperations.setKeyHash);
                    Updaters.runOnAttach(composer, NodeOperations.attach);
                    Updaters.set(composer, NodeOperations.setModifier, modifier);
                    BoxAlignScope alignScope = BoxAlignScope.INSTANCE;
                    BoardData board = ((BoardUiState) stateValue.getValue()).board;
                    ShogiViewModel target = this.boardTarget;
                    // changed and rememberedValue advance through the composer's slots in call
                    // order. Every callback below therefore follows the same
                    // changed-then-rememberedValue pattern in a fixed sequence, and reordering
                    // these blocks would pair callbacks with the wrong slots.
                    boolean pressChanged = composer.changed(target);
                    Object onPress = composer.rememberedValue();
                    if (pressChanged || onPress == byteStrings) {
                        onPress = new ActionStateLambda(1, target, ShogiViewModel.class, "onBoardPress", "onBoardPress(Lcom/zalrezo/sdroid2/ui/board/BoardTapTarget;)V", 0, 0, 10);
                        composer.updateRememberedValue(onPress);
                    }
                    BoundReference pressReference = (BoundReference) onPress;
                    boolean tapChanged = composer.changed(target);
                    Object onTap = composer.rememberedValue();
                    if (tapChanged || onTap == byteStrings) {
                        onTap = new ActionStateLambda(1, target, ShogiViewModel.class, "onBoardTap", "onBoardTap(Lcom/zalrezo/sdroid2/ui/board/BoardTapTarget;)V", 0, 0, 11);
                        composer.updateRememberedValue(onTap);
                    }
                    // The board is given the tap callback before the press callback. It fills the
                    // whole box and is emitted first, so the overlays that follow are drawn over
                    // it.
                    BoardViews.shogiBoard(board, fillModifier, this.isSmallLayout, (Function1) (BoundReference) onTap, (Function1) pressReference, null, null, composer, 48, 96);
                    // Each branch opens its own keyed replace group, and the empty else group
                    // keeps the slot layout matched when the layout flag flips between
                    // compositions.
                    if (!this.isSmallLayout) {
                        composer.startReplaceGroup(-730427561);
                        String notation = ((BoardUiState) stateValue.getValue()).notationText;
                        boolean notationChanged = composer.changed(target);
                        Object onOpenNotation = composer.rememberedValue();
                        if (notationChanged || onOpenNotation == byteStrings) {
                            onOpenNotation = new LambdaTask(0, target, ShogiViewModel.class, "onOpenNotation", "onOpenNotation()V", 0, 0, 15);
                            composer.updateRememberedValue(onOpenNotation);
                        }
                        BoundReference openReference = (BoundReference) onOpenNotation;
                        boolean notationActive = ((BoardUiState) stateValue.getValue()).notationActive;
                        // The notation button is aligned at the notation alignment inside the box
                        // and sized from the scaled width and height. Its text, active flag and
                        // text size are all read from the current state.
                        UiModifier notationModifier = SizeModifiers.size(alignScope.align(BoxAlignScope.notationAlignment), notationWidth, notationHeight);
                        ResultUtils.notationButton(notation, (ActionFunction) openReference, notationModifier, notationActive, notationTextSize, composer, 0);
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceGroup(-729923191);
                        composer.endGroup(false);
                    }
                    // The close button appears only in the large layout and only while the state
                    // marks the PV tree as visible.
                    if (!this.isSmallLayout && ((BoardUiState) stateValue.getValue()).pvTreeVisible) {
                        composer.startReplaceGroup(-729817791);
                        boolean closeChanged = composer.changed(target);
                        Object onClose = composer.rememberedValue();
                        if (closeChanged || onClose == byteStrings) {
                            onClose = new LambdaTask(0, target, ShogiViewModel.class, "onClosePvTree", "onClosePvTree()V", 0, 0, 16);
                            composer.updateRememberedValue(onClose);
                        }
                        // The close button is aligned like the box content and scaled uniformly by
                        // the layout factor through a graphics layer whose transform origin is (0,
                        // 0). Its icon lambda is remembered under a fixed key and receives the
                        // scaled icon size.
                        CloseUtils.closeButton((ActionFunction) (BoundReference) onClose, GraphicsLayers.graphicsLayer(alignScope.align(alignment), scale, scale, 0.0f, 0.0f, TransformOrigins.of(0.0f, 0.0f), null, 523260), false, null, null, null, null, null, ComposableLambdas.rememberLambda(66811803, new CloseActionHandler(1, closeIconSize), composer), composer, 805306368, 508);
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceGroup(-729010551);
                        composer.endGroup(false);
                    }
                    composer.endGroup(true);
                    return unit;
                }
                composer.skipToGroupEnd();
                return unit;
            default:
                Composer composer2 = (Composer) composerObj;
                int intValue2 = ((Integer) changedObj).intValue();
                // fallback is false, so this is the same skip test as in kind 0.
                if (composer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2 ? true : fallback)) {
                    // Four fields are read from the current state: the evaluation series, the
                    // current move index, the graph-enabled flag and the graph scale.
                    EvalSeries evalSeries = ((BoardUiState) stateValue.getValue()).evalSeries;
                    int moveIndex = ((BoardUiState) stateValue.getValue()).currentMoveIndex;
                    boolean evalGraphEnabled = ((BoardUiState) stateValue.getValue()).evalGraphEnabled;
                    float evalGraphScale = ((BoardUiState) stateValue.getValue()).evalGraphScale;
                    ShogiViewModel graphTarget = this.boardTarget;
                    boolean scaleChanged = composer2.changed(graphTarget);
                    Object onScaleChange = composer2.rememberedValue();
                    if (scaleChanged || onScaleChange == byteStrings) {
                        ActionStateLambda scaleLambda = new ActionStateLambda(1, graphTarget, ShogiViewModel.class, "onEvalGraphScaleChange", "onEvalGraphScaleChange(F)V", 0, 0, 17);
                        composer2.updateRememberedValue(scaleLambda);
                        onScaleChange = scaleLambda;
                    }
                    BoundReference scaleReference = (BoundReference) onScaleChange;
                    boolean jumpChanged = composer2.changed(graphTarget);
                    Object onJump = composer2.rememberedValue();
                    if (jumpChanged || onJump == byteStrings) {
                        ActionStateLambda jumpLambda = new ActionStateLambda(1, graphTarget, ShogiViewModel.class, "onJump", "onJump(I)V", 0, 0, 18);
                        composer2.updateRememberedValue(jumpLambda);
                        onJump = jumpLambda;
                    }
                    BoundReference jumpReference = (BoundReference) onJump;
                    // The graph fills its space and receives the move index as its current
                    // position. Scale changes are routed to onEvalGraphScaleChange and jump
                    // requests to onJump on the target.
                    EvalGraphs.evalGraph(evalSeries, SizeModifiers.fillMaxSize, moveIndex, false, this.isSmallLayout, evalGraphEnabled, evalGraphScale, (Function1) scaleReference, (Function1) jumpReference, composer2, 48);
                    return unit;
                }
                composer2.skipToGroupEnd();
                return unit;
        }
    }
}
