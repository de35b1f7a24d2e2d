/*
 * One-argument callback whose int kind picks the action and whose long value feeds it: kind 0
 * draws through the scope, kind 1 resumes a waiter, and other kinds add a cursor entry carrying
 * the value to a receiver.
 */
package unnamed;

public final class ed implements j31 {
    public final int a;
    public final long b;

    public ed(int i, long l) {
        this.a = i;
        this.b = l;
    }

    @Override
    public final Object invoke(final Object v) {
        int kind = this.a;
        long value = this.b;
        Unit unit = Unit.a;
        switch (kind) {
            case 0: {
                rw drawScope = (rw) v;
                // The width sits in the high 32 bits of c() as float bits; a width of 200f gives
                // halfWidth 100f.
                final float halfWidth = Float.intBitsToFloat((int) (drawScope.a.c() >> 32)) / 2.0f;
                final je outline = tg2.p(drawScope, halfWidth);
                vq drawAction = new vq(5, value);
                return drawScope.a(new fd(halfWidth, outline, drawAction));
            }
            case 1: {
                final lu waiter = (lu) v;
                final j31 onResult = waiter.b;
                // Nothing happens unless both the waiter's handler and its continuation are set.
                if (onResult != null) {
                    final px continuation = waiter.a;
                    if (continuation != null) {
                        Object result;
                        try {
                            result = onResult.invoke(value);
                        } catch (Throwable e) {
                            result = new jy2(e);
                        }
                        continuation.resumeWith(result);
                    }
                }
                return unit;
            }
            default: {
                d83 receiver = (d83) v;
                receiver.a(l73.a, new k73(i81.Cursor, value, j73.Middle, true));
                return unit;
            }
        }
    }
}
