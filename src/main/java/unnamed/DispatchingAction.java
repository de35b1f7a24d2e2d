/*
 * One two-argument callback class serves many unrelated actions. The kind, fixed at construction,
 * picks a switch branch, and that branch casts the receiver and both arguments to the types it
 * needs. The branches forward game actions to a GameViewModel, submit engine commands, fold a mate
 * search result into a GameController's analysis state, track focus changes and pin handles, set a
 * visibility flag, share text through an Android chooser, toggle system bars, start position
 * analysis, and select a move branch. Most branches return kz3.a; kind 7 returns a Boolean, and
 * the unreachable paths return null.
 */
package unnamed;

import android.content.Intent;

import com.zalrezo.sdroid2.MainActivity;
import com.zalrezo.sdroid2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DispatchingAction extends ContinuationBase implements x31 {

    /**
     * Chooses the branch in invoke: values 0 to 10 have their own case, and any other value runs
     * the move-selection branch under default.
     */
    public final int kind;

    /**
     * Everything except kind goes unchanged to ContinuationBase. invoke casts the receiver to a
     * type picked by kind, so the two must agree or a ClassCastException follows.
     */
    public DispatchingAction(
        int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, ownerClass, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        // flag starts true. Kind 7 clears it when the line is hidden, and the default branch
        // clears it when the child index is out of range.
        boolean flag = true;
        PinHandle pinned = null;
        // result is never assigned, so the branches that reach Check.unreachable return null.
        Object result = null;
        kz3 unit = kz3.a;
        Object receiver = this.receiver;
        switch (kind) {
            case 0:
                GameAction first = (GameAction) arg1;
                GameAction second = (GameAction) arg2;
                // getClass on each argument throws NullPointerException for null before the view
                // model is called.
                first.getClass();
                second.getClass();
                ((GameViewModel) receiver).handleAction(first, second);
                return unit;
            // Handled exactly like kind 0.
            case 1:
                GameAction first2 = (GameAction) arg1;
                GameAction second2 = (GameAction) arg2;
                first2.getClass();
                second2.getClass();
                ((GameViewModel) receiver).handleAction(first2, second2);
                return unit;
            case 2:
                String engineCommand = (String) arg1;
                // The id may arrive as any Number and is narrowed to long.
                long longValue = ((Number) arg2).longValue();
                engineCommand.getClass();
                GameController.submitCommand((GameController) receiver, engineCommand, longValue);
                return unit;
            // Handled exactly like kind 2.
            case 3:
                String engineCommand2 = (String) arg1;
                long longValue2 = ((Number) arg2).longValue();
                engineCommand2.getClass();
                GameController.submitCommand((GameController) receiver, engineCommand2, longValue2);
                return unit;
            case 4:
                MateResult mateResult = (MateResult) arg1;
                long longValue3 = ((Number) arg2).longValue();
                mateResult.getClass();
                GameController gameController3 = (GameController) receiver;
                // A reply whose id differs from the controller's current requestId is dropped, so
                // an answer to an older request leaves searching and the analysis untouched.
                if (longValue3 == gameController3.requestId) {
                    gameController3.searching = false;
                    ShogiBoard shogiBoard = gameController3.store.getCurrent().board;
                    AnalysisKind mateKind = AnalysisKind.MATE;
                    AnalysisResult analysisResult;
                    if (mateResult instanceof MateFound) {
                        List list = ((MateFound) mateResult).moves;
                        shogiBoard.getClass();
                        int sign = shogiBoard.sideToMove == Side.BLACK ? 1 : -1;
                        int size = list.size();
                        // The score is 32000 minus the line length, positive when Black is to
                        // move. A five-move line gives 31995 with Black to move and -31995 with
                        // White to move.
                        if (sign == 1) {
                            size = 32000 - size;
                        } else {
                            size = -(32000 - size);
                        }
                        ShogiBoard shogiBoard2 = new ShogiBoard(shogiBoard);
                        ArrayList arrayList = new ArrayList();
                        // Replays the mate line on a copy of the board until a move fails.
                        for(String str3: (List<String>) list) {
                            Move move = MoveParser.parse(shogiBoard2, str3);
                            // A move that parses to the invalid code ends the line before any node
                            // is made for it.
                            if(ObjectsUtil.equal(move.code, Constants2.invalid)) {
                                break;
                            }
                            MoveNode moveNode = new MoveNode(move);
                            Relation relation = AttackChecker.check(moveNode, shogiBoard2);
                            moveNode.relation = relation;
                            // An illegal relation ends the line without adding that node.
                            if(relation.equals(Relation.illegal)) {
                                break;
                            }
                            arrayList.add(moveNode);
                            // A node is kept before its move is played. If the third move passes
                            // the checks but doMove fails, the list ends with that third node.
                            if(move.isLegal() && shogiBoard2.doMove(move)) {

                            } else {
                                break;
                            }
                        }
                        analysisResult = new AnalysisResult(null, null, null, null, size, sign, null,
                                null, arrayList, null, null, mateKind, 0, null, 60879);
                    } else if (mateResult.equals(MateTimeout.instance)) {
                        // Timeout and no-mate pass null where the mate branch passes the score and
                        // move list, 0 for the sign, and a text tag.
                        analysisResult = new AnalysisResult(null, null, null, null, null, 0, null, null, null,
                                null, "timeout", mateKind, 0, null, 59391);
                    } else {
                        // Any other MateResult type reaches Check.unreachable and returns null
                        // without touching state.
                        if (!mateResult.equals(NoMate.instance)) {
                            Check.unreachable();
                            return result;
                        }
                        analysisResult = new AnalysisResult(null, null, null, null, null, 0, null, null, null,
                                null, "nomate", mateKind, 0, null, 59391);
                    }
                    AtomicState analysisState = gameController3.analysisState;
                    Object value;
                    // Optimistic update: read the current state, build a copy carrying the new
                    // result, and retry until compareAndSet succeeds, so a change made between the
                    // read and the write is not overwritten.
                    while (!analysisState.compareAndSet(value = analysisState.getValue(),
                            ((AnalysisState) value).withResult(analysisResult))) {
                    }
                    gameController3.refresh();
                }
                return unit;
            case 5:
                FocusSnapshot oldState = (FocusSnapshot) arg1;
                FocusSnapshot newState = (FocusSnapshot) arg2;
                FocusTracker tracker = (FocusTracker) receiver;
                // Acts only while attached and only on a real change of focus, so repeated
                // snapshots with the same focus do nothing.
                if (tracker.attached) {
                    boolean focused = newState.isFocused();
                    if (focused != oldState.isFocused()) {
                        if (focused) {
                            // The session acts as a holder: runObserved gets a lambda holding it,
                            // and the handle is read from its value afterwards; if that is still
                            // null, no handle is pinned.
                            CoroutineSession coroutineSession = new CoroutineSession(0);
                            WeightUtils.runObserved(tracker, new DispatchLambda(5, coroutineSession, tracker));
                            PinHandle handle = (PinHandle) coroutineSession.value;
                            if (handle != null) {
                                handle.acquire();
                                pinned = handle;
                            }
                            tracker.pinHandle = pinned;
                        } else {
                            // On focus loss the held handle is released and then dropped.
                            PinHandle oldHandle = tracker.pinHandle;
                            if (oldHandle != null) {
                                oldHandle.release();
                            }
                            tracker.pinHandle = null;
                        }
                    }
                }
                return unit;
            case 6:
                FocusSnapshot oldState2 = (FocusSnapshot) arg1;
                FocusSnapshot newState2 = (FocusSnapshot) arg2;
                FocusableNode focusableNode = (FocusableNode) receiver;
                if (focusableNode.attached) {
                    boolean z2 = newState2.isFocused();
                    if (z2 != oldState2.isFocused()) {
                        // The listener hears the new focus value before pins, bounds and
                        // interactions change.
                        ActionFunction2 listener = focusableNode.onFocusChanged;
                        if (listener != null) {
                            listener.invoke(Boolean.valueOf(z2));
                        }
                        if (z2) {
                            // On focus gain a FocusTask is launched in the node's scope before the
                            // pin handle is taken.
                            StateUtils.launch(focusableNode.scope(), null, new FocusTask(focusableNode, null, 4), 3);
                            CoroutineSession coroutineSession2 = new CoroutineSession(0);
                            WeightUtils.runObserved(focusableNode, new CaptureLambda(17, coroutineSession2, focusableNode));
                            PinHandle handle2 = (PinHandle) coroutineSession2.value;
                            if (handle2 != null) {
                                handle2.acquire();
                            } else {
                                handle2 = null;
                            }
                            focusableNode.pinHandle = handle2;
                            LayoutCoordinate coordinate = focusableNode.coordinator;
                            // On gain, bounds refresh only when a coordinator exists and its tail
                            // node is attached; on loss they refresh unconditionally.
                            if (coordinate != null && coordinate.tailNode().attached) {
                                focusableNode.refreshBounds();
                            }
                        } else {
                            PinHandle oldHandle2 = focusableNode.pinHandle;
                            if (oldHandle2 != null) {
                                oldHandle2.release();
                            }
                            focusableNode.pinHandle = null;
                            focusableNode.refreshBounds();
                        }
                        CoreUtils.invalidate(focusableNode);
                        InteractionSink sink = focusableNode.interactionSource;
                        if (sink != null) {
                            FocusGained interaction = focusableNode.focusInteraction;
                            // On gain, an open FocusGained is first closed with a FocusLost, so
                            // the sink never sees two open focus interactions from this node; on
                            // loss, only the open one is closed.
                            if (z2) {
                                if (interaction != null) {
                                    focusableNode.emitInteraction(sink, new FocusLost(interaction));
                                    focusableNode.focusInteraction = null;
                                }
                                FocusGained newInteraction = new FocusGained();
                                focusableNode.emitInteraction(sink, newInteraction);
                                focusableNode.focusInteraction = newInteraction;
                            } else if (interaction != null) {
                                focusableNode.emitInteraction(sink, new FocusLost(interaction));
                                focusableNode.focusInteraction = null;
                            }
                        }
                    }
                }
                return unit;
            case 7:
                LineSource lineSource = (LineSource) arg1;
                int intValue = ((Number) arg2).intValue();
                lineSource.getClass();
                VisibilityFlag visibilityFlag = (VisibilityFlag) receiver;
                visibilityFlag.getClass();
                // A hidden index, or one whose entry is not visible, stores and returns false; any
                // other index gives true.
                if (lineSource.isHidden(intValue) || !lineSource.entryAt(intValue).isVisible()) {
                    flag = false;
                }
                visibilityFlag.enabled = flag;
                return Boolean.valueOf(flag);
            case 8:
                String str4 = (String) arg1;
                String str5 = (String) arg2;
                str4.getClass();
                str5.getClass();
                MainActivity mainActivity = (MainActivity) receiver;
                WeakReference weakReference = MainActivity.activityRef;
                mainActivity.getClass();
                // Builds a plain-text ACTION_SEND intent with the first argument as the body and
                // the second as the subject, shown through the system chooser with no title.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", str4);
                intent.putExtra("android.intent.extra.SUBJECT", str5);
                mainActivity.startActivity(Intent.createChooser(intent, null));
                return unit;
            case 9:
                boolean booleanValue = ((Boolean) arg1).booleanValue();
                boolean booleanValue2 = ((Boolean) arg2).booleanValue();
                MainActivity mainActivity2 = (MainActivity) receiver;
                // The first argument sets navigation bar visibility and the second sets status bar
                // visibility; updateSystemBars then applies both.
                mainActivity2.navigationBarVisible = booleanValue;
                mainActivity2.statusBarVisible = booleanValue2;
                mainActivity2.updateSystemBars();
                return unit;
            case 10:
                int intValue2 = ((Number) arg1).intValue();
                PositionChoice positionChoice = (PositionChoice) arg2;
                positionChoice.getClass();
                ShogiViewModel shogiViewModel = (ShogiViewModel) receiver;
                shogiViewModel.getClass();
                shogiViewModel.isEngineBusy = false;
                // The index picks the analysis time in ms: 0 gives 1000, 2 gives 3000, 7 gives
                // 30000.
                List list2 = Helpers.listOf(new Integer[] {1000, 2000, 3000, 5000, 10000, 15000, 20000, 30000});
                // Falls back to 5000 ms when the index is out of range.
                Object timeEntry = 5000;
                if (intValue2 >= 0 && intValue2 < list2.size()) {
                    timeEntry = list2.get(intValue2);
                }
                int intValue3 = ((Number) timeEntry).intValue();
                int ordinal = positionChoice.ordinal();
                StartPosition startPosition = StartPosition.InitialPosition;
                StartPosition chosenPosition;
                // Ordinal 0 maps to InitialPosition and 1 to NowPosition. Any other ordinal
                // reaches Check.unreachable and returns null, after isEngineBusy was already
                // cleared.
                if (ordinal == 0) {
                    chosenPosition = startPosition;
                } else if (ordinal == 1) {
                    chosenPosition = StartPosition.NowPosition;
                } else {
                    Check.unreachable();
                    return result;
                }
                AppServices appServices = AppServices.instance;
                // The chosen time and position go through AppServices.update before settings and
                // engine are fetched.
                AppServices.update(new MoveRowMapper(intValue3, 0, chosenPosition));
                AppSettings settings = AppServices.settings();
                EngineInfo engine = AppServices.engine();
                // Without an engine, only an error message and a UI push happen; no analysis is
                // set up and refreshChannel gets nothing.
                if (engine == null) {
                    shogiViewModel.messageChannel.send(new TextMessage(R.string.MessageInitializeError_Text));
                    shogiViewModel.pushUiState();
                } else {
                    GameController gameController4 = shogiViewModel.gameController;
                    gameController4.getClass();
                    settings.getClass();
                    // A locked controller skips analysis setup, but the refresh signal and UI push
                    // below still happen.
                    if (!gameController4.locked) {
                        gameController4.searching = false;
                        EngineJob pendingJob = gameController4.pendingJob;
                        if (pendingJob != null) {
                            // Any pending engine job is cancelled before the mode switches to
                            // Analysis.
                            pendingJob.cancel();
                        }
                        gameController4.mode = PlayMode.Analysis;
                        gameController4.analysisTimeMs = settings.analyzeTimeMs;
                        gameController4.notation = settings.moveStyle;
                        GameRecord current = gameController4.store.getCurrent();
                        // When the settings ask for the initial position, the record rewinds to
                        // its root and the board is rebuilt as a copy of the initial board.
                        if (settings.analyzePosition == startPosition) {
                            current.currentNode = current.rootNode;
                            current.board = new ShogiBoard(current.initialBoard);
                        }
                        Move move = current.currentNode.selected;
                        // With no selected move, or an illegal one, old analysis is cleared and
                        // the view is refreshed instead of starting the engine.
                        if (move == null || !move.isLegal()) {
                            gameController4.clearAnalysis();
                            gameController4.refresh();
                        } else {
                            // The engine name is stored on the controller and used for the label,
                            // and the four counters restart at 0 for the new run.
                            gameController4.analysisLabel = current.labelFor(gameController4.engineName = engine.name);
                            gameController4.blackBestCount = 0;
                            gameController4.blackMoveCount = 0;
                            gameController4.whiteBestCount = 0;
                            gameController4.whiteMoveCount = 0;
                            gameController4.runEngine(gameController4.engineScope,
                                    new AnalysisCallback(gameController4, settings, 0), engine);
                        }
                    }
                    shogiViewModel.refreshChannel.send(1);
                    shogiViewModel.pushUiState();
                }
                return unit;
            default:
                // The first argument is the move index to select; the second is the child branch
                // to choose under it.
                int intValue4 = ((Number) arg1).intValue();
                int childIndex = ((Number) arg2).intValue();
                ShogiViewModel shogiViewModel2 = (ShogiViewModel) receiver;
                GameController gameController5 = shogiViewModel2.gameController;
                // Nothing happens unless the current UI state allows an engine action; engines are
                // stopped before the selection changes.
                if (ShogiViewModel.canRunEngineAction((Context2) gameController5.uiStateFlow.state.getValue())) {
                    gameController5.stopEngines();
                    GameSession gameSession = gameController5.store;
                    GameRecord current2 = gameSession.getCurrent();
                    // The move is selected even if the child index then proves invalid. With 3
                    // branches and childIndex 3, flag becomes false, and no event, position update
                    // or analysis follows.
                    current2.selectMove(intValue4);
                    List branches = q10.G0(current2.currentNode.children);
                    if (childIndex >= 0 && childIndex < branches.size()) {
                        MoveNode currentNode = current2.currentNode;
                        ArrayList children = currentNode.children;
                        // The index is checked against branches and again against the node's own
                        // children list before the child is picked.
                        if (childIndex < children.size()) {
                            currentNode.selected = (MoveNode) children.get(childIndex);
                        }
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        gameSession.events.emit(new MoveSelectedEvent(intValue4,
                                ((Number) gameSession.currentIndex.getValue()).intValue()));
                    }
                    if (flag) {
                        gameController5.onPositionChanged();
                    }
                    // The menu flag is reset and the UI is pushed only when continueAnalysis
                    // returns true.
                    if (flag && gameController5.continueAnalysis()) {
                        shogiViewModel2.isHandlingMenu = false;
                        shogiViewModel2.pushUiState();
                    }
                }
                return unit;
        }
    }
}
