/*
 * Declares one accessor, getJob, returning a WorkHandle.
 */
package unnamed;

public interface TimeoutProvider {
    WorkHandle getJob();
}
