/*
 * Int buffer over Channel whose newest element serves as the current value and can be bumped by a
 * delta.
 */
package unnamed;

public final class IntRingBuffer extends Channel implements ValueProvider {

    public IntRingBuffer(int replaySize, int extraCapacity, BufferPolicy policy) {
        super(replaySize, extraCapacity, policy);
    }

    // Reads the most recently buffered value.
    @Override // unnamed.ValueProvider
    public final Object getValue() {
        Integer value;
        synchronized (this) {
            Object[] buffer = this.buffer;
            buffer.getClass();
            // replayIndex cancels, leaving slot (head() + bufferSize - 1) & (length - 1); head 6,
            // bufferSize 3, length 8 gives slot 0.
            value = ((Number) buffer[(int) (this.replayIndex + (int) (head() + bufferSize - this.replayIndex) - 1L) & (buffer.length - 1)]).intValue();
        }
        return value;
    }

    public final void incrementLast(int delta) {
        synchronized (this) {
            Object[] buffer = this.buffer;
            buffer.getClass();
            // The read and tryEmit share one lock hold.
            tryEmit(((Number) buffer[(int) (this.replayIndex + (int) (head() + bufferSize - this.replayIndex) - 1L) & (buffer.length - 1)]).intValue() + delta);
        }
    }
}
