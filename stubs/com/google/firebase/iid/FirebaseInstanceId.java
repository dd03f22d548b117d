// Stand-in for Firebase's instance id (Google's service): the device token is a random id
// made on first use and kept in the app's SharedPreferences. Making it tells the app's
// FirebaseInstanceIdService (action com.google.firebase.INSTANCE_ID_EVENT) to refresh.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static FirebaseInstanceId instance;
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseInstanceId(app);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application to keep the token in", e);
            }
        }
        return instance;
    }

    /** The device token. */
    public synchronized String getToken() {
        SharedPreferences prefs = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            context.startService(new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName()));
        }
        return token;
    }
}
