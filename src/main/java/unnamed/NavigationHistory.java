/*
 * Immutable pair of a history list and the index of the current entry. The constructor allows only
 * an empty list with index -1, or a non-empty list with an index inside it. Value equality covers
 * both fields.
 */
package unnamed;

import java.util.List;

public final class NavigationHistory {
    public final int currentIndex;
    public final List mergedHistory;

    public NavigationHistory() {
        this(Empties.list, -1);
    }

    public NavigationHistory(List mergedHistory, int currentIndex) {

        this.mergedHistory = mergedHistory;
        this.currentIndex = currentIndex;
        // With 3 entries, indices 0 to 2 pass and 3 fails. An empty list with index 0 fails, and a
        // non-empty list with -1 fails. Failing states reach ErrorMessages.fail with the index and
        // the range 0 to size - 1.
        if (!mergedHistory.isEmpty() || currentIndex != -1) {
            if (!mergedHistory.isEmpty()) {
                int size = mergedHistory.size();
                if (currentIndex >= 0 && currentIndex < size) {
                    return;
                }
            }

            ErrorMessages.fail(TextUtil.join(currentIndex, "Invalid 'NavigationEventHistory' state:  'currentIndex' must be within the bounds of 'mergedHistory' (or -1 if empty). Received: currentIndex = '", "', bounds = '"), new IndexRange(0, mergedHistory.size() - 1, 1), "'.");
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || NavigationHistory.class != obj.getClass()) return false;
        NavigationHistory other = (NavigationHistory) obj;
        return currentIndex == other.currentIndex && ObjectsUtil.isEqual(mergedHistory, other.mergedHistory);
    }

    @Override
    public final int hashCode() {
        // Combines the index and the list hash with factor 31, matching equals, which compares the
        // same two fields.
        int result = currentIndex;
        result = 31 * result + mergedHistory.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "NavigationEventHistory(currentIndex=" + currentIndex + ", mergedHistory=" + mergedHistory + ')';
    }
}
