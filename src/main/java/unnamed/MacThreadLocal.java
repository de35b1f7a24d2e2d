/*
 * Gives each thread its own Mac, created for the algorithm in the shared parameters and
 * initialised with their key, because a Mac instance keeps state between calls.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacThreadLocal extends ThreadLocal {
    public final MacParams params;

    public MacThreadLocal(MacParams params) {
        super();
        this.params = params;
    }

    @Override
    public Object initialValue() {
        MacParams current = params;

        try {
            MacRegistry registry = MacRegistry.INSTANCE;
            String algorithm = (String) current.algorithm;
            Mac mac = (Mac) registry.policy.getInstance(algorithm);
            mac.init((SecretKeySpec) current.key);
            return mac;
        } catch (GeneralSecurityException e) {
            // Security failures are rethrown unchecked because initialValue cannot declare checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }
}
