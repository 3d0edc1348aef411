// Stand-in for the app's servers (portal.example, api.example, ... under /idoctorliteapi/, /api/, /m/files/):
// one HTTPS server on 127.0.0.1:443 that the hosts file (stubs/server/hosts) points every host name at.
// It does the work from the JSON in stubs/server/data and the files in stubs/server/files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public interface Route {
        void handle(Call call) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpsServer server;

    static {
        ContentRoutes.register();
        AnalyticsRoutes.register();
        MeetingRoutes.register();
        PlaybackRoutes.register();
        StartRoutes.register();
        PubMedRoutes.register();
        MedInfoRoutes.register();
        ProductRoutes.register();
        CartRoutes.register();
        AccountRoutes.register();
        ContactRoutes.register();
    }

    // paths are matched without case: the app writes /MedicalSquare and /medicalsquare alike
    public static void route(String path, Route route) {
        ROUTES.put(path.toLowerCase(), route);
    }

    public static File root() {
        return new File(System.getProperty("stub.root", "stubs/server"));
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String keystore = System.getProperty("stub.keystore", "target/stub-keystore.p12");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubServer::dispatch);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        Store.reset();
        Auth.reset();
    }

    private static final AtomicInteger ACTIVE = new AtomicInteger();

    // waits (bounded) until no request is being answered
    public static void awaitIdle() throws InterruptedException {
        for (int i = 0; i < 500 && ACTIVE.get() > 0; i++) {
            Thread.sleep(10);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        ACTIVE.incrementAndGet();
        try {
            // a request cut off before its body arrived fails here, with no one to answer
            Call call = new Call(exchange);
            try {
                String path = exchange.getRequestURI().getPath();
                Route route = ROUTES.get(path.toLowerCase());
                if (route != null) {
                    route.handle(call);
                } else if (path.startsWith("/m/files/")) {
                    call.file(new File(root(), "files/" + path.substring("/m/files/".length())));
                } else {
                    call.error(404);
                }
            } catch (Exception e) {
                e.printStackTrace();
                call.error(500);
            }
        } finally {
            exchange.close();
            ACTIVE.decrementAndGet();
        }
    }

    // started alone: see README
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on https://127.0.0.1:" + Integer.getInteger("stub.port", 443));
    }
}
