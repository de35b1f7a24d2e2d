/*
 * Creates PathHandle wrappers around new Android Path objects and throws IllegalStateException
 * with a given message.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathFactory {
    public static final PathHandle createPathWrapper() {
        return new PathHandle(new Path());
    }

    public static final void fail(String str) {
        throw new IllegalStateException(str);
    }
}
