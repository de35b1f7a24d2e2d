/*
 * JSON array node that keeps its children in an ArrayList in insertion order. Both add overloads
 * store RootMarker.INSTANCE in place of a Java null, and the String overload wraps any other value
 * in a JsonPrimitive. The scalar getters work only on an array of exactly one element and delegate
 * to that element, while any other size goes to Logger2.fail. Equality and hashing follow the
 * element list, and deepCopy rebuilds the array from each child's own deepCopy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsonArray
        extends JsonElement
        implements Iterable {
    public final ArrayList elements;

    public JsonArray() {
        this.elements = new ArrayList();
    }

    public JsonArray(int capacity) {
        this.elements = new ArrayList(capacity);
    }

    public final JsonElement deepCopy() {
        ArrayList arrayList = this.elements;
        if (arrayList.isEmpty()) {
            return new JsonArray();
        }
        // Presizes the copy to the source size and appends a deepCopy of each element in order, so
        // the copy's list is independent of this one.
        JsonArray jsonArray = new JsonArray(arrayList.size());
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            jsonArray.add(((JsonElement) iterator.next()).deepCopy());
        }
        return jsonArray;
    }

    public final boolean getAsBoolean() {
        return getAsSingleElement().getAsBoolean();
    }

    public final double getAsDouble() {
        return getAsSingleElement().getAsDouble();
    }

    public final boolean equals(Object o) {
        return o == this || ((o instanceof JsonArray) && ((JsonArray) o).elements.equals(this.elements));
    }

    public final int hashCode() {
        return this.elements.hashCode();
    }

    public final float getAsFloat() {
        return getAsSingleElement().getAsFloat();
    }

    public final Iterator iterator() {
        return this.elements.iterator();
    }

    public final int getAsInt() {
        return getAsSingleElement().getAsInt();
    }

    public final long getAsLong() {
        return getAsSingleElement().getAsLong();
    }

    public final Number getAsNumber() {
        return getAsSingleElement().getAsNumber();
    }

    public final String getAsString() {
        return getAsSingleElement().getAsString();
    }

    public final void add(JsonElement jsonElement) {
        if (jsonElement == null) {
            jsonElement = RootMarker.INSTANCE;
        }
        this.elements.add(jsonElement);
    }

    public final void add(String str) {
        JsonElement jsonPrimitive;
        if (str == null) {
            jsonPrimitive = RootMarker.INSTANCE;
        } else {
            jsonPrimitive = new JsonPrimitive(str);
        }
        this.elements.add(jsonPrimitive);
    }

    public final JsonElement getAsSingleElement() {
        ArrayList arrayList = this.elements;
        int size = arrayList.size();
        if (size == 1) {
            return (JsonElement) arrayList.get(0);
        }
        // For example, an array of three elements fails with "Array must have size 1, but has size
        // 3". The null below is returned only if fail returns normally.
        Logger2.fail(StringBuilders.concat("Array must have size 1, but has size ", size));
        return null;
    }

    public final int size() {
        return this.elements.size();
    }
}
