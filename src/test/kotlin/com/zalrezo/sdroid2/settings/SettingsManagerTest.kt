/*
 * Checks that settings written by SettingsManager.save come back after a simulated restart, and
 * that a stored JSON value that is malformed or holds unknown values falls back to defaults.
 * restart makes SettingsManager load again from the DataStore. storeRaw skips the manager and
 * writes a raw string straight into context.settingsDataStore, so the load path sees bytes the app
 * never produced.
 */
package com.zalrezo.sdroid2.settings

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import com.zalrezo.sdroid2.domain.game.Handicap
import com.zalrezo.sdroid2.domain.game.MoveStyle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsManagerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** What the next app start reads: SettingsManager.init on a fresh process. */
    private fun restart(): AppSettings {
        // Clearing the private initialized flag lets init run again as on a fresh process. The
        // field name must match SettingsManager's declared field, or getDeclaredField throws
        // NoSuchFieldException.
        SettingsManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .setBoolean(SettingsManager, false)
        SettingsManager.init(context)
        return SettingsManager.settings
    }

    /**
     * runBlocking waits until the edit has committed, so the next restart reads this raw value.
     */
    private fun storeRaw(json: String) = runBlocking {
        context.settingsDataStore.edit { it[stringPreferencesKey("settings_json")] = json }
    }

    @Test
    fun savedSettingsComeBackAfterRestart() {
        SettingsManager.update {
            it.copy(
                whiteNo = PlayerNo.Human, handicap = Handicap.KAKU, startPosition = GameStartPosition.NowPosition,
                moveStyle = MoveStyle.ENGLISH, animationSpeed = AnimationSpeed.FAST, pvDisplayMode = PvDisplayMode.AUTO,
                theme = ThemeSetting.DARK, reverseButtonCommand = ShortcutCommand.Hint,
                menuButtonMode = CustomMenuButtonMode.POPUP_MENU, playerName = "Hanako", pauseGame = true,
            )
        }
        // Captured before save, so the comparison is against what update produced, not against a
        // later reload.
        val expected = SettingsManager.settings
        SettingsManager.save(context)
        // save writes in the background; the next start must see what it wrote.
        var read = AppSettings()
        // Up to 50 tries at 100 ms apart give the background write about five seconds. The loop
        // stops at the first reload equal to expected. If none matches, the assert reports the
        // last one read.
        for (i in 0 until 50) {
            read = restart()
            if (read == expected) break
            Thread.sleep(100)
        }
        assertEquals(expected, read)
    }

    @Test
    fun corruptOrUnknownValuesFallBack() {
        storeRaw("{not json")
        // Unparseable JSON must yield exactly the default AppSettings().
        assertEquals(AppSettings(), restart())

        storeRaw("""{"gone":1,"handicap":99,"theme":9,"animationSpeed":"Warp","moveStyle":"kanji","pvDisplayMode":7,
            |"whiteNo":5,"startPosition":3,"reverseButtonCommand":999,"menuButtonMode":8,"playerName":"Taro"}""".trimMargin())
        val read = restart()
        // The unknown key and each out-of-range value are expected to give the values listed here,
        // or the defaults, field by field, while playerName still survives. One bad field
        // therefore does not discard the rest.
        assertEquals(AppSettings(playerName = "Taro", whiteNo = PlayerNo.Human, reverseButtonCommand = ShortcutCommand.None), read)
        assertEquals(Handicap.HIRATE, read.handicap)
    }
}
