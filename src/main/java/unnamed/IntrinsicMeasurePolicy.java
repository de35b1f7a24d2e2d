/*
 * Derives the four intrinsic width and height queries from the single measure method. Each default
 * wraps the scope together with its layout direction, wraps the child in a request naming Min or
 * Max and Width or Height, and reads one side of the result. Width queries place the given value
 * in the second slot of FixedSizeConstraints.pack with 7; height queries place it in the first
 * slot with 13.
 */
package unnamed;

public interface IntrinsicMeasurePolicy extends MeasurePolicy {
    public default int minIntrinsicWidth(IntrinsicMeasureScope scope, IntrinsicChild rect, int half) {
        return this.measure(new MeasureScopeAdapter(scope, scope.getLayoutDirection()), new IntrinsicRequest(
                rect,
                IntrinsicSize.Min,
                IntrinsicDimension.Width,
                2
        ), FixedSizeConstraints.pack(0, half, 7)).width();
    }

    public default int maxIntrinsicWidth(IntrinsicMeasureScope scope, IntrinsicChild rect, int half) {
        return this.measure(new MeasureScopeAdapter(scope, scope.getLayoutDirection()), new IntrinsicRequest(
                rect,
                IntrinsicSize.Max,
                IntrinsicDimension.Width,
                2
        ), FixedSizeConstraints.pack(0, half, 7)).width();
    }

    public default int minIntrinsicHeight(IntrinsicMeasureScope scope, IntrinsicChild rect, int half) {
        return this.measure(new MeasureScopeAdapter(scope, scope.getLayoutDirection()), new IntrinsicRequest(
                rect,
                IntrinsicSize.Min,
                IntrinsicDimension.Height,
                2
        ), FixedSizeConstraints.pack(half, 0, 13)).height();
    }

    public default int maxIntrinsicHeight(IntrinsicMeasureScope scope, IntrinsicChild rect, int half) {
        return this.measure(new MeasureScopeAdapter(scope, scope.getLayoutDirection()), new IntrinsicRequest(
                rect,
                IntrinsicSize.Max,
                IntrinsicDimension.Height,
                2
        ), FixedSizeConstraints.pack(half, 0, 13)).height();
    }

    /**
     * This is the only method implementers must supply, and all four intrinsic defaults route
     * through it.
     */
    MeasureResult measure(MeasureScope scope, IntrinsicChild measurable, long constraints);
}
