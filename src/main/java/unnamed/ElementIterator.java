/*
 * Walks one source with a single index cursor, chosen by kind, and boxes primitive array elements
 * into ByteBox, IntBox, LongBox or ShortBox. For the array wrapper, index starts at the size and
 * counts down, and every other kind counts up from zero. The iterator is read-only, and past the
 * end most kinds report through ErrorReporter rather than throwing NoSuchElementException.
 */
package unnamed;

import java.util.Iterator;

// kind selects the source: 0 list, 1 object array, 2 array wrapper read backwards,
// 3 indexed sequence, 4 byte array, 5 int array, 6 long array, other short array
public class ElementIterator implements Iterator, ElementRangeMarker {

    public final int kind;
    public final Object source;
    public int index;

    /**
     * getClass fails at once with a NullPointerException on a null array.
     */
    public ElementIterator(Object[] arr) {
        this.kind = 1;
        arr.getClass();
        this.source = arr;
    }

    /**
     * The caller must pair kind with a matching source type; a mismatch only fails later, as a
     * ClassCastException in hasNext or next.
     */
    public ElementIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * The cursor starts at the size and counts down, so hasNext only needs index > 0.
     */
    public ElementIterator(ArrayWrapper source) {
        this.kind = 2;
        this.source = source;
        this.index = source.size;
    }

    @Override
    public final boolean hasNext() {

        switch (this.kind) {

            case 0:
                return this.index < ((IndexedCollection) this.source).getSize();
            case 1:
                return this.index < ((Object[]) this.source).length;
            case 2:
                return this.index > 0;
            case 3:
                return this.index < ((IndexedSequence) this.source).size();
            case 4: {
                return this.index < ((byte[]) this.source).length;
            }
            case 5: {
                return this.index < ((int[]) this.source).length;
            }
            case 6: {
                return this.index < ((long[]) this.source).length;
            }
            default: {
                return this.index < ((short[]) this.source).length;
            }

        }
    }

    @Override
    public final Object next() {
        int index;
        switch (this.kind) {
            case 0:
                Object value = null;
                // Past the end, kind 0 calls throwIndexOverflow instead of reading.
                if (this.hasNext()) value = ((IndexedCollection) this.source).get(this.index++);
                else CollectionsPlus.throwIndexOverflow();
                return value;
            case 2:
                ArrayWrapper src = (ArrayWrapper) this.source;
                // position is size minus the old cursor, so elements still come out front to back;
                // with size 3 the positions are 0, 1, 2 as index falls 3, 2, 1.
                int position = src.size - this.index--;
                return src.elements[position];
            case 1:
                try {
                    // The index is bumped before the read; on overflow the catch below restores
                    // it, so repeated calls keep failing at the same place.
                    return (((Object[]) this.source)[this.index++]);
                } catch (ArrayIndexOutOfBoundsException indexErr) {
                    this.index--;
                    ErrorReporter.report(indexErr.getMessage());
                    return null;
                }
            case 3:
                // No bounds check here; reading past the end relies on IndexedSequence.get.
                return ((IndexedSequence) this.source).get(this.index++);

            case 4: {
                index = this.index;
                // The primitive kinds check bounds first and advance only on success; past the end
                // they report the index and return null.
                if (index < ((byte[]) this.source).length) {
                    this.index = index + 1;
                    return new ByteBox((((byte[]) this.source)[index]));
                }
                else ErrorReporter.report(String.valueOf(index));
                return null;
            }
            case 5: {
                index = this.index;
                if (index < ((int[]) this.source).length) {
                    this.index = index + 1;
                    return new IntBox((((int[]) this.source)[index]));
                }
                else ErrorReporter.report(String.valueOf(index));
                return null;
            }

            case 6: {
                index = this.index;
                if (index < ((long[]) this.source).length) {
                    this.index = index + 1;
                    return new LongBox((((long[]) this.source)[index]));
                }
                else ErrorReporter.report(String.valueOf(index));
                return null;
            }
            default:
                index = this.index;
                if (index < ((short[]) this.source).length) {
                    this.index = index + 1;
                    return new ShortBox((((short[]) this.source)[index]));
                }
                else ErrorReporter.report(String.valueOf(index));
                return null;
        }
    }

    @Override
    public final void remove() {

        // Every kind throws, so remove is never supported.
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");


            case 4: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            case 5: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");

            }

            case 6: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");

        }
    }
}
