/*
 * One-argument function whose behaviour is selected by kind. Several kinds only cast or consume
 * the input and return Unit, and kind 2 tests the night-mode bits of Resources. Kinds 4 to 9 turn
 * a text field's cursor and a target index into an IntPair distance, or null when there is no
 * target. Kind 12 splits styled segments and kind 16 updates a layout node's animation after
 * scheduling. The rest convert between float, dp, integer and packed two-value forms.
 */
package unnamed;

import android.content.res.Resources;

import java.util.List;

public final class ValueMapper implements ActionFunction2 {
    public final int kind;

    public ValueMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object input) {
        FloatValue floatValue;
        int i = this.kind;
        boolean z = true;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            // Kinds 0, 1 and 11 do no work beyond the cast, which still throws ClassCastException
            // for an input of another type.
            case 0:
                PointerEvent pointerEvent = (PointerEvent) input;
                return unit;
            case 1:
                ScopeOwner scopeOwner = (ScopeOwner) input;
                return unit;
            case 2:
                Resources resources = (Resources) input;
                resources.getClass();
                // uiMode & 48 keeps the night-mode bits (Configuration.UI_MODE_NIGHT_MASK). Only
                // UI_MODE_NIGHT_YES (32) gives true, so an undefined mode counts as not night.
                if ((resources.getConfiguration().uiMode & 48) != 32) {
                    z = false;
                }
                return Boolean.valueOf(z);
            case 3:
                ((Float) input).getClass();
                return unit;
            case 4:
                TextFieldState textFieldState = (TextFieldState) input;
                String str = textFieldState.buffer.value;
                long j = textFieldState.selection;
                int i2 = TextRange.EMPTY;
                int i3 = (int) (j & 4294967295L);
                int i5 = -1;
                // The cursor is the low 32 bits of selection. At position 0 nothing lies before
                // it, so i5 stays -1 and null is returned.
                if (i3 > 0) {
                    BoundaryIterator breakIterator = ItemRenderer.getBreakIterator();
                    // Without a break iterator, this steps back one code point, so a surrogate
                    // pair counts once. For example, "a" followed by an emoji pair, with the
                    // cursor at 3, steps to 1.
                    if (breakIterator == null) {
                        if (i3 > 0) {
                            i5 = Character.offsetByCodePoints(str, i3, -1);
                        }
                    } else {
                        i5 = breakIterator.preceding(str, i3);
                        // A negative result from preceding falls back to the same one-code-point
                        // step.
                        if (i5 < 0) {
                            if (i3 > 0) {
                                i5 = Character.offsetByCodePoints(str, i3, -1);
                            } else {
                                i5 = -1;
                            }
                        }
                    }
                }
                if (i5 != -1) {
                    long j2 = textFieldState.selection;
                    // The backward distance goes in the first slot; for example, cursor 7 and
                    // boundary 5 give IntPair(2, 0).
                    return new IntPair((int) (j2 & 4294967295L) - i5, 0);
                }
                return null;
            case 5:
                TextFieldState textFieldState2 = (TextFieldState) input;
                String str2 = textFieldState2.buffer.value;
                long j3 = textFieldState2.selection;
                int i7 = TextRange.EMPTY;
                // following gives -1 when there is no later boundary, which yields null. Otherwise
                // the forward distance fills the second slot; for example, cursor 4 and boundary 9
                // give IntPair(0, 5).
                int i8 = ItemRenderer.following(str2, (int) (j3 & 4294967295L));
                if (i8 != -1) {
                    long j4 = textFieldState2.selection;
                    return new IntPair(0, i8 - ((int) (j4 & 4294967295L)));
                }
                return null;
            case 6:
                TextFieldState textFieldState3 = (TextFieldState) input;
                // Kinds 6 to 9 take the target index from the state instead. First and previous
                // give a backward distance in the first slot, last and next give a forward one in
                // the second, and a null index yields null.
                Number firstIndex = textFieldState3.firstIndex();
                if (firstIndex != null) {
                    int intValue = firstIndex.intValue();
                    long j5 = textFieldState3.selection;
                    return new IntPair((int) (j5 & 4294967295L) - intValue, 0);
                }
                return null;
            case 7:
                TextFieldState textFieldState4 = (TextFieldState) input;
                Number lastIndex = textFieldState4.lastIndex();
                if (lastIndex != null) {
                    int intValue2 = lastIndex.intValue();
                    long j6 = textFieldState4.selection;
                    return new IntPair(0, intValue2 - ((int) (j6 & 4294967295L)));
                }
                return null;
            case 8:
                TextFieldState textFieldState5 = (TextFieldState) input;
                Number prevIndex = textFieldState5.prevIndex();
                if (prevIndex != null) {
                    int intValue3 = prevIndex.intValue();
                    long j7 = textFieldState5.selection;
                    return new IntPair((int) (j7 & 4294967295L) - intValue3, 0);
                }
                return null;
            case 9:
                TextFieldState textFieldState6 = (TextFieldState) input;
                Number nextIndex = textFieldState6.nextIndex();
                if (nextIndex != null) {
                    int intValue4 = nextIndex.intValue();
                    long j8 = textFieldState6.selection;
                    return new IntPair(0, intValue4 - ((int) (j8 & 4294967295L)));
                }
                return null;
            case 10:
                List list = (List) input;
                Object companion = Spacing.Companion;
                // Expects index 0 to hold the Float amount and index 1 a Boolean that chooses
                // Vertical when true and Horizontal otherwise. A null at either index throws on
                // getClass.
                Object obj = list.get(1);
                obj.getClass();
                boolean booleanValue = ((Boolean) obj).booleanValue();
                Orientation orientation = booleanValue ? Orientation.Vertical : Orientation.Horizontal;
                Object obj2 = list.get(0);
                obj2.getClass();
                return new Spacing(orientation, (Float) obj2);
            case 11:
                Evaluation evaluation = (Evaluation) input;
                Object tag = Tag.Companion;
                return unit;
            case 12:
                Segment segment = (Segment) input;
                Object content = segment.content;
                if (content instanceof StyledContent) {
                    StyleInfo style = ((StyledContent) content).style();
                    // Splits only when the content is styled and its style sets at least one of
                    // its four parts; any other segment comes back alone in a one-element result.
                    if (style != null && (style.first != null || style.second != null || style.third != null || style.fourth != null)) {
                        Object styled = segment.content;
                        styled.getClass();
                        StyleInfo styleInfo = ((StyledContent) styled).style();
                        TextSpanStyle spanStyle;
                        // With no style or no first part, a new TextSpanStyle built from zero and
                        // null arguments is used.
                        if (styleInfo == null || (spanStyle = styleInfo.first) == null) {
                            spanStyle = new TextSpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535);
                        }
                        Segment[] segmentArr = new Segment[2];
                        int i10 = segment.start;
                        int i11 = segment.end;
                        segmentArr[0] = segment;
                        // The result keeps the original segment first, then a new segment with the
                        // same start and end that carries the chosen style.
                        segmentArr[1] = new Segment(i10, i11, spanStyle);
                        return SegmentUtils.of(segmentArr);
                    }
                }
                return SegmentUtils.of(new Segment[]{segment});
            case 13:
                ((Registry) input).register(KeyNames.UNIT_KEY, unit);
                return unit;
            case 14:
                PackedPoint packedPoint = (PackedPoint) input;
                return Boolean.TRUE;
            case 15:
                ((ActionFunction) input).invoke();
                return unit;
            case 16:
                LayoutNode layoutNode = (LayoutNode) input;
                // Time is read before and after scheduling, and only a change made during
                // scheduling touches the animation state.
                long j12 = layoutNode.time;
                ((FrameScheduler) Frames.SCHEDULER.getValue()).schedule(layoutNode, Frames.PHASE, layoutNode.owner);
                long j13 = layoutNode.time;
                if (j12 != j13) {
                    AnimationState animationState = layoutNode.animation;
                    if (animationState != null) {
                        // When the duration is at most the new time, the value becomes that time.
                        // With no target, velocity becomes roundToLong((1 - curve at 0) * time);
                        // for example, a curve value of 0.25 and time 400 give 300. A longer
                        // duration clears the animation.
                        if (animationState.duration <= j13) {
                            animationState.value = j13;
                            if (animationState.target == null) {
                                animationState.velocity = ComposeUtils.roundToLong((1.0d - animationState.curve.valueAt(0)) * layoutNode.time);
                            }
                        } else {
                            layoutNode.clearAnimation();
                        }
                    } else if (j13 != 0) {
                        layoutNode.startAnimation();
                    }
                }
                return unit;
            case 17:
                // Kind 17 throws for every input.
                throw StringBuilders.unsupported(input);
            case 18:
                // Kinds 18 and 19 wrap a Float or an Integer in FloatValue and return it after the
                // switch.
                floatValue = new FloatValue((Float) input);
                break;
            case 19:
                floatValue = new FloatValue(((Integer) input).intValue());
                break;
            case 20:
                // The int cast truncates toward zero; for example, 2.9 gives 2 and -2.9 gives -2.
                return Integer.valueOf((int) ((FloatValue) input).value);
            case 21:
                float f = ((DpValue) input).value;
                return new FloatValue(f);
            case 22:
                float f2 = ((FloatValue) input).value;
                return new DpValue(f2);
            case 23:
                long j14 = ((PackedOffset) input).packedValue;
                // Packed forms keep the first float's raw bits in the high word and the second's
                // in the low word. Kinds 23, 25 and 27 unpack, and kinds 24, 26 and 28 pack.
                float intBitsToFloat = Float.intBitsToFloat((int) (j14 >> 32));
                float intBitsToFloat2 = Float.intBitsToFloat((int) (j14 & 4294967295L));
                return new Point2(intBitsToFloat, intBitsToFloat2);
            case 24:
                Point2 point2 = (Point2) input;
                float f3 = point2.x;
                float f4 = point2.y;
                // The low word is masked with 0xFFFFFFFF so that a negative y's sign extension
                // cannot overwrite x's bits. For example, x 1.0f and y -1.0f pack to
                // 0x3F800000BF800000.
                long floatToRawIntBits = ((long) Float.floatToRawIntBits(f3) << 32) | (4294967295L & Float.floatToRawIntBits(f4));
                return new PackedOffset(floatToRawIntBits);
            case 25:
                long j15 = ((PackedSize) input).intValues;
                float intBitsToFloat3 = Float.intBitsToFloat((int) (j15 >> 32));
                float intBitsToFloat4 = Float.intBitsToFloat((int) (j15 & 4294967295L));
                return new Point2(intBitsToFloat3, intBitsToFloat4);
            case 26:
                Point2 point22 = (Point2) input;
                float f5 = point22.x;
                float f6 = point22.y;
                long floatToRawIntBits2 = ((long) Float.floatToRawIntBits(f5) << 32) | (4294967295L & Float.floatToRawIntBits(f6));
                return new PackedSize(floatToRawIntBits2);
            case 27:
                long j16 = ((PackedPoint) input).packedValue;
                float intBitsToFloat5 = Float.intBitsToFloat((int) (j16 >> 32));
                float intBitsToFloat6 = Float.intBitsToFloat((int) (j16 & 4294967295L));
                return new Point2(intBitsToFloat5, intBitsToFloat6);
            case 28:
                Point2 point23 = (Point2) input;
                float f7 = point23.x;
                float f8 = point23.y;
                long floatToRawIntBits3 = ((long) Float.floatToRawIntBits(f7) << 32) | (4294967295L & Float.floatToRawIntBits(f8));
                return new PackedPoint(floatToRawIntBits3);
            default:
                long j17 = ((PackedInts) input).value;
                // Any other kind splits packed ints, high word first, both read as signed; for
                // example, 0x00000003FFFFFFFF gives (3, -1).
                int i12 = (int) (j17 >> 32);
                int i13 = (int) (j17 & 4294967295L);
                return new Point2(i12, i13);
        }
        return floatValue;
    }
}
