/*
 * Marker interface that adds no members to KeysetBase.
 */
package unnamed;

public interface ChainedKeyset extends KeysetBase {}
