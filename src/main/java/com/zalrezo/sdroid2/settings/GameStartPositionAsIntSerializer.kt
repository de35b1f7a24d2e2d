/*
 * Writes a GameStartPosition as its bare integer code and reads it back through fromCode, so saved
 * settings hold only 0 or 1 and an unrecognized number decodes to InitialPosition instead of
 * failing.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object GameStartPositionAsIntSerializer : KSerializer<GameStartPosition> {
    /**
     * The INT kind makes formats write a plain number rather than an enum name.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GameStartPosition", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: GameStartPosition) {
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): GameStartPosition =
        GameStartPosition.fromCode(decoder.decodeInt())
}
