/*
 * Stand-in for the push registration service (PushClient): savetoken/ stores a device and
 * channels_subscribe/ its channels, each answering the app's Message JSON (respond 1, or 0 with a
 * message when a parameter is missing).
 */
package com.lordalin.ci.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PushServer implements Servers.Route {

    /** A registered device: its type, its info (the user) and its channels. */
    private static class Device {
        String type;
        String info;
        Set<String> channels = new LinkedHashSet<>();
    }

    private final Map<String, Device> devices = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean subscribe = path.equals("/channels_subscribe/");
        if (!subscribe && !path.equals("/savetoken/") || !exchange.getRequestMethod().equals("POST")) {
            Servers.json(exchange, 404, Servers.obj("respond", 0, "message", "No encontrado"));
            return;
        }
        Map<String, String> p = Servers.params(Servers.body(exchange));
        p.putAll(Servers.query(exchange));
        List<String> names = new ArrayList<>(List.of("device_token", "device_type", "device_info"));
        if (subscribe) names.add("channels_id");
        for (String name : names) {
            if (Servers.blank(p.get(name))) {
                Servers.json(exchange, 200, Servers.obj("respond", 0, "message", "Falta el parámetro " + name));
                return;
            }
        }
        Device device = devices.get(p.get("device_token"));
        boolean known = device != null;
        if (!known) devices.put(p.get("device_token"), device = new Device());
        device.type = p.get("device_type");
        device.info = p.get("device_info");
        String message = known ? "Dispositivo actualizado" : "Dispositivo registrado";
        if (subscribe) {
            device.channels.clear();
            for (String channel : p.get("channels_id").split(",")) {
                if (!channel.trim().isEmpty()) device.channels.add(channel.trim());
            }
            message = "Suscrito a " + device.channels.size() + " canales: " + String.join(", ", device.channels);
        }
        Servers.json(exchange, 200, Servers.obj("respond", 1, "message", message));
    }
}
