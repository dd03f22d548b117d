/*
 * Reacts when Firebase issues a new instance token for the device.
 */
package com.lordalin.ci.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // The new token is only written to the debug log here and is not stored or sent anywhere.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(this.getClass().getSimpleName(), "Refreshed token: " + token);
    }

}
