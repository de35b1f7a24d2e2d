/*
 * Provides two composable bodies selected by kind: 0 lays out a toolbar row of five buttons,
 * spacers and two labels, and any other value draws a notation button. Both read the current
 * FieldState from stateFlow and bind clicks to viewModel methods through MethodRef objects kept in
 * the composer's remembered values. Each body runs only when the composer's shouldExecute check on
 * the change bits passes; otherwise the whole group is skipped.
 */
package unnamed;

public final class SheetLambda implements BiActionFunction {
    public final StateHolder stateFlow;
    public final ShogiViewModel viewModel;
    public final int kind;

    public SheetLambda(
            ShogiViewModel model,
            StateHolder flow,
            int a
    ) {
        stateFlow = flow;
        viewModel = model;
        kind = a;
    }

    /**
     * obj must be a UiComposer and pi an Integer carrying change bits; a null pi fails when
     * unboxed.
     */
    @Override
    public final Object invoke(Object obj, Object pi) {
        return (kind == 0) ?
                invoke((UiComposer) obj, (Integer) pi) :
                invoke0((UiComposer) obj, (Integer) pi);
    }

    private Object invoke(UiComposer ime, int q) {
        Object na;
        if (ime.shouldExecute((q & 1), (q & 3) != 2)) {

            // The row spans the full width at height 44; child weights across the row sum to 12.9,
            // of which the menu button takes 2.5, each other button 2.0, the label column 1.5 and
            // the spacers 0.2 or 0.1.
            UiModifier ez = SizeModifiers.fillWidth(BaseModifier.DEFAULT, 1.0f);
            UiModifier hi = SizeModifiers.height(ez, 44.0f);
            RowLayoutInfo rowInfo = RowMeasurePolicies.create(
                    new SpacedArrangement(0.0f, true, new SpaceAdjust(0)),
                    Alignments.rowAlignment,
                    ime,
                    54
            );
            // The compound key hash, current locals and materialized modifier are captured before
            // startNode and written into the node right after it.
            int un = Long.hashCode(ime.compoundKey);
            ComposeState politan = ime.currentLocals();
            UiModifier yb = Composers.materialize(ime, hi);

            // Node creation order matters: startNode, then createNode when inserting or useNode
            // when reusing, then the measure policy, locals, key hash and modifier setters; the
            // matching endNode comes at the end of the row.
            NodeConstructor nd = Nodes.factory;
            ime.startNode();
            if (ime.inserting) {
                ime.createNode(nd);
            } else {
                ime.useNode();
            }
            NodeUpdater.set(ime, Nodes.setMeasurePolicy, rowInfo);
            NodeUpdater.set(ime, Nodes.setLocals, politan);
            NodeUpdater.setKey(ime, un, Nodes.setKeyHash);

            NodeUpdater.init(ime, Nodes.applyKeyHash);
            NodeUpdater.set(ime, Nodes.setModifier, yb);
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.2f));
            // Each click handler is a MethodRef to a viewModel method, rebuilt and stored only
            // when viewModel changed or no value is remembered yet; otherwise the remembered
            // reference is reused.
            ShogiViewModel nm = viewModel;
            boolean hh1 = ime.changed(nm);
            na = ime.rememberedValue();
            if (hh1 || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        nm,
                        ShogiViewModel.class,
                        "onMenuToggle",
                        "onMenuToggle()V",
                        0,
                        0,
                        17
                );
                ime.updateRememberedValue(na);
            }
            // The remembered value is cast through CallableRef to ActionFunction, so a slot
            // holding any other type fails here.
            ActionFunction akk = (ActionFunction) (CallableRef) na;
            Composers.toolbarButton(
                    akk,
                    Spacers.weight(BaseModifier.DEFAULT, 2.5f)
                            .then(SizeModifiers.FILL),
                    false, Lambdas.composableLambda(
                            2055013776,
                            new HelperLambda(stateFlow, 0),
                            ime
                    ), ime, 3072, 4
            );
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.2f));
            // pw is true in a match that is not over; it switches which state flags enable the
            // step buttons and is passed to their label lambdas.
            boolean pw = (((FieldState) stateFlow.getValue())).mode == PlayMode.Match
                    && !((FieldState) stateFlow.getValue()).gameOver;
            boolean pwe = ime.changed(nm);
            na = ime.rememberedValue();
            if (pwe || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        nm,
                        ShogiViewModel.class,
                        "onStepBackward",
                        "onStepBackward()V",
                        0,
                        0,
                        18
                );
                ime.updateRememberedValue(na);
            }
            ActionFunction btn = (ActionFunction) (CallableRef) na;
            // In a match the back button is enabled only at the latest move and the forward button
            // only away from it; otherwise canStepBack and canStepForward decide. Example: a match
            // at its latest move enables back and disables forward.
            boolean btd = pw ? ((FieldState) stateFlow.getValue()).atLatestMove : ((FieldState) stateFlow.getValue()).canStepBack;
            Composers.toolbarButton(
                    btn,
                    Spacers.weight(BaseModifier.DEFAULT, 2.0f)
                            .then(SizeModifiers.FILL),
                    btd,
                    Lambdas.composableLambda(1821346375, new HelperLambda2(pw, 0), ime),
                    ime,
                    3072,
                    0
            );
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.1f));
            boolean hhe = ime.changed(nm);
            na = ime.rememberedValue();
            if (hhe || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        nm,
                        ShogiViewModel.class,
                        "onStepForward",
                        "onStepForward()V",
                        0,
                        0,
                        19
                );
                ime.updateRememberedValue(na);
            }
            ActionFunction stri = (ActionFunction) (CallableRef) na;
            boolean strie = pw ? !((FieldState) stateFlow.getValue()).atLatestMove : ((FieldState) stateFlow.getValue()).canStepForward;
            Composers.toolbarButton(
                    stri,
                    Spacers.weight(BaseModifier.DEFAULT, 2.0f)
                            .then(SizeModifiers.FILL),
                    strie,
                    Lambdas.composableLambda(2047595080, new HelperLambda2(pw, 1), ime),
                    ime,
                    3072,
                    0
            );
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.2f));
            boolean therois = ime.changed(nm);
            na = ime.rememberedValue();
            if (therois || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        nm,
                        ShogiViewModel.class,
                        "onFlipBoard",
                        "onFlipBoard()V",
                        0,
                        0,
                        20
                );
                ime.updateRememberedValue(na);
            }
            ActionFunction hndr = (ActionFunction) (CallableRef) na;
            Composers.toolbarButton(
                    hndr,
                    Spacers.weight(BaseModifier.DEFAULT, 2.0f).then(SizeModifiers.FILL),
                    false,
                    Lambdas.composableLambda(-2021123511, new HelperLambda(stateFlow, 1), ime),
                    ime,
                    3072,
                    4
            );
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.1f));
            boolean tho = ime.changed(nm);
            na = ime.rememberedValue();
            if (tho || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        nm,
                        ShogiViewModel.class,
                        "onHint",
                        "onHint()V",
                        0,
                        0,
                        21
                );
                ime.updateRememberedValue(na);
            }
            Composers.toolbarButton(
                    (ActionFunction) (CallableRef) na,
                    Spacers.weight(
                            BaseModifier.DEFAULT,
                            2.0f
                    ).then(SizeModifiers.FILL),
                    false,
                    Lambdas.composableLambda(-1794874806, new HelperLambda(stateFlow, 2), ime),
                    ime,
                    3072,
                    4
            );
            ModuleRegistry.spacer(ime, Spacers.weight(BaseModifier.DEFAULT, 0.1f));
            UiModifier ezt = Spacers.weight(BaseModifier.DEFAULT, 1.5f);
            // A column weighted 1.5 holds the firstLabel and secondLabel texts, built with the
            // same node sequence as the row.
            ColumnLayoutInfo incrementable = ColumnMeasurePolicies.create(ComposeHelper.topArrangement, Alignments.columnAlignment, ime, 0);
            int intincrementable = Long.hashCode(ime.compoundKey);
            ComposeState xx = ime.currentLocals();
            UiModifier yr = Composers.materialize(ime, ezt);
            ime.startNode();
            if (ime.inserting) {
                ime.createNode(nd);
            } else {
                ime.useNode();
            }
            NodeUpdater.set(ime, Nodes.setMeasurePolicy, incrementable);
            NodeUpdater.set(ime, Nodes.setLocals, xx);
            // KeyHashUpdater.apply combines the key-hash set and apply steps that the row
            // performed in two separate calls.
            KeyHashUpdater.apply(intincrementable, ime, Nodes.setKeyHash, ime, Nodes.applyKeyHash);
            NodeUpdater.set(ime, Nodes.setModifier, yr);
            Texts.text(
                    (((FieldState) stateFlow.getValue())).firstLabel,
                    null,
                    0L,
                    TextUnits.fromInt(8),
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    ime,
                    24576,
                    24576,
                    245742
            );
            Texts.text(
                    (((FieldState) stateFlow.getValue())).secondLabel,
                    null,
                    0L,
                    TextUnits.fromInt(8),
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    ime,
                    24576,
                    24576,
                    245742
            );
            // The first endNode closes the label column and the second closes the row, matching
            // the two startNode calls.
            ime.endNode(true);
            ime.endNode(true);
        } else {
            ime.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Uses the same change-bit check as the row body.
     */
    private Object invoke0(UiComposer ime, int q) {
        if (ime.shouldExecute((q & 1), (q & 3) != 2)) {
            // The button shows the notation text from FieldState, opens via onOpenNotation, is
            // enabled by notationEnabled and is sized 63 by 25.2.
            String via2 = ((FieldState) stateFlow.getValue()).notation;
            ShogiViewModel ade = viewModel;
            boolean ade2 = ime.changed(ade);
            Object na = ime.rememberedValue();
            if (ade2 || na == CompositionMarkers.EMPTY) {
                na = new MethodRef(
                        0,
                        ade,
                        ShogiViewModel.class,
                        "onOpenNotation",
                        "onOpenNotation()V",
                        0,
                        0,
                        25
                );
                ime.updateRememberedValue(na);
            }
            ActionFunction akk = (ActionFunction) (CallableRef) na;
            boolean jsks = (((FieldState) stateFlow.getValue())).notationEnabled;
            long kd7ss = TextUnits.pack(7.0f, 4294967296L);
            UiModifier ryt = SizeModifiers.size(BaseModifier.DEFAULT, 63.0f, 25.199999f);

            Composers.notationButton(via2, akk, ryt, jsks, kd7ss, ime, 24960);
        } else {
            ime.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
