/*
 * Buffers outgoing bytes for one framed stream and hands them to its connection in pieces that fit
 * the stream's send window. write drains the buffer once 16384 bytes pile up, flush drains
 * everything, and close drains with the end flag on the last piece. Window bookkeeping and the
 * finished flag change only under the stream's monitor, while writeData runs outside it.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class ChannelSink implements DataSink {
    public final boolean outFinished;
    public final FramedStream stream;
    public final DataBuffer buffer = new DataBuffer();
    public boolean finished;

    public ChannelSink(FramedStream frame, boolean fin) {
        this.stream = frame;
        this.outFinished = fin;
    }

    @Override
    public final StreamTimeout timeout() { return this.stream.timeout; }

    // Writes as much buffered data as the stream's window allows.
    public final void emitFrame(boolean outFinishedOnLastFrame) {
        long toWrite;
        boolean outFinished;
        FramedStream stream = this.stream;
        synchronized (stream) {
            stream.timeout.enter();

            try {
                // Waits only while the window is used up, the sink is neither marked out-finished
                // nor finished, and the stream has no error code.
                while (stream.writeOffset >= stream.windowSize && !this.outFinished && !this.finished && stream.getErrorCode() == null) {
                    try {
                        stream.wait();
                    } catch (InterruptedException e) {
                        // Keeps the thread's interrupt status before surfacing the interruption as
                        // an InterruptedIOException.
                        Thread.currentThread().interrupt();
                        throw sneakyThrow(new InterruptedIOException());
                    }
                }
            } finally {
                stream.timeout.exitSafely();
            }

            stream.checkOutNotClosed();

            // Example: window 65535, offset 60000 and 10000 buffered bytes give toWrite 5535, and
            // the end flag stays off because the buffer is not emptied.
            toWrite = Math.min(stream.windowSize - stream.writeOffset, this.buffer.size);
            stream.writeOffset = stream.writeOffset + toWrite;
            outFinished = outFinishedOnLastFrame && toWrite == buffer.size;
        }

        this.stream.timeout.enter();
        try {
            stream = this.stream;
            stream.connection.writeData(stream.id, outFinished, buffer, toWrite);
        } finally {
            this.stream.timeout.exitSafely();
        }
    }

    @Override
    public final void close() {
        byte[] hdr = HexParser.HEX_DIGITS;
        boolean noError;
        FramedStream s = this.stream;
        synchronized (s) {
            if (this.finished) return;
            noError = stream.getErrorCode() == null;
        }

        s = this.stream;
        // Each emitFrame(true) sends what the window allows, so the loop ends with the piece that
        // empties the buffer carrying the end flag; with nothing buffered, an empty final frame
        // goes out unless the stream has an error.
        if (!s.sink.outFinished) {
            if (this.buffer.size > 0L) {
                while (this.buffer.size > 0L) {
                    this.emitFrame(true);
                }
            } else if (noError) {
                s = this.stream;
                s.connection.writeData(s.id, true, null, 0L);
            }
        }

        synchronized (this.stream) {
            this.finished = true;
        }
        this.stream.connection.flush();
        this.stream.cancelIfNeeded();
    }

    @Override
    public final void write(DataBuffer source, long byteCount) {
        byte[] hdr = HexParser.HEX_DIGITS;
        DataBuffer bufin = this.buffer;
        bufin.write(source, byteCount);
        while (true) {
            // Less than 16384 bytes stays buffered until a later write, flush or close.
            if (buffer.size < 16384L) break;
            emitFrame(false);
        }
    }

    @Override
    public final void flush() {
        byte[] hdr = HexParser.HEX_DIGITS;
        FramedStream s = this.stream;
        synchronized (s) {
            s.checkOutNotClosed();
        }
        while (this.buffer.size > 0L) {
            this.emitFrame(false);
            this.stream.connection.flush();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
