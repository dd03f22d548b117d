/*
 * Maps one RSS item to five optional strings, and any element that is missing leaves its field
 * null. description and encoded are read as character data, and encoded is matched in the content
 * namespace. image is the url attribute of the enclosure child, reached through @Path. pubDate
 * stays the raw RFC 822 text and is not parsed here.
 */
package com.lordalin.ci.models.wordpress;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Entrada del feed: título, extracto, contenido HTML, imagen (enclosure) y fecha RFC 822.
 */
@Root(name = "item", strict = false)
public class Item {

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "description", required = false, data = true)
    private String description;

    /**
     * Without this namespace, a plain encoded element would not match and content would stay null.
     */
    @Namespace(prefix = "content", reference = "http://purl.org/rss/1.0/modules/content/")
    @Element(name = "encoded", required = false, data = true)
    private String content;

    @Path("enclosure")
    @Attribute(name = "url", required = false)
    private String image;

    @Element(name = "pubDate", required = false)
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getPubDate() {
        return pubDate;
    }
}
