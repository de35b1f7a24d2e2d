/*
 * Holds the arguments of one CloseUtils.drawContent call so it can be replayed later with a fresh
 * composer, which comes in as the first argument.
 */
package unnamed;

public final class ComposableContentWrapper implements ActionFunction3 {
    public final ActionFunction3 $content;
    public final boolean $enabled;
    public final FlagsProvider $flagsProvider;
    public final int $changed;
    public final int $changed1;
    public final ActionFunction $interactionSource;
    public final UiModifier $modifier;
    public final ValueChangeHandler $onValueChange;

    public ComposableContentWrapper(ActionFunction interactionSource, UiModifier modifier, boolean z, ValueChangeHandler onValueChange, FlagsProvider flagsProvider, ActionFunction3 content, int i, int i2) {
        this.$interactionSource = interactionSource;
        this.$modifier = modifier;
        this.$enabled = z;
        this.$onValueChange = onValueChange;
        this.$flagsProvider = flagsProvider;
        this.$content = content;
        this.$changed = i;
        this.$changed1 = i2;
    }

    @Override // unnamed.ActionFunction3
    public final Object invoke(Object obj, Object obj2) {
        c60 composer = (c60) obj;
        ((Integer) obj2).getClass();
        // The low bit of $changed is forced on before conversion, while $changed1 is forwarded
        // unchanged.
        int flags = ComposeUtils.withChangedFlags(this.$changed | 1);
        CloseUtils.drawContent(this.$interactionSource, this.$modifier, this.$enabled, this.$onValueChange, this.$flagsProvider, this.$content, composer, flags, this.$changed1);
        return kz3.a;
    }
}
