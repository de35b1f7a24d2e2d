/*
 * List item content lambda that renders one block using the modifier, image and square flag
 * captured at construction.
 */
package unnamed;

public final class RenderBlockAction implements ActionFunction4 {
    public final ImageSource $image;
    public final LayoutSpec $modifier;
    public final boolean $square;

    public RenderBlockAction(LayoutSpec modifier, ImageSource image, boolean z) {
        this.$modifier = modifier;
        this.$image = image;
        this.$square = z;
    }

    @Override // unnamed.ActionFunction4
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ItemScope itemScope = (ItemScope) obj;
        c60 composer = (c60) obj2;
        ((Number) obj3).intValue();
        // The composer comes from the second argument, while 0L and the flag value are fixed.
        BlockRenderer.INSTANCE.render(this.$modifier, null, this.$image, this.$square, 0L, composer, 196608);
        return kz3.a;
    }
}
