/*
 * Final subclass of au0; its constructor hands the cu0 argument straight to super.
 */
package unnamed;

public final class AdsSdkProxyD extends ads_mobile_sdk.au0 {
    public AdsSdkProxyD(ads_mobile_sdk.cu0 m) {
        super(m);
    }
}
