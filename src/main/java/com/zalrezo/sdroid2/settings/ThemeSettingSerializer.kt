/*
 * Writes a ThemeSetting as its integer code and reads it back through fromCode. A stored DARK is
 * the number 2, and an out-of-range number decodes to SYSTEM rather than raising an error.
 */
package com.zalrezo.sdroid2.settings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
object ThemeSettingSerializer : KSerializer<ThemeSetting> {
    /**
     * The INT kind declared here has to agree with encodeInt in serialize and decodeInt in
     * deserialize.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ThemeSetting", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: ThemeSetting) {
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): ThemeSetting {
        return ThemeSetting.fromCode(decoder.decodeInt())
    }
}
