/*
 * Holds one mutable HeldState reference on top of HolderBase.
 */
package unnamed;

public final class MutableStateHolder extends HolderBase {
    public HeldState stateHolder;
}
