/*
 * Handles incoming Firebase data messages. It records each message text in a saved set in
 * preferences and shows one notification that lists all stored texts. onMessageReceived passes the
 * data map to showNotification. That method writes the set back before it builds the InboxStyle,
 * because buildInboxStyle reads the set again from preferences. The fixed notification id means
 * each new message replaces the current notification instead of adding another one.
 */
package com.lordalin.ci.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.InitActivity;

import java.util.Map;
import java.util.Set;

public class FcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        // Only the data payload is used. A message that carries only a notification part has no
        // "message" key and shows nothing here.
        this.showNotification(remoteMessage.getData());
    }

    /**
     * Nothing is stored or shown unless a technician id is saved, so messages that arrive while it
     * is missing are dropped, as are payloads without a message.
     */
    private void showNotification(Map<String, String> data) {
        if (Application.getInstance().getPreferences().getUser() != null && data.get("message") != null) {
            Intent intent = new Intent(this, InitActivity.class);
            // With these flags, tapping the notification opens InitActivity in a task and clears
            // any activities above an existing instance of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            String message = data.get("message");
            // Because the content is a Set, an identical message text arriving again is not added
            // twice, and the count does not grow.
            Set<String> set = Application.getInstance().getPreferences().getGcmContent();
            set.add(message);
            // This must stay before buildInboxStyle is called below. Otherwise the style and count
            // would miss the newest message.
            Application.getInstance().getPreferences().setGcmContent(set);

            // The pattern waits 1000 ms, then vibrates and pauses in 1000 ms steps. The blue light
            // blinks 3000 ms on and 3000 ms off.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setSmallIcon(getNotificationIcon())
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(Html.fromHtml(message))
                            .setLights(Color.BLUE, 3000, 3000)
                            .setSound(defaultSoundUri)
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                            .setAutoCancel(true)
                            .setTicker(getString(R.string.app_name))
                            .setOnlyAlertOnce(true)
                            .setStyle(buildInboxStyle())
                            .setNumber(set.size())
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // With the fixed id 1001 and setOnlyAlertOnce, an update while the notification is
            // still showing replaces its content without sound or vibration again.
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }

    private NotificationCompat.Style buildInboxStyle() {
        Set<String> set = Application.getInstance().getPreferences().getGcmContent();
        // The count picks the plural form and is also inserted as the argument. For example, 3
        // stored messages select the "other" quantity with 3 in the text.
        String summary = getResources().getQuantityString(R.plurals.communications, set.size(), set.size());
        String title = getString(R.string.app_name);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setSummaryText(summary);
        style.setBigContentTitle(title);
        // One line is added per stored message, in the set's own iteration order.
        for (String text : set) {
            style.addLine(text);
        }
        return style;

    }

    private int getNotificationIcon() {
        // From Lollipop (API 21) on, the white-silhouette drawable is used. Older versions use the
        // launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

}
