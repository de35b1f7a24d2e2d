/*
 * Holds a shogi board editor's state and turns taps, drags and releases into edits of a
 * ShogiBoard, of two hand-count tables and of a per-type piece stock kept by validator. handleTap,
 * handleRelease and handleMove route input through selectSource, which turns an input into a
 * Selection, and dropOrMove. dropOrMove takes the held piece out of its square, hand or stock and
 * puts it on a square, into a hand or back into the stock. Each completed edit ends by clearing
 * selected and calling publishState, which rebuilds the UI state through createState and pushes
 * it, with the side to move, into stateFlow. The selected, dragging, lastSquare and currentSquare
 * fields carry gesture state from one call to the next.
 */
package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class GameViewModel extends AppViewModelBase {

    public boolean isPromoting;
    /**
     * The piece picked up but not yet placed, or null when nothing is held. Its subtype (square,
     * hand or stock) decides where dropOrMove takes the piece from.
     */
    public Selection selected;
    /**
     * Set when handleTap picks a piece. handleRelease uses it to tell a press-and-release on the
     * source apart from a later release that should deselect or drop.
     */
    public boolean dragging;
    /**
     * lastSquare and currentSquare hold the squares of the previous and the latest tap, or null
     * for taps that were not on a square. togglePromotion acts only when both equal the tapped
     * square.
     */
    public Square lastSquare;
    public Square currentSquare;
    public final ShogiBoard board;
    public final MoveValidator validator;
    /**
     * Passed to BoardModes.sideOf to choose the side that stock pieces and palette entries are
     * built for.
     */
    public BoardMode mode;
    public final MutableStateHolder stateFlow;
    public final StateAdapter stateStore;

    public GameViewModel(final Application app) {
        super(app);
        this.board = new ShogiBoard();
        this.validator = new MoveValidator();
        this.mode = BoardMode.NORMAL;
        // createState reads board, validator, mode and selected, so the first three must be
        // assigned before this call; stateFlow starts from the state it returns.
        ShogiBoardUiState ui = createState();
        this.stateFlow = StateUtils.create(new StateSnapshot(ui, this.board.sideToMove));
        this.stateStore = new StateAdapter(stateFlow);
    }

    /**
     * Tells whether an input points back at the selection's own source. A square matches by index,
     * a hand by side and kind (a black hand input only matches a black selection), and a stock
     * piece by type alone. Any other pairing gives false, and an unknown selection subtype goes to
     * Check.unreachable.
     */
    public static boolean matchesTarget(final Selection selection, final Input target) {
        if (selection instanceof SquareSelection) {
            if (!(target instanceof SquareInput)) return false;
            return ((SquareInput) target).index == ((SquareSelection) selection).index;
        }
        if (selection instanceof HandSelection) {
            final HandSelection sel = (HandSelection) selection;
            if (target instanceof BlackHandInput) {
                return sel.side == Side.BLACK
                        && sel.kind == ((BlackHandInput) target).kind;
            }
            if (target instanceof WhiteHandInput) {
                return sel.side == Side.WHITE
                        && sel.kind == ((WhiteHandInput) target).kind;
            }
            return false;
        }
        if (selection instanceof PieceSelection) {
            if (!(target instanceof PieceInput)) return false;
            final Piece selPiece = ((PieceSelection) selection).piece;
            final Piece targetPiece = ((PieceInput) target).piece;
            return targetPiece.type() == selPiece.type();
        }
        Check.unreachable();
        return false;
    }

    /**
     * Builds the UI state from a new ShogiBoard made from board and from the selection, turned
     * into at most one of a square slot, a hand slot or a palette index. It also takes the mode
     * and a palette of eight piece types for the mode's side, each paired with its stock count.
     * Returns null after Check.unreachable for an unknown selection subtype.
     */
    public final ShogiBoardUiState createState() {
        SquareSlot squareSlot = null;
        HandSlot handSlot = null;
        Integer pieceType = null;
        final Selection sel = this.selected;
        if (sel instanceof SquareSelection) {
            squareSlot = new SquareSlot(((SquareSelection) sel).index);
        } else if (sel instanceof HandSelection) {
            final HandSelection hs = (HandSelection) sel;
            handSlot = new HandSlot(hs.side, hs.kind);
        } else if (sel instanceof PieceSelection) {
            // Map the piece type's ordinal to its slot in the palette.
            int slot;
            switch (((PieceSelection) sel).piece.type().ordinal()) {
                case 1:
                    slot = 7;
                    break;
                case 2:
                    slot = 6;
                    break;
                case 3:
                    slot = 5;
                    break;
                case 4:
                    slot = 4;
                    break;
                case 5:
                    slot = 3;
                    break;
                case 6:
                    slot = 2;
                    break;
                case 7:
                    slot = 1;
                    break;
                case 8:
                    slot = 0;
                    break;
                default:
                    slot = -1;
                    break;
            }
            // Ordinals 1 to 8 map to 8 minus the ordinal, so ordinal 3 gives slot 5; any other
            // ordinal leaves -1.
            pieceType = slot;
        } else if (sel != null) {
            Check.unreachable();
            return null;
        }

        ShogiBoard snapshot = new ShogiBoard(this.board);

        final BoardMode currentMode = this.mode;
        final Side side = BoardModes.sideOf(currentMode);
        final Iterable<PieceType> paletteTypes = ArrayViews.asList(new PieceType[] {
                PieceType.KING, PieceType.ROOK, PieceType.BISHOP,
                PieceType.GOLD, PieceType.SILVER, PieceType.KNIGHT,
                PieceType.LANCE, PieceType.PAWN
        });
        final List<PieceEntry> palettePieces =
                new ArrayList<PieceEntry>(CollectionUtil.sizeOrDefault(paletteTypes, 10));
        // Palette entries follow the order of the array above, each holding that type's stock
        // count and the piece built for the mode's side.
        for (final PieceType pt : paletteTypes) {
            final Piece basePiece = PieceFactory.getEntry(pt, side);
            final int count = this.validator.countOf(pt);
            palettePieces.add(new PieceEntry(count, basePiece));
        }

        return new ShogiBoardUiState(
                snapshot, squareSlot, handSlot, currentMode,
                false, Empties.INSTANCE, null, null,
                palettePieces, pieceType, 128
        );
    }

    /**
     * Swaps the two sides' hand counts kind by kind and turns the board half round, with every
     * piece changing colour. It then mirrors the last move to match, recomputes, clears the
     * selection and publishes.
     */
    public final void reset() {
        final ShogiBoard b = this.board;
        final Piece[] pieces = b.pieces;
        for (int k = 0; k < PieceKind.COUNT; k++) {
            final int[][] hands = b.handCounts;
            final int held = hands[0][k];
            hands[0][k] = hands[1][k];
            hands[1][k] = held;
        }
        // Rotate the board half a turn, changing the colour of every piece.
        int mirror = 80;
        // idx runs 0..40 while mirror runs 80..40, so cells 0 and 80, then 1 and 79, swap, and so
        // on. At the centre, idx 40 meets mirror 40 and that cell ends up holding its own piece
        // flipped once.
        for (int idx = 0; idx < 41; idx++) {
            final Piece piece = pieces[idx];
            pieces[idx] = pieces[mirror].flipped();
            pieces[mirror] = piece.flipped();
            mirror--;
        }
        final MoveRecord lastMove = b.lastMove;
        // movedPiece changes colour even when hasMove is false. The squares and the captured piece
        // change only when there is a move, each square becoming the cell found at LAST_INDEX
        // minus its old index.
        lastMove.movedPiece = lastMove.movedPiece.flipped();
        if (lastMove.hasMove()) {
            final int last = Square.LAST_INDEX;
            final List cells = Square.ALL_CELLS;
            lastMove.fromIndex = ((Square) cells.get(last - lastMove.fromIndex)).index;
            lastMove.toIndex = ((Square) cells.get(last - lastMove.toIndex)).index;
            lastMove.capturedPiece = lastMove.capturedPiece.flipped();
        }
        b.recompute();
        selected = null;
        publishState();
    }

    /**
     * Acts only when the target is a square holding a piece and both lastSquare and currentSquare
     * equal it, as after two taps in a row on that square. An unpromoted piece becomes promoted
     * through withOffset(8), and a promoted one becomes the opposite side's piece of its type(). A
     * gold just changes colour, and a king changes colour only if the other side has no king yet.
     */
    public final void togglePromotion(final Input target) {
        if (!(target instanceof SquareInput)) return;
        final int index = ((SquareInput) target).index;
        if (lastSquare == null || lastSquare.index != index) return;
        if (currentSquare == null || currentSquare.index != index) return;

        final Piece original = ((Piece[]) board.view().pieces)[index];
        if (!original.isPiece()) return;

        final PieceType type = original.type();
        Piece next;
        if (type == PieceType.NO_PIECE_TYPE) {
            next = original;
        } else if (type == PieceType.KING) {
            final Side side = original.side().opposite();
            boolean kingFound = false;
            for (final Square sq : (Iterable<Square>) Square.ALL_CELLS) {
                final Piece p = ((Piece[]) board.view().pieces)[sq.index];
                if (p.isPiece() && p.type() == PieceType.KING && p.side() == side) {
                    kingFound = true;
                    break;
                }
            }
            // A king keeps its colour when the opposite side already has a king, so this toggle
            // never gives that side a second king.
            next = kingFound ? original : original.flipped();
        } else if (type == PieceType.GOLD) {
            next = original.flipped();
        } else {
            final Side side = original.side();
            if (original.isPromoted()) {
                next = PieceFactory.getEntry(original.type(), side.opposite());
            } else {
                next = original.withOffset(8);
            }
        }
        // This is a reference comparison: when the cycle yields the same Piece, the board, the
        // selection and the published state are all left alone.
        if (next != original) {
            board.pieces[index] = next;
            board.recompute();
            selected = null;
            publishState();
        }
    }

    /**
     * Handles a whole drag in one call, doing nothing if either end is the cancel input. It
     * selects from and, only if that gave a selection, drops it on to; selectSource publishes once
     * and dropOrMove publishes again.
     */
    public final void handleMove(final Input from, final Input to) {
        final CancelInput cancelInput = CancelInput.INSTANCE;
        if (from.equals(cancelInput) || to.equals(cancelInput)) return;
        dragging = false;
        selected = null;
        selectSource(from);
        if (selected != null) {
            dropOrMove(to);
        }
    }

    public final void handleTap(final Input in) {
        // lastSquare takes the previous tap's square before currentSquare is replaced, which lets
        // togglePromotion detect two taps on one square.
        lastSquare = currentSquare;
        SquareInput sq = (in instanceof SquareInput) ? (SquareInput) in : null;
        currentSquare = (sq != null) ? new Square((int) sq.index) : null;
        // With nothing held, the tap picks a piece and marks a drag only if something was picked;
        // with a piece held, the tap is the drop.
        if (selected == null) {
            selectSource(in);
            dragging = selected != null;
        } else {
            dragging = false;
            dropOrMove(in);
        }
    }

    /**
     * Example: tapping a square that holds a piece selects it with dragging set; releasing on that
     * square only clears dragging and keeps the piece held. A later tap elsewhere then drops it
     * through handleTap. A release on the source while not dragging clears the selection, and a
     * release anywhere else drops there.
     */
    public final void handleRelease(final Input input) {
        if (selected == null) return;
        if (matchesTarget(selected, input) && dragging) {
            dragging = false;
            return;
        }
        dragging = false;
        if (matchesTarget(selected, input)) {
            selected = null;
            publishState();
            return;
        }
        dropOrMove(input);
    }

    /**
     * Replaces selected with what the input names: a square only if it holds a piece, a hand kind
     * only if that side's count is above zero, and a stock type only if validator's count is above
     * zero. Otherwise selected becomes null, including for the cancel input. An unknown input
     * returns after Check.unreachable without touching selected or publishing.
     */
    public final void selectSource(final Input src) {
        Selection result = null;

        if (!(src instanceof SquareInput)) {
            if (src instanceof BlackHandInput) {
                BlackHandInput bi = (BlackHandInput) src;
                int count = board.handCount(Side.BLACK, bi.kind);
                if (count > 0) result = new HandSelection(Side.BLACK, bi.kind);
            } else if (src instanceof WhiteHandInput) {
                WhiteHandInput wi = (WhiteHandInput) src;
                int count = board.handCount(Side.WHITE, wi.kind);
                if (count > 0) result = new HandSelection(Side.WHITE, wi.kind);
            } else if (src instanceof PieceInput) {
                PieceInput pi = (PieceInput) src;
                PieceType pt = pi.piece.type();

                Piece newPiece;
                if (pt == PieceType.KING) {
                    boolean blackKing = false;
                    for (final Square sq : (Iterable<Square>) Square.ALL_CELLS) {
                        final Piece p = ((Piece[]) board.view().pieces)[sq.index];
                        if (p.isPiece() && p.type() == PieceType.KING && p.side() == Side.BLACK) {
                            blackKing = true;
                            break;
                        }
                    }
                    boolean whiteKing = false;
                    for (final Square sq : (Iterable<Square>) Square.ALL_CELLS) {
                        final Piece p = ((Piece[]) board.view().pieces)[sq.index];
                        if (p.isPiece() && p.type() == PieceType.KING && p.side() == Side.WHITE) {
                            whiteKing = true;
                            break;
                        }
                    }

                    // A lone king on the board gets the missing side; otherwise the mode decides.
                    Side side;
                    if (blackKing && !whiteKing) {
                        side = Side.WHITE;
                    } else if (!blackKing && whiteKing) {
                        side = Side.BLACK;
                    } else {
                        side = BoardModes.sideOf(mode);
                    }
                    newPiece = PieceFactory.getEntry(PieceType.KING, side);
                } else {
                    // Non-king stock pieces take the mode's side, whatever the side of the tapped
                    // piece.
                    newPiece = PieceFactory.getEntry(pt, BoardModes.sideOf(mode));
                }
                if (validator.countOf(newPiece.type()) > 0) {
                    result = new PieceSelection(newPiece);
                }
            } else if (!Equality.areEqual(src, CancelInput.INSTANCE)) {
                Check.unreachable();
                return;
            }
        } else {
            SquareInput si = (SquareInput) src;
            Piece p = ((Piece[]) board.view().pieces)[si.index];
            if (p.isPiece()) {
                result = new SquareSelection(si.index, p);
            }
        }
        selected = result;
        publishState();
    }

    /**
     * Places the held piece at dest after a chain of refusals, each of which clears the selection
     * and publishes. It refuses when dest is the source itself, the cancel input, a square holding
     * a king other than this piece, or a hand when the piece is a king, and also when the hand or
     * stock count is empty. Only after these checks is the piece taken from its source and added
     * at dest, with board.recompute run once at the end.
     */
    public final void dropOrMove(final Input dest) {
        if (selected == null) return;
        if (matchesTarget(selected, dest)) {
            selected = null;
            publishState();
            return;
        }
        if (dest instanceof CancelInput) {
            selected = null;
            publishState();
            return;
        }

        Piece droppedPiece;
        if (selected instanceof SquareSelection) {
            droppedPiece = ((SquareSelection) selected).piece;
        } else if (selected instanceof HandSelection) {
            HandSelection hs = (HandSelection) selected;
            PieceType pt = hs.kind.pieceType();
            droppedPiece = PieceFactory.getEntry(pt, hs.side);
        } else if (selected instanceof PieceSelection) {
            droppedPiece = ((PieceSelection) selected).piece;
        } else {
            Check.unreachable();
            return;
        }

        if (dest instanceof SquareInput) {
            int destIndex = ((SquareInput) dest).index;
            Piece destPiece = ((Piece[]) board.view().pieces)[destIndex];
            // Kings are compared by reference, so the same Piece value may land on its own square
            // while any other piece aimed at a king is refused.
            if (destPiece.isPiece()
                    && destPiece.type() == PieceType.KING
                    && destPiece != droppedPiece) {
                selected = null;
                publishState();
                return;
            }
        }

        if (droppedPiece.type() == PieceType.KING
                && !(dest instanceof SquareInput)
                && !(dest instanceof PieceInput)) {
            selected = null;
            publishState();
            return;
        }

        // The source is changed only here, after every destination refusal, so a refused drop
        // leaves the board and all counts as they were.
        if (selected instanceof SquareSelection) {
            int fromIndex = ((SquareSelection) selected).index;
            board.pieces[fromIndex] = Piece.NO_PIECE;
        } else if (selected instanceof HandSelection) {
            HandSelection hs = (HandSelection) selected;
            int cnt = board.handCount(hs.side, hs.kind);
            if (cnt > 0) {
                board.setHandCount(hs.side, hs.kind, cnt - 1);
            } else {
                selected = null;
                publishState();
                return;
            }
        } else if (selected instanceof PieceSelection) {
            Piece pc = ((PieceSelection) selected).piece;
            if (validator.countOf(pc.type()) > 0) {
                validator.setCount(pc.type(), validator.countOf(pc.type()) - 1);
            } else {
                selected = null;
                publishState();
                return;
            }
        } else {
            Check.unreachable();
            return;
        }

        if (dest instanceof SquareInput) {
            int destIndex = ((SquareInput) dest).index;
            Piece existing = ((Piece[]) board.view().pieces)[destIndex];
            // A captured piece goes to the capturing side's hand (the dropped piece's side) under
            // its type's hand kind; a type whose handKind is NONE is not counted anywhere.
            if (existing.isPiece()) {
                Side capturedSide = droppedPiece.side();
                PieceType capturedType = existing.type();
                PieceKind kind = capturedType.handKind();
                if (kind != PieceKind.NONE) {
                    board.setHandCount(capturedSide, kind, board.handCount(capturedSide, kind) + 1);
                }
            }

            // destIndex % 9 gives the rank within a column of nine; for example, index 19 gives
            // rank 1.
            int rankIndex = destIndex % 9;
            PieceType destType = droppedPiece.type();

            // Pieces that would have no further move near the far edge are promoted on arrival.
            if (!droppedPiece.isPromoted()
                    && destType != PieceType.GOLD
                    && destType != PieceType.KING) {
                Side side = droppedPiece.side();
                int ordinal = destType.ordinal();
                // Ordinals 1 and 2 promote on rank 0 for black or rank 8 for white; ordinal 3 also
                // promotes one rank further in, on 0-1 for black and 7-8 for white. Example: an
                // unpromoted black piece of ordinal 3 dropped on index 19 (rank 1) is stored as
                // withOffset(8).
                if (ordinal == 1 || ordinal == 2) {
                    if (side == Side.BLACK) {
                        if (rankIndex == 0) {
                            droppedPiece = droppedPiece.withOffset(8);
                        }
                    } else if (rankIndex == 8) {
                        droppedPiece = droppedPiece.withOffset(8);
                    }
                } else if (ordinal == 3) {
                    if (side == Side.BLACK) {
                        if (rankIndex <= 1) {
                            droppedPiece = droppedPiece.withOffset(8);
                        }
                    } else if (rankIndex >= 7) {
                        droppedPiece = droppedPiece.withOffset(8);
                    }
                }
            }

            board.pieces[destIndex] = droppedPiece;

        } else if (dest instanceof BlackHandInput) {
            PieceKind kind = droppedPiece.type().handKind();
            if (kind != PieceKind.NONE) {
                board.setHandCount(Side.BLACK, kind, board.handCount(Side.BLACK, kind) + 1);
            }
        } else if (dest instanceof WhiteHandInput) {
            PieceKind kind = droppedPiece.type().handKind();
            if (kind != PieceKind.NONE) {
                board.setHandCount(Side.WHITE, kind, board.handCount(Side.WHITE, kind) + 1);
            }
        } else if (dest instanceof PieceInput) {
            // A piece returned to the stock adds one to the count for its type().
            PieceType t = droppedPiece.type();
            validator.setCount(t, validator.countOf(t) + 1);
        } else if (Equality.areEqual(dest, CancelInput.INSTANCE)) {
            PieceType t = droppedPiece.type();
            validator.setCount(t, validator.countOf(t) + 1);
        } else {
            Check.unreachable();
            return;
        }

        board.recompute();
        selected = null;
        publishState();
    }

    /**
     * Each call rebuilds the whole UI state, so callers change board, validator, selected or mode
     * first and publish last.
     */
    public final void publishState() {
        ShogiBoardUiState ui = createState();
        StateSnapshot snapshot = new StateSnapshot(ui, this.board.sideToMove);
        MutableStateHolder flow = stateFlow;
        flow.update(null, snapshot);
    }

    /**
     * Loads a fixed SFEN position into the board, catching any Throwable from the load and
     * wrapping it as a failure result. On failure the board is rebuilt by hand: black to move,
     * both hands emptied, every cell cleared, Piece.W_KING at Square.CELL_04 and fixed counts in
     * white's hand for kinds 1 to 7. validator.sync then runs on whichever position is on the
     * board, and the selection is cleared before publishing.
     */
    public final void setupInitialPosition() {
        final ShogiBoard b = this.board;
        Object result;
        try {
            SfenCodec.INSTANCE.load(b, "sfen 4k4/9/9/9/9/9/9/9/9 b 2r2b4g4s4n4l18p 1");
            result = UnitValue.INSTANCE;
        } catch (Throwable e) {
            result = new ResultFailure(e);
        }
        if (ResultValues.exceptionOrNull(result) != null) {
            final int[][] defaultHand = b.handCounts;
            final Piece[] defaultPieces = (Piece[]) b.pieces;
            b.sideToMove = Side.BLACK;

            for (int i = 0; i < PieceKind.COUNT; i++) {
                defaultHand[0][i] = 0;
                defaultHand[1][i] = 0;
            }
            ArrayUtil.fill(defaultPieces, Piece.NO_PIECE);
            defaultPieces[Square.CELL_04] = Piece.W_KING;

            final int[] whiteHand = defaultHand[1];
            whiteHand[1] = 18;
            whiteHand[2] = 4;
            whiteHand[3] = 4;
            whiteHand[4] = 4;
            whiteHand[5] = 4;
            whiteHand[6] = 2;
            whiteHand[7] = 2;

            // The fallback writes pieces and hand counts directly, so recompute runs before
            // validator.sync reads the board.
            b.recompute();
        }

        validator.sync(b);
        selected = null;
        publishState();
    }
}
