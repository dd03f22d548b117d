/*
 * Holds the list that Gson decodes from the "products" key as Offer objects.
 */
package com.lordalin.ci.models.catalog;

import com.google.gson.annotations.SerializedName;
import com.lordalin.ci.models.Offer;

import java.io.Serializable;
import java.util.List;

public class ProductsResponse implements Serializable {

    @SerializedName("products")
    private List<Offer> offers;

    public ProductsResponse() {
    }

    /**
     * Returns the field directly, so it is null when the key was missing. Iterating over it
     * without a check would throw.
     */
    public List<Offer> getOffers() {
        return offers;
    }
}
