/*
 * Sublist view onto another gd1 that exposes d elements starting at offset c, sharing the backing
 * array from c() and shifting every index by c.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ed1 extends gd1 {

    public final gd1 e;
    public final transient int c;
    public final transient int d;

    public ed1(gd1 gd, int c, int d) {
        this.e = gd;
        this.c = c;
        this.d = d;
    }

    @Override
    public final int i() {
        // With backing j() 0, c 2 and d 3, j() is 2 and i() is 5, bounding this view's slice of
        // the shared array.
        return this.e.j() + this.c + this.d;
    }

    @Override
    public final int j() {
        return this.e.j() + this.c;
    }

    @Override
    public final Object[] c() {
        return this.e.c();
    }

    @Override
    public final Object get(int i) {
        po4.t(i, this.d);
        return this.e.get(i + this.c);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final gd1 subList(int i, int i2) {
        // The range is checked against d, then the backing list is sliced directly, so views do
        // not stack.
        po4.v(i, i2, this.d);
        int offset = this.c;
        return this.e.subList(i + offset, i2 + offset);
    }

    @Override
    public final int size() {
        return this.d;
    }

    @Override
    public final boolean k() {
        return true;
    }
}
