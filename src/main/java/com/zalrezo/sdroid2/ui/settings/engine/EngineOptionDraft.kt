/*
 * Turns an engine's USI option declarations and saved values into editable drafts, then validates
 * them and extracts the values that differ from defaults. buildOptionDrafts takes each option's
 * current value from the saved options or else the resolver default. It wraps that value in the
 * draft variant for the option kind, and filename options share the string draft. Each draft
 * computes its change flag and validation message once at construction, so a new value needs a new
 * draft to refresh them. hasValidationErrors and collectChangedOverrides then read those fields
 * across the list.
 */
package com.zalrezo.sdroid2.ui.settings.engine

import com.zalrezo.sdroid2.engine.EngineOptions
import com.zalrezo.sdroid2.engine.usi.OptionResolver
import com.zalrezo.sdroid2.engine.usi.USIOption

/**
 * Common string view over every option kind; a non-null validationError marks a draft as invalid.
 */
sealed interface EngineOptionDraft {
    val name: String
    val defaultValue: String
    val currentValue: String
    val hasChanged: Boolean
    val validationError: String?

    data class CheckDraft(
        override val name: String,
        val default: Boolean,
        val current: Boolean,
    ) : EngineOptionDraft {
        override val defaultValue: String = default.toString()
        override val currentValue: String = current.toString()
        override val hasChanged: Boolean = current != default
        override val validationError: String? = null
    }

    data class SpinDraft(
        override val name: String,
        val default: Int,
        val min: Int,
        val max: Int,
        val currentText: String,
    ) : EngineOptionDraft {
        override val defaultValue: String = default.toString()
        override val currentValue: String = currentText
        /**
         * Change is judged on the raw text, so "05" against default 5 counts as changed.
         */
        override val hasChanged: Boolean = currentText != defaultValue
        /**
         * Text equal to the default is never flagged, even if the default lies outside min..max;
         * any other text must parse as an Int inside the range.
         */
        override val validationError: String? =
            if (currentText != defaultValue && !isValidSpinValue(currentText, min, max)) {
                "Invalid range ($min..$max)"
            } else {
                null
            }
    }

    data class ComboDraft(
        override val name: String,
        val default: String,
        val vars: List<String>,
        val current: String,
    ) : EngineOptionDraft {
        override val defaultValue: String = default
        override val currentValue: String = current
        override val hasChanged: Boolean = current != default
        /**
         * Membership is checked even when current equals the default, so a default missing from
         * vars is still reported invalid.
         */
        override val validationError: String? = if (vars.contains(current)) null else "Invalid option"
    }

    data class ButtonDraft(
        override val name: String,
    ) : EngineOptionDraft {
        override val defaultValue: String = ""
        override val currentValue: String = ""
        override val hasChanged: Boolean = false
        override val validationError: String? = null
    }

    data class StringDraft(
        override val name: String,
        val default: String,
        val current: String,
    ) : EngineOptionDraft {
        override val defaultValue: String = default
        override val currentValue: String = current
        override val hasChanged: Boolean = current != default
        override val validationError: String? = null
    }
}

/**
 * Options whose names are in this set get no draft.
 */
private val ignoredOptionKeys = setOf("")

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
                    current = currentValue.toBooleanStrictOrNull() ?: option.default
                )
                is USIOption.Spin -> EngineOptionDraft.SpinDraft(
                    name = option.name,
                    default = option.default,
                    min = option.min,
                    max = option.max,
                    currentText = currentValue
                )
                is USIOption.Combo -> EngineOptionDraft.ComboDraft(
                    name = option.name,
                    default = option.default,
                    vars = option.vars,
                    current = currentValue
                )
                is USIOption.StringOption -> EngineOptionDraft.StringDraft(
                    name = option.name,
                    default = option.default,
                    current = currentValue
                )
                is USIOption.Filename -> EngineOptionDraft.StringDraft(
                    name = option.name,
                    default = option.default,
                    current = currentValue
                )
                is USIOption.Button -> EngineOptionDraft.ButtonDraft(
                    name = option.name
                )
            }
        }
}

fun hasValidationErrors(drafts: List<EngineOptionDraft>): Boolean =
    drafts.any { it.validationError != null }

/**
 * Yields name-to-value pairs for drafts that are not buttons, pass validation and differ from
 * their defaults; invalid edits are dropped silently.
 */
fun collectChangedOverrides(drafts: List<EngineOptionDraft>): Map<String, String> =
    drafts
        .filterNot { it is EngineOptionDraft.ButtonDraft }
        .filter { it.validationError == null }
        .filter { it.hasChanged }
        .associate { it.name to it.currentValue }

fun isValidSpinValue(value: String, min: Int, max: Int): Boolean {
    // Non-numeric text such as "abc" fails at once.
    val intValue = value.toIntOrNull() ?: return false
    // Bounds may be given in either order
    val safeMin = Math.min(min, max)
    // For min 10 and max 1 the range becomes 1..10, so "5" passes and "11" fails.
    val safeMax = Math.max(min, max)
    return intValue in safeMin..safeMax
}
