package com.zalrezo.sdroid2.ui.board

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.PieceHand

/** Hand piece order on the bottom stand: R B G S N L P (rook first). */
val bottomStandHands: List<PieceHand> =
    listOf(
        PieceHand.ROOK,
        PieceHand.BISHOP,
        PieceHand.GOLD,
        PieceHand.SILVER,
        PieceHand.KNIGHT,
        PieceHand.LANCE,
        PieceHand.PAWN,
    )

/** Hand piece order on the top stand: FU KY KE GI KI KA HI (pawn first). */
val topStandHands: List<PieceHand> =
    listOf(
        PieceHand.PAWN,
        PieceHand.LANCE,
        PieceHand.KNIGHT,
        PieceHand.SILVER,
        PieceHand.GOLD,
        PieceHand.BISHOP,
        PieceHand.ROOK,
    )

/** The color shown at the bottom of the board for the given orientation. */
fun bottomColor(orientation: BoardOrientation): Color = if (orientation == BoardOrientation.NORMAL) Color.BLACK else Color.WHITE

/** The color shown at the top of the board for the given orientation. */
fun topColor(orientation: BoardOrientation): Color = bottomColor(orientation).opp()
