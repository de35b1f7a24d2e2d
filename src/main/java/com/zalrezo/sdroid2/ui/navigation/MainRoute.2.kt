/*
 * Lets ShogiBanStartAction travel as a navigation argument by encoding it as JSON with the default
 * Json instance, in Bundles and route strings alike.
 */
package com.zalrezo.sdroid2.ui.navigation

import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Passes a ShogiBanStartAction through navigation arguments as a JSON string.
val ShogiBanStartActionNavType = object : NavType<ShogiBanStartAction>(isNullableAllowed = false) {
    override fun get(bundle: Bundle, key: String): ShogiBanStartAction? {
        // A missing key returns null instead of throwing, and the nullable decode target maps a
        // stored JSON null to null.
        return bundle.getString(key)?.let { value ->
            Json.decodeFromString<ShogiBanStartAction?>(value)
        }
    }

    override fun parseValue(value: String): ShogiBanStartAction {
        return Json.decodeFromString(value)
    }

    override fun put(bundle: Bundle, key: String, value: ShogiBanStartAction) {
        bundle.putString(key, Json.encodeToString(value))
    }

    // Must remain the inverse of parseValue, which decodes with the same default Json.
    override fun serializeAsValue(value: ShogiBanStartAction): String {
        return Json.encodeToString(value)
    }
}
