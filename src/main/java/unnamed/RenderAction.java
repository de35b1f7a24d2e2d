/*
 * Holds every argument of one ComposableViews.render call so the call can be replayed later.
 * invoke receives a composer and an Integer, adjusts the two stored flag words and renders again
 * with the captured values. All fields are final, so every replay uses the same inputs and differs
 * only in the composer passed in.
 */
package unnamed;

public final class RenderAction implements x31 {
    public final GameState owner;
    public final ActionFunction2 key;
    public final StateHolder state;
    public final Position scope;
    public final ErrorReporter modifier;
    public final ActionFunction2 contentKey;
    public final LayoutSpec layout;
    public final AnimationConfig animation;
    public final boolean enabled;
    public final int widthPx;
    public final int heightPx;
    public final TimeControl measurePolicy;
    public final DensityValue density;
    public final boolean clipped;
    public final boolean visible;
    public final ComposableContent alignment;
    /**
     * flagsA and flagsB are stored raw and only go through ComposeUtils.adjustFlags at invoke
     * time.
     */
    public final int flagsA;
    public final int flagsB;

    public RenderAction(GameState owner, ActionFunction2 key, StateHolder state, Position scope, ErrorReporter modifier, ActionFunction2 contentKey, LayoutSpec layout, AnimationConfig animation, boolean enabled, int widthPx, int heightPx, TimeControl measurePolicy, DensityValue density, boolean clipped, boolean visible, ComposableContent alignment, int flagsA, int flagsB) {
        this.owner = owner;
        this.key = key;
        this.state = state;
        this.scope = scope;
        this.modifier = modifier;
        this.contentKey = contentKey;
        this.layout = layout;
        this.animation = animation;
        this.enabled = enabled;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.measurePolicy = measurePolicy;
        this.density = density;
        this.clipped = clipped;
        this.visible = visible;
        this.alignment = alignment;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        // The second argument is only cast and null-checked; its value never reaches render.
        c60 composer = (c60) obj0;
        ((Integer) obj1).getClass();

        // Bit 0 is forced on before adjusting: flagsA 6 becomes 7 ahead of adjustFlags, while
        // flagsB is adjusted unchanged.
        int changedA = ComposeUtils.adjustFlags(this.flagsA | 1);
        int changedB = ComposeUtils.adjustFlags(this.flagsB);
        ComposableViews.render(this.owner, this.key, this.state, this.scope, this.modifier, this.contentKey, this.layout, this.animation, this.enabled, this.widthPx, this.heightPx, this.measurePolicy, this.density, this.clipped, this.visible, this.alignment, composer, changedA, changedB);
        return kz3.a;
    }
}
