/*
 * Draws a scrollable, zoomable evaluation graph for a game tree on a Compose Canvas. EvalGraph
 * turns the canvas size, screen density and zoom factor into pixel geometry. It keeps the
 * horizontal scroll position (graphScrollX, the move number at the left edge) in state and moves
 * it so the current move stays visible. Each frame it calls drawBase for the axes and labels,
 * drawEvalGraph for the lines and marks, and drawCursor for the current-move line. Every helper
 * places a move at graphStartX + (number − graphScrollX) × graphStepWidth and converts a score to
 * height through evalNormalize, so all of them must receive the same geometry values.
 */
package com.zalrezo.sdroid2.ui.controls

import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.domain.game.Color as GameColor
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.ui.theme.MyTheme
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.max

/**
 * Score span that maps to graphStepHeight pixels in linear mode; it also sets the spacing of the
 * linear Y labels.
 */
private const val STEP_HEIGHT_EVAL = 500
/**
 * Base pixel width of one move, before it is multiplied by zoom and density.
 */
private const val DEFAULT_STEP_WIDTH = 8f / 3
private const val DEFAULT_STEP_HEIGHT = 8
/**
 * Left margin in dp. The Y axis is drawn here, and the Y labels sit to its left.
 */
private const val DEFAULT_GRAPH_START_X_DP = 20f

private val VERTICAL_SCALE = intArrayOf(
    9999,
    STEP_HEIGHT_EVAL * 4,
    STEP_HEIGHT_EVAL * 2,
    STEP_HEIGHT_EVAL,
    0,
    -STEP_HEIGHT_EVAL,
    -STEP_HEIGHT_EVAL * 2,
    -STEP_HEIGHT_EVAL * 4,
    -9999,
)

/**
 * Scores labelled on the linear Y axis. The 0 entry is skipped when drawing, because the X axis
 * already marks it.
 */
private val VERTICAL_SCALE_LINER = intArrayOf(
    STEP_HEIGHT_EVAL * 6,
    STEP_HEIGHT_EVAL * 4,
    STEP_HEIGHT_EVAL * 2,
    0,
    -STEP_HEIGHT_EVAL * 2,
    -STEP_HEIGHT_EVAL * 4,
    -STEP_HEIGHT_EVAL * 6,
)

/**
 * Classifies a move by how the score changed from its parent. The triangle marks in drawEvalGraph
 * use only BLUNDER, BAD and BEST.
 */
private fun getMoveEval(node: Node): MoveEval {
    // The root node has no previous score, so it is never classified.
    val parent = node.parent ?: return MoveEval.NONE

    var moveEval = if (node.bestmove == MoveMatche.BEST) {
        MoveEval.SAME
    } else {
        MoveEval.NONE
    }

    // A node without a score gets NO_SET even if it matched the engine's best move.
    val nodeScore = node.score ?: return MoveEval.NO_SET

    val parentScore = parent.score ?: return moveEval

    // The sign is flipped for WHITE nodes so that a negative scoreDiff always means a worse move
    // for the side concerned. For example, parent 200 and node −400 give −600 for a BLACK node,
    // which is BLUNDER, but +600 for a WHITE node, which is BEST unless the move matched.
    val scoreDiff = if (node.turn == GameColor.WHITE) {
        -(nodeScore - parentScore)
    } else {
        nodeScore - parentScore
    }

    moveEval = if (node.bestmove == MoveMatche.BEST) {
        MoveEval.SAME
    } else {
        MoveEval.PAR
    }

    // When both positions are already decided past ±1500, no grade is given and only SAME or PAR
    // is returned.
    if (nodeScore < -1500 && parentScore < -1500) {
        return moveEval
    }

    if (nodeScore >= 1500 && parentScore >= 1500) {
        return moveEval
    }

    // The BLUNDER and BAD checks ignore bestmove, so a move that matched the best move can still
    // be graded as a loss.
    if (scoreDiff < -500) {
        return MoveEval.BLUNDER
    }

    if (scoreDiff < -300) {
        return MoveEval.BAD
    }

    if ((scoreDiff < -100) && (node.bestmove != MoveMatche.BEST)) {
        return MoveEval.WEAK
    }

    if ((scoreDiff > 300) && (node.bestmove != MoveMatche.BEST)) {
        return MoveEval.BEST
    }

    if ((scoreDiff > 100) && (node.bestmove != MoveMatche.BEST)) {
        return MoveEval.GOOD
    }

    return moveEval
}

/**
 * Maps a score to a vertical fraction in [−1, 1]. Callers multiply it by graphVerticalScale to get
 * a pixel offset from the centre line.
 */
private fun evalNormalize(
    score: Int,
    liner: Boolean,
    graphStepHeight: Int,
    graphVerticalScale: Int
): Double = if (graphVerticalScale == 0) {
    // Guards against division by zero in the linear formula. Callers always pass at least 1.
    0.0
} else {
    if (liner) {
        // Multiplied back by graphVerticalScale, this gives score × graphStepHeight / 500 pixels,
        // clipped at ±graphVerticalScale. For example, with a step height of 21 px, a score of
        // 1000 sits 42 px from the centre.
        val v = score.toDouble() * graphStepHeight / (graphVerticalScale * STEP_HEIGHT_EVAL.toDouble())
        v.coerceIn(-1.0, 1.0)
    } else {
        // atan squeezes any score into (−1, 1), and asin then stretches values near the ends. A
        // score of 0 maps to 0, and the result is symmetric for negative scores.
        val rad = atan(score * 0.002056167583560283) * (2 / PI)
        (asin(rad.coerceIn(-1.0, 1.0)) * (2 / PI)).coerceIn(-1.0, 1.0)
    }
}

@Composable
fun EvalGraph(
    gameTree: GameTree?,
    modifier: Modifier = Modifier,
    currentMoveNumber: Int = gameTree?.currentNode?.number ?: 0,
    dispComGraph: Boolean = true,
    showPlayerEvalLines: Boolean = true,
    liner: Boolean = true,
    initialScaleFactor: Float = 1f,
    onScaleFactorChange: ((Float) -> Unit)? = null,
    onSelectPosition: ((Int) -> Unit)? = null
) {
    // Zoom factor, kept within 1–4 by the pinch handler. It scales step width, step height and
    // vertical range together.
    val scaleFactor = remember { mutableFloatStateOf(initialScaleFactor) }
    // Index of the leftmost move shown. After every scroll or visibility adjustment it lies in [0,
    // maxMove].
    val graphScrollX = remember { mutableIntStateOf(0) }
    val imageSize = remember { mutableStateOf(IntSize.Zero) }
    // Drag pixels not yet turned into a whole move step. They carry over so that slow drags still
    // scroll eventually.
    val accumDelta = remember { mutableFloatStateOf(0f) }

    val density = LocalDensity.current
    val defaultStartXDp = DEFAULT_GRAPH_START_X_DP
    // The margin is in whole pixels; at density 2.625, 20 dp gives 52.
    val graphStartX = (defaultStartXDp * density.density).toInt()
    // The minimum of 1 keeps the divisions by graphStepWidth below from ever dividing by zero.
    val graphStepWidth = max(
        (scaleFactor.floatValue * DEFAULT_STEP_WIDTH * density.density).toInt(),
        1
    )
    val graphStepHeight = max(
        (scaleFactor.floatValue * DEFAULT_STEP_HEIGHT * density.density).toInt(),
        1
    )

    val graphWidth = imageSize.value.width
    val graphHeight = imageSize.value.height
    val graphStartY = graphHeight / 2
    // Half the canvas height times the zoom factor. Above zoom 1 the graph can extend past the
    // canvas and is clipped.
    val graphVerticalScale = max((graphHeight / 2 * scaleFactor.floatValue).toInt(), 1)

    val totalNumber = gameTree?.totalNumber ?: 0
    // Number of moves that fit right of the axis, at least 10. For example, a width of 1080, a
    // start of 52 and a step of 7 give 146. Before the first measurement the value is 10.
    val dispMaxNum = if (graphWidth > 0 && graphStepWidth > 0) {
        max((graphWidth - graphStartX) / graphStepWidth, 10)
    } else {
        10
    }

    // Furthest allowed scroll: the moves that do not fit, rounded up to a multiple of 10. For
    // example, 200 moves with 146 visible gives (54 + 9) / 10 × 10 = 60.
    val maxMove =
        if (gameTree == null || dispMaxNum > totalNumber) 0 else 10 * ((totalNumber - dispMaxNum + 9) / 10)

    // Runs again when the current move, the visible width or the game length changes, so the
    // cursor's move stays on screen.
    LaunchedEffect(currentMoveNumber, dispMaxNum, totalNumber) {
        if (gameTree == null || dispMaxNum > totalNumber) {
            graphScrollX.intValue = 0
        } else if (currentMoveNumber < graphScrollX.intValue) {
            graphScrollX.intValue = (currentMoveNumber / 10) * 10
        } else if (currentMoveNumber > (graphScrollX.intValue + dispMaxNum)) {
            graphScrollX.intValue =
                10 * ((currentMoveNumber - dispMaxNum + 9) / 10)
        }
        // The final clamp keeps the scroll consistent with maxMove, which was computed from the
        // same keys.
        if (graphScrollX.intValue < 0) graphScrollX.intValue = 0
        if (graphScrollX.intValue > maxMove) graphScrollX.intValue = maxMove
    }

    // Only the zoom part of the gesture is used; pan and rotation are ignored. Each new zoom is
    // reported so the caller can store it.
    val transformableState = rememberTransformableState { zoomChange, _, _ ->
        val newScale = (scaleFactor.floatValue * zoomChange).coerceIn(1f, 4f)
        scaleFactor.floatValue = newScale
        onScaleFactorChange?.invoke(newScale)
    }

    // Dragging right (positive delta) lowers graphScrollX and shows earlier moves. When every move
    // fits, nothing is consumed.
    val scrollableState = rememberScrollableState { delta ->
        if (gameTree == null || dispMaxNum > totalNumber || graphStepWidth <= 0) return@rememberScrollableState 0f
        accumDelta.floatValue += delta
        // For example, with a step of 7 px an accumulated 10 px gives 1 step and leaves 3 px for
        // the next call.
        val steps = (accumDelta.floatValue / graphStepWidth).toInt()
        if (steps == 0) return@rememberScrollableState 0f
        accumDelta.floatValue -= steps * graphStepWidth
        val oldPos = graphScrollX.intValue
        // Clamping here means that at either end the consumed amount drops to 0, which tells the
        // scroll system the drag was not used.
        graphScrollX.intValue = (oldPos - steps).coerceIn(0, maxMove)
        // 実際にスクロールした量を消費量として返す
        val actuallyScrolled = oldPos - graphScrollX.intValue
        (actuallyScrolled * graphStepWidth).toFloat()
    }

    val evalGraphBackground = MyTheme.colors.evalGraphBackground
    // The modifier order matters: onSizeChanged feeds imageSize, which drives all of the geometry
    // above.
    val evalGraphModifier = modifier
        .fillMaxSize()
        .onSizeChanged { imageSize.value = it }
        .transformable(transformableState)
        .scrollable(scrollableState, orientation = Orientation.Horizontal)
        .pointerInput(graphStartX, graphStepWidth, graphScrollX.intValue) {
            // The keys restart this detector whenever the values it captures change, so a tap is
            // converted with the current step and scroll. Taps left of the axis report move 0.
            detectTapGestures(onDoubleTap = { offset ->
                val movePos = if (offset.x >= graphStartX) {
                    (offset.x - graphStartX).toInt() / graphStepWidth + graphScrollX.intValue
                } else {
                    0
                }
                onSelectPosition?.invoke(movePos)
            })
        }

    Canvas(modifier = evalGraphModifier) {
        drawRect(
            color = evalGraphBackground,
            topLeft = Offset.Zero,
            size = size
        )

        // A height under 2 px, as before the first measurement, leaves only the background drawn.
        if (graphStartY == 0) return@Canvas

        // 軸を描く
        drawBase(
            graphStartX,
            graphStartY,
            graphHeight,
            graphStepWidth,
            graphStepHeight,
            graphVerticalScale,
            graphScrollX.intValue,
            liner
        )

        // 評価値グラフを描く
        if (dispComGraph && gameTree != null) {
            // Keeps lines stretched by zoom or clamping inside the canvas height.
            clipRect(0f, 0f, size.width, graphHeight.toFloat()) {
                drawEvalGraph(
                    gameTree,
                    graphStartX,
                    graphStartY,
                    graphStepWidth,
                    graphStepHeight,
                    graphVerticalScale,
                    graphScrollX.intValue,
                    liner,
                    showPlayerEvalLines
                )
            }
        }

        // 現在位置の点線を描く
        drawCursor(
            currentMoveNumber,
            graphStartX,
            graphHeight,
            graphStepWidth,
            graphScrollX.intValue
        )
    }
}

/**
 * Draws a filled triangle centred on (cx, cy) and fitted in a square of side sideLength. It points
 * up for black and down otherwise.
 */
private fun DrawScope.drawTriangle(
    color: Color,
    cx: Float,
    cy: Float,
    sideLength: Float,
    blackTurn: Boolean
) {
    val half = sideLength / 2f
    val path = Path()
    if (blackTurn) {
        // 上向き三角
        path.moveTo(cx, cy - half)
        path.lineTo(cx + half, cy + half)
        path.lineTo(cx - half, cy + half)
    } else {
        // 下向き三角
        path.moveTo(cx, cy + half)
        path.lineTo(cx + half, cy - half)
        path.lineTo(cx - half, cy - half)
    }
    path.close()
    drawPath(path, color = color)
}

/**
 * Draws the centre X axis, the Y axis at graphStartX, tick marks every 10 moves, Y labels and
 * move-number labels along the bottom edge.
 */
private fun DrawScope.drawBase(
    graphStartX: Int,
    graphStartY: Int,
    graphHeight: Int,
    graphStepWidth: Int,
    graphStepHeight: Int,
    graphVerticalScale: Int,
    graphScrollX: Int,
    liner: Boolean
) {
    // X軸を描く
    drawLine(
        color = Color.Gray,
        start = Offset(0f, graphStartY.toFloat()),
        end = Offset(size.width, graphStartY.toFloat()),
        strokeWidth = 1f
    )

    // Y軸を描く
    drawLine(
        color = Color.Gray,
        start = Offset(graphStartX.toFloat(), 0f),
        end = Offset(graphStartX.toFloat(), graphHeight.toFloat()),
        strokeWidth = 1f
    )

    // X軸目盛を描く
    var xpos = graphStartX + graphStepWidth * (10 - graphScrollX % 10)
    // Ticks every 10 move widths sit on the same multiples of 10 as the X axis labels.
    while (xpos.toFloat() < size.width) {
        // Each tick is 8 px tall and centred on the X axis. When graphScrollX is a multiple of 10,
        // the first tick falls 10 steps right of the Y axis rather than on it.
        drawLine(
            color = Color.Gray,
            start = Offset(xpos.toFloat(), graphStartY.toFloat() - 4),
            end = Offset(xpos.toFloat(), graphStartY.toFloat() + 4),
            strokeWidth = 1f
        )
        xpos += graphStepWidth * 10
    }

    // Y軸目盛を描く
    val textSize = 20f
    // Text sizes are in raw pixels and do not scale with density.
    val paint = Paint().apply {
        color = Color.Black.toArgb()
        this.textSize = textSize
        textAlign = Paint.Align.LEFT
        isAntiAlias = true
    }
    val fontMetrics = paint.fontMetrics
    // Half of this height is added to the baseline to roughly centre each label on its tick.
    val textHeight = fontMetrics.descent - fontMetrics.ascent
    // 非線形の場合は勝率(%)の目盛
    val verticalScale = if (liner) VERTICAL_SCALE_LINER else intArrayOf(90, 80, 70, 60, 50, 40, 30, 20, 10)
    for (s in verticalScale) {
        if (s == 0) continue
        var ypos: Int = if (liner) {
            val y = 1.0 * s
            (-evalNormalize(y.toInt(), liner, graphStepHeight, graphVerticalScale) * graphVerticalScale).toInt() + graphStartY
        } else {
            // A percentage p is placed where the normalised value is (p − 50) / 50. For example,
            // 90% sits 0.8 × graphVerticalScale above the centre and 10% the same distance below.
            val y = -(s.toDouble() / 50 - 1)
            (y * graphVerticalScale).toInt() + graphStartY
        }
        // Labels within 8 px of the top or bottom edge are skipped so that they are not cut off.
        if (ypos > 8 && ypos < (graphHeight - 8)) {
            val ypos2 = ypos.toFloat()
            drawLine(
                color = Color.Gray,
                start = Offset((graphStartX - 2).toFloat(), ypos2),
                end = Offset((graphStartX + 4).toFloat(), ypos2),
                strokeWidth = 1f
            )
            val label = if (liner) {
                "$s"
            } else {
                "${s}%"
            }
            drawContext.canvas.nativeCanvas.drawText(
                label,
                0f,
                ypos2 + textHeight / 2,
                paint
            )
        }
    }

    // X 軸のラベルを描く
    val xTextSize = 28f
    val extAxisPaint = Paint().apply {
        color = Color.Black.toArgb()
        this.textSize = xTextSize
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    // The same offset as the ticks, so each label n is the move number under its tick. For
    // example, a scroll of 23 gives a first label of 30.
    val cnt = 10 - graphScrollX % 10
    var xpos2 = graphStartX + cnt * graphStepWidth
    var n = graphScrollX + cnt
    while (xpos2.toFloat() < size.width) {
        drawContext.canvas.nativeCanvas.drawText(
            "$n",
            xpos2.toFloat(),
            graphHeight - 1f,
            extAxisPaint
        )
        xpos2 += graphStepWidth * 10
        n += 10
    }
}

/**
 * Draws three polylines from gameTree.moves: the black eval for BLACK nodes, the white eval for
 * all other nodes, and the blue score for every node. A second pass then adds the triangle marks.
 */
private fun DrawScope.drawEvalGraph(
    gameTree: GameTree,
    graphStartX: Int,
    graphStartY: Int,
    graphStepWidth: Int,
    graphStepHeight: Int,
    graphVerticalScale: Int,
    graphScrollX: Int,
    liner: Boolean,
    showPlayerEvalLines: Boolean
) {
    // 直前の点の中心線からのずれ
    var prevBlackEval = 0
    // Each series keeps its own previous point, because black and white nodes alternate and each
    // line must join only its own points.
    var prevWhiteEval = 0
    var prevScore = 0
    var prevBlackY = graphStartY
    var prevWhiteY = graphStartY
    var prevScoreY = graphStartY
    var prevBlackX = graphStartX
    var prevWhiteX = graphStartX
    var prevScoreX = graphStartX
    // Set to false when the previous node of a series had no value. The next segment then starts
    // at the new point's own height, giving a flat bridge from the previous x.
    var blackEvalDrawn = false
    var whiteEvalDrawn = false
    var scoreDrawn = false

    for (node in gameTree.moves) {
        // Nodes left of the scroll position are skipped; nodes past the right edge are still
        // drawn, and the canvas cuts them off.
        if ((node.number >= graphScrollX) && node.isMove) {
            if (showPlayerEvalLines) {
                // A missing eval is placed at 0, the centre line, but the drawn flag below marks
                // it so that no line is drawn to it.
                val y1 = -evalNormalize(
                    node.eval ?: 0,
                    liner,
                    graphStepHeight,
                    graphVerticalScale
                ) * graphVerticalScale
                val xpos1 = graphStartX + (node.number - graphScrollX) * graphStepWidth
                val ypos1 = y1.toInt() + graphStartY
                if (node.turn == GameColor.BLACK) {
                    val startY = if (!blackEvalDrawn) ypos1 else prevBlackY
                    // A segment is skipped when both this point and the previous one lie exactly
                    // on the centre line, as well as when this node has no eval.
                    if (((prevBlackEval != 0) || (y1 != 0.0)) && (node.eval != null)) {
                        drawLine(
                            color = Color.Black,
                            start = Offset(prevBlackX.toFloat(), startY.toFloat()),
                            end = Offset(xpos1.toFloat(), ypos1.toFloat()),
                            strokeWidth = 2f
                        )
                    }
                    // The previous point is updated even for a node without an eval, so the next
                    // segment starts from this node's x.
                    blackEvalDrawn = node.eval != null
                    prevBlackEval = y1.toInt()
                    prevBlackY = ypos1
                    prevBlackX = xpos1
                } else {
                    val startY = if (!whiteEvalDrawn) ypos1 else prevWhiteY
                    if (((prevWhiteEval != 0) || (y1 != 0.0)) && (node.eval != null)) {
                        drawLine(
                            color = Color.White,
                            start = Offset(prevWhiteX.toFloat(), startY.toFloat()),
                            end = Offset(xpos1.toFloat(), ypos1.toFloat()),
                            strokeWidth = 2f
                        )
                    }
                    whiteEvalDrawn = node.eval != null
                    prevWhiteEval = y1.toInt()
                    prevWhiteY = ypos1
                    prevWhiteX = xpos1
                }
            }

            // scoreの折れ線を描く
            val y2 = -evalNormalize(
                node.score ?: 0,
                liner,
                graphStepHeight,
                graphVerticalScale
            ) * graphVerticalScale
            val xpos2 = graphStartX + (node.number - graphScrollX) * graphStepWidth
            val ypos2 = y2.toInt() + graphStartY
            // The first scored point has no earlier point, so its segment runs flat from
            // graphStartX at the point's own height.
            val scoreStartY = if (!scoreDrawn) ypos2 else prevScoreY
            if (((prevScore != 0) || (y2 != 0.0)) && (node.score != null)) {
                drawLine(
                    color = Color.Blue,
                    start = Offset(prevScoreX.toFloat(), scoreStartY.toFloat()),
                    end = Offset(xpos2.toFloat(), ypos2.toFloat()),
                    strokeWidth = 2f
                )
            }
            scoreDrawn = node.score != null
            prevScore = y2.toInt()
            prevScoreY = ypos2
            prevScoreX = xpos2
        }
    }

    // 評価値のマークを付ける。
    for (node in gameTree.moves) {
        if ((node.number >= graphScrollX) && node.isMove) {
            // Nodes without a score get no mark; getMoveEval would return NO_SET for them in any
            // case.
            val score = node.score ?: continue
            val y = -evalNormalize(
                score,
                liner,
                graphStepHeight,
                graphVerticalScale
            ) * graphVerticalScale
            val x = graphStartX + (node.number - graphScrollX) * graphStepWidth
            val cy = y.toInt() + graphStartY
            val moveEval = getMoveEval(node)
            // WEAK, GOOD, SAME, PAR, NONE and NO_SET draw nothing.
            val triColor = when (moveEval) {
                MoveEval.BLUNDER -> Color.Red
                MoveEval.BAD -> Color(0xFFFF8C00)
                MoveEval.BEST -> Color.Green
                else -> null
            }
            if (triColor != null) {
                // Marks are drawn after all the lines so they stay on top. They are 14 px wide,
                // point up for BLACK moves and point down otherwise.
                drawTriangle(triColor, x.toFloat(), cy.toFloat(), 14f, node.turn == GameColor.BLACK)
            }
        }
    }
}

/**
 * Draws a dashed vertical line across the full height at the current move.
 */
private fun DrawScope.drawCursor(
    currentMoveNumber: Int,
    graphStartX: Int,
    graphHeight: Int,
    graphStepWidth: Int,
    graphScrollX: Int
) {
    // Nothing is drawn for move 0 or for a move at or left of the scroll position, where the line
    // would cover the Y axis or fall outside the graph.
    if ((currentMoveNumber != 0) && (currentMoveNumber > graphScrollX)) {
        val tekiNum = currentMoveNumber
        val paint = Paint().apply {
            color = Color.Black.toArgb()
            strokeWidth = 2f
            pathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }
        // The same move-to-x mapping as drawEvalGraph, so the cursor lines up with that move's
        // points.
        val x = graphStartX + (tekiNum - graphScrollX) * graphStepWidth
        drawContext.canvas.nativeCanvas.drawLine(
            x.toFloat(),
            0f,
            x.toFloat(),
            graphHeight.toFloat(),
            paint
        )
    }
}
