/*
 * Pairs a product id with the technician id that is saved in the app preferences when the object
 * is built.
 */
package com.lordalin.ci.models.catalog;

import com.lordalin.ci.Application;

public class ExchangeProductRequest {

    private String technician_id;

    private String product_id;

    public ExchangeProductRequest() {
    }

    /**
     * The user is read at construction time, so a later change of user is not reflected. The int
     * is turned into text, for example 42 becomes "42".
     */
    public ExchangeProductRequest(int product_id) {
        this.technician_id = Application.getInstance().getPreferences().getUser();
        this.product_id = String.valueOf(product_id);
    }

}
