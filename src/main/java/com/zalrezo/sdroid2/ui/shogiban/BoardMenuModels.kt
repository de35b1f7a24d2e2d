/*
 * Builds the models for the board screen's menu and for a user-configured function menu.
 * buildBoardMenuState turns the game's ShogiBanMode into a BoardMenuMode. buildBoardMenuEntries
 * then builds a fixed sequence of groups, dividers and single actions, and only the first game
 * group changes with the mode. Each action's enabled flag comes from the caller's isActionEnabled
 * callback, which is asked once per action while the list is built, so the state must be rebuilt
 * whenever enablement changes. buildFunctionMenuState instead takes an ordered shortcut list and
 * looks up each label in shortcutCommandLabelMap.
 */
package com.zalrezo.sdroid2.ui.shogiban

import com.zalrezo.sdroid2.R
import com.zalrezo.sdroid2.domain.shogiban.GameState
import com.zalrezo.sdroid2.domain.shogiban.ShogiBanMode
import com.zalrezo.sdroid2.settings.ShortcutCommand

/**
 * Label resources for the function menu, keyed by command. A command missing from this map is
 * silently dropped by buildFunctionMenuState. OpenEngineSelect and OpenMateSelect share one label,
 * as do the two settings commands, so in the function menu each pair shows identical text. The
 * board menu passes its labels separately, so a label change must be made in both places.
 */
val shortcutCommandLabelMap = mapOf(
    ShortcutCommand.None to R.string.notset,
    ShortcutCommand.RotateBoard to R.string.MenuReverse_Text,
    ShortcutCommand.First to R.string.MenuFirst_Text,
    ShortcutCommand.Last to R.string.MenuLast_Text,
    ShortcutCommand.AutoPlay to R.string.MenuAutoPlay_Text,
    ShortcutCommand.JointBoard to R.string.MenuJointBoard_Text,
    ShortcutCommand.Kyokumen to R.string.MenuKyokumen_Text,
    ShortcutCommand.FileLoad to R.string.Menu_FileLoad_Text,
    ShortcutCommand.FileLoadLast to R.string.Menu_FileLoadLast_Text,
    ShortcutCommand.FileSave to R.string.Menu_FileSave_Text,
    ShortcutCommand.FileImport to R.string.Menu_FileImport_Text,
    ShortcutCommand.FileSend to R.string.Menu_FileSend_Text,
    ShortcutCommand.FileWebImport to R.string.Menu_FileWebExport_Text,
    ShortcutCommand.FileNew to R.string.new_kifu,
    ShortcutCommand.InputCancel to R.string.MenuInputCancel_Text,
    ShortcutCommand.Pass to R.string.MenuPass_Text,
    ShortcutCommand.CommentEdit to R.string.CommentMenuEdit_Text,
    ShortcutCommand.CommentInfoSelect to R.string.CommentInfoSelect_Text,
    ShortcutCommand.NotationCopy to R.string.Menu_NotaitonCopy_Text,
    ShortcutCommand.NotationPaste to R.string.Menu_NotaitonPaste_Text,
    ShortcutCommand.BoardEdit to R.string.Menu_EditBoard_Text,
    ShortcutCommand.GameStart to R.string.Menu_NewGame_Text,
    ShortcutCommand.GameContinue to R.string.Menu_ContinuedGame_Text,
    ShortcutCommand.GameStop to R.string.Menu_StopGame_Text,
    ShortcutCommand.GameResign to R.string.Menu_ResignGame_Text,
    ShortcutCommand.NotationAnalysis to R.string.Menu_Analysis_Text,
    ShortcutCommand.Consider to R.string.Consider_Text,
    ShortcutCommand.OpenEngineSelect to R.string.Menu_EngineSelect_Text,
    ShortcutCommand.OpenEngineSettings to R.string.SettingsEngineSettings_Text,
    ShortcutCommand.OpenMateSelect to R.string.Menu_EngineSelect_Text,
    ShortcutCommand.OpenMateSettings to R.string.SettingsEngineSettings_Text,
    ShortcutCommand.ReleaseEngine to R.string.release_engine,
    ShortcutCommand.OpenAppSettings to R.string.action_settings,
    ShortcutCommand.Back to R.string.Return_Text,
    ShortcutCommand.FunctionMenu to R.string.shortcut_menu,
    ShortcutCommand.Mate to R.string.mate_search,
)

/**
 * The mode is derived once and used both for the state's menuMode field and for choosing the game
 * group, so the two cannot disagree.
 */
fun buildBoardMenuState(
    gameState: GameState,
    isOpen: Boolean,
    isActionEnabled: (ShortcutCommand) -> Boolean,
): BoardMenuUiState {
    // Review is shown as Consider here (see toBoardMenuMode).
    val menuMode = gameState.mode.toBoardMenuMode()

    return BoardMenuUiState(
        isOpen = isOpen,
        menuMode = menuMode,
        entries = buildBoardMenuEntries(
            menuMode = menuMode,
            isActionEnabled = isActionEnabled,
        ),
    )
}

/**
 * The result always has 12 top-level entries in this order, whatever the mode. They are Game,
 * File, Edit and Display groups, a divider, the engine and mate groups, a divider, Release engine,
 * a divider, then App settings and Back. Only the children of the first group depend on menuMode.
 */
fun buildBoardMenuEntries(
    menuMode: BoardMenuMode,
    isActionEnabled: (ShortcutCommand) -> Boolean,
): List<BoardMenuEntryUiModel> {
    return buildList {
        // Kept first and the only mode-dependent entry; see buildGameGroup.
        add(
            buildGameGroup(
                menuMode = menuMode,
                isActionEnabled = isActionEnabled,
            )
        )
        add(
            BoardMenuEntryUiModel.Group(
                labelResId = R.string.Menu_File_Text,
                children = listOf(
                    buildMenuAction(ShortcutCommand.FileLoad, R.string.Menu_FileLoad_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.FileLoadLast, R.string.Menu_FileLoadLast_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.FileSave, R.string.Menu_FileSave_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.FileImport, R.string.Menu_FileImport_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.FileSend, R.string.Menu_FileSend_Text, isActionEnabled),
                ),
            )
        )
        // The Edit group also carries the mate search action, next to the notation and board
        // editing commands.
        add(
            BoardMenuEntryUiModel.Group(
                labelResId = R.string.MenuEdit_Text,
                children = listOf(
                    buildMenuAction(ShortcutCommand.InputCancel, R.string.MenuInputCancel_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.Pass, R.string.MenuPass_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.CommentEdit, R.string.CommentMenuEdit_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.NotationCopy, R.string.Menu_NotaitonCopy_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.NotationPaste, R.string.Menu_NotaitonPaste_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.BoardEdit, R.string.Menu_EditBoard_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.Mate, R.string.mate_search, isActionEnabled),
                ),
            )
        )
        add(
            BoardMenuEntryUiModel.Group(
                labelResId = R.string.MenuDisp_Text,
                children = listOf(
                    buildMenuAction(ShortcutCommand.RotateBoard, R.string.MenuReverse_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.First, R.string.MenuFirst_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.Last, R.string.MenuLast_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.AutoPlay, R.string.MenuAutoPlay_Text, isActionEnabled),
                    buildMenuAction(ShortcutCommand.JointBoard, R.string.MenuJointBoard_Text, isActionEnabled),
                ),
            )
        )
        // Separates the board and notation groups from the engine groups below.
        add(BoardMenuEntryUiModel.Divider)
        // Both engine groups below use the same two child labels and are told apart only by their
        // group label; their settings entries carry the settings icon.
        add(
            BoardMenuEntryUiModel.Group(
                labelResId = R.string.normal_engine,
                children = listOf(
                    buildMenuAction(
                        id = ShortcutCommand.OpenEngineSelect,
                        labelResId = R.string.Menu_EngineSelect_Text,
                        isActionEnabled = isActionEnabled,
                    ),
                    buildMenuAction(
                        id = ShortcutCommand.OpenEngineSettings,
                        labelResId = R.string.SettingsEngineSettings_Text,
                        isActionEnabled = isActionEnabled,
                        iconId = IconID.Settings,
                    ),
                ),
            )
        )
        // Same shape as the engine group above but bound to the mate commands, so enablement can
        // differ between the two groups.
        add(
            BoardMenuEntryUiModel.Group(
                labelResId = R.string.EditBoardMateButton_Text,
                children = listOf(
                    buildMenuAction(
                        id = ShortcutCommand.OpenMateSelect,
                        labelResId = R.string.Menu_EngineSelect_Text,
                        isActionEnabled = isActionEnabled,
                    ),
                    buildMenuAction(
                        id = ShortcutCommand.OpenMateSettings,
                        labelResId = R.string.SettingsEngineSettings_Text,
                        isActionEnabled = isActionEnabled,
                        iconId = IconID.Settings,
                    ),
                ),
            )
        )
        // The engine release action stands alone between two dividers, outside both engine groups.
        add(BoardMenuEntryUiModel.Divider)
        add(
            buildMenuAction(
                id = ShortcutCommand.ReleaseEngine,
                labelResId = R.string.release_engine,
                isActionEnabled = isActionEnabled,
            )
        )
        add(BoardMenuEntryUiModel.Divider)
        // App settings and Back sit at the top level rather than inside a group.
        add(
            buildMenuAction(
                id = ShortcutCommand.OpenAppSettings,
                labelResId = R.string.action_settings,
                isActionEnabled = isActionEnabled,
                iconId = IconID.Settings,
            )
        )
        add(
            buildMenuAction(
                id = ShortcutCommand.Back,
                labelResId = R.string.Return_Text,
                isActionEnabled = isActionEnabled,
            )
        )
    }
}

/**
 * Every branch uses the same Menu_Game_Text label; only the children differ. Match and Consider
 * give Stop and Resign, Analysis gives Stop only, and the else branch gives Start, Continue,
 * Resign, Consider and Analysis.
 */
fun buildGameGroup(
    menuMode: BoardMenuMode,
    isActionEnabled: (ShortcutCommand) -> Boolean,
): BoardMenuEntryUiModel.Group {
    return when (menuMode) {
        BoardMenuMode.Match -> BoardMenuEntryUiModel.Group(
            labelResId = R.string.Menu_Game_Text,
            children = listOf(
                buildMenuAction(
                    id = ShortcutCommand.GameStop,
                    labelResId = R.string.Menu_StopGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.GameResign,
                    labelResId = R.string.Menu_ResignGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
            ),
        )

        // In Analysis mode, stopping is the only game action offered; Resign is omitted.
        BoardMenuMode.Analysis -> BoardMenuEntryUiModel.Group(
            labelResId = R.string.Menu_Game_Text,
            children = listOf(
                buildMenuAction(
                    id = ShortcutCommand.GameStop,
                    labelResId = R.string.Menu_StopGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
            ),
        )

        BoardMenuMode.Consider -> BoardMenuEntryUiModel.Group(
            labelResId = R.string.Menu_Game_Text,
            children = listOf(
                buildMenuAction(
                    id = ShortcutCommand.GameStop,
                    labelResId = R.string.Menu_StopGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.GameResign,
                    labelResId = R.string.Menu_ResignGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
            ),
        )

        else -> BoardMenuEntryUiModel.Group(
            labelResId = R.string.Menu_Game_Text,
            children = listOf(
                buildMenuAction(
                    id = ShortcutCommand.GameStart,
                    labelResId = R.string.Menu_NewGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.GameContinue,
                    labelResId = R.string.Menu_ContinuedGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.GameResign,
                    labelResId = R.string.Menu_ResignGame_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.Consider,
                    labelResId = R.string.Consider_Text,
                    isActionEnabled = isActionEnabled,
                ),
                buildMenuAction(
                    id = ShortcutCommand.NotationAnalysis,
                    labelResId = R.string.Menu_Analysis_Text,
                    isActionEnabled = isActionEnabled,
                ),
            ),
        )
    }
}

/**
 * Wraps one command into an Action and calls isActionEnabled(id) exactly once, at build time. The
 * Action keeps that snapshot rather than the callback. destructive defaults to false and iconId to
 * IconID.None.
 */
private fun buildMenuAction(
    id: ShortcutCommand,
    labelResId: Int,
    isActionEnabled: (ShortcutCommand) -> Boolean,
    destructive: Boolean = false,
    iconId: IconID = IconID.None,
): BoardMenuEntryUiModel.Action {
    return BoardMenuEntryUiModel.Action(
        id = id,
        labelResId = labelResId,
        enabled = isActionEnabled(id),
        destructive = destructive,
        iconId = iconId,
    )
}

/**
 * The when is exhaustive without an else, so adding a ShogiBanMode value stops compilation until
 * it is mapped here.
 */
fun ShogiBanMode.toBoardMenuMode(): BoardMenuMode {
    return when (this) {
        ShogiBanMode.Normal -> BoardMenuMode.Normal
        ShogiBanMode.Review -> BoardMenuMode.Consider
        ShogiBanMode.Match -> BoardMenuMode.Match
        ShogiBanMode.Analysis -> BoardMenuMode.Analysis
    }
}

/**
 * Keeps the caller's order and repeated commands. For example, [None, First, FileSave, First]
 * gives three actions: First, FileSave, First. menuMode is left at its default, Normal.
 */
fun buildFunctionMenuState(
    shortcuts: List<ShortcutCommand>,
    isOpen: Boolean,
    isActionEnabled: (ShortcutCommand) -> Boolean,
): BoardMenuUiState {
    // None must be filtered explicitly because the map does give it a label (notset); without the
    // filter, empty shortcut slots would appear as "not set" actions. mapNotNull then drops
    // commands that have no label.
    val actions = shortcuts.filter { it != ShortcutCommand.None }.mapNotNull { command ->
        shortcutCommandLabelMap[command]?.let {
            // Actions are built directly rather than through buildMenuAction, so no icon is passed
            // and destructive is always false.
            BoardMenuEntryUiModel.Action(
                id = command,
                labelResId = it,
                enabled = isActionEnabled(command),
                destructive = false,
            )
        }
    }.toList()

    return BoardMenuUiState(
        isOpen = isOpen,
        entries = actions,
    )
}
