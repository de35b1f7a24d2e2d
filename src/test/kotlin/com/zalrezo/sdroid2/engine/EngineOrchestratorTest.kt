/*
 * Exercises MyApp's EngineOrchestrator against real engine processes: it hands out an
 * EngineManager for each EngineSlot, starts the engine when it is first used, and releases or
 * shuts down processes. Tests take a manager for a slot, call newGame before go or goMate, and
 * read the reply from the manager's events flow and the search lines from infoFlow, subscribing
 * before the command goes out. Other tests check that a saved option reaches the engine when it
 * next starts, that releasing a slot ends its process, and that an engine offered by another
 * installed package is installed with its assets, runs and is uninstalled. Every test ends with
 * shutdownAll.
 */
package com.zalrezo.sdroid2.engine

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.MyApp
import com.zalrezo.sdroid2.data.parser.UsiCheckmateResult
import com.zalrezo.sdroid2.domain.engine.OexEngineListResolver
import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.Move
import com.zalrezo.sdroid2.domain.game.MoveCheck
import com.zalrezo.sdroid2.domain.game.MoveFlag
import com.zalrezo.sdroid2.domain.game.Piece
import com.zalrezo.sdroid2.domain.game.PieceHand
import com.zalrezo.sdroid2.domain.game.PieceType
import com.zalrezo.sdroid2.domain.game.Position
import com.zalrezo.sdroid2.domain.game.Sfen
import com.zalrezo.sdroid2.domain.game.Square
import com.zalrezo.sdroid2.settings.AppSettings
import com.zalrezo.sdroid2.settings.EngineInfo
import com.zalrezo.sdroid2.settings.findEngine
import com.zalrezo.sdroid2.settings.oexId
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPackageManager

/** The engines as the app runs them: MyApp's orchestrator, with stubs/ as the native library dir. */
@RunWith(RobolectricTestRunner::class)
class EngineOrchestratorTest {
    private val app = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * A getter, so each use reads the orchestrator from the app.
     */
    private val orchestrator get() = app.engineOrchestrator

    @Before
    fun installBuiltInEngines() {
        // On a device the package installer puts the built-in engines here.
        app.applicationInfo.nativeLibraryDir = File("stubs").absolutePath
    }

    @After
    fun releaseEngines() = runBlocking { orchestrator.shutdownAll() }

    /**
     * Default AppSettings, with the built-in engines looked up in the native library dir set
     * before each test.
     */
    private fun engine(id: String) = AppSettings().findEngine(id, app.applicationInfo.nativeLibraryDir)!!

    /** Runs [go] and waits for the engine's answer to it. */
    private suspend fun answerOf(manager: EngineManager, go: suspend () -> Unit): EngineEvent = coroutineScope {
        // UNDISPATCHED starts the collection of first() right here, so the subscription exists
        // before go() sends anything and an early answer cannot come ahead of it.
        val answer = async(start = CoroutineStart.UNDISPATCHED) { manager.events.first() }
        go()
        // If no answer comes within 30 seconds, withTimeout throws and fails the test.
        withTimeout(30_000) { answer.await() }
    }

    /** A USI move such as 7g7f, 8h2b+ or P*5e, as a Move on [pos]. */
    private fun usiMove(pos: Position, usi: String): Move {
        // File digit minus '1' and rank letter minus 'a' give zero-based coordinates: "7g" becomes
        // Square(6, 6).
        fun square(at: Int) = Square(usi[at] - '1', usi[at + 1] - 'a')
        if (usi[1] == '*') {
            // The letter's index in "PLNSGBR" plus one picks the PieceType, e.g. 'G' at index 4
            // gives entries[5], colored for the side to move.
            return Move.drop(square(2), Piece.makePiece(PieceType.entries["PLNSGBR".indexOf(usi[0]) + 1], pos.side))
        }
        // A trailing "+" marks a promotion; the pieces come from the board, so pos must be the
        // position before the move.
        val flag = if (usi.endsWith("+")) MoveFlag.PROMOTION else MoveFlag.MOVE
        return Move(square(0), square(2), pos.getPiece(square(0)), pos.getPiece(square(2)), flag)
    }

    @Test
    fun normalEngineStartsAndAnswersGoWithALegalMove() = runBlocking {
        val manager = orchestrator.getEngine(EngineSlot.NORMAL, engine("engine1"))
        // What the engine settings screen shows: the usi handshake's id and options.
        val snapshot = manager.loadSettingsSnapshot()
        // The usi handshake's id name and the MultiPV default of 1 are what the settings screen
        // shows.
        assertTrue(snapshot.protocolSnapshot!!.engineName.startsWith("Fairy-Stockfish"))
        assertEquals("1", snapshot.currentOptions.getOption("MultiPV")?.value)
        // The first start leaves a .builtin-engine.json file in the engine's directory.
        assertTrue(File(app.directories.engineDir, "engine1/.builtin-engine.json").isFile)

        manager.newGame(buildGameTransientSettings(11, false))
        val infos = mutableListOf<EngineInfoEvent>()
        val best = coroutineScope {
            // Collects every info line from before the go command until the best move arrives.
            val collector = launch(start = CoroutineStart.UNDISPATCHED) { manager.infoFlow.toList(infos) }
            answerOf(manager) { manager.go("position startpos moves 7g7f", 7L, 300) }.also { collector.cancel() }
        }
        // The best move is checked against the position after 7g7f, with white to move.
        val pos = Position().apply { doMove(usiMove(this, "7g7f")) }
        best as EngineEvent.BestMove
        assertEquals(7L, best.positionId)
        assertTrue(best.move, MoveCheck.isMoveValid(pos, usiMove(pos, best.move)))
        // Takes the last info line for position 7 that carries a pv; it must have a score and a
        // legal first pv move.
        val line = infos.last { it.positionId == 7L && " pv " in it.line }.line.split(" ")
        assertTrue("score" in line)
        assertTrue(MoveCheck.isMoveValid(pos, usiMove(pos, line[line.indexOf("pv") + 1])))
    }

    @Test
    fun savedOptionIsSentAfterANewStart() = runBlocking {
        val log = File(app.filesDir, "engine.log")
        // As the engine settings screen saves: the changed values only.
        orchestrator.getEngine(EngineSlot.NORMAL, engine("engine1"))
            .saveSettings(EngineOptions.fromMap(mapOf("Debug Log File" to log.path)))
        orchestrator.releaseEngine(EngineSlot.NORMAL)
        // No log exists yet after saving and releasing.
        assertFalse(log.exists())

        // The next start sends the saved option, and the engine then writes what it reads to the
        // log.
        orchestrator.getEngine(EngineSlot.NORMAL, engine("engine1")).newGame(buildGameTransientSettings(11, false))
        orchestrator.releaseEngine(EngineSlot.NORMAL)
        // The engine logs what it reads once the option is set.
        assertTrue(log.readText().contains(">> isready"))
    }

    @Test
    fun mateSlotAnswersGoMate() = runBlocking {
        // The mate slot runs engine0, which needs only default transient settings.
        val manager = orchestrator.getEngine(EngineSlot.TSUME, engine("engine0"))
        manager.newGame(EngineTransientSettings())
        // The white king on 5a, a black pawn on 5c, a gold in hand: only G*5b mates.
        val pos = Position().apply {
            boardClear()
            setPiece(Square.sq51, Piece.W_KING)
            setPiece(Square.sq53, Piece.B_PAWN)
            setHand(Color.BLACK, PieceHand.GOLD, 1)
        }
        val mate = answerOf(manager) { manager.goMate("position sfen " + Sfen.toString(pos, 1), 1L, 10_000) }
        // The answer carries the position id 1 given to goMate, with exactly one mating move.
        assertEquals(EngineEvent.MateSearchResult(UsiCheckmateResult.Moves(listOf("G*5b")), 1L), mate)

        // Without the gold black has no check at all.
        pos.setHand(Color.BLACK, PieceHand.GOLD, 0)
        val noMate = answerOf(manager) { manager.goMate("position sfen " + Sfen.toString(pos, 1), 2L, 10_000) }
        // The second search, with id 2, must report NoMate.
        assertEquals(EngineEvent.MateSearchResult(UsiCheckmateResult.NoMate, 2L), noMate)
    }

    @Test
    fun stopDuringAnInfiniteSearchGetsABestMove() = runBlocking {
        val manager = orchestrator.getEngine(EngineSlot.NORMAL, engine("engine1"))
        manager.newGame(buildGameTransientSettings(11, false))
        val best = answerOf(manager) {
            // A movetime of 0 starts a search with no time limit, so a best move comes only after
            // stopThinking.
            manager.go("position startpos", 3L, 0)
            delay(500)
            // After 500 ms the engine must still be thinking, so the stop really ends a running
            // search.
            assertEquals(EngineState.THINKING, manager.state.value)
            manager.stopThinking()
        }
        best as EngineEvent.BestMove
        assertTrue(best.move, MoveCheck.isMoveValid(Position(), usiMove(Position(), best.move)))
    }

    @Test
    fun releasingASlotEndsItsProcess() = runBlocking {
        val before = ProcessHandle.current().descendants().toList()
        orchestrator.getEngine(EngineSlot.TSUME, engine("engine0")).startEngine()
        // The set difference leaves only the processes this start created.
        val started = ProcessHandle.current().descendants().toList() - before.toSet()
        assertTrue(started.isNotEmpty())
        orchestrator.releaseEngine(EngineSlot.TSUME)
        // Each started process must exit within 5 seconds of the release, or get throws and the
        // test fails.
        started.forEach { it.onExit().get(5, TimeUnit.SECONDS) }
    }

    @Test
    fun oexEngineInstallsRunsAndUninstalls() = runBlocking {
        // Another app offering an engine: its enginelist.xml and assets packed by aapt, and the
        // engine in its native library dir.
        val pkg = "com.example.oexengine"
        // A temporary directory holds the package sources for aapt and, afterwards, the built apk.
        val dir = Files.createTempDirectory("oex").toFile()
        File(dir, "res/xml").mkdirs()
        File(dir, "assets/eval").mkdirs()
        File(dir, "AndroidManifest.xml").writeText(
            """<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"/>""")
        File(dir, "res/xml/enginelist.xml").writeText("""<enginelist><engine name="Oex" filename="libfoo.so" assets="eval"/></enginelist>""")
        File(dir, "assets/eval/nn.bin").writeText("eval data")
        // The built-in engine binary is copied in as the package's engine under the name the
        // engine list gives.
        File("stubs/libyaneuraou.so").copyTo(File(dir, "lib/libfoo.so")).setExecutable(true)
        val aapt = ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-A", "assets",
            "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", "base.apk")
        // aapt must exit with 0, leaving base.apk in the directory.
        assertEquals(0, aapt.directory(dir).inheritIO().start().waitFor())
        // Points the package at the built apk and at the lib directory that holds the engine.
        val appInfo = ApplicationInfo().apply {
            packageName = pkg
            publicSourceDir = File(dir, "base.apk").path
            sourceDir = publicSourceDir
            nativeLibraryDir = File(dir, "lib").path
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = appInfo
            lastUpdateTime = 1
        })
        // Robolectric gives other packages empty Resources; those of the package's context stand in.
        ShadowPackageManager.resources[pkg] = app.createPackageContext(pkg, 0).resources

        // The package's engine list must resolve to exactly one entry.
        val entry = OexEngineListResolver().resolve(app, pkg).single()
        val info = EngineInfo("$pkg/foo", pkg, entry.name!!, entry.path, entry.assets!!, appInfo.nativeLibraryDir)
        // The id built from the package and the file name must equal what oexId derives from the
        // info.
        assertEquals(info.id, info.oexId())
        // The first start installs the engine's assets into its working dir.
        val snapshot = orchestrator.getEngine(EngineSlot.NORMAL, info).loadSettingsSnapshot()
        assertTrue(snapshot.protocolSnapshot!!.engineName.startsWith("Fairy-Stockfish"))
        orchestrator.releaseEngine(EngineSlot.NORMAL)
        // The source directory is deleted once the engine is released, so the checks below rely
        // only on what was installed.
        dir.deleteRecursively()
        val installer = EngineInstaller(app)
        val workingDir = installer.resolveEngineDir(pkg, info.id)
        assertEquals("eval data", File(workingDir, "nn.bin").readText())
        // Once installed, the eval data needs no update.
        assertFalse(installer.needsUpdate(pkg, info.id, info.evalData))

        // Uninstalling removes the parent of the working directory, after which the engine needs
        // an update again.
        installer.uninstall(pkg, info.fileName)
        assertFalse(workingDir.parentFile!!.exists())
        assertTrue(installer.needsUpdate(pkg, info.id, info.evalData))
    }
}
