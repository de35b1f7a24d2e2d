/*
 * Computes pixel rectangles for the board, its two captured-piece stands and, in edit mode, a
 * setup piece box, all scaled to fit a canvas. `calculate` picks one square width from the canvas
 * size and stacks the regions in one of two arrangements: stands above and below the board, or
 * stands to its sides. The returned instance then converts board squares to rectangles, flipping
 * them by `orientation`, and places pieces and stand or box slots inside those rectangles.
 * `aspectRatio` uses the same width and height weights as `calculate`, so a canvas sized with it
 * fills both dimensions exactly.
 */
package com.zalrezo.sdroid2.ui.board

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.zalrezo.sdroid2.domain.game.Square

/**
 * Calculated board layout metrics for a given canvas size.
 */
data class BoardLayoutMetrics(
    val canvasSize: Size,
    val orientation: BoardOrientation,
    val showCoordinates: Boolean,
    val useSideStands: Boolean,
    val topStandRect: Rect,
    val bottomStandRect: Rect,
    val boardOuterRect: Rect,
    val boardInnerRect: Rect,
    val pieceBoxRect: Rect?,
    val squareSize: Float,
    val squareHeight: Float,
    val pieceScale: Float
) {
    /**
     * Flips one axis by orientation: NORMAL mirrors the file (file 2, rank 3 shows at display
     * column 6, row 3), and the other orientation mirrors the rank. Since 8 - (8 - x) = x,
     * `displayToSquare` undoes this exactly.
     */
    fun squareToDisplay(square: Square): Square {
        val file = square.file
        val rank = square.rank
        return if (orientation == BoardOrientation.NORMAL) {
            Square(8 - file, rank)
        } else {
            Square(file, 8 - rank)
        }
    }

    /**
     * Inverse of `squareToDisplay`, used to turn a display column and row, such as a touched cell,
     * back into a board square.
     */
    fun displayToSquare(displayFile: Int, displayRank: Int): Square {
        return if (orientation == BoardOrientation.NORMAL) {
            Square(8 - displayFile, displayRank)
        } else {
            Square(displayFile, 8 - displayRank)
        }
    }

    /**
     * The inner rect is nine squares wide and nine square heights tall, so display indices 0..8
     * tile it exactly. For example, display column 6 starts 6 * squareSize right of the inner left
     * edge.
     */
    fun squareRect(square: Square): Rect {
        val displaySquare = squareToDisplay(square)
        val displayFile = displaySquare.file
        val displayRank = displaySquare.rank
        val left = boardInnerRect.left + displayFile * squareSize
        val top = boardInnerRect.top + displayRank * squareHeight
        return Rect(left, top, left + squareSize, top + squareHeight)
    }

    /**
     * Fits an image of fixed aspect ratio into the square shrunk by `pieceScale`, then centers it
     * in the full square. For a 100 x 106.45 square, the available area is 99 x 105.39, a ratio of
     * about 0.94. That ratio is wider than the piece, so height limits the piece to about 91.5 x
     * 105.39.
     */
    fun pieceRect(squareRect: Rect): Rect {
        val availableWidth = (squareRect.right - squareRect.left) * pieceScale
        val availableHeight = (squareRect.bottom - squareRect.top) * pieceScale
        // Width / height of a piece image.
        val pieceAspectRatio = 0.8684211f
        val availableAspectRatio = availableWidth / availableHeight
        val pieceWidth: Float
        val pieceHeight: Float
        // A wider area than the piece ratio means height is the limit and width is derived;
        // otherwise width limits and height is derived.
        if (availableAspectRatio > pieceAspectRatio) {
            pieceHeight = availableHeight
            pieceWidth = pieceHeight * pieceAspectRatio
        } else {
            pieceWidth = availableWidth
            pieceHeight = pieceWidth / pieceAspectRatio
        }
        val left = squareRect.left + ((squareRect.right - squareRect.left) - pieceWidth) / 2f
        val top = squareRect.top + ((squareRect.bottom - squareRect.top) - pieceHeight) / 2f
        return Rect(left, top, left + pieceWidth, top + pieceHeight)
    }

    /**
     * Rect for a slot in the captured-piece stand.
     *
     * Each stand is split into seven slots, stacked vertically for side stands
     * and laid out horizontally otherwise.
     */
    fun standSlotRect(topStand: Boolean, slotIndex: Int): Rect {
        val standRect = if (topStand) topStandRect else bottomStandRect

        // `slotIndex` is not clamped, so only 0..6 lands inside the stand; larger values fall past
        // its end.
        return if (useSideStands) {
            val slotHeight = (standRect.bottom - standRect.top) / 7f
            val top = standRect.top + slotIndex * slotHeight
            Rect(
                left = standRect.left,
                top = top,
                right = standRect.right,
                bottom = top + slotHeight
            )
        } else {
            val slotWidth = (standRect.right - standRect.left) / 7f
            val left = standRect.left + slotIndex * slotWidth
            Rect(
                left = left,
                top = standRect.top,
                right = left + slotWidth,
                bottom = standRect.bottom
            )
        }
    }

    /**
     * Returns Rect.Zero when there is no piece box, which happens whenever `calculate` ran without
     * edit mode. The box holds eight equal rows, and only indices 0..7 stay inside it.
     */
    fun pieceBoxSlotRect(slotIndex: Int): Rect {
        val boxRect = pieceBoxRect ?: return Rect.Zero
        val rowHeight = (boxRect.bottom - boxRect.top) / 8f
        val top = boxRect.top + slotIndex * rowHeight
        return Rect(
            left = boxRect.left,
            top = top,
            right = boxRect.right,
            bottom = top + rowHeight
        )
    }

    companion object {
        /**
         * Gap between the outer and inner board rects on each side, in squares; horizontal margins
         * use squareSize and vertical ones use squareHeight.
         */
        private const val BOARD_MARGIN_IN_SQUARE = 0.25f

        /**
         * The top stand begins this many squares right of the board's inner left edge; the bottom
         * stand's offset below is zero.
         */
        private const val TOP_STAND_OFFSET_IN_SQUARE = 2f

        private const val BOTTOM_STAND_OFFSET_IN_SQUARE = 0f

        private const val PIECE_SCALE = 0.99f

        /**
         * Width / height of the layout without side stands or setup piece box.
         */
        const val BOARD_ASPECT_RATIO = 0.77349365f

        private const val PIECE_BOX_WIDTH_IN_SQUARE = 1f
        private const val PIECE_BOX_GAP_IN_SQUARE = 0.25f
        private const val BOARD_OUTER_WIDTH_IN_SQUARE = 9.5f
        private const val SIDE_STAND_WIDTH_IN_SQUARE = 1f
        private const val SIDE_STAND_GAP_IN_SQUARE = 0.02f
        private const val SIDE_STAND_HEIGHT_IN_SQUARE = 7f
        private const val SIDE_STAND_TOTAL_WIDTH_IN_SQUARE = 11.540001f

        /**
         * Height / width of a board square.
         */
        private const val SQUARE_HEIGHT_RATIO = 1.0645162f

        private const val BOARD_WEIGHT = BOARD_OUTER_WIDTH_IN_SQUARE
        private const val TOP_STAND_WEIGHT = 1f
        private const val BOTTOM_STAND_WEIGHT = 1f
        private const val GAP_WEIGHT = 0.02f
        private const val BASE_TOTAL_WEIGHT = 12.281937f
        private const val SIDE_STAND_TOTAL_HEIGHT_WEIGHT = 10.112904f

        /**
         * Uses the same weights as `calculate`, so a canvas of this width/height ratio wastes no
         * space. Without edit mode or side stands it gives 9.5 / 12.281937, which equals
         * BOARD_ASPECT_RATIO; edit mode adds 1.25 squares of width.
         */
        fun aspectRatio(isEditMode: Boolean, useSideStands: Boolean = false): Float {
            val setupBoxWidth = if (isEditMode) {
                PIECE_BOX_WIDTH_IN_SQUARE + PIECE_BOX_GAP_IN_SQUARE
            } else {
                0f
            }
            val coreWidthWeight = if (useSideStands) {
                SIDE_STAND_TOTAL_WIDTH_IN_SQUARE
            } else {
                BOARD_WEIGHT
            }
            val coreHeightWeight = if (useSideStands) {
                SIDE_STAND_TOTAL_HEIGHT_WEIGHT
            } else {
                BASE_TOTAL_WEIGHT
            }

            return (setupBoxWidth + coreWidthWeight) / coreHeightWeight
        }

        fun calculate(
            size: Size,
            orientation: BoardOrientation,
            showCoordinates: Boolean,
            isEditMode: Boolean = false,
            useSideStands: Boolean = false
        ): BoardLayoutMetrics? {
            // Sizes are truncated to whole pixels, so a dimension below 1 becomes 0 and yields
            // null.
            val width = size.width.toInt()
            val height = size.height.toInt()

            if (width <= 0 || height <= 0) return null

            val setupBoxWidth = if (isEditMode) {
                PIECE_BOX_WIDTH_IN_SQUARE + PIECE_BOX_GAP_IN_SQUARE
            } else {
                0f
            }
            val widthWeight = setupBoxWidth + if (useSideStands) {
                SIDE_STAND_TOTAL_WIDTH_IN_SQUARE
            } else {
                BOARD_OUTER_WIDTH_IN_SQUARE
            }
            val heightWeight = if (useSideStands) SIDE_STAND_TOTAL_HEIGHT_WEIGHT else BASE_TOTAL_WEIGHT

            val canvasWidth = width.toFloat()
            val canvasHeight = height.toFloat()
            val widthScale = canvasWidth / widthWeight
            val heightScale = canvasHeight / heightWeight
            // The smaller scale wins so everything fits. For example, 950 x 1300 without stands on
            // the side gives 950 / 9.5 = 100 against 1300 / 12.281937 ≈ 105.85, so squareSize is
            // 100 and squareHeight ≈ 106.45. The floor of 1 keeps sizes positive on tiny canvases,
            // where content may then overflow.
            val squareSize = maxOf(1f, minOf(widthScale, heightScale))
            val squareHeight = squareSize * SQUARE_HEIGHT_RATIO

            // Any leftover horizontal space is split evenly on both sides.
            val startX = (canvasWidth - widthWeight * squareSize) / 2f
            // When the width limits the size, the content is pinned to the top edge.
            val startY = if (widthScale <= heightScale) {
                0f
            } else {
                (canvasHeight - heightWeight * squareSize) / 2f
            }

            // In board-setup mode the piece box column sits left of everything else.
            val origin = startX + if (isEditMode) setupBoxWidth * squareSize else 0f

            val boardOuterRect: Rect
            val boardInnerRect: Rect
            val topStandRect: Rect
            val bottomStandRect: Rect

            if (useSideStands) {
                // The top player's stand is left of the board, aligned to its top;
                // the bottom player's stand is right of it, aligned to its bottom.
                val standOffset = SIDE_STAND_GAP_IN_SQUARE * squareSize
                // Leaves room for one stand width plus the gap to the left of the board.
                val boardLeft = origin + (SIDE_STAND_WIDTH_IN_SQUARE + SIDE_STAND_GAP_IN_SQUARE) * squareSize
                boardOuterRect = Rect(
                    left = boardLeft,
                    top = startY,
                    right = boardLeft + BOARD_OUTER_WIDTH_IN_SQUARE * squareSize,
                    bottom = startY + BOARD_OUTER_WIDTH_IN_SQUARE * squareHeight
                )

                val boardMarginX = BOARD_MARGIN_IN_SQUARE * squareSize
                val boardMarginY = BOARD_MARGIN_IN_SQUARE * squareHeight
                boardInnerRect = Rect(
                    left = boardOuterRect.left + boardMarginX,
                    top = boardOuterRect.top + boardMarginY,
                    right = boardOuterRect.right - boardMarginX,
                    bottom = boardOuterRect.bottom - boardMarginY
                )

                val sideTop = boardInnerRect.top
                val sideHeight = SIDE_STAND_HEIGHT_IN_SQUARE * squareHeight
                val sideWidth = SIDE_STAND_WIDTH_IN_SQUARE * squareSize
                // Aligns the bottom player's stand so it ends at the inner board's bottom edge,
                // seven square heights tall.
                val bottomSideTop = boardInnerRect.bottom - sideHeight
                val bottomSideLeft = boardOuterRect.right + standOffset

                topStandRect = Rect(
                    left = origin,
                    top = sideTop,
                    right = origin + sideWidth,
                    bottom = sideTop + sideHeight
                )
                bottomStandRect = Rect(
                    left = bottomSideLeft,
                    top = bottomSideTop,
                    right = bottomSideLeft + sideWidth,
                    bottom = bottomSideTop + sideHeight
                )
            } else {
                // The gap is scaled by squareSize even though it separates regions vertically.
                val gap = GAP_WEIGHT * squareSize
                val topStandHeight = TOP_STAND_WEIGHT * squareHeight
                // Spans origin + 2.25 to origin + 9.25 squares, seven squares wide, so its right
                // end meets the inner board's right edge.
                topStandRect = Rect(
                    left = origin + (TOP_STAND_OFFSET_IN_SQUARE + BOARD_MARGIN_IN_SQUARE) * squareSize,
                    top = startY,
                    right = origin + (BOARD_OUTER_WIDTH_IN_SQUARE - BOARD_MARGIN_IN_SQUARE) * squareSize,
                    bottom = startY + topStandHeight
                )

                // The board follows the top stand and one gap; the bottom stand follows the board
                // and another gap, matching the stacked height weight.
                val boardTop = startY + topStandHeight + gap
                boardOuterRect = Rect(
                    left = origin,
                    top = boardTop,
                    right = origin + BOARD_OUTER_WIDTH_IN_SQUARE * squareSize,
                    bottom = boardTop + BOARD_OUTER_WIDTH_IN_SQUARE * squareHeight
                )

                val boardMarginX = BOARD_MARGIN_IN_SQUARE * squareSize
                val boardMarginY = BOARD_MARGIN_IN_SQUARE * squareHeight
                boardInnerRect = Rect(
                    left = boardOuterRect.left + boardMarginX,
                    top = boardOuterRect.top + boardMarginY,
                    right = boardOuterRect.right - boardMarginX,
                    bottom = boardOuterRect.bottom - boardMarginY
                )

                val bottomStandTop = boardOuterRect.bottom + gap
                // The bottom stand is seven squares wide, starting at the inner board edge.
                bottomStandRect = Rect(
                    left = origin + (BOTTOM_STAND_OFFSET_IN_SQUARE + BOARD_MARGIN_IN_SQUARE) * squareSize,
                    top = bottomStandTop,
                    right = origin + 7.25f * squareSize,
                    bottom = bottomStandTop + BOTTOM_STAND_WEIGHT * squareHeight
                )
            }

            val pieceBoxRect = if (isEditMode) {
                // Uses startX rather than origin, so the box fills the first square of the
                // reserved width and the remaining 0.25 square separates it from the stands and
                // board.
                val boxLeft = startX
                // Starts half a square height below the inner board top and runs eight square
                // heights, making one row per `pieceBoxSlotRect` index.
                val boxTop = boardInnerRect.top + squareHeight * 0.5f
                Rect(
                    left = boxLeft,
                    top = boxTop,
                    right = boxLeft + PIECE_BOX_WIDTH_IN_SQUARE * squareSize,
                    bottom = boxTop + 8f * squareHeight
                )
            } else {
                null
            }

            return BoardLayoutMetrics(
                canvasSize = Size(canvasWidth, canvasHeight),
                orientation = orientation,
                showCoordinates = showCoordinates,
                useSideStands = useSideStands,
                topStandRect = topStandRect,
                bottomStandRect = bottomStandRect,
                boardOuterRect = boardOuterRect,
                boardInnerRect = boardInnerRect,
                pieceBoxRect = pieceBoxRect,
                squareSize = squareSize,
                squareHeight = squareHeight,
                pieceScale = PIECE_SCALE
            )
        }

        /**
         * Center of the on-screen rect for a square, with orientation applied via `squareRect`.
         */
        fun squareCenter(metrics: BoardLayoutMetrics, square: Square): Offset {
            return metrics.squareRect(square).center
        }
    }
}
