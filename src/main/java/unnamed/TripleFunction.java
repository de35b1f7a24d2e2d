/*
 * Function contract with three untyped arguments and an untyped result, implemented by
 * HeaderContent.
 */
package unnamed;

public interface TripleFunction extends FunctionMarker {
    Object invoke(Object first, Object second, Object third);
}
