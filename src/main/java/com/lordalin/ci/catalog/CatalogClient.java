/*
 * Builds the Retrofit client for the catalog API and declares its endpoints. Each request first
 * passes an interceptor that sets JSON headers and, when preferences hold a token, an
 * Authorization header; it then passes BASIC logging. OkHttp hands authentication challenges to
 * TokenAuthenticator. createService turns the CatalogService interface into an implementation
 * bound to the base URL read from resources.
 */
package com.lordalin.ci.catalog;

import android.content.Context;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.models.catalog.AuthToken;
import com.lordalin.ci.models.catalog.CatalogResponse;
import com.lordalin.ci.models.catalog.ExchangeProductRequest;
import com.lordalin.ci.models.catalog.PointsResponse;
import com.lordalin.ci.models.catalog.ProductsResponse;
import com.lordalin.ci.models.catalog.RegisterTechnicianRequest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CatalogClient {

    private Context context;
    private Retrofit retrofit;


    public CatalogClient(Context context) {
        this.context = context;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC keeps credentials, tokens and passwords out of the log
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so the logger sees each
        // request after the token headers are set.
        okHttpClient.addInterceptor(new TokenInterceptor());
        okHttpClient.addInterceptor(loggingInterceptor);
        // OkHttp consults the authenticator when a reply is a 401 challenge, letting it supply a
        // request to retry.
        okHttpClient.authenticator(new TokenAuthenticator(context));

        // The endpoint paths below have no leading slash, so they resolve under the path of this
        // base URL, which Retrofit requires to end with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.CATALOG_URL))
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call builds a new service proxy, and every proxy shares the one OkHttp client and its
     * interceptors.
     */
    public CatalogService createService() {
        return retrofit.create(CatalogService.class);
    }

    private class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The token is read for every request, so a token stored after this client was built
            // is used without rebuilding it.
            AuthToken authToken = Application.getInstance().getPreferences().getAuthToken();
            Request.Builder request = chain.request().newBuilder()
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json");

            if (authToken != null) {
                // For example, a token type "Bearer" with access token "abc" gives the header
                // value "Bearer abc".
                request.header("Authorization", authToken.getTokenType() + " " + authToken.getAccessToken());
            }

            return chain.proceed(request.build());
        }
    }

    /**
     * The two oauth/token methods send form-encoded fields, the POST api methods send
     * Gson-serialized JSON bodies, and getPoints puts its id into the path.
     */
    public interface CatalogService {
        @FormUrlEncoded
        @POST("oauth/token")
        Call<AuthToken> requestToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("redirect_uri") String redirect, @Field("username") String username, @Field("password") String password);

        @FormUrlEncoded
        @POST("oauth/token")
        Call<AuthToken> refreshToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, @Field("scope") String scope);

        @GET("api/points/technician/{id}")
        Call<CatalogResponse<PointsResponse>> getPoints(@Path("id") String identifier);

        @POST("api/register/technician")
        Call<CatalogResponse> registerTechnician(@Body RegisterTechnicianRequest request);

        @GET("api/products")
        Call<CatalogResponse<ProductsResponse>> getProducts();

        @POST("api/exchange/product")
        Call<CatalogResponse> exchangeProduct(@Body ExchangeProductRequest request);
    }

}
