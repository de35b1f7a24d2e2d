/*
 * Callback that reads its argument as an int index, calls get on the stored list with it and
 * returns null; all three kind branches do the same.
 */
package unnamed;

import java.util.List;

public final class ListIndexAction implements ActionFunction2 {

    public final int kind;
    public final List list;

    public ListIndexAction(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke(Object index) {
        int kind = this.kind;
        List list = this.list;
        // The element is fetched but not used.
        switch (kind) {
            case 0:
                // get throws IndexOutOfBoundsException when the index is outside 0 to size minus
                // 1, so a bad index still fails here.
                list.get(((Number) index).intValue());
                return null;
            case 1:
                list.get(((Number) index).intValue());
                return null;
            default:
                list.get(((Number) index).intValue());
                return null;
        }
    }
}
