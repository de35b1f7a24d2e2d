/*
 * Predicate that returns true when the given name is absent from source.names(). Both mode values
 * run identical code, so mode never changes the result.
 */
package unnamed;

public final class ContainsFilter implements ActionFunction2 {
    public final int mode;
    public final NameRegistry source;

    public ContainsFilter(NameRegistry source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj0) {
        int mode = this.mode;
        NameRegistry source = this.source;
        switch (mode) {
            case 0 -> {
                String name = (String) obj0;
                // getClass() makes a null name throw a NullPointerException before the lookup.
                name.getClass();
                return !source.names().contains(name);
            }
            default -> {
                String name = (String) obj0;
                name.getClass();
                return !source.names().contains(name);
            }
        }
    }
}
