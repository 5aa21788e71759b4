/*
 * Drives MainActivity under Robolectric through its first run, menu, language and notification
 * screens, checking which navigation destination each step reaches, what is stored through the
 * AppHelper from Screens.lib() and the "notifications" SharedPreferences, and which intents and
 * toasts buttons fire. Each test starts its own activity, mostly through Screens.startAtMenu, then
 * clicks with Screens.click and reads the current destination with Screens.destination. Stored
 * values are read back after each action, so a test fails if a screen changes its view but doesn't
 * save.
 */
package as.welvavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import app.welvavel.AppHelper;
import app.welvavel.MainActivity;
import app.welvavel.R;
import app.welvavel.Screens;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final AppHelper lib = Screens.lib();

    @Test
    public void firstRunCountsTheOpeningAndShowsTheLanguageScreenWithNext() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, lib.getLibInt("open_apps_count"));

        // Advances the main looper's clock by two seconds so tasks posted with a delay up to that
        // run before the destination is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.id.fragment_language, Screens.destination(activity));
        assertEquals("Next", lib.getLibString("Lng_key"));
        assertEquals("Next", ((Button) activity.findViewById(R.id.restautent_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.en_id).getVisibility());
        // The first run leaves uniqueID empty; the next test expects a later run to set it.
        assertEquals("", lib.getLibString("uniqueID"));
    }

    @Test
    public void laterRunsKeepOneUniqueIdAndShowTheMenu() {
        MainActivity activity = Screens.startAtMenu();
        assertEquals(R.id.mainFragment, Screens.destination(activity));
        String uniqueId = lib.getLibString("uniqueID");
        assertFalse(uniqueId.isEmpty());

        // A second launch must reuse the stored ID, and the two launches in this test give an
        // opening count of 2.
        Screens.startAtMenu();
        assertEquals(uniqueId, lib.getLibString("uniqueID"));
        assertEquals(2, lib.getLibInt("open_apps_count"));
    }

    @Test
    public void menuButtonsReachTheirScreens() {
        MainActivity activity = Screens.startAtMenu();
        // Each pair is a menu button id and the destination its click must reach.
        int[][] entries = {{R.id.home, R.id.signalsFragment}, {R.id.telegram, R.id.fragment_language},
                {R.id.notification, R.id.settingsFragment}, {R.id.contract, R.id.fragment_contact}};
        for (int[] entry : entries) {
            Screens.click(activity, entry[0]);
            assertEquals(entry[1], Screens.destination(activity));
            // Returns to the menu and lets the looper run, so the next click in the loop starts
            // from the menu again.
            Screens.nav(activity).navigate(R.id.nav_home);
            Screens.idle();
        }
        // Reaching the language screen from the menu stores "Change", where the first run stored
        // "Next".
        assertEquals("Change", lib.getLibString("Lng_key"));

        ShadowActivity shadow = shadowOf(activity);
        Screens.click(activity, R.id.rating);
        assertEquals("market://details?id=app.welvavel", shadow.getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.rating_msg), ShadowToast.getTextOfLatestToast());

        Screens.click(activity, R.id.share);
        // The share click starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.welvavel"));
    }

    @Test
    public void languageScreenMovesTheCheckAndSavesTheChoice() {
        MainActivity activity = Screens.startAtMenu();
        Screens.click(activity, R.id.telegram);
        assertEquals("Change", ((Button) activity.findViewById(R.id.restautent_btn)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.en_id).getVisibility());

        // Picking the French row hides the English check and shows the French one.
        Screens.click(activity, R.id.main_background_restaurant_3);
        assertEquals(View.GONE, activity.findViewById(R.id.en_id).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fr_id).getVisibility());

        Screens.click(activity, R.id.restautent_btn);
        assertEquals("fr", lib.getLibString("Selected"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Confirming the choice finishes this activity and starts a new MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSettingsSaveEachSwitch() {
        MainActivity activity = Screens.startAtMenu();
        Screens.click(activity, R.id.notification);
        SharedPreferences saved = activity.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        LinearLayout symbols = activity.findViewById(R.id.btns_layout);
        // The 26 children are symbol switches; child 25 is the XAUUSD switch checked after "select
        // none".
        assertEquals(26, symbols.getChildCount());
        Switch eurusd = symbols.findViewWithTag("EURUSD");

        Switch hideAll = activity.findViewById(R.id.Switch_hide_all);
        // Two clicks turn hide-all on and then off; each time the saved flag must match the
        // switch, and EURUSD is enabled only while nothing is hidden.
        for (int i = 0; i < 2; i++) {
            Screens.click(activity, R.id.Switch_hide_all);
            // The default is the opposite of the expected value, so a missing key fails the check.
            assertEquals(hideAll.isChecked(), saved.getBoolean("hide_all", !hideAll.isChecked()));
            assertEquals(!hideAll.isChecked(), eurusd.isEnabled());
        }

        eurusd.performClick();
        assertEquals(eurusd.isChecked(), saved.getBoolean("EURUSD", !eurusd.isChecked()));
        Screens.click(activity, R.id.Switch_sound);
        // The default true makes an absent key fail, so one click must store false.
        assertFalse(saved.getBoolean("sound", true));
        Screens.click(activity, R.id.Switch_vibration);
        assertFalse(saved.getBoolean("vibration", true));

        Screens.click(activity, R.id.tv_sellect_none);
        assertFalse(((Switch) symbols.getChildAt(25)).isChecked());
        assertFalse(saved.getBoolean("XAUUSD", true));
        Screens.click(activity, R.id.tv_sellect_all);
        assertTrue(saved.getBoolean("XAUUSD", false));

        Screens.click(activity, R.id.tv_app_setting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("app.welvavel", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
