/*
 * Fixed BaseResult holding a tree reference, two board snapshots, a state and an Integer index.
 * The overrides return the state, the index and the tree, the tree typed as ConditionalValue. The
 * two snapshots are reachable only through their public fields.
 */
package unnamed;

public final class ResultNode extends BaseResult {
    public final TreeRef tree;
    public final BoardSnapshot first;
    public final BoardSnapshot second;
    public final State state;
    public final Integer index;

    public ResultNode(TreeRef tree, BoardSnapshot first, BoardSnapshot second, State state, Integer index) {
        this.tree = tree;
        this.first = first;
        this.second = second;
        this.state = state;
        this.index = index;
    }

    @Override
    public final State getState() {
        return this.state;
    }

    @Override
    public final Integer getIndex() {
        return this.index;
    }

    @Override
    public final ConditionalValue getTree() {
        return this.tree;
    }
}
