/*
 * Stand-in for the SDK's backend: the remote config server ("parkway"), the SDK API, the log service
 * and the upload endpoints, as one small in-memory HTTP server on 127.0.0.1. It is not the real
 * service; the example host and the tests start it in-process. The SDK finds it through the
 * resource string lilith_sdk_parkway_url (src/main/res/values/lilith_sdk_settings.xml).
 */
package com.galnotra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubBackend {
    public static final int PORT = 18765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    /** One endpoint: reads the request, answers with the JSON it returns (sent as the body). */
    public interface Endpoint {
        JSONObject handle(Request request) throws Exception;
    }

    /** A request as the endpoints and the tests see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        /** The Host header ("127.0.0.1:18765"): the address the client reached this server on. */
        public String host;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    private static StubBackend running;

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    /** Everything received, in order, for the tests to read. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** State that the endpoints keep between requests. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** When true every request fails with HTTP 503, as a server that is down. */
    public volatile boolean down;

    private StubBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        ParkwayEndpoints.register(this);
        PayEndpoints.register(this);
        AccountEndpoints.register(this);
        ScanEndpoints.register(this);
        PspEndpoints.register(this);
        LogEndpoints.register(this);
        server.start();
    }

    /** Starts the server once per JVM and returns it, its state cleared. */
    public static synchronized StubBackend start() throws IOException {
        if (running == null) {
            running = new StubBackend();
        }
        running.requests.clear();
        running.state.clear();
        running.down = false;
        return running;
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** The requests received on one path. */
    public List<Request> received(String path) {
        List<Request> list = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The usual reply: {"err_code": code, "err_msg": msg, "data": data}. */
    public static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject o = new JSONObject();
        o.put("err_code", code);
        o.put("err_msg", msg == null ? "" : msg);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    public static JSONObject ok(JSONObject data) throws Exception {
        return reply(0, "", data == null ? new JSONObject() : data);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new ConcurrentHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body, params);
        }
        Request request = new Request(ex.getRequestMethod(), path, params, body);
        request.host = ex.getRequestHeaders().getFirst("Host");
        requests.add(request);
        Endpoint endpoint = routes.get(path);
        int status = 200;
        String answer;
        if (down) {
            status = 503;
            answer = "down";
        } else if (endpoint == null) {
            status = 404;
            answer = "no such endpoint: " + path;
        } else {
            try {
                answer = String.valueOf(endpoint.handle(request));
            } catch (Exception e) {
                status = 500;
                answer = String.valueOf(e);
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
