/*
 * Writes an AnimationSpeed as its persisted string and reads it back through fromPersistedValue,
 * so the stored form is that text rather than the enum constant name.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AnimationSpeedSerializer : KSerializer<AnimationSpeed> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("AnimationSpeed", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: AnimationSpeed) {
        encoder.encodeString(value.persistedValue)
    }

    override fun deserialize(decoder: Decoder): AnimationSpeed {
        // Decoding does not throw for an unrecognized string; it yields NORMAL instead.
        return AnimationSpeed.fromPersistedValue(decoder.decodeString())
    }
}
