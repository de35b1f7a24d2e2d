/*
 * Layout modifier that lets content grow past the visible height. It measures the child against
 * copied constraints whose height bound is Integer.MAX_VALUE, reports a height capped at the
 * incoming maximum, and hands placement to a ScrollPlacementAction holding this modifier, the
 * placeable and that capped height. Equality, hashing and text form cover the scroller position,
 * cursor offset, transformed text and layout-result provider.
 */
package unnamed;

public final class VerticalScrollLayoutModifier implements LayoutModifierSpec {

    public final ScrollerPosition scrollerPosition;
    public final int cursorOffset;
    public final TransformedText transformedText;
    public final ActionFunction textLayoutResultProvider;

    public VerticalScrollLayoutModifier(ScrollerPosition scrollerPosition, int cursorOffset, TransformedText transformedText, ActionFunction textLayoutResultProvider) {
        this.scrollerPosition = scrollerPosition;
        this.cursorOffset = cursorOffset;
        this.transformedText = transformedText;
        this.textLayoutResultProvider = textLayoutResultProvider;
    }

    @Override
    public final MeasureOutcome measureLayout(MeasureScope measure, IntrinsicChild measurable, long constraints) {
        PlaceableChild placeable = measurable.measure(ConstraintsExtractor.copy(constraints, 0, 0, 0, Integer.MAX_VALUE, 7));
        // Only the visible part is reported. For example, a child 500 tall under a maximum of 200
        // yields a layout of height 200, and the placement action receives both the placeable and
        // 200.
        int height = Math.min(placeable.height, ConstraintsExtractor.maxHeight(constraints));
        return measure.layout(placeable.width, height, EmptyMarker.INSTANCE, new ScrollPlacementAction(this, placeable, height));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof VerticalScrollLayoutModifier) {
                VerticalScrollLayoutModifier verticalScrollLayoutModifier = (VerticalScrollLayoutModifier) obj;
                // The scroller position is compared by identity, so two modifiers holding equal
                // but distinct position objects are unequal. The transformed text uses equals, and
                // the provider uses areEqual.
                if (this.scrollerPosition == verticalScrollLayoutModifier.scrollerPosition && this.cursorOffset == verticalScrollLayoutModifier.cursorOffset && this.transformedText.equals(verticalScrollLayoutModifier.transformedText) && ObjectsUtil.areEqual(this.textLayoutResultProvider, verticalScrollLayoutModifier.textLayoutResultProvider)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the position's hash, then the cursor offset, then the transformed text, each step
        // scaled by 31, and adds the provider's hash last.
        return this.textLayoutResultProvider.hashCode() + ((this.transformedText.hashCode() + DataClassSupport.hashInt(this.cursorOffset, this.scrollerPosition.hashCode() * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "VerticalScrollLayoutModifier(scrollerPosition=" + this.scrollerPosition + ", cursorOffset=" + this.cursorOffset + ", transformedText=" + this.transformedText + ", textLayoutResultProvider=" + this.textLayoutResultProvider + ')';
    }
}
