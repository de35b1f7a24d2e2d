/*
 * Encodes a PlayerNo as its id and decodes through fromId, so the saved form is just 0 or 1 and
 * any other number comes back as Human.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object PlayerNoAsIntSerializer : KSerializer<PlayerNo> {
    /**
     * The INT kind makes formats write a bare number.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PlayerNo", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PlayerNo) {
        encoder.encodeInt(value.id)
    }

    override fun deserialize(decoder: Decoder): PlayerNo =
        PlayerNo.fromId(decoder.decodeInt())
}
