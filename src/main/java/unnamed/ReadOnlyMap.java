/*
 * Wraps a map by reference and passes equality, hashing and text straight to it, so two wrappers
 * are equal when their maps are. EMPTY shares one unmodifiable empty map.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ReadOnlyMap {
    public static final ReadOnlyMap EMPTY = new ReadOnlyMap(Collections.unmodifiableMap(new HashMap()));
    public final Map map;

    public ReadOnlyMap(Map map) {
        this.map = map;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ReadOnlyMap)) {
            return false;
        }
        return this.map.equals(((ReadOnlyMap) obj).map);
    }

    @Override
    public final int hashCode() {
        return this.map.hashCode();
    }

    @Override
    public final String toString() {
        return this.map.toString();
    }
}
