/*
 * Turns incoming GCM push intents into status-bar notifications. onHandleIntent reads the extras
 * and, for regular messages only, picks one of two paths from the cached isNewW020 flag: the
 * Bundle path turns an event time and type code into a sentence, and the other path decodes a
 * hex-encoded "message" extra through UniChangeUTF. Both sendNotification overloads build a
 * NotificationCompat whose tap opens MainActivity, post it under the static NOTIFICATION_ID, then
 * increment it. The wakeful intent is released at the end of every call, whatever the message
 * type.
 */
package com.selnevik.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import cn.meltazo.w020.MainActivity;
import cn.meltazo.w020.R;
import cn.meltazo.w020.unit.CGF;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.selnevik.W020ProMainApplication;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class GCMNotificationIntentService extends IntentService {
    /**
     * Shared by both sendNotification overloads and incremented after each post, so every
     * notification gets a fresh id and none replaces an earlier one; being static, the count lasts
     * for the whole process.
     */
    public static int NOTIFICATION_ID = 1;
    private static final Log LOG = Log.getLog();
    /**
     * Fetched again at the start of each sendNotification call rather than once per service
     * instance.
     */
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; only regular messages
             * are handled.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                LOG.i("Completed work @ " + SystemClock.elapsedRealtime());
                LOG.i("Received:------ " + extras.toString());
                // New hosts send separate fields under gcm.notification.* keys; otherwise the
                // whole text arrives in a single "message" extra encoded as hex code units.
                if (W020ProMainApplication.getInstance().getCache().isNewW020()) {
                    try {
                        // A notification is posted only while MainActivity.alive is null;
                        // otherwise this message is logged and nothing is shown.
                        if (MainActivity.alive == null) {
                            sendNotification(extras);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A leading space is added to the decoded text before it is posted.
                    if (extras.get("message") != null) {
                        sendNotification(" " + UniChangeUTF((String) extras.get("message")));
                    }

                }
                // Reached for every regular message, whichever branch ran and whether or not a
                // notification was posted.
                CGF.AcquireWakeLock(this);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Decodes a string of consecutive 4-digit hex code units into characters.
    public String UniChangeUTF(String unicode) {
        StringBuffer string = new StringBuffer();
        // One slot per four input characters, e.g. "00410042" gives two slots holding "0041" and
        // "0042".
        String[] hex = new String[unicode.length() / 4];

        for (int j = 0; j < unicode.length(); j += 4) {
            int start = j;
            int end = j + 4;
            hex[j / 4] = unicode.substring(start, end);
        }
        for (int i = 0; i < hex.length; i++) {
            // Each slot is parsed as base 16 and cast to a single UTF-16 char, so "0041" appends
            // 'A'; a code point above 0xFFFF has to arrive as two surrogate groups.
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }

        return string.toString();
    }

    /**
     * Builds the text from the event type code, an epoch-seconds time and a name; nothing is
     * posted when the event type is an empty string.
     */
    private void sendNotification(Bundle msg) throws JSONException {

        LOG.i("Preparing to send notification...: "
                + msg.toString());
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String values = "";

        String msgKey = msg.getString("gcm.notification.event_type");
        msg.getString("gcm.notification.device");
        String mTime = msg.getString("gcm.notification.time");
        String mName = msg.getString("gcm.notification.text");

        // The time field is in seconds while Date needs milliseconds, so "1500000000" becomes
        // 1500000000000.
        long time = Long.valueOf(mTime) * 1000;

        // The timestamp is always rendered in GMT, not in the device's own zone.
        TimeZone tzone = TimeZone.getTimeZone("GMT+0:00");
        String dateFormat = W020ProMainApplication.getInstance().getCache().getDateFormat();

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

        // The cached setting picks the layout: "1" gives month first, "2" day first, and null or
        // any other value keeps year first, e.g. 1500000000 seconds prints as 2017/07/14 02:40:00.
        if (dateFormat != null) {
            if (dateFormat.equals("1")) {
                format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            } else if (dateFormat.equals("2")) {
                format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            }
        }
        format.setTimeZone(tzone);
        Date d1 = new Date(time);
        String t1 = format.format(d1);

        com.selnevik.utils.Log.e("msg", "----------------" + t1);
        com.selnevik.utils.Log.i("msg", "msg:------ " + msg.toString());
        com.selnevik.utils.Log.i("msgKey", "msgKey:------ " + msgKey);

        if (msgKey.length() != 0) {
            // Among keys containing "A", only exactly "A0" produces text; any other such key
            // leaves values empty, and the notification below is still posted with blank text.
            if (msgKey.contains("A")) {
                if (msgKey.equals("A0")) {
                    values = t1 + " " + mName + " " + "Infrared motion detection alarm ";
                }
            } else {
                // Codes 0 to 16 give the same sentences as AlarmEvent's event-type list, with the
                // name appended where the event names a user or device; a code outside that range
                // also leaves values empty.
                if (msgKey.equals("0")) {
                    values = t1 + " " + "System Disarmed by " + mName;
                } else if (msgKey.equals("1")) {
                    values = t1 + " " + "System Armed by " + mName;
                } else if (msgKey.equals("2")) {
                    values = t1 + " " + "System Home Armed by " + mName;
                } else if (msgKey.equals("3")) {
                    values = t1 + " " + "System Disarmed by " + mName;
                } else if (msgKey.equals("4")) {
                    values = t1 + " " + "System Armed by " + mName;
                } else if (msgKey.equals("5")) {
                    values = t1 + " " + "System Home Armed by " + mName;
                } else if (msgKey.equals("6")) {
                    values = t1 + " " + "System Disarmed on Schedule";
                } else if (msgKey.equals("7")) {
                    values = t1 + " " + "System Armed on Schedule";
                } else if (msgKey.equals("8")) {
                    values = t1 + " " + "System Home on Schedule";
                } else if (msgKey.equals("9")) {
                    values = t1 + " " + "Triggered Alarm:" + mName;
                } else if (msgKey.equals("10")) {
                    values = t1 + " " + "Tamper Alarm:" + mName;
                } else if (msgKey.equals("11")) {
                    values = t1 + " " + "Low Battery: " + mName;
                } else if (msgKey.equals("12")) {
                    values = t1 + " " + "Emergency Alarm:" + mName;
                } else if (msgKey.equals("13")) {
                    values = t1 + " " + "Emergency Alarm:" + mName;
                } else if (msgKey.equals("14")) {
                    values = t1 + " " + "AC Power Disconnected";
                } else if (msgKey.equals("15")) {
                    values = t1 + " " + "AC Power Connected";
                } else if (msgKey.equals("16")) {
                    values = t1 + " " + "Device is Offline, please check the power resource or make sure the Connected WiFi Network is stable";
                }
            }
            LOG.i("values:------ " + values);
            // The title comes from app_name, while the String overload uses app_name_w020.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.w020_icon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(values))
                            .setContentText(values).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
            try {
                // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for
                // the same MainActivity intent before making a new one; if this step throws, the
                // notification is posted without a tap action.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);
            } catch (Exception e) {
            }

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            NOTIFICATION_ID++;
            LOG.i("Notification sent successfully.");
        }
    }

    /**
     * Posts an already decoded message as both the collapsed and the expanded text.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the same request code and flag as the Bundle overload, so both paths replace one
        // shared PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.w020_icon)
                        .setContentTitle(getResources().getString(R.string.app_name_w020))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        NOTIFICATION_ID++;
    }
}
