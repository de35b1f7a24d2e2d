/*
 * Runs one of 30 board and menu actions, chosen by actionId, against a receiver supplied through
 * the ContinuationBase constructor. Depending on the case, the receiver is cast to either a
 * ShogiViewModel or a BoardActionContext. Most cases read the current UI state from
 * gameController.uiStateFlow and check a ShogiViewModel gate (canUseEngine, canHandleFile,
 * canStartNew) before acting. They then change controller or session state, emit record events, or
 * send a request object on the view model's actionChannel for the UI layer to handle. Every case
 * returns UnitResult.INSTANCE.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.zalrezo.sdroid2.engine.EngineSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has two roles: ContinuationBase holds the bound receiver, and ActionFunction exposes
 * invoke so the action can be stored and called later without arguments.
 */
public final class BoardActionTask extends ContinuationBase implements ActionFunction {

    /**
     * Picks the switch case in invoke. Values 0 to 28 have their own case, and any other value,
     * including negatives, runs the default case.
     */
    public final int actionId;

    /**
     * The first seven arguments go unchanged to ContinuationBase. The receiver passed there must
     * match the type the chosen case casts to, or invoke throws ClassCastException.
     */
    public BoardActionTask(int n, Object obj, Class cls, String str, String str2, int i, int i2, int actionId) {
        super(n, obj, cls, str, str2, i, i2);
        this.actionId = actionId;
    }

    // Runs the board or menu action selected by actionId on the bound receiver.
    @Override
    public final Object invoke() {
        // Each case casts this.receiver itself, so one class serves actions bound to either
        // receiver type.
        switch (this.actionId) {
            case 0:
                ShogiViewModel shogiViewModel = (ShogiViewModel) this.receiver;
                // Cancels the engine controller only when canUseEngine allows it. If not, the menu
                // flag is left set and no UI state is pushed.
                if (ShogiViewModel.canUseEngine((Context2) shogiViewModel.gameController.uiStateFlow.flow.getValue())) {
                    UsiEngineController usiEngineController = shogiViewModel.engineController;
                    usiEngineController.cancel();
                    // The menu flag is cleared before pushUiState so the pushed state already
                    // shows the menu closed.
                    shogiViewModel.isHandlingMenu = false;
                    shogiViewModel.pushUiState();
                }
                return UnitResult.INSTANCE;
            case 1:
                ShogiViewModel shogiViewModel2 = (ShogiViewModel) this.receiver;
                if (ShogiViewModel.canUseEngine((Context2) shogiViewModel2.gameController.uiStateFlow.flow.getValue())) {
                    UsiEngineController usiEngineController2 = shogiViewModel2.engineController;
                    // Unlike case 0, this stops the engine itself rather than calling cancel on
                    // the controller.
                    usiEngineController2.engine.stop();
                    shogiViewModel2.isHandlingMenu = false;
                    shogiViewModel2.pushUiState();
                }
                return UnitResult.INSTANCE;
            case 2:
                ShogiViewModel shogiViewModel3 = (ShogiViewModel) this.receiver;
                shogiViewModel3.isHandlingMenu = false;
                shogiViewModel3.pushUiState();
                return UnitResult.INSTANCE;
            case 3:
                BoardActionContext boardActionContext = (BoardActionContext) this.receiver;
                GameController gameController = boardActionContext.gameController;
                // In Match mode, the dispatch happens before stopPlay, and afterMatch runs only
                // after play has stopped. Other modes just stop play.
                if (((Context2) gameController.uiStateFlow.flow.getValue()).mode == PlayMode.Match) {

                    AppServices appServices = AppServices.INSTANCE;
                    AppServices.dispatch(new FieldMapper(27));

                    gameController.stopPlay();
                    gameController.afterMatch(boardActionContext.context);
                } else {
                    gameController.stopPlay();
                }
                return UnitResult.INSTANCE;
            case 4:
                BoardActionContext boardActionContext2 = (BoardActionContext) this.receiver;
                GameController gameController2 = boardActionContext2.gameController;
                GameSession gameSession = gameController2.session;
                // In a match with the cursor away from position 0, the view first jumps to the
                // end, so the foul is added after the last move.
                if (gameController2.mode == PlayMode.Match && ((Number) gameSession.cursor.flow.getValue()).intValue() != 0) {
                    gameController2.jumpToEnd();
                }
                // RecordChangedEvent is emitted only when trim reports that something was removed.
                if (gameSession.getCurrent().trim(true)) {
                    gameSession.events.emit(RecordChangedEvent.INSTANCE);
                }
                Side side = gameSession.getCurrent().position.sideToMove;

                Constants2 constants2 = Constants2.FOUL;
                // The getClass call works as a null check: a null side throws NullPointerException
                // here.
                side.getClass();
                Move move = new Move();
                move.type = constants2;
                // The foul move carries the pawn of the side to move, for example Piece.B_PAWN
                // when BLACK is to move.
                move.piece = side == Side.BLACK ? Piece.B_PAWN : Piece.W_PAWN;

                // Matches insert the move at the cursor. Other modes merge it into the existing
                // tree.
                AddMode addMode = gameController2.mode == PlayMode.Match ? AddMode.INSERT : AddMode.MERGE;
                gameSession.addMove(((Number) gameSession.cursor.flow.getValue()).intValue(), move, MoveOrigin.USER, addMode);

                // A match hands the move to onMoveMade as a user move. Other modes stop thinking
                // and refresh the analysis for the new position.
                if (gameController2.mode == PlayMode.Match) {
                    gameController2.onMoveMade(UserMoveNotice.INSTANCE);
                } else {
                    gameController2.stopThinking();
                    gameController2.refreshAnalysis();
                }
                return UnitResult.INSTANCE;
            case 5:
                ShogiViewModel shogiViewModel4 = (ShogiViewModel) this.receiver;
                GameController gameController3 = shogiViewModel4.gameController;
                gameController3.stopThinking();
                // Thinking is stopped before isEngineBusy is set, and both are in place before the
                // state is pushed.
                shogiViewModel4.isEngineBusy = true;
                shogiViewModel4.pushUiState();
                return UnitResult.INSTANCE;
            case 6:
                ShogiViewModel shogiViewModel5 = (ShogiViewModel) this.receiver;
                GameController gameController4 = shogiViewModel5.gameController;
                Context2 context2 = (Context2) gameController4.uiStateFlow.flow.getValue();
                UsiEngineController usiEngineController3 = shogiViewModel5.engineController;
                usiEngineController3.getClass();
                context2.getClass();
                // Nothing happens while the state is locked or when the mode ordinal is 2 or 3.
                if (!context2.locked) {
                    PlayMode playMode = context2.mode;
                    int ordinal = playMode.ordinal();
                    if (ordinal != 2 && ordinal != 3) {
                        AppServices appServices2 = AppServices.INSTANCE;
                        AppSettings appSettings = AppServices.settings();
                        EngineParams params = AppServices.engineParams();
                        // Without engine parameters, the whole case does nothing, including the
                        // refresh send.
                        if (params != null) {
                            EngineProcess analysisEngine = gameController4.analysisEngine;
                            appSettings.getClass();
                            // If the controller is locked, it keeps its current mode, but
                            // refreshChannel is still sent 1 below.
                            if (!gameController4.isLocked) {
                                gameController4.blackName = params.playerName;

                                gameController4.waitingFirstMove = false;

                                EngineProcess matchEngine = gameController4.matchEngine;
                                if (matchEngine != null) {
                                    // The match engine is stopped before the mode switches to
                                    // Review, so it does not keep running under the new mode.
                                    matchEngine.stop();
                                }

                                gameController4.mode = PlayMode.Review;
                                gameController4.reviewTimeMs = appSettings.reviewTime;

                                // A missing engine, or one with no connection, is launched with
                                // the settings wrapped in a TaggedHolder.
                                if (analysisEngine == null || ((EngineConnection) analysisEngine.connection) == null) {
                                    gameController4.launchEngine(analysisEngine, new TaggedHolder(gameController4, appSettings), params);
                                } else {
                                    EngineState engineState = analysisEngine.getState();
                                    // The engine state is mapped through a switch table. A null
                                    // state gives -1, so neither branch below runs and the engine
                                    // is left as it is.
                                    int i = engineState == null ? -1 : ef0.$SwitchMap$unnamed$st0[engineState.ordinal()];
                                    if (i == 1 || i == 2) {
                                        gameController4.thinking = false;
                                        // thinking is cleared and requestCount is bumped before
                                        // stop, and analysis is then refreshed for the current
                                        // position.
                                        gameController4.requestCount++;
                                        analysisEngine.stop();

                                        gameController4.refreshAnalysis();
                                    } else if (i == 3) {

                                        // Case 3 of the table resumes review using the review time
                                        // just copied from settings.
                                        gameController4.resumeReview(gameController4.reviewTimeMs);
                                    }
                                }
                            }
                            shogiViewModel5.refreshChannel.send(1);
                        }
                    }
                }
                return UnitResult.INSTANCE;
            case 7:
                ShogiViewModel shogiViewModel6 = (ShogiViewModel) this.receiver;
                if (ShogiViewModel.canHandleFile((Context2) shogiViewModel6.gameController.uiStateFlow.flow.getValue())) {
                    // Sends an Open file request only when canHandleFile allows file actions in
                    // the current state.
                    shogiViewModel6.actionChannel.send(new FileRequest(FileMode.Open, ""));
                }
                return UnitResult.INSTANCE;
            case 8:
                ShogiViewModel shogiViewModel7 = (ShogiViewModel) this.receiver;
                // Engines are shut down before the exit request is sent.
                shogiViewModel7.shutdownEngines();
                shogiViewModel7.actionChannel.send(ExitRequest.INSTANCE);
                return UnitResult.INSTANCE;
            case 9:
                ((ShogiViewModel) this.receiver).reload();
                return UnitResult.INSTANCE;
            case 10:
                ShogiViewModel shogiViewModel9 = (ShogiViewModel) this.receiver;
                GameController gameController6 = shogiViewModel9.gameController;
                if (ShogiViewModel.canHandleFile((Context2) gameController6.uiStateFlow.flow.getValue())) {
                    RecordInfo meta = ((Context2) gameController6.uiStateFlow.flow.getValue()).info;
                    String str = meta.title;
                    // A blank title falls back to fallbackTitle. For example, a title of three
                    // spaces sends the fallback title as the file name.
                    if (StringExt.isBlank(str)) {
                        str = meta.fallbackTitle;
                    }
                    shogiViewModel9.actionChannel.send(new FileRequest(FileMode.Save, str));
                }
                return UnitResult.INSTANCE;
            case 11:
                ShogiViewModel shogiViewModel10 = (ShogiViewModel) this.receiver;
                if (ShogiViewModel.canHandleFile((Context2) shogiViewModel10.gameController.uiStateFlow.flow.getValue())) {
                    shogiViewModel10.actionChannel.send(ExportRequest.INSTANCE);
                }
                return UnitResult.INSTANCE;
            case 12:
                ShogiViewModel shogiViewModel11 = (ShogiViewModel) this.receiver;
                GameController gameController7 = shogiViewModel11.gameController;
                if (ShogiViewModel.canHandleFile((Context2) gameController7.uiStateFlow.flow.getValue())) {
                    // The kifu text is exported before the name is built, so the request carries
                    // both the content and the file name.
                    String kif = gameController7.exportKifu();
                    RecordInfo meta2 = ((Context2) gameController7.uiStateFlow.flow.getValue()).info;

                    List names = KifuNaming.extensions;
                    String str2 = meta2.title;
                    if (StringExt.isBlank(str2)) {
                        str2 = meta2.fallbackTitle;
                    }
                    // The file name comes from the title, or fallbackTitle when the title is
                    // blank, with the ".kifu" extension.
                    String fileName = KifuNaming.fileName(str2, ".kifu");
                    shogiViewModel11.actionChannel.send(new SaveKifuRequest(kif, fileName));
                }
                return UnitResult.INSTANCE;
            case 13:
                ShogiViewModel shogiViewModel12 = (ShogiViewModel) this.receiver;
                GameController gameController8 = shogiViewModel12.gameController;
                if (ShogiViewModel.canHandleFile((Context2) gameController8.uiStateFlow.flow.getValue())) {
                    // Replaces the loaded record with a fresh GameRecord.
                    gameController8.loadRecord(new GameRecord());
                }
                return UnitResult.INSTANCE;
            case 14:
                BoardActionContext boardActionContext3 = (BoardActionContext) this.receiver;
                GameController gameController9 = boardActionContext3.gameController;
                Context2 state = (Context2) gameController9.uiStateFlow.flow.getValue();
                state.getClass();
                // The same lock and mode-ordinal 2/3 guard as case 6 protects deletion.
                if (!state.locked) {
                    PlayMode mode = state.mode;
                    int ordinal2 = mode.ordinal();
                    if (ordinal2 != 2 && ordinal2 != 3) {
                        gameController9.stopThinking();
                        GameSession gameSession2 = gameController9.session;
                        GameRecord volume = gameSession2.getCurrent();
                        MoveNode node = volume.currentNode;
                        ArrayList children = node.children;
                        children.getClass();
                        boolean changed = false;
                        // Whether the current node had no children is captured before removal,
                        // because removeCurrent changes currentNode.
                        boolean empty = children.isEmpty();
                        boolean removed = GameRecord.removeCurrent(volume);
                        // Only after removing a leaf is the new current node reattached to its
                        // parent. A null parent skips this step.
                        if (removed && empty) {
                            MoveNode node2 = volume.currentNode;
                            MoveNode parent = node2.parent;
                            if (parent != null) {
                                node2.attachTo(parent);
                            }
                        }
                        if (removed) {
                            gameSession2.markModified();
                            gameSession2.events.emit(RecordChangedEvent.INSTANCE);
                            changed = true;
                        }

                        // changed is true exactly when removed is true, so the review updates only
                        // after a real deletion.
                        if (changed) {
                            gameController9.updateReview();
                        }
                    }
                }
                return UnitResult.INSTANCE;
            case 15:
                BoardActionContext boardActionContext4 = (BoardActionContext) this.receiver;
                GameController gameController10 = boardActionContext4.gameController;
                Move move2 = new Move();
                move2.type = Constants2.SUSPEND;

                // Thinking stops before the suspend node is appended, so the engine does not work
                // on the old position.
                gameController10.stopThinking();
                GameSession gameSession3 = gameController10.session;
                gameSession3.getClass();
                GameRecord volume2 = gameSession3.getCurrent();
                MoveNode moveNode = new MoveNode(move2);

                CheckPattern[] patterns = AttackChecker.PATTERNS;
                // The node's check state is evaluated against the record position before the move
                // is appended.
                moveNode.checkState = AttackChecker.evaluate(move2, volume2.position);

                AddMode addMode2 = AddMode.MERGE;
                volume2.append(moveNode, addMode2);
                gameSession3.markModified();

                EventQueue events = gameSession3.events;
                Move move3 = new Move(move2);
                // The move number is read after the append. atStart is true only when that number
                // is 0.
                int intValue = ((Number) gameSession3.moveNumber.getValue()).intValue();
                boolean atStart = ((Number) gameSession3.moveNumber.getValue()).intValue() == 0;
                MoveOrigin origin = MoveOrigin.SYSTEM;

                // The event carries a copy of the move, so listeners do not share the node's Move
                // instance.
                events.emit(new MoveAddedEvent(move3, origin, intValue, atStart));
                gameController10.updateReview();
                return UnitResult.INSTANCE;
            case 16:
                ((ShogiViewModel) this.receiver).markPaused();
                return UnitResult.INSTANCE;
            case 17:
                BoardActionContext boardActionContext5 = (BoardActionContext) this.receiver;
                String kif2 = boardActionContext5.gameController.exportKifu();
                Context context = boardActionContext5.context;
                // "clipboard" is the Context.CLIPBOARD_SERVICE name, and the getClass call throws
                // if the service is null.
                Object systemService = context.getSystemService("clipboard");
                systemService.getClass();
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("kifu", kif2));
                // The toast shows only on SDK 32 and lower; later versions get no toast from here.
                // Duration 0 is Toast.LENGTH_SHORT.
                if (Build.VERSION.SDK_INT <= 32) {
                    Toast.makeText(context, "コピーしました", 0).show();
                }
                return UnitResult.INSTANCE;
            case 18:
                ((BoardActionContext) this.receiver).host.dismiss();
                return UnitResult.INSTANCE;
            case 19:
                ShogiViewModel shogiViewModel13 = (ShogiViewModel) this.receiver;
                // If a pending request was cancelled, that press only cancels it. The hints toggle
                // happens on a press with nothing to cancel.
                if (!shogiViewModel13.cancelPendingRequest()) {
                    shogiViewModel13.showHints = !shogiViewModel13.showHints;
                    shogiViewModel13.pushUiState();
                }
                return UnitResult.INSTANCE;
            case 20:
                ShogiViewModel shogiViewModel14 = (ShogiViewModel) this.receiver;
                GameController gameController11 = shogiViewModel14.gameController;
                Context2 state2 = (Context2) gameController11.uiStateFlow.flow.getValue();
                state2.getClass();
                if (ShogiViewModel.canUseEngine(state2)) {

                    AppServices appServices3 = AppServices.INSTANCE;
                    // The dispatch runs before the position is encoded, and only when canUseEngine
                    // allows it.
                    AppServices.dispatch(new FieldMapper(19));
                    WebViewBoundaryAdapter codec = SfenCodec.INSTANCE;
                    // Encodes the current UI position as SFEN and hands it to the UI layer through
                    // SfenRequest.
                    String sfen = WebViewBoundaryAdapter.toSfen(((Context2) gameController11.uiStateFlow.flow.getValue()).position, 1);
                    shogiViewModel14.actionChannel.send(new SfenRequest(sfen));
                }
                return UnitResult.INSTANCE;
            case 21:
                ShogiViewModel shogiViewModel15 = (ShogiViewModel) this.receiver;
                GameController gameController12 = shogiViewModel15.gameController;
                if (ShogiViewModel.canStartNew((Context2) gameController12.uiStateFlow.flow.getValue())) {
                    gameController12.stopThinking();
                    // Thinking is stopped first, then a new game starts with a null first argument
                    // and an empty list.
                    gameController12.startNewGame(null, Empties.INSTANCE);
                }
                return UnitResult.INSTANCE;
            case 22:
                ShogiViewModel shogiViewModel16 = (ShogiViewModel) this.receiver;
                BoardOrientation reversed = shogiViewModel16.reversedState;

                BoardOrientation flipped = BoardOrientation.REVERSED;
                // REVERSED becomes NORMAL, and any other value becomes REVERSED. The dispatch and
                // pushUiState below then see the new orientation.
                shogiViewModel16.reversedState = reversed == flipped ? BoardOrientation.NORMAL : flipped;

                AppServices appServices4 = AppServices.INSTANCE;
                AppServices.dispatch(new NavigateToEngineSettings(shogiViewModel16, 2));
                shogiViewModel16.pushUiState();
                return UnitResult.INSTANCE;
            case 23:
                ((BoardActionContext) this.receiver).openMenu();
                return UnitResult.INSTANCE;
            case 24:
                ((BoardActionContext) this.receiver).gameController.handleBack();
                return UnitResult.INSTANCE;
            case 25:
                ShogiViewModel shogiViewModel17 = (ShogiViewModel) this.receiver;
                JobHandle job = shogiViewModel17.engineJob;
                // A press while the analysis job is active cancels it instead of starting another.
                if (job != null && job.isActive()) {
                    shogiViewModel17.cancelPendingRequest();
                } else {
                    GameController gameController13 = shogiViewModel17.gameController;
                    if (ShogiViewModel.canUseEngine((Context2) gameController13.uiStateFlow.flow.getValue())) {

                        AppServices appServices5 = AppServices.INSTANCE;
                        AppSettings appSettings2 = AppServices.settings();
                        // The launched job runs a TimedTask for the settings' analysisTime. Its
                        // handle is stored in engineJob so the next press can detect and cancel
                        // it.
                        shogiViewModel17.engineJob = StateUtils.launch(ScopeProvider.scopeOf(shogiViewModel17), null, new TimedTask(appSettings2.analysisTime, shogiViewModel17, null, 2), 3);
                        shogiViewModel17.pushUiState();
                    }
                }
                return UnitResult.INSTANCE;
            case 26:
                ShogiViewModel shogiViewModel18 = (ShogiViewModel) this.receiver;
                GameController gameController14 = shogiViewModel18.gameController;
                EngineSlot slot = EngineSlot.NORMAL;
                // Cases 26 to 28 and default all select the slot on the controller before sending
                // the request, so the request's handler sees the selected slot.
                gameController14.selectEngineSlot(slot);
                shogiViewModel18.actionChannel.send(new EngineSetupRequest(slot));
                return UnitResult.INSTANCE;
            case 27:
                ShogiViewModel shogiViewModel19 = (ShogiViewModel) this.receiver;
                GameController gameController15 = shogiViewModel19.gameController;
                EngineSlot slot2 = EngineSlot.NORMAL;
                gameController15.selectEngineSlot(slot2);
                shogiViewModel19.actionChannel.send(new EngineInfoRequest(slot2));
                return UnitResult.INSTANCE;
            case 28:
                ShogiViewModel shogiViewModel20 = (ShogiViewModel) this.receiver;
                GameController gameController16 = shogiViewModel20.gameController;
                EngineSlot slot3 = EngineSlot.TSUME;
                gameController16.selectEngineSlot(slot3);
                shogiViewModel20.actionChannel.send(new EngineSetupRequest(slot3));
                return UnitResult.INSTANCE;
            // The default case handles every id not listed above, not just 29.
            default:
                ShogiViewModel shogiViewModel21 = (ShogiViewModel) this.receiver;
                GameController gameController17 = shogiViewModel21.gameController;
                EngineSlot slot4 = EngineSlot.TSUME;
                gameController17.selectEngineSlot(slot4);
                shogiViewModel21.actionChannel.send(new EngineInfoRequest(slot4));
                return UnitResult.INSTANCE;
        }
    }
}
