/*
 * Callback that must implement onResult; onReady does nothing by default.
 */
package unnamed;

public interface LifecycleCallback extends BaseCallback {
    void onResult(CallbackResult result);

    default void onReady() {
    }
}
