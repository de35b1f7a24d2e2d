/*
 * Presents two lists as one Iterable without copying them: each iterator() call hands a new
 * ConcatIterator fresh iterators over the first and second list.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class ConcatIterable implements Iterable {

    public final List firstList;
    public final List secondList;

    public ConcatIterable(List first, List second) {
        this.firstList = first;
        this.secondList = second;
    }

    @Override
    public final Iterator iterator() {
        return new ConcatIterator(this.firstList.iterator(), this.secondList.iterator());
    }
}
