package com.dradavik.gamesdk.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Utility class providing SSL helper methods that use the platform's
 * default certificate and hostname verification.
 */
public class SslUtils {

    // ========== HostnameVerifier ==========
    /**
     * Returns the platform's default {@link HostnameVerifier}.
     *
     * @return the default HostnameVerifier
     */
    public static HostnameVerifier createHostnameVerifier() {
        // Returns the platform default verifier, so hostname checks match those of
        // HttpsURLConnection.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    // ========== SSLSocketFactory ==========
    /**
     * Creates an {@link SSLSocketFactory} backed by the default trust managers.
     *
     * @return an SSLSocketFactory that validates certificates against the system trust store
     * @throws RuntimeException if any SSL initialization fails
     */
    public static SSLSocketFactory createSocketFactory() {
        // Any failure, including an unavailable protocol name, is rethrown unchecked. Callers
        // therefore get no checked exception to handle.
        try {
            // Get SSLContext for TLS/SSL
            SSLContext context = SSLContext.getInstance("SSL");
            // Initialize with the default TrustManagers
            context.init(null, createTrustManagers(), new SecureRandom());
            // Null key managers mean no client certificate is presented during the handshake.
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ========== TrustManagers ==========
    /**
     * Builds the default {@link TrustManager}s using the system trust store.
     *
     * @return the default trust managers
     * @throws GeneralSecurityException if the trust manager factory cannot be initialized
     */
    private static TrustManager[] createTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory factory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }
}
