/*
 * Immutable snapshot of what the shogi board view shows: position, cell and hand selections, move
 * and hint arrows, animation, edit mode, piece box and orientation. The constructor fills
 * defaulted arguments from a bitmask. equals, hashCode and toString cover all twelve fields,
 * comparing and combining them in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ShogiBoardUiState {
    public final ShogiBoard position;
    public final HandSelection selectedHand;
    public final CellSelection selectedCell;
    public final List nextMoveArrows;
    public final List hintArrows;
    public final MoveAnimation moveAnimation;
    public final boolean highlightLastMove;
    public final boolean isEditMode;
    public final List pieceBox;
    public final Integer selectedPieceBoxSlot;
    public final BoardOrientation orientation;
    public final boolean showCoordinates;

    /**
     * Bits in i: 128 empties hintArrows, 512 makes isEditMode false, 1024 empties pieceBox, and
     * 2048 clears the slot. For example, i = 2176 (128 + 2048) gives empty hints, edit mode on,
     * the piece box as given and a null slot.
     */
    public ShogiBoardUiState(ShogiBoard position, CellSelection selectedCell, HandSelection selectedHand, BoardOrientation orientation, boolean highlightLastMove, List nextMoveArrows, List hintArrows, MoveAnimation moveAnimation, ArrayList pieceBox, Integer selectedPieceBoxSlot, int i) {
        Empties empties = Empties.INSTANCE;
        // Bits of i mark arguments left at their defaults.
        hintArrows = (i & 128) != 0 ? empties : hintArrows;
        // There is no parameter for edit mode. It is true unless bit 512 is set.
        boolean evalEnabled = (i & 512) == 0;
        List pieceBoxList = (i & 1024) != 0 ? empties : pieceBox;
        selectedPieceBoxSlot = (i & 2048) != 0 ? null : selectedPieceBoxSlot;

        this.position = position;
        this.selectedCell = selectedCell;
        this.selectedHand = selectedHand;
        this.orientation = orientation;
        // Always true; no argument sets it.
        this.showCoordinates = true;
        this.highlightLastMove = highlightLastMove;
        this.nextMoveArrows = nextMoveArrows;
        this.hintArrows = hintArrows;
        this.moveAnimation = moveAnimation;
        this.isEditMode = evalEnabled;
        this.pieceBox = pieceBoxList;
        this.selectedPieceBoxSlot = selectedPieceBoxSlot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof ShogiBoardUiState) {
            ShogiBoardUiState that = (ShogiBoardUiState) obj;
            // orientation and the booleans are compared with ==. All other fields use null-safe
            // areEqual, so two null selections count as equal.
            return ObjectsUtil.areEqual(this.position, that.position) && ObjectsUtil.areEqual(this.selectedCell, that.selectedCell) && ObjectsUtil.areEqual(this.selectedHand, that.selectedHand) && this.orientation == that.orientation && this.showCoordinates == that.showCoordinates && this.highlightLastMove == that.highlightLastMove && ObjectsUtil.areEqual(this.nextMoveArrows, that.nextMoveArrows) && ObjectsUtil.areEqual(this.hintArrows, that.hintArrows) && ObjectsUtil.areEqual(this.moveAnimation, that.moveAnimation) && this.isEditMode == that.isEditMode && ObjectsUtil.areEqual(this.pieceBox, that.pieceBox) && ObjectsUtil.areEqual(this.selectedPieceBoxSlot, that.selectedPieceBoxSlot);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing starts from position.key rather than position.hashCode, and each later field is
        // folded in as (hash + field) * 31.
        int hashCode = Long.hashCode(this.position.key) * 31;
        CellSelection cell = this.selectedCell;
        int withCell = (hashCode + (cell == null ? 0 : cell.hashCode())) * 31;
        HandSelection hand = this.selectedHand;
        // Folds in the hand selection, orientation, showCoordinates and highlightLastMove in that
        // order. A null selection contributes 0.
        int withFlags = StringBuilders.hashBoolean(StringBuilders.hashBoolean((this.orientation.hashCode() + ((withCell + (hand == null ? 0 : hand.hashCode())) * 31)) * 31, 31, this.showCoordinates), 31, this.highlightLastMove);
        List list = this.nextMoveArrows;
        int withArrows = DataClassSupport.hashList(list, withFlags, 31);
        List list2 = this.hintArrows;
        int withHints = DataClassSupport.hashList(list2, withArrows, 31);
        MoveAnimation moveAnimation = this.moveAnimation;
        int withEditMode = StringBuilders.hashBoolean((withHints + (moveAnimation == null ? 0 : moveAnimation.hashCode())) * 31, 31, this.isEditMode);
        List list3 = this.pieceBox;
        int withPieceBox = DataClassSupport.hashList(list3, withEditMode, 31);
        Integer num = this.selectedPieceBoxSlot;
        // The last term is added without a further multiply by 31, and a null slot adds 0.
        return withPieceBox + (num != null ? num.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShogiBoardUiState(position=");
        sb.append(this.position);
        sb.append(", selectedCell=");
        sb.append(this.selectedCell);
        sb.append(", selectedHand=");
        sb.append(this.selectedHand);
        sb.append(", orientation=");
        sb.append(this.orientation);
        sb.append(", showCoordinates=");
        // Writes showCoordinates, the next label, highlightLastMove and then the nextMoveArrows
        // label in one call.
        DataClassSupport.appendFlags(sb, this.showCoordinates, ", highlightLastMove=", this.highlightLastMove, ", nextMoveArrows=");
        return sb.append(this.nextMoveArrows).append(", hintArrows=").append(this.hintArrows).append(", moveAnimation=").append(this.moveAnimation)
                .append(", isEditMode=").append(this.isEditMode).append(", pieceBox=").append(this.pieceBox).append(", selectedPieceBoxSlot=")
                .append(this.selectedPieceBoxSlot).append(")").toString();
    }
}
