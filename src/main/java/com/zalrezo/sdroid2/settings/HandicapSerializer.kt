/*
 * Persists a Handicap as its enum ordinal, so each stored number depends on the declaration order
 * in Handicap; inserting or reordering entries changes what already saved values decode to.
 */
package com.zalrezo.sdroid2.settings

import com.zalrezo.sdroid2.domain.game.Handicap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object HandicapSerializer : KSerializer<Handicap> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Handicap", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Handicap) {
        encoder.encodeInt(value.ordinal)
    }

    override fun deserialize(decoder: Decoder): Handicap {
        val index = decoder.decodeInt()
        val all = Handicap.entries
        // Indices outside the entries range, whether negative or too large, decode to HIRATE
        // rather than throwing.
        return if (index in all.indices) all[index] else Handicap.HIRATE
    }
}
