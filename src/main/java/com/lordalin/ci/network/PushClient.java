/*
 * Builds the Retrofit client for the push-notification endpoints under the WORDPRESS_PUSH base
 * URL, using a plain OkHttp client and a Gson converter. createService returns the PushService
 * proxy, whose calls register a device token and subscribe that device to channels; both return a
 * Message.
 */
package com.lordalin.ci.network;

import android.content.Context;

import com.lordalin.ci.R;
import com.lordalin.ci.models.push.Message;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Clase para instanciar el servicio-cliente de Push notifications
 */
public class PushClient {

    private Context context;
    private Retrofit retrofit;

    public PushClient(Context context) {
        this.context = context;

        // OkHttp
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();

        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.WORDPRESS_PUSH))
                .client(okHttpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call returns a new proxy over the same Retrofit and OkHttp client.
     */
    public PushService createService() {
        return retrofit.create(PushService.class);
    }

    /* Service */

    public interface PushService {

        /**
         * Registra un token para recibir notificaciones push.
         * @param device_token token para las push
         */
        @POST("savetoken/")
        Call<Message> saveToken(@Query("device_token") String device_token,
                @Query("device_type") String device_type,
                @Query("device_info") String device_info);

        /**
         * Subscribes a device to channels; like saveToken, it sends every field as a query
         * parameter of the POST, and channels_id travels as one string.
         */
        @POST("channels_subscribe/")
        Call<Message> subscribeChannels(@Query("device_token") String device_token,
                @Query("device_type") String device_type,
                @Query("device_info") String device_info,
                @Query("channels_id") String channels_id);

    }

}
