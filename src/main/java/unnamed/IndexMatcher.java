package unnamed;

/**
 * Records the range in a character sequence that contains a target index.
 */
public final class IndexMatcher implements pp0 {

  public final int index;

  /**
   * start and end stay -1 until a range containing index has been seen.
   */
  public int start = -1;

  public int end = -1;

  /**
   * Creates an {@code IndexMatcher} that looks for the range containing {@code targetIndex}
   * of a given character sequence.
   */
  public IndexMatcher(int targetIndex) {
    this.index = targetIndex;
  }

  @Override
  public final Object a() {
    return this;
  }

  @Override
  public final boolean g(CharSequence s, int startIndex, int endIndex, mx3 warnings) {
    // Half-open check: for index 5, range [3, 8) records 3 and 8 and returns false.
    if (startIndex <= index && index < endIndex) {
      this.start = startIndex;
      this.end = endIndex;
      return false;
    }
    // True only while the range ends at or before index, e.g. [0, 5) for index 5.
    return endIndex <= index;
  }
}
