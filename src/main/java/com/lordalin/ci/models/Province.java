/*
 * Holds a province record with an int code, a name and a push channel. Neither constructor sets
 * pushChannel, so it is null unless filled some other way. toString returns the name.
 */
package com.lordalin.ci.models;

/**
 * Provincia, leída de assets/provinces.json.
 */
public class Province {
    private int code;
    private String name;
    private String pushChannel;

    public Province() {
    }

    public Province(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return name;
    }
}
