/*
 * Collects the four profile values that identify a technician: id, province, EC id and phone.
 */
package com.lordalin.ci.models.catalog;

import com.lordalin.ci.models.Profile;

public class RegisterTechnicianRequest {

    private String technician_id;

    private int province_id;

    private String ec_id;

    private String phone;

    public RegisterTechnicianRequest() {
    }

    /**
     * Copies the values once. The profile must not be null, and later edits to the profile do not
     * reach this request.
     */
    public RegisterTechnicianRequest(Profile profile) {
        this.technician_id = profile.getTecnico();
        this.province_id = profile.getProv();
        this.ec_id = profile.getEc();
        this.phone = profile.getMovil();
    }

}
