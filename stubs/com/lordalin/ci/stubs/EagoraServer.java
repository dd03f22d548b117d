/*
 * Stand-in for the E-Ágora login server (EagoraClient): e-agora/ checks HTTP Basic credentials
 * against the technicians of the seed data, 200 when they match and 401 otherwise.
 */
package com.lordalin.ci.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class EagoraServer implements Servers.Route {

    private final Map<String, String> passwords = new HashMap<>();

    EagoraServer(JsonObject seed) {
        for (JsonElement t : seed.getAsJsonArray("technicians")) {
            passwords.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject().get("password").getAsString());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        if (!exchange.getRequestURI().getPath().equals("/e-agora/")) {
            Servers.send(exchange, 404, "text/plain; charset=UTF-8", "No encontrado");
            return;
        }
        String user = user(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"E-Agora\"");
            Servers.send(exchange, 401, "text/html; charset=UTF-8", "<html><body>Usuario o contraseña incorrectos</body></html>");
        } else {
            Servers.send(exchange, 200, "text/html; charset=UTF-8", "<html><body>E-Ágora: bienvenido, " + user + "</body></html>");
        }
    }

    /** The technician whose user and password the Basic header carries, or null. */
    private String user(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        String user = colon < 0 ? null : pair.substring(0, colon);
        return user != null && pair.substring(colon + 1).equals(passwords.get(user)) ? user : null;
    }
}
