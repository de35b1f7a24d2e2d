/*
 * Forwards every onResult call to the action field. That field must be assigned before the first
 * result arrives, or the call throws a NullPointerException.
 */
package unnamed;

public final class ContentSetter extends BaseSetter implements LifecycleCallback {
    public ActionFunction2 action;

    @Override
    public final void onResult(ResultData resultData) {
        this.action.invoke(resultData);
    }
}
