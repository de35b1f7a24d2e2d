/*
 * Holds one static KeyHandler built at class load, attaching a native library loader only when
 * Platform.isAvailable() is true.
 */
package unnamed;

public final class SharedEngine {
    public static final KeyHandler engine;

    static {
        KeyHandler handler = new KeyHandler(21, false);
        handler.nativeLibraryLoader = Platform.isAvailable() ? handler.createNativeLibraryLoader() : null;
        engine = handler;
    }
}
