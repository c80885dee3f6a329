// Stand-in servers for the web services the app calls: HTTPS on this machine's port 443 for the outside hosts that
// stubs/hosts leads here (the tests' JVM trusts the certificate the build makes for them, target/standin.p12), and
// HTTP on port 8080 for the app's own server (R.array.sites). Each service's stand-in adds its paths.
package stubs.servers;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    private static HttpsServer https;
    private static HttpServer http;

    private Servers() {
    }

    /** The HTTPS server of the outside hosts, started on first use. */
    public static synchronized HttpsServer https() {
        start();
        return https;
    }

    /** The HTTP server of the app's own server, started on first use. */
    public static synchronized HttpServer http() {
        start();
        return http;
    }

    private static void start() {
        if (https != null) {
            return;
        }
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);

            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers", e);
        }
    }
}
