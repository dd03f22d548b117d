/*
 * Holds a point total decoded by Gson from the "points" key. It is 0 when that key is missing.
 */
package com.lordalin.ci.models.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointsResponse implements Serializable {

    @SerializedName("points")
    private int points;

    public PointsResponse() {
    }

    public int getPoints() {
        return points;
    }
}
