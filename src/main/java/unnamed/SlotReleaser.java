/*
 * Removes a pending element from a SlotChannel's ring buffer when released, but only if receivers
 * have not yet reached its sequence and the slot still holds this releaser.
 */
package unnamed;

// Clears this entry's buffer slot if the entry is still stored there.
public final class SlotReleaser implements Releasable {
    public final SlotChannel channel;
    public final long sequence;
    public final Object element;
    public final ContinuationHook continuation;

    public SlotReleaser(SlotChannel channel, long sequence, Object element, ContinuationHook continuation) {
        this.channel = channel;
        this.sequence = sequence;
        this.element = element;
        this.continuation = continuation;
    }

    @Override
    public final void release() {
        SlotChannel channel = this.channel;
        synchronized (channel) {
            // A sequence below receiveCount has already been consumed, so there is nothing to
            // clear.
            if (this.sequence < channel.receiveCount()) return;

            Object[] buffer = channel.buffer;
            long head = this.sequence;
            // Masking assumes a power-of-two buffer length; example: length 8 and sequence 13 give
            // index 5.
            int index = (int) head & (buffer.length - 1);
            if (buffer[index] != this) {
                return;
            }

            ChannelFactory.clearSlot(buffer, head, ChannelFactory.EMPTY_SLOT);
            channel.notifyCleared();
        }
    }
}
