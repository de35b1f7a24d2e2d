/*
 * Persists a MoveStyle as a string, handing both directions to toPersistedValue and
 * moveStyleFromPersistedValue, so the stored text and the handling of unrecognized strings are set
 * by those two functions; a saved value reads back unchanged only while they agree.
 */
package com.zalrezo.sdroid2.settings

import com.zalrezo.sdroid2.domain.game.MoveStyle
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object MoveStyleSerializer : KSerializer<MoveStyle> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("MoveStyle", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: MoveStyle) {
        encoder.encodeString(value.toPersistedValue())
    }

    override fun deserialize(decoder: Decoder): MoveStyle =
        moveStyleFromPersistedValue(decoder.decodeString())
}
