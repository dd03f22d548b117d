/*
 * Tests FcmListenerService by starting it with an intent shaped like a Firebase messaging event
 * that carries a "message" extra. The tests then read the stored push content from preferences and
 * the posted notifications. With a stored user, each message is added to the stored set, and all
 * of them are summarised in one notification with text lines. Without a user, nothing is stored or
 * posted.
 */
package com.lordalin.ci.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalin.ci.AppTestCase;
import com.lordalin.ci.Application;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;

public class FcmListenerServiceTest extends AppTestCase {

    @Test
    public void messagesAreKeptAndShownInOneNotification() {
        Application.getInstance().getPreferences().setUser("tec001");
        deliver("Nueva campaña de Navidad");
        deliver("Actualiza tu perfil");

        assertEquals(new HashSet<>(Arrays.asList("Nueva campaña de Navidad", "Actualiza tu perfil")),
                Application.getInstance().getPreferences().getGcmContent());
        assertEquals(1, shadowOf(notifications()).size());
        // Both messages share notification id 1001: its text is the latest message and its summary
        // counts the two.
        Bundle extras = shadowOf(notifications()).getNotification(1001).extras;
        assertEquals("CI", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Actualiza tu perfil", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("2 comunicaciones nuevas", extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The lines are sorted before comparing, so only their content is checked and not their
        // order.
        String[] lines = Arrays.stream(extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES))
                .map(CharSequence::toString).sorted().toArray(String[]::new);
        assertArrayEquals(new String[]{"Actualiza tu perfil", "Nueva campaña de Navidad"}, lines);
    }

    @Test
    public void withNoStoredUserNothingIsKeptOrShown() {
        deliver("Nueva campaña de Navidad");

        assertTrue(Application.getInstance().getPreferences().getGcmContent().isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** A push message as Firebase hands it to the service. */
    private static void deliver(String message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "ci_general").putExtra("message", message);
        // Creating the service and calling startCommand with flags 0 and start id 1 runs it as a
        // started service receiving this intent.
        Robolectric.buildService(FcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
