/*
 * Adds no behaviour of its own; the constructor only hands the parent to the superclass.
 */
package unnamed;

public final class ProxyAdapter extends ads_mobile_sdk.au0 {
    public ProxyAdapter(ads_mobile_sdk.cu0 parent) {
        super(parent);
    }
}
