/*
 * Holds the persisted user settings as one serializable data class, with each field's default used
 * when stored data lacks that field. Several fields are stored as ints or strings through their
 * own serializers. Helper functions map MoveStyle to and from stored strings and resolve an engine
 * id to an EngineInfo. That lookup checks built-in engines first, then the configured external
 * engines, whose ids are the package name plus the normalized file name.
 */
package com.zalrezo.sdroid2.settings

import com.zalrezo.sdroid2.domain.engine.BuiltInEngine
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.domain.game.MoveStyle
import com.zalrezo.sdroid2.engine.normalizeSettingsEngineName
import kotlinx.serialization.Serializable

/**
 * The field names are the stored keys, so renaming a field stops it from matching previously saved
 * data.
 */
@Serializable
data class AppSettings(
    // Game settings
    @Serializable(with = PlayerNoAsIntSerializer::class)
    val blackNo: PlayerNo = PlayerNo.Human,
    @Serializable(with = PlayerNoAsIntSerializer::class)
    val whiteNo: PlayerNo = PlayerNo.Computer,
    @Serializable(with = HandicapSerializer::class)
    val handicap: Handicap = Handicap.HIRATE,
    @Serializable(with = GameStartPositionAsIntSerializer::class)
    val startPosition: GameStartPosition = GameStartPosition.InitialPosition,

    // Thinking time settings (milliseconds)
    val timeMs: Int = 0,
    val countdownMs: Int = 10_000,

    // Engine settings
    val engineStrength: Int = 11,
    val enginePondering: Boolean = false,
    val engineHashMb: Int = 1024,
    val engineOwnBook: Boolean = true,
    val engineId: String = "engine1",
    val mateEngineId: String = "engine0",
    val externalEngines: List<EngineInfo> = emptyList(),

    // Consideration settings
    val considerTimeMs: Int = 10_000,
    val considerMultiPv: Int = 1,
    val considerOwnBook: Boolean = true,

    // Position analysis settings
    val analyzeTimeMs: Int = 5_000,
    @Serializable(with = GameStartPositionAsIntSerializer::class)
    val analyzePosition: GameStartPosition = GameStartPosition.InitialPosition,
    val analyzeReverse: Boolean = false,

    // Mate problem solving
    val mateTimeMs: Int = 10_000,

    // Display settings
    val showHintArrow: Boolean = true,
    val showNextMoveArrow: Boolean = true,
    val showComputerThinking: Boolean = false,
    val animationSpeed: AnimationSpeed = AnimationSpeed.NORMAL,
    @Serializable(with = MoveStyleSerializer::class)
    val moveStyle: MoveStyle = MoveStyle.KIF,
    val playIntervalMs: Int = 500,
    val showNavigation: Boolean = false,

    // PV Display settings
    val pvDisplayMode: PvDisplayMode = PvDisplayMode.LAST,

    // Eval graph settings
    val evalGraphLinear: Boolean = false,
    /** Scale factor for evaluation graph display. */
    val evalGraphScaleFactor: Float = 1.0f,

    // Board settings
    val reverse: Boolean = false, // From black's perspective by default

    val playerName: String = "Player",

    // Save settings
    val autoSaveKifu: Boolean = true,

    val enablePieceSounds: Boolean = true,
    val importUrl: String = "",
    val fileName: String = "",

    val lastKifuFolderUri: String = "",

    val pauseGame: Boolean = false,

    // Notation / Analysis
    val notationAnalyzeCount: Int = 0,

    // Display Navi-Bar
    val dispNaviBar: Boolean = false,

    val useStartMenu: Boolean = true, // Use start menu
    val reverseButtonCommand: ShortcutCommand = ShortcutCommand.RotateBoard,
    val menuButtonMode: CustomMenuButtonMode = CustomMenuButtonMode.MAIN_MENU,
    val shortcut1: ShortcutCommand = ShortcutCommand.First,
    val shortcut2: ShortcutCommand = ShortcutCommand.Last,
    val shortcut3: ShortcutCommand = ShortcutCommand.None,
    val shortcut4: ShortcutCommand = ShortcutCommand.None,
    val shortcut5: ShortcutCommand = ShortcutCommand.None,
    val shortcut6: ShortcutCommand = ShortcutCommand.JointBoard,
    val theme: ThemeSetting = ThemeSetting.SYSTEM,
)

/**
 * lowercase() is locale-independent, so "ENGLISH" and "English" both give ENGLISH, and any
 * unmatched string falls back to KIF, the same as "kif".
 */
fun moveStyleFromPersistedValue(value: String): MoveStyle = when (value.lowercase()) {
    "traditional" -> MoveStyle.TRADITIONAL
    "english" -> MoveStyle.ENGLISH
    "kif" -> MoveStyle.KIF
    else -> MoveStyle.KIF
}

/**
 * This is the inverse of moveStyleFromPersistedValue, and the when has no else branch, so a new
 * MoveStyle constant needs its own branch here.
 */
fun MoveStyle.toPersistedValue(): String = when (this) {
    MoveStyle.KIF -> "Kif"
    MoveStyle.TRADITIONAL -> "Traditional"
    MoveStyle.ENGLISH -> "English"
}

/**
 * Builds the id an external engine is looked up by: package "a.b" with a file name that normalizes
 * to N gives "a.b/N".
 */
fun EngineInfo.oexId(): String = "$packageName/${normalizeSettingsEngineName(fileName)}"

/**
 * Built-in ids take priority, and a match yields a new EngineInfo whose library is in
 * nativeLibDir, with no package name or eval data.
 */
fun AppSettings.findEngine(engineId: String, nativeLibDir: String): EngineInfo? {
    val builtIn = BuiltInEngine.findById(engineId)
    if (builtIn != null) {
        return EngineInfo(
            id = engineId,
            packageName = "",
            displayName = builtIn.displayName,
            fileName = builtIn.libraryFileName,
            evalData = "",
            libDir = nativeLibDir
        )
    }

    // Stored external entries carry no id because it is @Transient, so the match is on oexId() and
    // the returned copy carries the requested id; the result is null when nothing matches.
    return externalEngines.firstOrNull { it.oexId() == engineId }?.copy(id = engineId)
}
