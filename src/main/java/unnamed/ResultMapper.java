/*
 * Maps any input to a fixed result chosen by kind. Most kinds ignore the input value and return a
 * constant, which is null, false or one of the result enum values. One kind builds a message of
 * type 5.
 */
package unnamed;

import java.util.List;

// kind selects which fixed result the input is mapped to.
public final class ResultMapper implements MappingFunction {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0, 1 and 5 return null, and kinds 1, 2 and 5 first cast the input, so an input of
        // the wrong type throws ClassCastException. Any kind outside 0 to 7 falls to the default
        // case.
        switch (kind) {
            case 0:
                return null;
            case 1:
                List list = (List) obj;
                return null;
            case 2:
                ProgramResponse programResponse = (ProgramResponse) obj;
                // The input is not used; the builder only receives type 5 before it is built.
                MessageBuilder builder = ads_mobile_sdk.yl0.s();
                builder.setType(5);
                return (ads_mobile_sdk.yl0) builder.build();
            case 3:
                return Boolean.FALSE;
            case 4:
                return ads_mobile_sdk.ym3.RESULT_UNKNOWN;
            case 5:
                Boolean bool = (Boolean) obj;
                return null;
            case 6:
                return ads_mobile_sdk.ym3.RESULT_UPDATED;
            case 7:
                return ads_mobile_sdk.ym3.RESULT_FAILURE_INVALID_RESPONSE;
            default:
                return ads_mobile_sdk.ym3.RESULT_NOOP_NO_NEW_PROGRAM;
        }
    }
}
