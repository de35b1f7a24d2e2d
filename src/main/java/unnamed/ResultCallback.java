/*
 * Single-method interface through which a CallResult is handed to a listener.
 */
package unnamed;

public interface ResultCallback {
	void onResult(CallResult result);
}
