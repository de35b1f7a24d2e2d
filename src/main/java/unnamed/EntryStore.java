/*
 * Edits a string-keyed map reached through the inherited store b. removeEntry and putEntry call
 * b() before fetching the map and changing it. getEntries returns a read-only view of the same
 * entries. A null key throws NullPointerException before anything is touched.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

public final class EntryStore extends ads_mobile_sdk.au0 {

    public EntryStore(ads_mobile_sdk.cu0 parent) {
        super(parent);
    }

    public final void removeEntry(String key) {
        Objects.requireNonNull(key);

        b();
        ads_mobile_sdk.g1 store = (ads_mobile_sdk.g1) b;
        Map entries = store.s();
        entries.remove(key);
    }

    public final void putEntry(String key, ads_mobile_sdk.vr0 value) {
        Objects.requireNonNull(key);

        b();
        ads_mobile_sdk.g1 store = (ads_mobile_sdk.g1) b;
        Map entries = store.s();
        // Putting an existing key replaces its earlier value.
        entries.put(key, value);
    }

    public final Map getEntries() {
        Map entries = ads_mobile_sdk.g1.c((ads_mobile_sdk.g1) b);

        return Collections.unmodifiableMap((Map) Collections.unmodifiableMap(entries));
    }
}
