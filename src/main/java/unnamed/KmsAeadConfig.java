/*
 * Builds the key manager, registers AEAD, and creates the remote key type info and the key format
 * for this key type, all once when the class first loads.
 */
package unnamed;

public abstract class KmsAeadConfig {
    public static final KeyTypeInfo kmsKeyInfo;
    public static final KeyFormat keyFormat;
    public static final KeyManager keyManager;

    static {
        keyManager = new KeyManager(KeyProto.class, KeyProtoType.class, new ErrorLogger(28));
        AeadRegistration.register();
        kmsKeyInfo = new KeyTypeInfo("type.googleapis.com/google.crypto.tink.KmsAeadKey", KeyProtoType.class, KeyPlacement.REMOTE);
        keyFormat = new KeyFormat();
    }
}
