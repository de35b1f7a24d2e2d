/*
 * Listener callbacks for dispatch events and timestamps, both defaulting to no-ops.
 */
package unnamed;

public interface DispatchListener extends BaseListener {
    default void onDispatch(DispatchEvent event) {
    }

    default void onTimestamp(long timestamp) {
    }
}
