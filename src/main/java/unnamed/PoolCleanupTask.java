/*
 * Runs one of three scheduled jobs, picked by mode. Mode 0 sends a ping frame over a multiplexed
 * connection. Mode 1 scans a socket connection pool and evicts the connection that has been idle
 * longest. Any other mode runs an action. The returned long is the nanosecond delay before the
 * next run. Mode 1 returns 0 to rescan at once after an eviction or a lost race, and -1 comes from
 * modes 0 and 2 and from mode 1 when it finds no connections.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class PoolCleanupTask extends ScheduledTask {
    public final int mode;
    public final Object target;

    /**
     * This constructor always selects the pool-cleanup mode.
     */
    public PoolCleanupTask(SocketConnectionPool connectionPool, String name) {
        super(name, true);
        this.mode = 1;
        this.target = connectionPool;
    }

    @Override
    public final long runTask() {
        switch (mode) {
            case 0: {
                MultiplexedConnection http2Connection = (MultiplexedConnection) target;
                http2Connection.getClass();
                try {
                    http2Connection.writer.ping(2, 0, false);
                } catch (IOException e) {
                    // A failed ping write marks the whole connection as failed instead of
                    // propagating the exception.
                    http2Connection.failConnection(e);
                }
                return -1L;
            }
            case 1: {
                SocketConnectionPool connectionPool = (SocketConnectionPool) target;
                long now = System.nanoTime();
                int idleCount = 0;
                PooledConnection longestIdle = null;
                long maxIdleDuration = Long.MIN_VALUE;
                int inUseCount = 0;
                Iterator<PooledConnection> it = ((ConcurrentLinkedQueue) connectionPool.connections).iterator();
                while (it.hasNext()) {
                    PooledConnection connection = it.next();
                    connection.getClass();
                    // Each connection is checked under its own lock, so its allocation count and
                    // idle time are read together.
                    synchronized (connection) {
                        if (connectionPool.countAllocations(connection, now) > 0) {
                            inUseCount++;
                        } else {
                            idleCount++;
                            long idleDuration = now - connection.idleAtNanos;
                            if (idleDuration > maxIdleDuration) {
                                longestIdle = connection;
                                maxIdleDuration = idleDuration;
                            }
                        }
                    }
                }
                // Both conditions imply at least one idle connection was seen, so longestIdle is
                // non-null here.
                if (maxIdleDuration >= connectionPool.keepAliveDurationNs || idleCount > connectionPool.maxIdleConnections) {
                    longestIdle.getClass();
                    synchronized (longestIdle) {
                        // Re-checks under the lock. If the connection gained calls, or its
                        // idleAtNanos changed since the scan, the sum no longer equals now, and
                        // the task returns 0 to rescan instead of evicting a connection that is
                        // back in use.
                        if (!longestIdle.calls.isEmpty()) {
                            return 0L;
                        }
                        if (longestIdle.idleAtNanos + maxIdleDuration != now) {
                            return 0L;
                        }
                        // The connection is marked to refuse new exchanges and removed from the
                        // pool while still locked, so no caller can pick it up after the check.
                        longestIdle.noNewExchanges = true;
                        ((ConcurrentLinkedQueue) connectionPool.connections).remove(longestIdle);
                    }
                    Socket socket = longestIdle.socket;
                    socket.getClass();
                    // The socket is closed outside the lock, and errors on close are swallowed.
                    HexParser.closeQuietly(socket);
                    if (((ConcurrentLinkedQueue) connectionPool.connections).isEmpty()) {
                        ((CleanupQueue) connectionPool.cleanupQueue).cancelAll();
                    }
                    return 0L;
                }
                if (idleCount > 0) {
                    // Waits until the longest idle connection reaches the keep-alive limit. For
                    // example, a keep-alive of 300 s with 120 s idle gives 180 s.
                    return connectionPool.keepAliveDurationNs - maxIdleDuration;
                }
                if (inUseCount > 0) {
                    // Every connection is in use, so the next check comes one full keep-alive
                    // period later.
                    return connectionPool.keepAliveDurationNs;
                }
                return -1L;
            }
            default: {
                ((ActionFunction)target).invoke();
                return -1L;
            }
        }
    }

    public PoolCleanupTask(String name, Object target, int mode) {
        super(name, true);
        this.mode = mode;
        this.target = target;
    }
}
