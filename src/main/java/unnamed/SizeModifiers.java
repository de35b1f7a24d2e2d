/*
 * Builds size and alignment modifiers by chaining a constraint onto the given UiModifier with
 * then. The common fill and wrap-content modifiers are built once in the static initializer and
 * shared. The helpers return those shared instances when the fraction or alignment matches and
 * build new ones otherwise. The other helpers each create a fresh SizeModifier, SizeRangeModifier
 * or SizeConstraint from their float arguments.
 */
package unnamed;

public abstract class SizeModifiers {
    public static final WrapModifier bothAlign;
    public static final WrapModifier centerBothAlign;
    public static final FillModifier fillHeight;
    public static final FillModifier fillSize;
    public static final FillModifier fillWidth;
    public static final WrapModifier horizontalEndAlign;
    public static final WrapModifier horizontalStartAlign;
    public static final WrapModifier verticalBottomAlign;
    public static final WrapModifier verticalTopAlign;

    static {
        Direction horizontal = Direction.Horizontal;
        fillWidth = new FillModifier(horizontal, 1.0f);
        Direction vertical = Direction.Vertical;
        fillHeight = new FillModifier(vertical, 1.0f);
        Direction both = Direction.Both;
        fillSize = new FillModifier(both, 1.0f);
        HorizontalBiasAlignment horizontalBiasAlignment = Alignments.horizontalStart;
        horizontalStartAlign = new WrapModifier(horizontal, new AlignmentLambda(24, horizontalBiasAlignment), horizontalBiasAlignment);
        HorizontalBiasAlignment horizontalBiasAlignment2 = Alignments.horizontalEnd;
        horizontalEndAlign = new WrapModifier(horizontal, new AlignmentLambda(24, horizontalBiasAlignment2), horizontalBiasAlignment2);
        VerticalAlignment verticalAlignment = Alignments.verticalTop;
        verticalTopAlign = new WrapModifier(vertical, new AlignmentLambda(25, verticalAlignment), verticalAlignment);
        VerticalAlignment verticalAlignment2 = Alignments.verticalBottom;
        verticalBottomAlign = new WrapModifier(vertical, new AlignmentLambda(25, verticalAlignment2), verticalAlignment2);
        BoxAlignment center = Alignments.boxCenter;
        centerBothAlign = new WrapModifier(both, new AlignmentLambda(26, center), center);
        BoxAlignment start = Alignments.boxStart;
        bothAlign = new WrapModifier(both, new AlignmentLambda(26, start), start);
    }

    public static final UiModifier sizeRange(UiModifier modifier, float f, float f2) {
        // The two floats go unchanged to SizeRangeModifier.
        return modifier.then(new SizeRangeModifier(f, f2));
    }

    public static final UiModifier fillMaxWidth(UiModifier modifier, float f) {
        // Only an exact 1.0 reuses the shared fillWidth. For example, 0.5f builds a new
        // FillModifier(Horizontal, 0.5f) on each call.
        return modifier.then(f == 1.0f ? fillWidth : new FillModifier(Direction.Horizontal, f));
    }

    public static final UiModifier height(UiModifier modifier, float f) {
        // The same value f goes in both the second and fourth slots, with zeros in the first and
        // third. heightIn differs only by putting f2 in the fourth slot.
        return modifier.then(new SizeConstraint(0.0f, f, 0.0f, f, 5));
    }

    public static final UiModifier heightIn(UiModifier modifier, float f, float f2) {
        return modifier.then(new SizeConstraint(0.0f, f, 0.0f, f2, 5));
    }

    public static final UiModifier requiredSize(UiModifier modifier, float f) {
        // Same arguments as squareSize, but with the final flag false instead of true.
        return modifier.then(new SizeConstraint(f, f, f, f, false));
    }

    // Bits of i mark bounds left at their defaults (NaN means unbounded).
    public static UiModifier requiredSizeIn(UiModifier modifier, float f, float f2, float f3, float f4, int i) {
        // The lowest bit is never checked, so f is always kept. For example, i = 6 sets f2 and f3
        // to NaN and keeps f4.
        if ((i & 2) != 0) {
            f2 = Float.NaN;
        }
        if ((i & 4) != 0) {
            f3 = Float.NaN;
        }
        if ((i & 8) != 0) {
            f4 = Float.NaN;
        }
        return modifier.then(new SizeConstraint(f, f2, f3, f4, false));
    }

    public static final UiModifier squareSize(UiModifier modifier, float f) {
        return modifier.then(new SizeConstraint(f, f, f, f, true));
    }

    public static final UiModifier size(UiModifier modifier, float f, float f2) {
        // Puts f in the first and third slots and f2 in the second and fourth, with the flag true.
        return modifier.then(new SizeConstraint(f, f2, f, f2, true));
    }

    public static final UiModifier sizeIn(UiModifier modifier, float f, float f2, float f3, float f4) {
        return modifier.then(new SizeConstraint(f, f2, f3, f4, true));
    }

    public static UiModifier sizeInDefault(UiModifier modifier, float f, float f2, int i) {
        // Bit 2 set gives NaN, otherwise 48.0. Note that the call below passes f3 in sizeIn's
        // second slot and f2 in its third, with NaN in the fourth.
        float f3 = (i & 2) != 0 ? Float.NaN : 48.0f;
        return sizeIn(modifier, f, f3, f2, Float.NaN);
    }

    public static final UiModifier width(UiModifier modifier, float f) {
        // The mirror of height: f in the first and third slots, zeros in the second and fourth.
        return modifier.then(new SizeConstraint(f, 0.0f, f, 0.0f, 10));
    }

    public static UiModifier wrapContentHeight(UiModifier modifier) {
        WrapModifier wrapModifier;
        VerticalAlignment verticalAlignment = Alignments.verticalTop;
        // The alignment is compared with itself, so this branch is always taken and the shared
        // verticalTopAlign is returned.
        if (ObjectsUtil.areEqual(verticalAlignment, verticalAlignment)) {
            wrapModifier = verticalTopAlign;
        } else {
            wrapModifier = ObjectsUtil.areEqual(verticalAlignment, Alignments.verticalBottom) ? verticalBottomAlign : new WrapModifier(Direction.Vertical, new AlignmentLambda(25, verticalAlignment), verticalAlignment);
        }
        return modifier.then(wrapModifier);
    }

    public static UiModifier wrapContentSize(UiModifier modifier) {
        WrapModifier wrapModifier;
        BoxAlignment boxAlignment = Alignments.boxCenter;
        // Comparing boxCenter with itself is always true, so the shared centerBothAlign is used.
        if (boxAlignment.equals(boxAlignment)) {
            wrapModifier = centerBothAlign;
        } else {
            if (boxAlignment.equals(Alignments.boxStart)) {
                wrapModifier = bothAlign;
            } else {
                wrapModifier = new WrapModifier(Direction.Both, new AlignmentLambda(26, boxAlignment), boxAlignment);
            }
        }
        return modifier.then(wrapModifier);
    }

    public static UiModifier wrapContentWidth(UiModifier modifier) {
        WrapModifier wrapModifier;
        HorizontalBiasAlignment horizontalBiasAlignment = Alignments.horizontalStart;
        // The same self-comparison means the shared horizontalStartAlign is always returned.
        if (ObjectsUtil.areEqual(horizontalBiasAlignment, horizontalBiasAlignment)) {
            wrapModifier = horizontalStartAlign;
        } else {
            wrapModifier = ObjectsUtil.areEqual(horizontalBiasAlignment, Alignments.horizontalEnd) ? horizontalEndAlign : new WrapModifier(Direction.Horizontal, new AlignmentLambda(24, horizontalBiasAlignment), horizontalBiasAlignment);
        }
        return modifier.then(wrapModifier);
    }
}
