/*
 * Places two children in a placement scope. The first goes at its two captured ints. The second
 * goes at its captured start and the current value of the span counter. The counter is read only
 * when invoke runs, so a change made after construction is used for the second child.
 */
package unnamed;

public final class PaintLambda implements ActionFunction2 {
    public final PlaceableChild first;
    public final int firstStart;
    public final int firstEnd;
    public final PlaceableChild second;
    public final int secondStart;
    public final Counter secondSpan;

    public PaintLambda(PlaceableChild first, int firstStart, int firstEnd, PlaceableChild second, int secondStart, Counter secondSpan) {
        this.first = first;
        this.firstStart = firstStart;
        this.firstEnd = firstEnd;
        this.second = second;
        this.secondStart = secondStart;
        this.secondSpan = secondSpan;
    }

    @Override
    public final Object invoke(Object obj) {
        PlacementScope layoutPlacementScope = (PlacementScope) obj;
        PlacementScope.k(layoutPlacementScope, this.first, this.firstStart, this.firstEnd);
        int span = this.secondSpan.value;
        PlacementScope.k(layoutPlacementScope, this.second, this.secondStart, span);
        return Unit.INSTANCE;
    }
}
