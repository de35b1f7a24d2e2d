/*
 * Default Visitor methods that hand this object to the given function. test unboxes the
 * predicate's result as a Boolean.
 */
package unnamed;

public interface Visitable extends Visitor {

    @Override
    default Object accept(Function2 visitor, Object param) {
        return visitor.invoke(param, this);
    }

    @Override
    default boolean test(ActionFunction2 predicate) {
        return (Boolean) predicate.invoke(this);
    }
}
