package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Position

/**
 * Built from a position alone, the board shows normal orientation with coordinates and last-move
 * highlight, and no arrows, animation or selection, outside edit mode. Equality compares every
 * field, and the lists by content.
 */
data class ShogiBoardUiState(
    /** Current position rendered by the board. */
    val position: Position,
    /** Selected board cell, if any. */
    val selectedCell: SelectedBoardCell? = null,
    /** Selected hand piece, if any. */
    val selectedHand: SelectedHandPiece? = null,
    /** Which side appears at the bottom of the board. */
    val orientation: BoardOrientation = BoardOrientation.NORMAL,
    /** Whether coordinate labels are rendered around the board. */
    val showCoordinates: Boolean = true,
    /** Whether the last move is highlighted in the board layer. */
    val highlightLastMove: Boolean = true,
    /** Next-move arrows. */
    val nextMoveArrows: List<BoardArrow> = emptyList(),
    /** Hint arrows. */
    val hintArrows: List<BoardArrow> = emptyList(),
    /** Optional move animation payload. */
    val moveAnimation: BoardMoveAnimation? = null,
    /** Whether edit mode is currently active. */
    val isEditMode: Boolean = false,
    /** Piece-box entries. */
    val pieceBox: List<PieceBoxEntry> = emptyList(),
    /** Selected piece-box slot index, if any. */
    val selectedPieceBoxSlot: Int? = null,
)
