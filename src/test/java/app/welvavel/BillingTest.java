/*
 * Drives the purchase dialog from the options menu and checks what a canceled and a completed
 * purchase leave in AppHelper and on screen.
 */
package app.welvavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.TestBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static Dialog purchase(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.app_purchase);
        return ShadowDialog.getLatestDialog();
    }

    private static String shown(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidPurchaseShowsThePriceAndEndsCanceled() {
        MainActivity activity = Screens.startAtMenu();
        AppHelper lib = Screens.lib();
        // Before any attempt the upgrade flag is empty; it becomes "no" only after the canceled
        // buy below.
        assertEquals("", lib.getLibString("upgrade"));
        assertFalse(activity.billingmanager.upgraded);

        Dialog dialog = purchase(activity);
        assertTrue(shown(R.id.detail_price).startsWith("4.99 USD"));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertEquals("Purchase Cancel!", shown(R.id.message_title));

        // No answer is scripted through TestBillingService here, and the buy is expected to end
        // with the user-canceled message.
        purchase(activity).findViewById(R.id.buy_btn).performClick();
        assertEquals("User canceled Purchase", shown(R.id.message));
        assertEquals("no", lib.getLibString("upgrade"));
        assertFalse(MainActivity.isPaid_user);
    }

    @Test
    public void paidPurchaseIsSavedAcknowledgedAndThenAlreadyPurchased() {
        MainActivity activity = Screens.startAtMenu();
        AppHelper lib = Screens.lib();

        purchase(activity);
        // Scripts a purchased answer for remove_ads; the order id, the time in milliseconds and
        // the acknowledgement are then stored as strings.
        TestBillingService.answerPurchased(activity.billingmanager, "remove_ads", "GPA.1234", 1700000000000L, "token-1");
        assertEquals("Purchase Successfully", shown(R.id.message));
        assertEquals("yes", lib.getLibString("upgrade"));
        assertEquals("remove_ads", lib.getLibString("SKU"));
        assertEquals("GPA.1234", lib.getLibString("orderId"));
        assertEquals("1700000000000", lib.getLibString("purchase_time"));
        assertEquals("true", lib.getLibString("Acknowladge"));
        assertTrue(MainActivity.isPaid_user);

        // A second attempt after the saved purchase shows the already-purchased message.
        purchase(activity);
        assertEquals("This item is already Purchased", shown(R.id.message));
    }
}
