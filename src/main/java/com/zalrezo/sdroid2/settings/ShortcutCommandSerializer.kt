/*
 * Encodes a ShortcutCommand as its bare integer commandId and decodes by looking that integer up
 * again, so Next is written as 20 and reads back as Next.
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
object ShortcutCommandSerializer : KSerializer<ShortcutCommand> {
    /**
     * The INT kind must match the encodeInt and decodeInt calls below, because formats use it to
     * expect a plain number.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ShortcutCommand", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: ShortcutCommand) {
        encoder.encodeInt(value.commandId)
    }

    /**
     * Decoding does not fail on an unmatched integer: 99 becomes None.
     */
    override fun deserialize(decoder: Decoder): ShortcutCommand {
        return ShortcutCommand.fromCommandId(decoder.decodeInt())
    }
}
