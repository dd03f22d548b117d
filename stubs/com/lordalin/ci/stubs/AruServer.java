/*
 * Stand-in for the ARU service (AruClient): app/ opens a session cookie, and the appci servapp.php
 * endpoint reads the technician from the encrypted token and answers each "accion" with a
 * <Respuesta> XML document (profile, reports, details and the negatives verification requests).
 */
package com.lordalin.ci.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AruServer implements Servers.Route {

    private static final String APPCI = "/appci/,DanaInfo=.a1-4C5.CG99JB,SSO=U+servapp.php";
    private static final Pattern TOKEN = Pattern.compile("([^|]+)\\|(\\d+)\\|\0*");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final Map<String, String> LIST_ITEMS = Map.of("Actuaciones", "Actuacion", "Productos_vendidos", "Producto");

    private final String algorithm;
    private final SecretKeySpec key;
    private final JsonObject companies;
    private final JsonArray boxes;
    private final Map<String, JsonObject> technicians = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    /** Verification requests by id: the NegativosCaja answer under "caja", plus "lat" and "lon". */
    private final Map<String, JsonObject> negatives = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastNegativeId = 1000;
    /** Farthest a terminal box can be from an address and still serve it, in metres. */
    private static final double REACH = 1000;

    AruServer(JsonObject seed) {
        JsonObject token = seed.getAsJsonObject("token");
        algorithm = token.get("algorithm").getAsString();
        // the JDK's provider wants the bare cipher name on the key, e.g. "Blowfish"
        key = new SecretKeySpec(token.get("key").getAsString().getBytes(StandardCharsets.UTF_8), algorithm.split("/")[0]);
        companies = seed.getAsJsonObject("companies");
        boxes = seed.getAsJsonArray("boxes");
        for (JsonElement t : seed.getAsJsonArray("technicians")) {
            technicians.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject());
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getRawPath();
        if (path.equals("/app/")) {
            String session = new BigInteger(96, random).toString(36);
            sessions.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", "ARUSESSION=" + session + "; Path=/");
            send(exchange, 200, "<aru>Sesión abierta " + LocalDateTime.now().withNano(0) + "</aru>");
        } else if (!path.equals(APPCI)) {
            Servers.send(exchange, 404, "text/plain; charset=UTF-8", "No encontrado");
        } else if (!hasSession(exchange.getRequestHeaders().get("Cookie"))) {
            send(exchange, 403, xml("Respuesta", error("Sesión no iniciada")));
        } else {
            send(exchange, 200, xml("Respuesta", answer(Servers.query(exchange))));
        }
    }

    private boolean hasSession(List<String> cookieHeaders) {
        if (cookieHeaders == null) return false;
        for (String header : cookieHeaders) {
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("ARUSESSION=") && sessions.contains(c.substring(11))) return true;
            }
        }
        return false;
    }

    private JsonObject answer(Map<String, String> q) {
        JsonObject technician = technician(q.get("token"));
        if (technician == null) return error("Token no válido o técnico desconocido");
        String action = String.valueOf(q.get("accion"));
        switch (action) {
            case "mensaje_bienvenida":
                return with(new JsonObject(), "iniciativas", technician.get("iniciativas").getAsString());
            case "perfil_get":
                return profile(technician);
            case "perfil_put":
                return saveProfile(technician, q);
            case "informe":
                return report(technician, q);
            case "detalle":
                for (JsonElement a : technician.getAsJsonArray("actuaciones")) {
                    if (a.getAsJsonObject().get("Identificador").getAsString().equals(String.valueOf(q.get("dato")).trim())) {
                        return actuaciones(List.of(a.getAsJsonObject()));
                    }
                }
                return error("No existe la actuación " + q.get("dato"));
            case "negativos_put":
                return newNegative(technician, q);
            case "negativos_get":
                return negative(technician, q.get("id"));
            case "negativos_confirma":
                return confirmNegative(technician, q);
            default:
                return error("Acción desconocida: " + action);
        }
    }

    /** Reads "user|timestamp|" (zero padded) back from the token, as AppUtils.createAuthToken makes it. */
    private JsonObject technician(String token) {
        if (token == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8);
            Matcher m = TOKEN.matcher(text);
            return m.matches() ? technicians.get(m.group(1)) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private JsonObject profile(JsonObject technician) {
        JsonObject p = technician.getAsJsonObject("profile");
        String id = technician.get("id").getAsString();
        if (p == null) return error("El técnico " + id + " no tiene perfil");
        JsonObject r = p.deepCopy();
        r.addProperty("Tecnico", id);
        r.addProperty("EcNombre", companies.get(p.get("Ec").getAsString()).getAsString());
        return r;
    }

    private JsonObject saveProfile(JsonObject technician, Map<String, String> q) {
        String movil = q.get("movil");
        String ec = q.get("ec");
        int prov;
        try {
            prov = Integer.parseInt(q.get("provec"));
        } catch (NumberFormatException e) {
            prov = 0;
        }
        if (Servers.blank(movil)) return error("Falta el número de móvil");
        if (prov < 1 || prov > 52) return error("Provincia desconocida: " + q.get("provec"));
        if (ec == null || !companies.has(ec)) return error("Empresa colaboradora desconocida: " + ec);
        JsonObject p = new JsonObject();
        p.addProperty("FxRevisado", LocalDateTime.now(ZoneId.of("Europe/Madrid")).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
        p.addProperty("Ec", ec);
        p.addProperty("Prov", prov);
        p.addProperty("Movil", movil.trim());
        technician.add("profile", p);
        return with(new JsonObject(), "Resultado", "OK");
    }

    private JsonObject report(JsonObject technician, Map<String, String> q) {
        LocalDate from = day(q.get("fecha_ini"));
        LocalDate until = day(q.get("fecha_fin"));
        String type = q.get("tipo_fecha");
        String field = "llamada".equals(type) ? "FxLlamada" : "actuacion".equals(type) ? "FxActua" : null;
        if (from == null || until == null) return error("Fechas no válidas, se esperan como dd/MM/yyyy");
        if (field == null) return error("Tipo de fecha desconocido: " + type);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement a : technician.getAsJsonArray("actuaciones")) {
            LocalDate date = a.getAsJsonObject().has(field) ? day(a.getAsJsonObject().get(field).getAsString()) : null;
            if (date != null && !date.isBefore(from) && !date.isAfter(until)) found.add(a.getAsJsonObject());
        }
        if (found.isEmpty()) {
            return error("No hay actuaciones entre el " + q.get("fecha_ini") + " y el " + q.get("fecha_fin"));
        }
        found.sort(Comparator.comparing(a -> day(a.get(field).getAsString())));
        return actuaciones(found);
    }

    private JsonObject newNegative(JsonObject technician, Map<String, String> q) {
        for (String name : new String[]{"latitud", "longitud", "direc", "num_via", "city", "cod_postal", "telef"}) {
            if (Servers.blank(q.get(name))) return error("Falta el dato " + name);
        }
        JsonObject request = new JsonObject();
        try {
            request.addProperty("lat", Double.parseDouble(q.get("latitud")));
            request.addProperty("lon", Double.parseDouble(q.get("longitud")));
        } catch (NumberFormatException e) {
            return error("Coordenadas no válidas");
        }
        String id = String.valueOf(++lastNegativeId);
        String extra = Servers.blank(q.get("extra_via")) ? "" : " " + q.get("extra_via");
        JsonObject caja = with(new JsonObject(), "Tecnico", technician.get("id").getAsString());
        with(caja, "id", id);
        with(caja, "Negativo", (q.getOrDefault("tp_via", "") + " " + q.get("direc")).trim() + " "
                + q.get("num_via") + extra + ", " + q.get("cod_postal") + " " + q.get("city"));
        with(caja, "Estado", "1");
        request.add("caja", caja);
        negatives.put(id, request);
        JsonObject result = with(new JsonObject(), "Resultado", "OK");
        return with(new JsonObject(), "Negativos", with(result, "id", id));
    }

    /**
     * The request as NegativosCaja; one still in state 1 is resolved now against the nearest box:
     * awaiting confirmation (4) with the box's data when it is within reach, else no possibility (7).
     */
    private JsonObject negative(JsonObject technician, String id) {
        JsonObject request = own(technician, id);
        if (request == null) return error("No existe la solicitud " + id);
        JsonObject caja = request.getAsJsonObject("caja");
        if (caja.get("Estado").getAsString().equals("1") && boxes.size() > 0) {
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement b : boxes) {
                double d = metres(request, b.getAsJsonObject());
                if (d < best) {
                    best = d;
                    nearest = b.getAsJsonObject();
                }
            }
            if (best > REACH) {
                caja.addProperty("Estado", "7");
            } else {
                JsonObject datos = nearest.deepCopy();
                datos.remove("lat");
                datos.remove("lon");
                datos.addProperty("Distancia", String.valueOf(Math.round(best)));
                caja.add("Datos", datos);
                caja.addProperty("Estado", "4");
            }
        }
        return with(new JsonObject(), "NegativosCaja", caja);
    }

    private JsonObject confirmNegative(JsonObject technician, Map<String, String> q) {
        JsonObject request = own(technician, q.get("id"));
        if (request == null) return error("No existe la solicitud " + q.get("id"));
        JsonObject caja = request.getAsJsonObject("caja");
        String confirm = q.get("confirma");
        if (!caja.get("Estado").getAsString().equals("4")) {
            return error("La solicitud " + q.get("id") + " no está pendiente de confirmación");
        }
        if (!"S".equals(confirm) && !"N".equals(confirm)) return error("Confirmación no válida: " + confirm);
        caja.addProperty("Estado", "S".equals(confirm) ? "5" : "6");
        if (q.get("obs") != null) request.addProperty("obs", q.get("obs"));
        return with(new JsonObject(), "NegativosConfirma", with(new JsonObject(), "Resultado", "OK"));
    }

    private JsonObject own(JsonObject technician, String id) {
        JsonObject request = id == null ? null : negatives.get(id.trim());
        boolean mine = request != null && request.getAsJsonObject("caja").get("Tecnico").equals(technician.get("id"));
        return mine ? request : null;
    }

    /** Great-circle distance between a request and a box. */
    private static double metres(JsonObject a, JsonObject b) {
        double rad = Math.PI / 180;
        double lat1 = a.get("lat").getAsDouble() * rad, lat2 = b.get("lat").getAsDouble() * rad;
        double dLat = lat2 - lat1, dLon = (b.get("lon").getAsDouble() - a.get("lon").getAsDouble()) * rad;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(h));
    }

    private static LocalDate day(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim().split("\\s+")[0], DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject actuaciones(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        JsonObject r = new JsonObject();
        r.add("Actuaciones", array);
        return r;
    }

    private static JsonObject error(String text) {
        return with(new JsonObject(), "Error", text);
    }

    private static JsonObject with(JsonObject o, String name, String value) {
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject with(JsonObject o, String name, JsonObject value) {
        o.add(name, value);
        return o;
    }

    /** The element and its children in order; lists hold Actuacion or Producto entries. */
    private static String xml(String name, JsonElement value) {
        StringBuilder sb = new StringBuilder("<").append(name).append('>');
        if (value.isJsonObject()) {
            value.getAsJsonObject().entrySet().forEach(e -> sb.append(xml(e.getKey(), e.getValue())));
        } else if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(e -> sb.append(xml(LIST_ITEMS.get(name), e)));
        } else {
            sb.append(Servers.esc(value.getAsString()));
        }
        return sb.append("</").append(name).append('>').toString();
    }

    private static void send(HttpExchange exchange, int code, String xml) throws java.io.IOException {
        Servers.send(exchange, code, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
    }
}
