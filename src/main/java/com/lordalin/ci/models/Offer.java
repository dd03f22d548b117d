package com.lordalin.ci.models;

import java.io.Serializable;

/**
 * Producto del catálogo de premios, tal como lo devuelve la API del catálogo.
 */
public class Offer implements Serializable {
    private int id;
    private String title;
    private String description;
    private int points;
    private String image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }
}
