/*
 * Holds an engine identity, its option list, an initialized flag and an optional error message in
 * final fields, with field-by-field equals, hashCode and toString.
 */
package unnamed;

import java.util.List;

public final class EngineOptionSnapshot {
    public final EngineIdentity identity;
    public final List options;
    public final boolean initialized;
    public final String errorMessage;

    /**
     * The options list is stored as given, not copied.
     */
    public EngineOptionSnapshot(EngineIdentity identity, List options, boolean initialized, String errorMessage) {
        this.identity = identity;
        this.options = options;
        this.initialized = initialized;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof EngineOptionSnapshot)) {
            return false;
        } else {
            EngineOptionSnapshot other = (EngineOptionSnapshot)o;
            // identity and options are compared with equals and must be non-null; errorMessage may
            // be null on either side.
            if(this.identity.equals(other.identity) && this.options.equals(other.options) && this.initialized == other.initialized && ObjectsUtil.equal(this.errorMessage, other.errorMessage)) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The hash follows the usual 31-multiplier chain over identity, options and initialized.
        // The message hash is added last, and it is 0 when the message is null.
        int identityHash = this.identity.hashCode() * 31;
        int partialHash = StringBuilders.mixBoolean(HashHelpers.mixList(this.options, identityHash, 31), 31, this.initialized);
        int messageHash;
        if(this.errorMessage == null) {
            messageHash = 0;
        } else {
            messageHash = this.errorMessage.hashCode();
        }

        return partialHash + messageHash;
    }

    @Override
    public final String toString() {
        return "EngineOptionSnapshot(identity=" + this.identity + ", options=" + this.options + ", initialized=" + this.initialized + ", errorMessage=" + this.errorMessage + ")";
    }
}
