/*
 * Holds the OAuth-style token reply that Gson decodes from JSON: access token, expiry, type and an
 * optional refresh token.
 */
package com.lordalin.ci.models.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthToken implements Serializable {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * The JSON key "expires_in" is mapped onto this long. It stays 0 when the key is absent.
     */
    @SerializedName("expires_in")
    private long timeout;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    public AuthToken() {
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Replaces a missing refresh token with "" and stores it, so the result is never null.
     */
    public String getRefreshToken() {
        if(refreshToken == null){
            refreshToken = "";
        }
        return refreshToken;
    }

    public long getTimeout() {
        return timeout ;
    }
}
