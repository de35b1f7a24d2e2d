/*
 * Passes a results map unchanged to the superclass constructor.
 */
package unnamed;

import java.util.Map;

public final class MapWrapper extends ads_mobile_sdk.yu {
    public MapWrapper(Map results) {
        super(results);
    }
}
