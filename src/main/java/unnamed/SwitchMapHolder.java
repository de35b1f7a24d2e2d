/*
 * Builds a table indexed by Immutable ordinal and sized to its value count, mapping ordinals 0, 1
 * and 2 to 1, 2 and 3; later slots stay 0.
 */
package unnamed;

/**
 * Switch map over the ordinals of Immutable.
 */
public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$unnamed$Immutable;

    static {
        int[] map = new int[Immutable.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Immutable = map;
    }
}
