/*
 * Stand-in for the WordPress news site (WordpressClient): feed/?paged=N is an RSS 2.0 feed of the
 * seed posts, newest first, ten to a page, 404 past the last page; images/ serves their pictures.
 */
package com.lordalin.ci.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class WordpressServer implements Servers.Route {

    private static final int PAGE = 10;
    private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    private final List<JsonObject> posts = new ArrayList<>();

    WordpressServer(JsonObject seed) {
        for (JsonElement p : seed.getAsJsonArray("posts")) posts.add(p.getAsJsonObject());
        posts.sort(Comparator.comparing((JsonObject p) -> date(p)).reversed());
    }

    @Override
    public void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            Servers.serveImage(exchange);
            return;
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(Servers.query(exchange).getOrDefault("paged", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int pages = Math.max(1, (posts.size() + PAGE - 1) / PAGE);
        if (!path.equals("/feed/") || page > pages) {
            Servers.send(exchange, 404, "text/html; charset=UTF-8", "<html><body>Página no encontrada</body></html>");
            return;
        }
        String base = Servers.base(exchange);
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>")
                .append("<title>Noticias CI</title><link>").append(base).append("</link>")
                .append("<description>Noticias para los técnicos de campo</description>");
        for (int i = (page - 1) * PAGE; i < Math.min(posts.size(), page * PAGE); i++) {
            JsonObject p = posts.get(i);
            String image = p.get("image").getAsString();
            // Each item's link number is the post's place counted up from the oldest, so with 12
            // posts the newest item on page 1 gets p=12; WordPress uses the post's ID there
            // instead. The pubDate is given in Madrid time with its offset, where WordPress always
            // writes GMT as +0000. No guid or dc:creator elements are written, though WordPress
            // puts both in every item.
            rss.append("<item><title>").append(Servers.esc(p.get("title").getAsString())).append("</title>")
                    .append("<link>").append(base).append("?p=").append(posts.size() - i).append("</link>")
                    .append("<pubDate>").append(date(p).atZone(ZoneId.of("Europe/Madrid")).format(RFC822)).append("</pubDate>")
                    .append("<description>").append(Servers.esc(p.get("description").getAsString())).append("</description>")
                    .append("<content:encoded>").append(Servers.esc(p.get("content").getAsString())).append("</content:encoded>")
                    .append("<enclosure url=\"").append(base).append("images/").append(Servers.esc(image))
                    .append("\" type=\"image/png\" length=\"").append(Files.exists(Servers.image(image)) ? Files.size(Servers.image(image)) : 0)
                    .append("\"/></item>");
        }
        Servers.send(exchange, 200, "application/rss+xml; charset=UTF-8", rss.append("</channel></rss>").toString());
    }

    private static LocalDateTime date(JsonObject post) {
        return LocalDateTime.parse(post.get("date").getAsString());
    }
}
