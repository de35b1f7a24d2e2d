/*
 * Extends SnapshotSource with a getter that returns a Snapshot.
 */
package unnamed;

public interface Provider2 extends SnapshotSource {
    Snapshot getSnapshot();
}
