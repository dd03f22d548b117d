package com.lordalin.ci.models;

import java.io.Serializable;

/**
 * Only getDescription and getPhoto replace a null with an empty string, and they store it.
 * getTitle, getContent and getDate can still return null.
 */
public class Notice implements Serializable {
    private String title;
    private String description;
    private String content;
    private String photo;
    private String date;

    /**
     * Modelo de datos de los avisos.
     *
     * @param date        Fecha del aviso.
     * @param title       Título del aviso.
     * @param description Descripción del aviso.
     * @param content     Contenido del aviso.
     * @param photo       Enlace de la imagen.
     */
    public Notice(String title, String description, String content, String photo, String date) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.photo = photo;
        this.date = date;
    }

    public String getTitle() {
        if (title == null) {
            title = null;
        }
        return title;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        if (photo == null) {
            photo = "";
        }
        return photo;
    }

    public String getDate() {
        return date;
    }
}
