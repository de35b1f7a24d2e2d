/*
 * Plays a piece sound through a two-stream game-usage SoundPool that exists only when a context is
 * given. Play does nothing when the sound is disabled or no sound id is held, and release frees
 * the pool.
 */
package com.zalrezo.sdroid2.domain.shogiban

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

import com.zalrezo.sdroid2.R

class PieceSoundPlayer(context: Context?) {
    private val soundPool =
        context?.let { safeContext ->
            val audioAttributes =
                AudioAttributes
                    .Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            SoundPool
                .Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build()
        }
    /**
     * Falls back to 0 when there is no context, and play treats 0 as no sound.
     */
    private val soundId =
        soundPool?.load(context, R.raw.piece_se, 1) ?: 0

    fun play(enabled: Boolean) {
        if (!enabled || soundId == 0) return
        soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    fun release() {
        soundPool?.release()
    }
}
