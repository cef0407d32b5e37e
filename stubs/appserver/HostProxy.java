// Part of the app's server stand-in (AppServer): the setting that points the hosts the code names outright (the
// upgrade, account, config and CDN hosts...) at this machine, as no app setting holds them. It is the JVM's own
// proxy setting: a ProxySelector sends every request for a host other than this machine to the server (plain HTTP
// straight to it; HTTPS through this front, which answers CONNECT and ends TLS with a certificate for the host
// asked, signed by a certificate authority made at the start and trusted by the JVM's HTTPS settings).
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

final class HostProxy {

    private static final char[] PASSWORD = "appserver".toCharArray();
    private static final AtomicLong SERIAL = new AtomicLong(1);
    /** The certificate authority, made once a run; the JVM's HTTPS settings trust it. */
    private static KeyPair authorityKeys;
    private static X509Certificate authority;
    private static File trustStore;
    private static SSLContext trustingClient;
    private static final Map<String, SSLContext> HOST_CONTEXTS = new ConcurrentHashMap<>();

    private final ServerSocket front;
    private final int serverPort;
    /** The JVM's proxy setting before this one, given back on close. */
    private final ProxySelector previous = ProxySelector.getDefault();

    private HostProxy(int serverPort) throws IOException {
        this.serverPort = serverPort;
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon("appserver-proxy", () -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon("appserver-tunnel", () -> tunnel(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Starts the front for the server on the given port and makes it the JVM's proxy for every other host. */
    static synchronized HostProxy install(int serverPort) throws Exception {
        trustAuthority();
        HostProxy proxy = new HostProxy(serverPort);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("localhost") || host.startsWith("127.")) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                int port = "https".equals(uri.getScheme()) ? proxy.front.getLocalPort() : proxy.serverPort;
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return proxy;
    }

    void close() throws IOException {
        ProxySelector.setDefault(previous);
        front.close();
    }

    /** Answers one CONNECT, ends its TLS and carries the plain requests to the server and back. */
    private void tunnel(Socket client) {
        try {
            String head = readHead(client.getInputStream());
            String[] request = head.split(" ");
            if (!"CONNECT".equals(request[0])) {
                client.close();
                return;
            }
            String host = request[1].substring(0, request[1].lastIndexOf(':'));
            OutputStream toClient = client.getOutputStream();
            toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            toClient.flush();
            SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(client, host, 443, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
            daemon("appserver-tunnel-back", () -> copy(server, tls));
            copy(tls, server);
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last = 0;
        for (int b; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
            head.write(b);
            last = (last << 8) | b;
        }
        return head.toString("ISO-8859-1");
    }

    private static void copy(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException closed) {
            // either side hung up
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Makes the authority once, and has the JVM's HTTPS clients (HttpsURLConnection, OkHttp) trust it. */
    private static void trustAuthority() throws Exception {
        if (authority == null) {
            authorityKeys = newKeys();
            authority = certificate("appserver authority", authorityKeys.getPublic(), authorityKeys.getPrivate(), null);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, PASSWORD);
            trusted.setCertificateEntry("appserver", authority);
            trustStore = File.createTempFile("appserver-trust", ".p12");
            trustStore.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                trusted.store(out, PASSWORD);
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            trustingClient = SSLContext.getInstance("TLS");
            trustingClient.init(null, trust.getTrustManagers(), null);
        }
        // set again at each install: a test in another Robolectric sandbox loads this class anew, with its own
        // authority, and these settings are the JVM's
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        SSLContext.setDefault(trustingClient);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingClient.getSocketFactory());
    }

    private static SSLContext contextFor(String host) {
        return HOST_CONTEXTS.computeIfAbsent(host, name -> {
            try {
                KeyPair keys = newKeys();
                X509Certificate leaf = certificate(name, keys.getPublic(), authorityKeys.getPrivate(), name);
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, PASSWORD);
                store.setKeyEntry(name, keys.getPrivate(), PASSWORD, new Certificate[]{leaf, authority});
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(store, PASSWORD);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), null, null);
                return context;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    /**
     * An X.509 v3 certificate in DER: the authority's own (host null: a CA, self-signed) or a host's, issued by the
     * authority, naming the host in its subject alternative name.
     */
    private static X509Certificate certificate(String name, PublicKey subject, PrivateKey issuerKey, String host)
            throws Exception {
        byte[] algorithm = der(0x30, oid(1, 2, 840, 10045, 4, 3, 2));
        byte[] extension = host == null
                ? der(0x30, oid(2, 5, 29, 19), der(0x01, new byte[]{(byte) 0xff}),
                        der(0x04, der(0x30, der(0x01, new byte[]{(byte) 0xff}))))
                : der(0x30, oid(2, 5, 29, 17), der(0x04, der(0x30, der(0x82, host.getBytes(StandardCharsets.US_ASCII)))));
        byte[] tbs = der(0x30,
                der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, BigInteger.valueOf(SERIAL.getAndIncrement()).toByteArray()),
                algorithm,
                distinguishedName(host == null ? name : "appserver authority"),
                der(0x30, der(0x17, "000101000000Z".getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII))),
                distinguishedName(name),
                subject.getEncoded(),
                der(0xa3, der(0x30, extension)));
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(issuerKey);
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] encoded = der(0x30, tbs, algorithm, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(encoded));
    }

    private static byte[] distinguishedName(String commonName) {
        return der(0x30, der(0x31, der(0x30, oid(2, 5, 4, 3), der(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int arc = arcs[i];
            int shift = 28;
            while (shift > 0 && (arc >>> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                out.write(0x80 | ((arc >>> shift) & 0x7f));
            }
            out.write(arc & 0x7f);
        }
        return der(0x06, out.toByteArray());
    }

    /** One DER element: tag, length, and the parts as its content. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xff);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
