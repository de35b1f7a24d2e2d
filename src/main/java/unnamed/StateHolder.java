/*
 * Mutable holder with one public HeldState field, which stays null until assigned.
 */
package unnamed;

public final class StateHolder {

    public HeldState state;
}
