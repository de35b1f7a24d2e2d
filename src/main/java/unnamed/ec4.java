/*
 * Subclass adding no behavior; its constructor passes all twelve arguments, unchanged and in
 * order, to the ads_mobile_sdk.io superclass.
 */
package unnamed;

import java.util.Optional;

public final class ec4 extends ads_mobile_sdk.io {

    public ec4(String s, ads_mobile_sdk.z1 z, ads_mobile_sdk.hv hv, ads_mobile_sdk.mi3 mi, Optional optional, ads_mobile_sdk.y2 y, ads_mobile_sdk.ih0 ih, nd4 nd, ads_mobile_sdk.hf2 hf, ads_mobile_sdk.z03 z1, ads_mobile_sdk.eg2 eg, pp pp) {
        super(s, z, hv, mi, optional, y, ih, nd, hf, z1, eg, pp);
    }
}
