/*
 * Handles each incoming push message by reading title, message and time from its data payload,
 * adding them to a JSON notification history kept in shared preferences, raising a stored counter
 * capped at ten, and then posting a system notification. The history is read, changed and written
 * back within onMessageReceived, and notification() runs at the end whether or not the history
 * changed.
 */
package in.almerio.jamnaretailer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.almerio.jamnaretailer.Activity.NotificationActivity;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.NotificationModel;
import in.almerio.jamnaretailer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        Log.v("devuser", "meessss " + remoteMessage);

        // Fields come from the data payload map, so any absent key yields null, which then flows
        // into storage and the notification unchanged.
        String messageBody = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        String time = remoteMessage.getData().get("time");
        String showNo = "";

        try {
            showNo = remoteMessage.getData().get("showNo");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the exact string "true" stores the latest title, message and time under their own
        // keys; null or any other value skips this step.
        if ("true".equals(showNo)) {
            StaticSharedpreference.saveInfo("ShowTitle", title, getApplicationContext());
            StaticSharedpreference.saveInfo("ShowMessage", messageBody, getApplicationContext());
            StaticSharedpreference.saveInfo("ShowDate", time, getApplicationContext());
        }
        Gson gson = new Gson();
        // The history is a JSON array of NotificationModel under the "notification" key; when
        // nothing is stored yet Gson returns null, which sends control to the else branch that
        // starts a new list.
        String notifications = StaticSharedpreference.getInfo("notification", getApplicationContext());
        Type type = new TypeToken<ArrayList<NotificationModel>>() {
        }.getType();
        ArrayList<NotificationModel> notificationModels = gson.fromJson(notifications, type);
        if (notificationModels != null) {
            if (!notificationModels.equals("")) {
                // Duplicates are detected by message text alone; a repeated message leaves the
                // stored history untouched, though the counter and the notification below still
                // run.
                boolean alreadyAdded = false;
                for (int i = 0; i < notificationModels.size(); i++) {
                    if (messageBody != null && messageBody.equals(notificationModels.get(i).getMessage())) {
                        alreadyAdded = true;
                    }
                }
                if (!alreadyAdded) {

                    // Keep at most ten stored notifications, newest first
                    if (notificationModels.size() == 10) {
                        // Index 9 is the oldest entry because new ones go to index 0; with ten
                        // stored, removing it leaves nine, and inserting the new message brings
                        // the list back to ten.
                        notificationModels.remove(9);
                    }
                    NotificationModel notificationModel = new NotificationModel();
                    notificationModel.setTitle(title);
                    notificationModel.setMessage(messageBody);
                    notificationModel.setTime(time);
                    notificationModels.add(0, notificationModel);
                    String json = gson.toJson(notificationModels);
                    StaticSharedpreference.saveInfo("notification", json, getApplicationContext());
                }
            }
        } else {
            // With no stored history, a one-entry list holding this message replaces whatever was
            // under the key.
            if (!"".equals(messageBody)) {
                ArrayList<NotificationModel> list = new ArrayList<>();
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setTitle(title);
                notificationModel.setMessage(messageBody);
                notificationModel.setTime(time);
                list.add(notificationModel);
                String json = gson.toJson(list);
                StaticSharedpreference.saveInfo("notification", json, getApplicationContext());
            }
        }

        // The counter rises by one per received message and stops at 10, so an eleventh message
        // leaves it at 10.
        int count = StaticSharedpreference.getInt("notificationCount", getApplicationContext());
        if (count != 10) {
            count = count + 1;
            StaticSharedpreference.saveInt("notificationCount", count, getApplicationContext());
        }
        notification(title, messageBody);
    }

    /**
     * Builds and posts a notification on channel "1" that opens NotificationActivity in a fresh
     * task when tapped and dismisses itself once tapped.
     */
    public void notification(String title, String messageBody) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, "1")
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O onward, and the notification built for id "1" needs
        // that channel to exist there; repeating the call for an existing id updates it rather
        // than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("channel");
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 101 makes each new message replace the previously shown notification
        // instead of stacking beside it.
        notificationManager.notify(101, notificationBuilder.build());
    }
}
