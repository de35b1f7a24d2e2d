/*
 * Holds the arguments of one TextFieldDecoration.decorate call so the call can run again with a
 * supplied Composer. invoke ignores its second argument and returns Unit.
 */
package unnamed;

public final class RecomposeAction implements Function2 {
    public final int changed;
    public final FieldColors colors;
    public final boolean enabled;
    public final TextFieldContent innerTextField;
    public final ScopeFactory shape;
    public final FieldTextStyle textStyle;

    public RecomposeAction(TextFieldContent innerTextField, boolean enabled, boolean readOnly, FieldColors colors, FieldTextStyle textStyle, ScopeFactory shape, int changed) {
        this.innerTextField = innerTextField;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.colors = colors;
        this.textStyle = textStyle;
        this.shape = shape;
        this.changed = changed;
    }

    public final boolean readOnly;

    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Bit 1 is ORed into the stored changed mask before it passes through
        // ComposeUtils.updateChangedFlags.
        int flags = ComposeUtils.updateChangedFlags(this.changed | 1);
        TextFieldDecoration.decorate(this.innerTextField, this.enabled, this.readOnly, this.colors, this.textStyle, this.shape, composer, flags);
        return Unit.INSTANCE;
    }
}
