package com.lordalin.ci.models;

import java.io.Serializable;

/**
 * Passed between screens as a Serializable extra with no serialVersionUID, so changing its fields
 * breaks reading instances serialized earlier. Only state has a setter.
 */
public class Verification implements Serializable {
    /**
     * STATE_DEFAULT and STATE_PROCESSING share the value 1, so comparisons cannot tell them apart
     * and both cannot be case labels in one switch.
     */
    public static final int STATE_DEFAULT = 0x01;

    public static final int STATE_PROCESSING = 0x01;

    public static final int STATE_CONFIRMATED = 0x08;

    public static final int STATE_WAITING = 0x02;

    public static final int STATE_ENDED = 0x03;

    private String id;

    private String address;
    private String number;
    private String roadType;
    private String extraVia;

    private String postalCode;
    private String city;

    private String phone;

    private long timestamp;
    private int state;

    /**
     * Modelo de datos de las verificaciones.
     *
     * @param id         Identificador de la verificación.
     * @param roadType   Tipo de vía.
     * @param address    Dirección de la verificación.
     * @param number     Número de la dirección.
     * @param postalCode Código postal.
     * @param city       Ciudad.
     * @param phone      Número de teléfono.
     * @param timestamp  Timestamp de la verificación.
     * @param state      Estado de la verificación.
     */
    public Verification(String id, String roadType, String address, String number, String extraVia, String city, String postalCode, String phone, long timestamp, int state) {
        // Eight String parameters precede timestamp, so swapped arguments still compile. Note that
        // extraVia follows number and city comes before postalCode.
        this.id = id;

        this.roadType = roadType;
        this.address = address;
        this.number = number;
        this.extraVia = extraVia;

        this.city = city;
        this.postalCode = postalCode;

        this.phone = phone;

        this.timestamp = timestamp;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Never returns null; a missing number becomes an empty string and is stored.
     */
    public String getNumber() {
        if (number == null) {
            number = "";
        }
        return number;
    }

    public String getRoadType() {
        return roadType;
    }

    public String getExtraVia() {
        return extraVia;
    }

}
