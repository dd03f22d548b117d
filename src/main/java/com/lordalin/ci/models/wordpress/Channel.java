/*
 * Collects the feed's item elements, and getItemList returns a new empty list when there were
 * none, so callers get no null.
 */
package com.lordalin.ci.models.wordpress;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Canal del feed: sus entradas.
 */
@Root(name = "channel", strict = false)
public class Channel {

    /**
     * With inline = true the item elements sit directly under channel with no wrapper. With
     * required = false a channel that has no items still parses.
     */
    @ElementList(entry = "item", inline = true, required = false)
    private List<Item> itemList;

    public List<Item> getItemList() {
        return itemList != null ? itemList : new ArrayList<Item>();
    }
}
