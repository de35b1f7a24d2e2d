/*
 * Tests shogi square attacks and move legality on a ShogiBoard whose pieces array is indexed by
 * square. isSquareAttacked decides whether a side hits a square. It looks at one-step neighbours,
 * the first piece along each of eight lines and two knight squares, using the static per-side,
 * per-direction piece tables; isInCheck applies it to the opposing king. isLegalMove first gates
 * the move and tests reachability by piece ordinal. It then rejects a pawn drop that checkmates,
 * using capture, pin and king-escape scans. Finally it replays the move on a board built from the
 * given one and runs a check test.
 */
package unnamed;

import java.util.ArrayList;

public final class ShogiRules {
    /**
     * True only for an on-board cursor whose square holds exactly this piece, so side and
     * promotion must both match; off-board cursors return false before any array access.
     */
    public static boolean isPieceAt(Cursor2 cursor, Piece piece, ShogiBoard shogiBoard) {
        if (cursor.isOnBoard()) {
            return shogiBoard.pieces[cursor.toIndex()] == piece;
        }
        return false;
    }

    /**
     * Like isPieceAt, but tests membership in a set of pieces, and kinds with ordinal 9 to 12 are
     * first folded into a gold of their own side, so the tables only need to list the gold for
     * them.
     */
    public static boolean isPieceInSet(Cursor2 cursor, Piece[] pieces, ShogiBoard shogiBoard) {
        if (!cursor.isOnBoard()) {
            return false;
        }
        Piece piece = shogiBoard.pieces[cursor.toIndex()];
        int kind = piece.getKind().ordinal();
        // These kinds are matched as a gold of the same side
        if (9 <= kind && kind <= 12) {
            piece = EngineDiscoverer.getEntry(PieceType.GOLD, piece.getSide());
        }
        return ArrayUtil.contains(piece, pieces);
    }

    // Whether the given side attacks the opposing king
    public static boolean isInCheck(Side side, ShogiBoard shogiBoard) {
        // The getClass calls throw NullPointerException on a null side or board before any work is
        // done.
        side.getClass();
        shogiBoard.getClass();
        // The target is the attacker's opponent: for BLACK the white king square is tested, for
        // WHITE the black one.
        int kingSquare = side == Side.BLACK ? shogiBoard.whiteKingSquare : shogiBoard.blackKingSquare;
        // CELL_90 serves as the no-square marker throughout this class, so a board lacking that
        // king is never reported in check.
        if (kingSquare == Square.CELL_90) {
            return false;
        }
        return isSquareAttacked(side, kingSquare, shogiBoard);
    }

    /**
     * Whether any piece of side attacks the square on the board as it stands; the square's own
     * occupant is ignored. For each direction it checks the adjacent square against the
     * step-attacker table, then the nearest occupied square on the line against the slider table,
     * and it ends with the two knight squares.
     */
    public static boolean isSquareAttacked(Side side, int square, ShogiBoard shogiBoard) {
        side.getClass();
        shogiBoard.getClass();
        Cursor2 origin = new Cursor2(square);
        // Both tables are laid out as [side ordinal][direction]; row 0 lists black pieces and row
        // 1 white ones, so the ordinal picks the attacking side's row.
        int ordinal = side.ordinal();
        for (int dir = 0; dir < 8; dir++) {
            // White scans mirror the index as 7 - dir, so one table layout serves both sides: for
            // WHITE, table column 0 is walked along Lines.direction(7) and column 7 along
            // direction(0).
            Cursor2 step = side == Side.WHITE ? Lines.direction(7 - dir) : Lines.direction(dir);
            // The adjacent-square table used here includes the king, so a king standing next to
            // the square counts as attacking it.
            if (isPieceInSet(origin.plus(step), ShogiRules.PIECE_MOVES_WHITE[ordinal][dir], shogiBoard)) {
                return true;
            }
            boolean attacked = false;
            // The ray starts at the same adjacent square, so a slider right next to the target is
            // also found here.
            Cursor2 ray = origin.plus(step);
            Piece[] sliders = ShogiRules.ATTACK_TABLE[ordinal][dir];
            // The first piece on the line attacks only if it is one of this side's sliders
            while (ray.isOnBoard()) {
                Piece piece = shogiBoard.pieces[ray.toIndex()];
                if (piece == Piece.NO_PIECE) {
                    ray = ray.plus(step);
                    continue;
                }
                // An enemy of side in the way leaves attacked false and ends the line, and so does
                // an own piece that is not a slider for this direction.
                if (piece.getSide() == side) {
                    attacked = ArrayUtil.contains(piece, sliders);
                }
                break;
            }
            if (attacked) {
                return true;
            }
        }
        // Knights jump and cannot be blocked, so their squares are probed directly: black knights
        // at the two backward knight offsets from the square, white knights at the two forward
        // ones.
        if (side == Side.BLACK) {
            Cursor2 knightSquare = origin.plus(Cursor2.KNIGHT_BACKWARD_1);
            Piece knight = Piece.B_KNIGHT;
            if (isPieceAt(knightSquare, knight, shogiBoard) || isPieceAt(origin.plus(Cursor2.KNIGHT_BACKWARD_2), knight, shogiBoard)) {
                return true;
            }
        } else {
            Cursor2 knightSquare = origin.plus(Cursor2.KNIGHT_FORWARD_1);
            Piece knight = Piece.W_KNIGHT;
            if (isPieceAt(knightSquare, knight, shogiBoard) || isPieceAt(origin.plus(Cursor2.KNIGHT_FORWARD_2), knight, shogiBoard)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the move passes the validity and applicability gates and, for a board move, is
     * reachable, is not a checkmating pawn drop and survives the final check test. A non-board
     * move that passes the two gates is accepted with no further tests.
     */
    public static boolean isLegalMove(Move move, ShogiBoard shogiBoard) {
        shogiBoard.getClass();
        Piece[] pieces = shogiBoard.pieces;
        move.getClass();
        if (move.isValid() && AttackChecker.isApplicable(move, shogiBoard)) {
            if (move.isBoardMove()) {
                boolean reachable;
                // Unplayable moves and moves whose type equals Constants2.SPECIAL skip the
                // geometry test and go straight to the drop and self-check stages.
                if (!move.isPlayable() || ObjectsUtil.areEqual(move.type, Constants2.SPECIAL)) {
                    reachable = true;
                } else if (Square.isValidIndex(move.to) && Square.isValidIndex(move.from) && move.piece != Piece.NO_PIECE) {
                    if (move.type.isDrop()) {
                        // A drop needs an empty target square
                        reachable = pieces[move.to] == Piece.NO_PIECE;
                    } else {
                        Cursor2 from = new Cursor2(move.from);
                        Piece piece = move.piece;
                        int to = move.to;
                        // Dispatch on the piece's ordinal; white pieces sit 16 after the black ones
                        switch (piece.ordinal()) {
                            // Ordinal 1 reaches only the single square along Cursor2.FORWARD.
                            case 1:
                                reachable = from.plus(Cursor2.FORWARD).toIndex() == to;
                                break;
                            // Slides along direction 3; its white counterpart, case 18, slides
                            // along 4, which is the mirrored index 7 - 3.
                            case 2:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 3);
                                break;
                            case 3:
                                // The two knight targets are fixed offsets with no blocking test;
                                // case 19 uses the backward pair.
                                reachable = from.plus(Cursor2.KNIGHT_FORWARD_1).toIndex() == to
                                        || from.plus(Cursor2.KNIGHT_FORWARD_2).toIndex() == to;
                                break;
                            // Black ordinal 4 and white ordinal 20 share this branch and pass the
                            // same SILVER_DIRECTIONS array along with the piece itself.
                            case 4:
                            case 20:
                                reachable = AttackChecker.canReach(shogiBoard, piece, from, to, AttackChecker.SILVER_DIRECTIONS);
                                break;
                            // Slides along directions 0, 2, 5 and 7, the columns where
                            // ATTACK_TABLE lists bishops; the set is closed under 7 - dir, so one
                            // branch serves both sides.
                            case 6:
                            case 22:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 0)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 2)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 5)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 7);
                                break;
                            // Slides along directions 1, 6, 3 and 4, the columns where
                            // ATTACK_TABLE lists rooks; this set is also closed under 7 - dir.
                            case 7:
                            case 23:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 1)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 6)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 3)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 4);
                                break;
                            case 8:
                            case 24:
                                reachable = AttackChecker.canReach(shogiBoard, piece, from, to, AttackChecker.KING_DIRECTIONS);
                                break;
                            // Diagonal slides as in case 6 plus orthogonal single steps, which
                            // matches the tables: PRO_BISHOP sits in the bishop columns of
                            // ATTACK_TABLE and in columns 1, 3, 4 and 6 of the step tables.
                            case 14:
                            case 30:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 0)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 2)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 5)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 7)
                                        || AttackChecker.canReach(shogiBoard, piece, from, to, AttackChecker.ORTHOGONAL_DIRECTIONS);
                                break;
                            // Rook-line slides as in case 7 plus diagonal single steps; PRO_ROOK
                            // sits in the rook columns of ATTACK_TABLE and in columns 0, 2, 5 and
                            // 7 of the step tables.
                            case 15:
                            case 31:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 1)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 6)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 3)
                                        || AttackChecker.canSlide(shogiBoard, piece, from, to, 4)
                                        || AttackChecker.canReach(shogiBoard, piece, from, to, AttackChecker.DIAGONAL_DIRECTIONS);
                                break;
                            // White counterpart of case 1: a single step along Cursor2.BACKWARD.
                            case 17:
                                reachable = from.plus(Cursor2.BACKWARD).toIndex() == to;
                                break;
                            case 18:
                                reachable = AttackChecker.canSlide(shogiBoard, piece, from, to, 4);
                                break;
                            case 19:
                                reachable = from.plus(Cursor2.KNIGHT_BACKWARD_1).toIndex() == to
                                        || from.plus(Cursor2.KNIGHT_BACKWARD_2).toIndex() == to;
                                break;
                            // Every piece ordinal without its own case, on either side, moves one
                            // step along GOLD_DIRECTIONS.
                            default:
                                reachable = AttackChecker.canReach(shogiBoard, piece, from, to, AttackChecker.GOLD_DIRECTIONS);
                                break;
                        }
                    }
                } else {
                    reachable = false;
                }
                // An unreachable move stops here, before the drop-mate and self-check work.
                if (!reachable) {
                    return false;
                }
                if (move.type.isDrop()) {
                    // A pawn drop may not give checkmate
                    boolean dropPawnMate = false;
                    // Only a pawn drop is tested for mate; any other drop keeps dropPawnMate false
                    // and goes on to the self-check.
                    if (move.type.isDrop() && move.piece.getType() == PieceType.PAWN) {
                        Side side = move.piece.getSide();
                        // The king that could be mated belongs to the opponent: a black pawn drop
                        // is tested against the white king square.
                        int kingSquare = side == Side.BLACK ? shogiBoard.whiteKingSquare : shogiBoard.blackKingSquare;
                        // If that king is absent (CELL_90), no mate test runs.
                        if (kingSquare != Square.CELL_90) {
                            int to = move.to;
                            // The offset and the target are each split with / 9 and % 9 into two
                            // parts, and the parts are added; the resulting square is compared
                            // with the king's. Black and white use different offsets, so the
                            // tested square depends on the pawn's side.
                            int offset = side == Side.BLACK ? Square.CELL_0_PLUS1 : Square.CELL_0_MINUS1;
                            // Mate is only possible when that square is the king's and the
                            // dropping side already attacks the drop square, so the king cannot
                            // simply take the pawn.
                            if (Square.fromCoordinates(offset / 9 + to / 9, offset % 9 + to % 9) == kingSquare
                                    && isSquareAttacked(side, move.to, shogiBoard)) {
                                // Collect the opponent's pieces that can capture the pawn
                                Side opponent = side.opposite();
                                int pawnSquare = move.to;
                                opponent.getClass();
                                ArrayList capturers = new ArrayList();
                                Cursor2 pawnCursor = new Cursor2(pawnSquare);
                                int opponentOrdinal = opponent.ordinal();
                                // Step attackers come from PIECE_MOVES_BLACK, the table without
                                // kings, since the king cannot take a pawn on a square just shown
                                // to be attacked.
                                for (int dir = 0; dir < 8; dir++) {
                                    Cursor2 step = opponent == Side.WHITE ? Lines.direction(7 - dir) : Lines.direction(dir);
                                    Cursor2 next = pawnCursor.plus(step);
                                    Piece[] steppers = ShogiRules.PIECE_MOVES_BLACK[opponentOrdinal][dir];
                                    if (isPieceInSet(next, steppers, shogiBoard)) {
                                        int nextIndex = next.toIndex();
                                        capturers.add(new Square(nextIndex));
                                    }
                                    // Same nearest-piece scan as in isSquareAttacked, but it
                                    // records the slider's square; a piece of the other side ends
                                    // the line with nothing found.
                                    Piece[] sliders = ShogiRules.ATTACK_TABLE[opponentOrdinal][dir];
                                    Cursor2 ray = pawnCursor.plus(step);
                                    int found = Square.CELL_90;
                                    while (true) {
                                        if (!ray.isOnBoard()) {
                                            break;
                                        }
                                        Piece target = pieces[ray.toIndex()];
                                        if (target != Piece.NO_PIECE) {
                                            if (target.getSide() != opponent) {
                                                break;
                                            }
                                            if (ArrayUtil.contains(target, sliders)) {
                                                found = ray.toIndex();
                                            }
                                            break;
                                        }
                                        ray = ray.plus(step);
                                    }
                                    if (found != Square.CELL_90) {
                                        capturers.add(new Square(found));
                                    }
                                }
                                // Opponent knights are found the same way as in isSquareAttacked,
                                // and the square of each hit is kept.
                                if (opponent == Side.BLACK) {
                                    Cursor2 knightSquare = pawnCursor.plus(Cursor2.KNIGHT_BACKWARD_1);
                                    Piece knight = Piece.B_KNIGHT;
                                    if (isPieceAt(knightSquare, knight, shogiBoard)) {
                                        int knightIndex = knightSquare.toIndex();
                                        capturers.add(new Square(knightIndex));
                                    }
                                    Cursor2 otherKnightSquare = pawnCursor.plus(Cursor2.KNIGHT_BACKWARD_2);
                                    if (isPieceAt(otherKnightSquare, knight, shogiBoard)) {
                                        int knightIndex = otherKnightSquare.toIndex();
                                        capturers.add(new Square(knightIndex));
                                    }
                                } else {
                                    Cursor2 knightSquare = pawnCursor.plus(Cursor2.KNIGHT_FORWARD_1);
                                    Piece knight = Piece.W_KNIGHT;
                                    if (isPieceAt(knightSquare, knight, shogiBoard)) {
                                        int knightIndex = knightSquare.toIndex();
                                        capturers.add(new Square(knightIndex));
                                    }
                                    Cursor2 otherKnightSquare = pawnCursor.plus(Cursor2.KNIGHT_FORWARD_2);
                                    if (isPieceAt(otherKnightSquare, knight, shogiBoard)) {
                                        int knightIndex = otherKnightSquare.toIndex();
                                        capturers.add(new Square(knightIndex));
                                    }
                                }
                                // The working list starts as a copy, so capturers itself stays
                                // intact while the pin step below edits this list.
                                ArrayList ruleOutMoves = new ArrayList(capturers);
                                // Collect the defender's pieces pinned against its king
                                Side defender = side.opposite();
                                defender.getClass();
                                ArrayList pinned = new ArrayList();
                                Cursor2 kingCursor = new Cursor2(kingSquare);
                                // A pin is recorded for a direction from the defending king only
                                // when exactly one defender piece stands between the king and a
                                // slider taken from the dropping side's row of ATTACK_TABLE.
                                for (int dir = 0; dir < 8; dir++) {
                                    Cursor2 step = defender == Side.WHITE ? Lines.direction(7 - dir) : Lines.direction(dir);
                                    Piece[] sliders = ShogiRules.ATTACK_TABLE[defender.opposite().ordinal()][dir];
                                    Cursor2 ray = kingCursor.plus(step);
                                    int candidate = Square.CELL_90;
                                    while (true) {
                                        if (!ray.isOnBoard()) {
                                            candidate = Square.CELL_90;
                                            break;
                                        }
                                        Piece target = pieces[ray.toIndex()];
                                        if (target != Piece.NO_PIECE) {
                                            // The first defender piece becomes the candidate; a
                                            // second one on the same line means nothing is pinned
                                            // there.
                                            if (target.getSide() == defender) {
                                                if (candidate != Square.CELL_90) {
                                                    candidate = Square.CELL_90;
                                                    break;
                                                }
                                                candidate = ray.toIndex();
                                            }
                                            // A slider of the dropping side ends the line and
                                            // keeps any candidate; if no defender piece stood in
                                            // front, the candidate is still CELL_90 and nothing is
                                            // added.
                                            if (ArrayUtil.contains(target, sliders)) {
                                                break;
                                            }
                                            if (target.getSide() != defender) {
                                                // Any other enemy piece blocks the line
                                                candidate = Square.CELL_90;
                                                break;
                                            }
                                        }
                                        ray = ray.plus(step);
                                    }
                                    if (candidate != Square.CELL_90) {
                                        pinned.add(new Square(candidate));
                                    }
                                }
                                int pinnedCount = pinned.size();
                                for (int k = 0; k < pinnedCount; k++) {
                                    int pinnedIndex = ((Square) pinned.get(k)).index;
                                    // Each pinned square index is passed with 6 to
                                    // ListUtils.removeAll on the working list; the drop is treated
                                    // as possibly mating only if that list ends up empty.
                                    ListUtils.removeAll(ruleOutMoves, new am(pinnedIndex, 6));
                                }
                                if (ruleOutMoves.isEmpty()) {
                                    // No capture possible: mate unless the king can step somewhere safe
                                    Side kingSide = side.opposite();
                                    Cursor2 escapeOrigin = new Cursor2(kingSquare);
                                    // The escape test reads the pieces of a board built from the
                                    // current one, with the king's square cleared.
                                    Piece[] withoutKing = new ShogiBoard(shogiBoard).pieces;
                                    // If the recorded king square holds no piece in that array,
                                    // Check.reportError is called and the move is rejected.
                                    if (withoutKing[kingSquare] == Piece.NO_PIECE) {
                                        Check.reportError(StringBuilders.concat("Remove: piece must exist at index ", kingSquare));
                                        return false;
                                    } else {
                                        withoutKing[kingSquare] = Piece.NO_PIECE;
                                        // Mate is assumed until one usable escape square turns up.
                                        dropPawnMate = true;
                                        for (int dir = 0; dir < 8; dir++) {
                                            Cursor2 escape = escapeOrigin.plus(Lines.direction(kingSide == Side.WHITE ? 7 - dir : dir));
                                            if (escape.isOnBoard()) {
                                                int escapeIndex = escape.toIndex();
                                                // The drop square is skipped because the dropping
                                                // side was shown to attack it.
                                                if (escapeIndex != move.to) {
                                                    Piece occupant = withoutKing[escapeIndex];
                                                    // An escape square must be empty or hold a piece not
                                                    // of the king's side, and must not be attacked by
                                                    // the dropping side on the board passed in.
                                                    if ((occupant == Piece.NO_PIECE || occupant.getSide() != kingSide)
                                                            && !isSquareAttacked(side, escapeIndex, shogiBoard)) {
                                                        dropPawnMate = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (dropPawnMate) {
                        return false;
                    }
                }
                // Every surviving board move gets a final trial: it is applied with doMove to a
                // ShogiBoard built from this one. It is refused if doMove succeeds and
                // copy.sideToMove then attacks the other king, as isInCheck reports. If doMove
                // returns false, the move is accepted.
                ShogiBoard copy = new ShogiBoard(shogiBoard);
                if (copy.doMove(move) && isInCheck(copy.sideToMove, copy)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Shape [side ordinal][direction][pieces]; isSquareAttacked reads it for one-step attackers,
     * with the king counted.
     */
    public static final Piece[][][] PIECE_MOVES_WHITE;
    /**
     * Columns index the direction scanned from the target toward the attacker; the lances appear
     * only in column 4, while the rook and bishop columns come in pairs mirrored under 7 - dir.
     */
    public static final Piece[][][] ATTACK_TABLE;
    /**
     * Same shape; only the capture scan of the pawn-drop mate test reads it.
     */
    public static final Piece[][][] PIECE_MOVES_BLACK;

    static {
        // Per side and direction: pieces attacking from one step away, king left out
        PIECE_MOVES_BLACK = new Piece[][][]{
                {
                        {Piece.B_SILVER, Piece.B_PRO_ROOK},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP},
                        {Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP},
                        {Piece.B_PAWN, Piece.B_SILVER, Piece.B_GOLD, Piece.B_PRO_BISHOP},
                        {Piece.B_SILVER, Piece.B_PRO_ROOK},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP},
                        {Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK}
                },
                {
                        {Piece.W_SILVER, Piece.W_PRO_ROOK},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP},
                        {Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP},
                        {Piece.W_PAWN, Piece.W_SILVER, Piece.W_GOLD, Piece.W_PRO_BISHOP},
                        {Piece.W_SILVER, Piece.W_PRO_ROOK},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP},
                        {Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK}
                }
        };
        // Per side and direction: pieces attacking from one step away, king included
        PIECE_MOVES_WHITE = new Piece[][][]{
                {
                        {Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING},
                        {Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING},
                        {Piece.B_PAWN, Piece.B_SILVER, Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING},
                        {Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING},
                        {Piece.B_GOLD, Piece.B_PRO_BISHOP, Piece.B_KING},
                        {Piece.B_GOLD, Piece.B_SILVER, Piece.B_PRO_ROOK, Piece.B_KING}
                },
                {
                        {Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING},
                        {Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING},
                        {Piece.W_PAWN, Piece.W_SILVER, Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING},
                        {Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING},
                        {Piece.W_GOLD, Piece.W_PRO_BISHOP, Piece.W_KING},
                        {Piece.W_GOLD, Piece.W_SILVER, Piece.W_PRO_ROOK, Piece.W_KING}
                }
        };
        // Per side and direction: pieces attacking along a line
        ATTACK_TABLE = new Piece[][][]{
                {
                        {Piece.B_BISHOP, Piece.B_PRO_BISHOP},
                        {Piece.B_ROOK, Piece.B_PRO_ROOK},
                        {Piece.B_BISHOP, Piece.B_PRO_BISHOP},
                        {Piece.B_ROOK, Piece.B_PRO_ROOK},
                        {Piece.B_LANCE, Piece.B_ROOK, Piece.B_PRO_ROOK},
                        {Piece.B_BISHOP, Piece.B_PRO_BISHOP},
                        {Piece.B_ROOK, Piece.B_PRO_ROOK},
                        {Piece.B_BISHOP, Piece.B_PRO_BISHOP}
                },
                {
                        {Piece.W_BISHOP, Piece.W_PRO_BISHOP},
                        {Piece.W_ROOK, Piece.W_PRO_ROOK},
                        {Piece.W_BISHOP, Piece.W_PRO_BISHOP},
                        {Piece.W_ROOK, Piece.W_PRO_ROOK},
                        {Piece.W_LANCE, Piece.W_ROOK, Piece.W_PRO_ROOK},
                        {Piece.W_BISHOP, Piece.W_PRO_BISHOP},
                        {Piece.W_ROOK, Piece.W_PRO_ROOK},
                        {Piece.W_BISHOP, Piece.W_PRO_BISHOP}
                }
        };
    }
}
