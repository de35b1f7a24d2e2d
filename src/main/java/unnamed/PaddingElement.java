/*
 * Describes four padding sides for a modifier chain: create builds a PaddingNode from them, and
 * update copies them onto an existing node. Both set rtlAware to true. equals and hashCode look
 * only at the four sides, so elements with equal sides count as the same. The constructor stores
 * the sides first and then rejects any negative one.
 */
package unnamed;

final class PaddingElement extends ModifierNodeElement {

    public final float left;

    public final float top;

    public final float right;

    public final float bottom;

    public PaddingElement(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;

        // NaN（未指定）は許容し、負の値のみ拒否する
        if (((left >= 0f || Float.isNaN(left) ? 1 : 0)
                & (top >= 0f || Float.isNaN(top) ? 1 : 0)
                & (right >= 0f || Float.isNaN(right) ? 1 : 0)
                & (bottom >= 0f || Float.isNaN(bottom) ? 1 : 0)) == 0) {
            Assertions.fail("Padding must be non-negative");
        }
    }

    @Override
    public boolean equals(Object other) {
        PaddingElement element;
        if (other instanceof PaddingElement) {
            element = (PaddingElement) other;
        } else {
            element = null;
        }
        if (element == null) {
            return false;
        }
        // Sides are compared left, top, right, bottom, and the check stops at the first one that
        // differs.
        if (Dp.equalsImpl(this.left, element.left)
                && Dp.equalsImpl(this.top, element.top)
                && Dp.equalsImpl(this.right, element.right)) {
            return Dp.equalsImpl(this.bottom, element.bottom);
        }
        return false;
    }

    @Override
    public ModifierNode create() {
        // A fresh node gets the same four sides and rtlAware flag that update writes, so a created
        // node and an updated node end up alike.
        PaddingNode paddingNode = new PaddingNode();
        paddingNode.left = this.left;
        paddingNode.top = this.top;
        paddingNode.right = this.right;
        paddingNode.bottom = this.bottom;
        paddingNode.rtlAware = true;
        return paddingNode;
    }

    @Override
    public void update(ModifierNode node) {
        PaddingNode paddingNode = (PaddingNode) node;
        paddingNode.left = this.left;
        paddingNode.top = this.top;
        paddingNode.right = this.right;
        paddingNode.bottom = this.bottom;
        paddingNode.rtlAware = true;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode(true) is the fixed value 1231, added to every hash; the sides are
        // folded left to right with multiplier 31.
        return Boolean.hashCode(true) +
                StringBuilders.combineHash(this.bottom,
                        StringBuilders.combineHash(this.right,
                                StringBuilders.combineHash(this.top,
                                        Float.hashCode(this.left) * 31, 31), 31), 31);
    }
}
