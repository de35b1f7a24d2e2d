/*
 * Describes a node element that builds and refreshes a CallbackNode carrying an owner and a
 * callback. Equality and hashing use only the owner's identity and the key, so two instances that
 * differ only in callback count as equal, and update then copies the new callback onto the node
 * already in place.
 */
package unnamed;

final class HolderKey extends NodeElement {
    public final Object key;
    public final NodeOwner owner;
    public final NodeCallback type;

    public HolderKey(NodeOwner owner, NodeCallback type, Object key) {
        this.owner = owner;
        this.type = type;
        this.key = key;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o != null) {
                Class aClass = o.getClass();
                if (HolderKey.class == aClass) {
                    HolderKey byteNode = (HolderKey) o;
                    // The callback (type) is not compared. The owner is compared by reference and
                    // the key with equals, so a null key throws here.
                    if (this.owner == byteNode.owner && this.key.equals(byteNode.key)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final ElementNode create() {
        // A new node takes owner and callback. update writes the same two fields, so both paths
        // leave a node in the same condition.
        CallbackNode node = new CallbackNode();
        node.owner = this.owner;
        node.callback = this.type;
        return node;
    }

    @Override
    public final void update(ElementNode element) {
        CallbackNode node = (CallbackNode) element;
        node.owner = this.owner;
        node.callback = this.type;
    }

    public final int hashCode() {
        // The hash is built from the owner's hash, passed through StringBuilders.mixHash, plus the
        // key's hash. It leaves out the callback, to stay consistent with equals.
        int throwable = this.owner.hashCode() * 31;
        throwable = StringBuilders.mixHash(throwable, 31, false);
        return this.key.hashCode() + throwable;
    }
}
