/*
 * Renders item content for the stored index and timestamp using the composer passed as the first
 * argument, and ignores the second argument. Both mode branches make the same call, setting bit 0
 * of the flags before ChangedFlags.update.
 */
package unnamed;

public final class ProxyFunction implements Function2 {
    public final int mode;
    public final int index;
    public final long timestamp;
    public final int flags;

    public ProxyFunction(int index, int flags, int mode, long timestamp) {
        this.mode = mode;
        this.index = index;
        this.timestamp = timestamp;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        switch (this.mode) {
            case 0:
                ItemViews.content(this.index, this.timestamp, composer, ChangedFlags.update(this.flags | 1));
                return Unit.INSTANCE;
            default:
                ItemViews.content(this.index, this.timestamp, composer, ChangedFlags.update(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
