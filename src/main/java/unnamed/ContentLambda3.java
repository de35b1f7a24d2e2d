/*
 * Wraps a scope, a content mode and a content function as a two-argument composable lambda, and
 * the constructor used decides how invoke forwards them. Kind 0 hands the three values to
 * ScopedContents.scopedContent after the usual skip check. Kind 1 always calls
 * ScopedContents.content.
 */
package unnamed;

public final class ContentLambda3 extends LambdaBase implements Function2 {
    public final int kind;
    public final ContentScope onAction;
    public final ContentMode mode;
    public final Function2 content;

    /**
     * This four-argument constructor always yields kind 1, which forwards to
     * ScopedContents.content.
     */
    public ContentLambda3(ContentScope onAction, ContentMode mode, Function2 content, int kind) {
        super(2);
        this.kind = 1;
        this.onAction = onAction;
        this.mode = mode;
        this.content = content;
    }

    public ContentLambda3(BoxedContentScope scope, ContentMode contentMode, Function2 contentFunction) {
        super(2);
        this.kind = 0;
        this.onAction = scope;
        this.mode = contentMode;
        this.content = contentFunction;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int currentKind = this.kind;
        Unit unit = Unit.INSTANCE;
        ContentScope scope = this.onAction;
        Function2 contentFunction = this.content;
        ContentMode contentMode = this.mode;
        switch (currentKind) {
            case 0:
                Composer composer = (Composer) composerObj;
                // The flags are read as a Number, so any boxed numeric type is accepted. A
                // non-number argument throws ClassCastException.
                int intValue = ((Number) changedObj).intValue();
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // The scope stored by the kind-0 constructor is always a BoxedContentScope, so
                    // this cast holds for that kind.
                    ScopedContents.scopedContent((BoxedContentScope) scope, contentMode, contentFunction, composer, 0);
                    return unit;
                }
                composer.skipToGroupEnd();
                return unit;
            default:
                Composer composer2 = (Composer) composerObj;
                ((Number) changedObj).intValue();
                // This branch has no skip check. It always composes the content, and
                // updateChangedFlags(1) sets the forcing bit for the callee.
                ScopedContents.content(scope, contentMode, contentFunction, composer2, ComposeUtils.updateChangedFlags(1));
                return unit;
        }
    }
}
