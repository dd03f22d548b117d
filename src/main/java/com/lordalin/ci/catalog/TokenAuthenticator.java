/*
 * Gets a catalog OAuth token and uses it to build a retried request when OkHttp reports an
 * authentication challenge. authenticate reads the stored token from the application preferences.
 * It asks the catalog for a refresh when a token exists, or for a password grant when none does,
 * and falls back to the password grant if the first call is rejected. It then saves the new token
 * back to preferences and rebuilds the failed request with an Authorization header.
 * countPriorResponses caps retries by counting the responses already chained to the current one.
 */
package com.lordalin.ci.catalog;

import android.content.Context;
import android.util.Log;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.catalog.AuthToken;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Autenticador que obtiene o renueva el token OAuth del catálogo.
 */
public class TokenAuthenticator implements Authenticator {

    /**
     * Tag for the success log lines; it comes from the Authenticator interface, so it reads
     * "Authenticator".
     */
    private final String logTag = Authenticator.class.getSimpleName();
    private Context context;

    /**
     * Package-private, so it is built only from the catalog package; the context is kept to read
     * the OAuth settings and the base URL from string resources.
     */
    TokenAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling OkHttp thread with synchronous token calls; returning null tells OkHttp
     * to stop and hand the failed response to the caller.
     */
    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        Log.i("DevLog", "test");
        // A first challenge has no prior response and counts 1, so it goes ahead; if the retried
        // request is challenged again, its chain holds one prior response, the count becomes 2 and
        // no third attempt is made.
        if (countPriorResponses(response) >= 2) {
            return null; // If we've failed 2 times, give up.
        } else {
            String auth_clientId = context.getString(R.string.CATALOG_OAUTH_CLIENT_ID);
            String auth_clientSecret = context.getString(R.string.CATALOG_OAUTH_CLIENT_SECRET);
            String auth_grantTypePassword = context.getString(R.string.CATALOG_OAUTH_GRANT_TYPE_PASSWORD);
            String auth_grantTypeRefreshToken = context.getString(R.string.CATALOG_OAUTH_GRANT_TYPE_REFRESH_TOKEN);
            String auth_redirectUri = context.getString(R.string.CATALOG_OAUTH_REDIRECT_URI);
            String auth_username = context.getString(R.string.CATALOG_OAUTH_USERNAME);
            String auth_password = context.getString(R.string.CATALOG_OAUTH_PASSWORD);

            // A null token means none has been saved yet, which selects the password grant below.
            AuthToken token = Application.getInstance().getPreferences().getAuthToken();

            // A bare builder, so the token calls do not carry this authenticator; a rejected token
            // call comes back here as a response instead of starting another authentication round.
            OkHttpClient.Builder okhttpClient = new OkHttpClient.Builder();

            // Build a call to obtain a new access token
            CatalogClient.CatalogService service = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.CATALOG_URL))
                    .client(okhttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(CatalogClient.CatalogService.class);
            Call<AuthToken> call = (token == null) ?
                    service.requestToken(auth_clientId, auth_clientSecret, auth_grantTypePassword, auth_redirectUri, auth_username, auth_password) :
                    service.refreshToken(auth_clientId, auth_clientSecret, auth_grantTypeRefreshToken, token.getRefreshToken(), "");

            try {
                retrofit2.Response<AuthToken> tokenResponse = call.execute();
                // Any status outside 200–299, such as a rejected refresh token, falls to the else
                // branch.
                if(tokenResponse.isSuccessful()) {
                    token = tokenResponse.body();
                    Log.i(logTag, "OAuth Token obtenido");
                    Application.getInstance().getPreferences().setAuthToken(token);

                    // rebuild original request and overwrite its Authorization header
                    Request originalRequest = response.request();
                    // header() replaces any Authorization already on the request; a token type
                    // "Bearer" with access token "abc" gives "Bearer abc".
                    Request newRequest = originalRequest.newBuilder().header("Authorization", token.getTokenType() + " " + token.getAccessToken()).build();

                    // retry with new access token
                    return newRequest;
                } else {
                    // Second attempt with a new password-grant call; it also runs when the first
                    // call was itself a password grant.
                    call = service.requestToken(auth_clientId, auth_clientSecret, auth_grantTypePassword, auth_redirectUri, auth_username, auth_password);
                    tokenResponse = call.execute();
                    if(tokenResponse.isSuccessful()) {
                        token = tokenResponse.body();
                        Log.i(logTag, "OAuth Token obtenido");
                        Application.getInstance().getPreferences().setAuthToken(token);

                        // rebuild original request and overwrite its Authorization header
                        Request originalRequest = response.request();
                        Request newRequest = originalRequest.newBuilder().header("Authorization", token.getTokenType() + " " + token.getAccessToken()).build();

                        // retry with new access token
                        return newRequest;
                    } else {
                        // Both token calls were rejected, so OkHttp delivers the original
                        // challenge response.
                        return null;
                    }
                }
            } catch(IOException ex) {
                // A network failure in either token call also ends the retries instead of
                // propagating the exception.
                return null;
            }
        }

    }

    /**
     * Follows priorResponse links back from the given response; a response with no prior yields 1,
     * and each earlier redirect or challenge in the chain adds one.
     */
    private int countPriorResponses(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

}
