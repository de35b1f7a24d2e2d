/*
 * Stores USI options in a map keyed by name, so adding an option whose name is already present
 * replaces it; toMap returns a separate copy.
 */
package com.zalrezo.sdroid2.engine.usi

class USIOptions {
    private val options = mutableMapOf<String, USIOption>()

    fun add(option: USIOption) {
        options[option.name] = option
    }

    fun addAll(values: Iterable<USIOption>) {
        values.forEach { option -> add(option) }
    }

    operator fun get(name: String): USIOption? {
        return options[name]
    }

    fun all(): Collection<USIOption> = options.values

    fun toMap(): Map<String, USIOption> = options.toMap()
}
