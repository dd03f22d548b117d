/*
 * Root of the feed, holding its single channel. strict = false skips anything that is not mapped
 * here.
 */
package com.lordalin.ci.models.wordpress;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Feed RSS 2.0 del WordPress de noticias.
 */
@Root(name = "rss", strict = false)
public class Rss {

    /**
     * This element is required by default, so a document with no channel fails to parse.
     */
    @Element(name = "channel")
    private Channel channel;

    public Channel getChannel() {
        return channel;
    }
}
