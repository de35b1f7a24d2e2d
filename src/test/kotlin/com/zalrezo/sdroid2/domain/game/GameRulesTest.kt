/*
 * Checks the shogi rules core on positions built from SFEN strings or the start position: move
 * legality through MoveCheck.isMoveValid, drops, promotion, uchifuzume and pins, SFEN round trips
 * and handicap detection, the Zobrist key across doMove and undoMove, board reversal, repetition
 * in a GameTree and branch editing. Each test builds its own Position or GameTree, so tests share
 * no state. Board moves take their pieces from the position they are built on, so each move must
 * be built on the position it will be played from, before it is played.
 */
package com.zalrezo.sdroid2.domain.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GameRulesTest {
    /**
     * Loads the SFEN into a fresh Position, replacing the start position it was built with.
     */
    private fun position(sfen: String) = Position().also { Sfen.load(it, sfen) }

    /**
     * With no node, MoveCheck has no game history, so only the board is judged; the perpetual
     * check test below shows that passing the node also brings repetition into the verdict.
     */
    private fun legal(pos: Position, move: Move, node: Node? = null) = MoveCheck.isMoveValid(pos, move, node)

    /**
     * The moving and captured pieces are read from pos now, so a move built after the position has
     * changed would carry the wrong pieces.
     */
    private fun boardMove(pos: Position, from: Square, to: Square, flag: MoveFlag = MoveFlag.MOVE) =
        Move(from, to, pos.getPiece(from), pos.getPiece(to), flag)

    @Test
    fun movesFromTheInitialPosition() {
        val pos = Position()
        assertTrue(legal(pos, boardMove(pos, Square.sq77, Square.sq76)))
        assertFalse("a pawn steps one square", legal(pos, boardMove(pos, Square.sq77, Square.sq75)))
        assertFalse("white is not to move", legal(pos, boardMove(pos, Square.sq33, Square.sq34)))
        // The bishop on 8h cannot land on 7g, where black's own pawn stands.
        assertFalse("own piece on the square", legal(pos, boardMove(pos, Square.sq88, Square.sq77)))
        assertFalse("bishop blocked by a pawn", legal(pos, boardMove(pos, Square.sq88, Square.sq55)))
    }

    @Test
    fun dropsAndPawnsInAFile() {
        // White king on 5a, black pawn on 5g, black king on 5i; black holds one pawn and one
        // lance. P*3e is free, P*5e makes two pawns on file 5, and a lance on 1a would have no
        // further move.
        val pos = position("4k4/9/9/9/9/9/4P4/9/4K4 b PL 1")
        assertTrue(legal(pos, Move.drop(Square.sq35, Piece.B_PAWN)))
        assertFalse("nifu", legal(pos, Move.drop(Square.sq55, Piece.B_PAWN)))
        assertFalse("a lance can't be dropped on the last rank", legal(pos, Move.drop(Square.sq11, Piece.B_LANCE)))
        assertFalse("occupied square", legal(pos, Move.drop(Square.sq57, Piece.B_PAWN)))
        assertFalse("no gold in hand", legal(pos, Move.drop(Square.sq35, Piece.B_GOLD)))
    }

    @Test
    fun promotionZoneAndForcedPromotion() {
        // A black pawn on 7c, already inside the zone, and a black knight on 2f. The knight's jump
        // to 1d starts and ends outside ranks 1 to 3, so it cannot promote.
        val pos = position("4k4/9/2P6/9/9/7N1/9/9/4K4 b - 1")
        val pawnUp = boardMove(pos, Square.sq73, Square.sq72)
        assertTrue(pawnUp.canPromotion())
        assertTrue(legal(pos, boardMove(pos, Square.sq73, Square.sq72, MoveFlag.PROMOTION)))
        assertTrue("promotion is optional on rank 2", legal(pos, pawnUp))
        val knight = boardMove(pos, Square.sq26, Square.sq14)
        assertFalse(knight.canPromotion())
        // A pawn on 7b reaching 7a has no further move, so the move is only legal with the
        // promotion flag.
        val pos2 = position("4k4/2P6/9/9/9/9/9/9/4K4 b - 1")
        assertTrue(boardMove(pos2, Square.sq72, Square.sq71).isForcedPromotion())
        assertFalse("a pawn must promote on rank 1", legal(pos2, boardMove(pos2, Square.sq72, Square.sq71)))
        assertTrue(legal(pos2, boardMove(pos2, Square.sq72, Square.sq71, MoveFlag.PROMOTION)))
    }

    @Test
    fun pawnDropMateAndSelfCheck() {
        // The white king on 1a: the gold on 3b holds 2a and 2b, the lance on 1i guards 1b.
        val mate = position("8k/6G2/9/9/9/9/9/9/K7L b P 1")
        assertFalse("uchifuzume", legal(mate, Move.drop(Square.sq12, Piece.B_PAWN)))
        // Without the gold the king can step to 2a or 2b, so the same pawn drop is a plain check
        // and is allowed.
        val escape = position("8k/9/9/9/9/9/9/9/K7L b P 1")
        assertTrue("check that isn't mate", legal(escape, Move.drop(Square.sq12, Piece.B_PAWN)))
        // Black king on 9i; the white gold on 7h covers 8h and 8i, and the white lance on 9a backs
        // a pawn dropped on 9h, so that drop mates and is refused.
        val white = position("l7k/9/9/9/9/9/9/2g6/K8 w p 1")
        assertFalse("uchifuzume by white", legal(white, Move.drop(Square.sq98, Piece.W_PAWN)))
        // The silver on 2a may take the pawn: the gold on 3a stands between it and the rook on 5a.
        val unpinned = position("4R1Gsk/9/6S2/9/9/9/9/9/K7L b P 1")
        assertTrue("a blocked line pins nothing", legal(unpinned, Move.drop(Square.sq12, Piece.B_PAWN)))
        // White rook on 5a, black gold on 5h, black king on 5i: the gold may move along the file
        // to 5g, but stepping off it to 4h would expose the king.
        val pinned = position("4r4/9/9/9/9/9/9/4G4/4K4 b - 1")
        assertFalse("pinned gold", legal(pinned, boardMove(pinned, Square.sq58, Square.sq48)))
        assertTrue(legal(pinned, boardMove(pinned, Square.sq58, Square.sq57)))
    }

    @Test
    fun sfenRoundTripWithHandsAndHandicaps() {
        val sfen = "ln1gk2nl/1r1s2g2/p1ppp1s1p/6p2/1p7/2P6/PPSPP+B1PP/7R1/LN1GKGSNL w BP2p 24"
        // Sfen.toString takes the move number separately; passing 24 reproduces the last field, so
        // the whole string must come back unchanged.
        assertEquals(sfen, Sfen.toString(position(sfen), 24))
        val pos = position(sfen)
        assertEquals(1, pos.getHand(Color.BLACK, PieceHand.BISHOP))
        assertEquals(2, pos.getHand(Color.WHITE, PieceHand.PAWN))
        assertEquals(Color.WHITE, pos.side)
        assertEquals(Piece.B_PRO_BISHOP, pos.getPiece(Square.sq47))
        // Each handicap's SFEN must both be written from Position(handicap) and be recognized by
        // decision() when loaded back.
        for ((handicap, text) in Position.HANDICAP_SFEN_MAP) {
            assertEquals(text, Sfen.toString(Position(handicap), 1))
            assertEquals(handicap, position(text).decision())
        }
        // Kings alone match no handicap entry, so decision() falls back to OTHER.
        assertEquals(Handicap.OTHER, position("4k4/9/9/9/9/9/9/9/4K4 b - 1").decision())
    }

    @Test
    fun zobristKeyFollowsMovesAndUndo() {
        val pos = Position()
        val start = pos.zobristKey
        val move = boardMove(pos, Square.sq77, Square.sq76)
        pos.doMove(move)
        // initializeState recomputes the key from scratch on a copy, so the key doMove updated
        // step by step must equal a full recomputation.
        val rebuilt = Position(pos).apply { initializeState() }
        assertEquals(rebuilt.zobristKey, pos.zobristKey)
        pos.undoMove(move)
        assertEquals(start, pos.zobristKey)
        // Undo must restore more than the key: the whole position must equal a fresh start
        // position.
        assertTrue(pos.equals(Position()))
    }

    @Test
    fun reverseMirrorsBoardAndLastMove() {
        val pos = Position()
        pos.doMove(boardMove(pos, Square.sq77, Square.sq76))
        // Reversal maps file f and rank r to 10 minus each, so the black pawn on 7f becomes a
        // white pawn on 3d, and the last move 7g to 7f becomes 3c to 3d.
        pos.reverse()
        assertEquals(Piece.W_PAWN, pos.getPiece(Square.sq34))
        assertEquals(Square.sq34, pos.lastMove.to)
        assertEquals(Square.sq33, pos.lastMove.from)
    }

    /**
     * Builds the move on the tree's current position; addNode then plays it, so the next call
     * reads the updated position.
     */
    private fun GameTree.play(from: Square, to: Square) =
        addNode(Node(boardMove(position, from, to)))

    @Test
    fun repetitionIsADrawAndPerpetualCheckIsRefused() {
        // Black's rook goes 2h, 3h, 2h and white's 8b, 7b, 8b, so every four plies the position
        // comes back.
        val tree = GameTree()
        repeat(3) {
            tree.play(Square.sq28, Square.sq38); tree.play(Square.sq82, Square.sq72)
            tree.play(Square.sq38, Square.sq28); tree.play(Square.sq72, Square.sq82)
        }
        assertEquals(RepetitionState.NONE, GameTree.isRepetition(tree.currentNode))
        tree.play(Square.sq28, Square.sq38)
        // The thirteenth ply reaches, for the fourth time, the position first seen after plies 1,
        // 5 and 9, and only then does isRepetition report DRAW.
        assertEquals(RepetitionState.DRAW, GameTree.isRepetition(tree.currentNode))

        // Black's rook checks on every move; white's king steps between 5a and 5b.
        val check = GameTree.fromStartPosition(position("R3k4/9/9/9/9/9/9/9/4K4 w - 1"))
        repeat(3) {
            check.play(Square.sq51, Square.sq52); check.play(Square.sq91, Square.sq92)
            check.play(Square.sq52, Square.sq51); check.play(Square.sq92, Square.sq91)
        }
        check.play(Square.sq51, Square.sq52)
        assertEquals(RepetitionState.LOSE, GameTree.isRepetition(check.currentNode))
        val perpetual = boardMove(check.position, Square.sq91, Square.sq92)
        // Given the current node, MoveCheck sees the history, so the rook check that would
        // complete the repetition is refused; without the node only the board counts and the move
        // is legal.
        assertFalse(legal(check.position, perpetual, check.currentNode))
        assertTrue(legal(check.position, perpetual))
    }

    @Test
    fun branchesAddAndSwitch() {
        val tree = GameTree()
        tree.play(Square.sq77, Square.sq76)
        tree.play(Square.sq33, Square.sq34)
        tree.goBack()
        // The new move is added beside 3c3d as a second child of move 1 and becomes the current
        // line, so the board shows the pawn on 8d.
        tree.addNode(Node(boardMove(tree.position, Square.sq83, Square.sq84)), AddMode.ADD, true)
        assertEquals(2, tree.currentNode.parent!!.children.count())
        assertEquals(Piece.W_PAWN, tree.position.getPiece(Square.sq84))

        assertTrue(tree.changeBranch(1, 0))
        tree.goForward()
        assertEquals(Piece.W_PAWN, tree.position.getPiece(Square.sq34))
        assertEquals(Piece.NO_PIECE, tree.position.getPiece(Square.sq84))
        // Move 1 has only two branches, so asking for index 2 fails and returns false.
        assertFalse(tree.changeBranch(1, 2))

        tree.goLast()
        // From move 2 matta takes back both plies, and with them the branches under move 1,
        // leaving the root with no children.
        tree.matta()
        assertEquals(0, tree.number)
        assertEquals(0, tree.rootNode.children.count())
    }
}
