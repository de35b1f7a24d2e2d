/*
 * Chooses a TLS connection spec for a socket from an ordered list and applies it. The first spec
 * at or after nextModeIndex that matches the socket is selected, and nextModeIndex moves past it.
 * isFallbackPossible records whether any later spec also matches. The socket's enabled protocols
 * and cipher suites are then narrowed against the chosen spec, with TLS_FALLBACK_SCSV appended
 * when isFallback is set and the socket supports it. If no remaining spec matches,
 * UnknownServiceException is thrown.
 */
package unnamed;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class TlsSpecSelector {

    /**
     * Each call that finds a match moves this past that match, so the next call resumes the search
     * after it.
     */
    public int nextModeIndex;
    public final List connectionSpecs;
    public boolean isFallbackPossible;
    /**
     * Read when building the cipher list and the error message; no code in this class sets it.
     */
    public boolean isFallback;

    public TlsSpecSelector(List modes) {
        // throw null raises NullPointerException when the list is missing.
        if (modes == null) {
            throw null;
        }
        this.connectionSpecs = modes;
    }

    public final ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
        int from = this.nextModeIndex;
        List connectionSpecs = this.connectionSpecs;
        int to = connectionSpecs.size();
        int index;
        ConnectionSpec tlsConfiguration = null;
        // Example: specs A, B, C with nextModeIndex 0, where only B and C match. B is chosen and
        // nextModeIndex becomes 2; the scan below then finds C, so isFallbackPossible is true.
        for (index = from; index < to; ++index) {
            int nextIndex = index + 1;
            ConnectionSpec candidate = (ConnectionSpec) connectionSpecs.get(index);
            if (candidate.matchesSocket(sslSocket)) {
                this.nextModeIndex = nextIndex;
                tlsConfiguration = candidate;
                break;
            }
        }
        if (tlsConfiguration != null) {
            index = this.nextModeIndex;
            int size = connectionSpecs.size();
            boolean fallbackPossible;
            // Looks for any matching spec after the chosen one, without moving nextModeIndex.
            while (true) {
                if (index >= size) {
                    fallbackPossible = false;
                    break;
                }
                int nextIndex = index + 1;
                if (((ConnectionSpec) connectionSpecs.get(index)).matchesSocket(sslSocket)) {
                    fallbackPossible = true;
                    break;
                }
                index = nextIndex;
            }
            this.isFallbackPossible = fallbackPossible;
            boolean fallback = this.isFallback;
            String[] tlsVersionsToCheck = tlsConfiguration.tlsVersions;
            String[] cipherSuitesToCheck = tlsConfiguration.cipherSuites;
            String[] cipherSuitesToUse;
            // If the spec's suite list is null, the socket's enabled suites are kept. Otherwise
            // the enabled suites and the spec's list go through HexParser.intersect under
            // CipherSuiteOrder. Protocols below follow the same rule with ProtocolOrder.
            if (cipherSuitesToCheck != null) {
                String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
                enabledCipherSuites.getClass();
                StringComparator comparator = CipherSuiteOrder.INSTANCE;
                cipherSuitesToUse = HexParser.intersect(enabledCipherSuites, cipherSuitesToCheck, comparator);
            } else {
                cipherSuitesToUse = sslSocket.getEnabledCipherSuites();
            }
            String[] tlsVersionsToUse;
            if (tlsVersionsToCheck != null) {
                String[] enabledProtocols = sslSocket.getEnabledProtocols();
                enabledProtocols.getClass();
                StringComparator comparator2 = ProtocolOrder.INSTANCE;
                tlsVersionsToUse = HexParser.intersect(enabledProtocols, tlsVersionsToCheck, comparator2);
            } else {
                tlsVersionsToUse = sslSocket.getEnabledProtocols();
            }
            String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();
            supportedCipherSuites.getClass();
            StringComparator comparator3 = CipherSuiteOrder.INSTANCE;
            byte[] array = HexParser.emptyBytes;
            int i = 0;
            int index2 = -1;
            // Searches the socket's supported suites, not its enabled ones, for TLS_FALLBACK_SCSV.
            // index2 stays -1 when the suite is absent.
            for (int j = supportedCipherSuites.length; i < j; i++) {
                String string2 = supportedCipherSuites[i];
                if (comparator3.compare(string2, "TLS_FALLBACK_SCSV") == 0) {
                    index2 = i;
                    break;
                }
            }
            // Only on a fallback attempt that the socket supports is the signalling suite added,
            // as the last entry of a copy one element longer.
            if (fallback && index2 != -1 ) {
                cipherSuitesToUse.getClass();
                String fallbackSuite = supportedCipherSuites[index2];
                fallbackSuite.getClass();
                cipherSuitesToUse = (String[]) Arrays.copyOf(cipherSuitesToUse, cipherSuitesToUse.length + 1);
                cipherSuitesToUse[cipherSuitesToUse.length - 1] = fallbackSuite;
            }
            // The builder starts from the chosen spec's own lists and flags. Its cipherSuites and
            // tlsVersions calls then receive copies of the narrowed arrays.
            ConnectionSpecBuilder builder = new ConnectionSpecBuilder(0);
            builder.isTls = tlsConfiguration.isTls;
            builder.cipherSuites = cipherSuitesToCheck;
            builder.tlsVersions = tlsVersionsToCheck;
            builder.supportsTlsExtensions = tlsConfiguration.supportsTlsExtensions;
            cipherSuitesToUse.getClass();
            builder.cipherSuites(Arrays.copyOf(cipherSuitesToUse, cipherSuitesToUse.length));
            tlsVersionsToUse.getClass();
            builder.tlsVersions(Arrays.copyOf(tlsVersionsToUse, tlsVersionsToUse.length));
            ConnectionSpec enabledSocket = builder.build();
            // Each list is applied to the socket only when the built spec has one; otherwise the
            // socket keeps its current setting.
            if (enabledSocket.tlsVersions() != null) {
                sslSocket.setEnabledProtocols(enabledSocket.tlsVersions);
            }
            if (enabledSocket.cipherSuites() != null) {
                sslSocket.setEnabledCipherSuites(enabledSocket.cipherSuites);
            }
            // Returns the matched list entry, not the built spec.
            return tlsConfiguration;
        }
        boolean fallback = this.isFallback;
        String modes = String.valueOf(connectionSpecs);
        String[] enabledProtocols = sslSocket.getEnabledProtocols();
        enabledProtocols.getClass();
        // The text labelled supported protocols lists the socket's enabled protocols.
        String supportedProtocols = Arrays.toString((Object[]) enabledProtocols);
        supportedProtocols.getClass();
        String message = "Unable to find acceptable protocols. isFallback=" + fallback + ", modes=" + modes + ", supported protocols=" + supportedProtocols;
        throw new UnknownServiceException(message);
    }
}
