package unnamed;

import android.os.Bundle;

/**
 * Type of a navigation argument, converted to and from strings and bundles.
 */
public abstract class NavType {
    /**
     * Only records whether null is accepted. Every other behaviour comes from the subclass.
     */
    public NavType(boolean isNullableAllowed) {
        this.isNullableAllowed = isNullableAllowed;
    }

    /**
     * Whether this type supports null value.
     */
    public final boolean isNullableAllowed;

    /**
     * Name of the type.
     */
    public String getName() {
        return "nav_type";
    }

    /**
     * Puts value into [bundle] under [key]
     */
    public abstract void put(Bundle bundle, String key, Object value);

    /**
     * Gets value of [key] from [bundle]
     */
    public abstract Object get(String key, Bundle bundle);

    /**
     * Parse a value from a string.
     */
    public abstract Object parseValue(String value);

    /**
     * Parse a value from a string. By default it behaves the same as [parseValue].
     */
    public Object parseValueOrDefault(Object value, String defaultValue) {
        // The value argument is ignored, so the result comes only from parsing defaultValue.
        return parseValue(defaultValue);
    }

    /**
     * Serializes a value into a string. By default it returns the result of [String.valueOf].
     */
    public String serializeValue(Object value) {
        // A null value serializes to the four-character string "null".
        return String.valueOf(value);
    }

    /**
     * Compares two values. Returns true if passed values are considered to be equal.
     */
    public boolean valuesEqual(Object a, Object b) {
        return Equality.areEqual(a, b);
    }

    @Override
    public final String toString() {
        // Subclasses that don't override getName all print as "nav_type".
        return getName();
    }

    /**
     * The second constructor argument is reused across the two subclasses. For example, 2 appears
     * in both nonNullFloatType and nullableFloatType, so it only identifies a type together with
     * its class.
     */
    public static final NullableNavType nullableStringType = new NullableNavType(true, 4);

    public static final NullableNavType nullableBoolType = new NullableNavType(true, 5);

    public static final NullableNavType nullableSerializableType = new NullableNavType(true, 6);

    public static final NullableNavType nullableParcelableType = new NullableNavType(true, 7);

    public static final NonNullNavType nonNullBoolType = new NonNullNavType(false, 3);

    public static final NonNullNavType nonNullFloatType = new NonNullNavType(false, 2);

    public static final NonNullNavType nonNullLongType = new NonNullNavType(false, 1);

    public static final NullableNavType nullableFloatType = new NullableNavType(true, 2);

    public static final NullableNavType nullableIntType = new NullableNavType(true, 3);

    public static final NonNullNavType nonNullIntType = new NonNullNavType(false, 0);

    public static final NullableNavType nullableIntArrayType = new NullableNavType(true, 0);

    public static final NullableNavType nullableLongType = new NullableNavType(true, 1);

    public static final NonNullNavType nonNullStringType = new NonNullNavType(true, 4);

    public static final NullableNavType nullableEnumType = new NullableNavType(true, 8);

    public static final NullableNavType nullableArrayType = new NullableNavType(true, 9);
}
