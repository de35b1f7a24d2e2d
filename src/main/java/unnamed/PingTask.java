/*
 * Timer task that, on timeout, asks its connection to close later with CANCEL and then sends a
 * ping on the session only if none is unanswered. The session monitor guards the ping and pong
 * counters and the deadline.
 */
package unnamed;

import java.net.SocketTimeoutException;

public final class PingTask extends BaseTimerTask {
    public final StreamConnection connection;

    public PingTask(StreamConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onTimeout() {
        this.connection.closeLater(ResetCode.CANCEL);
        SessionConnection session = this.connection.session;
        synchronized (session) {
            long pongs = session.pongCount;
            long pings = session.pingCount;
            // pingCount 3 with pongCount 2 means a ping is still unanswered, so nothing is sent.
            // With pongCount 3, pingCount becomes 4.
            if (pongs < pings) {
                return;
            }

            session.pingCount = pings + 1L;
            // 1,000,000,000 ns gives the pong one second.
            session.pongDeadline = System.nanoTime() + (long) 1000000000;
        }

        String taskName = ObjectsUtil.concat(" ping", session.name);
        TaskLane lane = session.taskLane;
        // Built and scheduled outside the lock with zero delay, so the ping is queued on the
        // session's task lane rather than sent inline.
        PoolCleanupTask task = new PoolCleanupTask(taskName, session, 0);
        lane.schedule(task, 0L);
    }

    public final void checkTimeout() throws SocketTimeoutException {
        // Throws SocketTimeoutException whenever leave() reports true.
        if (this.leave()) {
            throw new SocketTimeoutException("timeout");
        }
    }
}
