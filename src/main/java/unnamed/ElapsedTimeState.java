/*
 * Holds one mutable long timestamp on top of ResultUtils, adding no logic.
 */
package unnamed;

public final class ElapsedTimeState extends ResultUtils {

    public long timestamp;
}
