/*
 * Declares three shared FeatureFlag constants, each created once from its own fixed string label.
 */
package unnamed;

public abstract class BoardStateKeys {
    public static final FeatureFlag pieceCountKey = new FeatureFlag("BoardPieceCount");
    public static final FeatureFlag selectedSquareKey = new FeatureFlag("BoardSelectedSquare");
    public static final FeatureFlag selectedHandKey = new FeatureFlag("BoardSelectedHand");
}
