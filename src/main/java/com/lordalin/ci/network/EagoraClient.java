/*
 * Builds the Retrofit client for E-Ágora, with HTTP Basic credentials fixed at construction and
 * JSON conversion. A network interceptor adds the Authorization header to every request the client
 * sends. createService returns the EagoraService proxy, whose single call fetches the home path
 * with a Void body, so only the status shows whether the server accepted the credentials.
 */
package com.lordalin.ci.network;

import android.content.Context;

import com.lordalin.ci.R;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Clase para instanciar el servicio-cliente de E-Ágora.
 */
public class EagoraClient {

    private Context context;
    private Retrofit retrofit;

    public EagoraClient(Context context, String username, String password) {
        this.context = context;

        // OkHttp, with its default certificate and hostname checks
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // As a network interceptor it runs for each request sent on the wire, including redirects
        // OkHttp follows, so every hop carries the credentials.
        okHttpClient.addNetworkInterceptor(new BasicAuthInterceptor(context, username, password));

        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.EAGORA_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build();
    }

    public EagoraService createService() {
        return retrofit.create(EagoraService.class);
    }

    /* Interceptor */

    private class BasicAuthInterceptor implements Interceptor {

        private String username, password;
        private Context context;

        BasicAuthInterceptor(Context context, String username, String password) {
            this.context = context;
            this.username = username;
            this.password = password;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // Credentials.basic joins the pair as "username:password" and Base64-encodes it;
            // username "a" and password "b" give "Basic YTpi".
            String credentials = Credentials.basic(this.username, this.password);
            // header() overwrites any Authorization already on the request.
            Request newRequest = request.newBuilder().header("Authorization", credentials).build();
            return chain.proceed(newRequest);
        }
    }

    /* Service */

    public interface EagoraService {

        /**
         * Autentica contra el servidor Eagora.
         */
        @GET("e-agora/")
        Call<Void> getHome();

    }

}
