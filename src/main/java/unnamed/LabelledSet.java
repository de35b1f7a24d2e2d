/*
 * Immutable holder of a key, a label and a set of tags, with equality and hash both built from all
 * three fields, so equal instances hash alike.
 */
package unnamed;

import java.util.Objects;
import java.util.Set;

public final class LabelledSet {

    public final String key;
    public final String label;
    public final Set tags;

    public LabelledSet(String key, String label, Set set) {
        this.key = key;
        this.label = label;
        this.tags = set;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LabelledSet)) {
            return false;
        }
        LabelledSet labelledSet = (LabelledSet) obj;
        // Objects.equals lets any field be null; the tags set is kept as passed, so changing it
        // later changes equality.
        return Objects.equals(this.key, labelledSet.key) && Objects.equals(this.label, labelledSet.label) && Objects.equals(this.tags, labelledSet.tags);
    }

    @Override
    public final int hashCode() {
        Object[] values = new Object[3];
        String str = this.label;
        Set set = this.tags;
        values[0] = this.key;
        values[1] = str;
        values[2] = set;
        return Objects.hash(values);
    }
}
