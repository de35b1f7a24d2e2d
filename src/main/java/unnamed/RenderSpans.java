/*
 * Composable that emits one layout node per segment of the list, in order, and lets each segment's
 * callback compose the start-to-end slice of the rules' content inside that node. Each node gets a
 * remembered default policy, the current local map and key hash, and a modifier materialized from
 * EmptyModifier. The group is skipped when the change bits show both inputs unchanged.
 */
package unnamed;

import java.util.List;

public abstract class RenderSpans {
    public static final PieceEntry DEFAULT_ENTRY = new PieceEntry(Empties.EMPTY, Empties.EMPTY);

    public static final void drawSpans(final Rules rules, final List list, Composer composer, int changed) {
        composer.startGroup(-1794596951);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(rules) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInstance(list) ? 32 : 16;
        }
        // For example, caller mask 0 with neither input changed gives dirty 18, and the body is
        // skipped. A changed list sets 32 instead of 16, so (dirty & 0x13) is 2 and the body runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Segment segment = (Segment) list.get(i);
                SegmentCallback callback = (SegmentCallback) segment.content;
                int start = segment.start;
                int end = segment.end;
                Object remembered = composer.rememberedValue();
                if (remembered == ComposerSentinel.EMPTY) {
                    remembered = SpanLayoutPolicies.DEFAULT;
                    composer.updateRememberedValue(remembered);
                }
                LayoutPolicy policy = (LayoutPolicy) remembered;
                int keyHash = Long.hashCode(composer.compoundKeyHash);
                LocalMap localMap = composer.currentLocalMap();
                ModifierChain modifier = ModifierMaterializer.materialize(composer, EmptyModifier.INSTANCE);
                UiNodeFactory.Companion.getClass();
                NodeConstructor constructor = NodeOps.CONSTRUCTOR;
                // Emit one layout node per span segment
                composer.startReusableNode();
                // A new node is built only while inserting; otherwise the node already at this
                // position is reused and updated by the setters below.
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(composer, NodeOps.SET_MEASURE_POLICY, policy);
                NodeUpdater.set(composer, NodeOps.SET_LOCAL_MAP, localMap);
                NodeUpdater.setKeyHash(composer, keyHash, NodeOps.SET_KEY_HASH);
                NodeUpdater.apply(composer, NodeOps.INIT_NODE);
                NodeUpdater.set(composer, NodeOps.SET_MODIFIER, modifier);
                callback.invoke(rules.subSequence(start, end).content, composer, 0);
                // Closes the node opened by startReusableNode, after the callback has composed
                // into it.
                composer.end(true);
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdate endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RestartBlock(changed, 0, rules, list);
        }
    }
}
