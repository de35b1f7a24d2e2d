/*
 * Replays one of two content composables with captured arguments. Kind 0 treats the receiver as a
 * ContentItem and calls ContentViews.itemContent. Any other kind treats it as a ContentPage and
 * calls pageContent. Both branches pass tag, modifier, anchor and defaults flags through unchanged
 * and return Unit.
 */
package unnamed;

public final class ContentLambda2 implements Function2 {
    public final Object receiver;
    public final String tag;
    public final Modifier modifier;
    public final long anchor;
    public final int changedFlags;
    public final int defaultsFlags;
    public final int kind;

    public ContentLambda2(Object receiver, String tag, Modifier modifier, long anchor, int changedFlags, int defaultsFlags, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.tag = tag;
        this.modifier = modifier;
        this.anchor = anchor;
        this.changedFlags = changedFlags;
        this.defaultsFlags = defaultsFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        switch (this.kind) {
            case 0: {
                // The cast depends on kind matching the receiver's real type; a mismatch throws
                // ClassCastException.
                ContentItem item = (ContentItem) this.receiver;
                Composer composer = (Composer) composerObject;
                // Bit 0 is set on the captured flags before updateChangedFlags; for example, 6
                // becomes 7. The page branch does the same.
                int flags = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                ContentViews.itemContent(item, this.tag, this.modifier, this.anchor, composer, flags, this.defaultsFlags);
                return Unit.INSTANCE;
            }
            default: {
                ContentPage page = (ContentPage) this.receiver;
                Composer composer = (Composer) composerObject;
                int flags = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                ContentViews.pageContent(page, this.tag, this.modifier, this.anchor, composer, flags, this.defaultsFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
