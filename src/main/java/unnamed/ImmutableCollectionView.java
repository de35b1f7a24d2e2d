/*
 * Read-only set with two modes chosen by the constructor: kind 0 views the key-value entries of a
 * FrozenMultimap, and kind 1 holds exactly one element. Each override switches on kind and falls
 * back to the FrozenSet behaviour where a mode needs nothing special.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public final class ImmutableCollectionView extends FrozenSet {
    public final int kind;
    public final transient Object value;

    public ImmutableCollectionView(Object obj) {
        this.kind = 1;
        // Rejects a null element by throwing before it is stored.
        obj.getClass();
        this.value = obj;
    }

    @Override
    public FrozenList a() {
        switch (this.kind) {
            case 1:
                FrozenListCursor frozenListCursor = FrozenList.EMPTY_CURSOR;
                // Builds a one-element list after checking that the element is non-null.
                Object[] objArr = {this.value};
                SharedUtils.requireNonNullElements(1, objArr);
                return FrozenList.ofArray(1, objArr);
            default:
                return super.a();
        }
    }

    @Override
    public int b(Object[] objArr) {
        switch (this.kind) {
            case 1:
                // Writes the single element at index 0 and reports one element written, so objArr
                // needs a length of at least 1.
                objArr[0] = this.value;
                return 1;
            default:
                return super.b(objArr);
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // An entry is present when its key maps to a collection that contains its value;
                // objects that are not entries, and missing keys, give false.
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    BaseMultimap baseMultimap = (FrozenMultimap) this.value;
                    Object key = entry.getKey();
                    Object entryValue = entry.getValue();
                    Collection collection = (Collection) baseMultimap.asMapView().get(key);
                    if (collection != null && collection.contains(entryValue)) {
                        return true;
                    }
                }
                return false;
            default:
                return this.value.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        switch (this.kind) {
            case 1:
                // Matches the Set rule that the hash is the sum of element hashes, since there is
                // only one element.
                return this.value.hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean k() {
        switch (this.kind) {
            case 0:
            default:
                return false;
        }
    }

    @Override
    public final ReadOnlyIterator l_2() {
        switch (this.kind) {
            case 0:
                FrozenMultimap frozenMultimap = (FrozenMultimap) this.value;
                frozenMultimap.getClass();
                return new EntryIterator(frozenMultimap);
            default:
                return new SingleIterator(this.value);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                // Counts every key-value pair across the multimap, not only distinct keys.
                return ((FrozenMultimap) this.value).totalSize;
            default:
                return 1;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Example: element 5 prints as [5].
                return "[" + this.value.toString() + "]";
            default:
                return super.toString();
        }
    }

    public ImmutableCollectionView(FrozenMultimap frozenMultimap) {
        this.kind = 0;
        this.value = frozenMultimap;
    }
}
