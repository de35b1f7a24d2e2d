/*
 * Reads kifu text in the KIF, KI2, CSA, USI and SFEN forms and checks the parsed header, main
 * line, comments, times and result. It then writes the tree back and reloads it. Round trips are
 * judged with dump, a depth-first text of every node, so equal dumps mean the writer kept each
 * field the reader sees. Other tests cover format detection from content, file loading through
 * FileAccessor in two encodings, and load errors that carry the failing line number.
 */
package com.zalrezo.sdroid2.data.parser

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Node
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.intent.KifuFormat
import com.zalrezo.sdroid2.intent.KifuFormatDetector
import com.zalrezo.sdroid2.storage.FileAccessor
import com.zalrezo.sdroid2.storage.StorageId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

class KifuFormatsTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the files the storage tests write.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The fixture has a handicap header, player names, comment lines, an analysis line and a
     * marker line. It also has per-move times, a resignation and a variation starting at move 3.
     */
    private val kif = """
        開始日時：2024/01/02 10:00:00
        棋戦：テスト棋戦
        手合割：香落ち
        下手：佐藤
        上手：鈴木
        手数----指手---------消費時間--
        *開始前
           1 ３四歩(33)   ( 0:05/00:00:05)
        *上手の初手
           2 ７六歩(77)   ( 0:10/00:00:10)
        **解析 0 ○ 評価値 120
        &しおり
           3 ８八角成(22)   ( 0:03/00:00:08)
           4 同　銀(79)   ( 1:02/00:01:12)
           5 投了
        まで4手で下手の勝ち

        変化：3手
           3 ４四歩(43)   ( 0:01/00:00:06)
    """.trimIndent()

    private val ki2 = """
        後手の持駒：なし
          ９ ８ ７ ６ ５ ４ ３ ２ １
        +---------------------------+
        | ・ ・ ・ ・v玉 ・ ・ ・ ・|一
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|二
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|三
        | ・ ・ ・ ・ ・ 銀 ・ 歩 ・|四
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|五
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|六
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|七
        | ・ ・ ・ ・ ・ ・ ・ ・ ・|八
        | ・ ・ ・ 金 玉 金 ・ ・ ・|九
        +---------------------------+
        先手の持駒：金
        ▲５八金右    △６一玉    ▲５七金打    △７一玉    ▲３三銀不成  △８一玉
        ▲２三歩成
        まで7手で中断
    """.trimIndent()

    private val csa = """
        V2.2
        N+Sente
        N-Gote
        ${'$'}EVENT:Test Cup
        P1-KY-KE-GI-KI-OU-KI-GI-KE-KY
        P2 * -HI *  *  *  *  * -KA * 
        P3-FU-FU-FU-FU-FU-FU-FU-FU-FU
        P4 *  *  *  *  *  *  *  *  * 
        P5 *  *  *  *  *  *  *  *  * 
        P6 *  *  *  *  *  *  *  *  * 
        P7+FU+FU+FU+FU+FU+FU+FU+FU+FU
        P8 * +KA *  *  *  *  * +HI * 
        P9+KY+KE+GI+KI+OU+KI+GI+KE+KY
        +
        +7776FU,T12
        -3334FU
        T5
        'a comment
        +8822UM
        T3
        -3122GI
        T7
        %TORYO
    """.trimIndent()

    /** Every node depth first, with the header: two trees that read alike give the same text. */
    private fun dump(tree: GameTree): String = buildString {
        // The header comes first, with the start position as SFEN at move 1, so a change in
        // handicap, names, info or start board also shows up.
        append("${tree.handicap} ${tree.blackName} ${tree.whiteName} ${tree.info.getEntries()} ${Sfen.toString(tree.startPosition, 1)}\n")
        fun visit(node: Node) {
            append("${node.number} ${Kif.getMoveString(node)} ${node.commentList.toList()} ${node.marker} ${node.time}/${node.totalTime}\n")
            // Children are visited in stored order, so a variation that changes places also
            // changes the dump.
            node.children.forEach { visit(it) }
        }
        visit(tree.rootNode)
    }

    /**
     * Keeps only the USI moves after " moves ". With no moves, substringAfter returns the whole
     * string.
     */
    private fun mainLine(tree: GameTree) = UsiNotation.gameTreeToString(tree).substringAfter(" moves ").trim()

    @Test
    fun kifWithHandicapCommentsAndVariationReadsAndRoundTrips() {
        val tree = Kif().loadFromString(kif)
        assertEquals(Handicap.KYO, tree.handicap)
        assertEquals("佐藤", tree.blackName)
        assertEquals("鈴木", tree.whiteName)
        assertEquals("テスト棋戦", tree.info["棋戦"])
        // Under the KYO handicap white moves first, so 3c3d opens the line.
        assertEquals("3c3d 7g7f 2b8h+ 7i8h resign", mainLine(tree))
        // moves starts at the root, so index n holds the node after move n, and the comment before
        // move 1 is on index 0.
        val moves = tree.moves.toList()
        assertEquals(listOf("開始前"), moves[0].commentList.toList())
        assertEquals(listOf("上手の初手"), moves[1].commentList.toList())
        assertEquals("しおり", moves[2].marker)
        assertEquals(120, moves[2].score)
        assertEquals(MoveMatche.BEST, moves[2].bestmove)
        // The times 1:02 and 00:01:12 read as 62 and 72 seconds.
        assertEquals(62 to 72, moves[4].time to moves[4].totalTime)
        assertEquals(MoveFlag.RESIGN, tree.result)
        assertEquals(Color.BLACK, tree.winner)
        val variation = moves[2].children.toList()
        // The main-line move stays first among move 2's children, ahead of the variation.
        assertEquals(listOf("８八角成(22)", "４四歩(43)"), variation.map { Kif.getMoveString(it) })

        val text = Kif().toString(tree)
        assertTrue(text, text.contains("変化：3手") && text.contains("まで4手で下手の勝ち"))
        assertEquals(dump(tree), dump(Kif().loadFromString(text)))
    }

    @Test
    fun ki2WithDiagramAndDisambiguationRoundTrips() {
        val tree = Ki2().loadFromString(ki2)
        // The diagram and hand lines give the start position: black to move, holding one gold.
        assertEquals("4k4/9/9/5S1P1/9/9/9/9/3GKG3 b G 1", Sfen.toString(tree.startPosition, 1))
        // KI2 moves name no origin square, so the suffixes choose it. 右 picks the gold on 4i of
        // the two that can reach 5h, 打 marks a drop, and 不成 gives a move without +.
        assertEquals("4i5h 5a6a G*5g 6a7a 4d3c 7a8a 2d2c+", mainLine(tree))
        assertEquals(MoveFlag.STOP, tree.result)

        val text = Ki2().toString(tree)
        // The writer must add back the same suffixes, because the reader needs them to find the
        // moves again.
        assertTrue(text, text.contains("▲５八金右") && text.contains("▲５七金打") && text.contains("▲３三銀不成"))
        assertTrue(text, text.contains("▲２三歩成") && text.contains("まで7手で中断"))
        assertEquals(dump(tree), dump(Ki2().loadFromString(text)))
    }

    @Test
    fun csaReadsAndSavesAsUtf8Kif() {
        val tree = Csa().loadFromString(csa)
        assertEquals(Handicap.HIRATE, tree.handicap)
        assertEquals("Sente", tree.blackName)
        assertEquals("Test Cup", tree.info["棋戦"])
        assertEquals("7g7f 3c3d 8h2b+ 3a2b resign", mainLine(tree))
        val moves = tree.moves.toList()
        // The quoted line after move 2's time is that move's comment.
        assertEquals(listOf("a comment"), moves[2].commentList.toList())
        // Black's total after move 3 is its T12 plus T3, which makes 15 seconds. The first time
        // sits on the move line after a comma.
        assertEquals(15, moves[3].totalTime)
        // %TORYO follows white's move 4, so black resigns and white wins.
        assertEquals(Color.WHITE, tree.winner)

        // The app saves a .csa name as KIF in UTF-8.
        val out = ByteArrayOutputStream()
        KifuWriter.save(out, tree, KifuFormat.Kif, "UTF-8")
        // The written header line names the encoding and ends in CRLF.
        assertTrue(out.toString("UTF-8").startsWith("#KIF version=2.0 encoding=UTF-8\r\n"))
        assertEquals(dump(tree), dump(KifuLoader.load(ByteArrayInputStream(out.toByteArray()), "game.kif")))
    }

    @Test
    fun usiPositionAndSfenLoad() {
        // The top rank lacks white's lance on 1a, which reads as the KYO handicap. White to move
        // plus two moves gives number 2, with white to move again.
        val usi = "position sfen lnsgkgsn1/1r5b1/ppppppppp/9/9/9/PPPPPPPPP/1B5R1/LNSGKGSNL w - 1 moves 3c3d 7g7f"
        val tree = KifuLoader.load(ByteArrayInputStream(usi.toByteArray()), "clipboard")
        assertEquals(Handicap.KYO, tree.handicap)
        assertEquals(2, tree.number)
        assertEquals(Color.WHITE, tree.sideToMove)

        // A bare SFEN with hand 2G gives black two golds.
        val sfen = KifuLoader.load(ByteArrayInputStream("4k4/9/9/9/9/9/9/9/4K4 b 2G 1".toByteArray()), "clipboard")
        assertEquals(2, sfen.startPosition.getHand(Color.BLACK, PieceHand.GOLD))
    }

    @Test
    fun formatDetectionByContent() {
        assertEquals(KifuFormat.Kif, KifuFormatDetector.detectByContent(kif))
        assertEquals(KifuFormat.Ki2, KifuFormatDetector.detectByContent("▲７六歩    △３四歩\nまで2手で中断"))
        // A KI2 game with headers and a board diagram must still be detected as KI2 and not as
        // KIF.
        assertEquals("headers and a diagram with ▲△ moves", KifuFormat.Ki2, KifuFormatDetector.detectByContent(ki2))
        assertEquals(KifuFormat.Csa, KifuFormatDetector.detectByContent(csa))
        assertEquals(KifuFormat.Usi, KifuFormatDetector.detectByContent("position startpos moves 7g7f"))
    }

    @Test
    fun shiftJisAndUtf8FilesLoadThroughStorage() {
        val loader = KifuLoader(FileAccessor())
        // The same text stored as MS932 bytes and as UTF-8 bytes must load to the same names and
        // moves.
        for ((name, charset) in listOf("sjis.kif" to Charset.forName("MS932"), "utf8.kif" to Charsets.UTF_8)) {
            val file = folder.newFile(name).apply { writeBytes(kif.toByteArray(charset)) }
            val tree = loader.load(StorageId.FilePath(file.path))
            assertEquals(name, "佐藤", tree.blackName)
            assertEquals(name, "3c3d 7g7f 2b8h+ 7i8h resign", mainLine(tree))
        }
    }

    @Test
    fun malformedOrIllegalMoveGivesLoadError() {
        val loader = KifuLoader(FileAccessor())
        // A one-digit origin is malformed. A rook moving from 2h to 5e parses, but it is not a
        // rook move, so it is illegal.
        for ((move, message) in listOf("７六歩(7)" to "Bad move", "５五飛(28)" to "Illegal move")) {
            // The move sits on the file's second line, after the handicap header.
            val file = folder.newFile().apply { writeText("手合割：平手\n   1 $move\n", Charsets.UTF_8) }
            val error = runCatching { loader.load(StorageId.FilePath(file.path), "game.kif") }.exceptionOrNull()
            assertTrue("$error", error is NotationException && error.line == 2 && error.message!!.startsWith(message))
        }
    }
}
