/*
 * Checks AppHelper's ad rules: whether a user counts as paid at start, when ads become ready, and
 * the daily ad click limit.
 */
package app.welvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final AppHelper lib = Screens.lib();

    @Test
    public void isPaidUserAtStartFollowsTheAdRules() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.isPaid_user);

        // With an out_side_paid_user value stored, a new start counts the user as paid.
        lib.setLibString("out_side_paid_user", "https://partner.example");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(MainActivity.isPaid_user);
    }

    @Test
    public void adsWaitForFourOpensAfterAReferralAndNeverShowToOutsidePaidUsers() {
        lib.setLibString("ref_url", "https://ref.example");
        // Once a referral is stored, 3 opens are not enough and 4 are.
        lib.setLibInt("open_apps_count", 3);
        assertFalse(lib.isAdReadyToShow());
        lib.setLibInt("open_apps_count", 4);
        assertTrue(lib.isAdReadyToShow());

        // An outside paid user sees no ads even with enough opens.
        lib.setLibString("out_side_paid_user", "yes");
        assertFalse(lib.isAdReadyToShow());
    }

    @Test
    public void dailyClickLimitDefaultsToFourAndResetsOnANewDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        lib.setLibString("ads_date", today);
        // With today's date stored, 3 clicks stay below the default limit of 4 and 4 reach it,
        // which also stops ads from showing.
        lib.setLibInt("adsClick", 3);
        assertFalse(lib.isAdLimitReached());
        lib.setLibInt("adsClick", 4);
        assertTrue(lib.isAdLimitReached());
        assertFalse(lib.isAdReadyToShow());
        lib.setLibInt("ads_limit", 5);
        assertFalse(lib.isAdLimitReached());

        // A past date makes the check reset the click count to 0 and store today's date, so 9
        // clicks do not count.
        lib.setLibString("ads_date", "2000-01-01");
        lib.setLibInt("adsClick", 9);
        assertFalse(lib.isAdLimitReached());
        assertEquals(0, lib.getLibInt("adsClick"));
        assertEquals(today, lib.getLibString("ads_date"));
    }
}
