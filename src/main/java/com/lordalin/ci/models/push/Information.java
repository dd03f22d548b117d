/*
 * Bundles a technician id with company and province codes and names. Only the technician id can be
 * changed after construction.
 */
package com.lordalin.ci.models.push;

import java.io.Serializable;

public class Information implements Serializable {

    private String technical_id;
    private int company_code;
    private String company_name;
    private int province_code;
    private String province_name;

    public Information() {
    }

    /**
     * Stores all five values as given, without checks.
     */
    public Information(String technical_id, int company_code, String company_name, int province_code, String province_name) {
        this.technical_id = technical_id;
        this.company_code = company_code;
        this.company_name = company_name;
        this.province_code = province_code;
        this.province_name = province_name;
    }

    public void setTechnical_id(String technical_id) {
        this.technical_id = technical_id;
    }

}
