/*
 * Value object for a move-to path segment with x and y coordinates, built on PathSegment.
 * Equality, hashing and the text form all depend on the two floats alone.
 */
package unnamed;

public final class PathMoveTo extends PathSegment {
    public final float pathX;
    public final float pathY;

    public PathMoveTo(float pathX, float pathY) {
        super(3);
        this.pathX = pathX;
        this.pathY = pathY;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PathMoveTo)) return false;
        PathMoveTo otherMoveTo = (PathMoveTo) other;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. This
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(this.pathX, otherMoveTo.pathX) != 0) return false;
        return Float.compare(this.pathY, otherMoveTo.pathY) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as 31 * hash(x) + hash(y), so swapping x and y usually gives a
        // different hash.
        int xHash = Float.hashCode(this.pathX) * 31;
        return Float.hashCode(this.pathY) + xHash;
    }

    @Override
    public final String toString() {
        return StringHelpers.appendAndClose(new StringBuilder("MoveTo(x=").append(this.pathX).append(", y="), this.pathY, ')');
    }
}
