/*
 * Holds AES-GCM-SIV parameters as an immutable value made of a key size in bytes and a format
 * variant. Equality, hashing and text are all built from those two fields. Any variant other than
 * NONE requires a key ID.
 */
package unnamed;

import java.util.Objects;

public final class AesGcmSivParameters extends Parameters {

    public final int keySizeBytes;
    public final FormatOptions variant;

    public AesGcmSivParameters(int keySizeBytes, FormatOptions variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }

    /**
     * Returns a TaggedHolder rather than an instance of this class, built with 2 and false, a null
     * primary and NONE as its secondary.
     */
    public static TaggedHolder createDefaultConfig() {
        TaggedHolder config = new TaggedHolder(2, false);
        config.primary = null;
        config.secondary = FormatOptions.NONE;
        return config;
    }

    @Override
    public final boolean hasIdRequirement() {
        return variant != FormatOptions.NONE;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AesGcmSivParameters)) {
            return false;
        }
        AesGcmSivParameters other = (AesGcmSivParameters) obj;
        return other.keySizeBytes == this.keySizeBytes && other.variant == this.variant;
    }

    @Override
    public final int hashCode() {
        // Hashing the class together with both fields keeps hashCode consistent with equals, which
        // compares only those two fields.
        return Objects.hash(AesGcmSivParameters.class, keySizeBytes, variant);
    }

    @Override
    public final String toString() {
        return StringBuilders.appendIntAndSuffix(new StringBuilder("AesGcmSiv Parameters (variant: ").append(variant).append(", "), keySizeBytes, "-byte key)");
    }
}
