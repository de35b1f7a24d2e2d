/*
 * Read-only ListIterator over a ReadOnlyList that moves a cursor between 0 and the list size read
 * at construction. next and previous move the cursor and fetch the item at its index through
 * getItem, while add and set throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class IndexedListIterator extends IteratorBase implements ListIterator {
    public int cursor;
    public final ReadOnlyList list;
    /**
     * Read once in the constructor, so hasNext does not see later changes to the list's size.
     */
    public final int size;

    public IndexedListIterator(ReadOnlyList listLengthProvider, int index) {
        super(2);
        this.list = listLengthProvider;
        int size = listLengthProvider.size();
        // An index equal to size is allowed and puts the cursor past the last element, so only
        // previous can return an item.
        if (index < 0 || index > size) {
            Check.fail(StringCipher.indexMessage(index, "index", size));
            throw null;
        }
        this.size = size;
        this.cursor = index;
    }

    @Override // java.util.ListIterator
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    public final Object getItem(int index) {
        return this.list.get(index);
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            Check.unreachable();
            return null;
        }
        // Returns the item at the old cursor and then advances, so cursor 2 returns item 2 and
        // leaves the cursor at 3.
        int i = this.cursor;
        this.cursor = i + 1;
        return getItem(i);
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.cursor;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (!hasPrevious()) {
            Check.unreachable();
            return null;
        }
        // Steps back before reading, so calling previous right after next returns the same item
        // again.
        int i = this.cursor - 1;
        this.cursor = i;
        return getItem(i);
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        // Gives -1 when the cursor is at 0.
        return this.cursor - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
