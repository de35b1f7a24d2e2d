/*
 * Runs one of four actions on invoke, picked by kind, which is fixed at construction. Kind 0 needs
 * a first read to succeed, reads until the reader returns false, and always closes the connection
 * in finally. Kinds 1 to 3 hand the subject, a RowItem's number or a ListEntry's value to a
 * one-argument action.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionReaderTask implements h31 {

    public final int kind;
    public final Object handler;
    public final Object subject;

    // Reads frames until the peer stops, then closes the connection with the resulting error codes.
    public ConnectionReaderTask(kb1 connection, nb1 reader) {
        this.kind = 0;
        this.subject = connection;
        this.handler = reader;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.a;
        switch (this.kind) {
            case 0:
                kb1 connection = (kb1) this.subject;
                nb1 reader = (nb1) this.handler;
                // These defaults remain only when a non-IOException escapes; the finally block
                // then closes with INTERNAL_ERROR and a null error.
                su0 connectionCode = su0.INTERNAL_ERROR;
                su0 streamCode = su0.INTERNAL_ERROR;
                IOException error = null;
                try {
                    if (!reader.b(true, this)) {
                        // A false first read with b(true, ...) becomes an IOException, so it takes
                        // the PROTOCOL_ERROR path below.
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    // Each b(false, this) call does one more read; the empty body just repeats
                    // until it returns false.
                    while (reader.b(false, this)) {
                    }
                    connectionCode = su0.NO_ERROR;
                    streamCode = su0.CANCEL;
                } catch (IOException e) {
                    error = e;
                    connectionCode = su0.PROTOCOL_ERROR;
                    streamCode = su0.PROTOCOL_ERROR;
                } finally {
                    connection.b(connectionCode, streamCode, error);
                    n24.c(reader);
                }
                return unit;
            case 1:
                ((j31) this.handler).invoke(this.subject);
                return unit;
            case 2:
                ((j31) this.handler).invoke(((RowItem) this.subject).number);
                return unit;
            // Any kind other than 0, 1 or 2 lands here.
            default:
                ((j31) this.handler).invoke(((ListEntry) this.subject).value);
                return unit;
        }
    }

    public ConnectionReaderTask(j31 action, Object item, int kind) {
        this.kind = kind;
        this.handler = action;
        this.subject = item;
    }
}
