/*
 * Turns taps on board squares and hand pieces into a shogi move through a small selection state
 * machine. selectSquare and selectHand update the held selection, which pairs either a source
 * square with a target or a hand piece with a drop square; tryCommitSelection then builds a move
 * from it. A move that may, but need not, promote is held as pending and reported as
 * PromotionRequired, and commitPromotion must be called next to finish it. Each selection change,
 * commit attempt and clear discards any pending promotion.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveCheck
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.domain.game.canPromotion
import com.zalrezo.sdroid2.domain.game.isForcedPromotion

class BoardMoveInputController {
    /**
     * Null whenever nothing is selected, because selectSquare stores empty selections as null.
     */
    var selection: DomainSelection? = null
        private set

    /**
     * Set only by tryCommitSelection when the user has to choose whether to promote.
     */
    private var pendingPromotionMove: Move? = null

    val pendingPromotion: PromotionCandidate?
        get() = pendingPromotionMove?.let {
            PromotionCandidate(it.from, it.to, it.piece, it.capturePiece)
        }

    fun selectSquare(position: Position, square: Square): BoardMoveInputResult {
        var current = selection ?: DomainSelection()
        val piece = position.getPiece(square)
        val side = position.side

        // There are three modes: a hand piece is held (the tapped square becomes its drop target,
        // kept in selectedSquare), nothing on the board is held, or a source square is held and
        // the tap picks or replaces a target.
        current = when {
            current.selectedHand != null -> {
                when {
                    // Tapping the current drop target again removes the target but keeps the hand
                    // piece.
                    current.selectedSquare == square -> {
                        DomainSelection(selectedHand = current.selectedHand)
                    }

                    canSelectTarget(position, current, square) -> {
                        current.copy(selectedSquare = square)
                    }

                    piece.colorOf() == side -> {
                        DomainSelection(selectedSquare = square)
                    }

                    else -> {
                        // Any other tap removes the drop target and keeps the hand piece.
                        DomainSelection(selectedHand = current.selectedHand)
                    }
                }
            }

            current.selectedSquare == null -> {
                // Only a piece of the side to move can become a source; any other tap leaves
                // nothing selected.
                if (piece.colorOf() == side) {
                    current.copy(selectedSquare = square)
                } else {
                    DomainSelection()
                }
            }

            else -> {
                when {
                    current.selectedSquare == square -> {
                        DomainSelection()
                    }

                    current.targetSquare == null -> {
                        when {
                            // Own pieces are tested before targets, so a tap on another own piece
                            // moves the source there and never becomes a target.
                            piece.colorOf() == side -> {
                                current.copy(selectedSquare = square)
                            }

                            // A square that cannot be reached leaves the selection as it was.
                            canSelectTarget(position, current, square) -> {
                                current.copy(targetSquare = square)
                            }

                            else -> current
                        }
                    }

                    // Once a target exists, any further tap starts over: an own piece becomes the
                    // new source, and anything else clears the selection.
                    piece.colorOf() == side -> {
                        DomainSelection(selectedSquare = square)
                    }

                    else -> {
                        DomainSelection()
                    }
                }
            }
        }

        selection = current.takeIf { it.hasSelection }
        pendingPromotionMove = null
        return BoardMoveInputResult.SelectionChanged
    }

    fun selectHand(position: Position, color: Color, hand: PieceHand): BoardMoveInputResult {
        if (hand == PieceHand.NONE) {
            return BoardMoveInputResult.PendingSelection
        }
        // Only the side to move may pick a hand piece, and only while holding at least one;
        // otherwise nothing changes.
        if (position.side != color || position.getHand(color, hand) <= 0) {
            return BoardMoveInputResult.PendingSelection
        }
        val selectedHand = SelectedHand(color, hand)
        val current = selection ?: DomainSelection()
        // Picking the same hand piece again toggles it off; picking a different one drops any
        // square and target.
        selection = if (current.selectedHand == selectedHand) {
            null
        } else {
            current.copy(
                selectedSquare = null,
                targetSquare = null,
                selectedHand = selectedHand,
            )
        }
        pendingPromotionMove = null
        return BoardMoveInputResult.SelectionChanged
    }

    fun tryCommitSelection(position: Position): BoardMoveInputResult {
        pendingPromotionMove = null
        val current = selection ?: return BoardMoveInputResult.PendingSelection
        // A drop needs a hand piece plus a square, and a board move needs a source plus a target;
        // anything less is still pending.
        val move = when {
            current.selectedHand != null && current.selectedSquare != null -> {
                createDropMove(current.selectedHand, current.selectedSquare)
            }

            current.selectedSquare != null && current.targetSquare != null -> {
                createBoardMove(position, current.selectedSquare, current.targetSquare)
            }

            else -> return BoardMoveInputResult.PendingSelection
        }

        if (move.moveFlag.isDrop || !move.canPromotion()) {
            return BoardMoveInputResult.MoveReady(move)
        }
        // A forced promotion is converted without asking, and the captured piece is carried over.
        if (move.isForcedPromotion()) {
            val promotedMove = Move.promotion(move.from, move.to, move.piece)
            promotedMove.capturePiece = move.capturePiece
            return BoardMoveInputResult.MoveReady(promotedMove)
        }

        // Otherwise a copy is parked, so the caller must answer with commitPromotion.
        pendingPromotionMove = Move.copy(move)
        return BoardMoveInputResult.PromotionRequired(checkNotNull(pendingPromotion))
    }

    fun commitPromotion(promote: Boolean): BoardMoveInputResult {
        // Returns PendingSelection when no choice was requested or a later selection or commit
        // attempt has discarded it.
        val pending = pendingPromotionMove ?: return BoardMoveInputResult.PendingSelection
        val move = if (promote) {
            Move.promotion(pending.from, pending.to, pending.piece).apply {
                capturePiece = pending.capturePiece
            }
        } else {
            Move.move(pending.from, pending.to, pending.piece).apply {
                capturePiece = pending.capturePiece
            }
        }
        // A second call therefore returns PendingSelection; the selection itself is left as it is.
        pendingPromotionMove = null
        return BoardMoveInputResult.MoveReady(move)
    }

    fun clear() {
        selection = null
        pendingPromotionMove = null
    }

    private fun createDropMove(selected: SelectedHand, to: Square): Move {
        // Maps the hand type to a piece type by ordinal, so each hand type needs the same ordinal
        // as its piece type.
        val type = PieceType.entries[selected.hand.ordinal]
        val piece = Piece.makePiece(type, selected.color)
        return Move.drop(to, piece)
    }

    private fun createBoardMove(position: Position, from: Square, to: Square): Move {
        val piece = position.getPiece(from)
        val capturePiece = position.getPiece(to)
        // Records whatever the target square holds as the capture and uses the plain MOVE flag;
        // promotion is decided later.
        return Move.all(from, to, piece, capturePiece, MoveFlag.MOVE)
    }

    // A target is selectable if the move is legal either unpromoted or promoted.
    private fun canSelectTarget(
        position: Position,
        current: DomainSelection,
        target: Square,
    ): Boolean {
        val move = when {
            current.selectedHand != null -> createDropMove(current.selectedHand, target)
            current.selectedSquare != null -> {
                createBoardMove(position, current.selectedSquare, target)
            }

            else -> return false
        }

        if (MoveCheck.isMoveValid(position, move)) {
            return true
        }
        // Drops and moves that cannot promote get no second try.
        if (move.moveFlag.isDrop || !move.canPromotion()) {
            return false
        }

        // The unpromoted move may fail where the promoted one passes, so the promoted version is
        // checked with the same capture.
        val promotedMove = Move.promotion(move.from, move.to, move.piece)
        promotedMove.capturePiece = move.capturePiece
        return MoveCheck.isMoveValid(position, promotedMove)
    }
}
