package unnamed;

/**
 * Represents a closeable resource.
 */
public interface CloseableResource {
  /**
   * Closes the resource, relinquishing any underlying resources.
   */
  void close();
}
