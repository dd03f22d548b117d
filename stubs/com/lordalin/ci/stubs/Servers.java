/*
 * Stand-in launcher for the five remote services the app calls (ARU, E-Ágora, the WordPress feed,
 * push registration and the points catalog): starts their small replacements in this package on
 * localhost, each with its own in-memory state seeded from stubs/seed.json, plus shared helpers.
 */
package com.lordalin.ci.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class Servers {

    static final Gson GSON = new Gson();
    private static boolean started;
    private static final List<HttpServer> RUNNING = new ArrayList<>();

    /** One service: answers every request that reaches its port. */
    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Starts the five servers once per JVM. A port that is already bound (by another class loader
     * of this JVM or another process) is taken as already served.
     */
    public static synchronized void start() {
        if (started) return;
        try {
            JsonObject seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")),
                    StandardCharsets.UTF_8), JsonObject.class);
            // Started from a daemon thread, so the servers' own threads do not keep a test JVM alive.
            FutureTask<Void> task = new FutureTask<>(() -> {
                serve(18081, new AruServer(seed.deepCopy()));
                serve(18082, new EagoraServer(seed.deepCopy()));
                serve(18083, new WordpressServer(seed.deepCopy()));
                serve(18084, new PushServer());
                serve(18085, new CatalogServer(seed.deepCopy()));
                return null;
            });
            Thread thread = new Thread(task, "stub-servers");
            thread.setDaemon(true);
            thread.start();
            task.get();
        } catch (Exception e) {
            throw new IllegalStateException("Stub servers could not start", e);
        }
        started = true;
    }

    /** Stops the servers on the given ports, or all of them; the next start seeds them anew. */
    public static synchronized void stop(Integer... ports) {
        List<Integer> chosen = Arrays.asList(ports);
        RUNNING.removeIf(server -> {
            boolean stop = chosen.isEmpty() || chosen.contains(server.getAddress().getPort());
            if (stop) server.stop(0);
            return stop;
        });
        started = !RUNNING.isEmpty();
    }


    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub servers on localhost ports 18081-18085");
        Thread.currentThread().join();
    }

    private static void serve(int port, Route route) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", exchange -> {
            try {
                route.handle(exchange);
            } catch (Exception e) {
                try {
                    send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
                } catch (IOException ignored) {
                    // the answer had already begun
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-" + port);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        RUNNING.add(server);
    }

    /** Decodes a query string or form body; a key without '=' maps to "". */
    static Map<String, String> params(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        exchange.getResponseBody().write(data);
    }

    static void json(HttpExchange exchange, int code, Object value) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", GSON.toJson(value));
    }

    /** An ordered JSON object from alternating keys and values. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** This server's address as the client reached it, e.g. "http://localhost:18083/". */
    static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort()) + "/";
    }

    static Path image(String name) {
        return Paths.get("stubs", "images", name);
    }

    /** Serves a placeholder image of stubs/images/ for a path /images/NAME. */
    static void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        Path file = image(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "No existe la imagen " + name);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }
}
