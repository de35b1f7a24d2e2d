/*
 * Stores a CustomMenuButtonMode as its int code rather than its name, and decodes through
 * fromCode, so an unknown code becomes MAIN_MENU instead of failing.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CustomMenuButtonModeSerializer : KSerializer<CustomMenuButtonMode> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("CustomMenuButtonMode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: CustomMenuButtonMode) {
        // The explicit code is written, not the ordinal, so reordering the constants keeps stored
        // values valid.
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): CustomMenuButtonMode {
        return CustomMenuButtonMode.fromCode(decoder.decodeInt())
    }
}
