/*
 * Collects engine settings on the inherited builder state and turns them into an engine in build.
 * Setters store a value and return this so calls can chain. The pin, QUIC hint and storage path
 * setters validate first; on bad input they report through Errors.illegalArgument and return null.
 * build fills in the default user agent only when none was set, then hands the builder to the
 * engine instance. A static counter records the first initialization time seen by any builder in
 * the process.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.net.IDN;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.ProxyOptions;

public final class CronetBuilder extends CronetBuilderBase {

    /**
     * Shared by every builder: holds 0 until the first call to getLogCronetInitializationRef
     * stores a clock reading, then keeps that first value.
     */
    public static final AtomicLong cronetInitializationRef = new AtomicLong(0L);

    public CronetBuilder(Context context) {
        super(context);
    }

    @Override
    public final ICronetEngineBuilder addPublicKeyPins(String hostName, Set pinsSha256, boolean includeSubdomains,
            Date expirationDate) {
        Objects.requireNonNull(hostName, "The hostname cannot be null.");
        Objects.requireNonNull(pinsSha256, "The set of SHA256 pins cannot be null.");
        Objects.requireNonNull(expirationDate, "The pin expiration date cannot be null.");
        // Checks run in order: a host made only of digits and dots is rejected first, then one
        // longer than 255 characters, then one IDN cannot convert; pins are checked only after all
        // three pass.
        if (!CronetBuilderBase.NUMERIC_HOST_PATTERN.matcher(hostName).matches()) {
            if (hostName.length() <= 255) {
                try {
                    // Flag 2 is IDN.USE_STD3_ASCII_RULES, which rejects characters outside
                    // letters, digits and hyphen in labels; the converted result is discarded, so
                    // the call serves only as a validator.
                    IDN.toASCII(hostName, 2);
                } catch (IllegalArgumentException e) {
                    Errors.illegalArgument(StringBuilders.concatStrings("Hostname ", hostName,
                            " is illegal. The name of the host does not comply with RFC 1122 and RFC 1123."));
                    return null;
                }
                // Keyed by the Base64 form of each pin, so two pins with equal bytes collapse into
                // one entry even though byte arrays compare by identity.
                HashMap map = new HashMap<>();
                // 各ピンは 32 バイトの SHA-256 ハッシュでなければならない
                for (byte[] pin : (Set<byte[]>) pinsSha256) {
                    // A null pin or one of any length other than 32 stops the whole call, and pins
                    // already gathered in the map are dropped with it.
                    if (pin != null && pin.length == 32) {
                        map.put(Base64.encodeToString(pin, 0), pin);
                        continue;
                    }
                    Errors.illegalArgument("Public key pin is invalid");
                    return null;
                }
                byte[][] hashes = (byte[][]) map.values().toArray(new byte[map.size()][]);
                ConfigEntry entry = new ConfigEntry(19);
                // Each successful call appends one entry to the inherited pin list; calling again
                // for the same host appends another.
                publicKeyPins.add(entry);
                return this;
            }
            Errors.illegalArgument(StringBuilders.concatStrings("Hostname ", hostName,
                    " is too long. The name of the host does not comply with RFC 1122 and RFC 1123."));
            return null;
        }
        Errors.illegalArgument(StringBuilders.concatStrings("Hostname ", hostName,
                " is illegal. A hostname should not consist of digits and/or dots only."));
        return null;
    }

    @Override
    public final ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) {
        // Only a slash in the host rejects the hint; each accepted call appends one entry to the
        // inherited hint list.
        if (!host.contains("/")) {
            ConfigEntry entry = new ConfigEntry(20);
            quicHints.add(entry);
            return this;
        }
        Errors.illegalArgument("Illegal QUIC Hint Host: ".concat(host));
        return null;
    }

    @Override
    public final ExperimentalCronetEngine build() {
        // The default is applied at build time, so a value from setUserAgent always wins, while a
        // builder with none still gets one.
        if (userAgent == null) {
            userAgent = getDefaultUserAgent();
        }
        return new CronetEngineInstance(this);
    }

    @Override
    public final ICronetEngineBuilder enableBrotli(boolean brotliEnabled) {
        this.brotliEnabled = brotliEnabled;
        return this;
    }

    @Override
    public final ICronetEngineBuilder enableHttp2(boolean http2Enabled) {
        this.http2Enabled = http2Enabled;
        return this;
    }

    @Override
    public final ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) {
        setHttpCacheMode(cacheMode);
        return this;
    }

    @Override
    public final ICronetEngineBuilder enableNetworkQualityEstimator(boolean networkQualityEstimatorEnabled) {
        this.networkQualityEstimatorEnabled = networkQualityEstimatorEnabled;
        return this;
    }

    @Override
    public final ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean bypassEnabled) {
        this.pkpBypassForLocalTrustAnchorsEnabled = bypassEnabled;
        return this;
    }

    @Override
    public final ICronetEngineBuilder enableQuic(boolean quicEnabled) {
        this.quicEnabled = quicEnabled;
        return this;
    }

    @Override
    public final ICronetEngineBuilder enableSdch(boolean z) {
        return this;
    }

    @Override
    public final long getLogCronetInitializationRef() {
        // The clock is read on every call, but compareAndSet stores it only while the counter is
        // still 0, so the first caller's time wins. Example: a first call at 1000 stores 1000; a
        // later call at 2000 changes nothing and returns 1000.
        long jNow = this.clock.now();
        AtomicLong atomicLong = cronetInitializationRef;
        atomicLong.compareAndSet(0, jNow);
        return atomicLong.get();
    }

    @Override
    public final ICronetEngineBuilder setExperimentalOptions(String experimentalOptions) {
        this.experimentalOptions = experimentalOptions;
        return this;
    }

    @Override
    public final ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) {
        return this;
    }

    @Override
    public final ICronetEngineBuilder setProxyOptions(ProxyOptions options) {
        if (options != null) {
            // Non-null options need API level 38 or higher and a non-empty proxy list; these
            // failures throw AssertionError rather than reporting an illegal argument. Null
            // options pass through with no check.
            if (CronetApi.getApiLevel() < 38) {
                throw new AssertionError(StringBuilders.wrapInt(CronetApi.getApiLevel(),
                        "This should have not been created: the Cronet API being used has an ApiLevel of ",
                        ", but setProxyOptions was added in ApiLevel 38"));
            }
            if (options.getProxyList().isEmpty()) {
                throw new AssertionError("The list of proxies should never be empty, this is checked in the API layer");
            }
        }
        return this;
    }

    @Override
    public final ICronetEngineBuilder setStoragePath(String storagePath) {
        // The path must name an existing directory at call time; a missing path or a regular file
        // leaves the stored path unchanged.
        if (new File(storagePath).isDirectory()) {
            this.storagePath = storagePath;
            return this;
        }
        Errors.illegalArgument("Storage path must be set to existing directory");
        return null;
    }

    @Override
    public final ICronetEngineBuilder setThreadPriority(int priority) {
        return this;
    }

    @Override
    public final ICronetEngineBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
