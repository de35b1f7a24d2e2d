/*
 * Hands back the SerializerInstance.INSTANCE serializer on each call; the holder keeps no state.
 */
package unnamed;

public final class SerializerHolder {
    public final Serializer serializer() {
        return SerializerInstance.INSTANCE;
    }
}
