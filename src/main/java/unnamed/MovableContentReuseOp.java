/*
 * Slot operation, shared through INSTANCE, that reads four object arguments and attaches the
 * source reference to the composition. It then reports an error and throws ComposeFailure.
 */
package unnamed;

public final class MovableContentReuseOp extends SlotOperation {
    /**
     * Built with no int arguments and four object arguments, which matches the object indices 0 to
     * 3 read in execute.
     */
    public static final MovableContentReuseOp INSTANCE = new MovableContentReuseOp(0, 4, 1);

    public MovableContentReuseOp(int intCount, int objectCount, int opCode) {
        super(intCount, objectCount, opCode);
    }

    @Override
    public final void execute(OperationArguments arguments, NodeApplier applier, SlotTableWriter writer, RememberTracker tracker, OperationContext context) {
        MovableContentReference from = (MovableContentReference) arguments.getObject(2);
        MovableContentReference to = (MovableContentReference) arguments.getObject(3);
        CompositionTarget composition = (CompositionTarget) arguments.getObject(1);
        MovableContentSnapshot state = (MovableContentSnapshot) arguments.getObject(0);
        // attach runs before the error is reported, so whatever it does to the composition happens
        // before the throw.
        composition.attach(from);
        // This path always ends in an error.
        RuntimeChecks.reportError("Could not resolve state for movable content");
        throw new ComposeFailure(0, 0);
    }
}
