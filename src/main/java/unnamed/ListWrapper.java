/*
 * Holds a raw list; validate casts each element to ListItem, so a foreign or null element throws,
 * and otherwise it returns false.
 */
package unnamed;

import java.util.List;

public final class ListWrapper {
    public final List items;

    public ListWrapper(List list) {
        this.items = list;
    }

    public final boolean validate() {
        List list = this.items;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((ListItem) list.get(i)).getClass();
        }
        return false;
    }
}
