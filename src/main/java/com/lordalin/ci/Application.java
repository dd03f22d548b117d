package com.lordalin.ci;

import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lordalin.ci.models.Profile;
import com.lordalin.ci.models.push.Message;
import com.lordalin.ci.network.AruClient;
import com.lordalin.ci.network.EagoraClient;
import com.lordalin.ci.network.PushClient;
import com.lordalin.ci.network.WordpressClient;
import com.lordalin.ci.catalog.CatalogClient;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.util.PreferenceStore;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Application extends android.app.Application {

    private static Application instance;
    private PreferenceStore preferences;
    private EagoraClient session;
    private CatalogClient sessionApi;
    private AruClient cacheStore;
    private PushClient registrationApi;
    private WordpressClient pushApi;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        if (instance == null) instance = this;
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public static Application getInstance() {
        return instance;
    }

    public PreferenceStore getPreferences() {
        if (preferences == null) preferences = new PreferenceStore(this);
        return preferences;
    }

    //Metodos para gestionar las sesiones de Eagora.
    private EagoraClient newSession(String natural, String number) {
        session = new EagoraClient(this, natural, number);
        return session;
    }

    public EagoraClient.EagoraService getSessionInfo(String natural, String number) {
        return newSession(natural, number).createService();
    }

    private CatalogClient getSessionClient() {
        if (sessionApi == null) sessionApi = new CatalogClient(this);
        return sessionApi;
    }

    public CatalogClient.CatalogService getSession() {
        return getSessionClient().createService();
    }

    private AruClient getCacheStoreHolder() {
        if (cacheStore == null) cacheStore = new AruClient(this);
        return cacheStore;
    }

    public AruClient.AruService getCache() {
        return getCacheStoreHolder().createService();
    }

    //Apis de notificaciones push.
    private PushClient getRegistrationClient() {
        if (registrationApi == null) registrationApi = new PushClient(this);
        return registrationApi;
    }

    public PushClient.PushService getRegistration() {
        return getRegistrationClient().createService();
    }

    private WordpressClient getPushClient() {
        if (pushApi == null) pushApi = new WordpressClient(this);
        return pushApi;
    }

    public WordpressClient.WordpressFeedService getPush() {
        return getPushClient().createService();
    }

    public void registerDevice() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            String user = Application.getInstance().getPreferences().getUser();
            getRegistration().saveToken(token, "android", user).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call,
                                       Response<Message> response) {
                    if (response.isSuccessful() && response.body().getRespond() == 1) {
                        Log.i(this.getClass().getName(), "Dispositivo registrado correctamente - " + token);
                    } else if (response.code() >= 300 && response.code() <= 399) {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0034-" + response.code());
                    } else if (response.code() >= 400 && response.code() <= 499) {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0035-" + response.code());
                    } else if (response.code() >= 500 && response.code() <= 599) {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0036-" + response.code());
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0001", t);
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0037", t);
                    } else {
                        Log.e(this.getClass().getName(), "Error en el registro del dispositivo - A-0042", t);
                    }
                }
            });
        }
    }

    public void updateChannels() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            String user = Application.getInstance().getPreferences().getUser();
            Profile profile = Application.getInstance().getPreferences().getProfile();
            getRegistration().subscribeChannels(token, "android", user, AppUtils.buildPushChannels(this, profile)).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful() && response.body().getRespond() == 1) {
                        Log.i(this.getClass().getName(), "Canales push actualizados correctamente - " + token);
                    } else if (response.code() >= 300 && response.code() <= 399) {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0038-" + response.code());
                    } else if (response.code() >= 400 && response.code() <= 499) {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0039-" + response.code());
                    } else if (response.code() >= 500 && response.code() <= 599) {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0040-" + response.code());
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0001", t);
                    } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0041", t);
                    } else {
                        Log.e(this.getClass().getName(), "Error al actualizar los canales push - A-0042", t);
                    }
                }
            });
        }
    }

}
