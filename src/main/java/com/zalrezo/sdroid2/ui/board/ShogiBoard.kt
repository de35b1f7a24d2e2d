/*
 * Draws an interactive shogi board in Compose: the board image, the piece stands, the grid, the
 * pieces, highlights, arrows, coordinates and an edit-mode piece box. `ShogiBoard` builds
 * everything else. It loads the bitmaps and colours once, runs a move-animation progress value,
 * fits the board into its parent at a fixed aspect ratio, and builds `BoardLayoutMetrics`. It then
 * hands all of these to `drawShogiBoard` on a Canvas. Input goes the other way: the same metrics
 * hit-test each tap, press, double tap or edit-mode drag into a `BoardTapTarget` that is passed to
 * the caller's callbacks. Every draw helper takes its rectangles from the metrics, so drawing and
 * hit-testing share one layout.
 */
package com.zalrezo.sdroid2.ui.board

import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Color as AndroidColor
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.unit.dp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.Square
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

@Composable
fun rememberShogiBoardResources(): ShogiBoardResources {
    // The bitmaps are remembered per context, so a recomposition with the same context reuses the
    // decoded images instead of decoding the three resources again.
    val context = LocalContext.current
    val resources = LocalResources.current
    // `inScaled = false` keeps each bitmap at its stored pixel size instead of scaling it for
    // screen density. The sprite source rectangles used later are read against these pixels.
    return remember(context) {
        ShogiBoardResources(
            board = BitmapFactory
                .decodeResource(
                    resources,
                    R.drawable.board,
                    BitmapFactory.Options().apply { inScaled = false }
                )
                .asImageBitmap(),
            stand = BitmapFactory
                .decodeResource(
                    resources,
                    R.drawable.komadai,
                    BitmapFactory.Options().apply { inScaled = false }
                )
                .asImageBitmap(),
            piece = BitmapFactory
                .decodeResource(
                    resources,
                    R.drawable.koma1,
                    BitmapFactory.Options().apply { inScaled = false }
                )
                .asImageBitmap()
        )
    }
}

@Composable
fun rememberShogiBoardColors(state: ShogiBoardUiState): ShogiBoardColors {
    val scheme = MaterialTheme.colorScheme
    // Theme-derived colours are rebuilt only when the orientation or the colour scheme object
    // changes. The two last-move colours share one base and differ only in alpha, 220/255 for the
    // destination and 128/255 for the origin.
    return remember(state.orientation, scheme) {
        val lastMoveBase = Color(0xFFADD8E6)
        ShogiBoardColors(
            Color(0xFF000000),
            scheme.onSurface.copy(alpha = 0.6f),
            scheme.primary.copy(alpha = 0.28f),
            lastMoveBase.copy(alpha = 220f / 255f),
            lastMoveBase.copy(alpha = 128f / 255f)
        )
    }
}

@Composable
fun rememberShogiBoardMetrics(
    boardWidth: Dp,
    boardHeight: Dp,
    state: ShogiBoardUiState,
    useSideStands: Boolean
): BoardLayoutMetrics? {
    val density = LocalDensity.current
    // Metrics are recalculated only when the board size or a layout-affecting flag changes.
    // Coordinates, edit mode and side stands each change which areas `calculate` reserves.
    return remember(boardWidth, boardHeight, state.orientation, useSideStands,
        state.showCoordinates, state.isEditMode) {
        // The Dp size is rounded to whole pixels before the layout is computed. For example, 360.4
        // px becomes 360.
        val width = with(density) { boardWidth.toPx() }.roundToInt()
        val height = with(density) { boardHeight.toPx() }.roundToInt()
        // `calculate` may return null. In that case `ShogiBoard` draws nothing at all.
        BoardLayoutMetrics.calculate(
            IntSize(width, height).toSize(),
            state.orientation,
            state.showCoordinates,
            state.isEditMode,
            useSideStands
        )
    }
}

@Composable
fun rememberMoveAnimationProgress(
    animationId: Any?,
    durationMillis: Int?
): Animatable<Float, AnimationVector1D> {
    // A new Animatable is created for each animation id. With no id it starts at 1, which
    // `drawShogiBoard` treats as finished, so no animated piece is drawn. A real id starts it at
    // 0.
    val progress = remember(animationId) { Animatable(if (animationId == null) 1f else 0f) }
    // The effect restarts whenever the id changes. It tweens from 0 to 1 only when both an id and
    // a duration are given.
    LaunchedEffect(animationId) {
        if (animationId != null && durationMillis != null) {
            progress.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = durationMillis)
            )
        }
    }
    return progress
}

/**
 * Exposes a test tag plus three semantics values for UI tests: the count of occupied squares, the
 * selected square index (-1 when none) and the selected hand as "COLOR:HAND" (empty when none).
 */
fun Modifier.shogiBoardSemantics(state: ShogiBoardUiState): Modifier {
    // A square counts as occupied when its piece passes `isOk()`.
    val pieceCount = Square.values.count { state.position.board[it].isOk() }
    val selectedSquare = state.selectedCell?.square?.index ?: -1
    val selectedHand = state.selectedHand?.let { "${it.color.name}:${it.hand.name}" }.orEmpty()
    return testTag("shogi-board").semantics {
        set(boardPieceCountKey, pieceCount)
        set(boardSelectedSquareKey, selectedSquare)
        set(boardSelectedHandKey, selectedHand)
    }
}

/**
 * Converts raw pointer positions into board targets using the same metrics used for drawing. Taps,
 * presses and double taps are always active, and drag-and-drop is added only in edit mode.
 */
fun Modifier.shogiBoardInputHandlers(
    metrics: BoardLayoutMetrics,
    onTap: (BoardTapTarget) -> Unit,
    onPress: (BoardTapTarget) -> Unit,
    onDoubleTap: ((BoardTapTarget) -> Unit)?,
    onDragDrop: (BoardTapTarget, BoardTapTarget) -> Unit,
    isEditMode: Boolean
): Modifier {
    val withTapPress = this
        .pointerInput(metrics, onTap, onPress, onDoubleTap) {
            detectTapGestures(
                onTap = { offset -> onTap(BoardHitTest.hitTest(metrics, offset)) },
                onDoubleTap = onDoubleTap?.let { handler ->
                    { offset -> handler(BoardHitTest.hitTest(metrics, offset)) }
                },
                onPress = { offset -> onPress(BoardHitTest.hitTest(metrics, offset)) }
            )
        }
    if (!isEditMode) {
        return withTapPress
    }
    return withTapPress
        .pointerInput(metrics, onDragDrop) {
            // These drag variables live inside the pointerInput block. They are reset whenever the
            // metrics or the drop callback changes.
            var dragStart: BoardTapTarget? = null
            var lastPosition = Offset.Zero
            // Only the start point and the last pointer position matter. The drop target is
            // hit-tested once, when the drag ends, not on every move.
            detectDragGestures(
                onDragStart = { offset ->
                    dragStart = BoardHitTest.hitTest(metrics, offset)
                    lastPosition = offset
                },
                onDrag = { change, _ ->
                    lastPosition = change.position
                    change.consume()
                },
                onDragEnd = {
                    val start = dragStart
                    if (start != null && start != BoardTapTarget.None) {
                        // A drop is reported only when both the start and the end hit something
                        // other than `BoardTapTarget.None`. A drag that starts or ends outside
                        // every target does nothing.
                        val dragEnd = BoardHitTest.hitTest(metrics, lastPosition)
                        if (dragEnd != BoardTapTarget.None) {
                            onDragDrop(start, dragEnd)
                        }
                    }
                    dragStart = null
                },
                onDragCancel = { dragStart = null }
            )
        }
}

@Composable
fun ShogiBoard(
    state: ShogiBoardUiState,
    modifier: Modifier = Modifier,
    useSideStands: Boolean = false,
    onTap: (BoardTapTarget) -> Unit = {},
    onPress: (BoardTapTarget) -> Unit = {},
    onDoubleTap: ((BoardTapTarget) -> Unit)? = null,
    onDragDrop: (BoardTapTarget, BoardTapTarget) -> Unit = { _, _ -> }
) {
    // Bitmaps, colours and animation progress are set up outside `BoxWithConstraints`, so they
    // survive changes to the parent's size.
    val resources = rememberShogiBoardResources()
    val colors = rememberShogiBoardColors(state)
    val moveAnimationKey = state.moveAnimation?.animationId
    val moveDuration = state.moveAnimation?.durationMillis
    val animation = rememberMoveAnimationProgress(
        animationId = moveAnimationKey,
        durationMillis = moveDuration
    )
    val topColor = topColor(state.orientation)
    val bottomColor = bottomColor(state.orientation)

    BoxWithConstraints(modifier = modifier) {
        // A zero-size parent gets no drawing. This also avoids a division by a zero height in the
        // ratio below.
        if (maxWidth <= 0.dp || maxHeight <= 0.dp) {
            return@BoxWithConstraints
        }

        val boardAspectRatio = BoardLayoutMetrics.aspectRatio(
            isEditMode = state.isEditMode,
            useSideStands = useSideStands
        )
        // The board is fitted inside the parent at the fixed aspect ratio. For a 600x400 dp parent
        // (ratio 1.5) and a 0.8 board ratio, the height is the limit: 400 dp tall and 320 dp wide.
        // For a 400x600 dp parent (ratio about 0.67), the width is the limit: 400 dp wide and 500
        // dp tall.
        val parentRatio = maxWidth / maxHeight
        val drawWidth: Dp
        val drawHeight: Dp
        if (parentRatio > boardAspectRatio) {
            drawHeight = maxHeight
            drawWidth = maxHeight * boardAspectRatio
        } else {
            drawWidth = maxWidth
            drawHeight = maxWidth / boardAspectRatio
        }

        val metrics = rememberShogiBoardMetrics(
            boardWidth = drawWidth,
            boardHeight = drawHeight,
            state = state,
            useSideStands = useSideStands
        ) ?: return@BoxWithConstraints
        // A height-limited board is centred with spare space left and right. A width-limited board
        // is pinned to the top, so the spare height falls below it.
        val canvasAlignment = if (parentRatio > boardAspectRatio) {
            Alignment.Center
        } else {
            Alignment.TopCenter
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = canvasAlignment
        ) {
            // Semantics and input are attached to the Canvas itself. Pointer offsets are therefore
            // local to the drawn board, matching the metrics coordinates.
            Canvas(
                modifier = Modifier
                    .size(drawWidth, drawHeight)
                    .shogiBoardSemantics(state)
                    .shogiBoardInputHandlers(
                        metrics = metrics,
                        onTap = onTap,
                        onPress = onPress,
                        onDoubleTap = onDoubleTap,
                        onDragDrop = onDragDrop,
                        isEditMode = state.isEditMode
                    )
            ) {
                drawShogiBoard(
                    metrics = metrics,
                    state = state,
                    res = resources,
                    colors = colors,
                    topColor = topColor,
                    bottomColor = bottomColor,
                    animationProgress = animation.value
                )
            }
        }
    }
}

/**
 * Paints one frame in back-to-front order. First the board and stand images, then last-move and
 * selection highlights, grid lines and star points. Then the board pieces, the lifted selected
 * piece, the stand pieces, the piece box and coordinates, then the moving piece, and arrows last.
 * Reordering these steps changes what covers what.
 */
private fun DrawScope.drawShogiBoard(
    metrics: BoardLayoutMetrics,
    state: ShogiBoardUiState,
    res: ShogiBoardResources,
    colors: ShogiBoardColors,
    topColor: com.zalrezo.sdroid2.domain.game.Color,
    bottomColor: com.zalrezo.sdroid2.domain.game.Color,
    animationProgress: Float
) {
    // Once progress reaches 1, the animation is treated as absent even if the state still carries
    // one.
    val moveAnimation = state.moveAnimation?.takeIf { animationProgress < 1f }
    val selectedHand = state.selectedHand
    // A selected hand piece takes priority. While one is selected, no board square is treated as
    // selected for the lifted-piece drawing.
    val selectedSquare = if (selectedHand == null) state.selectedCell?.square else null

    drawImageToRect(res.board, metrics.boardOuterRect)
    drawStandImageToRect(res.stand, metrics)

    // The last-move highlight is drawn only when no move is animating.
    if (moveAnimation == null && state.highlightLastMove) {
        val last = state.position.lastMove
        if (last.isMoveWithoutPass) {
            // For a drop, the origin highlight goes on the stand slot of that piece kind on the
            // mover's stand. It is skipped if that kind has no slot there.
            if (last.isDrop) {
                val hand = last.piece.toHand()
                val isTop = last.turn == topColor
                val hands = if (isTop) topStandHands else bottomStandHands
                val index = hands.indexOf(hand)
                if (index >= 0) {
                    drawRect(
                        color = colors.lastMoveFrom,
                        topLeft = metrics.standSlotRect(isTop, index).topLeft,
                        size = metrics.standSlotRect(isTop, index).size
                    )
                }
            } else {
                drawRect(
                    color = colors.lastMoveFrom,
                    topLeft = metrics.squareRect(last.from).topLeft,
                    size = metrics.squareRect(last.from).size
                )
            }
            drawRect(
                color = colors.lastMove,
                topLeft = metrics.squareRect(last.to).topLeft,
                size = metrics.squareRect(last.to).size
            )
        }
    }

    drawRect(
        color = colors.line,
        topLeft = metrics.boardInnerRect.topLeft,
        size = metrics.boardInnerRect.size,
        style = Stroke(width = 1.dp.toPx())
    )

    // Eight interior lines divide each axis into nine columns and nine rows. Columns step by
    // `squareSize` and rows by `squareHeight`, so squares need not be square.
    repeat(8) { index ->
        val x = metrics.boardInnerRect.left + metrics.squareSize * (index + 1)
        drawLine(colors.line, Offset(x, metrics.boardInnerRect.top), Offset(x, metrics.boardInnerRect.bottom), strokeWidth = 1.dp.toPx())
        val y = metrics.boardInnerRect.top + metrics.squareHeight * (index + 1)
        drawLine(colors.line, Offset(metrics.boardInnerRect.left, y), Offset(metrics.boardInnerRect.right, y), strokeWidth = 1.dp.toPx())
    }

    // The four star points sit on the intersections after the 3rd and 6th lines in each direction.
    // Their radius is 1/11 of the square width.
    val starRadius = metrics.squareSize / 11f
    listOf(3, 6).forEach { x ->
        listOf(3, 6).forEach { y ->
            drawCircle(colors.line, starRadius, Offset(metrics.boardInnerRect.left + metrics.squareSize * x, metrics.boardInnerRect.top + metrics.squareHeight * y))
        }
    }

    if (state.selectedCell != null) {
        drawRect(color = colors.selected, topLeft = metrics.squareRect(state.selectedCell.square).topLeft, size = metrics.squareRect(state.selectedCell.square).size)
    }

    drawStandSelection(metrics, selectedHand, topColor, bottomColor)

    // Decides which board square's sprite to leave out. With no animation, it is the selected
    // square, because that piece is drawn again lifted. During a normal move or drop, it is the
    // destination, because the moving sprite is still travelling there. A return to hand hides
    // nothing on the board.
    val hiddenMovingFrom = when {
        moveAnimation == null -> selectedSquare
        moveAnimation.isReturnToHand -> null
        else -> moveAnimation.to
    }
    drawBoardPieces(metrics, state, res.piece, hiddenMovingFrom)
    drawFloatingSelectedBoardPiece(metrics, selectedSquare, state, bottomColor, res.piece)

    // For a piece animating back to a stand, one copy of that hand kind is left off the stand of
    // the piece's colour until the animation ends.
    val hiddenReturnPiece = moveAnimation?.takeIf { it.isReturnToHand }?.piece
    val hiddenReturnColor = hiddenReturnPiece?.colorOf()
    drawStandPieces(metrics, selectedHand, topColor, topStand = true, state.position, res.piece, hiddenReturnPiece?.toHand()?.takeIf { hiddenReturnColor == topColor })
    drawStandPieces(metrics, selectedHand, bottomColor, topStand = false, state.position, res.piece, hiddenReturnPiece?.toHand()?.takeIf { hiddenReturnColor == bottomColor })

    if (state.isEditMode && state.pieceBox.isNotEmpty()) {
        drawPieceBox(metrics, state.pieceBox, state.selectedPieceBoxSlot, res.piece)
    }

    if (state.showCoordinates) {
        drawCoordinates(metrics)
    }

    if (moveAnimation != null) {
        drawMoveAnimation(metrics, moveAnimation, animationProgress, res.piece)
    }

    // Both arrow sets are hidden during a move animation. The hint arrows use their own colours
    // instead of the default next-move colours.
    if (moveAnimation == null) {
        drawBoardArrows(metrics, state.nextMoveArrows)
        drawBoardArrows(
            metrics = metrics,
            arrows = state.hintArrows,
            bestMainColor = Color(0x80FF2020),
            bestEdgeColor = Color(0xC0800000),
            otherMainColor = Color(0x80FF8C00),
            otherEdgeColor = Color(0xC0804600)
        )
    }
}

/**
 * Draws the edit-mode piece box: a filled background, then up to the first eight entries in their
 * slots. A selected slot gets a highlight, one piece lifted up and to the right, and the rest left
 * in place with a count.
 */
private fun DrawScope.drawPieceBox(
    metrics: BoardLayoutMetrics,
    pieceBox: List<PieceBoxEntry>,
    selectedSlot: Int?,
    pieceBitmap: ImageBitmap
) {
    // When the metrics give no piece-box rectangle, nothing is drawn.
    val rect = metrics.pieceBoxRect ?: return
    drawRect(
        color = Color(0xFFFFD17A),
        topLeft = rect.topLeft,
        size = rect.size
    )
    val selectedColor = Color(0x47448AFF)
    // The two paints have the same size and alignment. The STROKE-style white paint is drawn first
    // and the black paint on top, so the number shows a white outline.
    val countStroke = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.RIGHT
        color = AndroidColor.BLACK
        textSize = metrics.squareSize * 0.3f
    }
    val countFill = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.RIGHT
        style = Paint.Style.STROKE
        strokeWidth = max(1f, metrics.squareSize * 0.04f)
        color = AndroidColor.WHITE
        textSize = metrics.squareSize * 0.3f
    }

    pieceBox.take(8).forEachIndexed { index, entry ->
        val slotRect = metrics.pieceBoxSlotRect(index)
        val isSelected = selectedSlot != null && index == selectedSlot
        // A slot with no pieces is still visited when it is selected, so its highlight shows. It
        // is skipped before any sprite is drawn.
        if (entry.count <= 0 && !isSelected) {
            return@forEachIndexed
        }
        if (isSelected) {
            drawRect(color = selectedColor, topLeft = slotRect.topLeft, size = slotRect.size)
        }
        if (entry.count <= 0) {
            return@forEachIndexed
        }

        val display = pieceForDisplay(entry.piece, metrics.orientation)
        val src = PieceSpriteAtlas.sourceRect(display) ?: return@forEachIndexed
        val pieceRect = metrics.pieceRect(slotRect)
        // One piece of a selected slot is drawn lifted, so the in-place count drops by one. For
        // example, a count of 3 draws one piece in place, one lifted, and the label "2". A count
        // of 1 draws only the lifted piece.
        var drawCount = entry.count
        if (isSelected) {
            drawCount = (drawCount - 1).coerceAtLeast(0)
        }
        // The lift is one eighth of a square width. In screen coordinates it moves right and up,
        // because y is negative.
        val grabOffsetPx = (metrics.squareSize / 8f).toInt()
        val grabOffset = if (isSelected) IntOffset(grabOffsetPx, -grabOffsetPx) else IntOffset.Zero

        if (drawCount >= 1) {
            drawImage(
                image = pieceBitmap,
                srcOffset = IntOffset(src.left, src.top),
                srcSize = IntSize(src.width, src.height),
                dstOffset = IntOffset(pieceRect.left.roundToInt(), pieceRect.top.roundToInt()),
                dstSize = IntSize(
                    max(1, (pieceRect.right - pieceRect.left).roundToInt()),
                    max(1, (pieceRect.bottom - pieceRect.top).roundToInt())
                ),
                filterQuality = FilterQuality.None
            )
        }

        if (isSelected) {
            drawImage(
                image = pieceBitmap,
                srcOffset = IntOffset(src.left, src.top),
                srcSize = IntSize(src.width, src.height),
                dstOffset = IntOffset(
                    pieceRect.left.roundToInt() + grabOffset.x,
                    pieceRect.top.roundToInt() + grabOffset.y
                ),
                dstSize = IntSize(
                    max(1, (pieceRect.right - pieceRect.left).roundToInt()),
                    max(1, (pieceRect.bottom - pieceRect.top).roundToInt())
                ),
                filterQuality = FilterQuality.None
            )
        }

        // A number is shown only when more than one piece remains in place.
        if (drawCount > 1) {
            val countText = drawCount.toString()
            val x = slotRect.right - metrics.squareSize * 0.05f
            // Subtracting the font descent raises the baseline, so the lowest glyph parts end at
            // the slot's bottom edge.
            val y = slotRect.bottom - countStroke.fontMetrics.descent
            drawContext.canvas.nativeCanvas.drawText(countText, x, y, countFill)
            drawContext.canvas.nativeCanvas.drawText(countText, x, y, countStroke)
        }
    }
}

/**
 * Draws every board square's piece from the sprite atlas into that square's piece rectangle,
 * except for `hiddenSquare`. Squares for which the atlas gives no source rect draw nothing.
 */
private fun DrawScope.drawBoardPieces(
    metrics: BoardLayoutMetrics,
    state: ShogiBoardUiState,
    pieceBitmap: ImageBitmap,
    hiddenSquare: Square?
) {
    Square.values.forEach { square ->
        if (hiddenSquare != null && hiddenSquare == square) {
            return@forEach
        }
        val piece = pieceForDisplay(state.position.board[square], metrics.orientation)
        val src = PieceSpriteAtlas.sourceRect(piece) ?: return@forEach
        val dst = metrics.pieceRect(metrics.squareRect(square))
        drawImage(
            image = pieceBitmap,
            srcOffset = IntOffset(src.left, src.top),
            srcSize = IntSize(src.width, src.height),
            dstOffset = IntOffset(dst.left.roundToInt(), dst.top.roundToInt()),
            dstSize = IntSize(
                max(1, (dst.right - dst.left).roundToInt()),
                max(1, (dst.bottom - dst.top).roundToInt())
            ),
            filterQuality = FilterQuality.None
        )
    }
}

/**
 * Draws the single moving sprite by straight-line interpolation between centres. The start is a
 * stand slot for drops and a square otherwise. The end is a stand slot for returns to hand and a
 * square otherwise.
 */
private fun DrawScope.drawMoveAnimation(
    metrics: BoardLayoutMetrics,
    animation: BoardMoveAnimation,
    progress: Float,
    pieceBitmap: ImageBitmap
) {
    val piece = pieceForDisplay(animation.piece, metrics.orientation)
    val src = PieceSpriteAtlas.sourceRect(piece) ?: return
    val fromCenter = if (animation.isDrop) {
        standCenterForDrop(metrics, animation.piece)
    } else {
        metrics.squareRect(animation.from).center
    }
    val toCenter = if (animation.isReturnToHand) {
        standCenterForDrop(metrics, animation.piece)
    } else {
        metrics.squareRect(animation.to).center
    }
    // Linear interpolation by progress. From (100, 100) to (200, 300) at progress 0.25, the sprite
    // centre is at (125, 150).
    val x = fromCenter.x + (toCenter.x - fromCenter.x) * progress
    val y = fromCenter.y + (toCenter.y - fromCenter.y) * progress
    // The sprite is always sized like a piece on the destination square, even when it starts or
    // ends on a stand.
    val baseRect = metrics.pieceRect(metrics.squareRect(animation.to))
    val width = baseRect.right - baseRect.left
    val height = baseRect.bottom - baseRect.top
    drawImage(
        image = pieceBitmap,
        srcOffset = IntOffset(src.left, src.top),
        srcSize = IntSize(src.width, src.height),
        dstOffset = IntOffset((x - width / 2f).roundToInt(), (y - height / 2f).roundToInt()),
        dstSize = IntSize(max(1, width.roundToInt()), max(1, height.roundToInt())),
        filterQuality = FilterQuality.None
    )
}

/**
 * Draws each arrow from its origin (a square centre, or a stand slot centre for drops) to the
 * destination square centre. Arrows marked current use the "best" colours at full width, and the
 * others use the "other" colours at 0.66 width.
 */
private fun DrawScope.drawBoardArrows(
    metrics: BoardLayoutMetrics,
    arrows: List<BoardArrow>,
    bestMainColor: Color = Color(0x8032CD32),
    bestEdgeColor: Color = Color(0xC0196419),
    otherMainColor: Color = Color(0x8032CD32),
    otherEdgeColor: Color = Color(0xC0196419)
) {
    arrows.forEach { arrow ->
        val fromCenter = if (arrow.isDrop) {
            standCenterForDrop(metrics, arrow.piece)
        } else {
            metrics.squareRect(arrow.from).center
        }
        val toCenter = metrics.squareRect(arrow.to).center
        val isBest = arrow.isCurrent
        drawSingleArrow(
            from = fromCenter,
            to = toCenter,
            squareSize = metrics.squareSize,
            mainColor = if (isBest) bestMainColor else otherMainColor,
            edgeColor = if (isBest) bestEdgeColor else otherEdgeColor,
            widthScale = if (isBest) 1f else 0.66f
        )
    }
}

// Center of the stand slot holding the hand kind of the given piece on its owner's stand.
private fun standCenterForDrop(
    metrics: BoardLayoutMetrics,
    piece: com.zalrezo.sdroid2.domain.game.Piece
): Offset {
    val color = piece.colorOf()
    // The top stand is chosen when "is WHITE" equals "orientation is NORMAL". A WHITE piece in
    // NORMAL orientation, or a non-WHITE piece in REVERSED, maps to the top stand.
    val topStand = (color == com.zalrezo.sdroid2.domain.game.Color.WHITE) == (metrics.orientation == BoardOrientation.NORMAL)
    val hand = piece.toHand()
    // A hand kind missing from the stand's list falls back to slot 0 instead of an invalid index.
    val index = (if (topStand) topStandHands else bottomStandHands).indexOf(hand).coerceAtLeast(0)
    return metrics.standSlotRect(topStand, index).center
}

/**
 * Builds a seven-point arrow polygon and fills it, then outlines it. The tip sits exactly on `to`.
 * The tail is pulled a quarter square away from `from`, so it does not cover the origin's centre.
 */
private fun DrawScope.drawSingleArrow(
    from: Offset,
    to: Offset,
    squareSize: Float,
    mainColor: Color,
    edgeColor: Color,
    widthScale: Float
) {
    val dx = to.x - from.x
    val dy = to.y - from.y
    val length = sqrt(dx * dx + dy * dy)
    // Coincident endpoints have no direction, so nothing is drawn. This avoids dividing by zero
    // below.
    if (length <= 0.001f) {
        return
    }

    // `(ux, uy)` is the unit direction along the arrow, and `(px, ux)` is the perpendicular used
    // for the arrow's width.
    val ux = dx / length
    val uy = dy / length
    val px = -uy
    val shorten = squareSize / 4f
    val start = Offset(from.x + ux * shorten, from.y + uy * shorten)
    val adjustedDx = to.x - start.x
    val adjustedDy = to.y - start.y
    val adjustedLength = sqrt(adjustedDx * adjustedDx + adjustedDy * adjustedDy)
    // When shortening leaves the start on the target, no length is left to draw.
    if (adjustedLength <= 0.001f) {
        return
    }
    // The head is as wide on each side as `width`. With `squareSize` 80 and scale 1, that is 40.
    // The head is 40 deep, and the shaft widens from a half-width of 8 at the tail to 12 where it
    // meets the head.
    val width = (squareSize / 2f) * widthScale

    // Maps arrow-local coordinates (u across the shaft, v along it) onto the canvas.
    fun point(u: Float, v: Float) = Offset(
        start.x + px * u + ux * v,
        start.y + ux * u + uy * v
    )

    // The points go tip, left head barb, left shaft corner at the head, left tail, right tail,
    // right shaft corner, right head barb. Closing the path returns to the tip.
    val p0 = point(0f, adjustedLength)
    val p1 = point(-width * 0.9f, adjustedLength - width)
    val p2 = point(-width * 0.3f, adjustedLength - width * 0.9f)
    val p3 = point(-width * 0.2f, 0f)
    val p4 = point(width * 0.2f, 0f)
    val p5 = point(width * 0.3f, adjustedLength - width * 0.9f)
    val p6 = point(width * 0.9f, adjustedLength - width)

    val path = Path().apply {
        moveTo(p0.x, p0.y)
        lineTo(p1.x, p1.y)
        lineTo(p2.x, p2.y)
        lineTo(p3.x, p3.y)
        lineTo(p4.x, p4.y)
        lineTo(p5.x, p5.y)
        lineTo(p6.x, p6.y)
        close()
    }
    drawPath(path = path, color = mainColor)
    // The outline width is 4% of a square, with a minimum of 1 px. For an 80 px square that is 3.2
    // px.
    drawPath(
        path = path,
        color = edgeColor,
        style = Stroke(width = max(1f, squareSize * 0.04f))
    )
}

/**
 * Draws one player's hand pieces into the slots of the top or bottom stand. It subtracts a piece
 * still animating back to the stand and a piece lifted by selection, and labels slots that hold
 * more than one piece.
 */
private fun DrawScope.drawStandPieces(
    metrics: BoardLayoutMetrics,
    selected: SelectedHandPiece?,
    playerColor: com.zalrezo.sdroid2.domain.game.Color,
    topStand: Boolean,
    position: com.zalrezo.sdroid2.domain.game.Position,
    pieceBitmap: ImageBitmap,
    hiddenHand: PieceHand?
) {
    // The selection applies only if it belongs to this player. Otherwise `PieceHand.NONE` is used,
    // which is compared against the stand's hand kinds.
    val selectedHand = if (selected?.color == playerColor) selected.hand else PieceHand.NONE
    val numberStroke = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.RIGHT
        color = AndroidColor.BLACK
        textSize = metrics.squareSize * 0.34f
    }
    val numberFill = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.RIGHT
        style = Paint.Style.STROKE
        strokeWidth = max(1f, metrics.squareSize * 0.05f)
        color = AndroidColor.WHITE
        textSize = metrics.squareSize * 0.34f
    }

    val hands = if (topStand) topStandHands else bottomStandHands
    hands.forEachIndexed { index, hand ->
        var count = position.getHand(playerColor, hand)
        // One copy is withheld while it is still flying back to this stand, so the count does not
        // rise early.
        if (hiddenHand == hand) {
            count -= 1
        }
        if (count <= 0) {
            return@forEachIndexed
        }
        val piece = pieceForDisplay(pieceForHand(playerColor, hand), metrics.orientation)
        val src = PieceSpriteAtlas.sourceRect(piece) ?: return@forEachIndexed
        val dst = metrics.pieceRect(metrics.standSlotRect(topStand, index))
        // A selected kind shows one lifted piece and the remaining count in place. For example, a
        // count of 2 draws one piece in place, one lifted, and no number.
        val isSelected = selectedHand == hand
        var drawCount = count
        if (isSelected) {
            drawCount -= 1
        }
        if (drawCount >= 1) {
            drawImage(
                image = pieceBitmap,
                srcOffset = IntOffset(src.left, src.top),
                srcSize = IntSize(src.width, src.height),
                dstOffset = IntOffset(dst.left.roundToInt(), dst.top.roundToInt()),
                dstSize = IntSize(
                    max(1, (dst.right - dst.left).roundToInt()),
                    max(1, (dst.bottom - dst.top).roundToInt())
                ),
                filterQuality = FilterQuality.None
            )
        }
        if (isSelected) {
            val grabOffsetPx = (metrics.squareSize / 8f).toInt()
            // Lifted pieces move toward the board: down and right on the top stand, up and left on
            // the bottom stand.
            val offset = if (topStand) IntOffset(grabOffsetPx, grabOffsetPx) else IntOffset(-grabOffsetPx, -grabOffsetPx)
            drawImage(
                image = pieceBitmap,
                srcOffset = IntOffset(src.left, src.top),
                srcSize = IntSize(src.width, src.height),
                dstOffset = IntOffset(dst.left.roundToInt() + offset.x, dst.top.roundToInt() + offset.y),
                dstSize = IntSize(
                    max(1, (dst.right - dst.left).roundToInt()),
                    max(1, (dst.bottom - dst.top).roundToInt())
                ),
                filterQuality = FilterQuality.None
            )
        }
        if (drawCount > 1) {
            val text = drawCount.toString()
            // The count is right-aligned near the piece rectangle's right edge, with the baseline
            // raised by the descent. The white outline paint is drawn under the black one.
            val x = dst.right - metrics.squareSize * 0.05f
            val y = dst.bottom - numberStroke.fontMetrics.descent
            drawContext.canvas.nativeCanvas.drawText(text, x, y, numberFill)
            drawContext.canvas.nativeCanvas.drawText(text, x, y, numberStroke)
        }
    }
}

/**
 * Draws the selected board piece again, shifted by one eighth of a square. The bottom player's
 * pieces move up and left, and all others move down and right. Its normal sprite is left out
 * through `hiddenMovingFrom`.
 */
private fun DrawScope.drawFloatingSelectedBoardPiece(
    metrics: BoardLayoutMetrics,
    selectedSquare: Square?,
    state: ShogiBoardUiState,
    bottomColor: com.zalrezo.sdroid2.domain.game.Color,
    pieceBitmap: ImageBitmap
) {
    if (selectedSquare == null) {
        return
    }
    val internalPiece = state.position.board[selectedSquare]
    val display = pieceForDisplay(internalPiece, metrics.orientation)
    val src = PieceSpriteAtlas.sourceRect(display) ?: return
    val dst = metrics.pieceRect(metrics.squareRect(selectedSquare))
    // The same shift is applied to both x and y, which gives a diagonal lift.
    val direction = if (internalPiece.colorOf() == bottomColor) -1f else 1f
    val shift = direction * (metrics.squareSize / 8f)
    drawImage(
        image = pieceBitmap,
        srcOffset = IntOffset(src.left, src.top),
        srcSize = IntSize(src.width, src.height),
        dstOffset = IntOffset((dst.left + shift).roundToInt(), (dst.top + shift).roundToInt()),
        dstSize = IntSize(
            max(1, (dst.right - dst.left).roundToInt()),
            max(1, (dst.bottom - dst.top).roundToInt())
        ),
        filterQuality = FilterQuality.None
    )
}

/**
 * Highlights the stand slot of the selected hand piece on the stand of the selected colour.
 * Nothing is drawn if the colour matches neither side or that stand has no slot for the kind.
 */
private fun DrawScope.drawStandSelection(
    metrics: BoardLayoutMetrics,
    selected: SelectedHandPiece?,
    topColor: com.zalrezo.sdroid2.domain.game.Color,
    bottomColor: com.zalrezo.sdroid2.domain.game.Color
) {
    if (selected == null) {
        return
    }
    val topIndex = topStandHands.indexOf(selected.hand)
    val bottomIndex = bottomStandHands.indexOf(selected.hand)
    when (selected.color) {
        topColor -> {
            if (topIndex >= 0) {
                drawRect(
                    color = Color(0x66457B9D),
                    topLeft = metrics.standSlotRect(true, topIndex).topLeft,
                    size = metrics.standSlotRect(true, topIndex).size
                )
            }
        }
        bottomColor -> {
            if (bottomIndex >= 0) {
                drawRect(
                    color = Color(0x66457B9D),
                    topLeft = metrics.standSlotRect(false, bottomIndex).topLeft,
                    size = metrics.standSlotRect(false, bottomIndex).size
                )
            }
        }
        else -> Unit
    }
}

private fun pieceForHand(color: com.zalrezo.sdroid2.domain.game.Color, hand: PieceHand): com.zalrezo.sdroid2.domain.game.Piece {
    // Builds the board piece for a hand kind and colour, so stand sprites are found with the same
    // atlas lookup as board pieces.
    return com.zalrezo.sdroid2.domain.game.Piece.makePiece(hand.toPieceType(), color)
}

/**
 * In REVERSED orientation, each piece that passes `isOk()` is replaced by `piece.opp()` before the
 * atlas lookup. Pieces that fail `isOk()` pass through unchanged.
 */
private fun pieceForDisplay(piece: com.zalrezo.sdroid2.domain.game.Piece, orientation: BoardOrientation): com.zalrezo.sdroid2.domain.game.Piece {
    return if (piece.isOk()) {
        if (orientation == BoardOrientation.REVERSED) {
            piece.opp()
        } else {
            piece
        }
    } else {
        piece
    }
}

/**
 * Stretches the whole image into the rectangle. Edges are rounded to whole pixels, and each side
 * is at least 1 px.
 */
private fun DrawScope.drawImageToRect(image: ImageBitmap, dstRect: androidx.compose.ui.geometry.Rect) {
    drawImage(
        image = image,
        srcOffset = IntOffset.Zero,
        srcSize = IntSize(image.width, image.height),
        dstOffset = IntOffset(dstRect.left.roundToInt(), dstRect.top.roundToInt()),
        dstSize = IntSize(
            max(1, (dstRect.right - dstRect.left).roundToInt()),
            max(1, (dstRect.bottom - dstRect.top).roundToInt())
        )
    )
}

/**
 * Stand images are drawn as they are above and below the board. With side stands, they are rotated
 * a quarter turn to fit the side rectangles.
 */
private fun DrawScope.drawStandImageToRect(image: ImageBitmap, metrics: BoardLayoutMetrics) {
    if (!metrics.useSideStands) {
        drawImageToRect(image, metrics.topStandRect)
        drawImageToRect(image, metrics.bottomStandRect)
        return
    }
    drawRotatedImageToRect(image, metrics.topStandRect, 90f)
    drawRotatedImageToRect(image, metrics.bottomStandRect, 90f)
}

/**
 * Rotates the canvas around the rectangle's centre and draws the image into a box with swapped
 * dimensions. For a 100x300 slot centred at (50, 150), the image is drawn 300x100 about the same
 * centre and then turned 90°, so it fills the slot.
 */
private fun DrawScope.drawRotatedImageToRect(
    image: ImageBitmap,
    dstRect: androidx.compose.ui.geometry.Rect,
    degrees: Float
) {
    val center = dstRect.center
    // Width and height are swapped so the image covers dstRect once rotated.
    val rotatedHalfWidth = (dstRect.bottom - dstRect.top) / 2f
    val rotatedHalfHeight = (dstRect.right - dstRect.left) / 2f
    val rotatedRect = androidx.compose.ui.geometry.Rect(
        left = center.x - rotatedHalfWidth,
        top = center.y - rotatedHalfHeight,
        right = center.x + rotatedHalfWidth,
        bottom = center.y + rotatedHalfHeight
    )
    // The canvas state and draw size are restored in `finally`, so the rotation cannot leak into
    // later drawing even if drawing throws.
    val previousSize = drawContext.size
    drawContext.canvas.save()
    try {
        drawContext.transform.rotate(degrees = degrees, pivot = center)
        drawImageToRect(image, rotatedRect)
    } finally {
        drawContext.canvas.restore()
        drawContext.size = previousSize
    }
}

/**
 * Draws the column and row labels next to the board. Their side and order follow the orientation,
 * so each label stays beside its own file or rank.
 */
private fun DrawScope.drawCoordinates(metrics: BoardLayoutMetrics) {
    val columnPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        color = AndroidColor.BLACK
        textSize = metrics.squareSize * 0.24f
    }
    val rowPaint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.LEFT
        color = AndroidColor.BLACK
        textSize = metrics.squareSize * 0.24f
    }
    // In NORMAL orientation the column labels count down from left to right, and REVERSED flips
    // both label lists.
    val columnLabels = if (metrics.orientation == BoardOrientation.NORMAL) {
        listOf("9", "8", "7", "6", "5", "4", "3", "2", "1")
    } else {
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9")
    }
    val rowLabels = if (metrics.orientation == BoardOrientation.NORMAL) {
        listOf("一", "二", "三", "四", "五", "六", "七", "八", "九")
    } else {
        listOf("九", "八", "七", "六", "五", "四", "三", "二", "一")
    }
    val canvas = drawContext.canvas.nativeCanvas
    // Fonts report ascent as a negative value, so `top - ascent` places the tops of the glyphs at
    // the board's outer top edge. In REVERSED orientation the labels sit at the bottom, with
    // descenders ending on the outer bottom edge.
    val columnBaseline = if (metrics.orientation == BoardOrientation.NORMAL) {
        metrics.boardOuterRect.top - columnPaint.fontMetrics.ascent
    } else {
        metrics.boardOuterRect.bottom - columnPaint.fontMetrics.descent
    }
    columnLabels.forEachIndexed { index, label ->
        val x = metrics.boardInnerRect.left + metrics.squareSize * index + metrics.squareSize / 2f
        canvas.drawText(label, x, columnBaseline, columnPaint)
    }
    // In NORMAL orientation the row labels start at the inner right edge and extend outward. In
    // REVERSED they end at the inner left edge, using right alignment, so the text again extends
    // away from the board.
    rowPaint.textAlign = if (metrics.orientation == BoardOrientation.NORMAL) Paint.Align.LEFT else Paint.Align.RIGHT
    val x = if (metrics.orientation == BoardOrientation.NORMAL) {
        metrics.boardInnerRect.right
    } else {
        metrics.boardInnerRect.left
    }
    rowLabels.forEachIndexed { index, label ->
        val y = metrics.boardInnerRect.top + metrics.squareHeight * index + metrics.squareHeight / 2f
        canvas.drawText(label, x, y, rowPaint)
    }
}
