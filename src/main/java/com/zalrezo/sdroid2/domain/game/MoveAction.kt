/*
 * Wraps an int bit set describing how a move is made: bits 4-7 hold a relative direction such as
 * left or right, bits 8-11 a motion such as forward or sideways, and the low nibble holds
 * standalone codes like drop or error. Values are combined with plus and split with relative,
 * motion or and. Equality and hashing go by the int, which lets the private name table be looked
 * up by value.
 */
package com.zalrezo.sdroid2.domain.game

class MoveAction private constructor(val action: Int) {

    /**
     * Keeps only bits 8-11, e.g. LEFT_FORWARD 0x110 gives FORWARD 0x100.
     */
    val motion: MoveAction get() = MoveAction(action and MOTION_MASK)

    val relative: MoveAction get() = MoveAction(action and RELATIVE_MASK)

    override fun hashCode(): Int {
        return action.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is MoveAction && action == other.action
    }

    // Name of the whole action, else of its non-zero relative and motion parts; hex value if none is known
    override fun toString(): String {
        // LEFT_FORWARD 0x110 has no name of its own, so it prints "Left" + "Forward" =
        // "LeftForward".
        val name = VALUES[this] ?: ""
        // Parts are looked up only when the whole value has no name, and low-nibble bits are
        // ignored here, so 0x15 prints just Left.
        val relativeName = if (name.isEmpty() && (action and RELATIVE_MASK) != 0) VALUES[and(RELATIVE_MASK)] ?: "" else ""
        val motionName = if (name.isEmpty() && (action and MOTION_MASK) != 0) VALUES[and(MOTION_MASK)] ?: "" else ""
        return name.plus(relativeName + motionName).ifEmpty {
            "0x" + action.toString(16)
        }
    }

    companion object {

        const val RELATIVE_SHIFT = 4
        const val MOTION_SHIFT = 8
        const val RELATIVE_MASK: Int = 0xF shl RELATIVE_SHIFT
        const val MOTION_MASK: Int = 0xF shl MOTION_SHIFT

        val NONE = MoveAction(0x00)
        val NO_SET = MoveAction(0x01)
        val DROP = MoveAction(0x02)
        val ERROR = MoveAction(0x03)
        val LEFT = MoveAction(0x10)
        val RIGHT = MoveAction(0x20)
        val UPRIGHT = MoveAction(0x30)

        val FORWARD = MoveAction(0x100)
        val BACKWARD = MoveAction(0x200)
        val SIDEWAYS = MoveAction(0x300)

        /**
         * Same value as FORWARD, so the two compare equal and YUKI prints as Forward.
         */
        val YUKI = MoveAction(0x100)

        val LEFT_FORWARD = MoveAction(0x110)
        val RIGHT_FORWARD = MoveAction(0x120)
        val LEFT_BACKWARD = MoveAction(0x210)
        val RIGHT_BACKWARD = MoveAction(0x220)
        val LEFT_SIDEWAYS = MoveAction(0x310)
        val RIGHT_SIDEWAYS = MoveAction(0x320)

        private val VALUES = mapOf(
            NONE to "None",
            NO_SET to "NoSet",
            DROP to "Drop",
            ERROR to "Error",
            LEFT to "Left",
            RIGHT to "Right",
            UPRIGHT to "Upright",
            FORWARD to "Forward",
            BACKWARD to "Backward",
            SIDEWAYS to "Sideways",
        )
    }

    /**
     * Plain integer addition: LEFT + FORWARD = 0x110 = LEFT_FORWARD, but LEFT + RIGHT carries
     * within the nibble to 0x30, which is UPRIGHT.
     */
    operator fun plus(other: MoveAction): MoveAction {
        return MoveAction(action + other.action)
    }

    fun and(mask: Int): MoveAction {
        return MoveAction(action and mask)
    }


}
