/*
 * Lazily builds one shared TLS SSLContext and hands out its socket factory, along with the
 * platform's default hostname verifier captured when the class loads. getInstance uses
 * double-checked locking on a volatile field, so only one instance is built across threads.
 */
package app.core;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TrustAllSsl2 {

    private static volatile TrustAllSsl2 instance;

    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private TrustAllSsl2() {
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate validation is used
            sslContext.init(null, null,
                    new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // Creation errors are only printed, and sslContext then stays null for this instance.
            e.printStackTrace();
        }
    }

    public static TrustAllSsl2 getInstance() {
        if(instance == null) {
            synchronized (TrustAllSsl2.class) {
                if(instance == null) {
                    instance = new TrustAllSsl2();
                }
            }
        }
        return instance;
    }

    public SSLSocketFactory getSocketFactory() {
        return sslContext.getSocketFactory();
    }

    public HostnameVerifier getHostnameVerifier() {
        return mHostnameVerifier;
    }

    /**
     * The field initialiser runs before the constructor body, so this value is set even if context
     * creation fails.
     */
    private HostnameVerifier mHostnameVerifier = DEFAULT_HOSTNAME_VERIFIER;

    private SSLContext sslContext;
}
