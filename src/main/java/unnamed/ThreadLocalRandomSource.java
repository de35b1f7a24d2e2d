/*
 * A random source backed by the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSourceBase {
    @Override
    public double nextDouble2() {
        // Returns a double in the range [0, 1).
        return ThreadLocalRandom.current().nextDouble(1.0d);
    }

    @Override
    public long nextLong2() {
        // The upper bound is exclusive, so values run from 0 up to 10^16 - 1.
        return ThreadLocalRandom.current().nextLong(0L, 10000000000000000L);
    }

    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        // The returned instance belongs to the current thread and should not be handed to other
        // threads.
        current.getClass();
        return current;
    }
}
