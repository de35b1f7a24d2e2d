/*
 * Maps a tap point to what lies under it: a board square, a hand piece on the top or bottom stand,
 * or a piece-box piece. Regions are checked in that order, so the first match wins, and None is
 * returned when nothing matches. Each stand is split into equal cells, one per hand entry, running
 * down its height when side stands are used and across its width otherwise.
 */
package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.geometry.Offset

object BoardHitTest {

    /**
     * Hit-test a tap position against board layout, returning the corresponding target.
     */
    fun hitTest(metrics: BoardLayoutMetrics, point: Offset): BoardTapTarget {
        if (metrics.boardInnerRect.contains(point)) {
            // Column and row come from the tap's offset inside the inner board rect, divided by
            // the cell size. For example, left 10, squareSize 40 and x 95 give 85/40 = 2.125,
            // which truncates to column 2.
            val col = ((point.x - metrics.boardInnerRect.left) / metrics.squareSize).toInt()
            val row = ((point.y - metrics.boardInnerRect.top) / metrics.squareHeight).toInt()
            // An index outside 0..8 is not returned as a square; the tap falls through to the
            // stand checks instead.
            if (col in 0..8 && row in 0..8) {
                return BoardTapTarget.SquareTap(metrics.displayToSquare(col, row))
            }
        }

        // Top stand (white pieces in NORMAL orientation, black pieces otherwise)
        if (metrics.topStandRect.contains(point)) {
            val handIndex: Int
            if (metrics.useSideStands) {
                val cellHeight = (metrics.topStandRect.bottom - metrics.topStandRect.top) / topStandHands.size
                // For example, a 280-high stand with 7 hands gives cellHeight 40, so a tap 100
                // below the top selects index 2.
                handIndex = ((point.y - metrics.topStandRect.top) / cellHeight).toInt()
            } else {
                val cellWidth = (metrics.topStandRect.right - metrics.topStandRect.left) / topStandHands.size
                handIndex = ((point.x - metrics.topStandRect.left) / cellWidth).toInt()
            }
            if (handIndex in topStandHands.indices) {
                val hand = topStandHands[handIndex]
                return if (metrics.orientation == BoardOrientation.NORMAL)
                    BoardTapTarget.WhiteStandTap(hand) else BoardTapTarget.BlackStandTap(hand)
            }
        }

        // Bottom stand (black pieces in NORMAL orientation, white pieces otherwise)
        if (metrics.bottomStandRect.contains(point)) {
            val handIndex: Int
            if (metrics.useSideStands) {
                val cellHeight = (metrics.bottomStandRect.bottom - metrics.bottomStandRect.top) / bottomStandHands.size
                handIndex = ((point.y - metrics.bottomStandRect.top) / cellHeight).toInt()
            } else {
                val cellWidth = (metrics.bottomStandRect.right - metrics.bottomStandRect.left) / bottomStandHands.size
                handIndex = ((point.x - metrics.bottomStandRect.left) / cellWidth).toInt()
            }
            if (handIndex in bottomStandHands.indices) {
                val hand = bottomStandHands[handIndex]
                return if (metrics.orientation == BoardOrientation.NORMAL)
                    BoardTapTarget.BlackStandTap(hand) else BoardTapTarget.WhiteStandTap(hand)
            }
        }

        // Piece box, when present
        val pbRect = metrics.pieceBoxRect
        if (pbRect != null && pbRect.contains(point)) {
            // The piece box is always split by rows: a 400-high box over 8 pieces gives rowHeight
            // 50, so an offset of 120 picks row 2, B_BISHOP.
            val rowHeight = (pbRect.bottom - pbRect.top) / PieceBoxPieces.size
            val rowIndex = ((point.y - pbRect.top) / rowHeight).toInt()
            if (rowIndex in PieceBoxPieces.indices) {
                return BoardTapTarget.PieceBoxTap(PieceBoxPieces[rowIndex])
            }
        }

        // This is reached for a point outside every region or with an out-of-range cell index.
        return BoardTapTarget.None
    }
}
