/*
 * Holds elapsed time as observable mutable state, starting at zero.
 */
package unnamed;

public final class TimerHolder implements TimerSource {
    public final StateHolder elapsed = WeightUtils.mutableStateOf(new ElapsedValue(0L));
}
