/*
 * Handles Firebase Cloud Messaging events. For a message with a notification block, it stores the
 * body and sent time in the local database through AddNotification and shows a system
 * notification. For a new registration token, it saves the token through TokenPreference. The two
 * paths share no state, and tokenPreference is set only in onNewToken.
 */
package com.welravo.skywalk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welravo.skywalk.R;
import com.welravo.skywalk.database.AppDatabase;
import com.welravo.skywalk.database.NotificationModel;

import java.lang.ref.WeakReference;
import java.util.Random;

public class FirebaseMessaging extends FirebaseMessagingService {
    private TokenPreference tokenPreference;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages (no notification block) are neither stored nor shown.
        // When the app is in the background, FCM shows notification messages itself and this
        // method is not called for them.
        if (remoteMessage.getNotification() != null) {
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setMsgNotification(remoteMessage.getNotification().getBody());
            // getSentTime is epoch milliseconds, stored as its decimal string, so readers must
            // parse it back before formatting a date.
            notificationModel.setDateNotification(String.valueOf(remoteMessage.getSentTime()));
            // The insert goes through an AsyncTask that holds only a weak reference to this
            // service.
            new AddNotification(FirebaseMessaging.this).execute(notificationModel);

            // The notification shows the same body text, and its title is always the app name.
            showNotification(remoteMessage.getNotification().getBody());
        }

        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        tokenPreference = new TokenPreference(this);

        // Saves the token unless it is the one already stored, so a rotated token replaces the
        // old one and the next login sends it.
        if (!tokenPreference.getFirebaseId().equals(token)) {
            tokenPreference.addFirebaseId(token);
        }

        super.onNewToken(token);
    }

    void showNotification(String msg) {
        NotificationCompat.Builder builder = null;
        NotificationManager notificationManager = null;

        // The PendingIntent wraps an empty Intent, with the same request code 0 and flags 0 for
        // every message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        builder = new NotificationCompat.Builder(this, "app_notification")
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText(msg)
                .setContentTitle(getString(R.string.app_name));
        builder.setContentIntent(pendingIntent);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channel setup repeats for each message on Android 8.0 and later; re-creating an existing
        // id keeps that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("app_notification", "App Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel is used to give the user notification regarding the app");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Random random = new Random();
        // A random id below 100000 lets several messages show at once; a repeated id replaces the
        // earlier notification.
        int notify_id = random.nextInt(100000);

        notificationManager.notify(notify_id, builder.build());
    }


    /**
     * Static and weakly referencing the service, so a pending insert does not keep it alive; if
     * the service is gone, nothing is stored.
     */
    static class AddNotification extends AsyncTask<NotificationModel, Void, Void> {
        private WeakReference<Context> contextWeakReference;

        AddNotification(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(NotificationModel... notificationModels) {
            if (contextWeakReference.get() == null) return null;
            AppDatabase appDatabase = AppDatabase.getInstance(contextWeakReference.get());
            // Unlike AddStorage, this passes every given model to insertAll in one call.
            appDatabase.notificationDao().insertAll(notificationModels);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
