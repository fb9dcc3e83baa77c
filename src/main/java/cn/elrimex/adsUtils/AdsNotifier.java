/*
 * Builds and posts a single notification from caller-supplied texts and icon. Tapping it opens
 * OtherActivity in a new task.
 */
package cn.elrimex.adsUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.elrimex.activities.OtherActivity;

public class AdsNotifier {
    /**
     * PushAds calls this on the second push of a day, with its own texts and icon. Tapping the
     * notification opens OtherActivity and clears it.
     */
    public static void showNotification(
            Context context,
            String titleText, String infoText, String messageText, int iconId) {
        Intent intent = new Intent(context, OtherActivity.class);
        // A new task is required because the caller can be a Service rather than an Activity, as
        // when MyService pushes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 with the same intent mean every call gets back the same
        // PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(iconId)
                .setTicker(titleText)
                .setContentTitle(titleText)
                .setContentText(messageText)
                .setContentInfo(infoText)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The icon id also serves as the notification id. A later call with the same icon replaces
        // this notification instead of adding a second one.
        manager.notify(iconId, notification);
    }
}
