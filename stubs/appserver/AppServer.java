// Stand-in for the app's web servers (the example hosts of app/core/ConfigKeys: API, service, zone, pay, book,
// program, pass...), which can't be had: one HTTP server on 127.0.0.1 at a free port, own code on the JDK's
// com.sun.net.httpserver, with its records in memory (Records), seeded from seed.json beside this file.
//
// How the app reaches it: pointAppAt(context) writes the app's own custom environment config (the preferences that
// app/core/EnvironmentLoader reads) so that ConfigManager hands every caller a URL on this server. Each URL keeps
// the example host as its first path segment: https://web.api.example/v1/x becomes
// http://127.0.0.1:PORT/web.api.example/v1/x, so the server tells the hosts apart.
//
// How a part adds its endpoints: one file per part, appserver/<Part>Endpoints.java (the part's name as in PARTS),
// implementing Endpoints; its register(server) calls server.route(method, "host/path", handler) for each endpoint
// that the part's jobs call. A path segment written {name} matches any value (request.pathParam("name")).
// Handlers read the request (ServerRequest), keep their state in server.records() and answer with Reply.
package appserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.quavivik.ralnotor.environment.AppConfigInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ConfigManager;
import app.core.HJActionSessionManager;

public final class AppServer {

    /** The parts whose endpoints stand in appserver/<Part>Endpoints.java; a part without that file is skipped. */
    private static final String[] PARTS = {"Account", "Browser", "Comment", "Course", "Discover", "Framework",
            "Group", "GroupManage", "GroupSetting", "LiveVideo", "Liveclass", "Loose", "Media", "Message", "Personal", "Player", "Quiz", "Services", "Shell"};

    /**
     * The config keys whose values are host names (the chat server and its auto-routing nodes), not URLs; they get
     * the chat server's "host:port", as the IM engine's stand-in (nativekit) reads them.
     */
    private static final String[] HOST_KEYS = {"ct_server", "auto_addr_first", "auto_addr_second",
            "auto_addr_fullnet", "login_accelerate_domain"};

    /** Answers one request; throwing makes the reply a 500. */
    public interface Handler {
        Reply handle(ServerRequest request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = ServerRequest.segments(pattern);
            this.handler = handler;
        }

        /** The {name} values of the path when it matches, else null. */
        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    values.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equalsIgnoreCase(path[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private static AppServer running;

    /** The port of the first server: a server started again binds it too, as the app keeps URLs made once (static). */
    private static int lastPort;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Records records;
    private final ChatServer chat;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private HostProxy proxy;

    private AppServer() throws IOException {
        records = Records.seeded(AppServer.class.getResourceAsStream("seed.json"));
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
        } catch (IOException taken) {
            bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        http = bound;
        lastPort = http.getAddress().getPort();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "appserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        chat = new ChatServer(records);
        for (String part : PARTS) {
            Class<?> endpoints;
            try {
                endpoints = Class.forName("appserver." + part + "Endpoints");
            } catch (ClassNotFoundException notYetWritten) {
                continue;
            }
            try {
                Endpoints added = (Endpoints) endpoints.getDeclaredConstructor().newInstance();
                added.register(this);
                added.register(chat);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(endpoints.getName(), e);
            }
        }
        http.start();
    }

    /** Starts the server once (later calls return the running one). */
    public static synchronized AppServer start() throws IOException {
        if (running == null) {
            running = new AppServer();
        }
        return running;
    }

    /**
     * Stops the running server, if any; its records go with it. The app's chat session is logged out first, as the
     * app's IM session ends it: a chat server gone under a logged-in session has the app reconnect 5 s later
     * (AccountLoginManager), in whichever test of this sandbox runs then.
     */
    public static synchronized void stop() {
        if (running != null) {
            if (running.chat.anyLoggedIn()) {
                HJActionSessionManager.getInstance().logout(null);
            }
            running.http.stop(0);
            try {
                running.chat.close();
                if (running.proxy != null) {
                    running.proxy.close();
                }
            } catch (IOException ignored) {
            }
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * Starts the server and points the app at it through its own setting: the custom environment config that
     * EnvironmentLoader reads ("environment_config": custom_config on; the ConfigKeys keys in
     * "environment_config_<env>_<subenv>"), then lets ConfigManager load it again, as the app does at its start.
     * The hosts that the code names outright reach the server through the JVM's proxy setting (HostProxy).
     */
    public static AppServer pointAppAt(Context context) throws Exception {
        AppServer server = start();
        if (server.proxy == null) {
            server.proxy = HostProxy.install(server.port());
        }
        ConfigManager manager = ConfigManager.getInstance();
        SharedPreferences settings = context.getSharedPreferences("environment_config", Context.MODE_PRIVATE);
        settings.edit().putBoolean("custom_config", false).commit();
        manager.init(context);
        SharedPreferences custom = context.getSharedPreferences(
                "environment_config_" + manager.getEnvCode() + "_" + manager.getSubEnvCode(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = custom.edit().clear();
        List<String> hostKeys = java.util.Arrays.asList(HOST_KEYS);
        for (AppConfigInfo entry : new ArrayList<>(ConfigManager.configList)) {
            String value = entry.getValue();
            if (hostKeys.contains(entry.getKey())) {
                editor.putString(entry.getKey(), server.host() + ":" + server.chat.port());
            } else if (value != null && (value.startsWith("http://") || value.startsWith("https://"))) {
                editor.putString(entry.getKey(), server.url(value));
            }
        }
        editor.commit();
        settings.edit().putBoolean("custom_config", true).commit();
        manager.init(context);
        return server;
    }

    public Records records() {
        return records;
    }

    public ChatServer chat() {
        return chat;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the server listens on. */
    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    /** The URL on this server that stands for the given example URL: its host becomes the first path segment. */
    public String url(String exampleUrl) {
        URI uri = URI.create(exampleUrl);
        String rest = exampleUrl.substring(exampleUrl.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
        return "http://" + host() + ":" + port() + "/" + uri.getHost() + rest;
    }

    /** Adds an endpoint: method (GET, POST...) and "host/path", as in the example URL without its scheme. */
    public void route(String method, String hostAndPath, Handler handler) {
        routes.add(new Route(method, hostAndPath, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            ServerRequest request = new ServerRequest(exchange);
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        for (Map.Entry<String, String> header : reply.headers().entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.httpStatus(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply dispatch(ServerRequest request) throws Exception {
        String[] path = ServerRequest.segments(request.path());
        for (Route route : routes) {
            Map<String, String> values = route.match(request.method(), path);
            if (values != null) {
                request.setPathParams(values);
                return route.handler.handle(request);
            }
        }
        System.out.println("appserver: no endpoint for " + request.method() + " " + request.path());
        return Reply.error(404, "no endpoint for " + request.method() + " " + request.path());
    }
}
