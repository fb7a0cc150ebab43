package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Server replacement (stand-in, not the real backend): the app's backend, the door cloud and the
 * wallet platform can't be had, so this small JDK HttpServer answers their calls in memory on
 * 127.0.0.1. stubs/hosts maps the host names the app calls to this machine. Each area registers
 * its routes in {@link #start()}; state lives in memory until {@link #reset()}.
 */
public class StubServer {

    /** One request, with its query and form (urlencoded) parameters merged. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> params,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** Answer of a route: a String is sent as JSON text, a byte[] as it is. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** The ports the app's URLs name. */
    public static final int[] PORTS = {8325, 80};

    private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    private static final List<HttpServer> SERVERS = new ArrayList<>();

    /** Registers a route for an exact path ("/api/x") or, ending in "*", for a path prefix. */
    public static synchronized void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (!SERVERS.isEmpty()) {
            return;
        }
        reset();
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            SERVERS.add(server);
        }
        if (new File(WeChatPayRoutes.KEYSTORE).isFile()) {
            SERVERS.add(WeChatPayRoutes.listen(StubServer::serve));
        }
    }

    /** Forgets every stored record: each area registers its routes again, from its seed data. */
    public static synchronized void reset() {
        ROUTES.clear();
        // One line an area: its register() adds its routes over a fresh store.
        AppBackend.register();
        CloudRoutes.register();
        WalletRoutes.register();
        WeChatPayRoutes.register();
    }

    static Route find(String path) {
        synchronized (StubServer.class) {
            Route exact = ROUTES.get(path);
            if (exact != null) {
                return exact;
            }
            Route best = null;
            int bestLength = -1;
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                String key = e.getKey();
                if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                        && key.length() > bestLength) {
                    best = e.getValue();
                    bestLength = key.length();
                }
            }
            return best;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            Route route = find(path);
            if (route == null) {
                send(exchange, 404, "no such path: " + path);
                return;
            }
            Object answer = route.handle(new Request(exchange.getRequestMethod(), host, path,
                    params, exchange.getRequestHeaders(), body));
            send(exchange, 200, answer);
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : String.valueOf(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    /** Runs the server on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        List<Integer> ports = new ArrayList<>();
        for (HttpServer server : SERVERS) {
            ports.add(server.getAddress().getPort());
        }
        System.out.println("server replacement listening on 127.0.0.1 ports " + ports);
        Thread.currentThread().join();
    }
}
