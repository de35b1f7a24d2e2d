/*
 * Drives a MainThreadDispatcher from two entry points: as a Runnable posted to its handler and as
 * a Choreographer frame callback. Both first drain the dispatcher's queue. The frame path then
 * runs the queued frame callbacks, while the Runnable path cancels the frame request once none are
 * pending. The dispatcher's lock guards frameScheduled and both callback lists.
 */
package unnamed;

import android.view.Choreographer;

import java.util.ArrayList;

public final class FrameCallbackDispatcher implements Choreographer.FrameCallback, Runnable {
    public final MainThreadDispatcher host;

    public FrameCallbackDispatcher(MainThreadDispatcher host) {
        this.host = host;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        ArrayList callbacks;
        MainThreadDispatcher dispatcher = this.host;
        // Drops any posted copy of this Runnable, since this frame drains the queue itself.
        dispatcher.handler.removeCallbacks(this);
        MainThreadDispatcher.drainQueue(dispatcher);
        MainThreadDispatcher current = this.host;
        synchronized (current.lock) {
            // With frameScheduled false, the frame callbacks are left untouched and the method
            // returns after draining.
            if (current.frameScheduled) {
                current.frameScheduled = false;
                // Swap the pending list with the spare one so callbacks run outside the lock.
                ArrayList pending = current.toRunOnFrame;
                current.toRunOnFrame = current.spareToRunOnFrame;
                current.spareToRunOnFrame = pending;
                callbacks = pending;
            } else {
                return;
            }
        }
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            ((Choreographer.FrameCallback) callbacks.get(i)).doFrame(frameTimeNanos);
        }
        // Clearing the swapped-out list readies it to serve as the spare buffer on the next swap.
        callbacks.clear();
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainThreadDispatcher.drainQueue(this.host);
        MainThreadDispatcher dispatcher = this.host;
        synchronized (dispatcher.lock) {
            // The frame request is cancelled only when no frame callbacks wait, so queued
            // callbacks still get their frame.
            if (dispatcher.toRunOnFrame.isEmpty()) {
                dispatcher.choreographer.removeFrameCallback(this);
                dispatcher.frameScheduled = false;
            }
        }
    }
}
