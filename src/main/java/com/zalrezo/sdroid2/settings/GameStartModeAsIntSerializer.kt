/*
 * Encodes a GameStartMode as its int code and decodes through fromCode, so stored data holds 0 or
 * 1 and any other integer reads back as NewGame.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GameStartModeAsIntSerializer : KSerializer<GameStartMode> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GameStartMode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: GameStartMode) {
        // The explicit code keeps stored values stable if the constants are renamed or reordered.
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): GameStartMode {
        return GameStartMode.fromCode(decoder.decodeInt())
    }
}
