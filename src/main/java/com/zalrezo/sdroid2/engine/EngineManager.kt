package com.zalrezo.sdroid2.engine

// Node limits indexed by engine strength level.
private val strengthToNodes = listOf(
    1000,
    2000,
    4000,
    8000,
    16000,
    32000,
    64000,
    128000,
    256000,
    512000,
    1024000
)

/**
 * Base options are copied with changed cleared, so changed marks only the overrides below. Null
 * settings leave the option as it is.
 */
fun buildTransientEngineOptions(
    base: EngineOptions,
    transientSettings: EngineTransientSettings
): EngineOptions {
    val options = EngineOptions()
    for (option in base.optionList) {
        options.optionList.add(option.copy(changed = false))
    }

    fun overrideOrAdd(name: String, value: String) {
        val option = options.getOption(name)
        if (option == null) {
            // An option missing from base is added and flagged as changed.
            options.optionList.add(EngineOption(name, value, true))
            return
        }
        if (option.value != value) {
            option.value = value
            option.changed = true
        }
    }

    // Applies the value to both the "USI_" prefixed option and the plain one.
    fun overrideWithUsiVariants(name: String, value: String) {
        overrideOrAdd("USI_$name", value)
        overrideOrAdd(name, value)
    }

    transientSettings.hashMb?.let { hashMb ->
        overrideWithUsiVariants("Hash", hashMb.toString())
    }
    transientSettings.ownBook?.let { ownBook ->
        overrideWithUsiVariants("OwnBook", ownBook.toString())
    }
    transientSettings.multiPv?.let { multiPv ->
        overrideWithUsiVariants("MultiPV", multiPv.toString())
    }
    transientSettings.nodesLimit?.let { nodesLimit ->
        overrideWithUsiVariants("NodesLimit", nodesLimit.toString())
    }

    return options
}

fun buildGameTransientSettings(engineStrength: Int, ownBook: Boolean): EngineTransientSettings {
    // Levels 0..10 double from 1000 nodes, e.g. level 3 -> 8000. Any other level yields 0.
    val nodesLimit = if (engineStrength >= 0 && engineStrength < strengthToNodes.size) {
        strengthToNodes[engineStrength]
    } else {
        0
    }
    return EngineTransientSettings(ownBook, 1, nodesLimit)
}
