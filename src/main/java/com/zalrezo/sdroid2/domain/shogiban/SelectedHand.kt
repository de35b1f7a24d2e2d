/*
 * Pairs a player color with an entry from a piece hand.
 */
package com.zalrezo.sdroid2.domain.shogiban

import com.zalrezo.sdroid2.domain.game.Color
import com.zalrezo.sdroid2.domain.game.PieceHand

data class SelectedHand(val color: Color, val hand: PieceHand)
