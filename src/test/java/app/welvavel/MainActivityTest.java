/*
 * Checks MainActivity's start screen, its options menu actions and the two-step back exit on the
 * menu.
 */
package app.welvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithToolbarAndSplash() {
        // setup runs the activity through creation to resumed and visible, leaving it at the
        // splash destination.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A title set through the support action bar shows on the toolbar, so the toolbar serves
        // as the action bar.
        activity.getSupportActionBar().setTitle("Signals");
        assertEquals("Signals", toolbar.getTitle());
        assertEquals(R.id.splash, Screens.destination(activity));
    }

    @Test
    public void optionsMenuOpensSettingsPrivacyRateAndShare() {
        MainActivity activity = Screens.startAtMenu();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.app_settings);
        // Runs the main looper so the settings navigation takes place before the destination is
        // read.
        Screens.idle();
        assertEquals(R.id.settingsFragment, Screens.destination(activity));

        shadow.clickMenuItem(R.id.privacy);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://devco.example/ringsignal/privacy.php", privacy.getDataString());

        shadow.clickMenuItem(R.id.app_rate);
        // Rate opens the store page for the app and shows the rating toast.
        assertEquals("market://details?id=app.welvavel", shadow.getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.rating_msg), ShadowToast.getTextOfLatestToast());

        shadow.clickMenuItem(R.id.app_share);
        // Share starts a chooser wrapping a send intent whose text ends with the app's store link.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.welvavel"));
    }

    @Test
    public void backOnTheMenuToastsThenFinishesOnTheSecondBack() {
        MainActivity activity = Screens.startAtMenu();
        assertEquals(R.id.mainFragment, Screens.destination(activity));

        // The first back only shows the toast; the second, right after, finishes the activity.
        activity.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
