/*
 * Final subclass of au0 that only forwards its cu0 argument to the superclass constructor.
 */
package unnamed;

public final class AdsSdkProxyB extends ads_mobile_sdk.au0 {
    public AdsSdkProxyB(ads_mobile_sdk.cu0 m) {
        super(m);
    }
}
