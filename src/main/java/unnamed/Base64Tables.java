/*
 * Holds the standard Base64 alphabet as UTF-8 bytes, built once when the class is loaded.
 */
package unnamed;

public abstract class Base64Tables {

    final public static byte[] standardAlphabet;
    static {
        standardAlphabet = ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet; the result is not kept
        ByteStrings.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }

}
