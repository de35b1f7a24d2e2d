package com.zalrezo.sdroid2.ui.settings.engine

import com.zalrezo.sdroid2.engine.EngineOptions
import com.zalrezo.sdroid2.engine.usi.OptionResolver
import com.zalrezo.sdroid2.engine.usi.USIOption

private val ignoredOptionKeys = setOf("")

/**
 * Spin, Combo and string drafts keep the stored text unparsed. Only Check converts it, and text
 * other than exactly "true" or "false" falls back to the option's default.
 */
fun buildOptionDrafts(
    options: List<USIOption>,
    currentOptions: EngineOptions
): List<EngineOptionDraft> {
    return options
        .filterNot { it.name in ignoredOptionKeys }
        .map { option ->
            val currentValue = currentOptions.getOption(option.name)?.value
                ?: OptionResolver.defaultValue(option)
            when (option) {
                is USIOption.Check -> EngineOptionDraft.CheckDraft(
                    name = option.name,
                    default = option.default,
                    currentValue = currentValue.toBooleanStrictOrNull() ?: option.default
                )
                is USIOption.Spin -> EngineOptionDraft.SpinDraft(
                    name = option.name,
                    default = option.default,
                    min = option.min,
                    max = option.max,
                    currentValue = currentValue
                )
                is USIOption.Combo -> EngineOptionDraft.ComboDraft(
                    name = option.name,
                    default = option.default,
                    options = option.vars,
                    currentValue = currentValue
                )
                is USIOption.StringOption -> EngineOptionDraft.StringDraft(
                    name = option.name,
                    default = option.default,
                    currentValue = currentValue
                )
                is USIOption.Filename -> EngineOptionDraft.StringDraft(
                    name = option.name,
                    default = option.default,
                    currentValue = currentValue
                )
                is USIOption.Button -> EngineOptionDraft.ButtonDraft(
                    name = option.name
                )
            }
        }
}

/**
 * One invalid draft is enough to make this true.
 */
fun hasValidationErrors(drafts: List<EngineOptionDraft>): Boolean =
    drafts.any { it.validationError != null }

/**
 * Buttons and drafts that fail validation never reach the result. If two drafts share a name, the
 * later one wins.
 */
fun collectChangedOverrides(drafts: List<EngineOptionDraft>): Map<String, String> =
    drafts
        .filterNot { it is EngineOptionDraft.ButtonDraft }
        .filter { it.validationError == null }
        .filter { it.hasChanged }
        .associate { it.name to it.currentValue }

fun isValidSpinValue(value: String, min: Int, max: Int): Boolean {
    val intValue = value.toIntOrNull() ?: return false
    // Bounds may be given in either order
    val safeMin = Math.min(min, max)
    val safeMax = Math.max(min, max)
    return intValue in safeMin..safeMax
}
