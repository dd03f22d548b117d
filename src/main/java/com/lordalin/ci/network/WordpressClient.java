/*
 * Fetches the WordPress RSS feed page by page and parses the XML into the Rss model. The
 * constructor builds one OkHttp client with a network interceptor that adds no-cache headers to
 * every request, so each getFeed call asks the server for a fresh copy of the requested page.
 * createService returns the proxy that issues those calls.
 */
package com.lordalin.ci.network;

import android.content.Context;

import com.lordalin.ci.R;
import com.lordalin.ci.models.wordpress.Rss;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Clase para instanciar el servicio-cliente de Wordpress.
 */
public class WordpressClient {

    private Context context;
    private Retrofit retrofit;

    public WordpressClient(Context context) {
        this.context = context;

        // OkHttp
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Registered as a network interceptor, so the headers are added to each request actually
        // sent, including redirects.
        okHttpClient.addNetworkInterceptor(new NoCacheInterceptor(context));

        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.WORDPRESS_URL))
                .client(okHttpClient.build())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
    }

    /**
     * Each call returns a new proxy over the same client and interceptor.
     */
    public WordpressFeedService createService() {
        return retrofit.create(WordpressFeedService.class);
    }

    /* Interceptor */

    private class NoCacheInterceptor implements Interceptor {

        private Context context;

        NoCacheInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // addHeader appends to any existing value instead of replacing it; Expires "0" marks
            // any stored copy as already expired.
            Request newRequest = request.newBuilder()
                    .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
                    .addHeader("Pragma", "no-cache")
                    .addHeader("Expires", "0")
                    .build();
            return chain.proceed(newRequest);
        }
    }

    /* Service */

    public interface WordpressFeedService {

        /**
         * Obtiene el feed de Wordpress.
         * @param paged página del feed
         */
        @GET("feed/")
        Call<Rss> getFeed(@Query("paged") int paged);

    }

}
