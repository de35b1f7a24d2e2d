/*
 * Holds four final values fixed at construction; nothing checks them, so depth may be any int and
 * the references may be null.
 */
package unnamed;

/**
 * A scroll-capture candidate: a node together with its depth, its viewport
 * bounds in window and its coordinates.
 */
public final class ScrollCaptureCandidate {

    public final u73 node;

    public final int depth;

    public final ah1 viewportBoundsInWindow;

    public final nd2 coordinates;

    public ScrollCaptureCandidate(
            u73 node,
            int depth,
            ah1 viewportBoundsInWindow,
            nd2 coordinates) {
        this.node                   = node;
        this.depth                  = depth;
        this.viewportBoundsInWindow = viewportBoundsInWindow;
        this.coordinates            = coordinates;
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order; string concatenation turns a null field into the
        // text null.
        return "ScrollCaptureCandidate("
            + "node=" + node + ", "
            + "depth=" + depth + ", "
            + "viewportBoundsInWindow=" + viewportBoundsInWindow + ", "
            + "coordinates=" + coordinates
            + ")";
    }
}
