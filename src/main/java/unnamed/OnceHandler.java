package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class OnceHandler extends HandlerBase {
    public final ActionStateLambda callback;
    private volatile int _invoked$volatile;
    // Looks the field up by name, so the field name must stay as it is.
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(OnceHandler.class, "_invoked$volatile");

    public OnceHandler(ActionStateLambda callback) {
        this.callback = callback;
        _invoked$volatile = 0;
    }

    @Override
    public final boolean isSingleUse() {
        return true;
    }

    @Override
    public final void invokeOnce(Throwable cause) {
        // Only the first caller moves the field from 0 to 1, so the callback runs once even when
        // threads race; later calls do nothing.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            this.callback.invoke(cause);
        }
    }
}
