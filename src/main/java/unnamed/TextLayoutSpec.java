/*
 * Immutable layout node carrying a name, a transform (rotation, pivot, scale and translation),
 * clip data and a list of children. Equality and hashing cover all ten fields. Iteration hands
 * each caller a new LayoutSpecIterator built over this node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TextLayoutSpec extends LayoutSpecNode implements Iterable, ElementRangeMarker {
    public final String name;
    public final float rotation;
    public final float pivotX;
    public final float pivotY;
    public final float scaleX;
    public final float scaleY;
    public final float translationX;
    public final float translationY;
    public final List clipData;
    public final List children;


    public TextLayoutSpec(String name, float rotation, float pivotX, float pivotY, float scaleX, float scaleY, float translationX, float translationY, List clipData, ArrayList children) {
        this.name = name;
        this.rotation = rotation;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
        this.clipData = clipData;
        this.children = children;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (obj instanceof TextLayoutSpec) {
                TextLayoutSpec textLayoutSpec = (TextLayoutSpec) obj;
                // Floats are compared with ==, so a NaN field never matches, even against itself,
                // and 0.0 matches −0.0. Name, clip data and children are compared with areEqual.
                return ObjectsUtil.areEqual(this.name, textLayoutSpec.name) && this.rotation == textLayoutSpec.rotation && this.pivotX == textLayoutSpec.pivotX && this.pivotY == textLayoutSpec.pivotY && this.scaleX == textLayoutSpec.scaleX && this.scaleY == textLayoutSpec.scaleY && this.translationX == textLayoutSpec.translationX && this.translationY == textLayoutSpec.translationY && ObjectsUtil.areEqual(this.clipData, textLayoutSpec.clipData) && ObjectsUtil.areEqual(this.children, textLayoutSpec.children);
            }
        }
        return false;
    }


    @Override
    public final int hashCode() {
        // Seeds with the name's hash times 31, folds the seven floats in order from rotation to
        // translationY through hashFloat, then folds clipData. The children's hash is added last.
        // The name is dereferenced here, so hashing needs a non-null name.
        int h = StringBuilders.hashFloat(this.translationY, StringBuilders.hashFloat(this.translationX, StringBuilders.hashFloat(this.scaleY, StringBuilders.hashFloat(this.scaleX, StringBuilders.hashFloat(this.pivotY, StringBuilders.hashFloat(this.pivotX, StringBuilders.hashFloat(this.rotation, this.name.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31);
        int h2 = DataClassSupport.hashList(this.clipData, h, 31);
        return this.children.hashCode() + h2;
    }

    @Override
    public final Iterator iterator() {
        // Every call creates a fresh iterator, so separate loops over one node do not share a
        // position.
        return new LayoutSpecIterator(this);
    }
}
