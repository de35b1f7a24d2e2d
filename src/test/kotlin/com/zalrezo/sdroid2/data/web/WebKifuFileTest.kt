package com.zalrezo.sdroid2.data.web

import com.zalrezo.sdroid2.data.parser.KifuLoader
import com.zalrezo.sdroid2.data.parser.UsiNotation
import com.zalrezo.sdroid2.domain.game.GameTree
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.nio.charset.Charset

class WebKifuFileTest {
    private val server = WebKifuServer()

    @After
    fun stop() = server.close()

    /** As ShogiBanViewModel.openKifuFromText does with pasted text: a URL is fetched, then loaded as kifu text. */
    private fun paste(text: String): GameTree {
        assertTrue(text, WebKifuFile.isUrl(text))
        val kifu = runBlocking { WebKifuFile.loadKifu(WebKifuFile.getUrl(text)) }
        return KifuLoader.load(kifu.byteInputStream(), "")
    }

    private fun mainLine(tree: GameTree) = UsiNotation.gameTreeToString(tree).substringAfter(" moves ").trim()

    private val game = "7g7f 3c3d 8h2b+ 3a2b resign"

    @Test
    fun shiftJisKifFileLoadsAsIs() {
        val url = server.serve("/games/sjis.kif", WebKifuPages.kif.toByteArray(Charset.forName("Shift_JIS")))
        val tree = paste("  $url  ")
        assertEquals("佐藤", tree.blackName)
        assertEquals("ウェブ棋戦", tree.info["棋戦"])
        assertEquals(game, mainLine(tree))
    }

    @Test
    fun pageLinkingKifByRelativeOrAbsolutePathLoadsTheLinkedFile() {
        server.serve("/games/sub/g.kif", WebKifuPages.kif.toByteArray(Charset.forName("Shift_JIS")))
        val relative = server.serve("/games/index.html", WebKifuPages.page("""<a href="sub/g.kif">game</a>"""))
        val absolute = server.serve("/viewer/applet.html", WebKifuPages.page("""<PARAM NAME=KIFU VALUE="/games/sub/g.kif">"""))
        for (url in listOf(relative, absolute)) {
            assertEquals(url, game, mainLine(paste(url)))
        }
    }

    @Test
    fun warsGameHashPagesLoadAsCsa() {
        // data-react-class="Show" is read as JSON (getWarsKifu4); other props by regexes (getWarsKifu2).
        for (reactClass in listOf("Show", "Other")) {
            val tree = paste(server.serve("/games/alice-bob-$reactClass", WebKifuPages.warsPropsPage("sb", reactClass)))
            assertEquals(reactClass, "alice 三", tree.blackName)
            assertEquals(reactClass, "bob 3", tree.whiteName)
            assertEquals(reactClass, "2024/01/02 10:30:45", tree.info["開始日時"])
            assertEquals(reactClass, "将棋ウォーズ(3分切れ負け)", tree.info["棋戦"])
            assertEquals(reactClass, game, mainLine(tree))
            assertEquals(reactClass, listOf(2, 5, 6, 6), tree.moves.toList().drop(1).take(4).map { it.time })
        }
    }

    @Test
    fun warsReceiveMovePageLoadsAsCsa() {
        val tree = paste(server.serve("/games/old", WebKifuPages.warsReceiveMovePage("s1")))
        assertEquals("alice", tree.blackName)
        assertEquals("bob", tree.whiteName)
        assertEquals("2024/01/02 10:30:45", tree.info["開始日時"])
        assertEquals("00:00+10", tree.info["持ち時間"])
        assertEquals(game, mainLine(tree))
    }

    @Test
    fun questNuxtPageLoadsAsCsa() {
        val tree = paste(server.serve("/games/quest", WebKifuPages.questNuxtPage("shogi5")))
        assertEquals("alice(1500)", tree.blackName)
        assertEquals("bob(1499)", tree.whiteName)
        assertEquals("2024/01/02 01:30:45", tree.info["開始日時"])
        assertEquals("00:05+00", tree.info["持ち時間"])
        assertEquals(game, mainLine(tree))
        assertEquals(listOf(2, 4, 1, 1), tree.moves.toList().drop(1).take(4).map { it.time })
    }

    @Test
    fun textThatIsNoSingleUrlLineIsNotFetched() {
        assertFalse(WebKifuFile.isUrl("# http://127.0.0.1/game.kif"))
        assertFalse(WebKifuFile.isUrl("http://127.0.0.1/a.kif\nhttp://127.0.0.1/b.kif"))
        assertFalse(WebKifuFile.isUrl(WebKifuPages.kif))
    }

    @Test
    fun unreachableUrlThrowsTheIOExceptionTheViewModelShows() {
        val url = WebKifuServer.closedUrl()
        assertTrue(WebKifuFile.isUrl(url))
        val error = runCatching { runBlocking { WebKifuFile.loadKifu(url) } }.exceptionOrNull()
        assertTrue("$error", error is IOException)
        assertNotNull(error!!.message)
    }
}
