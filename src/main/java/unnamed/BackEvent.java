/*
 * Immutable value object holding an int edge, three float readings and a long frame time. Equality
 * and hashing cover all five fields, and toString labels the output NavigationEvent.
 */
package unnamed;

public final class BackEvent {
    public final int swipeEdge;
    public final float progress;
    public final float touchX;
    public final float touchY;
    public final long frameTimeMillis;

    public BackEvent(int swipeEdge, float progress, float touchX, float touchY, long frameTimeMillis) {
        this.swipeEdge = swipeEdge;
        this.progress = progress;
        this.touchX = touchX;
        this.touchY = touchY;
        this.frameTimeMillis = frameTimeMillis;
    }

    @Override
    public String toString() {
        return "NavigationEvent(touchX=" + this.touchX + ", touchY=" + this.touchY + ", progress=" + this.progress + ", swipeEdge=" + this.swipeEdge + ", frameTimeMillis=" + this.frameTimeMillis + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Compares exact classes rather than using instanceof; since the class is final, this
        // rejects only null and unrelated types.
        if (other == null || BackEvent.class != other.getClass()) {
            return false;
        }
        BackEvent that = (BackEvent) other;
        // Floats are compared with Float.compare, so 0.0f and -0.0f count as different here.
        if (Float.compare(this.touchX, that.touchX) != 0 || Float.compare(this.touchY, that.touchY) != 0 || Float.compare(this.progress, that.progress) != 0) {
            return false;
        }
        if (this.swipeEdge != that.swipeEdge) {
            return false;
        }
        return this.frameTimeMillis == that.frameTimeMillis;
    }

    @Override
    public int hashCode() {
        // Float.hashCode, like Float.compare in equals, gives 0.0f and -0.0f different values, so
        // the hash splits them the same way. The remaining fields go through the helper calls
        // together with the value 31.
        int result = Float.hashCode(this.touchX);
        return Long.hashCode(this.frameTimeMillis) + IntHashes.e(this.swipeEdge, StringBuilders.h(this.progress, StringBuilders.h(this.touchY, result * 31, 31), 31), 31);
    }
}
