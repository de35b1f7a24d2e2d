/*
 * Lists shortcut commands, each bound to a fixed integer id that ShortcutCommandSerializer stores
 * in place of the name or ordinal. The ids are grouped by tens with gaps, so renumbering an entry
 * changes how values already stored decode.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.Serializable

@Serializable(with = ShortcutCommandSerializer::class)
enum class ShortcutCommand(val commandId: Int) {
    /** 無効 */
    None(0),

    Back(1),
    Hint(2),
    Mate(3),
    FunctionMenu(4),
    InputCancel(10),
    Pass(11),
    CommentEdit(12),
    CommentInfoSelect(13),
    NotationCopy(14),
    NotationPaste(15),
    CommentJointBoard(16),

    Next(20),
    Prev(21),
    First(22),
    Last(23),
    AutoPlay(24),
    JointBoard(25),

    FileNew(30),
    FileLoad(31),
    FileLoadLast(32),
    FileSave(33),
    FileImport(34),
    FileSend(35),
    FileWebImport(36),
    FileWebImportAs(37),

    GameStart(40),
    GameContinue(41),
    GameStop(42),
    GameResign(43),
    NotationAnalysis(44),
    Consider(45),

    RotateBoard(50),
    Kyokumen(51),
    ReplayKifu(52),

    OpenEngineSelect(60),
    OpenEngineSettings(61),
    OpenMateSelect(62),
    OpenMateSettings(63),
    BoardEdit(70),
    InterruptAnalysis(71),
    OpenAppSettings(72),

    ReleaseEngine(73);

    companion object {
        /**
         * Scans entries in declaration order for a matching id. An id with no entry, such as 5 or
         * 26, yields None instead of throwing, so stored data with unknown ids still loads.
         */
        fun fromCommandId(commandId: Int): ShortcutCommand {
            return entries.firstOrNull { it.commandId == commandId } ?: None
        }
    }
}
