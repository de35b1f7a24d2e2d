/*
 * Shared singleton rq3 whose float is NaN, whose long is x10.i, and whose qu is null.
 */
package unnamed;

/**
 * An unset value instance.
 */
public final class UnsetValues implements rq3 {
  public static final UnsetValues INSTANCE = new UnsetValues();

  @Override
  public final float a() {
    return Float.NaN;
  }

  @Override
  public final long b() {
    int ignored = x10.j;
    return x10.i;
  }

  @Override
  public final qu c() {
    return null;
  }
}
