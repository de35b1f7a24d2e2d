/*
 * Reads the payloads of a chain of continuation frames as one stream. read first drains the
 * current frame's remaining bytes. When they run out, it skips that frame's padding and stops with
 * -1 if the last header had flag value 4. Otherwise it parses the next header (a length, a type
 * byte, a flags byte and a 4-byte stream id) and requires type 9 on the same stream. The public
 * fields bytesLeft, padding, flags and streamId carry this state from one read call to the next.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ContinuationSource implements Source {

    /**
     * Payload bytes of the current frame still unread; zero makes read parse the next header.
     */
    public int bytesLeft;

    public int streamId;

    public int length;

    public int flags;

    /**
     * Skipped once the payload is drained, then reset to 0 so it is not skipped twice.
     */
    public int padding;

    public final BufferedSource source;

    public ContinuationSource(BufferedSource source) {
        if (source == null) {
            throw null;
        }
        this.source = source;
    }

    @Override
    public final Timeout timeout() {
        return this.source.timeout();
    }

    /**
     * Does nothing; the underlying source is left open.
     */
    @Override
    public final void close() {
    }

    @Override
    public final long read(Buffer sink, long byteCount) {
        try {
            while (true) {
                if (this.bytesLeft != 0) {
                    // Asks for at most byteCount and 8192 bytes and never more than the current
                    // frame's remaining payload, so the next frame header is not read as data.
                    long read = this.source.read(sink, Math.min(byteCount, Math.min(8192L, (long) this.bytesLeft)));
                    if (read == -1) {
                        return -1;
                    }
                    this.bytesLeft -= (int) read;
                    return read;
                }
                this.source.skip(this.padding);
                this.padding = 0;
                // Flag value 4 on the last header ends the stream; for example, flags 0x05 return
                // -1 here.
                if ((this.flags & 4) != 0) {
                    return -1;
                }
                // The next header overwrites streamId, so the old id is kept for the continuation
                // check below.
                int previousStreamId = this.streamId;
                this.bytesLeft = IoUtil.readMedium(this.source);
                this.length = this.bytesLeft;
                int type = this.source.readByte() & 255;
                this.flags = this.source.readByte() & 255;
                Logger logger = FrameLog.logger;
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(FrameFormat.formatHeader(true, this.streamId, this.length, type, this.flags));
                }
                // Masking clears the top bit so the id is never negative; for example, 0x80000003
                // becomes 3.
                this.streamId = this.source.readInt() & Integer.MAX_VALUE;
                if (type == 9) {
                    if (this.streamId != previousStreamId) {
                        Errors.fail("TYPE_CONTINUATION streamId changed");
                        return 0L;
                    }
                } else {
                    throw new IOException(type + " != TYPE_CONTINUATION");
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as the IOException above leave unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /** Rethrows checked exceptions without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
