/*
 * Placement lambda for a text-field layout: it puts each measured child at its computed position
 * in the placement context. Two layers go to the origin. The center child is centered between the
 * start and end insets at totalHeight minus verticalOffset, and the bottom child sits flush with
 * the bottom edge. The indicator is placed only when an offset exists.
 */
package unnamed;

public final class TextFieldLayoutPlacer implements ActionFunction2 {
    public final PlaceableChild firstLayer;
    public final PlaceableChild secondLayer;
    public final PlaceableChild centerPlaceable;
    public final int totalWidth;
    public final HorizontalInsets insets;
    public final ListProducer scope;
    public final int totalHeight;
    public final int verticalOffset;
    public final PlaceableChild bottomPlaceable;
    public final HorizontalOffset indicatorOffset;
    public final PlaceableChild indicatorPlaceable;
    public final Integer indicatorHeight;


    public TextFieldLayoutPlacer(PlaceableChild firstLayer, PlaceableChild secondLayer, PlaceableChild centerPlaceable, int totalWidth, HorizontalInsets insets, ListProducer scope, int totalHeight, int verticalOffset, PlaceableChild bottomPlaceable, HorizontalOffset indicatorOffset, PlaceableChild indicatorPlaceable, Integer indicatorHeight) {
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
        this.centerPlaceable = centerPlaceable;
        this.totalWidth = totalWidth;
        this.insets = insets;
        this.scope = scope;
        this.totalHeight = totalHeight;
        this.verticalOffset = verticalOffset;
        this.bottomPlaceable = bottomPlaceable;
        this.indicatorOffset = indicatorOffset;
        this.indicatorPlaceable = indicatorPlaceable;
        this.indicatorHeight = indicatorHeight;
    }

    @Override
    public final Object invoke(Object obj) {
        PlacementContext layout = (PlacementContext) obj;
        PlacementContext.place(layout, this.firstLayer, 0, 0);
        PlacementContext.place(layout, this.secondLayer, 0, 0);
        PlaceableChild placeableChild = this.centerPlaceable;
        // Free horizontal space around the center child. For example, totalWidth 200 and width 100
        // give 100. With left inset 20 and right inset 10, x = (100 + 20 − 10) / 2 = 55, and the
        // integer division drops any odd half.
        int i = this.totalWidth - placeableChild.width;
        LayoutDirectionOwner owner = this.scope;
        // Layout direction is passed to the insets so that left and right resolve for
        // right-to-left layouts too.
        LayoutDirectionKind layoutDirection = owner.getLayoutDirection();
        HorizontalInsets horizontalInsets = this.insets;
        // centered horizontally between the start and end insets
        PlacementContext.place(layout, placeableChild, ((i + horizontalInsets.left(owner, layoutDirection)) - horizontalInsets.right(owner, owner.getLayoutDirection())) / 2, this.totalHeight - this.verticalOffset);
        PlaceableChild bottom = this.bottomPlaceable;
        // y is totalHeight minus the child's own height, so its bottom edge meets the layout's
        // bottom edge.
        PlacementContext.place(layout, bottom, 0, this.totalHeight - bottom.height);
        HorizontalOffset offset = this.indicatorOffset;
        // When an offset is present, indicatorHeight is unboxed, so it must be non-null then or a
        // NullPointerException follows.
        if (offset != null) {
            int x = offset.x;
            PlaceableChild indicator = this.indicatorPlaceable;
            Integer num = this.indicatorHeight;
            PlacementContext.place(layout, indicator, x, this.totalHeight - num.intValue());
        }
        return Unit.INSTANCE;
    }
}
