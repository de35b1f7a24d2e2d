/*
 * Subclass that adds nothing beyond passing its source to the superclass constructor.
 */
package unnamed;

public final class SdkBridge extends ads_mobile_sdk.au0 {
    public SdkBridge(ads_mobile_sdk.cu0 source) {
        super(source);
    }
}
