/*
 * Models the six USI option kinds as a sealed hierarchy, so `when` over them must cover every
 * kind. Each subclass redeclares name in its constructor, so data-class equality and copy include
 * it. init blocks reject invalid definitions at construction.
 */
package com.zalrezo.sdroid2.engine.usi

sealed class USIOption(open val name: String) {
    data class Spin(
        override val name: String, val default: Int, val min: Int, val max: Int
    ) : USIOption(name) {
        init {
            // min equal to max is allowed; min 5 with max 1 throws IllegalArgumentException.
            require(min <= max) { "Spin option range is invalid: $name min=$min max=$max" }
        }
    }

    data class Check(
        override val name: String, val default: Boolean
    ) : USIOption(name)

    data class StringOption(
        override val name: String, val default: String
    ) : USIOption(name)

    data class Filename(
        override val name: String, val default: String
    ) : USIOption(name)

    data class Combo(
        override val name: String, val default: String, val vars: List<String>
    ) : USIOption(name) {
        init {
            require(vars.isNotEmpty()) { "Combo option vars must not be empty: $name" }
            // Because the default must be in vars, a Combo's default always passes
            // OptionResolver.validate.
            require(default in vars) { "Combo option default is not in vars: $name default=$default" }
        }
    }

    /**
     * Has no default value, and the resolver excludes it from resolved values and commands.
     */
    data class Button(override val name: String) : USIOption(name)
}
