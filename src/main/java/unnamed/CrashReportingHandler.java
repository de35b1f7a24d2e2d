/*
 * Wraps a previously installed uncaught-exception handler. Each uncaught throwable is first given
 * to the reporter. Then, whether that call returns or throws, it goes to the wrapped handler if
 * one was supplied.
 */
package unnamed;

public final class CrashReportingHandler implements Thread.UncaughtExceptionHandler {
    /**
     * May be null, in which case the crash is only given to the reporter.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final ads_mobile_sdk.ci3 reporter;

    public CrashReportingHandler(ads_mobile_sdk.ci3 reporter, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.reporter = reporter;
        this.defaultHandler = uncaughtExceptionHandler;
    }

    // Reports the crash, then always hands it on to the previous handler.
    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        ads_mobile_sdk.ci3 reporter = this.reporter;
        reporter.getClass();
        try {
            th.getClass();
            // Any throwable from the reporter is caught and dropped, so the original crash still
            // reaches the wrapped handler instead of being replaced.
            reporter.a(th);
        } catch (Throwable unused) {
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(thread, th);
                return;
            }
            return;
        }
        // With no wrapped handler, the method returns after the reporter call and nothing else
        // handles the crash here.
        if (uncaughtExceptionHandler == null) {
            return;
        }
        uncaughtExceptionHandler.uncaughtException(thread, th);
    }
}
