/*
 * Turns one USI option line into a typed USIOption, or null when the line is malformed or its type
 * is unknown. Tokens are split on whitespace, the name is gathered up to the type keyword, and
 * later keyword runs become attributes that each option type reads with its own fallbacks.
 */
package com.zalrezo.sdroid2.engine.usi

object UsiOptionLineParser {
    private val NAME_FILTER_KEYWORDS = setOf("name", "type", "default", "min", "max", "var")

    fun parse(line: String): USIOption? {
        val tokens = line.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
        // Five tokens is the shortest valid line, for example option name X type button.
        if (tokens.size < 5 || tokens[0] != "option" || tokens.getOrNull(1) != "name") {
            return null
        }

        val nameTokens = mutableListOf<String>()
        var index = 2
        // Multi-word names are rejoined with single spaces, so runs of whitespace inside a name
        // collapse.
        while (index < tokens.size && tokens[index] != "type") {
            nameTokens += tokens[index]
            index++
        }
        val name = nameTokens.joinToString(" ").trim()
        if (name.isEmpty() || tokens.getOrNull(index) != "type") {
            return null
        }

        val optionType = tokens.getOrNull(index + 1)?.lowercase() ?: return null
        val attrs = mutableMapOf<String, MutableList<String>>()
        var attrStart = index + 2
        while (attrStart < tokens.size) {
            val key = tokens[attrStart]
            // Tokens before the first recognised keyword are skipped, and each keyword then takes
            // every following token up to the next keyword.
            if (key !in NAME_FILTER_KEYWORDS) {
                attrStart++
                continue
            }
            val values = mutableListOf<String>()
            attrStart++
            while (attrStart < tokens.size && tokens[attrStart] !in NAME_FILTER_KEYWORDS) {
                values += tokens[attrStart]
                attrStart++
            }
            // A repeated keyword adds another entry, which is how every var of a combo is kept.
            attrs.getOrPut(key) { mutableListOf() } += values.joinToString(" ")
        }

        // Missing or non-numeric spin numbers fall back to 0 and the full Int range, so default
        // 256 min 1 max 1024 gives 256, 1, 1024.
        return when (optionType) {
            "spin" -> USIOption.Spin(
                name,
                attrs["default"]?.firstOrNull()?.toIntOrNull() ?: 0,
                attrs["min"]?.firstOrNull()?.toIntOrNull() ?: Int.MIN_VALUE,
                attrs["max"]?.firstOrNull()?.toIntOrNull() ?: Int.MAX_VALUE
            )
            "check" -> USIOption.Check(
                name,
                attrs["default"]?.firstOrNull()?.lowercase() == "true"
            )
            "combo" -> {
                val values = attrs["var"].orEmpty().filter { it.isNotBlank() }
                if (values.isEmpty()) return null
                // A default that is absent or not among the var values is replaced by the first
                // value.
                val defaultValue = attrs["default"]?.firstOrNull() ?: values.first()
                USIOption.Combo(
                    name,
                    if (defaultValue in values) defaultValue else values.first(),
                    values
                )
            }
            "string" -> USIOption.StringOption(
                name,
                attrs["default"]?.firstOrNull().orEmpty()
            )
            "filename" -> USIOption.Filename(
                name,
                attrs["default"]?.firstOrNull().orEmpty()
            )
            "button" -> USIOption.Button(name)
            else -> null
        }
    }
}
