/*
 * Abstract ComposeRuntime subclass whose concrete forms must return an ow from getFrame.
 */
package unnamed;

public abstract class AbstractFrameHolder extends ComposeRuntime {
    public abstract ow getFrame();
}
