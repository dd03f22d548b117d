/*
 * Builds the Retrofit client for the ARU service and exposes its endpoints as the AruService
 * interface. The constructor wires one OkHttp client with a persistent cookie jar and an
 * interceptor that sets a fixed User-Agent, and it parses responses as XML. createService returns
 * proxies that all share that client, so cookies set by one call are sent on later ones. Most
 * endpoints hit the same relative path and tell operations apart by the accion query parameter.
 * Every endpoint passes its arguments as query parameters, even on PUT, so no request has a body.
 */
package com.lordalin.ci.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.lordalin.ci.R;
import com.lordalin.ci.models.aru.Respuesta;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Clase para instanciar el servicio-cliente de la ARU.
 */
public class AruClient {

    private Context context;
    private Retrofit retrofit;
    /**
     * Relative path shared by every action endpoint, resolved against the ARU_URL resource; it is
     * used exactly as written.
     */
    private static final String PATH = "appci/,DanaInfo=.a1-4C5.CG99JB,SSO=U+servapp.php";

    public AruClient(Context context) {
        this.context = context;

        // Cookies
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));

        // OkHttp, with its default certificate and hostname checks
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // Registered as an application interceptor, so it runs once per call rather than once per
        // network hop.
        okHttpClient.addInterceptor(new UserAgentInterceptor(context));
        // The SetCookieCache holds cookies in memory, and the persistor stores them in
        // SharedPreferences, so a session started through one AruClient carries over to new
        // instances and app restarts.
        okHttpClient.cookieJar(cookieJar);

        // The XML converter maps response bodies onto models such as Respuesta.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.ARU_URL))
                .client(okHttpClient.build())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
    }

    /**
     * Each call creates a new proxy over the same Retrofit instance, so every service obtained
     * here shares the cookie jar and interceptor.
     */
    public AruService createService() {
        return retrofit.create(AruService.class);
    }

    /* Interceptor */

    private class UserAgentInterceptor implements Interceptor {

        private Context context;

        private UserAgentInterceptor(Context context) {
            this.context = context;
        }

        /**
         * header() replaces any User-Agent set earlier, and OkHttp adds its own default only when
         * none is present; the value is read from resources on each request.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request newRequest = request.newBuilder()
                    .header("User-Agent", context.getString(R.string.ARU_USER_AGENT))
                    .build();
            return chain.proceed(newRequest);
        }
    }

    /* Service */

    public interface AruService {

        /**
         * Obtiene la página home
         */
        @GET("app/")
        Call<String> getAppHome();

        /**
         * Envia una acción no parametrizada.
         */
        @GET(PATH)
        Call<Respuesta> sendAction(@Query("token") String token, @Query("accion") String accion);

        /**
         * Envia una acción parametrizada.
         */
        @GET(PATH)
        Call<Respuesta> sendActionWithData(@Query("token") String token, @Query("accion") String accion, @Query("dato") String dato);

        /**
         * Envía al servicio ARU los datos del móvil.
         * @param token token usuario
         * @param accion accion actual
         * @param movil numero movil
         */
        @PUT(PATH)
        Call<Respuesta> updateMobileData(@Query("token") String token,
                                         @Query("accion") String accion,
                                         @Query("movil") String movil,
                                         @Query("provec") int provec,
                                         @Query("ec") String ec);

        /**
         * Consulta las acciones entre un rango de fechas dado.
         */
        @GET(PATH)
        Call<Respuesta> queryByDateRange(@Query("token") String token,
                                         @Query("accion") String accion,
                                         @Query("fecha_ini") String fechaInicio,
                                         @Query("fecha_fin") String fechaFin,
                                         @Query("tipo_fecha") String tipoFecha);

        /**
         * Actualiza la dirección
         */
        @PUT(PATH)
        Call<Respuesta> updateAddress(@Query("token") String token,
                                      @Query("accion") String accion,
                                      @Query("latitud") String latitud,
                                      @Query("longitud") String longitud,
                                      @Query("tp_via") String tipoVia,
                                      @Query("direc") String direccion,
                                      @Query("num_via") String numeroVia,
                                      @Query("extra_via") String extraVia,
                                      @Query("city") String ciudad,
                                      @Query("cod_postal") String cp,
                                      @Query("telef") String telefono);

        /**
         * Runs an action that needs only the session token; the request has the same shape as
         * sendAction.
         */
        @GET(PATH)
        Call<Respuesta> queryAction(@Query("token") String token,
                                    @Query("accion") String accion);

        /**
         * Like queryAction, with an extra id query parameter that names the record to fetch.
         */
        @GET(PATH)
        Call<Respuesta> queryActionById(@Query("token") String token,
                                        @Query("accion") String accion,
                                        @Query("id") String id);

        /**
         * Confirma una solicitud a la ARU
         * @param id identificador de la solicitud a confirmar
         * @param obs comentarios
         */
        @PUT(PATH)
        Call<Respuesta> updateActionStatus(@Query("token") String token,
                                           @Query("accion") String accion,
                                           @Query("id") String id,
                                           @Query("confirma") String confirm,
                                           @Query("obs") String obs);

    }

}
