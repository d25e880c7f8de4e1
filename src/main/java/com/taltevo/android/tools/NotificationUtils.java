/*
 * Builds and posts a local Android notification from a small mutable model, and removes one by id.
 * Model carries the id, text, optional sound and vibration flags and the tap intent; sendOut
 * passes itself to sendNotification. sendNotification falls back to stored preferences for any
 * null flag, attaches the bundled sound and/or vibration pattern, and posts under model.id.
 * Posting again with the same id replaces the shown notification.
 */
package com.taltevo.android.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.manager.SharedPreferenceManager;

public class NotificationUtils {

    public static class Model {

        /**
         * Key given to notify; pass the same value to cancelNotification to remove it.
         */
        public int id;
        public String title;
        public String content;
        /**
         * Null falls back to the user's saved preference; true or false overrides it for this
         * notification only.
         */
        public Boolean needSound;
        public Boolean needVibrate;
        public PendingIntent action;

        public void sendOut(Context context) {
            NotificationUtils.sendNotification(context, this);
        }
    }

    public static void sendNotification(Context context, Model model) {

        // The content string serves as both ticker and body text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setTicker(model.content)
                .setContentTitle(model.title)
                .setContentText(model.content)
                .setContentIntent(model.action);

        boolean needSound;
        boolean needVibrate;

        // Per-notification settings override the user's preferences
        if (null != model.needSound) {
            needSound = model.needSound;
        } else {
            needSound = SharedPreferenceManager.getNotificationVoice(context);
        }

        if (null != model.needVibrate) {
            needVibrate = model.needVibrate;
        } else {
            needVibrate = SharedPreferenceManager.getNotificationVibraton(context);
        }

        if (needSound && needVibrate) {
            builder.setVibrate(Constant.NOTIFICATION_VIBRATE).setSound(Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + R.raw.notification));
        } else if (needSound) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + R.raw.notification));
        } else if (needVibrate) {
            builder.setVibrate(Constant.NOTIFICATION_VIBRATE);
        }


        // Remove the notification on click
        builder.setAutoCancel(true);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(model.id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancel(id);
    }

}
