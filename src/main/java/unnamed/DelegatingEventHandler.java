/*
 * Handles a result by running the stored action on its scope, then proceeding.
 */
package unnamed;

public final class DelegatingEventHandler extends NodeBase implements ResultHandler
{
    public ActionFunction2 action;

    @Override
    public final void onResult(final ResultScope scope) {
        this.action.invoke(scope);
        scope.proceed();
    }
}
