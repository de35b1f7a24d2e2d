/*
 * Pairs a MoveNode with a tree index; equality, hashing and the Next(...) text all use both
 * fields, so two instances match only when their nodes are equal and their indices agree.
 */
package unnamed;

public final class NextNode implements NodeWrapper {
    public final MoveNode node;
    public final int treeIndex;

    public NextNode(MoveNode moveNode, int treeIndex) {
        this.node = moveNode;
        this.treeIndex = treeIndex;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NextNode) {
                NextNode next = (NextNode) obj;
                return this.node.equals(next.node) && this.treeIndex == next.treeIndex;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Node hash times 31 plus the index; for example, a node hash of 2 with index 5 gives 67.
        return Integer.hashCode(this.treeIndex) + (this.node.hashCode() * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Next(node=" + this.node + ", treeIndex=" + this.treeIndex + ")";
    }
}
