/*
 * Helpers that set string options in an EngineOptions set and flag which ones changed.
 */
package unnamed;

import java.util.List;

public abstract class ParameterUtils {
    public static final List EMPTY_LIST = ListUtils.listOfArray(new Integer[0]);

    public static final void putKeyValue(EngineOptions options, String key, String value) {
        EngineOption option = options.get(key);
        // A missing key is appended as a new option that is already marked changed.
        if (option == null) {
            options.entries.add(new EngineOption(key, value, true));
        } else {
            // An equal value leaves the option and its changed flag untouched. A different value
            // replaces it and marks it changed. A null value throws at getClass unless the stored
            // value is also null.
            if (!ObjectsUtil.equal(option.value, value)) {
                value.getClass();
                option.value = value;
                option.changed = true;
            }
        }
    }

    public static final void putEntryPair(EngineOptions options, String key, String value) {
        putKeyValue(options, "".concat(key), value);
        putKeyValue(options, key, value);
    }
}
