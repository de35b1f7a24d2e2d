/*
 * Publishes the shared ConfigHolderCompanion instance as the interface constant Companion.
 */
package unnamed;

@y83
public interface ConfigHolder {

    ConfigHolderCompanion Companion = ConfigHolderCompanion.INSTANCE;
}
