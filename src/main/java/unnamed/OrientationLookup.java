/*
 * Runs one of many one-argument actions chosen by index; each shared FUNC_n instance has index n
 * and arity 1. Every branch casts its argument, so a wrong type throws ClassCastException even
 * where the value is then ignored. Many branches just return kz3.a. Others test semantics entries,
 * read local values, convert colors, pack or unpack points, post a refresh to a view's handler, or
 * release a node's pending entries. Every index outside 0 to 28 reaches the default branch, which
 * FUNC_29 uses.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public final class OrientationLookup extends BaseSettingsItem implements ActionFunction2 {

    /**
     * Fixed per instance; it alone decides which branch of invoke runs.
     */
    public final int index;

    public static final OrientationLookup FUNC_0 = new OrientationLookup(1, 0);
    public static final OrientationLookup FUNC_1 = new OrientationLookup(1, 1);
    public static final OrientationLookup FUNC_2 = new OrientationLookup(1, 2);
    public static final OrientationLookup FUNC_3 = new OrientationLookup(1, 3);
    public static final OrientationLookup FUNC_4 = new OrientationLookup(1, 4);
    public static final OrientationLookup FUNC_5 = new OrientationLookup(1, 5);
    public static final OrientationLookup FUNC_6 = new OrientationLookup(1, 6);
    public static final OrientationLookup FUNC_7 = new OrientationLookup(1, 7);
    public static final OrientationLookup FUNC_8 = new OrientationLookup(1, 8);
    public static final OrientationLookup FUNC_9 = new OrientationLookup(1, 9);
    public static final OrientationLookup FUNC_10 = new OrientationLookup(1, 10);
    public static final OrientationLookup FUNC_11 = new OrientationLookup(1, 11);
    public static final OrientationLookup FUNC_12 = new OrientationLookup(1, 12);
    public static final OrientationLookup FUNC_13 = new OrientationLookup(1, 13);
    public static final OrientationLookup FUNC_14 = new OrientationLookup(1, 14);
    public static final OrientationLookup FUNC_15 = new OrientationLookup(1, 15);
    public static final OrientationLookup FUNC_16 = new OrientationLookup(1, 16);
    public static final OrientationLookup FUNC_17 = new OrientationLookup(1, 17);
    public static final OrientationLookup FUNC_18 = new OrientationLookup(1, 18);
    public static final OrientationLookup FUNC_19 = new OrientationLookup(1, 19);
    public static final OrientationLookup FUNC_20 = new OrientationLookup(1, 20);
    public static final OrientationLookup FUNC_21 = new OrientationLookup(1, 21);
    public static final OrientationLookup FUNC_22 = new OrientationLookup(1, 22);
    public static final OrientationLookup FUNC_23 = new OrientationLookup(1, 23);
    public static final OrientationLookup FUNC_24 = new OrientationLookup(1, 24);
    public static final OrientationLookup FUNC_25 = new OrientationLookup(1, 25);
    public static final OrientationLookup FUNC_26 = new OrientationLookup(1, 26);
    public static final OrientationLookup FUNC_27 = new OrientationLookup(1, 27);
    public static final OrientationLookup FUNC_28 = new OrientationLookup(1, 28);
    public static final OrientationLookup FUNC_29 = new OrientationLookup(1, 29);

    public OrientationLookup(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final Object invoke(Object o) {
        int mode = this.index;
        switch (mode) {
            case 0 -> {
                FilterInput input = (FilterInput) o;

                // Case 0 ignores its input after the cast and always returns TRUE.
                Boolean result = Boolean.TRUE;
                return result;
            }
            case 1 -> {
                // Cases 1 and 3 are identical: true when the node's semantics config entries
                // contain markerKey.
                SemanticsConfig config = ((SemanticsNode) o).getConfig();
                FeatureFlag flag = SemanticsKeys.markerKey;
                return config.entries.has(flag);
            }
            case 2 -> {
                LocalReader reader = (LocalReader) o;
                LocalKey configurationKey = LocalKeys.configuration;

                reader.getClass();
                // The configuration value is read and discarded; the result is the Resources of
                // the Context read from LocalKeys.context.
                StateUtils.read(reader, configurationKey);
                return ((Context) StateUtils.read(reader, LocalKeys.context)).getResources();
            }
            case 3 -> {
                SemanticsConfig config = ((SemanticsNode) o).getConfig();
                FeatureFlag flag = SemanticsKeys.markerKey;
                return config.entries.has(flag);
            }
            case 4 -> {
                Registry registry = (Registry) o;
                PropertyRef[] properties;
                properties = Defaults.properties;
                // Cases 4 and 7 record kz3.a under primaryKey or secondaryKey respectively, then
                // return kz3.a.
                registry.put(SemanticsKeys.primaryKey, kz3.a);
                return kz3.a;
            }
            case 5 -> {
                ((Number) o).longValue();
                return kz3.a;
            }
            case 6 -> {
                EventArgs args = (EventArgs) o;
                return kz3.a;
            }
            case 7 -> {
                Registry registry = (Registry) o;
                PropertyRef[] properties = Defaults.properties;
                registry.put(SemanticsKeys.secondaryKey, kz3.a);
                return kz3.a;
            }
            case 8 -> {
                EventArgs args = (EventArgs) o;
                return kz3.a;
            }
            case 9 -> {
                HostView host = (HostView) o;
                Handler handler = host.getHandler();
                RefreshAction action = host.refreshAction;
                // The refresh action is posted rather than called, so it runs later on the
                // handler's thread instead of inside this call.
                handler.post(new IndexedRunnable(action, 4));
                return kz3.a;
            }
            case 10 -> {
                EventArgs args = (EventArgs) o;
                return kz3.a;
            }
            case 11 -> {
                Registry registry = (Registry) o;
                return kz3.a;
            }
            case 12 -> {
                View view = (View) o;
                return kz3.a;
            }
            case 13 -> {
                Boolean flag = (Boolean) o;
                // Unboxing makes a null argument throw; otherwise the same Boolean is returned.
                flag.booleanValue();
                return flag;
            }
            case 14 -> {
                // Conversion to the working color space comes first, so the components describe
                // that space. The result lists alpha before red, green and blue.
                long converted = ColorValue.convert(((ColorValue) o).value, ColorSpaces.working);
                float red = ColorValue.redOf(converted);
                float green = ColorValue.greenOf(converted);
                float blue = ColorValue.blueOf(converted);
                float alpha = ColorValue.alphaOf(converted);
                return new Vector4(alpha, red, green, blue);
            }
            case 15 -> {
                ((Number) o).longValue();
                return kz3.a;
            }
            case 16 -> {
                ModifierNode node = (ModifierNode) o;
                NodeElement element;
                if (node instanceof NodeElement) {
                    element = (NodeElement) node;
                } else {
                    element = null;
                }
                kz3 result = null;
                // A deactivated NodeElement is reported through ErrorLogger.fail and yields null.
                // Any other node, including one that is not a NodeElement, yields kz3.a.
                if (element != null && element.isDeactivated) {
                    ErrorLogger.fail(node, "Apply is called on deactivated node ");
                } else {
                    result = kz3.a;
                }
                return result;
            }
            case 17 -> {
                // True for anything that is not a NodeGroup, including null, since instanceof is
                // false for null.
                return true ^ ((Visitable) o instanceof NodeGroup);
            }
            case 18 -> {
                float[] values = ((FloatMatrix) o).values;
                return kz3.a;
            }
            case 19 -> {
                float[] values = ((FloatMatrix) o).values;
                return kz3.a;
            }
            case 20 -> {
                return ValueCodec.decode(o);
            }
            case 21 -> {
                long packed = ((PackedSize) o).packed;
                // The high 32 bits become x and the low 32 bits become y. Bits 0x3F800000 above
                // 0x40000000 give Point2(1.0, 2.0).
                return new Point2(Float.intBitsToFloat((int) (packed >> 32)), Float.intBitsToFloat((int) (packed & 0xffffffffL)));
            }
            case 22 -> {
                Point2 point = (Point2) o;
                // Packs the point's x and y with Packing.pack and wraps the long in a PackedSize.
                long packed = Packing.pack(point.x, point.y);
                return new PackedSize(packed);
            }
            case 23 -> {
                TransitionScope scope = (TransitionScope) o;
                // Cases 23 and 24 ignore the scope: one builds a spec from zeros and mask 7, the
                // other returns SpecDefaults.immediate.
                return SpecFactory.build(0.0F, 0.0F, null, 7);
            }
            case 24 -> {
                TransitionScope scope = (TransitionScope) o;
                return SpecDefaults.immediate;
            }
            case 25 -> {
                PaintScope paintScope = (PaintScope) o;
                return kz3.a;
            }
            case 26 -> {
                PaintScope paintScope = (PaintScope) o;
                return kz3.a;
            }
            case 27 -> {
                DrawContext context = (DrawContext) o;
                return kz3.a;
            }
            case 28 -> {
                DrawContext context = (DrawContext) o;
                // Fills the context with ColorValue.none, passing zero longs and a null argument
                // along with mask 126.
                DrawContext.fill(context, ColorValue.none, 0L, 0L, null, 126);
                return kz3.a;
            }
            default -> {
                ScopedNode node = (ScopedNode) o;
                // Nothing happens unless the node is active and its owner is not detached.
                if (node.isActive()) {
                    NodeOwner owner = node.owner;
                    if (!owner.detached) {
                        ActionFunction2 callback = node.scope.callback();
                        HashSlots pending = owner.pending;
                        // Without a callback, every pending entry is dropped through the owner and
                        // then the set is cleared. With a callback, the node is invalidated and
                        // the callback becomes the owner's onChange.
                        if (callback == null) {
                            if (pending != null) {
                                Object[] elements = pending.elements;
                                long[] control = pending.control;
                                // Control words are scanned up to the second-to-last; a length
                                // below 2 makes lastGroup negative and skips the scan, though
                                // clear still runs.
                                int lastGroup = control.length - 2;
                                if (lastGroup >= 0) {
                                    int group = 0;

                                    // Walk the control words eight slots at a time and drop every occupied slot.
                                    while (true) {
                                        long word = control[group];
                                        // A group whose masked control word equals this constant
                                        // is skipped without examining its bytes.
                                        if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                            // Gives 8 for every group before lastGroup and 7 for
                                            // lastGroup itself. With control length 3, group 0
                                            // checks 8 slots and group 1 checks 7.
                                            int slotCount = 8 - (~(group - lastGroup) >>> 31);

                                            for (int slot = 0; slot < slotCount; ++slot) {
                                                // A low byte under 128 marks an occupied slot; its
                                                // element sits at group * 8 + slot.
                                                if ((255L & word) < 128L) {
                                                    owner.drop((SlotEntry) elements[(group << 3) + slot]);
                                                }

                                                word >>= 8;
                                            }

                                            // Only the last group has fewer than 8 slots, so this
                                            // ends the walk after it.
                                            if (slotCount != 8) {
                                                break;
                                            }
                                        }

                                        if (group == lastGroup) {
                                            break;
                                        }

                                        ++group;
                                    }
                                }
                                // Clearing comes after the drops so every element is still
                                // readable while it is being dropped.
                                pending.clear();
                            }
                        } else {
                            // The owner is invalidated for this node before onChange is replaced
                            // with the node's callback.
                            owner.invalidate(node, 9223372034707292159L, 0L);
                            owner.onChange = callback;
                        }
                    }
                }
                return kz3.a;
            }
        }
    }
}
