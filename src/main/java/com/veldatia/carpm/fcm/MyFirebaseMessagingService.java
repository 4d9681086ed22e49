/*
 * Receives Firebase data messages and routes them by the payload's key value. Key global posts a
 * notification that opens ConnectionActivity, while blog and update post one that opens the
 * payload's url. car_update, data_update and coefficients_update schedule a one-off
 * UpdateDataTaskService run through GcmNetworkManager, and the three are told apart only by their
 * task tag. A missing or unknown key does nothing. Every notification uses id 0, so a new one
 * replaces the one still showing.
 */
package com.veldatia.carpm.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.R;
import com.veldatia.carpm.pages.ConnectionActivity;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Handle data payload of FCM messages.
        Map<String, String> data = remoteMessage.getData();
        String key;
        String message;
        String title;
        String url;

        // Map.get returns null for absent entries, so message, title and url can each be null;
        // only key is checked.
        key = data.get("key");
        message = data.get("message");
        title = data.get("title");
        url = data.get("url");

        // Fetched for every message, though only the three scheduling cases use it.
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(getApplicationContext());
        if (key != null) {
            switch (key) {
                case "global":
                    sendNotification(message, title);
                    break;
                case "car_update":
                    // Schedule getting recently updated car models.
                    OneoffTask carModelsOneOffTask = new OneoffTask.Builder()
                            .setService(UpdateDataTaskService.class)
                            .setTag(GlobalStaticKeys.TASK_TAG_CAR_MODELS_ONE_OFF)
                            .setExecutionWindow(0, 120)
                            .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                            .setRequiresCharging(false)
                            .build();
                    // The task may run from 0 to 120 seconds after scheduling, only while a
                    // network is connected, with no charging required; the other two scheduling
                    // cases use the same settings.
                    gcmNetworkManager.schedule(carModelsOneOffTask);
                    break;
                case "data_update":
                    // Schedule getting general data.
                    OneoffTask oneoffTask = new OneoffTask.Builder()
                            .setService(UpdateDataTaskService.class)
                            .setTag(GlobalStaticKeys.TASK_TAG_SYNC_ONE_OFF)
                            .setExecutionWindow(0, 120)
                            .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                            .setRequiresCharging(false)
                            .build();
                    gcmNetworkManager.schedule(oneoffTask);
                    break;
                // blog and update go to the same handler and differ only in their key.
                case "blog":
                    sendUrlNotification(message, title, url);
                    break;
                case "coefficients_update":
                    // Schedule getting updated coefficients.
                    OneoffTask coefficientsOneoffTask = new OneoffTask.Builder()
                            .setService(UpdateDataTaskService.class)
                            .setTag(GlobalStaticKeys.TASK_TAG_COEFFICIENTS_ONE_OFF)
                            .setExecutionWindow(0, 120)
                            .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                            .setRequiresCharging(false)
                            .build();
                    gcmNetworkManager.schedule(coefficientsOneoffTask);
                    break;
                case "update":
                    sendUrlNotification(message, title, url);
                    break;
            }
        }
    }

    /**
     * Builds the notification for key global; tapping it opens ConnectionActivity, and auto-cancel
     * removes the notification once tapped.
     */
    private void sendNotification(String messageBody, String messageTitle) {
        Intent intent = new Intent(this, ConnectionActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an already running ConnectionActivity in
        // its task, and FLAG_ONE_SHOT lets the PendingIntent fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is also used as ticker text, the big-text style shows the full message body,
        // and the default notification sound plays.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_carpm_logo)
                .setTicker(messageTitle)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is shared with sendUrlNotification, so a global notification and a url notification
        // replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Works like sendNotification, but a tap hands the url to whichever app handles ACTION_VIEW
     * for it, and no ticker text is set.
     */
    private void sendUrlNotification(String messageBody, String messageTitle, String url) {
        // Uri.parse needs a non-null url, so blog and update messages are expected to carry one.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_carpm_logo)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }
}
