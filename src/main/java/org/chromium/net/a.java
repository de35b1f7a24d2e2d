/*
 * Orders Cronet provider entries so a sorted list puts preferred providers first. Negating the
 * result of CronetEngine.Builder.compareVersions reverses the order that method gives.
 */
package org.chromium.net;

import java.util.Comparator;

import unnamed.ProviderEntry;

// The fallback provider sorts last; the others by descending version.
public final class a implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ProviderEntry entry = (ProviderEntry) obj;
        ProviderEntry entry2 = (ProviderEntry) obj2;

        String string2 = "Fallback-Cronet-Provider";

        // The first entry's name is tested before the second's, so a fallback entry as obj returns
        // 1 no matter what obj2 is.
        if (string2.equals(entry.provider.getName())) {
            return 1;
        }
        else if (string2.equals(entry2.provider.getName())) {
            return -1;
        }
        else {
            int compare = CronetEngine.Builder.compareVersions(entry.provider.getVersion(), entry2.provider.getVersion());
            return -compare;
        }
    }
}
