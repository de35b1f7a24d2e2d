/*
 * Runs a shogi board editor: it holds a mutable Position plus a PiecesBox pool of spare pieces,
 * and turns press, tap, double-tap and drag gestures into edits of them. Selection is a two-step
 * state machine: one gesture picks a source (a board square, a side's hand, or the piece box) and
 * a later gesture places that piece, with selectedSource and justPickedInPress carrying the state
 * between calls. Each edit ends with refresh(), which publishes a new BoardEditUiState built from
 * the position, orientation and box counts. Screens call initializeIfNeeded first; before that the
 * state shows the freshly constructed Position.
 */
package com.zalrezo.sdroid2.ui.boardedit

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.zalrezo.sdroid2.domain.game.Board
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.PiecesBox
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.ui.board.BoardOrientation
import com.zalrezo.sdroid2.ui.board.BoardTapTarget
import com.zalrezo.sdroid2.ui.board.PieceBoxEntry
import com.zalrezo.sdroid2.ui.board.SelectedBoardCell
import com.zalrezo.sdroid2.ui.board.SelectedHandPiece
import com.zalrezo.sdroid2.ui.board.bottomColor
import com.zalrezo.sdroid2.ui.board.ShogiBoardUiState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BoardEditViewModel(application: Application) : AndroidViewModel(application) {
    private var initialized = false
    /**
     * True only while the press that just ran selected a source, so the tap that ends that same
     * press keeps the selection instead of cancelling it.
     */
    private var justPickedInPress = false
    /**
     * Null means nothing is selected, so the next press picks a source rather than placing one.
     */
    private var selectedSource: SelectedSource? = null

    private val position = Position()
    private val pieceBox = PiecesBox()
    private var boardOrientation = BoardOrientation.NORMAL

    /**
     * Declared after position, pieceBox and boardOrientation on purpose: buildBoardState reads
     * those fields during construction, and moving this property above them would make it read
     * fields that are not yet set.
     */
    private val _uiState = MutableStateFlow(
        BoardEditUiState(
            board = buildBoardState(),
            side = position.side,
        ),
    )
    val uiState: StateFlow<BoardEditUiState> = _uiState.asStateFlow()

    /**
     * Acts only on the first call; later calls are ignored even with a different SFEN. A blank
     * string, or one Sfen.load rejects, falls back to position.initialize(), and the piece box is
     * then rebuilt from whatever position resulted.
     */
    fun initializeIfNeeded(initialSfen: String) {
        if (initialized) return
        initialized = true
        if (initialSfen.isNotBlank()) {
            runCatching { Sfen.load(position, initialSfen) }
                .onFailure { position.initialize() }
        } else {
            position.initialize()
        }
        pieceBox.setWith(position)
        refresh()
    }

    /**
     * With nothing selected, a press only picks; with a selection, the press places at once.
     * Because placing clears selectedSource, the tap that follows such a press returns early in
     * onBoardTap.
     */
    fun onBoardPress(target: BoardTapTarget) {
        if (selectedSource == null) {
            pickSource(target)
            justPickedInPress = selectedSource != null
            return
        }
        justPickedInPress = false
        placeSelectedTo(target)
    }

    /**
     * Example: a press on a pawn at 7g selects it and sets the flag, so the tap ending that press
     * on 7g only clears the flag. A later press-and-tap on 7g then deselects, while a tap
     * elsewhere places the pawn there.
     */
    fun onBoardTap(target: BoardTapTarget) {
        val source = selectedSource ?: return
        if (isSameLocation(source, target) && justPickedInPress) {
            justPickedInPress = false
            return
        }

        justPickedInPress = false
        if (isSameLocation(source, target)) {
            selectedSource = null
            refresh()
            return
        }

        placeSelectedTo(target)
    }

    /**
     * Acts only on an occupied square. The next piece in the cycle still goes through forced
     * promotion, so a toggle that would leave an illegal unpromoted piece can come back equal to
     * the current one and change nothing.
     */
    fun onBoardDoubleTap(target: BoardTapTarget) {
        val square = (target as? BoardTapTarget.SquareTap)?.square ?: return
        val current = position.board.get(square)
        if (!current.isOk()) return
        val toggled = applyForcePromotionIfNeeded(nextDoubleTapPiece(current), square)
        if (toggled == current) return
        // initializeState follows every board change here and in placeSelectedTo; stale selection
        // is dropped because the square's piece has changed.
        position.setPiece(square, toggled)
        position.initializeState()
        selectedSource = null
        refresh()
    }

    /**
     * Cycle order: an unpromoted piece gains the promotion flag, a promoted one becomes a piece of
     * its rawType for the other colour, and gold simply switches colour. Example: black pawn, then
     * black promoted pawn, then white pawn, then white promoted pawn, then black pawn.
     */
    private fun nextDoubleTapPiece(current: Piece): Piece {
        val type = current.rawType()
        if (type == PieceType.NO_PIECE_TYPE) return current

        // A king switches colour only when the opposite colour has no king on the board, so the
        // board never gets two kings of one colour this way.
        if (type == PieceType.KING) {
            val opponentColor = current.colorOf().opp()
            val sideHasKing = Square.values.any { sq ->
                val piece = position.board.get(sq)
                piece.isOk() &&
                    piece.rawType() == PieceType.KING &&
                    piece.colorOf() == opponentColor
            }
            return if (sideHasKing) current else current.opp()
        }

        if (type == PieceType.GOLD) return current.opp()

        val color = current.colorOf()
        if (current.isPromoted()) {
            return Piece.makePiece(current.rawType(), color.opp())
        }
        return current.or(Piece.PROMOTION_FLAG)
    }

    /**
     * Any pending click selection is discarded before the drag is replayed as pick-then-place; a
     * drag starting on an empty square or empty hand stops after pickSource.
     */
    fun onBoardDragDrop(from: BoardTapTarget, to: BoardTapTarget) {
        if (from == BoardTapTarget.None || to == BoardTapTarget.None) return

        justPickedInPress = false
        selectedSource = null

        pickSource(from)
        if (selectedSource == null) return

        placeSelectedTo(to)
    }

    fun flipBoard() {
        boardOrientation = when (boardOrientation) {
            BoardOrientation.NORMAL -> BoardOrientation.REVERSED
            BoardOrientation.REVERSED -> BoardOrientation.NORMAL
        }
        refresh()
    }

    /**
     * Resets to the standard start and rebuilds the spare-piece pool to match it.
     */
    fun resetHirate() {
        position.initialize()
        pieceBox.setWith(position)
        selectedSource = null
        refresh()
    }

    /**
     * If the constant SFEN fails to load, initMatePosition supplies the position instead; either
     * way the box is rebuilt from the result.
     */
    fun setTsumeShogi() {
        runCatching { Sfen.load(position, TSUME_INITIAL_SFEN) }
            .onFailure { position.initMatePosition() }
        pieceBox.setWith(position)
        selectedSource = null
        refresh()
    }

    /**
     * Selection is cleared because its square and colour refer to the position before reversal.
     */
    fun flipPlayers() {
        position.reverse()
        selectedSource = null
        refresh()
    }

    /**
     * Only the side to move changes, so any current selection is kept.
     */
    fun changeTurn() {
        position.side = position.side.opp()
        refresh()
    }

    fun getCurrentSfen(): String {
        return Sfen.toString(position, 1)
    }

    // ============== internal state machine ==============

    private fun pickSource(target: BoardTapTarget) {
        // A source is selected only if something is there: an occupied square, a hand count above
        // zero, or a box count above zero for the tapped type. Otherwise the selection becomes
        // null, and the refresh below clears any highlight.
        selectedSource = when (target) {
            is BoardTapTarget.SquareTap -> {
                val piece = position.board.get(target.square)
                if (piece.isOk()) SelectedSource.Board(target.square, piece) else null
            }

            is BoardTapTarget.BlackStandTap -> {
                if (position.getHand(Color.BLACK, target.hand) > 0) {
                    SelectedSource.Hand(Color.BLACK, target.hand)
                } else {
                    null
                }
            }

            is BoardTapTarget.WhiteStandTap -> {
                if (position.getHand(Color.WHITE, target.hand) > 0) {
                    SelectedSource.Hand(Color.WHITE, target.hand)
                } else {
                    null
                }
            }

            is BoardTapTarget.PieceBoxTap -> {
                // Box pieces are re-coloured before selection, so the piece placed from the box
                // takes its colour from the current orientation or king inference, not from the
                // tapped entry.
                val normalized = pieceWithBottomColor(target.piece)
                if (pieceBox.get(normalized.rawType()) > 0) {
                    SelectedSource.PieceBox(normalized)
                } else {
                    null
                }
            }

            BoardTapTarget.None -> null
        }
        refresh()
    }

    /**
     * The order matters: every rejection check runs before anything is removed from the source,
     * and removal runs before placement, so a rejected move leaves counts and squares unchanged.
     */
    private fun placeSelectedTo(target: BoardTapTarget) {
        val source = selectedSource ?: return

        if (isSameLocation(source, target)) {
            selectedSource = null
            refresh()
            return
        }

        if (target == BoardTapTarget.None) {
            selectedSource = null
            refresh()
            return
        }

        val movingPiece = when (source) {
            is SelectedSource.Board -> source.piece
            is SelectedSource.Hand -> Piece.makePiece(source.hand.toPieceType(), source.color)
            is SelectedSource.PieceBox -> source.piece
        }

        // A square holding a king accepts only a piece equal to that king, so kings cannot be
        // overwritten or sent to a hand as captures.
        if (target is BoardTapTarget.SquareTap) {
            val occupied = position.board.get(target.square)
            if (occupied.isOk() &&
                occupied.rawType() == PieceType.KING &&
                occupied != movingPiece
            ) {
                selectedSource = null
                refresh()
                return
            }
        }

        // Kings may go only to a square or back to the box, never onto a hand.
        if (movingPiece.rawType() == PieceType.KING &&
            target !is BoardTapTarget.SquareTap &&
            target !is BoardTapTarget.PieceBoxTap
        ) {
            selectedSource = null
            refresh()
            return
        }

        when (source) {
            is SelectedSource.Board -> {
                position.setPiece(source.square, Piece.NO_PIECE)
            }

            is SelectedSource.Hand -> {
                // Counts are checked again because the position may have changed since the piece
                // was picked.
                val current = position.getHand(source.color, source.hand)
                if (current <= 0) {
                    selectedSource = null
                    refresh()
                    return
                }
                position.setHand(source.color, source.hand, current - 1)
            }

            is SelectedSource.PieceBox -> {
                val type = source.piece.rawType()
                val currentCount = pieceBox.get(type)
                if (currentCount <= 0) {
                    selectedSource = null
                    refresh()
                    return
                }
                pieceBox.set(type, currentCount - 1)
            }
        }

        when (target) {
            is BoardTapTarget.SquareTap -> placeToBoard(movingPiece, target.square)
            is BoardTapTarget.BlackStandTap -> placeToStand(movingPiece, Color.BLACK, target.hand)
            is BoardTapTarget.WhiteStandTap -> placeToStand(movingPiece, Color.WHITE, target.hand)
            is BoardTapTarget.PieceBoxTap -> placeToPieceStand(movingPiece)
            BoardTapTarget.None -> placeToPieceStand(movingPiece)
        }

        position.initializeState()
        selectedSource = null
        refresh()
    }

    /**
     * Returns the piece to the box by rawType, so colour is dropped when a piece goes back to the
     * pool.
     */
    private fun placeToPieceStand(movingPiece: Piece) {
        val type = movingPiece.rawType()
        pieceBox.set(type, pieceBox.get(type) + 1)
    }

    /**
     * A piece that is overwritten goes to the hand of the moving piece's colour, like a capture;
     * types with no hand form are dropped.
     */
    private fun placeToBoard(movingPiece: Piece, square: Square) {
        val displaced = position.board.get(square)
        if (displaced.isOk()) {
            addPieceToEditPool(displaced.rawType(), movingPiece.colorOf())
        }

        val piece = applyForcePromotionIfNeeded(movingPiece, square)
        position.setPiece(square, piece)
    }

    /**
     * The hand slot comes from the moving piece's own type, so a rook dropped on any slot of a
     * stand adds one rook to that colour.
     */
    private fun placeToStand(movingPiece: Piece, standColor: Color, hand: PieceHand) {
        val pieceHand = movingPiece.rawType().toHand()
        if (pieceHand == PieceHand.NONE) return
        val current = position.getHand(standColor, pieceHand)
        position.setHand(standColor, pieceHand, current + 1)
    }

    private fun addPieceToEditPool(pieceType: PieceType, ownerColor: Color) {
        val hand = pieceType.toHand()
        if (hand == PieceHand.NONE) return
        val current = position.getHand(ownerColor, hand)
        position.setHand(ownerColor, hand, current + 1)
    }

    /**
     * Promoted pieces, gold and king are returned unchanged. Example: a black knight placed on
     * rank 2 comes back with the promotion flag, while a white knight needs rank 8 or 9 and a
     * white pawn or lance needs rank 9.
     */
    private fun applyForcePromotionIfNeeded(piece: Piece, to: Square): Piece {
        val type = piece.rawType()
        if (piece.isPromoted() || type == PieceType.GOLD || type == PieceType.KING) return piece

        val rank = to.rank
        val color = piece.colorOf()
        val mustPromote = when (type) {
            PieceType.PAWN, PieceType.LANCE -> {
                if (color == Color.BLACK) rank == Board.Rank.rank1.index else rank == Board.Rank.rank9.index
            }

            PieceType.KNIGHT -> {
                if (color == Color.BLACK) rank <= Board.Rank.rank2.index else rank >= Board.Rank.rank8.index
            }

            else -> false
        }
        return if (mustPromote) piece.or(Piece.PROMOTION_FLAG) else piece
    }

    /**
     * Kings fill the missing side first: with only a white king on the board the box king becomes
     * black, with only a black one it becomes white, and with zero or two kings the bottom colour
     * is used. Every other type always takes the bottom colour.
     */
    private fun pieceWithBottomColor(basePiece: Piece): Piece {
        val type = basePiece.rawType()
        if (type == PieceType.KING) {
            val hasBlackKing = Square.values.any { sq ->
                val p = position.board.get(sq)
                p.isOk() && p.rawType() == PieceType.KING && p.colorOf() == Color.BLACK
            }
            val hasWhiteKing = Square.values.any { sq ->
                val p = position.board.get(sq)
                p.isOk() && p.rawType() == PieceType.KING && p.colorOf() == Color.WHITE
            }
            val inferredColor = when {
                !hasBlackKing && hasWhiteKing -> Color.BLACK
                hasBlackKing && !hasWhiteKing -> Color.WHITE
                else -> bottomColor(boardOrientation)
            }
            return Piece.makePiece(PieceType.KING, inferredColor)
        }
        return Piece.makePiece(type, bottomColor(boardOrientation))
    }

    /**
     * Piece-box matches compare rawType only, so tapping the same box slot again counts as the
     * same location whatever colour the entry shows.
     */
    private fun isSameLocation(source: SelectedSource, target: BoardTapTarget): Boolean {
        return when (source) {
            is SelectedSource.Board -> target is BoardTapTarget.SquareTap && target.square == source.square
            is SelectedSource.Hand -> {
                when (target) {
                    is BoardTapTarget.BlackStandTap -> {
                        source.color == Color.BLACK && source.hand == target.hand
                    }

                    is BoardTapTarget.WhiteStandTap -> {
                        source.color == Color.WHITE && source.hand == target.hand
                    }

                    else -> false
                }
            }

            is SelectedSource.PieceBox -> {
                target is BoardTapTarget.PieceBoxTap &&
                    target.piece.rawType() == source.piece.rawType()
            }
        }
    }

    /**
     * The list order sets the slot indices, which pieceBoxSlotIndexForPiece must mirror (king 0
     * through pawn 7) for the highlight to land on the right slot.
     */
    private fun pieceBoxEntries(): List<PieceBoxEntry> {
        val color = bottomColor(boardOrientation)
        return listOf(
            PieceType.KING,
            PieceType.ROOK,
            PieceType.BISHOP,
            PieceType.GOLD,
            PieceType.SILVER,
            PieceType.KNIGHT,
            PieceType.LANCE,
            PieceType.PAWN,
        ).map { pieceType ->
            PieceBoxEntry(
                piece = Piece.makePiece(pieceType, color),
                count = pieceBox.get(pieceType),
            )
        }
    }

    /**
     * The UI receives a new Position constructed from the live one rather than the live object.
     */
    private fun buildBoardState(): ShogiBoardUiState {
        val selected = selectedSource
        val selectedBoardCell = (selected as? SelectedSource.Board)?.let {
            SelectedBoardCell(square = it.square)
        }
        val selectedHandPiece = (selected as? SelectedSource.Hand)?.let {
            SelectedHandPiece(color = it.color, hand = it.hand)
        }
        val selectedPieceBoxSlotIndex = (selected as? SelectedSource.PieceBox)?.let {
            pieceBoxSlotIndexForPiece(it.piece)
        }

        return ShogiBoardUiState(
            position = Position(position),
            selectedCell = selectedBoardCell,
            selectedHand = selectedHandPiece,
            orientation = boardOrientation,
            showCoordinates = true,
            isEditMode = true,
            pieceBox = pieceBoxEntries(),
            selectedPieceBoxSlot = selectedPieceBoxSlotIndex,
        )
    }

    private fun refresh() {
        _uiState.value = BoardEditUiState(
            board = buildBoardState(),
            side = position.side,
        )
    }

    /**
     * Must match the order in pieceBoxEntries; any other type gives -1.
     */
    private fun pieceBoxSlotIndexForPiece(piece: Piece): Int {
        return when (piece.rawType()) {
            PieceType.PAWN -> 7
            PieceType.LANCE -> 6
            PieceType.KNIGHT -> 5
            PieceType.KING -> 0
            PieceType.ROOK -> 1
            PieceType.BISHOP -> 2
            PieceType.GOLD -> 3
            PieceType.SILVER -> 4
            else -> -1
        }
    }

    /**
     * Board keeps the picked piece so a drop can compare it with a king on the target; Hand stores
     * only colour and slot, so the piece is rebuilt at placement time.
     */
    private sealed interface SelectedSource {
        data class Board(val square: Square, val piece: Piece) : SelectedSource
        data class Hand(val color: Color, val hand: PieceHand) : SelectedSource
        data class PieceBox(val piece: Piece) : SelectedSource
    }

    private companion object {
        /**
         * Loaded by setTsumeShogi as the tsume starting position.
         */
        const val TSUME_INITIAL_SFEN = "sfen 4k4/9/9/9/9/9/9/9/9 b 2r2b4g4s4n4l18p 1"
    }
}
