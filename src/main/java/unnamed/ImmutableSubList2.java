/*
 * Presents length elements of a parent rq4, starting offset elements in, without copying. Reads,
 * bounds and nested sublists are all shifted into the parent's indexes.
 */
package unnamed;

public final class ImmutableSubList2 extends rq4 {
  public final rq4 parent;
  public final transient int offset;
  public final transient int length;

  public ImmutableSubList2(rq4 parent, int offset, int length) {
    super();
    this.parent = parent;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final Object[] a() {
    return this.parent.a();
  }

  @Override
  public final int b() {
    return this.parent.b() + this.offset;
  }

  @Override
  public final int c() {
    // For example, with parent b() of 2, offset 3 and length 4, b() gives 5 and this gives 9.
    return this.parent.b() + this.offset + this.length;
  }

  @Override
  public final Object get(int index) {
    pq3.k(index, this.length);
    return this.parent.get(index + this.offset);
  }

  @Override
  public final rq4 subList(int fromIndex, int toIndex) {
    pq3.l(fromIndex, toIndex, this.length);
    rq4 list = this.parent;
    int start = this.offset;
    return list.subList(fromIndex + start, toIndex + start);
  }

  @Override
  public final int size() {
    return this.length;
  }
}
