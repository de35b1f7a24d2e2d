/*
 * Defers one measure-and-place step. When invoked, it derives a scope for the measurable's current
 * version with KeyMapping.withVersion, then calls the owner's measureAndPlace with the captured
 * constraints, alignment, index, direction and fraction, always passing false last.
 */
package unnamed;

public final class MeasureLambda extends BaseSettingsItem implements ActionFunction {
    public final LayoutOwner owner;
    public final LayoutScope scope;
    public final EngineDiscoverer measurable;
    public final long constraints;
    public final Alignment alignment;
    public final int index;
    public final boolean isRtl;
    public final float fraction;

    public MeasureLambda(LayoutOwner owner, LayoutScope scope, EngineDiscoverer measurable, long constraints, Alignment alignment, int index, boolean isRtl, float fraction) {
        super(0);
        this.owner = owner;
        this.scope = scope;
        this.measurable = measurable;
        this.constraints = constraints;
        this.alignment = alignment;
        this.index = index;
        this.isRtl = isRtl;
        this.fraction = fraction;
    }

    @Override
    public final Object invoke() {
        // The version is read at invocation, not at construction, so a change made in between is
        // picked up.
        int version = measurable.getVersion();
        LayoutScope versionedScope = KeyMapping.withVersion(scope, version);
        float f = this.fraction;
        owner.measureAndPlace(versionedScope, measurable, constraints, alignment, index, isRtl, f, false);
        return Unit.INSTANCE;
    }
}
