/*
 * Keeps an ordered list of key/value options plus an id and author, all serialized except the all
 * flag. setOption marks an option changed only when it is new or its value differs, while the copy
 * constructor and fromMap start every option unchanged.
 */
package com.zalrezo.sdroid2.engine

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class EngineOptions() {
    var id: String? = null
    var auther: String? = null
    val optionList: MutableList<EngineOption> = mutableListOf()

    constructor(other: EngineOptions) : this() {
        id = other.id
        auther = other.auther
        for (option in other.optionList) {
            // Copies each option so later edits here leave the source's options untouched.
            optionList.add(option.copy(changed = false))
        }
    }

    var idAlias: String?
        get() = id
        set(value) { id = value }

    var author: String?
        get() = auther
        set(value) { auther = value }

    fun getOption(key: String): EngineOption? {
        // Returns the first match, so with duplicate keys later entries are ignored.
        return optionList.firstOrNull { it.key == key }
    }

    fun setOption(key: String, value: String) {
        val option = getOption(key)
        if (option == null) {
            optionList.add(EngineOption(key, value, true))
        } else {
            if (option.value != value) {
                option.changed = true
            }
            option.value = value
        }
    }

    fun toMap(): Map<String, String> {
        // With duplicate keys, associate keeps the last value.
        return optionList.associate { it.key to it.value }
    }

    @Transient
    var all: Boolean = false

    companion object {
        fun fromMap(map: Map<String, String>): EngineOptions {
            val engineOptions = EngineOptions()
            for ((key, value) in map) {
                engineOptions.optionList.add(
                    EngineOption(
                        key = key,
                        value = value,
                        changed = false
                    )
                )
            }
            return engineOptions
        }
    }
}
