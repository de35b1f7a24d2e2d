/*
 * Builds, once when the class loads, the static lookup tables and wrappers for Tink HMAC keys,
 * identified by the HmacKey type URL. One table maps each output prefix type to its output
 * template, and another maps each hash type to its hash algorithm. Four wrappers each pair either
 * a class or the type URL with its own ProviderFactory.
 */
package unnamed;

public abstract class TinkKeyTemplates {
    public static final TaggedHolder outputPrefixMap;
    public static final TaggedHolder hashIdMap;
    public static final KeyManagerWrapper hmacKeyManager;
    public static final TypeUrlParserWrapper hmacKeyPrimitive;
    public static final ParamsSerializerWrapper hmacParamsSerializer;
    public static final KeyFormatWrapper hmacKeyFormat;

    static {
        // This one type URL state is shared by the primitive parser wrapper and the key format
        // wrapper below.
        State typeUrl = TypeUrlFactory.of("type.googleapis.com/google.crypto.tink.HmacKey");
        KeysetBuilder prefixBuilder = TaggedHolder.createEmptyMaps();
        prefixBuilder.put(OutputPrefixType.RAW, OutputTemplates.rawTemplate);
        prefixBuilder.put(OutputPrefixType.TINK, OutputTemplates.tinkTemplate);
        prefixBuilder.put(OutputPrefixType.LEGACY, OutputTemplates.legacyTemplate);
        prefixBuilder.put(OutputPrefixType.CRUNCHY, OutputTemplates.crunchyTemplate);
        // Four prefix types, RAW, TINK, LEGACY and CRUNCHY, each map to the template of the same
        // name.
        outputPrefixMap = prefixBuilder.build();
        KeysetBuilder hashBuilder = TaggedHolder.createEmptyMaps();
        hashBuilder.put(HashType.SHA1, HashAlgorithm.SHA1);
        hashBuilder.put(HashType.SHA224, HashAlgorithm.SHA224);
        hashBuilder.put(HashType.SHA256, HashAlgorithm.SHA256);
        hashBuilder.put(HashType.SHA384, HashAlgorithm.SHA384);
        hashBuilder.put(HashType.SHA512, HashAlgorithm.SHA512);
        // Five hash types, SHA1 through SHA512, each map to the algorithm constant of the same
        // name.
        hashIdMap = hashBuilder.build();
        Class<HmacSpec> hmacSpecClass = HmacSpec.class;
        // Each wrapper gets its own ProviderFactory, built with codes 18, 19, 20 and 21 in order.
        ProviderFactory keyFactory = new ProviderFactory(18);
        hmacKeyManager = new KeyManagerWrapper(hmacSpecClass, keyFactory);
        ProviderFactory primitiveFactory = new ProviderFactory(19);
        hmacKeyPrimitive = new TypeUrlParserWrapper(typeUrl, primitiveFactory);
        Class<HmacParams> hmacParamsClass = HmacParams.class;
        ProviderFactory serializerFactory = new ProviderFactory(20);
        hmacParamsSerializer = new ParamsSerializerWrapper(hmacParamsClass, serializerFactory);
        ProviderFactory formatFactory = new ProviderFactory(21);
        hmacKeyFormat = new KeyFormatWrapper(typeUrl, formatFactory);
    }
}
