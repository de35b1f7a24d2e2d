/*
 * Has no members. Loading the class runs RegistryBootstrap.ensureLoaded once per class loader,
 * through its static initializer.
 */
package unnamed;

public final class NativeLibraryLoader {
    static {
        RegistryBootstrap.ensureLoaded();
    }
}
