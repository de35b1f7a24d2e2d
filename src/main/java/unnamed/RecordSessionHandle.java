/*
 * Marks an hh0 as a record session handle, adding no members.
 */
package unnamed;

public interface RecordSessionHandle extends hh0 {
}
