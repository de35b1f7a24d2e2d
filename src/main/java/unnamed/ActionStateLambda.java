/*
 * Dispatches one argument to one of many handlers chosen by actionId. Each case casts the receiver
 * held by ContinuationBase to the type it needs: ClickableNodeBase, GameViewModel, GameController,
 * ErrorReporter, ShogiViewModel or BoardActionContext. The handlers cover key-press activation,
 * board and hand taps that build a selection, turning that selection into a move or promotion
 * prompt, engine lines added as variations or comments, comment replacement, variation choice and
 * menus, setting updates, and predicates over Context2. Case 10 writes receiver.selection and case
 * 11 reads it, so case 11 yields a move only after taps have filled the selection. Most cases
 * return kz3.a; case 22 returns a menu or null, and cases 23 onward return booleans.
 */
package unnamed;

import android.content.Context;

import com.zalrezo.sdroid2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements ActionFunction2 by forwarding every constructor argument except actionId to
 * ContinuationBase and keeping only actionId itself.
 */
public final class ActionStateLambda extends ContinuationBase implements ActionFunction2 {

    /**
     * Set once at construction and read on every invoke. Values 0 to 28 pick a case; any other
     * value, negatives included, falls to the default case, which behaves like case 28.
     */
    public final int actionId;

    public ActionStateLambda(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int xi, int actionId) {
        super(
                arity,
                receiver,
                ownerClass,
                name,
                signature,
                flags,
                xi
        );
        this.actionId = actionId;
    }

    // Each case is one bound callable, picked by actionId.
    @Override
    public final Object invoke(Object p1) {
        // A receiver of the wrong type for the chosen case fails with ClassCastException at the
        // cast, before any state is touched. The getClass() calls on arguments throw
        // NullPointerException for null, so a null argument fails before its handler runs.
        switch (actionId) {
            case 0: {
                boolean arg = (boolean) p1;
                ClickableNodeBase receiver = (ClickableNodeBase) this.receiver;
                InteractionSet set = receiver.keyPressInteractions;
                // true activates the node; false cancels any tracked presses and then deactivates
                // it.
                if (arg) {
                    receiver.onActivated();
                } else {
                    // Cancel tasks are launched only when an interaction source exists, but the
                    // clearing below runs either way.
                    if (receiver.interactionSource != null) {
                        Object[] elements = set.elements;
                        long[] metadata = set.metadata;
                        // last is the index of the final metadata word scanned, so an array
                        // shorter than two words gives a negative value and the scan is skipped.
                        int last = metadata.length - 2;
                        // Visit every occupied slot of the hash set.
                        if (last >= 0) {
                            int i = 0;
                            while (true) {
                                long word = metadata[i];
                                // The mask has the top bit of each byte set. The expression equals
                                // the mask only when every byte in the word has its top bit set
                                // and its lowest bit clear, and such a word is skipped without
                                // looking at its slots.
                                if (((~word << 7) & word & -9187201950435737472L) != -9187201950435737472L) {
                                    // For i below last, ~(i - last) is non-negative and its sign
                                    // bit is 0, giving 8 slots; at i == last, ~0 is -1 and the
                                    // shift gives 1, so the final word visits only 7. Example:
                                    // with four metadata words, last is 2, so words 0 and 1 visit
                                    // 8 slots each and word 2 visits 7.
                                    int limit = 8 - (~(i - last) >>> 31);
                                    for (int slot = 0; slot < limit; slot++) {
                                        // A byte below 128 (top bit clear) marks an occupied slot;
                                        // each word covers eight slots, so slot s of word i maps
                                        // to element index i * 8 + s.
                                        if ((word & 255L) < 128L) {
                                            PressRecord ref = (PressRecord) elements[(i << 3) + slot];
                                            StateUtils.launch(receiver.coroutineScope(), null, new PressCancelTask(receiver, ref, null, 0), 3);
                                        }
                                        // Moves the next slot's byte into the low eight bits.
                                        word >>= 8;
                                    }
                                    // A word scanned with fewer than 8 slots is the final one, so
                                    // the scan stops.
                                    if (limit != 8) break;
                                }
                                if (i == last) break;
                                i++;
                            }
                        }
                        // The in-progress press kept outside the set is cancelled too, launched
                        // with 1 rather than 0 as the task's last argument.
                        PressRecord ref = receiver.pressInteraction;
                        if (ref != null) {
                            StateUtils.launch(receiver.coroutineScope(), null, new PressCancelTask(receiver, ref, null, 1), 3);
                        }
                    }
                    // Tracked presses and the current press are dropped before onDeactivated runs.
                    set.clear();
                    receiver.pressInteraction = null;
                    receiver.onDeactivated();
                }
                return kz3.a;
            }
            // Cases 1, 2 and 3 forward the input to onPress, onRelease and onLongPress on the
            // GameViewModel.
            case 1: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onPress(arg);
                return kz3.a;
            }
            case 2: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onRelease(arg);
                return kz3.a;
            }
            case 3: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onLongPress(arg);
                return kz3.a;
            }
            // Cases 4 to 6 repeat cases 1 to 3 with the same three GameViewModel methods.
            case 4: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onPress(arg);
                return kz3.a;
            }
            case 5: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onRelease(arg);
                return kz3.a;
            }
            case 6: {
                BoardInput arg = (BoardInput) p1;
                arg.getClass();
                ((GameViewModel) receiver).onLongPress(arg);
                return kz3.a;
            }
            // Cases 7 and 8 both hand the command to the static GameController.dispatch, with the
            // receiver as its first argument.
            case 7: {
                ControllerCommand arg = (ControllerCommand) p1;
                arg.getClass();
                GameController.dispatch((GameController) receiver, arg);
                return kz3.a;
            }
            case 8: {
                ControllerCommand arg = (ControllerCommand) p1;
                arg.getClass();
                GameController.dispatch((GameController) receiver, arg);
                return kz3.a;
            }
            // Case 9 passes the throwable to report without a null check of its own.
            case 9: {
                Throwable arg = (Throwable) p1;
                ((ErrorReporter) receiver).report(arg);
                return kz3.a;
            }
            // Handles a tap by updating receiver.selection and notifying the view model, but only
            // when canUndoMove() allows it; any pending request is cancelled first.
            case 10: {
                BoardInput event = (BoardInput) p1;
                event.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                GameController controller = receiver.controller;
                TaggedHolder selection = receiver.selection;
                if (receiver.canUndoMove()) {
                    receiver.cancelPendingRequest();
                    if (event instanceof SquareTapped) {
                        // The position comes from the current value of the board state flow and is
                        // read fresh for each tap.
                        GameState position = ((Context2) controller.boardState.flow.getValue()).position;
                        int square = ((SquareTapped) event).square;
                        selection.getClass();
                        SelectionState state = (SelectionState) selection.state;
                        // A null selection means nothing is selected, so it is replaced by an
                        // empty state; this matches the null written back below.
                        if (state == null) {
                            state = new SelectionState(null, null, 7);
                        }
                        HandPiece hand = state.dropPiece;
                        Piece piece = position.pieces[square];
                        Side side1 = position.sideToMove;
                        SquareUtils src = state.from;
                        // With a hand piece chosen: tapping the recorded square keeps just the
                        // hand piece, a square accepted by tryApplyMove is recorded, and a square
                        // holding a piece of the side to move starts a new board selection. Any
                        // other square keeps just the hand piece.
                        if (hand != null) {
                            if (src != null && src.index == square) {
                                state = new SelectionState(null, hand, 3);
                            } else if (TaggedHolder.tryApplyMove(position, state, square)) {
                                state = SelectionState.copy(state, new SquareUtils(square), null, 6);
                            } else if (piece.side() == side1) {
                                SquareUtils new2 = new SquareUtils(square);
                                state = new SelectionState(new2, null, 6);
                            } else {
                                state = new SelectionState(null, hand, 3);
                            }
                        } else if (src == null) {
                            if (piece.side() == side1) {
                                state = SelectionState.copy(state, new SquareUtils(square), null, 6);
                            } else {
                                state = new SelectionState(null, null, 7);
                            }
                        } else if (src.index == square) {
                            state = new SelectionState(null, null, 7);
                        } else if (state.to == null) {
                            if (piece.side() == side1) {
                                state = SelectionState.copy(state, new SquareUtils(square), null, 6);
                            } else if (TaggedHolder.tryApplyMove(position, state, square)) {
                                state = SelectionState.copy(state, null, new SquareUtils(square), 5);
                            }
                        } else {
                            if (piece.side() == side1) {
                                SquareUtils to = new SquareUtils(square);
                                state = new SelectionState(to, null, 6);
                            } else {
                                state = new SelectionState(null, null, 7);
                            }
                        }
                        // An empty state is stored as null, and any pending promotion move is
                        // dropped because the selection changed.
                        selection.state = state.from == null && state.to == null && state.dropPiece == null ? null : state;
                        selection.pendingMove = null;
                        receiver.handleEvent(SelectionChanged.INSTANCE);
                        receiver.pushUiState();
                    } else if (event instanceof BlackHandTapped) {
                        // Hand taps ask the selection to pick a piece from the given side's hand
                        // and pass the result to handleEvent; these branches do not call
                        // pushUiState.
                        receiver.handleEvent(selection.selectHandPiece(((Context2) controller.boardState.flow.getValue()).position, Side.BLACK, ((BlackHandTapped) event).pieceType));
                    } else if (event instanceof WhiteHandTapped) {
                        receiver.handleEvent(selection.selectHandPiece(((Context2) controller.boardState.flow.getValue()).position, Side.WHITE, ((WhiteHandTapped) event).pieceType));
                    }
                }
                return kz3.a;
            }
            // Turns the current selection into an action when canUndoMove() allows it: a drop, a
            // board move, a promotion prompt or NoBoardAction.
            case 11: {
                BoardInput event = (BoardInput) p1;
                event.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                TaggedHolder selection = receiver.selection;
                if (receiver.canUndoMove()) {
                    if (event instanceof SquareTapped || event instanceof BlackHandTapped || event instanceof WhiteHandTapped) {
                        GameState position = ((Context2) receiver.controller.boardState.flow.getValue()).position;
                        selection.getClass();
                        // Any earlier pending promotion is discarded before the new move is built.
                        selection.pendingMove = null;
                        SelectionState state = (SelectionState) selection.state;
                        BoardAction action = NoBoardAction.INSTANCE;
                        if (state != null) {
                            SquareUtils from = state.from;
                            HandPiece src = state.dropPiece;
                            Move move = null;
                            // A drop needs both a hand piece and a square and is built with
                            // buildSingle. A board move needs a source and a target and is looked
                            // up with pairAt. If a part is missing, move stays null and
                            // NoBoardAction is sent.
                            if (src == null || from == null) {
                                if (from != null) {
                                    SquareUtils square = state.to;
                                    if (square != null) {
                                        move = TaggedHolder.pairAt(position, from.index, square.index);
                                    }
                                }
                            } else {
                                int i = from.index;
                                move = TaggedHolder.buildSingle(src, i);
                            }
                            if (move != null) {
                                // Drops never prompt. A promotable move whose unpromoted piece
                                // must promote on its target is played as a promotion at once;
                                // otherwise a copy is kept as pendingMove and a prompt is
                                // requested.
                                if (!move.kind.isDrop() && PromotionRules.canPromote(move)) {
                                    boolean forced = !move.kind.isDrop() && !move.piece.isPromoted()
                                            ? PromotionRules.mustPromote(move.to, move.piece)
                                            : false;
                                    if (forced) {
                                        int fromSquare = move.from;
                                        int toSquare = move.to;
                                        Piece movedPiece = move.piece;
                                        movedPiece.getClass();
                                        // The forced promotion copies the source, target, piece
                                        // and captured piece into a new Move whose kind is
                                        // PROMOTION.
                                        Move promoted = new Move();
                                        promoted.from = fromSquare;
                                        promoted.to = toSquare;
                                        promoted.piece = movedPiece;
                                        promoted.kind = MoveKind.PROMOTION;
                                        promoted.setCaptured(move.captured);
                                        action = new PlayMoveAction(promoted);
                                    } else {
                                        // The copy stays in selection.pendingMove, and the request
                                        // carries its source, target, piece and captured piece.
                                        Move pending = new Move(move);
                                        selection.pendingMove = pending;
                                        PromotionRequest request = new PromotionRequest(pending.from, pending.to, pending.piece, pending.captured);
                                        action = new PromotionPromptAction(request);
                                    }
                                } else {
                                    action = new PlayMoveAction(move);
                                }
                            }
                        }
                        receiver.handleEvent(action);
                        return kz3.a;
                    } else if (event instanceof InputCleared) {
                        // Both cleared and cancelled input reset the selection references and push
                        // the UI state.
                        selection.clearRefs();
                        receiver.pushUiState();
                    } else if (event.equals(InputCancelled.INSTANCE)) {
                        selection.clearRefs();
                        receiver.pushUiState();
                    } else {
                        // Any other BoardInput reaches Check.unreachable, followed by a null
                        // return.
                        Check.unreachable();
                        return null;
                    }
                }
                return kz3.a;
            }
            // Applies an engine line only when analysis is active, the line has moves, and the
            // analysis status hash matches the position now shown; a line for a different position
            // hash is ignored.
            case 12: {
                EngineLine state = (EngineLine) p1;
                state.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.getClass();
                List selectedIds = state.moves;
                GameController controller = receiver.controller;
                if (ShogiViewModel.isAnalysisActive((Context2) controller.boardState.flow.getValue()) && !selectedIds.isEmpty() && ((EngineStatus) controller.analysisStatus.getValue()).positionHash == ((Context2) controller.boardState.flow.getValue()).position.hash) {
                    controller.pauseEngine();
                    // The hint text is the mate value if present, otherwise the score, otherwise
                    // null. Example: mate null and score 150 gives "150".
                    Integer hintIndex = state.mate;
                    String hintText = hintIndex != null ? String.valueOf(hintIndex.intValue()) : null;
                    if (hintText == null && state.score != null) {
                        hintText = String.valueOf(state.score.intValue());
                    }
                    controller.applyLine(hintText, selectedIds);
                }
                return kz3.a;
            }
            // Adds the moves of an engine line to the kifu tree below the current node, when the
            // board is editable and the line has moves.
            case 13: {
                EngineLine state = (EngineLine) p1;
                state.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.getClass();
                List selectedIds = state.moves;
                GameController controller = receiver.controller;
                boolean changed = false;
                if (ShogiViewModel.isEditable((Context2) controller.boardState.flow.getValue()) && !selectedIds.isEmpty()) {
                    GameSession session = controller.session;
                    session.getClass();
                    if (!selectedIds.isEmpty()) {
                        KifuModel model = session.model();
                        MoveNode node = model.current;
                        int activePath = node.id;
                        // selected stays -1 when the current node has no selected child; otherwise
                        // it becomes that child's index, found with Equality.areEqual.
                        int selected = -1;
                        MoveNode selectedNode = node.selectedChild;
                        if (selectedNode != null) {
                            List children = node.children;
                            int index2 = 0;
                            int j = children.size();
                            int k = 0;
                            while (k < j) {
                                Object node2 = children.get(k);
                                k++;
                                if (Equality.areEqual((MoveNode) node2, selectedNode)) {
                                    selected = index2;
                                    break;
                                }
                                index2++;
                            }
                        }
                        Iterator it = selectedIds.iterator();
                        while (it.hasNext()) {
                            Piece[][][] arr = ShogiRules.pieceTables;
                            Move selectedNode2 = (Move) it.next();
                            // Moves are inserted in order, and insertion stops at the first one
                            // isLegalMove rejects. Example: if the third move is illegal, only the
                            // first two are added.
                            if (!ShogiRules.isLegalMove(selectedNode2, model.board)) {
                                break;
                            }
                            MoveNode move = new MoveNode(selectedNode2);
                            NotationStyle[] styles = NotationBuilder.styles;
                            move.notation = NotationBuilder.build(selectedNode2, model.board);
                            // Each node is inserted in MERGE mode, and changed becomes true after
                            // the first insert.
                            model.insert(move, AddMode.MERGE);
                            changed = true;
                        }
                        // jumpTo receives the node id saved before the inserts. The saved child
                        // index is then reapplied to the node that is current afterwards, if it is
                        // still in range.
                        model.jumpTo(activePath);
                        if (selected >= 0) {
                            MoveNode node3 = model.current;
                            List children = node3.children;
                            if (selected < children.size()) {
                               node3.selectedChild = (MoveNode) children.get(selected);
                            }
                        }
                        // Session events fire only when at least one move was inserted.
                        if (changed) {
                            session.markModified();
                            session.refresh();
                            session.events.e(TreeChangedEvent.INSTANCE);
                        }
                    }
                    if (changed) {
                        controller.onKifuChanged();
                    }
                    // The UI is pushed even when nothing was inserted.
                    receiver.pushUiState();
                }
                return kz3.a;
            }
            // Adds an engine line as a comment on the current node, when the board is editable.
            case 14: {
                EngineLine state = (EngineLine) p1;
                state.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.getClass();
                GameController controller = receiver.controller;
                StateAdapter adapter = controller.boardState;
                GameSession session = controller.session;
                if (ShogiViewModel.isEditable((Context2) adapter.flow.getValue())) {
                    AppServices appServices = AppServices.INSTANCE;
                    String body = KifuText.formatLine(state, AppServices.settings().kifuFormat);
                    // Continues only when oj3.h0 returns false for the formatted body.
                    if (!oj3.h0(body)) {
                        Context context = receiver.context;
                        context.getClass();
                        String label = context.getString(R.string.Consider_Text);
                        label.getClass();
                        KifuModel model = session.model();
                        // The engine name comes from the live engine status, falling back to the
                        // name stored in the kifu model at the line's engineIndex.
                        String hintText = ((EngineStatus) controller.engineStatus.getValue()).engineName;
                        if (hintText == null) {
                            hintText = (String) model.engineNames.get(state.engineIndex);
                        }
                        String formattedHint = hintText != null ? model.formatEngineName(hintText) : null;
                        // With an engine name, the text is '*', the label, a space, the formatted
                        // name and the body joined directly; without one, TextJoin.join builds it
                        // from '*', label and body. A leading '*' is what case 19 counts as a
                        // marked comment.
                        String str8 = oj3.y0(formattedHint != null ? "*" + label + " " + formattedHint + body : TextJoin.join("*", label, body)).toString();
                        str8.getClass();
                        session.getClass();
                        if (!oj3.h0(str8)) {
                            session.model().current.addComment(str8);
                            session.markModified();
                            session.refresh();
                            qa3 channel = session.events;
                            // KifuUpdatedEvent carries the current plyCount value.
                            int max = ((Number) session.plyCount.getValue()).intValue();
                            channel.e(new KifuUpdatedEvent(max));
                            controller.onKifuChanged();
                        }
                        receiver.pushUiState();
                    }
                }
                return kz3.a;
            }
            // Cases 15 and 17 apply the float as a SliderSetting through AppServices; the receiver
            // is only null-checked.
            case 15: {
                float time = ((Number) p1).floatValue();
                ((ShogiViewModel) receiver).getClass();
                AppServices.apply(new SliderSetting(time));
                return kz3.a;
            }
            // Cases 16, 18 and 20 pass the int straight to onValueSelected.
            case 16: {
                int playSound = ((Number) p1).intValue();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.onValueSelected(playSound);
                return kz3.a;
            }
            case 17: {
                float moveState = ((Number) p1).floatValue();
                ((ShogiViewModel) receiver).getClass();
                AppServices.apply(new SliderSetting(moveState));
                return kz3.a;
            }
            case 18: {
                int playSound = ((Number) p1).intValue();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.onValueSelected(playSound);
                return kz3.a;
            }
            // Replaces every comment of the current node with the lines of the text, then saves
            // and pushes the UI state.
            case 19: {
                String text = (String) p1;
                text.getClass();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.getClass();
                GameController controller = receiver.controller;
                controller.getClass();
                GameSession session = controller.session;
                session.getClass();
                // The text is split on '\n' only.
                Iterable lines = (Iterable) oj3.s0(text, new char[]{'\n'});
                ArrayList trimmed = new ArrayList(r10.a0(lines, 10));
                for (String line : (Iterable<String>) lines) {
                    line.getClass();
                    // Drop trailing whitespace.
                    CharSequence kept = "";
                    // Scans back from the last character to the last non-whitespace one, so
                    // trailing whitespace is dropped; an empty or all-whitespace line becomes "".
                    // Example: a line ending in two spaces loses both.
                    int end = line.length() - 1;
                    while (end >= 0) {
                        if (!CharChecks.isWhitespace(line.charAt(end))) {
                            kept = line.subSequence(0, end + 1);
                            break;
                        }
                        end--;
                    }
                    trimmed.add(kept.toString());
                }
                List result = new ArrayList();
                int count = trimmed.size();
                int index = 0;
                while (index < count) {
                    Object point = trimmed.get(index);
                    index++;
                    // Only lines for which oj3.h0 returns false are kept.
                    if (!oj3.h0((String) point)) {
                        result.add(point);
                    }
                }
                MoveNode rootNode = session.model().current;
                rootNode.getClass();
                ArrayList linesList = rootNode.comments;
                linesList.clear();
                // Both counters restart at zero so they count only the new lines: a line starting
                // with '*' counts as marked, and any other counts as plain.
                rootNode.markedCommentCount = 0;
                rootNode.plainCommentCount = 0;
                Iterator with = result.iterator();
                while (with.hasNext()) {
                    String line = (String) with.next();
                    linesList.add(line);
                    if (line.length() > 0 && line.charAt(0) == '*') {
                        rootNode.markedCommentCount++;
                    } else {
                        rootNode.plainCommentCount++;
                    }
                }
                session.markModified();
                session.refresh();
                qa3 channel = session.events;
                int max = ((Number) session.plyCount.getValue()).intValue();
                channel.e(new KifuUpdatedEvent(max));
                controller.onKifuChanged();
                receiver.isPendingRedraw = false;
                receiver.pushUiState();
                return kz3.a;
            }
            case 20: {
                int userData = ((Number) p1).intValue();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.onValueSelected(userData);
                return kz3.a;
            }
            // Selects the child at index targetState of the current node and advances to it, when
            // the board is editable; the engine is paused first.
            case 21: {
                int targetState = ((Number) p1).intValue();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                GameController controller = receiver.controller;
                if (ShogiViewModel.isEditable((Context2) controller.boardState.flow.getValue())) {
                    controller.pauseEngine();
                    GameSession session = controller.session;
                    KifuModel model = session.model();
                    MoveNode node = model.current;
                    List children = node.children;
                    List list = q10.G0(children);
                    MoveNode move = (MoveNode) q10.q0(list, targetState);
                    List siblings = q10.G0(model.current.children);
                    boolean parentMove;
                    // An index outside the child list, such as -1, changes no selection and leaves
                    // parentMove false. No event fires in that case, but the engine stays paused
                    // and the UI is still pushed.
                    if (targetState >= 0 && targetState < siblings.size()) {
                        MoveNode move1 = model.current;
                        List<MoveNode> h = move1.children;
                        if (targetState < h.size()) {
                            MoveNode parent = h.get(targetState);
                            move1.selectedChild = parent;
                        }
                        parentMove = KifuModel.advance(model);
                    } else {
                        parentMove = false;
                    }
                    // NodeSelectedEvent and onMoveSelected both require a successful advance and a
                    // child found at that index.
                    if (parentMove && move != null) {
                        qa3 channel = session.events;
                        int max = ((Number) session.plyCount.getValue()).intValue();
                        channel.e(new NodeSelectedEvent(move, max));
                    }
                    if (!parentMove) move = null;
                    if (move != null) {
                        controller.onMoveSelected();
                    }
                    receiver.isHandlingMenu = false;
                    receiver.pushUiState();
                }
                return kz3.a;
            }
            // Builds the variation menu for the node whose id is moveId. It returns null when no
            // node has that id, the node has no parent, or the parent has only one child.
            case 22: {
                int moveId = ((Number) p1).intValue();
                ShogiViewModel receiver = (ShogiViewModel) this.receiver;
                receiver.getClass();
                AppServices appServices = AppServices.INSTANCE;
                KifuFormat format = AppServices.settings().kifuFormat;
                GameController controller = receiver.controller;
                Iterator iterator = controller.session.model().nodes().iterator();
                Object next;
                // Searches every node of the model in turn; the first node whose id matches is
                // used.
                do {
                    if (!iterator.hasNext()) {
                        next = null;
                        break;
                    }
                    next = iterator.next();
                } while (((MoveNode) next).id != moveId);
                MoveNode move = (MoveNode) next;
                Object menu = null;
                if (move != null) {
                    MoveNode parentMove = move.parent;
                    if (parentMove != null) {
                        List children = q10.G0(parentMove.children);
                        if (children.size() > 1) {
                            int currentIndex = parentMove.id;
                            ArrayList listItems = new ArrayList(r10.a0(children, 10));
                            int item = 0;
                            for (Object currentChild : children) {
                                int item1 = item + 1;
                                // item can only go negative after int overflow, which
                                // throwIndexOverflow reports.
                                if (item < 0) {
                                    KifuText.throwIndexOverflow();
                                    throw null;
                                }
                                MoveNode selectedChild1 = (MoveNode) currentChild;
                                // Each entry's title is the node's header label followed by the
                                // move in the chosen kifu format. The flag marks the node the menu
                                // was opened for, compared by identity.
                                String prefix = selectedChild1.data.header().label;
                                Map symbols = ChessNotation.symbols;
                                String title = prefix.concat(ChessNotation.format(selectedChild1, format));
                                listItems.add(new VariationItem(title, selectedChild1 == move, item));
                                item = item1;
                            }
                            // The menu is keyed by the parent's id, not by moveId.
                            menu = new VariationMenu(currentIndex, listItems);
                        }
                    }
                }
                return menu;
            }
            // Allowed only when the state is not busy, analysis is enabled in the settings and the
            // mode is Normal.
            case 23: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((ShogiViewModel) receiver).getClass();
                if (state.busy || !AppServices.settings().analysisEnabled || state.mode != PlayMode.Normal) return false;
                return true;
            }
            // Always allows the action; the argument and receiver are only null-checked.
            case 24: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((BoardActionContext) receiver).getClass();
                return Boolean.TRUE;
            }
            // False when busy or in the mode with ordinal 3. In the mode with ordinal 2, it is
            // true only when the side to move is not computer-controlled; for example, BLACK to
            // move with blackIsComputer set gives false. Any other mode gives true.
            case 25: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((BoardActionContext) receiver).getClass();
                boolean allowed = true;
                if (!state.busy) {
                    int ordinal = state.mode.ordinal();
                    if (ordinal != 2) {
                        if (ordinal == 3) {
                            allowed = false;
                        }
                    } else {
                        Side toMove = state.position.sideToMove;
                        if ((toMove != Side.BLACK || state.blackIsComputer) && (toMove != Side.WHITE || state.whiteIsComputer)) {
                            allowed = false;
                        }
                    }
                } else {
                    allowed = false;
                }
                return allowed;
            }
            // True only when the state is not busy and PlayModeSwitchMap maps the mode's ordinal
            // to 3.
            case 26: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((BoardActionContext) receiver).getClass();
                boolean allowed = true;
                if (!state.busy) {
                    PlayMode mode = state.mode;
                    switch (PlayModeSwitchMap.$SwitchMap$unnamed$PlayMode[mode.ordinal()]) {
                        case 3:
                            break;
                        default:
                            allowed = false;
                            break;
                    }
                } else {
                    allowed = false;
                }
                return allowed;
            }
            // False when busy or when the mode's ordinal is 2 or 3; true otherwise.
            case 27: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((BoardActionContext) receiver).getClass();
                int ordinal;
                if (state.busy || (ordinal = state.mode.ordinal()) == 2 || ordinal == 3) return false;
                return true;
            }
            case 28: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((ShogiViewModel) receiver).getClass();
                return ShogiViewModel.isActionEnabled(state);
            }
            // Any actionId outside 0 to 28 lands here and does what case 28 does.
            default: {
                Context2 state = (Context2) p1;
                state.getClass();
                ((ShogiViewModel) receiver).getClass();
                return ShogiViewModel.isActionEnabled(state);
            }
        }
    }
}
