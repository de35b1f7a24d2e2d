/*
 * Renders a b61 message as indented text by reflection. printAllFields scans the declared methods
 * of the message's class and decides which getters stand for fields. It hands each field to
 * printField, which converts its key to snake_case, quotes and escapes strings and kw bytes, and
 * recurses into lists, maps, entries and nested b61 messages two spaces deeper. Unknown fields
 * come last, keyed by number.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TextFormatPrinter {

    /**
     * A fixed run of 80 spaces that appendIndent copies from in chunks rather than appending one
     * char at a time.
     */
    public static final char[] SPACES = new char[80];

    static {
        Arrays.fill(SPACES, ' ');
    }

    /**
     * Appends {@code indentLength} spaces to {@code sb}.
     */
    public static void appendIndent(int indentLength, StringBuilder sb) {
        // Copies at most 80 spaces per pass, so 170 is written as 80, 80, then 10. Zero or a
        // negative length appends nothing.
        while (indentLength > 0) {
            int copyLength = Math.min(indentLength, SPACES.length);
            sb.append(SPACES, 0, copyLength);
            indentLength -= copyLength;
        }
    }

    /**
     * Appends a field (indentation, (converted) {@code key} and value) to {@code sb}.
     */
    public static void printField(StringBuilder sb, int indentLength, String key, Object value) {
        // Each element is printed as its own field under the same key, so an empty list or map
        // produces no output.
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (Object element : list) {
                printField(sb, indentLength, key, element);
            }
        } else if (value instanceof Map) {
            Map<?, ?> mapField = (Map<?, ?>) value;
            // Each entry is passed on alone and lands in the Map.Entry branch below, which prints
            // it as a block with key and value sub-fields.
            for (Map.Entry<?, ?> entry : mapField.entrySet()) {
                printField(sb, indentLength, key, entry);
            }
        } else {
            sb.append('\n');
            appendIndent(indentLength, sb);
            // Converts camelCase to snake_case. The first char is lowercased with no underscore,
            // and every later uppercase char gets an underscore first, so fooBar becomes foo_bar
            // and URL becomes u_r_l.
            if (!key.isEmpty()) {
                StringBuilder result = new StringBuilder();
                result.append(Character.toLowerCase(key.charAt(0)));
                for (int i = 1; i < key.length(); i++) {
                    char ch = key.charAt(i);
                    if (Character.isUpperCase(ch)) {
                        result.append("_");
                    }
                    result.append(Character.toLowerCase(ch));
                }
                key = result.toString();
            }
            sb.append(key);
            if (value instanceof String) {
                sb.append(": \"");
                kw empty = kw.c;
                // Strings are encoded with TextCharsets.DEFAULT and wrapped in a kw, so they share
                // one escaping path with kw values.
                sb.append(StringEscaper.escapeBytes(new kw(((String) value).getBytes(TextCharsets.DEFAULT))));
                sb.append('"');
            } else if (value instanceof kw) {
                sb.append(": \"");
                sb.append(StringEscaper.escapeBytes(((kw) value)));
                sb.append('"');
            } else if (value instanceof b61) {
                sb.append(" {");
                // The closing brace goes on its own line at this field's indent, under the deeper
                // nested lines.
                printAllFields(((b61) value), sb, indentLength + 2);
                sb.append("\n");
                appendIndent(indentLength, sb);
                sb.append("}");
            } else if (value instanceof Map.Entry) {
                sb.append(" {");
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) value;
                printField(sb, indentLength + 2, "key", entry.getKey());
                printField(sb, indentLength + 2, "value", entry.getValue());
                sb.append("\n");
                appendIndent(indentLength, sb);
                sb.append("}");
            } else {
                // Numbers, booleans, enums and any other type are written in their string form; a
                // null value becomes the text null.
                sb.append(": ").append(value);
            }
        }
    }

    public static void printAllFields(b61 message, StringBuilder sb, int indentLength) {
        HashSet<String> setterMethods = new HashSet<>();
        HashMap<String, Method> hasMethods = new HashMap<>();
        // The TreeMap orders getters by name, so fields print alphabetically by getter name, not
        // in declaration order.
        TreeMap<String, Method> getterMethods = new TreeMap<>();

        Method[] methods = message.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (Modifier.isStatic(method.getModifiers()) || method.getName().length() < 3) {
                // Skip static methods and methods that aren't accessor methods.
                continue;
            }

            // Setters are recorded by name only, whatever their visibility or parameters. Has and
            // get methods must be public and take no arguments.
            if (method.getName().startsWith("set")) {
                setterMethods.add(method.getName());
            } else if (Modifier.isPublic(method.getModifiers())
                    && method.getParameterTypes().length == 0) {
                if (method.getName().startsWith("has")) {
                    hasMethods.put(method.getName(), method);
                } else if (method.getName().startsWith("get")) {
                    getterMethods.put(method.getName(), method);
                }
            }
        }

        for (Map.Entry<String, Method> entry : getterMethods.entrySet()) {
            String manglingName = entry.getKey().substring(3);
            // List and map fields are printed under the name without their suffix.
            String mapOrListName;
            // For getTagsList, the field prints under tags. OrBuilderList getters and a getter
            // named exactly getList go on to the checks below.
            if (manglingName.endsWith("List")
                    && !manglingName.endsWith("OrBuilderList")
                    && !(manglingName.equals("List"))) {
                mapOrListName = manglingName.substring(0, manglingName.length() - 4);
                final Method getList = getterMethods.get(entry.getKey());
                // Only a declared return type of exactly List counts; a getter that returns a
                // subtype falls through to the setter check.
                if (getList != null && getList.getReturnType().equals(List.class)) {
                    printField(sb, indentLength, mapOrListName, b61.c(getList, message));
                    continue;
                }
            }
            if (manglingName.endsWith("Map") && !(manglingName.equals("Map"))) {
                mapOrListName = manglingName.substring(0, manglingName.length() - 3);
                final Method getMap = getterMethods.get(entry.getKey());
                if (getMap != null
                        && getMap.getReturnType().equals(Map.class)
                        && !getMap.isAnnotationPresent(Deprecated.class)
                        && Modifier.isPublic(getMap.getModifiers())) {
                    printField(sb, indentLength, mapOrListName, b61.c(getMap, message));
                    continue;
                }
            }

            // Apart from lists and maps, a getter prints only if a set method with the same suffix
            // exists.
            boolean hasSetter = setterMethods.contains("set" + manglingName);
            // If there's no matching setter for the "get" method, don't attempt to print its
            // content.
            if (!hasSetter) {
                continue;
            }
            // Skip a fooBytes getter when a getter for foo itself exists.
            if (manglingName.endsWith("Bytes")
                    && getterMethods.containsKey(
                    "get" + manglingName.substring(0, manglingName.length() - 5))) {
                continue;
            }

            final Method getMethod = entry.getValue();
            final Method hasMethod = hasMethods.get("has" + manglingName);

            if (getMethod != null) {
                final Object value = b61.c(getMethod, message);
                final boolean hasValue;
                // Worked cases: 0, false, "" and ordinal 0 are omitted. Floats and doubles compare
                // raw bits, so 0.0 is omitted but -0.0 prints. A b61 counts as default only if it
                // is the very instance its a(6) returns. Types not listed, such as Long, always
                // print.
                if (hasMethod == null) {
                    // Without a "has" method, a field is printed only when it differs from its default.
                    final boolean isDefault;
                    if (value instanceof Boolean) {
                        isDefault = !(Boolean) value;
                    } else if (value instanceof Integer) {
                        isDefault = (Integer) value == 0;
                    } else if (value instanceof Float) {
                        isDefault = Float.floatToRawIntBits((Float) value) == 0;
                    } else if (value instanceof Double) {
                        isDefault = Double.doubleToRawLongBits((Double) value) == 0;
                    } else if (value instanceof String) {
                        isDefault = value.equals("");
                    } else if (value instanceof kw) {
                        isDefault = value.equals(kw.c);
                    } else if (value instanceof b61) {
                        isDefault = ((b61) value) == ((b61) value).a(6);
                    } else if (value instanceof Enum) {
                        isDefault = ((Enum) value).ordinal() == 0;
                    } else {
                        isDefault = false;
                    }
                    hasValue = !isDefault;
                } else {
                    // With a has method, its Boolean result alone decides, so a field set
                    // explicitly to its default value is still printed.
                    hasValue = (Boolean) b61.c(hasMethod, message);
                }
                if (hasValue) {
                    printField(sb, indentLength, manglingName, value);
                }
            }
        }

        // Unknown fields are printed under their field numbers.
        pz3 unknownFields = message.c;
        if (unknownFields != null) {
            // Reads only the first a entries. The key is b[i] shifted right without sign by 3, so
            // 26 prints as 3, and c[i] is rendered like any other value.
            for (int i = 0; i < unknownFields.a; i++) {
                printField(sb, indentLength, String.valueOf(unknownFields.b[i] >>> 3), unknownFields.c[i]);
            }
        }
    }
}
