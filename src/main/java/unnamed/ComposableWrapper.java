/*
 * Captures a modifier, a content lambda and changed flags so a composable call can be replayed
 * later with a composer. invoke passes them to StreamUtils.content and returns Unit.
 */
package unnamed;

public final class ComposableWrapper extends BaseSettingsItem implements Function2 {
    public final Modifier modifier;

    public final Function2 content;

    public final int changedFlags;

    public ComposableWrapper(Modifier modifier, Function2 content, int changedFlags) {
        super(2);
        this.modifier = modifier;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer) composerObject;
        // Bit 0 is set before updateChangedFlags, so stored flags of 4 are passed in as 5.
        int flags = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
        StreamUtils.content(this.modifier, this.content, composer, flags);
        return Unit.INSTANCE;
    }
}
