/*
 * Holds the process-wide application object and hands out the app's network services and stored
 * preferences. onCreate enables vector resource loading, starts Crashlytics, publishes the
 * instance through a static field and installs a shared cookie store. Other code then reaches the
 * preferences and the Eagora, catalog, ARU, push and WordPress clients through getInstance. Each
 * client except Eagora is built once on first use and cached in a field, while Eagora gets a new
 * client for each set of credentials. registerDevice and updateChannels read the Firebase token
 * and the stored user, send them asynchronously through the push service and only log the outcome.
 */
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

    /**
     * Set in onCreate; getInstance returns null until then, so static callers must not run before
     * the application is created.
     */
    private static Application instance;
    private PreferenceStore preferences;
    private EagoraClient eagoraClient;
    private CatalogClient catalogClient;
    private AruClient aruClient;
    private PushClient pushClient;
    private WordpressClient wordpressClient;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Crashlytics is switched on explicitly with disabled(false), so crash reporting starts
        // with the process.
        Fabric.with(this, new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build());
        // The guard keeps the first instance if onCreate runs more than once in the same process.
        if (instance == null) instance = this;
        // Installs a process-wide default CookieHandler that keeps cookies from every server. Any
        // java.net HTTP code that consults CookieHandler.getDefault shares this one in-memory
        // store for the life of the process.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
    }

    public static Application getInstance() {
        return instance;
    }

    public PreferenceStore getPreferences() {
        // Created on the first call and reused afterwards; it reads the default shared preferences
        // of this context.
        if (preferences == null) preferences = new PreferenceStore(this);
        return preferences;
    }

    //Metodos para gestionar las sesiones de Eagora.
    private EagoraClient newSession(String username, String password) {
        // Overwrites the field on every call, so the previous client is dropped and a fresh one is
        // bound to these credentials.
        eagoraClient = new EagoraClient(this, username, password);
        return eagoraClient;
    }

    public EagoraClient.EagoraService getSessionInfo(String username, String password) {
        // Unlike the other services, a new client is created on every call with the given username
        // and password.
        return newSession(username, password).createService();
    }

    private CatalogClient getCatalogClient() {
        // Built on the first request and kept for the process; the ARU, push and WordPress clients
        // below follow the same pattern.
        if (catalogClient == null) catalogClient = new CatalogClient(this);
        return catalogClient;
    }

    public CatalogClient.CatalogService getCatalogService() {
        // createService is invoked on every call, even though the client itself is cached.
        return getCatalogClient().createService();
    }

    private AruClient getAruClient() {
        if (aruClient == null) aruClient = new AruClient(this);
        return aruClient;
    }

    public AruClient.AruService getAruService() {
        return getAruClient().createService();
    }

    //Apis de notificaciones push.
    private PushClient getPushClient() {
        if (pushClient == null) pushClient = new PushClient(this);
        return pushClient;
    }

    public PushClient.PushService getPushService() {
        return getPushClient().createService();
    }

    private WordpressClient getWordpressClient() {
        if (wordpressClient == null) wordpressClient = new WordpressClient(this);
        return wordpressClient;
    }

    public WordpressClient.WordpressFeedService getWordpressService() {
        return getWordpressClient().createService();
    }

    /**
     * Sends the Firebase token, the platform label and the stored user to the push backend. If
     * Firebase has no token yet, the method does nothing and nothing here retries it. The user is
     * null when none is stored.
     */
    public void registerDevice() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            String user = Application.getInstance().getPreferences().getUser();
            // The request runs asynchronously; the result is only logged and nothing reaches the
            // caller.
            getPushService().saveToken(token, "android", user).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call,
                                       Response<Message> response) {
                    // A 2xx response whose body reports respond other than 1 matches no branch and
                    // is not logged; for example, status 200 with respond 0 is silent. Inside the
                    // anonymous callback, this.getClass().getName() yields the anonymous class
                    // name, such as Application$1, not Application.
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
                    // The offline check runs first, so a timeout while the device has no network
                    // is logged as A-0001 rather than A-0037.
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

    /**
     * Subscribes this device to the channels built from the stored profile: the main channel plus
     * the profile's province and company channels. A profile must already be stored, because
     * buildPushChannels reads its province and company codes. Does nothing when there is no
     * Firebase token.
     */
    public void updateChannels() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            String user = Application.getInstance().getPreferences().getUser();
            Profile profile = Application.getInstance().getPreferences().getProfile();
            getPushService().subscribeChannels(token, "android", user, AppUtils.buildPushChannels(this, profile)).enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    // Same classification as in registerDevice, with its own codes; a 2xx body
                    // whose respond is not 1 is not logged.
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
                    // As in registerDevice, a missing network takes precedence over a timeout when
                    // both apply.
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
