/*
 * Three cookie security modes, Inherit, SecureOn and SecureOff, whose ordinals follow that order.
 */
package unnamed;

public enum SecureCookieMode {
    Inherit,
    SecureOn,
    SecureOff;

}
