/*
 * Holds a company record: code, name and push channel. No constructor sets pushChannel, so it
 * stays null unless the field is filled some other way. toString gives the name, or null when it
 * is unset.
 */
package com.lordalin.ci.models;

/**
 * Empresa colaboradora, leída de assets/companies.json.
 */
public class Company {
    private String code;
    private String name;
    private String pushChannel;

    public Company() {
    }

    public Company(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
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
