/*
 * Interface that exposes a layout direction key and whether that direction is right-to-left.
 */
package unnamed;

public interface LayoutDirectionOwner extends hh0 {
    ContextKey getLayoutDirection();

    boolean isRtl();
}
