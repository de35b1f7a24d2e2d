/*
 * Layout node that hands measuring and resetting to a lazily created delegate, records focus from
 * each selection event and holds a replaceable dismiss action. The delegate is attached to the
 * node before it is stored in the field.
 */
package unnamed;

public final class FocusableContainer extends BaseNode implements
MeasureNode, ItemSelectionListener, FocusObserver {
    public final Delegate delegate;
    public boolean focused;
    public ActionFunction onDismiss;

    public FocusableContainer(ActionFunction onDismiss) {
        this.onDismiss = onDismiss;
        Delegate lazy = Lazies.create(new Initializer(7, this));
        attach(lazy);
        delegate = lazy;
    }

    @Override
    public void onMeasure(final MeasureScope measureScope, final Measurable measurable, final long n) {
        this.delegate.onMeasure(measureScope, measurable, n);
    }

    @Override
    public void onSelect(FocusState state) {
        focused = state.isFocused();
    }

    @Override
    public final void reset() {
        delegate.reset();
    }

    @Override
    public final long calculatePadding() {
        TextDefaults defaults = ComponentDefaults.TEXT;
        Density density = Layouts.get(this).density;
        defaults.getClass();
        int i = Dimens.DIMENSION;
        // The padding is 10 and 40 converted to whole pixels through this node's density, packed
        // in the order 10, 40, 10, 40.
        return PackHelper.packTo(density.roundToPx(10), density.roundToPx(40),
                density.roundToPx(10), density.roundToPx(40));
    }
}
