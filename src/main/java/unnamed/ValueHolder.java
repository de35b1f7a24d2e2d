/*
 * Read-only access to one value, the type returned by the lazy holders used here.
 */
package unnamed;

public interface ValueHolder{
    Object getValue();
}
