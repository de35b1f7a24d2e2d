/*
 * Lets startConsiderMode be passed wherever a () -> Unit callback is accepted.
 */
package com.zalrezo.sdroid2.ui.shogiban

/**
 * 操作関数への委譲を表す型付きアクション。
 */
internal class StartConsiderModeAction(
    private val target: ShogiBanViewModel,
) : () -> Unit {
    override fun invoke() = target.startConsiderMode()
}
