/*
 * Measures a shogi board screen in one pass. Each region is subcomposed under its own slot name,
 * measured, and handed to BoardMeasurePolicy, which places it. Landscape splits the width into a
 * left pane of width i and a right pane of width i2, while portrait stacks every region at full
 * width. The board is measured after the rows around it because it takes whatever height they
 * leave, and in portrait the comment is sized last from what the fitted board leaves unused.
 */
package unnamed;

public final class BoardLayoutFunction implements ActionFunction3 {
    public final String $adContent;
    public final String $adTitle;
    public final String $bottomRowTitle;
    public final RowSource $bottomRowSource;
    public final String $buttonRowTitle;
    public final ShogiViewModel $boardState;
    public final GameFlags $gameFlags;
    public final StateHolder $settingsState;
    public final MenuConfig $menuConfig;
    public final String $notationTitle;
    public final boolean $showComments;
    public final String $title;
    public final RowSource $topRowSource;
    public final String $topRowTitle;
    public final boolean isLandscape;

    public BoardLayoutFunction(boolean z, String str, RowSource topRowSource, String str2, RowSource bottomRowSource, String str3, String str4, String str5, String str6, ShogiViewModel boardState, StateHolder settingsState, String str7, DefaultGameFlags gameFlags, boolean z2, MenuConfig menuConfig) {
        this.isLandscape = z;
        this.$title = str;
        this.$topRowSource = topRowSource;
        this.$topRowTitle = str2;
        this.$bottomRowSource = bottomRowSource;
        this.$adTitle = str3;
        this.$bottomRowTitle = str4;
        this.$buttonRowTitle = str5;
        this.$notationTitle = str6;
        this.$boardState = boardState;
        this.$settingsState = settingsState;
        this.$adContent = str7;
        this.$gameFlags = gameFlags;
        this.$showComments = z2;
        this.$menuConfig = menuConfig;
    }

    @Override // unnamed.ActionFunction3
    public final Object invoke(Object obj, Object obj2) {
        ListProducer listProducer = (ListProducer) obj;
        ConstraintsExtractor constraintsExtractor = (ConstraintsExtractor) obj2;
        long j = constraintsExtractor.packed;
        int maxWidth = ConstraintsExtractor.maxWidth(j);
        long offset = ConstraintsExtractor.offset(constraintsExtractor.packed, 0, 0, 0, 0, 10);
        // Landscape needs both the flag and constraints wider than tall, so a landscape request
        // inside a tall box still lays out in portrait.
        boolean z = this.isLandscape && ConstraintsExtractor.maxWidth(j) > ConstraintsExtractor.maxHeight(j);
        // Example: maxWidth 1001 in landscape gives i = 500 for the left pane and i2 = 501 for the
        // right, so the two panes cover every pixel; in portrait both equal maxWidth.
        int i = z ? maxWidth / 2 : maxWidth;
        int i2 = z ? maxWidth - i : maxWidth;
        // offset2 and offset3 derive pane constraints from offset with widths i and i2; in
        // portrait both carry the full width.
        long offset2 = ConstraintsExtractor.offset(offset, 0, i, 0, 0, 13);
        long offset3 = ConstraintsExtractor.offset(offset, 0, i2, 0, 0, 13);
        RowSource rowSource = this.$topRowSource;
        VirtualPlaceable topRow = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(871870416, new TopRowLambda(this.$title, rowSource, this.$topRowTitle, this.$bottomRowSource, this.$adTitle, z), true), "topRow"))).measureWith(offset2);
        VirtualPlaceable bottomRow = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(-1091369750, new PanelLambda(this.$bottomRowTitle, rowSource, this.$buttonRowTitle, this.$notationTitle, z), true), "bottomRow"))).measureWith(offset2);
        ShogiViewModel shogiViewModel = this.$boardState;
        StateHolder stateHolder = this.$settingsState;
        // In landscape the button row and the ad go into the right pane; in portrait they use the
        // full-width offset constraints.
        VirtualPlaceable buttonRow = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(1615021745, new SheetLambda(shogiViewModel, stateHolder, 0), true), "buttonRow"))).measureWith(z ? offset3 : offset);
        VirtualPlaceable ad = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(575387186, new AdLambda(this.$adContent, z, stateHolder), true), "ad"))).measureWith(z ? offset3 : offset);
        int spacing = listProducer.dpToPx(100.0f);
        int i3 = topRow.height;
        int i4;
        // Height used outside the board: in landscape only the left pane's top and bottom rows
        // count, since the ad and button row sit in the other pane; in portrait all four stacked
        // rows count.
        if (z) {
            i4 = bottomRow.height;
        } else {
            i3 = i3 + bottomRow.height + buttonRow.height;
            i4 = ad.height;
        }
        int remaining = ConstraintsExtractor.maxHeight(j) - (i3 + i4);
        // Portrait also holds back spacing (100 dp) below the board, which the comment area later
        // receives as its minimum.
        int boardHeight = z ? remaining : remaining - spacing;
        int boardWidth = z ? i : maxWidth;
        boolean z2 = ((Settings) stateHolder.getValue()).boardOptions.showLabels;
        float f = z2 ? 1.25f : 0.0f;
        float f2 = f + (z ? 11.540001f : 9.5f);
        // f3 is the board's width-to-height ratio, and labels add 1.25 to the width term. Example,
        // portrait without labels: f3 = 9.5 / 12.281937 ≈ 0.7735.
        float f3 = f2 / (z ? 10.112904f : 12.281937f);
        // Fit the board into the free space while keeping its aspect ratio.
        float f4 = boardWidth / f3;
        // Example: width 1000 needs height 1000 / 0.7735 ≈ 1293; if only 900 is free, the height
        // stays 900 and the width shrinks to round(900 × 0.7735) = 696. A negative free height
        // clamps to 0, giving a zero-size board.
        if (f4 <= boardHeight) {
            boardHeight = ComposeUtils.roundToNearest(f4);
        } else {
            if (boardHeight < 0) {
                boardHeight = 0;
            }
            boardWidth = ComposeUtils.roundToNearest(boardHeight * f3);
        }
        // Fixed constraints make the board take exactly the fitted size.
        VirtualPlaceable board = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(1366263123, new BoardComposable(z, shogiViewModel, stateHolder), true), "board"))).measureWith(CoreUtils.fixedConstraints(boardWidth, boardHeight));
        VirtualPlaceable closeButton;
        // The close button and notation combo exist only in landscape, and the button also needs
        // closeButtonVisible; otherwise null is passed on in their place.
        if (z && ((Settings) stateHolder.getValue()).closeButtonVisible) {
            closeButton = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(-1014863007, new CloseButtonLambda(15, shogiViewModel), true), "landscapeCloseButton"))).measureWith(offset2);
        } else {
            closeButton = null;
        }
        VirtualPlaceable notationCombo = null;
        if (z) {
            notationCombo = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(-1137993315, new SheetLambda(shogiViewModel, stateHolder, 1), true), "landscapeNotationCombo"))).measureWith(offset2);
        }
        // Landscape right pane: the space left under the ad and button row is shared, with the
        // graph taking its part first.
        int freeHeight = ConstraintsExtractor.maxHeight(j) - ad.height - buttonRow.height;
        int graphHeight;
        if (z) {
            // Example: maxHeight 600, ad 50 and button row 100 give freeHeight 450 and graph 225,
            // which is capped at 120 dp (180 px when that is its value); the comment then gets 450
            // − 180 = 270. Negative free space gives 0 to both.
            graphHeight = (freeHeight < 0 ? 0 : freeHeight) / 2;
            int maxGraphHeight = listProducer.dpToPx(120.0f);
            if (graphHeight > maxGraphHeight) {
                graphHeight = maxGraphHeight;
            }
        } else {
            graphHeight = 0;
        }
        int commentHeight;
        if (z) {
            commentHeight = freeHeight - graphHeight;
            if (commentHeight < 0) {
                commentHeight = 0;
            }
        } else {
            // Portrait: the comment takes the height the fitted board left unused, but never less
            // than spacing, so a board that was narrowed to fit gives the comment more room.
            int i5 = remaining - boardHeight;
            commentHeight = i5 >= spacing ? i5 : spacing;
        }
        VirtualPlaceable comment = ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(1960117434, new PanelLambda(this.$gameFlags, shogiViewModel, this.$showComments, stateHolder, this.$menuConfig), true), "comment"))).measureWith(CoreUtils.fixedConstraints(z ? i2 : maxWidth, commentHeight));
        VirtualPlaceable graph = z ? ((IntrinsicChild) Lists.firstElement(listProducer.buildList(new ComposableContent(2113286576, new BoardComposable(shogiViewModel, this.$showComments, stateHolder), true), "graph"))).measureWith(CoreUtils.fixedConstraints(i2, graphHeight)) : null;
        // t0 is the right pane width in dp for the landscape menus; portrait passes 0 and uses the
        // 20/0.84 and 10/0.7 pairs where landscape uses 0 and 1.
        float t0 = z ? listProducer.pxToDp(i2) : 0.0f;
        MenuLambda menuLambda = new MenuLambda(t0, z ? 0.0f : 20.0f, z ? 0.0f : 20.0f, z ? 1.0f : 0.84f, z, shogiViewModel, stateHolder, 1);
        // Either menu may compose to nothing (firstElementOrNull), in which case null is passed;
        // both are measured with the original full constraints j.
        IntrinsicChild intrinsicChild = (IntrinsicChild) Lists.firstElementOrNull(listProducer.buildList(new ComposableContent(-1345385110, menuLambda, true), "menu"));
        VirtualPlaceable menu = intrinsicChild != null ? intrinsicChild.measureWith(j) : null;
        MenuLambda menuLambda2 = new MenuLambda(t0, z ? 0.0f : 10.0f, z ? 0.0f : 10.0f, z ? 1.0f : 0.7f, z, shogiViewModel, stateHolder, 0);
        IntrinsicChild intrinsicChild2 = (IntrinsicChild) Lists.firstElementOrNull(listProducer.buildList(new ComposableContent(-781005261, menuLambda2, true), "functionMenu"));
        // The layout claims the full maximum size, and BoardMeasurePolicy works out where each
        // measured piece goes.
        return listProducer.placeLayout(maxWidth, ConstraintsExtractor.maxHeight(j), EmptyMapHolder.EMPTY, new BoardMeasurePolicy(z, topRow, boardHeight, bottomRow, constraintsExtractor, i, boardWidth, board, closeButton, notationCombo, ad, comment, graph, buttonRow, menu, intrinsicChild2 != null ? intrinsicChild2.measureWith(j) : null));
    }
}
