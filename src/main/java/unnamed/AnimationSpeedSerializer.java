/*
 * Serializes an AnimationSpeed as a plain string: encoding writes its value field, and decoding
 * maps the string back through the companion's fromString. The static block builds one shared
 * instance and one primitive string descriptor named "AnimationSpeed".
 */
package unnamed;

public final class AnimationSpeedSerializer implements Serializer {

    public static final AnimationSpeedSerializer INSTANCE;

    public static final PrimitiveDescriptor DESCRIPTOR;

    public AnimationSpeedSerializer() {
    }

    @Override
    public Object deserialize(Decoder decoder) {
        String s = decoder.decodeString();
        // What happens on an unknown string is decided by fromString, not here.
        return AnimationSpeed.Companion.fromString(s);
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        AnimationSpeed animationSpeed = (AnimationSpeed) value;
        encoder.encodeString(animationSpeed.value);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    static {
        AnimationSpeedSerializer serializer = new AnimationSpeedSerializer();
        INSTANCE = serializer;
        DESCRIPTOR = StreamUtils.primitiveDescriptor("AnimationSpeed", PrimitiveKinds.STRING);
    }
}
