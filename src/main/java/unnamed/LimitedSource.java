/*
 * Limits an exchange source to a fixed number of bytes. It counts down remaining on each read and
 * calls finish() when the count reaches zero, or at once when built with zero. An end of stream
 * before the count is used up cancels the source timeout, finishes, and throws ProtocolException.
 * Close tries to discard any unread bytes. If that fails, it cancels the timeout and finishes
 * before marking the source closed.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class LimitedSource extends ForwardingSourceBase {
    public final ExchangeSource source;
    public long remaining;

    public LimitedSource(ExchangeSource source, long remaining) {
        super(source);
        this.source = source;
        this.remaining = remaining;
        // A zero-length body is complete before any read, so finish() runs during construction.
        if (remaining == 0L) {
            finish();
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        // Unread bytes remain, so they are drained through HexParser.discard with the argument
        // 100. An exception from discard counts as a failed drain.
        if (remaining != 0L) {
            byte[] buffer = HexParser.EMPTY_BYTES;
            TimeUnit.MILLISECONDS.getClass();
            boolean discarded = false;
            try {
                // lets the IOException that discard() may throw undeclared be caught here
                if (false) {
                    throw (IOException) null;
                }
                discarded = HexParser.discard(this, 100);
            } catch (IOException e) {
            }
            if (!discarded) {
                this.source.timeout.cancel();
                finish();
            }
        }
        closed = true;
    }

    @Override
    public long read(ByteBuffer sink, long byteCount) {
        try {
            if (!closed) {
                long remaining = this.remaining;
                // With nothing left, -1 reports the end of the limited stream without reading the
                // underlying source.
                if (remaining == 0L) {
                    return -1L;
                }
                // Each read is capped by the bytes requested, the bytes left and 8192. For example, with 10000
                // left and 20000 requested, at most 8192 are read.
                long bytesRead = super.read(sink, Math.min(Math.min(remaining, byteCount), 8192L));
                // The underlying source ended before the declared number of bytes arrived.
                if (bytesRead == -1L) {
                    this.source.timeout.cancel();
                    ProtocolException e = new ProtocolException("unexpected end of stream");
                    finish();
                    throw e;
                }
                this.remaining -= bytesRead;
                // Reaching exactly zero finishes the exchange on the read that consumes the last
                // byte, not on a later read.
                if (this.remaining == 0L) {
                    finish();
                }
                return bytesRead;
            }
            // A read after close goes to Logger2.fail. 0 is returned only if that call returns
            // normally.
            Logger2.fail("closed");
            return 0L;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
