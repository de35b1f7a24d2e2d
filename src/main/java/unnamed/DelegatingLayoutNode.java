/*
 * Acts as the inner coordinator of a layout node: it measures the node's children through the
 * node's measure policy, places itself and then notifies the measure pass, draws placed children
 * in z order, and hit-tests children from the topmost down. Intrinsic size queries go through the
 * node's intrinsics policy, using the outer coordinator of that policy's node. A lookahead
 * delegate exists if the node had a lookahead root at construction or once ensureLookaheadDelegate
 * runs, and alignment-line queries go to it whenever it is present. The delegate node is built
 * with an empty aggregate child kind set and points back to this coordinator.
 */
package unnamed;

public final class DelegatingLayoutNode extends NodeWrapper {
    /**
     * Shared paint used only to outline the measured bounds when the owner shows layout bounds;
     * the static block builds it once with stroke width 1 and style value 1.
     */
    public static final Paint DEFAULT_PAINT;
    public final DelegateNode delegateNode;
    public LookaheadDelegate lookaheadDelegate;

    static {
        Paint paint = PaintDefaultsKt.Paint();
        paint.setColor(PaintDefaults.COLOR);
        paint.setStrokeWidth(1.0F);
        paint.setStyle(1);
        DEFAULT_PAINT = paint;
    }

    public DelegatingLayoutNode(LayoutNode layoutNode) {
        super(layoutNode);
        DelegateNode node = new DelegateNode();
        // The delegate node starts with no child kinds recorded, so aggregate kind checks on it
        // match nothing.
        node.aggregateChildKindSet = 0;
        this.delegateNode = node;
        // Back-link so the delegate node can reach the coordinator that owns it.
        this.delegateNode.coordinator = this;
        // Created only when the layout node already belongs to a lookahead tree; otherwise the
        // field stays null until ensureLookaheadDelegate is called.
        this.lookaheadDelegate = layoutNode.lookaheadRoot != null ? new LookaheadDelegate(this) : null;
    }

    @Override
    public final void ensureLookaheadDelegate() {
        // Idempotent: an existing delegate is kept rather than replaced.
        if (this.lookaheadDelegate == null) {
            this.lookaheadDelegate = new LookaheadDelegate(this);
        }

    }

    @Override
    public final int minIntrinsicWidth(int height) {
        // The query goes to the intrinsics policy's measure policy, with the outer coordinator of
        // the policy's own layout node as receiver and that node's child measurables; the other
        // three intrinsic methods follow the same pattern.
        IntrinsicsPolicy policy = this.layoutNode.getIntrinsicsPolicy();
        MeasurePolicy measurePolicy = policy.getMeasurePolicy();
        LayoutNode node = (LayoutNode) policy.layoutNode;
        return measurePolicy.minIntrinsicWidth((NodeWrapper) node.nodes.outerCoordinator, node.getChildMeasurables(), height);
    }

    @Override
    public final LookaheadMeasurable getLookaheadDelegate() {
        return this.lookaheadDelegate;
    }

    @Override
    public final ModifierNode getDelegateNode() {
        return this.delegateNode;
    }

    @Override
    public final int minIntrinsicHeight(int width) {
        IntrinsicsPolicy policy = this.layoutNode.getIntrinsicsPolicy();
        MeasurePolicy measurePolicy = policy.getMeasurePolicy();
        LayoutNode node = (LayoutNode) policy.layoutNode;
        return measurePolicy.minIntrinsicHeight((NodeWrapper) node.nodes.outerCoordinator, node.getChildMeasurables(), width);
    }

    @Override
    public final int maxIntrinsicWidth(int height) {
        IntrinsicsPolicy policy = this.layoutNode.getIntrinsicsPolicy();
        MeasurePolicy measurePolicy = policy.getMeasurePolicy();
        LayoutNode node = (LayoutNode) policy.layoutNode;
        return measurePolicy.maxIntrinsicWidth((NodeWrapper) node.nodes.outerCoordinator, node.getChildMeasurables(), height);
    }

    @Override
    public final void hitTestChildren(
            HitTestSource hitTestSource,
            long pointerPosition,
            HitTestResult hitTestResult,
            int pointerType,
            boolean isInLayer
    ) {
        // Source type 0 can always descend into children; any other source type is blocked when
        // the collapsed semantics configuration is clearing.
        int sourceType = hitTestSource.type;
        LayoutNode node = this.layoutNode;
        int canHitChildren;
        switch (sourceType) {
            case 0:
                canHitChildren = 1;
                break;
            default:
                {
                    SemanticsConfiguration semantics = node.getCollapsedSemantics();
                    // XOR with 1 inverts the test: clearing semantics gives 1 ^ 1 = 0, so children
                    // are skipped, while null semantics gives 0 ^ 1 = 1.
                    canHitChildren = (semantics != null && semantics.clearing ? 1 : 0) ^ 1;
                    break;
                }
        }
        int hit;
        if (canHitChildren != 0) {
            // A pointer inside the bounds always hits; outside them, only pointer type 1 can still
            // hit through the minimum touch target, and such a hit is treated as not in a layer.
            if (this.isPointerInBounds(pointerPosition)) {
                hit = 1;
            } else if (pointerType == 1 && (Float.floatToRawIntBits(this.distanceInMinimumTouchTarget(pointerPosition, this.getMinimumTouchTargetSize())) & 0x7fffffff) < 2139095040) {
                // the distance to the minimum touch target is finite
                hit = 1;
                isInLayer = false;
            } else {
                hit = 0;
            }
        } else {
            hit = 0;
        }
        if (hit != 0) {
            // The depth is saved here and restored after the loop, because sharing children move
            // hitDepth while the loop runs.
            int depth = hitTestResult.hitDepth;
            NodeList children = node.getZSortedChildren();
            Object[] content = children.content;
            // Iterates from the last z-sorted child to the first; draw paints in forward order, so
            // the child drawn on top gets the first chance to be hit.
            childLoop: for (int index = children.size - 1; index >= 0; index--) {
                LayoutNode child = (LayoutNode) content[index];
                if (child.isPlaced()) {
                    switch (hitTestSource.type) {
                        case 0:
                            child.hitTest(pointerPosition, hitTestResult, pointerType, isInLayer);
                            break;
                        default:
                            {
                                NodeChain nodes = child.nodes;
                                // For semantics, the pointer is converted into the child's
                                // coordinate space, and the child's outer coordinator is
                                // hit-tested with the semantics source and pointer type 1.
                                long childPosition = ((NodeWrapper) nodes.outerCoordinator).fromParentPosition(pointerPosition);
                                ((NodeWrapper) nodes.outerCoordinator).hitTest(NodeWrapper.SEMANTICS_SOURCE, childPosition, hitTestResult, 1, isInLayer);
                                break;
                            }
                    }
                    long distance = hitTestResult.findBestHitDistance();
                    // A negative distance that is in a layer and not in expanded bounds means this
                    // child was hit directly; lower siblings are then skipped unless a pointer
                    // input node in the child asks to share input.
                    if (HitDistance.distance(distance) < 0.0F && HitDistance.isInLayer(distance) && !HitDistance.isInExpandedBounds(distance)) {
                        NodeWrapper outer = (NodeWrapper) child.nodes.outerCoordinator;
                        ModifierNode head = outer.headNode(NodeKind.of(16));
                        // With no attached pointer input head (kind mask 0x10), the scan of lower
                        // siblings stops.
                        if (head == null || !head.attached) {
                            break;
                        }
                        if (!head.node.attached) {
                            Checks.fail("visitLocalDescendants called on an unattached node");
                        }
                        ModifierNode current = head.node;
                        // The aggregate mask lets the walk be skipped when nothing below the head
                        // carries the pointer input kind.
                        if ((current.aggregateChildKindSet & 0x10) != 0) {
                            for (; current != null; current = current.child) {
                                if ((current.kindSet & 0x10) != 0) {
                                    ModifierNode candidate = current;
                                    NodeList stack = null;
                                    // Depth-first walk over delegates: a single matching delegate
                                    // replaces the candidate directly, while several matches are
                                    // pushed onto the stack and popped one at a time.
                                    while (candidate != null) {
                                        if (candidate instanceof PointerInputModifierNode) {
                                            // a child that shares input lets its siblings be hit as well
                                            if (((PointerInputModifierNode) candidate).sharePointerInputWithSiblings()) {
                                                // Setting the depth to the index of the last
                                                // recorded hit keeps that hit and lets the next,
                                                // lower sibling be tested as well.
                                                hitTestResult.hitDepth = hitTestResult.hits.size - 1;
                                                continue childLoop;
                                            }
                                        } else if ((candidate.kindSet & 0x10) != 0 && candidate instanceof DelegatingNode) {
                                            ModifierNode delegate = ((DelegatingNode) candidate).delegate;
                                            int count = 0;
                                            for (; delegate != null; delegate = delegate.child) {
                                                if ((delegate.kindSet & 0x10) != 0) {
                                                    if (++count == 1) {
                                                        candidate = delegate;
                                                    } else {
                                                        if (stack == null) {
                                                            stack = new NodeList(new ModifierNode[16]);
                                                        }
                                                        if (candidate != null) {
                                                            stack.add(candidate);
                                                            candidate = null;
                                                        }
                                                        stack.add(delegate);
                                                    }
                                                }
                                            }
                                            if (count == 1) {
                                                continue;
                                            }
                                        }
                                        candidate = NodeUtils.pop(stack);
                                    }
                                }
                            }
                        }
                        // No node in this child shares input, so siblings beneath it are not
                        // tested.
                        break;
                    }
                }
            }
            hitTestResult.hitDepth = depth;
            return;
        }
    }

    @Override
    public final PlaceableChild measure(long constraints) {
        this.prepareMeasure(constraints);
        LayoutNode node = this.layoutNode;
        NodeList children = node.getChildren();
        Object[] content = children.content;
        int size = children.size;
        // Every child's measuredByParent is reset before the policy runs; the policy's result then
        // sets this coordinator's measured size, and this coordinator is returned as the
        // placeable.
        for (int index = 0; index < size; index++) {
            ((LayoutNode) content[index]).layoutDelegate.measurePassDelegate.measuredByParent = UsageByParent.NotUsed;
        }
        this.setMeasuredSize(node.measurePolicy.measure(this, node.getChildMeasurables(), constraints));
        this.finishMeasure();
        return this;
    }

    @Override
    public final int maxIntrinsicHeight(int width) {
        IntrinsicsPolicy policy = this.layoutNode.getIntrinsicsPolicy();
        MeasurePolicy measurePolicy = policy.getMeasurePolicy();
        LayoutNode node = (LayoutNode) policy.layoutNode;
        return measurePolicy.maxIntrinsicHeight((NodeWrapper) node.nodes.outerCoordinator, node.getChildMeasurables(), width);
    }

    @Override
    public final void placeAt(long position, float zIndex, Function1 layerBlock) {
        this.placeSelf(position, zIndex, layerBlock);
        // Shallow placing only positions this coordinator and skips the node-placed notification.
        if (this.shallowPlacing) {
            return;
        }
        this.layoutNode.layoutDelegate.measurePassDelegate.onNodePlaced();
    }

    @Override
    public final void draw(Canvas canvas, ReactiveTransform transform) {
        LayoutNode node = this.layoutNode;
        Owner owner = OwnerUtils.requireOwner(node);
        NodeList children = node.getZSortedChildren();
        Object[] content = children.content;
        int size = children.size;
        // Children are drawn in z-sorted order, and unplaced children are skipped.
        for (int index = 0; index < size; index++) {
            LayoutNode child = (LayoutNode) content[index];
            if (child.isPlaced()) {
                child.draw(canvas, transform);
            }
        }

        if (((OwnerView) owner).getShowLayoutBounds()) {
            long bounds = this.measuredSize;
            // measuredSize packs the width into the high 32 bits and the height into the low 32
            // bits, and the 0.5 inset keeps the 1-pixel stroke inside the bounds; for example, a
            // 100x40 size draws the rectangle (0.5, 0.5)-(99.5, 39.5).
            canvas.drawRect(0.5F, 0.5F, (int) (bounds >> 32) - 0.5F, (int) (bounds & 0xffffffffL) - 0.5F, DEFAULT_PAINT);
        }
    }

    @Override
    public final int calculateAlignmentLine(AlignmentLine line) {
        LookaheadDelegate delegate = this.lookaheadDelegate;
        if (delegate != null) {
            return delegate.calculateAlignmentLine(line);
        }
        MeasurePassDelegate passDelegate = this.layoutNode.layoutDelegate.measurePassDelegate;
        AlignmentLines lines = passDelegate.alignmentLines;
        // Unless the node is already inside an alignment-lines query, the lines are marked
        // required while it is Measuring (with measure and layout set pending if they were queried
        // before) and marked pending in any other state.
        if (!passDelegate.duringAlignmentLinesQuery) {
            if (passDelegate.layoutNodeDelegate.layoutState == LayoutState.Measuring) {
                lines.required = true;
                if (lines.queried) {
                    passDelegate.measurePending = true;
                    passDelegate.layoutPending = true;
                }
            } else {
                lines.pending = true;
            }
        }

        LookaheadState state = passDelegate.getLookahead();
        boolean previous = state.flag;
        // The flag is raised only while the children are remeasured and then restored, so a
        // surrounding caller's value survives.
        state.flag = true;
        passDelegate.remeasureChildren();
        state.flag = previous;
        Integer value = (Integer) lines.values.get(line);
        if (value != null) {
            return value;
        }
        // MIN_VALUE is returned when the remeasure produced no value for this line.
        return Integer.MIN_VALUE;
    }
}
