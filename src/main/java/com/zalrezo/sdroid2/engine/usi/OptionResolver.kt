/*
 * Turns USI option definitions into value strings: a value stored in EngineOptions under the
 * option's name wins, otherwise the definition's default is used. resolveAll and
 * buildSetOptionCommands both skip Button options and resolve every other one, giving a
 * name-to-value map or one setoption command per option in the order all() returns. validate
 * checks a candidate string against an option's type; resolution itself does not call it.
 */
package com.zalrezo.sdroid2.engine.usi

import com.zalrezo.sdroid2.engine.EngineOptions

object OptionResolver {
    fun resolve(
        option: USIOption,
        engineOptions: EngineOptions
    ): String {
        // A missing stored option and a stored option with a null value both fall back to the
        // default.
        val current = engineOptions.getOption(option.name)?.value
        if (current != null) {
            return current
        }
        return defaultValue(option)
    }

    fun defaultValue(option: USIOption): String =
        when (option) {
            is USIOption.Spin -> option.default.toString()
            is USIOption.Check -> option.default.toString()
            is USIOption.StringOption -> option.default
            is USIOption.Filename -> option.default
            is USIOption.Combo -> option.default
            is USIOption.Button -> ""
        }

    fun validate(
        option: USIOption,
        value: String
    ): Boolean {
        return when (option) {
            is USIOption.Spin -> {
                val number = value.toIntOrNull()
                // With min 1 and max 512, "64" passes, while "1024" and "abc" fail.
                number != null && number in option.min..option.max
            }

            is USIOption.Check -> {
                // Only the exact lowercase words are accepted.
                value == "true" || value == "false"
            }

            is USIOption.StringOption -> {
                true
            }

            is USIOption.Filename -> {
                true
            }

            is USIOption.Combo -> {
                // Exact, case-sensitive membership in the listed vars.
                value in option.vars
            }

            is USIOption.Button -> {
                true
            }
        }
    }

    fun resolveAll(
        usiOptions: USIOptions,
        engineOptions: EngineOptions
    ): Map<String, String> =
        usiOptions
            .all()
            .filterNot { it is USIOption.Button }
            .associate { option ->
                option.name to resolve(option, engineOptions)
            }

    fun buildSetOptionCommands(
        usiOptions: USIOptions,
        engineOptions: EngineOptions
    ): List<String> =
        usiOptions
            .all()
            .filterNot { it is USIOption.Button }
            .map { option ->
                "setoption name ${option.name} value ${resolve(option, engineOptions)}"
            }
}
