package unnamed;

public abstract class EnumMapping {
    public static final int[] SWITCH_MAP;

    static {
        // Lookup table for a switch over the constants; missing ones are skipped
        int[] table = new int[Formats.enumValues(4).length];
        try {
            table[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[1] = 2;
        } catch (NoSuchFieldError e) {}
        SWITCH_MAP = table;
    }
}
