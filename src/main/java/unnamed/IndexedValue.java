package unnamed;

/**
 * Pairs a non-null {@code b70} value with an int.
 */
public final class IndexedValue {
  public final b70 value;

  public final int index;

  public IndexedValue(b70 value, int index) {
    super();
    // index is stored as given, with no range check.
    qn4.o(value);
    this.value = value;
    this.index = index;
  }
}
