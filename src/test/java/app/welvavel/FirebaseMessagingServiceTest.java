/*
 * Feeds data messages to the messaging service and checks which notifications it posts and on
 * which channel, under the switches stored in the notifications preferences.
 */
package app.welvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

    /**
     * Builds a message with a title, text and symbol, hands it to a freshly set up service, and
     * returns every notification posted so far.
     */
    private List<Notification> receive(String symbol) {
        RemoteMessage message = new RemoteMessage.Builder("signals@fcm.example")
                .addData("title", symbol + " Buy")
                .addData("message", "Buy at 1.1050")
                .addData("symbol", symbol)
                .build();
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(message);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void messagePostsItsNotificationOnChannelOne() {
        List<Notification> posted = receive("EURUSD");

        assertEquals(1, posted.size());
        assertEquals("EURUSD Buy", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Buy at 1.1050", shadowOf(posted.get(0)).getContentText());
        // With no switches stored, the notification goes to channel "1".
        assertEquals("1", posted.get(0).getChannelId());
    }

    @Test
    public void switchedOffSymbolAndHideAllPostNothing() {
        // A symbol switched off posts nothing; hide_all then also suppresses GBPUSD, which has no
        // switch of its own.
        settings.edit().putBoolean("EURUSD", false).commit();
        assertTrue(receive("EURUSD").isEmpty());

        settings.edit().putBoolean("hide_all", true).commit();
        assertTrue(receive("GBPUSD").isEmpty());
    }

    @Test
    public void soundOffWithVibrationUsesChannelTwo() {
        // Only sound is switched off here, and that alone moves the notification to channel "2".
        settings.edit().putBoolean("sound", false).commit();

        assertEquals("2", receive("XAUUSD").get(0).getChannelId());
    }
}
