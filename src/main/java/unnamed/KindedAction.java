/*
 * One-argument function whose work is picked by kind. Kind 0 stores the action's numeric result as
 * a float into the FloatProperty argument, and kind 1 runs the action and ignores its argument;
 * both return Unit. Any other kind returns the action's result cast to PackedPoint.
 */
package unnamed;

public final class KindedAction implements ActionFunction2 {
    public final int kind;
    public final ActionFunction action;

    public KindedAction(ActionFunction action, int i) {
        this.kind = i;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        ActionFunction action = this.action;
        switch (i) {
            case 0:
                ((FloatProperty) obj).setValue(((Number) action.invoke()).floatValue());
                return unit;
            case 1:
                ActionScope actionScope = (ActionScope) obj;
                action.invoke();
                return unit;
            default:
                Density density = (Density) obj;
                return (PackedPoint) action.invoke();
        }
    }
}
