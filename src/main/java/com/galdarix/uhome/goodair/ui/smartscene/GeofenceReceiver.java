/*
 * Handles geofence broadcasts from Google Play services location. An error event is logged with a
 * readable message. An enter or exit transition opens GeofenceToggleMessageActivity with a scene
 * type derived from the transition. sendNotification and createNotification build a notification
 * that opens the same activity with a scene type, while onReceive starts the activity directly.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理电子围栏出入事件，打开场景提示界面
 */
public class GeofenceReceiver extends BroadcastReceiver {

    private static final String TAG = GeofenceReceiver.class.getSimpleName();
    private BusinessDataSource dataSource;
    private DataBaseGeoFenceManager dataBaseGeoFenceManager;
    /**
     * Set on each onReceive and read by the helper methods, so they can only run after onReceive
     * has stored it.
     */
    public Context mContext;
    /**
     * A fixed id makes each new notification replace the previous geofence notification instead of
     * stacking beside it.
     */
    public static final int GEOFENCE_NOTIFICATION_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        dataBaseGeoFenceManager = DataBaseGeoFenceManager.getInstance(context.getApplicationContext());
        dataSource = DataManager.instance().getBusinessRepository();

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // When hasError() is true, the error code is logged as text and no scene screen is opened.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            String errorMessage = getErrorString(errorCode);
            HaierLogger.e(TAG, errorMessage);
            return;
        }
        // 1 and 2 are the Geofence enter and exit transition values; any other transition, such as
        // dwell, is ignored.
        int geoFenceTransition = geofencingEvent.getGeofenceTransition();
        // 1：进入围栏  2：离开围栏
        if (geoFenceTransition == 1 ||
                geoFenceTransition == 2) {

            // Get the geoFenceTransition details as a String.
            String geofenceTransitionDetails = getGeofenceTrasitionDetails(geoFenceTransition,
                    geofencingEvent.getTriggeringGeofences());

            createMessage(geoFenceTransition, geofenceTransitionDetails);
        }
    }

    /**
     * Transitions are swapped into scene types: entering (1) becomes sceneType 2 and exiting (2)
     * becomes 1. Any other value also becomes 1.
     */
    private void createMessage(int geoFenceTransition, String details) {
        int scenetyper;
        switch (geoFenceTransition) {
            case 1:
                scenetyper = 2;
                break;
            case 2:
                scenetyper = 1;
                break;
            default:
                scenetyper = 1;
                break;
        }
        Intent intent = new Intent(mContext, GeofenceToggleMessageActivity.class);
        intent.putExtra("sceneType", scenetyper);
        // The receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * This is only called with 1 or 2, so status is never null. The request id of each element is
     * joined with ", ".
     */
    private String getGeofenceTrasitionDetails(int geoFenceTransition, List<Geofence> list) {

        String status = null;
        if (geoFenceTransition == 1) {
            status = "Entering ";
        } else if (geoFenceTransition == 2) {
            status = "Exiting ";
        }
        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : list) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }
        String triggeringGeofencesString = TextUtils.join(", ", triggeringGeofencesList);
        return status + triggeringGeofencesString;
    }

    /**
     * 1000, 1001 and 1002 are the GeofenceStatusCodes values for those three failures; every other
     * code maps to the generic message.
     */
    private static String getErrorString(int errorCode) {
        switch (errorCode) {
            case 1000:
                return "GeoFence not available";
            case 1001:
                return "Too many GeoFences";
            case 1002:
                return "Too many pending intents";
            default:
                return "Unknown error.";
        }
    }

    private void sendNotification(String msg, int sceneType) {
        HaierLogger.i(TAG, "sendNotification: " + msg);
        Intent intent = new Intent(mContext, GeofenceToggleMessageActivity.class);
        intent.putExtra("sceneType", sceneType);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // sceneType extra on each call.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = createNotification(msg, notificationPendingIntent);
        manager.notify(GEOFENCE_NOTIFICATION_ID, notification);
    }

    private Notification createNotification(String msg, PendingIntent notificationPendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext);
        // setAutoCancel makes a tap on the notification both launch the pending intent and dismiss
        // the notification.
        notificationBuilder.setSmallIcon(R.drawable.ic_action_location)
                .setColor(Color.RED)
                .setContentTitle(msg)
                .setContentText("Geofence Notification!")
                .setContentIntent(notificationPendingIntent)
                .setDefaults(7)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }
}
