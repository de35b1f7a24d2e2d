/*
 * Final au0 subclass whose only code passes the given cu0 to the superclass constructor.
 */
package unnamed;

public final class AdsSdkProxyC extends ads_mobile_sdk.au0 {
    public AdsSdkProxyC(ads_mobile_sdk.cu0 m) {
        super(m);
    }
}
