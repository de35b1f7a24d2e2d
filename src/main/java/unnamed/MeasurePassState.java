/*
 * Keeps the measure and lookahead bookkeeping for one layout tree node: the phase, pending and
 * dependent flags, dependent counts, and a placement delegate created for it. The flags form two
 * pairs, and each pair feeds one counter. lookaheadPending and measurePending drive
 * lookaheadDependentCount, while measurePassPending and measureDependent drive
 * measureDependentCount. A counter rises by one when the first flag of its pair turns true and
 * falls when the last one turns false. A change reaches the parent node only when a count crosses
 * zero, so each ancestor counts children with work rather than the total amount of work. Refreshed
 * cached parent data leads to remeasure or relayout requests on the parent.
 */
package unnamed;

public final class MeasurePassState {
    public LookaheadDelegate lookaheadDelegate;
    public boolean lookaheadLaidOut;
    public int lookaheadDependentCount;
    public boolean measureDependent;
    public boolean needsRemeasure;
    public boolean needsLookaheadRemeasure;
    public boolean measurePending;
    public boolean lookaheadMeasured;
    public boolean measurePassPending;
    public boolean lookaheadPending;
    public boolean lookaheadPlaced;
    public int measureDependentCount;
    public int measureChildCount;
    public int lookaheadChildCount;
    public final PlacementDelegate lookaheadPassDelegate;
    public final LayoutTreeNode layoutNode;
    public LayoutPhase measuringState;

    /**
     * Starts Idle; the placement delegate receives this state at construction.
     */
    public MeasurePassState(LayoutTreeNode layoutNode) {
        this.layoutNode = layoutNode;
        this.measuringState = LayoutPhase.Idle;
        this.lookaheadPassDelegate = new PlacementDelegate(this);
    }

    public final LayoutCoordinate getCoordinator() {
        return (LayoutCoordinate) this.layoutNode.nodeChain.outer;
    }

    /**
     * Reads the phase from layoutNode.passState. Either laying-out phase marks one pending flag,
     * chosen by inLookahead, and LookaheadLayingOut also marks a dependent flag. Any other phase
     * changes nothing.
     */
    public final void resetPendingFlags() {
        LayoutPhase measuringState = this.layoutNode.passState.measuringState;
        if(measuringState == LayoutPhase.LayingOut || measuringState == LayoutPhase.LookaheadLayingOut) {
            if(this.lookaheadPassDelegate.inLookahead) {
                this.setMeasurePending(true);
            } else {
                this.setLookaheadPending(true);
            }
        }

        if(measuringState == LayoutPhase.LookaheadLayingOut) {
            LookaheadDelegate lookaheadDelegate = this.lookaheadDelegate;
            // A null lookahead delegate is treated like one that does not depend on its parent.
            if(lookaheadDelegate != null && lookaheadDelegate.dependsOnParent) {
                this.setLookaheadDependent(true);
            } else {
                this.setMeasureDependent(true);
            }
        }
    }

    /**
     * Does nothing without a lookahead delegate; otherwise it works on the delegate's owner state.
     * That state moves to LookaheadMeasuring, and the delegate's measure block runs under the
     * snapshot observer so reads are recorded for the lookahead scope. The state then marks
     * lookahead measured and placed, flags the placement delegate and returns to Idle.
     */
    public final void remeasureLookahead(long constraints) {
        LookaheadDelegate delegate = this.lookaheadDelegate;
        if(delegate != null) {
            MeasurePassState lookaheadPassState = delegate.owner;
            lookaheadPassState.measuringState = LayoutPhase.LookaheadMeasuring;
            LayoutTreeNode layoutNode = lookaheadPassState.layoutNode;
            lookaheadPassState.lookaheadLaidOut = false;
            delegate.constraints = constraints;
            SnapshotWatcher snapshotObserver = ((HostView)NodeOwners.ownerOf(layoutNode)).getSnapshotObserver();
            MeasureBlock lookaheadMeasureBlock = delegate.measureBlock;
            ReadScope lookaheadRoot = snapshotObserver.lookaheadScope;
            snapshotObserver.observer.observeReads(layoutNode, lookaheadRoot, lookaheadMeasureBlock);
            lookaheadPassState.lookaheadMeasured = true;
            lookaheadPassState.lookaheadPlaced = true;
            boolean placePassDelegate = Helpers.usesLookahead(layoutNode);
            PlacementDelegate lookaheadPassDelegate = lookaheadPassState.lookaheadPassDelegate;
            // Nodes for which usesLookahead holds get both the lookahead place and layout flags;
            // other nodes get only the plain pending place.
            if(placePassDelegate) {
                lookaheadPassDelegate.pendingLookaheadPlace = true;
                lookaheadPassDelegate.pendingLookaheadLayout = true;
            } else {
                lookaheadPassDelegate.pendingPlace = true;
            }

            lookaheadPassState.measuringState = LayoutPhase.Idle;
        }

    }

    /**
     * Stores the new count. Only when the count crosses zero does it move the parent's count by
     * one in the same direction, recursing upward. A child going from 0 to 1 raises a parent at 2
     * to 3; that parent stays nonzero, so propagation stops. A node without a parent stops at
     * once.
     */
    public final void updateLookaheadDependents(int dependentChange) {
        int oldDependentCount = this.lookaheadDependentCount;
        this.lookaheadDependentCount = dependentChange;
        boolean isZeroCurr = (dependentChange == 0);
        boolean isZeroPrev = (oldDependentCount == 0);
        if(isZeroCurr != isZeroPrev) {
            LayoutTreeNode parent = this.layoutNode.parent();
            MeasurePassState parentLookaheadState = null;
            if(parent != null) {
                parentLookaheadState = parent.passState;
            }

            if(parentLookaheadState != null) {
                int count;
                if(dependentChange != 0) {
                    count = parentLookaheadState.lookaheadDependentCount + 1;
                    parentLookaheadState.updateLookaheadDependents(count);
                } else {
                    count = parentLookaheadState.lookaheadDependentCount - 1;
                    parentLookaheadState.updateLookaheadDependents(count);
                }
            }
        }
    }

    /**
     * Same zero-crossing propagation as updateLookaheadDependents, applied to
     * measureDependentCount.
     */
    public final void updateMeasureDependents(int dependentChange) {
        int oldDependentCount = this.measureDependentCount;
        this.measureDependentCount = dependentChange;
        boolean isZeroCurr = (dependentChange == 0);
        boolean isZeroPrev = (oldDependentCount == 0);
        if(isZeroCurr != isZeroPrev) {
            LayoutTreeNode parent = this.layoutNode.parent();
            MeasurePassState parentPassState = null;
            if(parent != null) {
                parentPassState = parent.passState;
            }

            if(parentPassState != null) {
                int count;
                if(dependentChange != 0) {
                    count = parentPassState.measureDependentCount + 1;
                    parentPassState.updateMeasureDependents(count);
                } else {
                    count = parentPassState.measureDependentCount - 1;
                    parentPassState.updateMeasureDependents(count);
                }
            }
        }
    }

    /**
     * Shares lookaheadDependentCount with measurePending: the count moves only when the other flag
     * is false, so setting both adds 1 and clearing both removes 1. Setting the current value
     * again changes nothing.
     */
    public final void setLookaheadPending(boolean value) {
        if(this.lookaheadPending != value) {
            this.lookaheadPending = value;
            if(value && !this.measurePending) {
                this.updateLookaheadDependents(this.lookaheadDependentCount + 1);
            } else if(!value && !this.measurePending) {
                this.updateLookaheadDependents(this.lookaheadDependentCount - 1);
            }
        }
    }

    public final void setMeasurePending(boolean value) {
        if(this.measurePending != value) {
            this.measurePending = value;
            if(value && !this.lookaheadPending) {
                this.updateLookaheadDependents(this.lookaheadDependentCount + 1);
            } else if(!value && !this.lookaheadPending) {
                this.updateLookaheadDependents(this.lookaheadDependentCount - 1);
            }
        }
    }

    /**
     * Writes measurePassPending, which shares measureDependentCount with measureDependent in the
     * same way the pending pair shares its count.
     */
    public final void setMeasureDependent(boolean value) {
        if(this.measurePassPending != value) {
            this.measurePassPending = value;
            if(value && !this.measureDependent) {
                this.updateMeasureDependents(this.measureDependentCount + 1);
            } else if(!value && !this.measureDependent) {
                this.updateMeasureDependents(this.measureDependentCount - 1);
            }
        }
    }

    /**
     * Writes measureDependent; the count moves only if measurePassPending is false.
     */
    public final void setLookaheadDependent(boolean value) {
        if(this.measureDependent != value) {
            this.measureDependent = value;
            if(value && !this.measurePassPending) {
                this.updateMeasureDependents(this.measureDependentCount + 1);
            } else if(!value && !this.measurePassPending) {
                this.updateMeasureDependents(this.measureDependentCount - 1);
            }
        }
    }

    /**
     * Runs two independent checks. Each refreshes a cached parent-data copy when it is marked
     * dirty and then asks the parent node to redo work. The first runs only if cached or current
     * parent data exists. The second returns early when neither the cached lookahead data nor the
     * wrapped coordinator's data exists.
     */
    public final void requestRemeasureIfNeeded() {
        MeasurePassState measurePassState = this.lookaheadPassDelegate.owner;
        Object parentData = this.lookaheadPassDelegate.parentData;
        if(parentData != null || measurePassState.getCoordinator().readParentData() != null) {
            if(this.lookaheadPassDelegate.parentDataDirty) {
                // Clearing the dirty flag first means repeated calls do not request again until
                // the flag is set again.
                this.lookaheadPassDelegate.parentDataDirty = false;
                this.lookaheadPassDelegate.parentData = measurePassState.getCoordinator().readParentData();
                LayoutTreeNode parent = this.layoutNode.parent();
                if(parent != null) {
                    LayoutTreeNode.requestRemeasure(parent, false, 7);
                }
            }
        }

        LookaheadDelegate lookaheadDelegate = this.lookaheadDelegate;
        if(lookaheadDelegate != null) {
            MeasurePassState lookaheadPassState = lookaheadDelegate.owner;
            if(lookaheadDelegate.lookaheadParentData == null) {
                LookaheadCoordinate delegate = lookaheadPassState.getCoordinator().lookaheadCoordinate();
                delegate.getClass();
                if(delegate.wrapped.readParentData() == null) {
                    return;
                }
            }

            if(lookaheadDelegate.lookaheadDataDirty) {
                lookaheadDelegate.lookaheadDataDirty = false;
                LookaheadCoordinate delegate2 = lookaheadPassState.getCoordinator().lookaheadCoordinate();
                delegate2.getClass();
                lookaheadDelegate.lookaheadParentData = delegate2.wrapped.readParentData();
                // Nodes that use lookahead ask the parent to remeasure; other nodes ask only for a
                // relayout.
                if(Helpers.usesLookahead(this.layoutNode)) {
                    LayoutTreeNode parent = this.layoutNode.parent();
                    if(parent != null) {
                        LayoutTreeNode.requestRemeasure(parent, false, 7);
                    }
                } else {
                    LayoutTreeNode parent = this.layoutNode.parent();
                    if(parent != null) {
                        LayoutTreeNode.requestRelayout(parent, false, 7);
                    }
                }
            }

        }
    }
}
