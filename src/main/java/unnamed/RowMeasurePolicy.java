/*
 * Lays out children in a row, with width as the main axis and height as the cross axis. measure
 * passes this policy, the constraint bounds and the arrangement's spacing in pixels to
 * RowLayoutEngine. The intrinsic width methods add the fixed children's widths, a weight-scaled
 * share for weighted children and the gaps. The intrinsic height methods split the width between
 * fixed and weighted children and return the tallest child at its share.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public final class RowMeasurePolicy implements MeasurePolicyContract, IntrinsicSizeSource {

    public final HorizontalArrangement horizontalArrangement;
    public final VerticalAlignment verticalAlignment;

    public RowMeasurePolicy(HorizontalArrangement horizontalArrangement, VerticalAlignment verticalAlignment) {
        this.horizontalArrangement = horizontalArrangement;
        this.verticalAlignment = verticalAlignment;
    }

    @Override
    public final long childConstraints(int mainAxisMin, int mainAxisMax, int crossAxisMax, boolean isPrioritizing) {
        return !isPrioritizing
                ? ConstraintsFactory.create(mainAxisMin, mainAxisMax, 0, crossAxisMax)
                : CoreUtils.prioritizedConstraints(mainAxisMin, mainAxisMax, 0, crossAxisMax);
    }

    @Override
    public final MeasureResult layoutChildren(PlaceableChild[] placeables, MeasureScope scope, int[] constraints, int mainDimSize, int crossDimSize) {
        // Lays out at mainDimSize by crossDimSize, with the PlaceableMeasurer placing the
        // already-measured children.
        PlaceableMeasurer measurer = new PlaceableMeasurer(placeables, this, crossDimSize, constraints);
        return scope.layout(mainDimSize, crossDimSize, EmptyMarker.instance, measurer);
    }

    @Override
    public final int minIntrinsicHeight(LayoutDirectionOwner scope, List measurables, int width) {
        int arrangedSpacing = scope.roundToPx(this.horizontalArrangement.spacing());

        // An empty row has no height; this also avoids a negative gap count below.
        if (measurables.isEmpty()) return 0;

        // Gaps are counted up front and capped at the width; for example, 3 children with spacing
        // 8 and width 100 start with usedWidth 16.
        int usedWidth = Math.min((measurables.size() - 1) * arrangedSpacing, width);
        Collection collection = (Collection) measurables;
        int count = collection.size();
        int maxCross = 0;
        float mainWeightSum = 0.0F;

        // First pass: non-weighted children take their own width
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            if (weight == 0.0F) {
                // An unbounded width stays MAX_VALUE instead of being reduced by subtraction.
                int remainingWidth = width == Integer.MAX_VALUE ? Integer.MAX_VALUE : width - usedWidth;
                // A fixed child takes its widest natural width, capped by what is left; with 84
                // left and a natural width of 50, it gets 50 and usedWidth grows to 66.
                int allocatedWidth = Math.min(child.maxIntrinsicWidth(Integer.MAX_VALUE), remainingWidth);
                usedWidth += allocatedWidth;
                maxCross = Math.max(maxCross, child.minIntrinsicHeight(allocatedWidth));
            } else if (weight > 0.0F) {
                mainWeightSum += weight;
            }
        }
        // Second pass for weighted
        int weightedUnit;
        if (mainWeightSum == 0.0F) {
            weightedUnit = 0;
        } else if (width == Integer.MAX_VALUE) {
            weightedUnit = Integer.MAX_VALUE;
        } else {
            // The leftover is clamped at zero, then split per unit of weight; with width 100,
            // usedWidth 60 and weights 1 and 3, the unit is 40 / 4 = 10, so those children get 10
            // and 30.
            weightedUnit = Math.round(Math.max(width - usedWidth, 0) / mainWeightSum);
        }
        count = collection.size();
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            if (weight > 0.0F) {
                // An unbounded row gives weighted children an unbounded width too.
                int allocatedWidth = weightedUnit != Integer.MAX_VALUE ? Math.round(weightedUnit * weight) : Integer.MAX_VALUE;
                maxCross = Math.max(maxCross, child.minIntrinsicHeight(allocatedWidth));
            }
        }
        return maxCross;
    }

    @Override
    public final void placeChildren(int mainDimSize, MeasureScope scope, int[] cellSizes, int[] outPositions) {
        // The arrangement writes each child's main-axis offset into outPositions, taking the
        // layout direction into account.
        this.horizontalArrangement.arrange(scope, mainDimSize, cellSizes, scope.getLayoutDirection(), outPositions);
    }

    @Override
    public final int maxIntrinsicWidth(LayoutDirectionOwner scope, List measurables, int height) {
        // Same sum as minIntrinsicWidth, but using each child's max intrinsic width.
        int arrangedSpacing = scope.roundToPx(this.horizontalArrangement.spacing());

        if (measurables.isEmpty()) return 0;

        int count = ((Collection) measurables).size();
        int maxCrossWeightedBasis = 0;
        int totalFixed = 0;
        float totalWeight = 0.0F;
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            int childWidth = child.maxIntrinsicWidth(height);
            if (weight == 0.0F) {
                totalFixed += childWidth;
            } else if (weight > 0.0F) {
                totalWeight += weight;
                // The basis is the largest width per unit of weight, so every weighted child fits;
                // widths 30 and 40 at weights 1 and 2 give 30 and 20, so the basis is 30.
                maxCrossWeightedBasis = Math.max(maxCrossWeightedBasis, Math.round(childWidth / weight));
            }
        }
        // With that basis of 30 and total weight 3, weighted children need 90, plus the fixed
        // widths and the gaps added next.
        int total = Math.round(maxCrossWeightedBasis * totalWeight) + totalFixed;
        return (measurables.size() - 1) * arrangedSpacing + total;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof RowMeasurePolicy) {
            RowMeasurePolicy thatRow = (RowMeasurePolicy) other;
            // Two policies are equal when both arrangement and vertical alignment match; hashCode
            // below mixes the same two fields.
            return this.horizontalArrangement.equals(thatRow.horizontalArrangement) && ObjectsUtil.equal(this.verticalAlignment, thatRow.verticalAlignment);
        }
        return false;
    }

    @Override
    public final int crossAxisSize(PlaceableChild placeable) {
        // Height is the cross axis for a row.
        return placeable.height;
    }

    @Override
    public final MeasureResult measure(MeasureScope scope, List measurables, long constraints) {
        PlaceableChild[] placeables = new PlaceableChild[measurables.size()];
        return RowLayoutEngine.layout(this, ConstraintsExtractor.minWidth(constraints), ConstraintsExtractor.maxWidth(constraints), ConstraintsExtractor.minHeight(constraints), ConstraintsExtractor.maxHeight(constraints), scope.roundToPx(this.horizontalArrangement.spacing()), scope, measurables, placeables, measurables.size());
    }

    @Override
    public final int maxIntrinsicHeight(LayoutDirectionOwner scope, List measurables, int width) {
        // Same two passes as minIntrinsicHeight, but it takes each child's max intrinsic height at
        // its allotted width.
        int arrangedSpacing = scope.roundToPx(this.horizontalArrangement.spacing());

        if (measurables.isEmpty()) return 0;

        int usedWidth = Math.min((measurables.size() - 1) * arrangedSpacing, width);
        Collection collection = (Collection) measurables;
        int count = collection.size();
        int maxCross = 0;
        float mainWeightSum = 0.0F;

        // First pass: non-weighted children take their own width
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            if (weight == 0.0F) {
                int remainingWidth = width == Integer.MAX_VALUE ? Integer.MAX_VALUE : width - usedWidth;
                int allocatedWidth = Math.min(child.maxIntrinsicWidth(Integer.MAX_VALUE), remainingWidth);
                usedWidth += allocatedWidth;
                maxCross = Math.max(maxCross, child.maxIntrinsicHeight(allocatedWidth));
            } else if (weight > 0.0F) {
                mainWeightSum += weight;
            }
        }
        // Second pass for weighted
        int weightedUnit;
        if (mainWeightSum == 0.0F) {
            weightedUnit = 0;
        } else if (width == Integer.MAX_VALUE) {
            weightedUnit = Integer.MAX_VALUE;
        } else {
            weightedUnit = Math.round(Math.max(width - usedWidth, 0) / mainWeightSum);
        }
        count = collection.size();
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            if (weight > 0.0F) {
                int allocatedWidth = weightedUnit != Integer.MAX_VALUE ? Math.round(weightedUnit * weight) : Integer.MAX_VALUE;
                maxCross = Math.max(maxCross, child.maxIntrinsicHeight(allocatedWidth));
            }
        }
        return maxCross;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.verticalAlignment.bias) + (this.horizontalArrangement.hashCode() * 31);
    }

    @Override
    public final int mainAxisSize(PlaceableChild placeable) {
        // Width is the main axis for a row.
        return placeable.width;
    }

    @Override
    public final int minIntrinsicWidth(LayoutDirectionOwner scope, List measurables, int height) {
        int arrangedSpacing = scope.roundToPx(this.horizontalArrangement.spacing());

        if (measurables.isEmpty()) return 0;

        int count = ((Collection) measurables).size();
        int maxCrossWeightedBasis = 0;
        int totalFixed = 0;
        float totalWeight = 0.0F;
        for (int i = 0; i < count; i++) {
            IntrinsicChild child = (IntrinsicChild) measurables.get(i);
            float weight = WeightUtils.sanitizeWeight(WeightUtils.weightOf(child));
            // Uses each child's min intrinsic width; otherwise it matches maxIntrinsicWidth.
            int childWidth = child.minIntrinsicWidth(height);
            if (weight == 0.0F) {
                totalFixed += childWidth;
            } else if (weight > 0.0F) {
                totalWeight += weight;
                maxCrossWeightedBasis = Math.max(maxCrossWeightedBasis, Math.round(childWidth / weight));
            }
        }
        int total = Math.round(maxCrossWeightedBasis * totalWeight) + totalFixed;
        return (measurables.size() - 1) * arrangedSpacing + total;
    }

    @Override
    public final String toString() {
        return "RowMeasurePolicy(horizontalArrangement=" + this.horizontalArrangement + ", verticalAlignment=" + this.verticalAlignment + ")";
    }

}
