package com.zalrezo.sdroid2.ui.settings.engine

/**
 * Every option kind exposes its values as strings; validationError is null when the draft is
 * acceptable.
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
        // Booleans become "true" or "false".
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
         * This compares text: with default 5, "05" counts as changed and gets range-checked.
         */
        override val hasChanged: Boolean = currentText != defaultValue
        /**
         * Text equal to the default is never range-checked, even if default lies outside min..max.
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
         * Errors whenever current is missing from vars, even when it equals default.
         */
        override val validationError: String? = if (vars.contains(current)) null else "Invalid option"
    }

    data class ButtonDraft(
        override val name: String,
    ) : EngineOptionDraft {
        /**
         * Buttons hold no value, so they never count as changed.
         */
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
