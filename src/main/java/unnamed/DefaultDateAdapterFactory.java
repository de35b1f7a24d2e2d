/*
 * Adapter factory that supplies a DateAdapter for java.util.Date and returns null for every other
 * type.
 */
package unnamed;

import java.util.Date;

public class DefaultDateAdapterFactory implements AdapterFactory {
    @Override // unnamed.AdapterFactory
    public final ValueAdapter a(JsonEngine jsonEngine, TypeKey typeKey) {
        // Identity check on the raw class, so subclasses of Date get null.
        if (typeKey.rawClass == Date.class) {
            return new DateAdapter(DateKind.b, 2, 2);
        }
        return null;
    }

    @Override
    public final String toString() {
        return "DefaultDateTypeAdapter#DEFAULT_STYLE_FACTORY";
    }
}
