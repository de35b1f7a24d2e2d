/*
 * Message type with an int version and a nested ParamsMessage. A bit in bitField0_ marks whether
 * params has been set. The static block creates one default instance and registers it with
 * LiteMessage before parseFrom, newBuilder or dispatch can use it. dispatch maps MethodKinds
 * ordinals to the shared default, new instances, builders, the field layout and a lazily created
 * parser.
 */
package unnamed;

public final class VersionedParams extends LiteMessage {
    /**
     * volatile so the parser published under the lock in dispatch is seen fully built by other
     * threads.
     */
    private static volatile MessageParser PARSER;
    private static final VersionedParams DEFAULT_INSTANCE;
    private int bitField0_;
    private int version_;
    private ParamsMessage params_;

    /**
     * Field numbers 1 and 3 identify version and params.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    public static final int PARAMS_FIELD_NUMBER = 3;

    static {
        VersionedParams instance = new VersionedParams();
        DEFAULT_INSTANCE = instance;
        LiteMessage.registerDefault(VersionedParams.class, instance);
    }

    public static VersionedParams parseFrom(MessageInput input, ExtensionTable registry) {
        return (VersionedParams) LiteMessage.parseWith(DEFAULT_INSTANCE, input, registry);
    }

    public static void setParams(VersionedParams instance, ParamsMessage params) {
        instance.getClass();
        instance.params_ = params;
        // Bit 0 records that params was set explicitly.
        instance.bitField0_ |= 1;
    }

    public static VersionedParamsBuilder newBuilder() {
        return (VersionedParamsBuilder) DEFAULT_INSTANCE.toNewBuilder();
    }

    @Override
    public final Object dispatch(int handle) {
        switch (MethodKinds.ordinalOf(handle)) {
            case 0 -> {
                // Ordinal 0 always returns the byte 1.
                return (byte) 1;
            }
            case 2 -> {
                // The field names are listed in the same order as the declared fields: bitField0_,
                // version_ and params_.
                return new MessageLayout(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "version_", "params_"});
            }
            case 3 -> {
                return new VersionedParams();
            }
            case 4 -> {
                return new VersionedParamsBuilder(DEFAULT_INSTANCE);
            }
            case 5 -> {
                return DEFAULT_INSTANCE;
            }
            case 6 -> {
                // Double-checked locking: the volatile field is read without a lock, then
                // rechecked inside the lock, so only one InstanceParser is ever stored.
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (VersionedParams.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new InstanceParser();
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            // Ordinal 1 and any ordinal not listed above throw a NullPointerException.
            default -> throw null;
        }
    }

    public final int getVersion() {
        return this.version_;
    }

    public final ParamsMessage getParams() {
        ParamsMessage params = this.params_;
        // An unset params_ falls back to ParamsMessage.getDefault() instead of returning null.
        if (params == null) {
            params = ParamsMessage.getDefault();
        }
        return params;
    }
}
