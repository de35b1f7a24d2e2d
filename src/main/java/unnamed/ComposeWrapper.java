/*
 * Hands a two-argument call on to one of two composition helpers, chosen by kind: 0 goes to
 * ComposeRuntime.render and any other value to ComposeHelper.compose, both with the stored block
 * and the composer.
 */
package unnamed;

public final class ComposeWrapper implements Function2 {

    public final int kind;
    public final ActionFunction block;
    public final int flags;

    public ComposeWrapper(int flags, int kind, ActionFunction block) {
        this.kind = kind;
        this.block = block;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerApplier, Object updateDispatchLock) {
        final int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        final int flags = this.flags;
        final ActionFunction block = this.block;

        Composer composer = (Composer) composerApplier;

        switch (kind) {
            case 0:
                ((Integer) updateDispatchLock).intValue();

                // The second argument is only unboxed, and its value is discarded; flags | 1 sets
                // the lowest bit before updateChangedFlags, so flags 6 are passed on as 7.
                ComposeRuntime.render(
                        block,
                        composer,
                        ComposeUtils.updateChangedFlags(flags | 1)
                );
                break;
            default:
                ((Integer) updateDispatchLock).intValue();
                ComposeHelper.compose(
                        (ActionFunction) block,
                        composer,
                        ComposeUtils.updateChangedFlags(flags | 1)
                );
                break;
        }


        return unit;
    }
}
