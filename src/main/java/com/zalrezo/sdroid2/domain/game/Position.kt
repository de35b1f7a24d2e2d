/*
 * Holds a shogi position as an 81-entry board array, per-colour hand counts, cached king squares,
 * side to move, move number, last move and a Zobrist key. doMove and undoMove update board, hands,
 * king squares and key together, step by step, so the key stays in step without a full rescan.
 * Direct edits (set, putPiece, setHand, boardClear, the flips) change only the arrays, so callers
 * must follow them with initializeState or initialize to rebuild king squares and key. Equality
 * compares board, hands and optionally side, while hashCode uses the key. Handicap layouts are
 * SFEN strings loaded through Sfen.load, and decision matches the current SFEN back against them.
 */
package com.zalrezo.sdroid2.domain.game

class Position {
    private val _board: Array<Piece>
    /**
     * Indexed as [color.ordinal][hand.ordinal], and each entry is the count of that piece kind
     * held.
     */
    private val _hands = Array(Color.NUMBER_OF_COLOR) { IntArray(PieceHand.NUMBER_OF_PIECE_HAND) }
    /**
     * Holds Square.Error until initializeState, resetBoard or a copy sets a real square, and only
     * doMove, undoMove and those calls keep it current.
     */
    private var _blackKingPos = Square.Error.index
    private var _whiteKingPos = Square.Error.index
    private var _zobristKey: Long = 0
    private var _lastMove = Move()
    var side: Color
    /**
     * Incremented by doMove and decremented by undoMove, and never reset by resetBoard.
     */
    var number: Int

    val blackKingPos: Int get() = _blackKingPos
    val whiteKingPos: Int get() = _whiteKingPos
    val zobristKey: Long get() = _zobristKey
    val lastMove: Move get() = _lastMove

    /**
     * Wraps the live board array on each access rather than a copy held by this class.
     */
    val board: PieceList
        get() = PieceList(_board)

    override fun hashCode(): Int = _zobristKey.hashCode()

    override fun equals(other: Any?): Boolean {
        return if (other !is Position) {
            false
        } else {
            equals(other, false)
        }
    }

    /**
     * Move number and last move are never compared, so two positions reached at different points
     * of a game can be equal.
     */
    fun equals(pos: Position, ignoreSide: Boolean = false): Boolean {
        for (i in 0 until Square.NUMBER_OF_SQUARE) {
            if (_board[i] != pos._board[i]) {
                return false
            }
        }
        // Any difference in either colour's hand counts makes the positions unequal before side is
        // considered.
        return if (!_hands[Color.BLACK.ordinal].contentEquals(pos._hands[Color.BLACK.ordinal]) ||
            !_hands[Color.WHITE.ordinal].contentEquals(pos._hands[Color.WHITE.ordinal])
        ) {
            false
        } else ignoreSide || side == pos.side
    }

    constructor() {
        _board = Array(Square.NUMBER_OF_SQUARE) { Piece.NO_PIECE }
        side = Color.BLACK
        number = 0
        initialize()
    }

    constructor(pos: Position) {
        // Board and each hand row get their own arrays, so moves on the copy leave the source
        // untouched.
        _board = pos._board.copyOf()
        side = pos.side
        for (i in _hands.indices) _hands[i] = pos._hands[i].copyOf()
        _blackKingPos = pos._blackKingPos
        _whiteKingPos = pos._whiteKingPos
        _zobristKey = pos._zobristKey
        number = pos.number
        _lastMove = Move(pos._lastMove)
    }

    constructor(handicap: Handicap) {
        _board = Array(Square.NUMBER_OF_SQUARE) { Piece.NO_PIECE }
        side = Color.BLACK
        number = 0
        // Handicaps missing from the map, such as OTHER, load nothing: the board stays empty, the
        // kings stay at Square.Error and the key is not computed.
        HANDICAP_SFEN_MAP[handicap]?.let { sfen -> Sfen.load(this, sfen) }
    }

    fun getHand(color: Color, hand: PieceHand): Int = _hands[color.ordinal][hand.ordinal]
    fun setHand(color: Color, hand: PieceHand, num: Int) { _hands[color.ordinal][hand.ordinal] = num }

    operator fun get(index: Int): Piece = _board[index]
    operator fun set(index: Int, piece: Piece) { _board[index] = piece }

    /**
     * resetBoard sets up the even layout and king squares but not the key, so initializeKey must
     * follow it.
     */
    fun initialize() {
        resetBoard()
        initializeKey()
    }

    fun initializeState() {
        _blackKingPos = searchPiece(Piece.B_KING)
        _whiteKingPos = searchPiece(Piece.W_KING)
        initializeKey()
    }

    private fun initializeKey() {
        // Built from scratch: each occupied square is added, then each nonzero hand count is
        // raised from 0 to its value, and the turn is added only when white is to move.
        var key = Zobrist.defaultHandHash()
        for (i in 0 until Square.NUMBER_OF_SQUARE) {
            val piece = _board[i]
            if (piece != Piece.NO_PIECE) {
                key = Zobrist.updateBoard(key, piece, Square.sq(i))
            }
        }
        for (c in Color.entries) {
            if (c != Color.NO_COLOR) {
                for (h in PieceHand.entries) {
                    if (h != PieceHand.NONE) {
                        val num = _hands[c.ordinal][h.ordinal]
                        if (num != 0) {
                            key = Zobrist.updateHand(key, c, h, 0, num)
                        }
                    }
                }
            }
        }
        _zobristKey = if (side == Color.WHITE) Zobrist.updateTurn(key) else key
    }

    fun boardClear() {
        _board.fill(Piece.NO_PIECE)
        _hands[Color.BLACK.ordinal].fill(0)
        _hands[Color.WHITE.ordinal].fill(0)
    }

    /**
     * Same as reverse: a half-turn of the board with colours swapped, not a mirror.
     */
    fun flipVertical() = reverse()

    fun reverse() {
        // Reverse hands (swap black and white hands)
        for (h in 0 until PieceHand.NUMBER_OF_PIECE_HAND) {
            val temp = _hands[Color.BLACK.ordinal][h]
            _hands[Color.BLACK.ordinal][h] = _hands[Color.WHITE.ordinal][h]
            _hands[Color.WHITE.ordinal][h] = temp
        }
        // Reverse board; the centre square is included so its piece changes side too
        var left = 0
        // Square i pairs with 80 - i, so 0 swaps with 80, and at left = 40 both sides name the
        // centre square.
        var right = 80
        while (left < 41) {
            val tempPiece = _board[left]
            _board[left] = _board[right].opp()
            _board[right] = tempPiece.opp()
            left++
            right--
        }
        // The stored last move is changed in place, and side is not changed here, so only pieces
        // and hands swap owners.
        _lastMove.opp()
        initializeState()
    }

    /**
     * For each i, rows j and 8 - j swap. With i = 0, j = 0 the swap is 0 with 72, and the line
     * with j = 4 stays put. Hands and piece colours are unchanged.
     */
    fun flipHorizontal() {
        for (i in 0 until 9) {
            for (j in 0 until 4) {
                val p0 = j * 9 + i
                val p1 = (8 - j) * 9 + i
                val temp = _board[p0]
                _board[p0] = _board[p1]
                _board[p1] = temp
            }
        }
        initializeState()
    }

    fun decision(): Handicap {
        // Move number 1 is used because every table entry ends in " 1". Side and hands still
        // count: even games are "b" and handicaps "w", both with "-" hands.
        val sfen = Sfen.toString(this, 1)
        for ((handicap, sfenStr) in HANDICAP_SFEN_MAP) {
            if (sfenStr == sfen) return handicap
        }
        return Handicap.OTHER
    }

    fun getPiece(sq: Square): Piece = _board[sq.index]
    /**
     * setPiece and putPiece touch neither the key nor the king squares.
     */
    fun setPiece(sq: Square, piece: Piece) { _board[sq.index] = piece }
    fun putPiece(index: Int, piece: Piece) { _board[index] = piece }
    fun removePiece(index: Int) {
        // Fails via error (IllegalStateException) when the square is already empty.
        if (_board[index] == Piece.NO_PIECE) error("Remove: piece must exist at index $index")
        _board[index] = Piece.NO_PIECE
    }
    fun searchPiece(piece: Piece): Int = _board.indexOfFirst { it == piece }.let {
        // Returns the first match only, or Square.Error if the piece is absent.
        if (it >= 0) it else Square.Error.index
    }

    /**
     * Returns false only for a drop with none of that piece in hand, and in that case nothing has
     * changed. Every other move is applied and returns true.
     */
    fun doMove(move: Move): Boolean {
        // Both squares are checked for every kind of move, so drops and passes still need a from
        // that passes Square.isOk.
        require(move.from.isOk()) { "doMove: from is invalid (${move.from})" }
        require(move.to.isOk()) { "doMove: to is invalid (${move.to})" }
        // A pass skips all board work but still flips side, toggles the turn key, bumps number and
        // records the move.
        require(move.isMove) { "doMove: move is not a move (${move.moveFlag})" }

        if (move.moveFlag != MoveFlag.PASS) {
            if (move.moveFlag == MoveFlag.DROP) {
                // Drop move
                val hand = move.piece.toHand()
                val num = _hands[side.ordinal][hand.ordinal]
                // The hand count is checked before any state changes, so a failed drop leaves the
                // key and arrays intact.
                if (num <= 0) return false
                _hands[side.ordinal][hand.ordinal] = num - 1
                _zobristKey = Zobrist.updateHand(_zobristKey, side, hand, num, num - 1)
                _board[move.to.index] = move.piece
                _zobristKey = Zobrist.updateBoard(_zobristKey, move.piece, move.to)
            } else {
                // Board move
                val resultPiece = if (move.moveFlag.isPromotion) move.piece.or(Piece.PROMOTION_FLAG) else move.piece
                val toPiece = _board[move.to.index]
                // The captured piece is read from the board here rather than from
                // move.capturePiece, and goes into the mover's hand.
                if (toPiece != Piece.NO_PIECE) {
                    _zobristKey = Zobrist.updateBoard(_zobristKey, toPiece, move.to)
                    val hand = toPiece.toHand()
                    val num = _hands[side.ordinal][hand.ordinal]
                    _hands[side.ordinal][hand.ordinal] = num + 1
                    _zobristKey = Zobrist.updateHand(_zobristKey, side, hand, num, num + 1)
                }
                _board[move.from.index] = Piece.NO_PIECE
                _board[move.to.index] = resultPiece
                // Removes the moving piece from its origin and adds the resulting piece on the
                // target, so a promotion changes the key as both a move and a piece change.
                _zobristKey = Zobrist.updateBoard(_zobristKey, move.piece, move.from)
                _zobristKey = Zobrist.updateBoard(_zobristKey, resultPiece, move.to)

                // Only a king's own move changes the cached squares, and a king capture leaves the
                // victim's cached square as it was.
                when (move.piece) {
                    Piece.B_KING -> _blackKingPos = move.to.index
                    Piece.W_KING -> _whiteKingPos = move.to.index
                    else -> {}
                }
            }
        }
        side = side.opp()
        _zobristKey = Zobrist.updateTurn(_zobristKey)
        number++
        _lastMove = Move(move)
        return true
    }

    /**
     * Must be called with the position right after move was made. It rebuilds the target square
     * from move.capturePiece, so the move must carry the captured piece even though doMove never
     * reads it.
     */
    fun undoMove(move: Move, current: Move? = null) {
        require(move.to.isOk()) { "undoMove: to is invalid (${move.to})" }
        require(move.from.isOk()) { "undoMove: from is invalid (${move.from})" }
        require(move.isMove) { "undoMove: move is not a move (${move.moveFlag})" }

        if (move.moveFlag != MoveFlag.PASS) {
            if (move.moveFlag == MoveFlag.DROP) {
                _zobristKey = Zobrist.updateBoard(_zobristKey, move.piece, move.to)
                // side is still the opponent of the mover, so its opposite is the colour that
                // dropped the piece and gets it back.
                val opponentColor = side.opp()
                val hand = move.piece.toHand()
                val num = _hands[opponentColor.ordinal][hand.ordinal]
                _hands[opponentColor.ordinal][hand.ordinal] = num + 1
                _zobristKey = Zobrist.updateHand(_zobristKey, opponentColor, hand, num, num + 1)
                _board[move.to.index] = Piece.NO_PIECE
            } else {
                _board[move.from.index] = move.piece
                _board[move.to.index] = move.capturePiece

                val placedPiece = if (move.moveFlag.isPromotion) move.piece.or(Piece.PROMOTION_FLAG) else move.piece
                // Reverses doMove's two board updates: the placed (maybe promoted) piece leaves
                // to, and the original piece returns to from.
                _zobristKey = Zobrist.updateBoard(_zobristKey, placedPiece, move.to)
                _zobristKey = Zobrist.updateBoard(_zobristKey, move.piece, move.from)

                if (move.capturePiece != Piece.NO_PIECE) {
                    // The captured piece goes back onto the key at to, and one of it leaves the
                    // mover's hand.
                    _zobristKey = Zobrist.updateBoard(_zobristKey, move.capturePiece, move.to)
                    val capturedHand = move.capturePiece.toHand()
                    val capturedOpponentColor = side.opp()
                    val num = _hands[capturedOpponentColor.ordinal][capturedHand.ordinal]
                    _hands[capturedOpponentColor.ordinal][capturedHand.ordinal] = num - 1
                    _zobristKey = Zobrist.updateHand(_zobristKey, capturedOpponentColor, capturedHand, num, num - 1)
                }

                when (move.piece) {
                    Piece.B_KING -> _blackKingPos = move.from.index
                    Piece.W_KING -> _whiteKingPos = move.from.index
                    else -> {}
                }
            }
        }
        side = side.opp()
        _zobristKey = Zobrist.updateTurn(_zobristKey)
        number--
        if (current != null) {
            _lastMove = Move(current)
        }
    }

    /**
     * Capitalised aliases delegate straight to the lower-case methods, with the same behaviour.
     */
    fun DoMove(move: Move): Boolean = doMove(move)
    fun UndoMove(move: Move, current: Move? = null) = undoMove(move, current)
    fun FlipVertical() = flipVertical()
    fun FlipHorizontal() = flipHorizontal()
    fun InitializeSate() = initializeState()

    val boardUpper: PieceList get() = PieceList(_board)

    override fun toString(): String = Sfen.toString(this, number)

    /**
     * Sets side to black and clears hands, but leaves number, lastMove and the key as they are.
     */
    fun resetBoard() {
        side = Color.BLACK
        for (i in 0 until PieceHand.NUMBER_OF_PIECE_HAND) {
            _hands[Color.BLACK.ordinal][i] = 0
            _hands[Color.WHITE.ordinal][i] = 0
        }
        _board.fill(Piece.NO_PIECE)
        _whiteKingPos = Square.sq51.index
        _blackKingPos = Square.sq59.index
        _board[Square.sq91.index] = Piece.W_LANCE
        _board[Square.sq81.index] = Piece.W_KNIGHT
        _board[Square.sq71.index] = Piece.W_SILVER
        _board[Square.sq61.index] = Piece.W_GOLD
        _board[Square.sq51.index] = Piece.W_KING
        _board[Square.sq41.index] = Piece.W_GOLD
        _board[Square.sq31.index] = Piece.W_SILVER
        _board[Square.sq21.index] = Piece.W_KNIGHT
        _board[Square.sq11.index] = Piece.W_LANCE
        _board[Square.sq82.index] = Piece.W_ROOK
        _board[Square.sq22.index] = Piece.W_BISHOP
        for (i in 0..8) {
            _board[Square.makeIndex(Board.File(i), Board.Rank.rank3)] = Piece.W_PAWN
            _board[Square.makeIndex(Board.File(i), Board.Rank.rank7)] = Piece.B_PAWN
        }
        _board[Square.sq28.index] = Piece.B_ROOK
        _board[Square.sq88.index] = Piece.B_BISHOP
        _board[Square.sq99.index] = Piece.B_LANCE
        _board[Square.sq89.index] = Piece.B_KNIGHT
        _board[Square.sq79.index] = Piece.B_SILVER
        _board[Square.sq69.index] = Piece.B_GOLD
        _board[Square.sq59.index] = Piece.B_KING
        _board[Square.sq49.index] = Piece.B_GOLD
        _board[Square.sq39.index] = Piece.B_SILVER
        _board[Square.sq29.index] = Piece.B_KNIGHT
        _board[Square.sq19.index] = Piece.B_LANCE
    }

    /**
     * Only the white king stands on the board, on sq15, and white's hand holds every other piece:
     * 18 pawns, 4 each of lance, knight, silver and gold, and 2 bishops and 2 rooks. With no black
     * king, blackKingPos becomes Square.Error.
     */
    fun initMatePosition() {
        side = Color.BLACK
        for (i in 0 until PieceHand.NUMBER_OF_PIECE_HAND) {
            _hands[Color.BLACK.ordinal][i] = 0
            _hands[Color.WHITE.ordinal][i] = 0
        }
        _board.fill(Piece.NO_PIECE)
        _board[Square.sq15.index] = Piece.W_KING
        _hands[Color.WHITE.ordinal][PieceHand.PAWN.ordinal] = 18
        _hands[Color.WHITE.ordinal][PieceHand.LANCE.ordinal] = 4
        _hands[Color.WHITE.ordinal][PieceHand.KNIGHT.ordinal] = 4
        _hands[Color.WHITE.ordinal][PieceHand.SILVER.ordinal] = 4
        _hands[Color.WHITE.ordinal][PieceHand.GOLD.ordinal] = 4
        _hands[Color.WHITE.ordinal][PieceHand.BISHOP.ordinal] = 2
        _hands[Color.WHITE.ordinal][PieceHand.ROOK.ordinal] = 2
        initializeState()
    }

    companion object {
        /**
         * Keys are matched by exact string in decision, so any change to an entry's spacing or
         * fields stops that handicap from being recognised. Only HIRATE has black to move. The
         * others remove pieces from the lowercase side and give white the first move.
         */
        val HANDICAP_SFEN_MAP: Map<Handicap, String> = mapOf(
            Handicap.HIRATE to "lnsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL b - 1",
            Handicap.KYO to "lnsgkgsn1/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.RIGHT_KYO to "1nsgkgsnl/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.KAKU to "lnsgkgsnl/1r7/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.HISYA to "lnsgkgsnl/7b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.HIKYO to "lnsgkgsn1/7b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H2 to "lnsgkgsnl/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H3 to "1nsgkgsnl/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H4 to "1nsgkgsn1/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H5 to "2sgkgsn1/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.LEFT5 to "1nsgkgs2/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H6 to "2sgkgs2/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H8 to "3gkg3/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1",
            Handicap.H10 to "4k4/9/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1"
        )
    }
}
