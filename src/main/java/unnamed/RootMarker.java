/*
 * Singleton JsonElement. deepCopy returns the shared INSTANCE, every RootMarker equals every
 * other, and the hash is fixed by the class object.
 */
package unnamed;

public final class RootMarker extends JsonElement {
    public static final RootMarker INSTANCE = new RootMarker();

    @Override
    public final JsonElement deepCopy() {
        return INSTANCE;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof RootMarker;
    }

    @Override
    public final int hashCode() {
        return RootMarker.class.hashCode();
    }
}
