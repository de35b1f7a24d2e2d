/*
 * Maps one step's result to the next future in a program update chain, with the step chosen by
 * mode.
 */
package unnamed;

public final class ProgramUpdateMapper implements Mapper {
    public final int mode;
    public final ads_mobile_sdk.zm3 programManager;

    public ProgramUpdateMapper(ads_mobile_sdk.zm3 programManager, int mode) {
        this.mode = mode;
        this.programManager = programManager;
    }

    @Override
    public ProgramFuture apply(Object input) {
        int i = this.mode;
        ads_mobile_sdk.zm3 manager = this.programManager;
        switch (i) {
            case 0: {
                ProgramFuture future;
                // Mode 0 takes a Boolean. False records the no-op event and returns an already
                // completed no-op result; true starts manager.c(0).
                if (!(Boolean) input) {
                    manager.d.b(ads_mobile_sdk.yk0.EVENT_ID_PRIMARY_UPDATE_PROGRAM_NOOP_LOCAL_PROGRAM_STILL_VALID);
                    future = ComposeUtils.immediateFuture(ads_mobile_sdk.ym3.RESULT_NOOP_LOCAL_PROGRAM_STILL_VALID);
                } else {
                    future = manager.c(0);
                }
                return future;
            }
            default: {
                ProgramFuture future;
                ads_mobile_sdk.yl0 req = (ads_mobile_sdk.yl0) input;
                ProgramCalculator calculator = manager.c;
                // Other modes branch on q$1(). Code 2 computes from two values, code 3 adds the
                // value from r(), and any other code throws AssertionError.
                if (req.q$1() == 2) {
                    future = calculator.compute(req.p(), req.o().c());
                } else if (req.q$1() != 3) {
                    throw new AssertionError("Unreachable");
                } else {
                    future = calculator.compute(req.p(), req.r().c(), req.o().c());
                }
                return future;
            }
        }
    }
}
