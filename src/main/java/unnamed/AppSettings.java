/*
 * Holds one snapshot of the application's settings in fifty final fields and builds it in three
 * ways. The full constructor stores each argument as given. The no-argument constructor supplies
 * fixed defaults. The mask constructor chooses, field by field, between an argument and those same
 * defaults. copy starts from an existing snapshot and uses two bit masks to decide, per field,
 * whether to keep the old value or take a new argument, then passes the result to the full
 * constructor; equals, hashCode, toString and the static lazyDelegates table all follow field
 * declaration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

@SourceMeta
public final class AppSettings {

	/**
	 * Created in the first static block; static initializers run in textual order, so it exists
	 * before the lazyDelegates block at the end of the class runs.
	 */
	public static final Companion Companion;

	static {
		Companion = new Companion();
	}

	/**
	 * One slot per instance field, fifty in all, in declaration order; it is filled by the static
	 * block at the end of the class, not at this declaration.
	 */
	public static final ValueHolder[] lazyDelegates;

	/**
	 * Fields 0 to 31 in declaration order (blackNo through playerName) map to bit 1 << index of
	 * the first mask, and the remaining 18 fields (autoSaveKifu through theme) map to bit 1 <<
	 * (index - 32) of the second mask; both the mask constructor and copy depend on this
	 * numbering, so inserting or reordering a field shifts every later bit.
	 */
	public final PlayerType blackNo;

	public final PlayerType whiteNo;

	public final Handicap handicap;

	public final StartPosition startPosition;

	/**
	 * Bit 0x10 of the first mask; copy has no parameter for it and carries the source value over.
	 */
	public final int timeMs;

	public final int countdownMs;

	public final int engineStrength;

	/**
	 * Bit 0x80 of the first mask; copy has no parameter for it and carries the source value over.
	 */
	public final boolean enginePondering;

	public final int engineHashMb;

	public final boolean engineOwnBook;

	public final String engineId;

	public final String mateEngineId;

	/**
	 * Raw List stored by reference exactly as passed; both the no-argument and mask constructors
	 * default it to EmptyItemList.INSTANCE, while copy takes an ArrayList for it.
	 */
	public final List externalEngines;

	public final int considerTimeMs;

	public final int considerMultiPv;

	public final boolean considerOwnBook;

	public final int analyzeTimeMs;

	public final StartPosition analyzePosition;

	/**
	 * Bit 0x40000 of the first mask; copy has no parameter for it and carries the source value
	 * over.
	 */
	public final boolean analyzeReverse;

	public final int mateTimeMs;

	public final boolean showHintArrow;

	public final boolean showNextMoveArrow;

	public final boolean showComputerThinking;

	public final AnimationSpeed animationSpeed;

	public final KifuFormat moveStyle;

	public final int playIntervalMs;

	public final boolean showNavigation;

	public final PvDisplayMode pvDisplayMode;

	public final boolean evalGraphLinear;

	/**
	 * equals compares this with Float.compare rather than ==, so two NaN values count as equal,
	 * while 0.0F and -0.0F count as different.
	 */
	public final float evalGraphScaleFactor;

	public final boolean reverse;

	/**
	 * Field 31, the last one governed by the first mask; every field after it is governed by the
	 * second mask.
	 */
	public final String playerName;

	public final boolean autoSaveKifu;

	public final boolean enablePieceSounds;

	/**
	 * Bit 0x4 of the second mask; copy has no parameter for it and carries the source value over.
	 */
	public final String importUrl;

	public final String fileName;

	public final String lastKifuFolderUri;

	public final boolean pauseGame;

	/**
	 * Bit 0x40 of the second mask; copy has no parameter for it and carries the source value over.
	 */
	public final int notationAnalyzeCount;

	/**
	 * Bit 0x80 of the second mask; copy has no parameter for it and carries the source value over.
	 */
	public final boolean dispNaviBar;

	public final boolean useStartMenu;

	public final ShortcutAction reverseButtonCommand;

	/**
	 * Bit 0x400 of the second mask; copy has no parameter for it and carries the source value
	 * over.
	 */
	public final MenuButtonMode menuButtonMode;

	public final ShortcutAction shortcut1;

	public final ShortcutAction shortcut2;

	public final ShortcutAction shortcut3;

	public final ShortcutAction shortcut4;

	public final ShortcutAction shortcut5;

	public final ShortcutAction shortcut6;

	/**
	 * Last field, bit 0x20000 of the second mask; hashCode adds its hash at the very end without a
	 * further multiply by 31.
	 */
	public final Theme theme;

	// Deserialization constructor: a cleared bit in the masks means the field was absent and gets its default.
	public AppSettings(
			int firstSeenMask,
			int secondSeenMask,
			PlayerType blackNo,
			PlayerType whiteNo,
			Handicap handicap,
			StartPosition startPosition,
			int timeMs,
			int countdownMs,
			int engineStrength,
			boolean enginePondering,
			int engineHashMb,
			boolean engineOwnBook,
			String engineId,
			String mateEngineId,
			List externalEngines,
			int considerTimeMs,
			int considerMultiPv,
			boolean considerOwnBook,
			int analyzeTimeMs,
			StartPosition analyzePosition,
			boolean analyzeReverse,
			int mateTimeMs,
			boolean showHintArrow,
			boolean showNextMoveArrow,
			boolean showComputerThinking,
			AnimationSpeed animationSpeed,
			KifuFormat moveStyle,
			int playIntervalMs,
			boolean showNavigation,
			PvDisplayMode pvDisplayMode,
			boolean evalGraphLinear,
			float evalGraphScaleFactor,
			boolean reverse,
			String playerName,
			boolean autoSaveKifu,
			boolean enablePieceSounds,
			String importUrl,
			String fileName,
			String lastKifuFolderUri,
			boolean pauseGame,
			int notationAnalyzeCount,
			boolean dispNaviBar,
			boolean useStartMenu,
			ShortcutAction reverseButtonCommand,
			MenuButtonMode menuButtonMode,
			ShortcutAction shortcut1,
			ShortcutAction shortcut2,
			ShortcutAction shortcut3,
			ShortcutAction shortcut4,
			ShortcutAction shortcut5,
			ShortcutAction shortcut6,
			Theme theme) {
		// Example: firstSeenMask 0x21 with secondSeenMask 0 keeps the passed blackNo (bit 0x1) and
		// countdownMs (bit 0x20) and gives every other field its default. An argument behind a
		// cleared bit is never read, so a caller may pass null or zero there.
		this.blackNo = (firstSeenMask & 1) == 0 ? PlayerType.Human : blackNo;
		this.whiteNo = (firstSeenMask & 2) == 0 ? PlayerType.Computer : whiteNo;
		this.handicap = (firstSeenMask & 4) == 0 ? Handicap.HIRATE : handicap;
		this.startPosition = (firstSeenMask & 8) == 0 ? StartPosition.InitialPosition : startPosition;
		this.timeMs = (firstSeenMask & 0x10) == 0 ? 0 : timeMs;
		this.countdownMs = (firstSeenMask & 0x20) == 0 ? 10000 : countdownMs;
		this.engineStrength = (firstSeenMask & 0x40) == 0 ? 11 : engineStrength;
		this.enginePondering = (firstSeenMask & 0x80) == 0 ? false : enginePondering;
		this.engineHashMb = (firstSeenMask & 0x100) == 0 ? 1024 : engineHashMb;
		this.engineOwnBook = (firstSeenMask & 0x200) == 0 ? true : engineOwnBook;
		this.engineId = (firstSeenMask & 0x400) == 0 ? "engine1" : engineId;
		this.mateEngineId = (firstSeenMask & 0x800) == 0 ? "engine0" : mateEngineId;
		this.externalEngines = (firstSeenMask & 0x1000) == 0 ? EmptyItemList.INSTANCE : externalEngines;
		this.considerTimeMs = (firstSeenMask & 0x2000) == 0 ? 10000 : considerTimeMs;
		this.considerMultiPv = (firstSeenMask & 0x4000) == 0 ? 1 : considerMultiPv;
		this.considerOwnBook = (firstSeenMask & 0x8000) == 0 ? true : considerOwnBook;
		this.analyzeTimeMs = (firstSeenMask & 0x10000) == 0 ? 5000 : analyzeTimeMs;
		// The test uses != with the branches swapped, yet it behaves like the other lines: a
		// cleared 0x20000 bit yields InitialPosition and a set bit keeps the argument.
		this.analyzePosition = (firstSeenMask & 0x20000) != 0 ? analyzePosition : StartPosition.InitialPosition;
		this.analyzeReverse = (firstSeenMask & 0x40000) == 0 ? false : analyzeReverse;
		this.mateTimeMs = (firstSeenMask & 0x80000) == 0 ? 10000 : mateTimeMs;
		this.showHintArrow = (firstSeenMask & 0x100000) == 0 ? true : showHintArrow;
		this.showNextMoveArrow = (firstSeenMask & 0x200000) == 0 ? true : showNextMoveArrow;
		this.showComputerThinking = (firstSeenMask & 0x400000) == 0 ? false : showComputerThinking;
		this.animationSpeed = (firstSeenMask & 0x800000) == 0 ? AnimationSpeed.NORMAL : animationSpeed;
		this.moveStyle = (firstSeenMask & 0x1000000) == 0 ? KifuFormat.KIF : moveStyle;
		this.playIntervalMs = (firstSeenMask & 0x2000000) == 0 ? 500 : playIntervalMs;
		this.showNavigation = (firstSeenMask & 0x4000000) == 0 ? false : showNavigation;
		this.pvDisplayMode = (firstSeenMask & 0x8000000) == 0 ? PvDisplayMode.LAST : pvDisplayMode;
		this.evalGraphLinear = (firstSeenMask & 0x10000000) == 0 ? false : evalGraphLinear;
		this.evalGraphScaleFactor = (firstSeenMask & 0x20000000) == 0 ? 1.0F : evalGraphScaleFactor;
		this.reverse = (firstSeenMask & 0x40000000) == 0 ? false : reverse;
		// Integer.MIN_VALUE is bit 31, the int sign bit; the AND is nonzero, and negative, exactly
		// when that bit is set, so the == 0 test still works.
		this.playerName = (firstSeenMask & Integer.MIN_VALUE) == 0 ? "Player" : playerName;
		// From here the second mask applies, counting again from bit 0x1 for autoSaveKifu.
		this.autoSaveKifu = (secondSeenMask & 1) == 0 ? true : autoSaveKifu;
		this.enablePieceSounds = (secondSeenMask & 2) == 0 ? true : enablePieceSounds;
		this.importUrl = (secondSeenMask & 4) == 0 ? "" : importUrl;
		this.fileName = (secondSeenMask & 8) == 0 ? "" : fileName;
		this.lastKifuFolderUri = (secondSeenMask & 0x10) == 0 ? "" : lastKifuFolderUri;
		this.pauseGame = (secondSeenMask & 0x20) == 0 ? false : pauseGame;
		this.notationAnalyzeCount = (secondSeenMask & 0x40) == 0 ? 0 : notationAnalyzeCount;
		this.dispNaviBar = (secondSeenMask & 0x80) == 0 ? false : dispNaviBar;
		this.useStartMenu = (secondSeenMask & 0x100) == 0 ? true : useStartMenu;
		this.reverseButtonCommand = (secondSeenMask & 0x200) == 0 ? ShortcutAction.RotateBoard : reverseButtonCommand;
		this.menuButtonMode = (secondSeenMask & 0x400) == 0 ? MenuButtonMode.MAIN_MENU : menuButtonMode;
		this.shortcut1 = (secondSeenMask & 0x800) == 0 ? ShortcutAction.First : shortcut1;
		this.shortcut2 = (secondSeenMask & 0x1000) == 0 ? ShortcutAction.Last : shortcut2;
		this.shortcut3 = (secondSeenMask & 0x2000) == 0 ? ShortcutAction.None : shortcut3;
		this.shortcut4 = (secondSeenMask & 0x4000) == 0 ? ShortcutAction.None : shortcut4;
		this.shortcut5 = (secondSeenMask & 0x8000) == 0 ? ShortcutAction.None : shortcut5;
		// shortcut6 is field 48, so its bit is 1 << (48 - 32) = 0x10000, matching the constant
		// here.
		this.shortcut6 = (secondSeenMask & 0x10000) == 0 ? ShortcutAction.JointBoard : shortcut6;
		this.theme = (secondSeenMask & 0x20000) == 0 ? Theme.SYSTEM : theme;
	}

	// A set bit in the masks keeps the value of the given settings instead of the passed argument.
	public static AppSettings copy(
			AppSettings settings,
			PlayerType blackNo,
			PlayerType whiteNo,
			Handicap handicap,
			StartPosition startPosition,
			int countdownMs,
			int engineStrength,
			int engineHashMb,
			boolean engineOwnBook,
			String engineId,
			String mateEngineId,
			ArrayList externalEngines,
			int considerTimeMs,
			int considerMultiPv,
			boolean considerOwnBook,
			int analyzeTimeMs,
			StartPosition analyzePosition,
			int mateTimeMs,
			boolean showHintArrow,
			boolean showNextMoveArrow,
			boolean showComputerThinking,
			AnimationSpeed animationSpeed,
			KifuFormat moveStyle,
			int playIntervalMs,
			boolean showNavigation,
			PvDisplayMode pvDisplayMode,
			boolean evalGraphLinear,
			float evalGraphScaleFactor,
			boolean reverse,
			String playerName,
			boolean autoSaveKifu,
			boolean enablePieceSounds,
			String fileName,
			String lastKifuFolderUri,
			boolean pauseGame,
			boolean useStartMenu,
			ShortcutAction reverseButtonCommand,
			ShortcutAction shortcut1,
			ShortcutAction shortcut2,
			ShortcutAction shortcut3,
			ShortcutAction shortcut4,
			ShortcutAction shortcut5,
			ShortcutAction shortcut6,
			Theme theme,
			int firstMask,
			int secondMask) {
		// Each field repeats one pattern: a set bit, numbered as described at blackNo, keeps the
		// source value, and a cleared bit takes the argument. For example, firstMask 0x1 with
		// secondMask 0 keeps settings.blackNo and takes every other parameter from the arguments.
		PlayerType copiedBlackNo;
		if ((firstMask & 1) != 0) {
			copiedBlackNo = settings.blackNo;
		} else {
			copiedBlackNo = blackNo;
		}
		PlayerType copiedWhiteNo;
		if ((firstMask & 2) != 0) {
			copiedWhiteNo = settings.whiteNo;
		} else {
			copiedWhiteNo = whiteNo;
		}
		Handicap copiedHandicap;
		if ((firstMask & 4) != 0) {
			copiedHandicap = settings.handicap;
		} else {
			copiedHandicap = handicap;
		}
		StartPosition copiedStartPosition;
		if ((firstMask & 8) != 0) {
			copiedStartPosition = settings.startPosition;
		} else {
			copiedStartPosition = startPosition;
		}
		// timeMs has no parameter, so bit 0x10 of firstMask is never tested and the source value
		// is carried over whatever the mask holds.
		int copiedTimeMs = settings.timeMs;
		int copiedCountdownMs;
		// The mask constants here are written in decimal but match the hex ones in the mask
		// constructor; 32 is 0x20, the countdownMs bit.
		if ((firstMask & 32) != 0) {
			copiedCountdownMs = settings.countdownMs;
		} else {
			copiedCountdownMs = countdownMs;
		}
		int copiedEngineStrength;
		if ((firstMask & 64) != 0) {
			copiedEngineStrength = settings.engineStrength;
		} else {
			copiedEngineStrength = engineStrength;
		}
		// No parameter exists for enginePondering, so bit 0x80 is ignored and the source value is
		// kept.
		boolean copiedEnginePondering = settings.enginePondering;
		int copiedEngineHashMb;
		if ((firstMask & 256) != 0) {
			copiedEngineHashMb = settings.engineHashMb;
		} else {
			copiedEngineHashMb = engineHashMb;
		}
		boolean copiedEngineOwnBook;
		if ((firstMask & 512) != 0) {
			copiedEngineOwnBook = settings.engineOwnBook;
		} else {
			copiedEngineOwnBook = engineOwnBook;
		}
		String copiedEngineId;
		if ((firstMask & 1024) != 0) {
			copiedEngineId = settings.engineId;
		} else {
			copiedEngineId = engineId;
		}
		String copiedMateEngineId;
		if ((firstMask & 2048) != 0) {
			copiedMateEngineId = settings.mateEngineId;
		} else {
			copiedMateEngineId = mateEngineId;
		}
		List copiedExternalEngines;
		// Whichever list is chosen is passed on as the same reference without copying, so the old
		// and new snapshots can share one list object.
		if ((firstMask & 4096) != 0) {
			copiedExternalEngines = settings.externalEngines;
		} else {
			copiedExternalEngines = externalEngines;
		}
		int copiedConsiderTimeMs;
		if ((firstMask & 8192) != 0) {
			copiedConsiderTimeMs = settings.considerTimeMs;
		} else {
			copiedConsiderTimeMs = considerTimeMs;
		}
		int copiedConsiderMultiPv;
		if ((firstMask & 16384) != 0) {
			copiedConsiderMultiPv = settings.considerMultiPv;
		} else {
			copiedConsiderMultiPv = considerMultiPv;
		}
		boolean copiedConsiderOwnBook;
		if ((firstMask & 32768) != 0) {
			copiedConsiderOwnBook = settings.considerOwnBook;
		} else {
			copiedConsiderOwnBook = considerOwnBook;
		}
		int copiedAnalyzeTimeMs;
		if ((firstMask & 65536) != 0) {
			copiedAnalyzeTimeMs = settings.analyzeTimeMs;
		} else {
			copiedAnalyzeTimeMs = analyzeTimeMs;
		}
		StartPosition copiedAnalyzePosition;
		if ((firstMask & 131072) != 0) {
			copiedAnalyzePosition = settings.analyzePosition;
		} else {
			copiedAnalyzePosition = analyzePosition;
		}
		// No parameter exists for analyzeReverse, so bit 0x40000 is ignored and the source value
		// is kept.
		boolean copiedAnalyzeReverse = settings.analyzeReverse;
		int copiedMateTimeMs;
		if ((firstMask & 524288) != 0) {
			copiedMateTimeMs = settings.mateTimeMs;
		} else {
			copiedMateTimeMs = mateTimeMs;
		}
		boolean copiedShowHintArrow;
		if ((firstMask & 1048576) != 0) {
			copiedShowHintArrow = settings.showHintArrow;
		} else {
			copiedShowHintArrow = showHintArrow;
		}
		boolean copiedShowNextMoveArrow;
		if ((firstMask & 2097152) != 0) {
			copiedShowNextMoveArrow = settings.showNextMoveArrow;
		} else {
			copiedShowNextMoveArrow = showNextMoveArrow;
		}
		boolean copiedShowComputerThinking;
		if ((firstMask & 4194304) != 0) {
			copiedShowComputerThinking = settings.showComputerThinking;
		} else {
			copiedShowComputerThinking = showComputerThinking;
		}
		AnimationSpeed copiedAnimationSpeed;
		if ((firstMask & 8388608) != 0) {
			copiedAnimationSpeed = settings.animationSpeed;
		} else {
			copiedAnimationSpeed = animationSpeed;
		}
		KifuFormat copiedMoveStyle;
		if ((firstMask & 16777216) != 0) {
			copiedMoveStyle = settings.moveStyle;
		} else {
			copiedMoveStyle = moveStyle;
		}
		int copiedPlayIntervalMs;
		if ((firstMask & 33554432) != 0) {
			copiedPlayIntervalMs = settings.playIntervalMs;
		} else {
			copiedPlayIntervalMs = playIntervalMs;
		}
		boolean copiedShowNavigation;
		if ((firstMask & 67108864) != 0) {
			copiedShowNavigation = settings.showNavigation;
		} else {
			copiedShowNavigation = showNavigation;
		}
		PvDisplayMode copiedPvDisplayMode;
		if ((firstMask & 134217728) != 0) {
			copiedPvDisplayMode = settings.pvDisplayMode;
		} else {
			copiedPvDisplayMode = pvDisplayMode;
		}
		boolean copiedEvalGraphLinear;
		if ((firstMask & 268435456) != 0) {
			copiedEvalGraphLinear = settings.evalGraphLinear;
		} else {
			copiedEvalGraphLinear = evalGraphLinear;
		}
		float copiedEvalGraphScaleFactor;
		if ((firstMask & 536870912) != 0) {
			copiedEvalGraphScaleFactor = settings.evalGraphScaleFactor;
		} else {
			copiedEvalGraphScaleFactor = evalGraphScaleFactor;
		}
		boolean copiedReverse;
		if ((firstMask & 1073741824) != 0) {
			copiedReverse = settings.reverse;
		} else {
			copiedReverse = reverse;
		}
		String copiedPlayerName;
		if ((firstMask & Integer.MIN_VALUE) != 0) {
			copiedPlayerName = settings.playerName;
		} else {
			copiedPlayerName = playerName;
		}
		boolean copiedAutoSaveKifu;
		if ((secondMask & 1) != 0) {
			copiedAutoSaveKifu = settings.autoSaveKifu;
		} else {
			copiedAutoSaveKifu = autoSaveKifu;
		}
		boolean copiedEnablePieceSounds;
		if ((secondMask & 2) != 0) {
			copiedEnablePieceSounds = settings.enablePieceSounds;
		} else {
			copiedEnablePieceSounds = enablePieceSounds;
		}
		// No parameter exists for importUrl, so bit 0x4 of secondMask is ignored and the source
		// value is kept.
		String copiedImportUrl = settings.importUrl;
		String copiedFileName;
		if ((secondMask & 8) != 0) {
			copiedFileName = settings.fileName;
		} else {
			copiedFileName = fileName;
		}
		String copiedLastKifuFolderUri;
		if ((secondMask & 16) != 0) {
			copiedLastKifuFolderUri = settings.lastKifuFolderUri;
		} else {
			copiedLastKifuFolderUri = lastKifuFolderUri;
		}
		boolean copiedPauseGame;
		if ((secondMask & 32) != 0) {
			copiedPauseGame = settings.pauseGame;
		} else {
			copiedPauseGame = pauseGame;
		}
		// notationAnalyzeCount and dispNaviBar (bits 0x40 and 0x80 of secondMask) have no
		// parameters and are carried over from settings regardless of the mask.
		int copiedNotationAnalyzeCount = settings.notationAnalyzeCount;
		boolean copiedDispNaviBar = settings.dispNaviBar;
		boolean copiedUseStartMenu;
		if ((secondMask & 256) != 0) {
			copiedUseStartMenu = settings.useStartMenu;
		} else {
			copiedUseStartMenu = useStartMenu;
		}
		ShortcutAction copiedReverseButtonCommand;
		if ((secondMask & 512) != 0) {
			copiedReverseButtonCommand = settings.reverseButtonCommand;
		} else {
			copiedReverseButtonCommand = reverseButtonCommand;
		}
		// No parameter exists for menuButtonMode, so bit 0x400 of secondMask is ignored and the
		// source value is kept.
		MenuButtonMode copiedMenuButtonMode = settings.menuButtonMode;
		ShortcutAction copiedShortcut1;
		if ((secondMask & 2048) != 0) {
			copiedShortcut1 = settings.shortcut1;
		} else {
			copiedShortcut1 = shortcut1;
		}
		ShortcutAction copiedShortcut2;
		if ((secondMask & 4096) != 0) {
			copiedShortcut2 = settings.shortcut2;
		} else {
			copiedShortcut2 = shortcut2;
		}
		ShortcutAction copiedShortcut3;
		if ((secondMask & 8192) != 0) {
			copiedShortcut3 = settings.shortcut3;
		} else {
			copiedShortcut3 = shortcut3;
		}
		ShortcutAction copiedShortcut4;
		if ((secondMask & 16384) != 0) {
			copiedShortcut4 = settings.shortcut4;
		} else {
			copiedShortcut4 = shortcut4;
		}
		ShortcutAction copiedShortcut5;
		if ((secondMask & 32768) != 0) {
			copiedShortcut5 = settings.shortcut5;
		} else {
			copiedShortcut5 = shortcut5;
		}
		ShortcutAction copiedShortcut6;
		if ((secondMask & 65536) != 0) {
			copiedShortcut6 = settings.shortcut6;
		} else {
			copiedShortcut6 = shortcut6;
		}
		Theme copiedTheme;
		if ((secondMask & 131072) != 0) {
			copiedTheme = settings.theme;
		} else {
			copiedTheme = theme;
		}
		// This goes through the full constructor, not the mask one, so no defaults are applied:
		// every field whose bit is cleared is stored exactly as passed. A null enum argument would
		// therefore make hashCode throw NullPointerException.
		return new AppSettings(copiedBlackNo, copiedWhiteNo, copiedHandicap, copiedStartPosition, copiedTimeMs, copiedCountdownMs, copiedEngineStrength, copiedEnginePondering, copiedEngineHashMb, copiedEngineOwnBook, copiedEngineId, copiedMateEngineId, copiedExternalEngines, copiedConsiderTimeMs, copiedConsiderMultiPv, copiedConsiderOwnBook, copiedAnalyzeTimeMs, copiedAnalyzePosition, copiedAnalyzeReverse, copiedMateTimeMs, copiedShowHintArrow, copiedShowNextMoveArrow, copiedShowComputerThinking, copiedAnimationSpeed, copiedMoveStyle, copiedPlayIntervalMs, copiedShowNavigation, copiedPvDisplayMode, copiedEvalGraphLinear, copiedEvalGraphScaleFactor, copiedReverse, copiedPlayerName, copiedAutoSaveKifu, copiedEnablePieceSounds, copiedImportUrl, copiedFileName, copiedLastKifuFolderUri, copiedPauseGame, copiedNotationAnalyzeCount, copiedDispNaviBar, copiedUseStartMenu, copiedReverseButtonCommand, copiedMenuButtonMode, copiedShortcut1, copiedShortcut2, copiedShortcut3, copiedShortcut4, copiedShortcut5, copiedShortcut6, copiedTheme);
	}

	/**
	 * Checks identity first, then type, then compares fields in declaration order and stops at the
	 * first difference. Enums and primitives are compared with ==, strings and the engine list
	 * through ObjectsUtil.equal, and the float through Float.compare; any field added must also be
	 * added here and in hashCode to keep the two consistent.
	 */
	@Override
	public final boolean equals(Object other) {
		boolean result;
		if (this == other) {
			result = true;
		} else if (!(other instanceof AppSettings)) {
			result = false;
		} else {
			AppSettings that = (AppSettings) other;

			if (this.blackNo != that.blackNo) {
				result = false;
			} else if (this.whiteNo != that.whiteNo) {
				result = false;
			} else if (this.handicap != that.handicap) {
				result = false;
			} else if (this.startPosition != that.startPosition) {
				result = false;
			} else if (this.timeMs != that.timeMs) {
				result = false;
			} else if (this.countdownMs != that.countdownMs) {
				result = false;
			} else if (this.engineStrength != that.engineStrength) {
				result = false;
			} else if (this.enginePondering != that.enginePondering) {
				result = false;
			} else if (this.engineHashMb != that.engineHashMb) {
				result = false;
			} else if (this.engineOwnBook != that.engineOwnBook) {
				result = false;
			} else if (!ObjectsUtil.equal(this.engineId, that.engineId)) {
				result = false;
			} else if (!ObjectsUtil.equal(this.mateEngineId, that.mateEngineId)) {
				result = false;
			} else if (!ObjectsUtil.equal(this.externalEngines, that.externalEngines)) {
				result = false;
			} else if (this.considerTimeMs != that.considerTimeMs) {
				result = false;
			} else if (this.considerMultiPv != that.considerMultiPv) {
				result = false;
			} else if (this.considerOwnBook != that.considerOwnBook) {
				result = false;
			} else if (this.analyzeTimeMs != that.analyzeTimeMs) {
				result = false;
			} else if (this.analyzePosition != that.analyzePosition) {
				result = false;
			} else if (this.analyzeReverse != that.analyzeReverse) {
				result = false;
			} else if (this.mateTimeMs != that.mateTimeMs) {
				result = false;
			} else if (this.showHintArrow != that.showHintArrow) {
				result = false;
			} else if (this.showNextMoveArrow != that.showNextMoveArrow) {
				result = false;
			} else if (this.showComputerThinking != that.showComputerThinking) {
				result = false;
			} else if (this.animationSpeed != that.animationSpeed) {
				result = false;
			} else if (this.moveStyle != that.moveStyle) {
				result = false;
			} else if (this.playIntervalMs != that.playIntervalMs) {
				result = false;
			} else if (this.showNavigation != that.showNavigation) {
				result = false;
			} else if (this.pvDisplayMode != that.pvDisplayMode) {
				result = false;
			} else if (this.evalGraphLinear != that.evalGraphLinear) {
				result = false;
			} else if (Float.compare(this.evalGraphScaleFactor, that.evalGraphScaleFactor) != 0) {
				result = false;
			} else if (this.reverse != that.reverse) {
				result = false;
			} else if (!ObjectsUtil.equal(this.playerName, that.playerName)) {
				result = false;
			} else if (this.autoSaveKifu != that.autoSaveKifu) {
				result = false;
			} else if (this.enablePieceSounds != that.enablePieceSounds) {
				result = false;
			} else if (!ObjectsUtil.equal(this.importUrl, that.importUrl)) {
				result = false;
			} else if (!ObjectsUtil.equal(this.fileName, that.fileName)) {
				result = false;
			} else if (!ObjectsUtil.equal(this.lastKifuFolderUri, that.lastKifuFolderUri)) {
				result = false;
			} else if (this.pauseGame != that.pauseGame) {
				result = false;
			} else if (this.notationAnalyzeCount != that.notationAnalyzeCount) {
				result = false;
			} else if (this.dispNaviBar != that.dispNaviBar) {
				result = false;
			} else if (this.useStartMenu != that.useStartMenu) {
				result = false;
			} else if (this.reverseButtonCommand != that.reverseButtonCommand) {
				result = false;
			} else if (this.menuButtonMode != that.menuButtonMode) {
				result = false;
			} else if (this.shortcut1 != that.shortcut1) {
				result = false;
			} else if (this.shortcut2 != that.shortcut2) {
				result = false;
			} else if (this.shortcut3 != that.shortcut3) {
				result = false;
			} else if (this.shortcut4 != that.shortcut4) {
				result = false;
			} else if (this.shortcut5 != that.shortcut5) {
				result = false;
			} else if (this.shortcut6 != that.shortcut6) {
				result = false;
			} else if (this.theme != that.theme) {
				result = false;
			} else {
				// Reached only when all fifty fields have matched.
				result = true;
			}
		}

		return result;
	}

	/**
	 * Folds the fields into one int in the same order that equals compares them, multiplying the
	 * running value by 31 at each step. Enum fields call hashCode directly, so each must be
	 * non-null. The other kinds go through the HashUtils and StringBuilders helpers, each given
	 * the running hash and 31.
	 */
	@Override
	public final int hashCode() {
		// Trace of the first steps: hash starts as h(blackNo) * 31 and becomes (h(whiteNo) +
		// h(blackNo) * 31) * 31, so earlier fields carry higher powers of 31 and field order
		// changes the result; int overflow simply wraps around.
		int hash = this.blackNo.hashCode() * 31;
		hash = (this.whiteNo.hashCode() + hash) * 31;
		hash = (this.handicap.hashCode() + hash) * 31;
		hash = (this.startPosition.hashCode() + hash) * 31;
		hash = HashUtils.combineInt(this.timeMs, hash, 31);
		hash = HashUtils.combineInt(this.countdownMs, hash, 31);
		hash = HashUtils.combineInt(this.engineStrength, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.enginePondering);
		hash = HashUtils.combineInt(this.engineHashMb, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.engineOwnBook);
		hash = StringBuilders.combineString(hash, this.engineId, 31);
		hash = StringBuilders.combineString(hash, this.mateEngineId, 31);
		hash = HashUtils.combineList(this.externalEngines, hash, 31);
		hash = HashUtils.combineInt(this.considerTimeMs, hash, 31);
		hash = HashUtils.combineInt(this.considerMultiPv, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.considerOwnBook);
		hash = HashUtils.combineInt(this.analyzeTimeMs, hash, 31);
		hash = (this.analyzePosition.hashCode() + hash) * 31;
		hash = StringBuilders.combineBoolean(hash, 31, this.analyzeReverse);
		hash = HashUtils.combineInt(this.mateTimeMs, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.showHintArrow);
		hash = StringBuilders.combineBoolean(hash, 31, this.showNextMoveArrow);
		hash = StringBuilders.combineBoolean(hash, 31, this.showComputerThinking);
		hash = (this.animationSpeed.hashCode() + hash) * 31;
		hash = (this.moveStyle.hashCode() + hash) * 31;
		hash = HashUtils.combineInt(this.playIntervalMs, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.showNavigation);
		hash = (this.pvDisplayMode.hashCode() + hash) * 31;
		hash = StringBuilders.combineBoolean(hash, 31, this.evalGraphLinear);
		hash = StringBuilders.combineFloat(this.evalGraphScaleFactor, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.reverse);
		hash = StringBuilders.combineString(hash, this.playerName, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.autoSaveKifu);
		hash = StringBuilders.combineBoolean(hash, 31, this.enablePieceSounds);
		hash = StringBuilders.combineString(hash, this.importUrl, 31);
		hash = StringBuilders.combineString(hash, this.fileName, 31);
		hash = StringBuilders.combineString(hash, this.lastKifuFolderUri, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.pauseGame);
		hash = HashUtils.combineInt(this.notationAnalyzeCount, hash, 31);
		hash = StringBuilders.combineBoolean(hash, 31, this.dispNaviBar);
		hash = StringBuilders.combineBoolean(hash, 31, this.useStartMenu);
		hash = (this.reverseButtonCommand.hashCode() + hash) * 31;
		hash = (this.menuButtonMode.hashCode() + hash) * 31;
		hash = (this.shortcut1.hashCode() + hash) * 31;
		hash = (this.shortcut2.hashCode() + hash) * 31;
		hash = (this.shortcut3.hashCode() + hash) * 31;
		hash = (this.shortcut4.hashCode() + hash) * 31;
		hash = (this.shortcut5.hashCode() + hash) * 31;
		hash = (this.shortcut6.hashCode() + hash) * 31;
		// The final field is added without a trailing * 31, which completes the 31-based
		// polynomial over all fields.
		return this.theme.hashCode() + hash;
	}

	/**
	 * Prints every field as name=value in declaration order inside AppSettings(...), using each
	 * value's own string form, so the list appears through its own toString.
	 */
	@Override
	public final String toString() {
		return "AppSettings(blackNo=" + this.blackNo + ", whiteNo=" + this.whiteNo + ", handicap=" + this.handicap + ", startPosition=" + this.startPosition + ", timeMs=" + this.timeMs + ", countdownMs=" + this.countdownMs + ", engineStrength=" + this.engineStrength + ", enginePondering=" + this.enginePondering + ", engineHashMb=" + this.engineHashMb + ", engineOwnBook=" + this.engineOwnBook + ", engineId=" + this.engineId + ", mateEngineId=" + this.mateEngineId + ", externalEngines=" + this.externalEngines + ", considerTimeMs=" + this.considerTimeMs + ", considerMultiPv=" + this.considerMultiPv + ", considerOwnBook=" + this.considerOwnBook + ", analyzeTimeMs=" + this.analyzeTimeMs + ", analyzePosition=" + this.analyzePosition + ", analyzeReverse=" + this.analyzeReverse + ", mateTimeMs=" + this.mateTimeMs + ", showHintArrow=" + this.showHintArrow + ", showNextMoveArrow=" + this.showNextMoveArrow + ", showComputerThinking=" + this.showComputerThinking + ", animationSpeed=" + this.animationSpeed + ", moveStyle=" + this.moveStyle + ", playIntervalMs=" + this.playIntervalMs + ", showNavigation=" + this.showNavigation + ", pvDisplayMode=" + this.pvDisplayMode + ", evalGraphLinear=" + this.evalGraphLinear + ", evalGraphScaleFactor=" + this.evalGraphScaleFactor + ", reverse=" + this.reverse + ", playerName=" + this.playerName + ", autoSaveKifu=" + this.autoSaveKifu + ", enablePieceSounds=" + this.enablePieceSounds + ", importUrl=" + this.importUrl + ", fileName=" + this.fileName + ", lastKifuFolderUri=" + this.lastKifuFolderUri + ", pauseGame=" + this.pauseGame + ", notationAnalyzeCount=" + this.notationAnalyzeCount + ", dispNaviBar=" + this.dispNaviBar + ", useStartMenu=" + this.useStartMenu + ", reverseButtonCommand=" + this.reverseButtonCommand + ", menuButtonMode=" + this.menuButtonMode + ", shortcut1=" + this.shortcut1 + ", shortcut2=" + this.shortcut2 + ", shortcut3=" + this.shortcut3 + ", shortcut4=" + this.shortcut4 + ", shortcut5=" + this.shortcut5 + ", shortcut6=" + this.shortcut6 + ", theme=" + this.theme + ')';
	}

	/**
	 * Stores each argument unchanged, with no defaults, checks or copies; copy and the no-argument
	 * constructor both end here, while the mask constructor assigns the fields itself.
	 */
	public AppSettings(
			PlayerType blackNo,
			PlayerType whiteNo,
			Handicap handicap,
			StartPosition startPosition,
			int timeMs,
			int countdownMs,
			int engineStrength,
			boolean enginePondering,
			int engineHashMb,
			boolean engineOwnBook,
			String engineId,
			String mateEngineId,
			List externalEngines,
			int considerTimeMs,
			int considerMultiPv,
			boolean considerOwnBook,
			int analyzeTimeMs,
			StartPosition analyzePosition,
			boolean analyzeReverse,
			int mateTimeMs,
			boolean showHintArrow,
			boolean showNextMoveArrow,
			boolean showComputerThinking,
			AnimationSpeed animationSpeed,
			KifuFormat moveStyle,
			int playIntervalMs,
			boolean showNavigation,
			PvDisplayMode pvDisplayMode,
			boolean evalGraphLinear,
			float evalGraphScaleFactor,
			boolean reverse,
			String playerName,
			boolean autoSaveKifu,
			boolean enablePieceSounds,
			String importUrl,
			String fileName,
			String lastKifuFolderUri,
			boolean pauseGame,
			int notationAnalyzeCount,
			boolean dispNaviBar,
			boolean useStartMenu,
			ShortcutAction reverseButtonCommand,
			MenuButtonMode menuButtonMode,
			ShortcutAction shortcut1,
			ShortcutAction shortcut2,
			ShortcutAction shortcut3,
			ShortcutAction shortcut4,
			ShortcutAction shortcut5,
			ShortcutAction shortcut6,
			Theme theme) {
		this.blackNo = blackNo;
		this.whiteNo = whiteNo;
		this.handicap = handicap;
		this.startPosition = startPosition;
		this.timeMs = timeMs;
		this.countdownMs = countdownMs;
		this.engineStrength = engineStrength;
		this.enginePondering = enginePondering;
		this.engineHashMb = engineHashMb;
		this.engineOwnBook = engineOwnBook;
		this.engineId = engineId;
		this.mateEngineId = mateEngineId;
		this.externalEngines = externalEngines;
		this.considerTimeMs = considerTimeMs;
		this.considerMultiPv = considerMultiPv;
		this.considerOwnBook = considerOwnBook;
		this.analyzeTimeMs = analyzeTimeMs;
		this.analyzePosition = analyzePosition;
		this.analyzeReverse = analyzeReverse;
		this.mateTimeMs = mateTimeMs;
		this.showHintArrow = showHintArrow;
		this.showNextMoveArrow = showNextMoveArrow;
		this.showComputerThinking = showComputerThinking;
		this.animationSpeed = animationSpeed;
		this.moveStyle = moveStyle;
		this.playIntervalMs = playIntervalMs;
		this.showNavigation = showNavigation;
		this.pvDisplayMode = pvDisplayMode;
		this.evalGraphLinear = evalGraphLinear;
		this.evalGraphScaleFactor = evalGraphScaleFactor;
		this.reverse = reverse;
		this.playerName = playerName;
		this.autoSaveKifu = autoSaveKifu;
		this.enablePieceSounds = enablePieceSounds;
		this.importUrl = importUrl;
		this.fileName = fileName;
		this.lastKifuFolderUri = lastKifuFolderUri;
		this.pauseGame = pauseGame;
		this.notationAnalyzeCount = notationAnalyzeCount;
		this.dispNaviBar = dispNaviBar;
		this.useStartMenu = useStartMenu;
		this.reverseButtonCommand = reverseButtonCommand;
		this.menuButtonMode = menuButtonMode;
		this.shortcut1 = shortcut1;
		this.shortcut2 = shortcut2;
		this.shortcut3 = shortcut3;
		this.shortcut4 = shortcut4;
		this.shortcut5 = shortcut5;
		this.shortcut6 = shortcut6;
		this.theme = theme;

	}

	/**
	 * Passes, in field order, the same defaults the mask constructor uses for cleared bits, so the
	 * result equals one built with both masks zero.
	 */
	public AppSettings() {
		this(PlayerType.Human, PlayerType.Computer, Handicap.HIRATE, StartPosition.InitialPosition, 0, 10000, 11, false, 1024, true, "engine1", "engine0", EmptyItemList.INSTANCE, 10000, 1, true, 5000, StartPosition.InitialPosition, false,
				10000, true, true, false, AnimationSpeed.NORMAL, KifuFormat.KIF, 500, false, PvDisplayMode.LAST, false, 1.0F, false, "Player", true, true, "", "", "",
				false, 0, false, true, ShortcutAction.RotateBoard, MenuButtonMode.MAIN_MENU, ShortcutAction.First, ShortcutAction.Last, ShortcutAction.None, ShortcutAction.None, ShortcutAction.None, ShortcutAction.JointBoard, Theme.SYSTEM);
	}

	// Only externalEngines (index 12) has a lazily created entry.
	static {
		// The holder built here fills slot 12; the array must keep exactly fifty slots in field
		// declaration order so each slot position still matches its field.
		LazyInitializer initializer = new LazyInitializer(4);
		lazyDelegates = new ValueHolder[]{
				null, null, null, null, null, null, null, null, null, null,
				null, null, ComposeUtils.lazy(CollectionKind.PUBLICATION, initializer), null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null
		};

	}
}
