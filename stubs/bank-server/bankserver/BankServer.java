// Stand-in for the bank's server (test scope): the app's one bank endpoint, served from memory on
// 127.0.0.1 for tests and the start command. No registry serves the real one.
package bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bank's server as the app sees it: {@code GET <host>/config.xml} and {@code POST
 * <host><suffix>?} with one {@code <R t n c v [s]>} document per call, answered with {@code <A v>}
 * or {@code <E v><e n l>text</e></E>} (HTTP 200 either way; both client stacks ignore the status).
 * Requests are routed on {@code t/n/c} through a route table; each route's handler builds its reply
 * from {@link BankState}, and the versions dictionary lists the route table itself.
 *
 * <p>Use: {@code BankServer server = BankServer.start();} store {@link #baseUrl()} under the
 * app's {@code ServerPrefs} key {@code SERVER_HOST}; {@link #stop()} when done. To make a request
 * fail, {@link #fail} it or {@link #failConfig} (it answers {@code <E>}), or {@link #removeRoute} it
 * (it answers the unknown-request {@code <E>} and leaves the versions list); after {@link #stop()}
 * the server is unreachable. Later flows add their routes with {@link #route}.
 */
public final class BankServer {

    /** Code of the error reply for a request no route serves. */
    public static final String UNKNOWN_REQUEST = "S404";
    /** Code of the error reply for a body that is not an {@code <R>} document. */
    public static final String BAD_REQUEST = "S400";
    /** Code of the error reply for a handler that failed. */
    public static final String SERVER_ERROR = "S500";
    private static final String CONFIG = "config.xml";

    /** Builds the children of the {@code <A v>} reply of one request, or throws a {@link Fault}. */
    public interface Handler {
        void handle(BankRequest request, Xml reply);
    }

    /** An error a handler answers with: {@code <E v="1.0"><e n=code l=level>text</e></E>}. */
    public static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final String code;
        public final int level;

        public Fault(String code, int level, String text) {
            super(text);
            this.code = code;
            this.level = level;
        }
    }

    /** One row of the route table; {@code t}, {@code n}, {@code c} and {@code v} as the versions list sends them. */
    public static final class Route {
        public final String t;
        public final String n;
        public final String c;
        public final String v;
        public final Handler handler;

        Route(String t, String n, String c, String v, Handler handler) {
            this.t = t;
            this.n = n;
            this.c = c;
            this.v = v;
            this.handler = handler;
        }
    }

    public final BankState state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Fault> failures = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();

    private BankServer(BankState state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "bank-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
    }

    /** Starts a server with the default bank and the start-up routes, on a free port of 127.0.0.1. */
    public static BankServer start() throws IOException {
        BankServer server = new BankServer(new BankState());
        StartupRoutes.register(server);
        SignInRoutes.register(server);
        ProfileRoutes.register(server);
        PublicRoutes.register(server);
        DocumentRoutes.register(server);
        SignRoutes.register(server);
        MainPageRoutes.register(server);
        AccountRoutes.register(server);
        CardRoutes.register(server);
        CurrencyRoutes.register(server);
        PcKeyRoutes.register(server);
        SettingsRoutes.register(server);
        PushRoutes.register(server);
        ChatRoutes.register(server);
        SessionRoutes.register(server);
        SbpRoutes.register(server);
        LetterRoutes.register(server);
        ProductRoutes.register(server);
        MarketRoutes.register(server);
        TariffRoutes.register(server);
        DictionaryRoutes.register(server);
        server.http.start();
        return server;
    }

    /**
     * The value for {@code SERVER_HOST}, e.g. {@code http://127.0.0.1:PORT/sbns-mobile}: shaped like
     * {@code ServerPrefs.DEFAULT_HOSTS} (no trailing slash), since the app appends
     * {@code "/config.xml"} (ConfigLoader) and the suffix (DeviceIdProvider.buildRequestUrl) to it.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + state.basePath;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds or replaces the route for {@code t/n/c}; {@code version} is what the versions list gives for it. */
    public void route(String t, String n, String c, String version, Handler handler) {
        synchronized (state) {
            routes.put(key(t, n, c), new Route(t, n, c, version, handler));
        }
    }

    public void removeRoute(String t, String n, String c) {
        synchronized (state) {
            routes.remove(key(t, n, c));
        }
    }

    /** The route table in insertion order, as the versions dictionary lists it. */
    public List<Route> routes() {
        synchronized (state) {
            return new ArrayList<>(routes.values());
        }
    }

    /**
     * Makes {@code t/n/c} answer {@code <E>} with this code and text until {@link #clearFailures()}.
     * At start-up only the versions request ({@code dictionary/versionsinfo/getdict}) hands that error
     * on as sent: the style, localization and bank model classes don't check the root and take an
     * {@code <E>} for a reply (styles and texts then stay as they were; the bank step fails on the
     * missing {@code <s>} and the app reports its own unknown-network error).
     */
    public void fail(String t, String n, String c, String code, String text) {
        synchronized (state) {
            failures.put(key(t, n, c), new Fault(code, 1, text));
        }
    }

    /** Makes the config.xml GET answer {@code <E>}; SuffixCallback then fails on the missing url. */
    public void failConfig(String code, String text) {
        synchronized (state) {
            failures.put(CONFIG, new Fault(code, 1, text));
        }
    }

    public void clearFailures() {
        synchronized (state) {
            failures.clear();
        }
    }

    /** What was asked so far, in order: {@code "config.xml"} or {@code "t/n/c"} per request. */
    public List<String> received() {
        synchronized (state) {
            return Collections.unmodifiableList(new ArrayList<>(received));
        }
    }

    private static String key(String t, String n, String c) {
        return (t + "/" + n + "/" + c).toLowerCase(Locale.ROOT);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        // A host stored with a trailing slash gives "//config.xml"; both shapes reach the same place.
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String reply;
        // One lock, the state's, guards the data, the route table and the failures.
        synchronized (state) {
            if ("GET".equals(exchange.getRequestMethod()) && path.equals(state.basePath + "/config.xml")) {
                reply = config();
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals(state.basePath + state.suffix)) {
                String sid = state.sidHeader == null ? null : exchange.getRequestHeaders().getFirst(state.sidHeader);
                reply = service(body, sid, exchange.getRequestHeaders().getFirst("AppVersionName"),
                        exchange.getRequestHeaders().getFirst("Cookie"));
            } else {
                String what = exchange.getRequestMethod() + " " + path;
                reply = error(new Fault(UNKNOWN_REQUEST, 1, "Unknown resource " + what));
            }
        }
        // Xml writes non-ASCII as character references, so these bytes read the same in any charset
        // the app decodes them with.
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * SuffixResponse: {@code <cfg v><url><i n v=SUFFIX/></url><http-headers><i n=HEADER v/></http-headers></cfg>}.
     * The app takes the first {@code i} of {@code url} as the suffix; {@code http-headers} holds
     * exactly one {@code i}: its field is a single {@code @Element}, and a second {@code i} fails the parse.
     */
    private String config() {
        received.add(CONFIG);
        Fault failure = failures.get(CONFIG);
        if (failure != null) {
            return error(failure);
        }
        Xml cfg = new Xml("cfg").attr("v", "1.0");
        cfg.add(new Xml("url").add(new Xml("i").attr("n", "service").attr("v", state.suffix)));
        if (state.sidHeader != null) {
            cfg.add(new Xml("http-headers").add(new Xml("i").attr("n", state.sidHeader).attr("v", "true")));
        }
        return document(cfg);
    }

    private String service(byte[] body, String sidHeader, String appVersion, String cookies) {
        BankRequest request;
        try {
            request = BankRequest.parse(body, sidHeader, appVersion, cookies);
        } catch (IllegalArgumentException e) {
            received.add("?");
            return error(new Fault(BAD_REQUEST, 1, e.getMessage()));
        }
        String name = request.t + "/" + request.n + "/" + request.c;
        received.add(name);
        String key = name.toLowerCase(Locale.ROOT);
        Fault failure = failures.get(key);
        if (failure != null) {
            return error(failure);
        }
        Route route = routes.get(key);
        if (route == null) {
            return error(new Fault(UNKNOWN_REQUEST, 1, "Unknown request " + name));
        }
        Xml reply = new Xml("A").attr("v", route.v);
        try {
            route.handler.handle(request, reply);
        } catch (Fault fault) {
            return error(fault);
        } catch (RuntimeException e) {
            // A fault of the stand-in itself: answered like a server error, and shown in the log.
            e.printStackTrace();
            return error(new Fault(SERVER_ERROR, 1, e.toString()));
        }
        return document(reply);
    }

    private static String error(Fault fault) {
        // DocumentError: e@n, e@l (an int, required) and the text are all needed.
        Xml e = new Xml("e").attr("n", fault.code).attr("l", fault.level).text(fault.getMessage());
        return document(new Xml("E").attr("v", "1.0").add(e));
    }

    private static String document(Xml root) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + root;
    }
}
