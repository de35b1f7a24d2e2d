/*
 * Six shared spring motions in two groups. The damped ones pass 0.9 as the first argument, with
 * 300, 700 and 1400 for slow, medium and fast. The critical ones pass 1.0, with 800, 1600 and
 * 3800.
 */
package unnamed;

public final class MotionSpecs {

    public static final MotionSpecs INSTANCE = new MotionSpecs();
    public static final SpringMotion dampedMedium = SpringFactory.spring(0.9f, 700.0f, null, 4);
    public static final SpringMotion dampedFast = SpringFactory.spring(0.9f, 1400.0f, null, 4);
    public static final SpringMotion dampedSlow = SpringFactory.spring(0.9f, 300.0f, null, 4);
    public static final SpringMotion criticalMedium = SpringFactory.spring(1.0f, 1600.0f, null, 4);
    public static final SpringMotion criticalFast = SpringFactory.spring(1.0f, 3800.0f, null, 4);
    public static final SpringMotion criticalSlow = SpringFactory.spring(1.0f, 800.0f, null, 4);
}
