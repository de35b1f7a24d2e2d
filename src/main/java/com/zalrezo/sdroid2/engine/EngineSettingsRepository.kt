/*
 * Stores EngineOptions for each engine as UTF-8 JSON under engineDir, mapping each engine id to an
 * options.json path. load returns default options when the file is missing or fails to parse, and
 * save creates parent folders before writing. Ids are normalized by the two top-level helpers
 * before a path is built.
 */
package com.zalrezo.sdroid2.engine

import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.serialization.json.Json

class EngineSettingsRepository(val engineDir: File) {
    /**
     * Files with extra keys still decode, and every field is written, including defaults.
     */
    private val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    fun load(engineId: String): EngineOptions {
        val file = settingsPath(engineId)
        if (!file.exists() || !file.isFile) {
            return EngineOptions()
        }
        return runCatching { decode(file.readText(StandardCharsets.UTF_8)) }
            .getOrDefault(EngineOptions())
    }

    fun save(engineId: String, settings: EngineOptions) {
        val file = settingsPath(engineId)
        file.parentFile?.let { parent ->
            if (!parent.exists()) parent.mkdirs()
        }
        file.writeText(encode(settings), StandardCharsets.UTF_8)
    }

    fun encode(settings: EngineOptions): String {
        return json.encodeToString(EngineOptions.serializer(), settings)
    }

    fun decode(text: String): EngineOptions {
        return json.decodeFromString(EngineOptions.serializer(), text)
    }

    fun settingsPath(engineId: String): File {
        val normalizedId = normalizeSettingsEngineId(engineId)
        return when (normalizedId) {
            "engine0" -> File(engineDir, "engine0/options.json")
            "engine1" -> File(engineDir, "engine1/options.json")
            else -> {
                val separator = normalizedId.indexOf('/')
                // The id needs a non-empty part on each side of its first slash; for example,
                // "pkg/libfoo.so" maps to pkg/foo/options.json.
                require(separator > 0 && separator < normalizedId.lastIndex) {
                    "Invalid engineId: $engineId"
                }
                val packageName = normalizedId.substring(0, separator)
                val engineName = normalizeSettingsEngineName(normalizedId.substring(separator + 1))
                File(engineDir, "$packageName/$engineName/options.json")
            }
        }
    }
}

internal fun normalizeSettingsEngineId(engineId: String): String {
    return engineId.removePrefix("oex:").trim()
}

internal fun normalizeSettingsEngineName(engineName: String): String {
    val trimmed = engineName.substringAfterLast('/').trim()
    require(trimmed.isNotBlank()) { "engine name must not be blank." }
    // Falls back to the trimmed name when stripping leaves nothing; for example, "lib.so" stays
    // "lib.so".
    return trimmed.removePrefix("lib").removeSuffix(".so").ifBlank { trimmed }
}
