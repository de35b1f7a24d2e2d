/*
 * Maps a PvDisplayMode to its integer code on write and back through fromCode on read, so only the
 * codes 0, 1 and 2 carry meaning and any other stored number becomes LAST.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PvDisplayModeSerializer : KSerializer<PvDisplayMode> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PvDisplayMode", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PvDisplayMode) {
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): PvDisplayMode =
        PvDisplayMode.fromCode(decoder.decodeInt())
}
