/*
 * Serializer for JSON null with one shared instance and a descriptor of NULL kind named
 * kotlinx.serialization.json.JsonNull. Decoding throws JsonDecodingException when the decoder
 * reports a non-null mark, and otherwise returns JsonNull.INSTANCE. Encoding takes only a JsonNull
 * value, which the cast checks, and writes a null.
 */
package unnamed;

public final class JsonNullSerializer implements Serializer {
    public static final JsonNullSerializer INSTANCE;
    public static final BuiltDescriptor descriptor;

    static {
        JsonNullSerializer jsonNullSerializer = new JsonNullSerializer();
        INSTANCE = jsonNullSerializer;
        descriptor = StreamUtils.createDescriptor("kotlinx.serialization.json.JsonNull", SerialKinds.NULL, new SerialDescriptor[0]);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        KeyEvents.verifyNull(decoder);
        if (decoder.decodeNotNullMark()) {
            throw new JsonDecodingException("Expected 'null' literal");
        }
        return JsonNull.INSTANCE;
    }

    @Override
    public final void serialize(RowLayoutEngine encoder, Object value) {
        ((JsonNull) value).getClass();
        KeyEvents.verify(encoder);
        encoder.encodeNull();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
