package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Waits on a latch for the given number of milliseconds and calls the owner's
// timeout callback if the latch is not counted down in time (or the wait is
// interrupted) and the owner has not been garbage-collected.
public final class TimeoutWatchdog extends Thread {
	public final CountDownLatch latch;
	public final WeakReference ownerRef;
	public final long timeoutMillis;
	public boolean timedOut;

	/**
	 * Starts the thread immediately, so the timeout is measured from construction, not from any
	 * later use of the latch.
	 */
	public TimeoutWatchdog(TimeoutOwner owner, long timeoutInMillis) {
		ownerRef = new WeakReference(owner);
		timeoutMillis = timeoutInMillis;
		latch = new CountDownLatch(1);
		timedOut = false;
		start();
	}

	public final void run() {
		WeakReference owner_ref = ownerRef;

		try {
			// await returns false only when the latch was not counted down within timeoutMillis; a
			// count-down in time ends the thread silently.
			if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
				TimeoutOwner owner = (TimeoutOwner) owner_ref.get();

				if (owner != null) {
					owner.onTimeout();
					timedOut = true;
				}
			}
		} catch (InterruptedException e) {
			// An interrupt is handled exactly like an expiry.
			TimeoutOwner owner = (TimeoutOwner) owner_ref.get();

			if (owner != null) {
				owner.onTimeout();
				timedOut = true;
			}
		}

	}
}
