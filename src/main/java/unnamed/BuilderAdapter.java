/*
 * Adds nothing to au0 and only passes its message to the superclass constructor.
 */
package unnamed;

public final class BuilderAdapter extends ads_mobile_sdk.au0 {
    public BuilderAdapter(ads_mobile_sdk.cu0 message) {
        super(message);
    }
}
