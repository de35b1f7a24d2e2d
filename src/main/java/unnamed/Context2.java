/*
 * Immutable snapshot of a shogi game state: board position, play mode, engine and hint activity,
 * game-tree navigation, record metadata, clocks and the last error. The constructor sets every
 * field once. equals compares all of them, hashCode folds them into one 31-based chain, and
 * toString renders them under the label GameState.
 */
package unnamed;

import java.util.ArrayList;

public final class Context2 {

    public final ShogiBoard position;
    public final PlayMode mode;

    /**
     * isBusy through matchWhiteIsEngine describe engine activity and which sides the engine plays.
     * engineState may be null, and both equals and hashCode allow that.
     */
    public final boolean isBusy;
    public final EngineState engineState;
    public final boolean matchBlackIsEngine;
    public final boolean matchWhiteIsEngine;

    /**
     * Index into the game-tree list. equals and hashCode dereference treeSummaries and kifuMeta,
     * so neither may be null.
     */
    public final int activeTreeIndex;
    public final ArrayList treeSummaries;
    public final KifuMeta kifuMeta;
    public final boolean hasUnsavedChanges;

    /**
     * May be null. equals compares it through ObjectsUtil.equal, and hashCode uses 0 when it is
     * null.
     */
    public final String lastError;

    /**
     * currentNode must be non-null for equals and hashCode to work. currentBranchIndex may be null
     * and is compared through ObjectsUtil.equal.
     */
    public final MoveNode currentNode;
    public final int branchCount;
    public final Integer currentBranchIndex;
    public final boolean canStepForward;

    public final boolean canStepBackward;
    /**
     * Must be non-null, because equals calls equals on it.
     */
    public final ArrayList nextMoves;
    public final boolean isHinting;

    public final boolean isEngineThinking;
    public final boolean isMateSearching;
    /**
     * analysisSource is never null, because the constructor rejects a null value. mateEngineState
     * may be null.
     */
    public final AnalysisSource analysisSource;
    public final EngineState mateEngineState;
    public final int blackTotalTimeSec;

    public final int whiteTotalTimeSec;

    public Context2(ShogiBoard position, PlayMode mode, boolean isBusy, EngineState engineState, boolean matchBlackIsEngine,
                    boolean matchWhiteIsEngine, int activeTreeIndex, ArrayList treeSummaries, KifuMeta kifuMeta,
                    boolean hasUnsavedChanges, String lastError, MoveNode currentNode, int branchCount,
                    Integer currentBranchIndex, boolean canStepForward, boolean canStepBackward,
                    ArrayList nextMoves, boolean isHinting, boolean isEngineThinking, boolean isMateSearching,
                    AnalysisSource analysisSource, EngineState mateEngineState, int blackTotalTimeSec, int whiteTotalTimeSec) {
        // mode and analysisSource are checked because hashCode calls hashCode on both; throw null
        // raises NullPointerException. The other reference fields are not checked here.
        if (mode == null) {
            throw null;
        }
        if (analysisSource == null) {
            throw null;
        }
        this.position = position;
        this.mode = mode;
        this.isBusy = isBusy;
        this.engineState = engineState;
        this.matchBlackIsEngine = matchBlackIsEngine;
        this.matchWhiteIsEngine = matchWhiteIsEngine;
        this.activeTreeIndex = activeTreeIndex;
        this.treeSummaries = treeSummaries;
        this.kifuMeta = kifuMeta;
        this.hasUnsavedChanges = hasUnsavedChanges;
        this.lastError = lastError;
        this.currentNode = currentNode;
        this.branchCount = branchCount;
        this.currentBranchIndex = currentBranchIndex;
        this.canStepForward = canStepForward;
        this.canStepBackward = canStepBackward;
        this.nextMoves = nextMoves;
        this.isHinting = isHinting;
        this.isEngineThinking = isEngineThinking;
        this.isMateSearching = isMateSearching;
        this.analysisSource = analysisSource;
        this.mateEngineState = mateEngineState;
        this.blackTotalTimeSec = blackTotalTimeSec;
        this.whiteTotalTimeSec = whiteTotalTimeSec;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true at once. Otherwise every field must match: mode,
        // engineState, analysisSource and mateEngineState by ==, and the other reference fields by
        // equals or ObjectsUtil.equal.
        if (this != obj) {
            if (obj instanceof Context2) {
                Context2 other = (Context2) obj;
                return this.position.equals(other.position) && this.mode == other.mode && this.isBusy == other.isBusy && this.engineState == other.engineState && this.matchBlackIsEngine == other.matchBlackIsEngine && this.matchWhiteIsEngine == other.matchWhiteIsEngine && this.activeTreeIndex == other.activeTreeIndex && this.treeSummaries.equals(other.treeSummaries) && this.kifuMeta.equals(other.kifuMeta) && this.hasUnsavedChanges == other.hasUnsavedChanges && ObjectsUtil.equal(this.lastError, other.lastError) && this.currentNode.equals(other.currentNode) && this.branchCount == other.branchCount && ObjectsUtil.equal(this.currentBranchIndex, other.currentBranchIndex) && this.canStepForward == other.canStepForward && this.canStepBackward == other.canStepBackward && this.nextMoves.equals(other.nextMoves) && this.isHinting == other.isHinting && this.isEngineThinking == other.isEngineThinking && this.isMateSearching == other.isMateSearching && this.analysisSource == other.analysisSource && this.mateEngineState == other.mateEngineState && this.blackTotalTimeSec == other.blackTotalTimeSec && this.whiteTotalTimeSec == other.whiteTotalTimeSec;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the long hash field of position, not from position.hashCode(). For hashCode
        // to agree with equals, equal positions must therefore carry equal hash values.
        int result = Long.hashCode(this.position.hash) * 31;
        int hash = (result + this.mode.hashCode()) * 31;
        hash = StringBuilders.hashBoolean(hash, 31, this.isBusy);
        // A null engineState contributes 0, as do the other nullable fields.
        hash = (hash + (this.engineState == null ? 0 : this.engineState.hashCode())) * 31;
        hash = StringBuilders.hashBoolean(hash, 31, this.matchBlackIsEngine);
        hash = StringBuilders.hashBoolean(hash, 31, this.matchWhiteIsEngine);
        // ObjectUtils.combine takes the int first and the running hash second, the reverse of the
        // order used by the boolean helper.
        hash = ObjectUtils.combine(this.activeTreeIndex, hash, 31);
        hash = StringBuilders.hashList(this.treeSummaries, hash, 31);
        hash = (hash + this.kifuMeta.hashCode()) * 31;
        hash = StringBuilders.hashBoolean(hash, 31, this.hasUnsavedChanges);
        hash = (hash + (this.lastError == null ? 0 : this.lastError.hashCode())) * 31;
        hash = (hash + this.currentNode.hashCode()) * 31;
        hash = ObjectUtils.combine(this.branchCount, hash, 31);
        hash = (hash + (this.currentBranchIndex == null ? 0 : this.currentBranchIndex.hashCode())) * 31;
        hash = StringBuilders.hashBoolean(hash, 31, this.canStepForward);
        // 961 is 31 squared and 29791 is 31 cubed, so these two steps use larger multipliers than
        // the 31 used elsewhere. Changing any multiplier changes every resulting hash.
        hash = StringBuilders.hashBoolean(hash, 961, this.canStepBackward);
        hash = StringBuilders.hashList(this.nextMoves, hash, 29791);
        hash = StringBuilders.hashBoolean(hash, 31, this.isHinting);
        hash = StringBuilders.hashBoolean(hash, 31, this.isEngineThinking);
        hash = StringBuilders.hashBoolean(hash, 31, this.isMateSearching);
        hash = (hash + this.analysisSource.hashCode()) * 31;
        hash = (hash + (this.mateEngineState == null ? 0 : this.mateEngineState.hashCode())) * 31;
        hash = ObjectUtils.combine(this.blackTotalTimeSec, hash, 31);
        // The last field is added without a further multiply, which closes the chain.
        hash += Integer.hashCode(this.whiteTotalTimeSec);
        return hash;
    }

    @Override
    public final String toString() {
        // The text is labelled GameState, not with the class name.
        StringBuilder builder = new StringBuilder().append("GameState(position=").append(this.position).append(", mode=").append(this.mode).append(", isBusy=").append(this.isBusy).append(", engineState=").append(this.engineState).append(", matchBlackIsEngine=");
        ObjectUtils.appendFlags(builder, this.matchBlackIsEngine, ", matchWhiteIsEngine=", this.matchWhiteIsEngine, ", activeTreeIndex=");
        builder.append(this.activeTreeIndex).append(", treeSummaries=").append(this.treeSummaries).append(", kifuMeta=").append(this.kifuMeta).append(", hasUnsavedChanges=").append(this.hasUnsavedChanges).append(", lastError=").append(this.lastError).append(", currentNode=").append(this.currentNode).append(", branchCount=").append(this.branchCount).append(", currentBranchIndex=").append(this.currentBranchIndex).append(", canStepForward=");
        // selection, moveAnimation and pendingPromotion are written as the literal text null; this
        // class has no fields by those names.
        ObjectUtils.appendFlags(builder, this.canStepForward, ", canStepBackward=", this.canStepBackward, ", selection=null, nextMoves=");
        builder.append(this.nextMoves).append(", moveAnimation=null, pendingPromotion=null, isHinting=").append(this.isHinting).append(", isEngineThinking=");
        ObjectUtils.appendFlags(builder, this.isEngineThinking, ", isMateSearching=", this.isMateSearching, ", analysisSource=");
        builder.append(this.analysisSource).append(", mateEngineState=").append(this.mateEngineState).append(", blackTotalTimeSec=").append(this.blackTotalTimeSec).append(", whiteTotalTimeSec=").append(this.whiteTotalTimeSec).append(")");
        return builder.toString();
    }
}
