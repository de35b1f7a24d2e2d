/*
 * Passes collection through to another zc0 after wrapping the given collector in a
 * WrappedTransform, and answers getData from the delegate unchanged.
 */
package unnamed;

/**
 * A {@link zc0} that delegates to another {@link zc0}.
 */
public final class DelegatingDataFlow implements zc0 {

  public final zc0 delegate;

  public DelegatingDataFlow(zc0 delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public final Object a(x31 collector, e90 continuation) {
    WrappedTransform transform = new WrappedTransform(collector, null, 0);
    return delegate.a(transform, continuation);
  }

  @Override
  public final gz0 getData() {
    return delegate.getData();
  }
}
