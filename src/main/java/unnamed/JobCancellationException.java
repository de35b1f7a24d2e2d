/*
 * A cancellation exception that carries the job it refers to and compares by message, job and
 * cause. Its stack trace is always empty because fillInStackTrace clears it instead of capturing
 * frames.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {

    /**
     * transient, so the job is left out when the exception is serialized.
     */
    public final transient Job job;

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }


    @Override
    public boolean equals(Object other) {
        if (other != this) {
            if (other instanceof JobCancellationException) {
                JobCancellationException e = (JobCancellationException) other;
                return Equality.equal(e.getMessage(), this.getMessage())
                        && Equality.equal(e.job, this.job)
                        && Equality.equal(e.getCause(), this.getCause());
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public Throwable fillInStackTrace() {
        // This override runs during construction too, so no instance ever holds captured frames.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        String message = this.getMessage();
        // hashCode needs a non-null message and job: getClass throws NullPointerException on a
        // null message, and job.hashCode does on a null job. A null cause adds 0.
        message.getClass();
        Throwable cause = this.getCause();
        return (this.job.hashCode() + message.hashCode() * 31) * 31
                + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
