/*
 * Keeps at most one EngineManager per EngineSlot in a mutex-guarded map. Managers are created on
 * first request and quit when their slot is released or everything shuts down.
 */
package com.zalrezo.sdroid2.engine

import com.zalrezo.sdroid2.settings.EngineInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EngineOrchestrator(
    private val scope: CoroutineScope,
    private val settingsRepository: EngineSettingsRepository,
    private val installer: EngineInstaller,
) {
    private val mutex = Mutex()
    private val managers = mutableMapOf<EngineSlot, EngineManager>()

    /**
     * engineInfo is used only when the slot has no manager yet; otherwise the existing manager is
     * returned unchanged.
     */
    suspend fun getEngine(slot: EngineSlot, engineInfo: EngineInfo): EngineManager {
        return mutex.withLock {
            managers.getOrPut(slot) {
                EngineManager(
                    engineInfo = engineInfo,
                    scope = scope,
                    settingsRepository = settingsRepository,
                    installer = installer,
                )
            }
        }
    }

    suspend fun releaseEngine(slot: EngineSlot) {
        val manager = mutex.withLock { managers.remove(slot) } ?: return
        // quit runs after the lock is released, so it never holds up work on other slots.
        manager.quit()
    }

    suspend fun shutdownAll() {
        val current = mutex.withLock {
            managers.values.toList().also { managers.clear() }
        }
        current.forEach { it.quit() }
    }
}
