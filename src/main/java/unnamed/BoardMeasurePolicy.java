/*
 * Positions a fixed set of children inside a PlacementScope, choosing one of two arrangements from
 * isLandscape. In landscape, a left column of topBar, leftPanel and board is shifted down by a
 * centering offset, and optional items are set against containerWidth. A second stack of
 * actionBar, navigationBar, optional titleRow and footer starts at x = containerWidth. Otherwise a
 * single column is stacked from y = 0 using each child's b value. In both arrangements the two
 * optional overlays are passed last, at (0, 0).
 */
package unnamed;

public final class BoardMeasurePolicy implements ActionFunction2 {
    public final boolean isLandscape;
    public final PlaceableChild topBar;
    public final int spacing;
    public final PlaceableChild board;
    public final ConstraintsExtractor constraints;
    public final int containerWidth;
    public final int boardSize;
    public final PlaceableChild leftPanel;
    /**
     * rightTopItem, rightBottomItem, titleRow, overlayTop and overlayBottom may be null and are
     * null-checked before use; every other child is dereferenced unchecked and must be non-null.
     */
    public final PlaceableChild rightTopItem;
    public final PlaceableChild rightBottomItem;
    public final PlaceableChild actionBar;
    public final PlaceableChild navigationBar;
    public final PlaceableChild titleRow;
    public final PlaceableChild footer;
    public final PlaceableChild overlayTop;
    public final PlaceableChild overlayBottom;

    public BoardMeasurePolicy(boolean isLandscape, PlaceableChild topBar, int spacing, PlaceableChild board, ConstraintsExtractor constraintsExtractor, int containerWidth, int boardSize, PlaceableChild leftPanel, PlaceableChild rightTopItem, PlaceableChild rightBottomItem, PlaceableChild actionBar, PlaceableChild navigationBar, PlaceableChild titleRow, PlaceableChild footer, PlaceableChild overlayTop, PlaceableChild overlayBottom) {
        this.isLandscape = isLandscape;
        this.topBar = topBar;
        this.spacing = spacing;
        this.board = board;
        this.constraints = constraintsExtractor;
        this.containerWidth = containerWidth;
        this.boardSize = boardSize;
        this.leftPanel = leftPanel;
        this.rightTopItem = rightTopItem;
        this.rightBottomItem = rightBottomItem;
        this.actionBar = actionBar;
        this.navigationBar = navigationBar;
        this.titleRow = titleRow;
        this.footer = footer;
        this.overlayTop = overlayTop;
        this.overlayBottom = overlayBottom;
    }

    @Override
    public Object invoke(Object obj) {
        PlacementScope placementScope = (PlacementScope) obj;
        // Dereferences the scope so a null argument throws NullPointerException before any child
        // is passed on.
        placementScope.getClass();
        if (this.isLandscape) {
            int contentHeight = this.topBar.b + this.spacing + this.board.b;
            // Center the left column vertically and the left panel horizontally
            int top = (ConstraintsExtractor.g(this.constraints.a) - contentHeight) / 2;
            if (top < 0) {
                top = 0;
            }
            int width = this.containerWidth;
            // With width 600 and boardSize 500, left is 50. Only leftPanel uses this x; topBar and
            // board stay at x 0.
            int left = (width - this.boardSize) / 2;
            int leftClamped = left >= 0 ? left : 0;
            PlacementScope.i(placementScope, this.topBar, 0, top);
            PlacementScope.i(placementScope, this.leftPanel, leftClamped, this.topBar.b + top);
            PlacementScope.i(placementScope, this.board, 0, top + this.spacing + this.topBar.b);
            PlaceableChild placeableChild = this.rightTopItem;
            if (placeableChild != null) {
                PlacementScope.i(placementScope, placeableChild, width - placeableChild.a, top);
            }
            PlaceableChild placeableChild2 = this.rightBottomItem;
            if (placeableChild2 != null) {
                // Its y is top plus contentHeight minus its own b, so with top 90, contentHeight
                // 820 and b 60 it gets y 850, ending level with the column.
                PlacementScope.i(placementScope, placeableChild2, width - placeableChild2.a, (top + contentHeight) - placeableChild2.b);
            }
            PlacementScope.i(placementScope, this.actionBar, width, 0);
            PlaceableChild actionBar = this.actionBar;
            PlacementScope.i(placementScope, this.navigationBar, width, actionBar.b);
            PlaceableChild navigationBar = this.navigationBar;
            int titleRowY = navigationBar.b + actionBar.b;
            PlaceableChild titleRow2 = this.titleRow;
            if (titleRow2 != null) {
                PlacementScope.i(placementScope, titleRow2, width, titleRowY);
            }
            // An absent titleRow contributes 0, so footer then starts right below navigationBar:
            // with actionBar.b 50 and navigationBar.b 40, footer gets y 90.
            int titleRowHeight = this.titleRow != null ? this.titleRow.b : 0;
            PlaceableChild placeableChild3 = this.footer;
            PlacementScope.i(placementScope, placeableChild3, width, titleRowY + titleRowHeight);
            if (this.overlayTop != null) {
                PlacementScope.i(placementScope, this.overlayTop, 0, 0);
            }
            if (this.overlayBottom != null) {
                PlacementScope.i(placementScope, this.overlayBottom, 0, 0);
            }
        } else {
            // leftPanel starts at topBar.b and board at topBar.b plus spacing. Footer,
            // navigationBar and actionBar each start at the previous child's y plus its b.
            // containerWidth, boardSize, constraints, rightTopItem, rightBottomItem and titleRow
            // are not used on this path.
            PlacementScope.i(placementScope, this.topBar, 0, 0);
            PlaceableChild topBar = this.topBar;
            PlacementScope.i(placementScope, this.leftPanel, 0, topBar.b);
            PlaceableChild topBar2 = this.topBar;
            int boardY = topBar2.b + this.spacing;
            PlaceableChild placeableChild4 = this.board;
            PlacementScope.i(placementScope, placeableChild4, 0, boardY);
            PlaceableChild board2 = this.board;
            int footerY = boardY + board2.b;
            PlaceableChild placeableChild5 = this.footer;
            PlacementScope.i(placementScope, placeableChild5, 0, footerY);
            PlaceableChild footer2 = this.footer;
            int navigationBarY = footerY + footer2.b;
            PlaceableChild navigationBar2 = this.navigationBar;
            PlacementScope.i(placementScope, navigationBar2, 0, navigationBarY);
            PlaceableChild navigationBar3 = this.navigationBar;
            PlacementScope.i(placementScope, this.actionBar, 0, navigationBarY + navigationBar3.b);
            if (this.overlayTop != null) {
                PlacementScope.i(placementScope, this.overlayTop, 0, 0);
            }
            if (this.overlayBottom != null) {
                PlacementScope.i(placementScope, this.overlayBottom, 0, 0);
            }
        }
        return Unit.INSTANCE;
    }
}
