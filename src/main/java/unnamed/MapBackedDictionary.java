/*
 * Builds a dictionary directly from a Map by handing it to the superclass constructor.
 */
package unnamed;

import java.util.Map;

public final class MapBackedDictionary extends ads_mobile_sdk.yu {
    public MapBackedDictionary(Map map) {
        super(map);
    }
}
