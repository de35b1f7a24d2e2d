/*
 * Draw-phase node that either fills with size when painter is Presets.PLAIN or draws a
 * ComposeHelper result built for the current painter, then draws the wrapped content. That result
 * is cached against the scope size, layout direction and painter of the last draw. update clears
 * those keys so that the next onResult rebuilds the result, and applySemantics exposes the painter
 * to the registry.
 */
package unnamed;

public final class PainterModifierNode extends BaseNode implements LifecycleCallback, Remeasurable, SemanticsSource {
    public ScopeFactory painter;
    public long size;
    public ScopeFactory lastPainter;
    public ComposeHelper pendingDrawResult;
    public long lastSize;
    public ContextKey lastLayoutDirection;
    public ComposeHelper cachedDrawResult;

    @Override
    public final void update() {
        // sentinel meaning no size is cached
        this.lastSize = 9205357640488583168L;
        this.lastLayoutDirection = null;
        this.cachedDrawResult = null;
        this.lastPainter = null;
        Utils.invalidate(this);
    }

    @Override
    public final boolean shouldAutoInvalidate() {
        return false;
    }

    @Override
    public final void onResult(DrawTarget target) {
        DrawingScope scope = target.scope;
        if (this.painter == Presets.PLAIN) {
            if (!PackedValues.equal(this.size, PackedValues.UNSPECIFIED)) {
                DrawingScope.fill(target, this.size, 0L, 0L, null, 126);
            }
        } else {
            ComposeHelper composeHelper;
            if (SizeValues.equal(scope.getSize(), this.lastSize) && target.getLayoutDirection() == this.lastLayoutDirection && ObjectsUtil.areEqual(this.lastPainter, this.painter)) {
                composeHelper = this.cachedDrawResult;
                composeHelper.getClass();
            } else {
                // The observed action must leave its result in pendingDrawResult. It is read and
                // then cleared so that a later rebuild cannot reuse a stale value.
                WeightUtils.runObserved(this, new IndexedAction(5, this, target));
                composeHelper = this.pendingDrawResult;
                this.pendingDrawResult = null;
            }
            this.cachedDrawResult = composeHelper;
            this.lastSize = scope.getSize();
            this.lastLayoutDirection = target.getLayoutDirection();
            this.lastPainter = this.painter;
            composeHelper.getClass();
            if (!PackedValues.equal(this.size, PackedValues.UNSPECIFIED)) {
                DrawHelpers.drawShape(target, composeHelper, this.size);
            }
        }
        // Content is drawn last, so it appears over the fill or shape.
        target.drawContent();
    }

    @Override
    public final void applySemantics(Registry registry) {
        Defaults.setPainter(registry, this.painter);
    }
}
