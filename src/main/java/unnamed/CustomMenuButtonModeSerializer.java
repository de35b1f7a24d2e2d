/*
 * Converts MenuButtonMode values to and from a single int for a serialization framework: serialize
 * writes the mode's id, and deserialize finds the entry with that id. One shared instance and a
 * primitive INT descriptor named "CustomMenuButtonMode" are created once in the static
 * initializer.
 */
package unnamed;

import java.util.Iterator;

public final class CustomMenuButtonModeSerializer implements Serializer {
    public static final CustomMenuButtonModeSerializer instance;
    public static final PrimitiveFormatDescriptor settingKey;

    static {
        CustomMenuButtonModeSerializer serializer = new CustomMenuButtonModeSerializer();
        instance = serializer;
        settingKey = StreamUtils.primitiveDescriptor("CustomMenuButtonMode", ValueKind.INT);
    }

    @Override
    public final Object deserialize(ValueDecoder decoder) {
        int modeId = decoder.decodeInt();
        Iterator it = MenuButtonMode.entries.iterator();
        Object item;
        // Linear search over entries for the first mode whose id equals the decoded int. An id
        // that matches no entry ends the loop with null and falls back to MAIN_MENU instead of
        // throwing.
        do {
            if (!it.hasNext()) {
                item = null;
                break;
            }
            item = it.next();
        } while (((MenuButtonMode) item).id != modeId);
        MenuButtonMode mode = (MenuButtonMode) item;
        if (mode == null) {
            return MenuButtonMode.MAIN_MENU;
        }
        return mode;
    }

    @Override
    public final void serialize(RowLayoutEngine rowLayoutEngine, Object obj) {
        MenuButtonMode mode = (MenuButtonMode) obj;
        // getClass() acts as a null check, so a null mode throws before anything is written.
        mode.getClass();
        rowLayoutEngine.encodeInt(mode.id);
    }

    @Override
    public final FormatDescriptor getDescriptor() {
        return settingKey;
    }
}
