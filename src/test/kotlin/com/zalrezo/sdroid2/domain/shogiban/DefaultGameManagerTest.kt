/*
 * Drives DefaultGameManager end to end against real engine processes: matches with the user
 * against an engine, resignation, takebacks, hints, consideration, kifu analysis, mate search,
 * saving and loading kifu, and an engine that plays illegally. Each test builds a fresh manager
 * over a DefaultGameTreeManager, a StorageOpener and MyApp's shared engine orchestrator, and
 * collects its match events into a list from setup onward. Engine replies reach the manager
 * through the main looper, so tests poll with waitFor, which runs that looper, instead of
 * blocking. Teardown releases the manager, then shuts every engine down off the main thread while
 * still running the looper.
 */
package com.zalrezo.sdroid2.domain.shogiban

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.data.parser.AnalysisLine
import com.zalrezo.sdroid2.data.parser.AnalysisSource
import com.zalrezo.sdroid2.data.parser.AnalysisState
import com.zalrezo.sdroid2.data.parser.AnalyzeCommentKind
import com.zalrezo.sdroid2.data.parser.Kif
import com.zalrezo.sdroid2.data.parser.MoveMatche
import com.zalrezo.sdroid2.data.parser.UsiNotation
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.GameTree
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveCheck
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.engine.EngineOptions
import com.zalrezo.sdroid2.engine.EngineSlot
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.findEngine
import com.zalrezo.sdroid2.storage.StorageId
import com.zalrezo.sdroid2.storage.StorageOpener
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The board's game core as the view model builds it, over MyApp's engines with stubs/ as the native library dir. */
@RunWith(RobolectricTestRunner::class)
class DefaultGameManagerTest {
    /**
     * Gives each test its own directory for saved kifu and for the script engine, deleted after
     * the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * The manager writes into this tree manager, so tests read the game tree from it directly.
     */
    private val trees = DefaultGameTreeManager()
    private lateinit var manager: DefaultGameManager
    /**
     * Filled in emission order by eventCollector; tests check both membership and the order of the
     * last events.
     */
    private val events = mutableListOf<MatchEvent>()
    private lateinit var eventCollector: Job
    /** Short searches and a small hash keep the engine quick. */
    private val settings = AppSettings(considerTimeMs = 300, analyzeTimeMs = 200, engineHashMb = 16)

    /**
     * A getter, so each read returns the manager's current state rather than a snapshot taken
     * earlier.
     */
    private val state get() = manager.gameState.value

    @Before
    fun setUp() {
        // findEngine resolves the built-in engines under this directory, so it must be set before
        // engine() is called.
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
        manager = DefaultGameManager(trees, StorageOpener(app), app.engineOrchestrator, app)
        // Unconfined runs the collector in this thread up to its first suspension, so it is
        // already subscribed before any test code can emit an event.
        eventCollector = CoroutineScope(Dispatchers.Unconfined).launch { manager.matchEvents.toList(events) }
    }

    @After
    fun tearDown() {
        eventCollector.cancel()
        manager.release()
        // Engine calls resume on the main thread, which therefore keeps running while they quit.
        val quit = CoroutineScope(Dispatchers.IO).launch { app.engineOrchestrator.shutdownAll() }
        // waitFor keeps running the main looper, which the quitting engines need until shutdownAll
        // completes.
        waitFor { quit.isCompleted }
    }

    private fun engine(id: String) = settings.findEngine(id, app.applicationInfo.nativeLibraryDir)!!

    /** The engine replies reach the manager on the main looper, so it is run while waiting. */
    private fun waitFor(condition: () -> Boolean) {
        // Every wait gets 30 seconds; on timeout check throws IllegalStateException with "timed
        // out", failing the test.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Runs every task queued on the main looper, then sleeps 10 ms so the engine threads
            // can progress before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun play(vararg moves: String) = moves.forEach {
        // Each USI string is parsed against the position after the previous move, so the moves
        // must be legal in sequence and each must return Success.
        assertEquals(MoveResult.Success, manager.makeMove(UsiNotation.ParseMove(state.position, it)))
    }

    /** A match with the user as black against engine1. */
    private fun startMatch() {
        manager.startMatch(engine("engine1"), blackIsEngine = false, whiteIsEngine = true, movetimeMs = 300, appSettings = settings)
        // The match counts as started only once GameStart has been collected.
        waitFor { MatchEvent.GameStart in events }
    }

    @Test
    fun releasingWhileTheEngineStartsReturns() {
        // The engine is still starting when release is called, which is the case under test.
        manager.startMatch(engine("engine1"), blackIsEngine = false, whiteIsEngine = true, movetimeMs = 300, appSettings = settings)
        // The start is under way: the engine holds its lock until it answers usiok on this thread.
        shadowOf(Looper.getMainLooper()).idle()
        manager.release()
        // The engine started before the release finishes, and its process ends.
        waitFor { ProcessHandle.current().descendants().noneMatch { "stockfish" in it.info().commandLine().orElse("") } }
    }

    @Test
    fun engineRepliesToTheUserAndResignationEndsTheMatch() {
        val log = File(app.filesDir, "engine.log")
        runBlocking {
            // Saved before the match, so the log option is in force when the match starts the
            // engine and the engine's gameover line can be read at the end.
            app.engineOrchestrator.getEngine(EngineSlot.NORMAL, engine("engine1"))
                .saveSettings(EngineOptions.fromMap(mapOf("Debug Log File" to log.path)))
        }
        startMatch()
        assertEquals("Player", trees.mainTree().blackName)
        assertEquals("YaneuraOu", trees.mainTree().whiteName)
        play("7g7f")
        // Node number 2 means the engine's white reply has been added after the user's move.
        waitFor { trees.mainTree().currentNode.number == 2 }
        val reply = trees.mainTree().currentNode
        assertEquals(Color.WHITE, reply.turn)
        // The reply's comment starts with an asterisk, the Game_Text string and a space.
        assertTrue(reply.comment, reply.comment.startsWith("*${app.getString(R.string.Game_Text)} "))

        manager.resignGame()
        // Resignation must emit Resign and then GameOver as its last two events, and return the
        // board to Normal mode.
        assertEquals(listOf(MatchEvent.Resign, MatchEvent.GameOver), events.takeLast(2))
        assertEquals(ShogiBanMode.Normal, state.mode)
        assertEquals(MoveFlag.RESIGN, trees.mainTree().currentNode.moveFlag)
        // Black resigned, so the engine on white has won.
        waitFor { ">> gameover win" in log.readText() }
    }

    @Test
    fun mattaTakesBackTheUserMoveAndTheReply() {
        startMatch()
        val start = state.position.zobristKey
        play("7g7f")
        waitFor { trees.mainTree().currentNode.number == 2 }
        // One matta removes both the user's move and the engine's reply: the start key comes back,
        // the root has no children, and the match goes on.
        assertTrue(manager.matta())
        assertEquals(start, state.position.zobristKey)
        assertEquals(0, trees.mainTree().rootNode.children.count())
        assertEquals(ShogiBanMode.Match, state.mode)
    }

    @Test
    fun hintGivesTheBestLine() {
        // After 7g7f white is to move, so the hint's best line must start with a legal white move.
        play("7g7f")
        manager.startHint(engine("engine1"), settings)
        // startHint sets isHinting at once; it clears when the hint is done.
        assertTrue(state.isHinting)
        waitFor { !state.isHinting }
        val analysis = manager.analysisState.value
        assertEquals(AnalysisSource.HINT, analysis.source)
        val first = analysis[AnalysisState.RANK_BEST]!!.pvMoves.first()
        assertEquals(Color.WHITE, first.turn)
        assertTrue(MoveCheck.isMoveValid(state.position, first))
    }

    @Test
    fun considerSearchesEveryPositionWithSeveralLines() {
        manager.startConsider(engine("engine1"), settings.copy(considerMultiPv = 3))
        // With considerMultiPv at 3 the analysis fills up to three ranked lines, which must start
        // with three different moves.
        waitFor { manager.analysisState.value.count == 3 }
        val firstMoves = manager.analysisState.value.values.map { Move(it.pvMoves.first()) }
        assertEquals(3, firstMoves.toSet().size)

        play("7g7f")
        // Playing a move during consideration switches the board to Review mode.
        assertEquals(ShogiBanMode.Review, state.mode)
        waitFor {
            // Consideration restarts on the new position: the wait ends only when the analysis key
            // matches the current position and three lines are back.
            manager.analysisState.value.let { it.positionZobristKey == state.position.zobristKey && it.count == 3 }
        }
    }

    @Test
    fun kifuAnalysisCommentsEveryMoveAndEndsWithTheSummary() {
        play("7g7f", "3c3d", "2g2f")
        manager.startKifuAnalysis(engine("engine1"), settings)
        // Analysis mode is entered at once and left for Normal when every move is done.
        assertEquals(ShogiBanMode.Analysis, state.mode)
        waitFor { state.mode == ShogiBanMode.Normal }
        // drop(1) skips the root node, leaving the three played moves.
        val moves = trees.mainTree().moves.drop(1).toList()
        for (move in moves) {
            // Each move's first comment starts with an asterisk, the Analysis_Text string and " 0
            // ".
            assertTrue(move.comment, move.commentList.first().startsWith("*${app.getString(R.string.Analysis_Text)} 0 "))
            assertNotNull(move.bestmove)
            assertNotNull(move.score)
        }
        // Black played moves 1 and 3, white move 2; the rate counts the moves marked best.
        val blackBest = listOf(moves[0], moves[2]).count { it.bestmove == MoveMatche.BEST }
        val whiteBest = if (moves[1].bestmove == MoveMatche.BEST) 1 else 0
        // Black has two moves and white one: for example, with one black best and no white best
        // the summary gets 50, 1, 2, 0, 0, 1.
        val summary = app.getString(R.string.Analysis_comment_Text, blackBest * 50, blackBest, 2, whiteBest * 100, whiteBest, 1)
        assertEquals(summary, moves.last().commentList.last())
        // Once the analysis is over, a move shows the lines stored in its comments.
        manager.jump(2)
        // The best line at move 2 comes from that move's stored comments, so its score matches the
        // node's score.
        val stored = manager.analysisState.value[AnalysisState.RANK_BEST]!!
        assertEquals(moves[1].score, stored.score)
        // The line's engine number maps back to the engine name recorded in the tree.
        assertEquals("YaneuraOu", trees.mainTree().getEngine(stored.engineNo))
        // The ○ and △ marks survive in the kifu: KIF reading restores them from the comments.
        val reread = Kif().loadFromString(manager.toKifuText()).moves.drop(1).map { it.bestmove }.toList()
        // Unmarked moves read back with no mark, so NONE is mapped to null before comparing.
        assertEquals(moves.map { it.bestmove.takeIf { mark -> mark != MoveMatche.NONE } }, reread)
    }

    @Test
    fun loadedCommentsShowTheirLinesAtTheirMove() {
        // A CSA engine comment carries its moves with no 読み筋 label; a mate keeps its count.
        val csa = "PI\n+\n+7776FU\n'* 30 -3334FU +2726FU\n-3334FU\n'*対局 評価値 +詰 5 読み筋 ▲２二角成\n"
        // The first engine comment belongs to move 1 and the second to move 2.
        assertTrue(manager.loadKifuFromText(csa, "game.csa").isSuccess)
        manager.jump(1)
        // Move 1's line is the comment's moves alone, without the asterisk and the score.
        assertEquals("-3334FU +2726FU", manager.analysisState.value[AnalysisState.RANK_BEST]?.moves)
        manager.jump(2)
        val mate = manager.analysisState.value[AnalysisState.RANK_BEST]!!
        // Rendered in KIF style, the stored mate count comes back as "+詰 5".
        assertEquals("+詰 5", AnalysisLine.valueToString(mate.mate, mate.score!!, mate.bounds, MoveStyle.KIF))
    }

    @Test
    fun mateSearchGivesTheMatingMove() {
        // The white king on 5a, a black pawn on 5c, a gold in hand: only G*5b mates.
        assertTrue(manager.setPositionFromSfen("4k4/9/4P4/9/9/9/9/9/9 b G 1"))
        // The mate search takes its engine by id, here engine0, the engine the orchestrator tests
        // use for mate searches.
        manager.startMateSearch(engine("engine0"), settings)
        assertTrue(state.isMateSearching)
        waitFor { !state.isMateSearching }
        val line = manager.analysisState.value[AnalysisState.RANK_BEST]!!
        assertEquals(AnalyzeCommentKind.MATE, line.kind)
        // The mating line must be exactly one move, G*5b.
        assertEquals(listOf(Move.drop(Square.sq52, Piece.B_GOLD)), line.pvMoves.map { Move(it) })
        assertEquals(31999, line.score)
    }

    @Test
    fun savedKifuLoadsBackWithMovesAndComments() {
        play("7g7f", "3c3d")
        // The two lines of the comment go to the current node, move 2, as two comment entries.
        manager.setComment("角道を開ける\n次は２六歩")
        val file = File(folder.root, "game.kif")
        assertTrue(manager.saveKifu(StorageId.FilePath(file.path), "game.kif").isSuccess)
        // After a successful save the kifu counts as loaded, with no unsaved changes.
        assertEquals(KifuChangeState.Loaded, state.kifuMeta.changeState)

        // An empty tree replaces the game, so every move checked next comes from the file.
        manager.loadGameTree(GameTree())
        assertTrue(manager.loadKifu(StorageId.FilePath(file.path), "game.kif").isSuccess)
        val tree = trees.mainTree()
        assertEquals(listOf("７六歩(77)", "３四歩(33)"), tree.moves.drop(1).map { Kif.getMoveString(it) }.toList())
        // Loading leaves the current node at the last move, whose two comment lines came through
        // the file.
        assertEquals(listOf("角道を開ける", "次は２六歩"), tree.currentNode.commentList.toList())
        assertEquals("game.kif", state.kifuMeta.currentFileName)
    }

    @Test
    fun tempKifuRoundTrip() {
        play("7g7f", "3c3d")
        // saveTemp and loadTemp take the context, not a storage id.
        assertTrue(manager.saveTemp(app))
        manager.loadGameTree(GameTree())
        assertEquals(0, trees.mainTree().currentNode.number)

        assertTrue(manager.loadTemp(app, "last.kif"))
        assertEquals(listOf("７六歩(77)", "３四歩(33)"), trees.mainTree().moves.drop(1).map { Kif.getMoveString(it) }.toList())
        assertEquals(2, state.currentNode?.number)
        // A temp reload keeps the given name, is marked Modified, and carries the default file
        // name.
        assertEquals(KifuMetaState("last.kif", KifuChangeState.Modified, manager.buildDefaultFileName()), state.kifuMeta)
    }

    @Test
    fun illegalEngineMoveEndsTheMatch() {
        // An engine whose every move is illegal: it moves white's lance for black.
        val script = File(folder.root, "illegal.sh")
        // The escaped dollar signs write a literal shell script: it appends each line it reads to
        // its own path plus .log, answers usi and isready, answers every go with 1a1b, and exits
        // on quit.
        script.writeText(
            """
            #!/bin/sh
            while read -r line; do
              echo "${'$'}line" >> "${'$'}0.log"
              case "${'$'}line" in
                usi) echo usiok ;;
                isready) echo readyok ;;
                go*) echo "bestmove 1a1b" ;;
                quit) exit 0 ;;
              esac
            done
            """.trimIndent() + "\n"
        )
        // The script must be executable to be started as the engine process.
        script.setExecutable(true)
        val info = EngineInfo("engine0", "", "Illegal", script.name, "", folder.root.path)
        // Black is the engine, so the illegal move comes on the first turn.
        manager.startMatch(info, blackIsEngine = true, whiteIsEngine = false, movetimeMs = 300, appSettings = settings)
        waitFor { MatchEvent.EngineCommunicationError in events }
        // The illegal move is never added, the board returns to Normal, and no GameOver event is
        // emitted.
        assertEquals(ShogiBanMode.Normal, state.mode)
        assertEquals(0, trees.mainTree().currentNode.number)
        assertTrue(MatchEvent.GameOver !in events)
        // The engine is still told the game is over, as a draw.
        waitFor { "gameover draw" in File("${script.path}.log").readText() }
    }
}
