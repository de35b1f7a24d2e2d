/*
 * Data holder for two optional network signals that carry JSON keys for serialization. Both fields
 * start null, and equals, hashCode and toString handle null values. The no-argument constructor
 * delegates to the int constructor, which assigns nothing.
 */
package unnamed;

public final class NetworkSignals {
    @JsonKey("active_network_state")
    public Integer activeNetworkState;
    @JsonKey("active_network_metered")
    public Boolean activeNetworkMetered;

    public NetworkSignals() {
        this(0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkSignals)) {
            return false;
        }
        NetworkSignals networkSignals = (NetworkSignals) obj;
        // areEqual compares the two fields without failing on null, so two instances with null in
        // the same fields are equal.
        if (!EqualityUtils.areEqual(this.activeNetworkState, networkSignals.activeNetworkState)) {
            return false;
        }
        return EqualityUtils.areEqual(this.activeNetworkMetered, networkSignals.activeNetworkMetered);
    }

    public final int hashCode() {
        Integer num = this.activeNetworkState;
        // A null field contributes 0. For example, a state of 3 with a null metered flag hashes to
        // 3 * 31 + 0 = 93.
        int result = (num == null ? 0 : num.hashCode()) * 31;
        Boolean bool = this.activeNetworkMetered;
        return result + (bool != null ? bool.hashCode() : 0);
    }

    public final String toString() {
        // The metered field is printed under the label isActiveNetworkMetered.
        return "NetworkSignals(activeNetworkState=" + this.activeNetworkState + ", isActiveNetworkMetered=" + this.activeNetworkMetered + ")";
    }

    public NetworkSignals(int flags) {
    }
}
