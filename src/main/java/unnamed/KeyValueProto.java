/*
 * Lite protocol message holding a version, a byte-chunk key value and an optional params message.
 * A default instance is built and registered when the class loads, and builders, parsing and the
 * parser all route through it. dynamicMethod answers the message runtime's requests by kind, and
 * bitField0_ records whether params were set.
 */
package unnamed;

public final class KeyValueProto extends LiteMessage {
    public static final int KEY_VALUE_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 3;
    private static volatile MessageParser PARSER = null;
    public static final int VERSION_FIELD_NUMBER = 1;
    private static final KeyValueProto DEFAULT_INSTANCE;
    /**
     * Bit 0 is set by setParams to mark that params were assigned. setKeyValue does not touch it.
     */
    private int bitField0_;
    private KeyParams params_;
    private int version_;
    /**
     * Starts as ByteChunk.EMPTY, so getKeyValue returns that chunk rather than null until a value
     * is set.
     */
    private ByteChunk keyValue_ = ByteChunk.EMPTY;

    static {
        KeyValueProto keyValueProto = new KeyValueProto();
        DEFAULT_INSTANCE = keyValueProto;
        LiteMessage.registerDefaultInstance(KeyValueProto.class, keyValueProto);
    }

    public static KeyValueProtoBuilder newBuilder() {
        return (KeyValueProtoBuilder) ((LiteMessage) DEFAULT_INSTANCE).createBuilder();
    }

    public static KeyValueProto parseFrom(ByteChunk data, ExtensionLookup extensions) {
        return (KeyValueProto) LiteMessage.parseFrom(DEFAULT_INSTANCE, data, extensions);
    }

    public static MessageParser parser() {
        return (MessageParser) ((LiteMessage) DEFAULT_INSTANCE).parserForType();
    }

    public static void setKeyValue(KeyValueProto keyValueProto, LiteralByteChunk keyValue) {
        // Calling getClass throws NullPointerException when the message is null, before any field
        // is written.
        keyValueProto.getClass();
        keyValueProto.keyValue_ = keyValue;
    }

    public static void setParams(KeyValueProto keyValueProto, KeyParams params) {
        keyValueProto.getClass();
        keyValueProto.params_ = params;
        keyValueProto.bitField0_ |= 1;
    }

    public final int getVersion() {
        return this.version_;
    }

    @Override
    public final Object dynamicMethod(int method) {
        // Case 2 lists the fields in the order the schema expects: bitField0_, version_,
        // keyValue_, params_. Cases 3 to 5 return a fresh message, a builder, and the shared
        // default. Kinds with no case reach the default branch.
        switch (MethodKinds.ordinalOf(method)) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "version_", "keyValue_", "params_"});
            case 3:
                return new KeyValueProto();
            case 4:
                return new KeyValueProtoBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Double-checked locking on the volatile PARSER: the second read inside the lock
                // ensures only one DefaultMessageParser is ever installed, even when threads race.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (KeyValueProto.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    public final ByteChunk getKeyValue() {
        return this.keyValue_;
    }

    public final KeyParams getParams() {
        KeyParams params = this.params_;
        // When params were never set, callers receive KeyParams.defaultInstance() instead of null.
        return params == null ? KeyParams.defaultInstance() : params;
    }
}
