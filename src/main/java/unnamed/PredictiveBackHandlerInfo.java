/*
 * Immutable value that pairs an owner object with a long composite key. Two instances are equal
 * when their owners are equal and their keys match, and the hash combines both, which keeps it
 * consistent with equals.
 */
package unnamed;

public final class PredictiveBackHandlerInfo extends ComposeHelper {
    public final Object owner;
    public final long compositeKey;

    public PredictiveBackHandlerInfo(long compositeKey, Object owner) {
        this.owner = owner;
        this.compositeKey = compositeKey;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PredictiveBackHandlerInfo) {
                PredictiveBackHandlerInfo that = (PredictiveBackHandlerInfo) other;
                // owner is dereferenced directly, so equals and hashCode need a non-null owner.
                if (this.owner.equals(that.owner) && this.compositeKey == that.compositeKey) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times the owner's hash plus the hash of the key.
        return Long.hashCode(this.compositeKey) + (this.owner.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PredictiveBackHandlerInfo(owner=");
        sb.append(this.owner);
        sb.append(", compositeKey=");
        sb.append(this.compositeKey);
        sb.append(")");
        return sb.toString();
    }
}
