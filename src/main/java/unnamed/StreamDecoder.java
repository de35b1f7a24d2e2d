/*
 * Decodes a game record from an in-memory byte stream under the given format options.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public interface StreamDecoder {
    GameRecord decode(ByteArrayInputStream byteArrayInputStream, FormatOptions formatOptions) throws IOException, CallbackFailure;
}
