package unnamed;

/**
 * Immutable set of five packed color values used in drawing the board: grid lines, board border,
 * selected square, last-move target and last-move source. equals, hashCode and toString all cover
 * these same five fields in the same order.
 */
public final class ShogiBoardColors {
    public final long line;
    public final long boardBorder;
    public final long selected;
    public final long lastMove;
    public final long lastMoveFrom;

    public ShogiBoardColors(long line, long boardBorder, long selected, long lastMove, long lastMoveFrom) {
        this.line = line;
        this.boardBorder = boardBorder;
        this.selected = selected;
        this.lastMove = lastMove;
        this.lastMoveFrom = lastMoveFrom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShogiBoardColors)) {
            return false;
        }
        ShogiBoardColors shogiBoardColors = (ShogiBoardColors) obj;
        // Each field is compared through ColorUtils.equalsColor rather than with ==, and the first
        // mismatch ends the comparison.
        if (!ColorUtils.equalsColor(this.line, shogiBoardColors.line)) {
            return false;
        }
        if (!ColorUtils.equalsColor(this.boardBorder, shogiBoardColors.boardBorder)) {
            return false;
        }
        if (!ColorUtils.equalsColor(this.selected, shogiBoardColors.selected)) {
            return false;
        }
        if (!ColorUtils.equalsColor(this.lastMove, shogiBoardColors.lastMove)) {
            return false;
        }
        return ColorUtils.equalsColor(this.lastMoveFrom, shogiBoardColors.lastMoveFrom);
    }

    public final int hashCode() {
        int colorMarker = ColorUtils.marker;
        // The hash of line is multiplied by 31 and then folded with boardBorder, selected and
        // lastMove through hashStep with multiplier 31. The hash of lastMoveFrom is added last
        // without a multiplier, so swapping two fields usually changes the result.
        return Long.hashCode(this.lastMoveFrom) + FormatUtils.hashStep(FormatUtils.hashStep(FormatUtils.hashStep(Long.hashCode(this.line) * 31, this.boardBorder, 31), this.selected, 31), this.lastMove, 31);
    }

    public final String toString() {
        String lineText = ColorUtils.toColorString(this.line);
        String borderText = ColorUtils.toColorString(this.boardBorder);
        String selectedText = ColorUtils.toColorString(this.selected);
        String lastMoveText = ColorUtils.toColorString(this.lastMove);
        String lastMoveFromText = ColorUtils.toColorString(this.lastMoveFrom);
        // Each color is formatted with ColorUtils.toColorString before the builder assembles the
        // text across three FormatUtils calls.
        StringBuilder builder = FormatUtils.startBuilder("ShogiBoardColors(line=", lineText, ", boardBorder=", borderText, ", selected=");
        FormatUtils.appendFields(builder, selectedText, ", lastMove=", lastMoveText, ", lastMoveFrom=");
        return FormatUtils.finishBuilder(builder, lastMoveFromText, ")");
    }
}
