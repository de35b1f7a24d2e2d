/*
 * Thread factory that names each new thread with a prefix chosen by forTasks, followed by a
 * running count.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final boolean forTasks;
    public final AtomicInteger threadCount = new AtomicInteger(0);

    public NamedThreadFactory(boolean forTasks) {
        this.forTasks = forTasks;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.forTasks ? "WM.task-" : "androidx.work-");
        // The atomic increment happens before the name is built, so the first thread is numbered 1
        // (for example WM.task-1) and concurrent calls never share a number.
        sb.append(this.threadCount.incrementAndGet());
        return new Thread(runnable, sb.toString());
    }
}
