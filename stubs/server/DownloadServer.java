// Stand-in for the file host that the app downloads its updates from, which isn't here: a small
// HTTPS server on 127.0.0.1, at port 443 as the app's https URLs imply, serving the files of a
// folder by path and ignoring the query. The host name reaches it through settings, not code: a
// hosts file (-Djdk.net.hosts.file) and a trust store (-Djavax.net.ssl.trustStore) with its
// certificate, both made by aapt.sh with the JDK's keytool (see README).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DownloadServer implements HttpHandler {
    private final File folder;
    private final HttpsServer server;

    /** Serves folder with the key in keystore (PKCS12, one password for store and key). */
    public DownloadServer(File folder, String keystore, String password) throws Exception {
        this.folder = folder;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        keys.load(in, password.toCharArray());
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        exchange.close();
    }

    /** Arguments: the folder to serve, the keystore, its password. Runs until stopped. */
    public static void main(String[] args) throws Exception {
        new DownloadServer(new File(args[0]), args[1], args[2]);
        System.out.println("Serving " + args[0] + " on https://127.0.0.1:443");
    }
}
