/*
 * Wraps a Context that is handed to the ContextBase constructor and returns it through getContext.
 * clone delegates to copy.
 */
package unnamed;

public final class ContextHolder extends ContextBase implements ContextProvider {


    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public ContextHolder(Context context) {
        super(context);
    }
}
