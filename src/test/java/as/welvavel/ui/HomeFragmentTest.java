/*
 * Tests the signals screen: its WebView page, the no-network panel and refresh, the page client's
 * theme script, link and error handling, back navigation, and the JSInterface bridge the page
 * calls. The WebView is read through its Robolectric shadow, which records the last loaded
 * address, evaluated script, client and interfaces.
 */
package as.welvavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.welvavel.AppHelper;
import app.welvavel.MainActivity;
import app.welvavel.R;
import app.welvavel.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final String PAGE = "https://welvavel.example/ringsignal/fcs/?v=2&lg=en";
    private final AppHelper lib = Screens.lib();

    private static MainActivity openSignals() {
        MainActivity activity = Screens.startAtMenu();
        Screens.click(activity, R.id.home);
        return activity;
    }

    private static ShadowWebView page(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    @Test
    public void withNetworkTheSignalsPageLoads() {
        MainActivity activity = openSignals();

        assertEquals(PAGE, page(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_net).getVisibility());
    }

    @Test
    public void withoutNetworkThePanelShowsAndRefreshTriesAgain() {
        MainActivity activity = Screens.startAtMenu();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after simulating none with null.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.click(activity, R.id.home);
        // Without a network no page is loaded and the panel shows instead.
        assertNull(page(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_net).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, refresh loads the page and hides the panel.
        Screens.click(activity, R.id.Refresh_btn);
        assertEquals(PAGE, page(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.no_net).getVisibility());
    }

    @Test
    public void pageClientShowsErrorsSendsTheThemeAndKeepsOnlyHomeLinks() {
        MainActivity activity = openSignals();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = page(activity).getWebViewClient();
        ShadowActivity shadow = shadowOf(activity);

        client.onPageFinished(webView, PAGE);
        // With no theme stored the page is told theme_white; the value is read from ring_save on
        // every page finish, so the change below takes effect.
        assertEquals("change_theme_to('theme_white','android');", page(activity).getLastEvaluatedJavascript());
        activity.getSharedPreferences("ring_save", Context.MODE_PRIVATE).edit().putString("theme", "theme_dark").commit();
        client.onPageFinished(webView, PAGE);
        assertEquals("change_theme_to('theme_dark','android');", page(activity).getLastEvaluatedJavascript());

        // The welvavel.example link returns false and starts nothing; the broker.example link
        // returns true and is opened in an activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://welvavel.example/ringsignal/news"));
        assertNull(shadow.getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://broker.example/open"));
        assertEquals("https://broker.example/open", shadow.getNextStartedActivity().getDataString());

        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // An error for a sub-resource leaves the page visible; only a main-frame error shows the
        // panel with the description after "Error: ".
        client.onReceivedError(webView, new PageRequest(false), error);
        assertEquals(View.VISIBLE, webView.getVisibility());
        client.onReceivedError(webView, new PageRequest(true), error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_net).getVisibility());
        assertEquals("Error: net::ERR_NAME_NOT_RESOLVED",
                ((TextView) activity.findViewById(R.id.tv_ErrorMessage)).getText().toString());
    }

    @Test
    public void backGoesToTheMenuAndTheSecondBackExits() {
        MainActivity activity = openSignals();

        // Back from the signals screen returns to the menu with the exit toast; a second back then
        // finishes the activity.
        activity.onBackPressed();
        Screens.idle();
        assertEquals(R.id.mainFragment, Screens.destination(activity));
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void javaScriptBridgeServesThePage() {
        MainActivity activity = openSignals();
        // The bridge is registered under the name JSInterface.
        HomeFragment.JsBridge bridge = (HomeFragment.JsBridge) page(activity).getJavascriptInterface("JSInterface");
        ShadowActivity shadow = shadowOf(activity);

        // isPaidUser mirrors MainActivity.isPaid_user.
        assertEquals(MainActivity.isPaid_user, bridge.isPaidUser());
        lib.setLibString("SKU", "remove_ads");
        lib.setLibString("orderId", "GPA.77");
        // The stored SKU and order id are joined with " || ".
        assertEquals("remove_ads || GPA.77", bridge.paid_orderId());

        // A value set through the bridge reads back under the same key.
        bridge.set_value_pref("alerts", "on");
        assertEquals("on", bridge.get_value_pref("alerts"));

        bridge.changeLayout("theme_dark");
        assertEquals("theme_dark", lib.getTheme());
        // theme_neon is not accepted and the stored theme becomes theme_white.
        bridge.changeLayout("theme_neon");
        assertEquals("theme_white", lib.getTheme());

        bridge.show_message("Signal", "EURUSD closed");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Signal", shadowOf(dialog).getTitle().toString());
        assertEquals("EURUSD closed", shadowOf(dialog).getMessage().toString());

        // Of the two links passed, the first is the one opened.
        bridge.open_link("https://news.example/eurusd", "https://market.example/eurusd");
        assertEquals("https://news.example/eurusd", shadow.getNextStartedActivity().getDataString());

        bridge.share_signal("EURUSD Buy 1.1050");
        // Sharing starts a chooser whose wrapped intent carries the signal text.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("EURUSD Buy 1.1050", send.getStringExtra(Intent.EXTRA_TEXT));

        bridge.purchase_app();
        // Idles the main looper before reading the purchase dialog, which shows the same price as
        // the menu purchase.
        Screens.idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_price)).getText()
                .toString().startsWith("4.99 USD"));
    }

    /**
     * A minimal request whose only varying part is whether it is for the main frame; it always
     * points at PAGE with GET and no headers.
     */
    private static class PageRequest implements WebResourceRequest {
        private final boolean mainFrame;

        PageRequest(boolean mainFrame) {
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(PAGE);
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
