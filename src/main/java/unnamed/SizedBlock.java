/*
 * Abstract base for blocks whose width and height are fixed at construction. Subclasses draw
 * themselves onto a BlockCanvas in render.
 */
package unnamed;

public abstract class SizedBlock {

    public final int width;
    public final int height;

    public SizedBlock(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void render(BlockCanvas canvas);
}
