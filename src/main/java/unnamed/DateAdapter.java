/*
 * Base for adapters tied to a value class, with one shared DATE instance built for java.util.Date;
 * subclasses implement adapt.
 */
package unnamed;

import java.util.Date;

public abstract class DateAdapter {

    public final Class<?> valueClass;

    public static final DateTypeAdapter DATE = new DateTypeAdapter(Date.class);

    public DateAdapter(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    public abstract Date adapt(Date date);
}
