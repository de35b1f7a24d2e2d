/*
 * Callers pass an int index and get back an untyped Object; valid ranges are left to implementers.
 */
package unnamed;

/** インデックスで値を検索する. */
public interface IndexedValues {
    Object valueAt(int index);
}
