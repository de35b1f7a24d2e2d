/*
 * Wraps one string and compares, hashes and prints by that string alone.
 */
package unnamed;

public final class StringAnnotation implements Annotation {

    public final String value;

    public StringAnnotation(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StringAnnotation) {
            StringAnnotation stringAnnotation = (StringAnnotation) obj;
            // equals and hashCode dereference value, so both require it to be non-null; two
            // instances with equal strings are equal.
            return this.value.equals(stringAnnotation.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return StringBuilders.concat("StringAnnotation(value=", this.value, ')');
    }
}
