/*
 * Reads its arguments as a c60 and an int, then renders ConditionalContent with the stored token
 * and handler when O accepts bits of that int, and otherwise calls R.
 */
package unnamed;

public final class ConditionalDispatch implements x31 {

    public final long token;
    public final x31 handler;

    public ConditionalDispatch(long token, x31 handler) {
        this.token = token;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        c60 composer = (c60) arg1;
        int intValue = ((Number) arg2).intValue();
        // For 3, O gets 1 and true; for 2, it gets 0 and false.
        if (composer.O(intValue & 1, (intValue & 3) != 2)) {
            ConditionalContent.render(this.token, this.handler, composer, 0);
        } else {
            composer.R();
        }
        return kz3.a;
    }
}
