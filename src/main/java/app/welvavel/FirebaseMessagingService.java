/*
 * Turns each incoming data message into a local notification, filtered and shaped by boolean flags
 * in the "notifications" preferences. These are a per-symbol switch keyed by the message's
 * "symbol" value, a global hide switch, and sound and vibration switches. The sound and vibration
 * pair picks one of four channel ids. On Android O and later, that channel is created with
 * matching importance, vibration and sound before the notification is posted. Tapping the
 * notification opens MainActivity, and a new messaging token triggers a topic subscription.
 */
package app.welvavel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Reads a flag from the "notifications" preferences and returns default_val when the key has
     * never been written.
     */
    private boolean getSetting(String name, boolean default_val) {
        SharedPreferences sp = getSharedPreferences("notifications", Context.MODE_PRIVATE);
        return sp.getBoolean(name, default_val);
    }

    private void showNotification(RemoteMessage remoteMessage) {
        String msgBody = remoteMessage.getData().get("message");
        String title = remoteMessage.getData().get("title");
        // A symbol with no stored switch defaults to shown; hide_all defaults to off, and sound
        // and vibration default to on.
        boolean enabled = getSetting(remoteMessage.getData().get("symbol"), true);
        boolean hide_all = getSetting("hide_all", false);
        boolean play_sound = getSetting("sound", true);
        boolean vibrate = getSetting("vibration", true);

        if (!enabled || hide_all) {
            return;
        }

        String channelId = "";
        String channelName = "";
        // Each sound and vibration combination gets its own fixed channel, because an app cannot
        // change a created channel's sound or vibration afterwards. For example, sound off with
        // vibration on gives channel "2". The four branches cover every combination, so channelId
        // is always set.
        if (play_sound && vibrate) {
            channelId = "1";
            channelName = "Notification channel 1";
        } else if (!play_sound && vibrate) {
            channelId = "2";
            channelName = "Notification channel 2";
        } else if (play_sound && !vibrate) {
            channelId = "3";
            channelName = "Notification channel 3";
        } else if (!play_sound && !vibrate) {
            channelId = "4";
            channelName = "Notification channel 4";
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance;
            // Silent channels use low importance, so their notifications post without sound.
            if (play_sound) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            } else {
                importance = NotificationManager.IMPORTANCE_LOW;
            }
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription("Buy/sell signals notifications");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            if (vibrate) {
                // The pattern is in milliseconds: start at once, vibrate for 1000, pause for 500,
                // then vibrate for 1000.
                mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                mChannel.enableVibration(true);
            } else {
                mChannel.enableVibration(false);
            }
            if (play_sound) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                mChannel.setSound(defaultSoundUri, attributes);
            } else {
                // Clearing the sound explicitly keeps the channel silent; otherwise the channel
                // would use the default notification sound.
                mChannel.setSound(null, null);
            }
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.notification);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same intent and request code 0 with FLAG_UPDATE_CURRENT make every notification
        // share one PendingIntent, which is refreshed on each post.
        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setContentTitle(title)
                .setContentText(msgBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msgBody))
                .setLargeIcon(bitmap)
                .setColor(Color.BLACK)
                .setContentIntent(clickIntent);

        // From Lollipop on, the small icon uses ic_notification_24; older versions use the
        // notification drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_24);
        } else {
            mBuilder.setSmallIcon(R.drawable.notification);
        }

        // Sound and vibration are also set on the builder, which is what controls them below
        // Android O, where no channel is used.
        if (play_sound) {
            mBuilder.setSound(defaultSoundUri);
        }
        if (vibrate) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        mBuilder.setLights(Color.YELLOW, 1000, 300);

        // The id is the day, hour, minute and second read as one number, plus a random value from
        // 0 to 98. For example, day 14 at 09:05:30 gives "14090530", or 14090530, and adding 37
        // gives 14090567. The largest value, 31235959 plus 98, fits in an int. A repeated id
        // replaces the earlier notification.
        int time = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(new Date()));
        int random = new Random().nextInt(99);
        mNotificationManager.notify(time + random, mBuilder.build());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FirebaseMessaging.getInstance().subscribeToTopic("rignsignals");
    }
}
