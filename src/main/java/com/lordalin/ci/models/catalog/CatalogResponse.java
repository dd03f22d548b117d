package com.lordalin.ci.models.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envoltorio de las respuestas de la API del catálogo: los datos o el mensaje de error.
 */
public class CatalogResponse<T> implements Serializable {

    @SerializedName("data")
    private T data;

    @SerializedName("error")
    private String error;

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
