/*
 * Lets resign on the menu commands be passed as a () -> Unit callback.
 */
package com.zalrezo.sdroid2.ui.shogiban

/**
 * 操作関数への委譲を表す型付きアクション。
 */
internal class ResignAction(
    private val target: ShogiBandMenuCommands,
) : () -> Unit {
    override fun invoke() = target.resign()
}
