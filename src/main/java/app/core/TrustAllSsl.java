/*
 * Lazily creates one process-wide holder of a TLS SSLContext and a hostname verifier. The
 * constructor loads the platform's default trust managers, keeps the first one, and initializes
 * the context with all of them. getSslSocketFactory then hands out that context's socket factory,
 * and the hostname verifier passes each check to HttpsURLConnection's default verifier.
 */
package app.core;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSsl {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TrustAllSsl instance = null;

    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    private HostnameVerifier hostnameVerifier = ALLOW_ALL_HOSTNAME_VERIFIER;

    private TrustManager trustManager;

    private SSLContext sslContext;

    private TrustAllSsl() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // An empty array leaves trustManager null instead of throwing.
            trustManager = trustManagers.length > 0 ? trustManagers[0] : null;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Failures are only printed, so construction still finishes and any field set before
            // the failure keeps its value.
            e.printStackTrace();
        }
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer one from each building an instance.
     */
    public static TrustAllSsl getInstance() {
        if (instance == null) {
            synchronized (TrustAllSsl.class) {
                if (instance == null) {
                    instance = new TrustAllSsl();
                }
            }
        }

        return  instance;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
