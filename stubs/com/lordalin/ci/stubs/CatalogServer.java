/*
 * Stand-in for the points catalog API (CatalogClient, TokenAuthenticator, CatalogCalls): OAuth
 * password and refresh_token grants, bearer-protected api/ calls for points, technician
 * registration, products and exchanges; images/ serves the product pictures.
 */
package com.lordalin.ci.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CatalogServer implements Servers.Route {

    private final JsonObject oauth;
    private final JsonArray products;
    private final Map<String, Integer> seedPoints = new HashMap<>();
    /** Registered technicians by id, with their points. */
    private final Map<String, JsonObject> registered = new HashMap<>();
    /** Live access tokens and the time (ms) each one expires. */
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    CatalogServer(JsonObject seed) {
        oauth = seed.getAsJsonObject("oauth");
        products = seed.getAsJsonArray("products");
        for (JsonElement e : seed.getAsJsonArray("technicians")) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("id").getAsString();
            seedPoints.put(id, t.has("points") ? t.get("points").getAsInt() : 0);
            // one who already has a profile went through setup, which registered them here
            if (t.has("profile")) registered.put(id, points(seedPoints.get(id)));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            Servers.serveImage(exchange);
            return;
        }
        synchronized (this) {
            String method = exchange.getRequestMethod();
            if (path.equals("/oauth/token") && method.equals("POST")) {
                token(exchange, Servers.params(Servers.body(exchange)));
            } else if (!path.startsWith("/api/")) {
                Servers.json(exchange, 404, Servers.obj("error", "Ruta no encontrada"));
            } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
                Servers.json(exchange, 401, Servers.obj("error", "Token de acceso no válido o caducado"));
            } else if (path.startsWith("/api/points/technician/") && method.equals("GET")) {
                String id = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(23), StandardCharsets.UTF_8);
                JsonObject t = registered.get(id);
                if (t == null) {
                    Servers.json(exchange, 404, Servers.obj("error", "El técnico " + id + " no está registrado en el catálogo"));
                } else {
                    Servers.json(exchange, 200, Servers.obj("data", Servers.obj("points", t.get("points").getAsInt())));
                }
            } else if (path.equals("/api/register/technician") && method.equals("POST")) {
                register(exchange, read(exchange));
            } else if (path.equals("/api/products") && method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (JsonElement e : products) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("image", Servers.base(exchange) + "images/" + p.get("image").getAsString());
                    list.add(p);
                }
                Servers.json(exchange, 200, Servers.obj("data", Servers.obj("products", list)));
            } else if (path.equals("/api/exchange/product") && method.equals("POST")) {
                exchange(exchange, read(exchange));
            } else {
                Servers.json(exchange, 404, Servers.obj("error", "Ruta no encontrada"));
            }
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws Exception {
        boolean client = matches(form, "client_id") && matches(form, "client_secret");
        String grant = String.valueOf(form.get("grant_type"));
        boolean granted = client && (grant.equals("password") ? matches(form, "username") && matches(form, "password")
                : grant.equals("refresh_token") && refreshTokens.contains(form.get("refresh_token")));
        if (!granted) {
            Servers.json(exchange, 401, Servers.obj("error", client ? "invalid_grant" : "invalid_client"));
            return;
        }
        long life = oauth.get("expires_in").getAsLong();
        String access = new BigInteger(160, random).toString(36);
        String refresh = new BigInteger(160, random).toString(36);
        accessTokens.put(access, System.currentTimeMillis() + life * 1000);
        refreshTokens.add(refresh);
        Servers.json(exchange, 200, Servers.obj("token_type", "Bearer", "expires_in", life,
                "access_token", access, "refresh_token", refresh));
    }

    private boolean matches(Map<String, String> form, String name) {
        return oauth.get(name).getAsString().equals(form.get(name));
    }

    private boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        String token = header.substring(7).trim();
        Long expires = accessTokens.get(token);
        if (expires != null && expires < System.currentTimeMillis()) accessTokens.remove(token);
        return expires != null && expires >= System.currentTimeMillis();
    }

    private void register(HttpExchange exchange, JsonObject body) throws Exception {
        String id = text(body, "technician_id");
        if (Servers.blank(id)) {
            Servers.json(exchange, 422, Servers.obj("error", "Falta el identificador del técnico"));
            return;
        }
        JsonObject t = registered.get(id);
        boolean created = t == null;
        if (created) registered.put(id, t = points(seedPoints.getOrDefault(id, 0)));
        for (String name : new String[]{"province_id", "ec_id", "phone"}) {
            if (body.has(name)) t.add(name, body.get(name));
        }
        Servers.json(exchange, created ? 201 : 200, Servers.obj("data",
                Servers.obj("technician_id", id, "points", t.get("points").getAsInt())));
    }

    private void exchange(HttpExchange exchange, JsonObject body) throws Exception {
        String id = text(body, "technician_id");
        JsonObject t = id == null ? null : registered.get(id);
        JsonObject product = null;
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("id").getAsString().equals(text(body, "product_id"))) product = e.getAsJsonObject();
        }
        if (product == null) {
            Servers.json(exchange, 404, Servers.obj("error", "El producto solicitado no existe"));
        } else if (t == null) {
            Servers.json(exchange, 404, Servers.obj("error", "El técnico no está registrado en el catálogo"));
        } else if (t.get("points").getAsInt() < product.get("points").getAsInt()) {
            Servers.json(exchange, 422, Servers.obj("error", "No tienes puntos suficientes para canjear "
                    + product.get("title").getAsString()));
        } else {
            t.addProperty("points", t.get("points").getAsInt() - product.get("points").getAsInt());
            Servers.json(exchange, 200, Servers.obj("data", Servers.obj("points", t.get("points").getAsInt())));
        }
    }

    private static JsonObject points(int points) {
        JsonObject t = new JsonObject();
        t.addProperty("points", points);
        return t;
    }

    /** The JSON body as an object; an empty or unreadable body reads as an empty object. */
    private static JsonObject read(HttpExchange exchange) throws Exception {
        try {
            JsonObject body = Servers.GSON.fromJson(Servers.body(exchange), JsonObject.class);
            return body != null ? body : new JsonObject();
        } catch (JsonSyntaxException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }
}
