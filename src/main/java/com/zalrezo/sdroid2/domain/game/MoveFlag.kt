/*
 * Wraps an integer bit set that tags a record entry as a move kind or a game result. Move kinds
 * carry bit 0x10 and are read through MOVE_MASK, with bit 0x08 as SAME_FLAG. Results carry bit
 * 0x80 and are split by numeric order into loss, win and draw ranges. Because and/or build new
 * instances, equality and hashing go by index alone, which lets combined flags match the constants
 * and serve as map keys.
 */
package com.zalrezo.sdroid2.domain.game

class MoveFlag private constructor(val index: Int) {
    fun and(other: MoveFlag): MoveFlag {
        return MoveFlag(this.index and other.index)
    }

    infix fun or(other: MoveFlag): MoveFlag {
        return MoveFlag(this.index or other.index)
    }

    /**
     * True when every bit of f is set here, so hasFlag(NONE) is true for any flag, and
     * hasFlag(RESULT_FLAG) tests only bit 0x80.
     */
    fun hasFlag(f: MoveFlag): Boolean {
        return (this.index and f.index) == f.index
    }

    val isMove: Boolean
        get() = hasFlag(MOVE)
    val isResult: Boolean
        get() = hasFlag(RESULT_FLAG)
    /**
     * Masking drops SAME_FLAG and the high bits before comparing, so 0x1b (PROMOTION with
     * SAME_FLAG) still counts as a promotion.
     */
    val isPromotion: Boolean
        get() = and(MOVE_MASK) == PROMOTION
    val isUnpromotion: Boolean
        get() = and(MOVE_MASK) == UNPROMOTION
    val isDrop: Boolean
        get() = and(MOVE_MASK) == DROP
    val isSame: Boolean
        get() = hasFlag(SAME_FLAG)
    /**
     * Exact comparison, so PASS combined with SAME_FLAG is not a pass here.
     */
    val isPass: Boolean
        get() = this == PASS
    /**
     * These ranges depend on the constants' numeric order: 0x80–0x83 is a loss, 0x84–0x85 a win,
     * and anything from 0x86 up, including STOP, REPETITION and the REPE_ values, a draw. A move
     * value such as 0x13 is below every range.
     */
    val isResultLoss: Boolean
        get() = index >= LOSE.index && index < WIN.index
    val isResultWin: Boolean
        get() = index >= WIN.index && index < DRAW.index
    val isResultDraw: Boolean
        get() = index >= DRAW.index

    override fun hashCode(): Int {
        return index.hashCode()
    }

    /**
     * and/or create fresh instances, so equality must compare index values, not identity.
     */
    override fun equals(other: Any?): Boolean {
        return other is MoveFlag && index == other.index
    }

    /**
     * Results and NONE are looked up directly, and moves use their masked kind plus " Same". An
     * unnamed move kind gives an empty name. Anything else unnamed, such as TIMEOUT, falls back to
     * hex, so 0x81 prints "0x81".
     */
    override fun toString(): String {
        var str: String? = null
        if (isResult || this == NONE) {
            str = VALUES[this]
        } else if (isMove) {
            str = VALUES[and(MOVE_MASK)]
            if (str == null) {
                str = ""
            }
            if (hasFlag(SAME_FLAG)) {
                str += " Same"
            }
        }
        if (str == null) {
            str = "0x" + index.toString(16)
        }
        return str
    }

    companion object {
        val NONE: MoveFlag = MoveFlag(0x00)
        val MOVE: MoveFlag = MoveFlag(0x10)
        val PASS: MoveFlag = MoveFlag(0x11)
        val DROP: MoveFlag = MoveFlag(0x12)
        val PROMOTION: MoveFlag = MoveFlag(0x13)
        val UNPROMOTION: MoveFlag = MoveFlag(0x14)
        val MOVE_MASK: MoveFlag = MoveFlag(0x17)
        val SAME_FLAG: MoveFlag = MoveFlag(0x08)
        val RESULT_FLAG: MoveFlag = MoveFlag(0x80)
        /**
         * LOSE, RESIGN and WIN_FOUL reuse another constant's instance, so they equal it and share
         * its VALUES entry.
         */
        val LOSE: MoveFlag = RESULT_FLAG
        val RESIGN: MoveFlag = LOSE
        val TIMEOUT: MoveFlag = MoveFlag(0x81)
        val MATE: MoveFlag = MoveFlag(0x82)
        val LOSE_FOUL: MoveFlag = MoveFlag(0x83)
        val WIN: MoveFlag = MoveFlag(0x84)
        val WIN_FOUL: MoveFlag = WIN
        val WIN_NYUGYOKU: MoveFlag = MoveFlag(0x85)
        val DRAW: MoveFlag = MoveFlag(0x86)
        val STOP: MoveFlag = MoveFlag(0x87)
        val REPETITION: MoveFlag = MoveFlag(0x88)
        val NO_MATE: MoveFlag = MoveFlag(0x89)
        val REPE_SUP: MoveFlag = MoveFlag(0x8a)
        val REPE_INF: MoveFlag = MoveFlag(0x8b)
        val MASK: MoveFlag = MoveFlag(0xff)
        private val VALUES: Map<MoveFlag, String> = mapOf(
            NONE to "None",
            MOVE to "Move",
            PASS to "Pass",
            DROP to "Drop",
            PROMOTION to "Promotion",
            UNPROMOTION to "Unpromotion",

            RESIGN to "Resign",
            MATE to "Mate",
            LOSE_FOUL to "LoseFoul",
            WIN_FOUL to "WinFoul",
            WIN_NYUGYOKU to "WinNyugyoku",
            DRAW to "Draw",
            STOP to "Stop",
            REPETITION to "Repetition",
            NO_MATE to "NoMate",
            REPE_SUP to "RepeSup",
            REPE_INF to "RepeInf"

        )
    }
}
