/*
 * Starts the token refresh service under Robolectric and checks that it logged the device token
 * under its class's tag.
 */
package com.lordalin.ci.notifications;

import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordalin.ci.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class MyInstanceIDListenerServiceTest extends AppTestCase {

    @Test
    public void aTokenRefreshLogsTheDeviceToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);

        // The check passes only if getToken returns the same token the service logged.
        String logged = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        assertTrue(ShadowLog.getLogsForTag("MyInstanceIDListenerService").stream().anyMatch(l -> logged.equals(l.msg)));
    }
}
