/*
 * Serializes a JSON element tree by handing each node to the codec for its concrete kind, and
 * deserializes by asking a JSON decoder for a whole element. One shared instance and one sealed
 * descriptor, named after kotlinx's JsonElement, are built once when the class loads.
 */
package unnamed;

public final class JsonElementSerializer implements ValueSerializer
{
    public static final JsonElementSerializer INSTANCE;
    public static final DescriptorImpl descriptor;

    static {
        INSTANCE = new JsonElementSerializer();
        descriptor = StreamUtils.buildDescriptor("kotlinx.serialization.json.JsonElement", SerialKinds.SEALED, new TypeDescriptor[0], new BuilderLambda(20));
    }

    @Override
    public final Object deserialize(final ValueDecoder decoder) {
        return KeyEvents.asJsonDecoder(decoder).decodeJsonElement();
    }

    @Override
    public final TypeDescriptor getDescriptor() {
        return JsonElementSerializer.descriptor;
    }

    @Override
    public final void serialize(final ValueEncoder encoder, final Object o) {
        final JsonNode element = (JsonNode)o;
        element.getClass();
        KeyEvents.asJsonEncoder(encoder);
        if (element instanceof JsonPrimitiveNode) {
            encoder.encodeValue(JsonPrimitiveCodec.INSTANCE, element);
            return;
        }
        if (element instanceof JsonObjectNode) {
            encoder.encodeValue(JsonObjectCodec.INSTANCE, element);
            return;
        }
        if (element instanceof JsonArrayNode) {
            encoder.encodeValue(JsonArrayCodec.INSTANCE, element);
            return;
        }
        // Nodes that are none of the three kinds fall through to Check.unreachable.
        Check.unreachable();
    }
}
