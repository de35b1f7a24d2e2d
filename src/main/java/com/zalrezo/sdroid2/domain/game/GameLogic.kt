/*
 * Derives shogi rule facts from a Move: the winning color of a result move, whether a piece may or
 * must promote, and whether a move declines a possible promotion. The promotion zone is ranks 1 to
 * 3 for black and ranks 7 to 9 for white.
 */
package com.zalrezo.sdroid2.domain.game

import com.zalrezo.sdroid2.domain.game.Color.BLACK
import com.zalrezo.sdroid2.domain.game.Color.NO_COLOR
import com.zalrezo.sdroid2.domain.game.Color.WHITE
import com.zalrezo.sdroid2.domain.game.MoveFlag.Companion.PASS
import com.zalrezo.sdroid2.domain.game.PieceType.GOLD
import com.zalrezo.sdroid2.domain.game.PieceType.KING
import com.zalrezo.sdroid2.domain.game.PieceType.KNIGHT
import com.zalrezo.sdroid2.domain.game.PieceType.LANCE
import com.zalrezo.sdroid2.domain.game.PieceType.PAWN

/**
 * A win flag credits the move's turn, and any other non-draw result credits turn.opp().
 */
fun Move.winner() = when {
        !isResult -> NO_COLOR
        moveFlag.isResultDraw -> NO_COLOR
        moveFlag.isResultWin -> turn
        else -> turn.opp()
    }

/**
 * True for a board move that could promote but carries no promotion flag.
 */
fun Move.isUnpromotion() =
    isMoveWithoutPass
            && !moveFlag.isPromotion
            && !moveFlag.isDrop
            && canPromotion()

fun isForcedPromotion(to: Square, piece: Piece): Boolean =
    to.rankOf().let { rank ->
        piece.colorOf().let { color ->
            when{
                color == BLACK
                        && piece.typeOf().let { type ->
                    type == PAWN || type == LANCE
                } -> rank == Board.Rank.rank1
                // A black knight on rank 1 or 2 would have no forward jump left, so both ranks
                // force promotion.
                color == BLACK
                        &&  piece.typeOf() == KNIGHT -> rank <= Board.Rank.rank2
                color == WHITE
                        && piece.typeOf().let { type ->
                    type == PAWN || type == LANCE
                } -> rank == Board.Rank.rank9
                color == WHITE
                        && piece.typeOf() == KNIGHT -> rank >= Board.Rank.rank8

                else -> false
            }
        }
    }


fun Move.isForcedPromotion() =
    !moveFlag.isDrop &&
    !piece.isPromoted() &&
    isForcedPromotion(to, piece)

fun Move.canPromotion() =
    if (!(isMove
                && moveFlag != PASS
                && !moveFlag.isDrop
                && !piece.isPromoted()
                && piece.typeOf() != GOLD
                && piece.typeOf() != KING )
    )
        false
    else
        when (piece.colorOf()) {
            // Entering or leaving the zone both count, so a black piece moving from rank 3 to rank
            // 4 may still promote.
            BLACK -> (to.rankOf() <= Board.Rank.rank3)
                    || (from.rankOf() <= Board.Rank.rank3)
            else -> (to.rankOf() >= Board.Rank.rank7)
                    || (from.rankOf() >= Board.Rank.rank7)
        }
