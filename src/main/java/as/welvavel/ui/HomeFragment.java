/*
 * Shows the app's web page in a WebView, with a URL built from the stored language, and manages
 * loading, offline and error views around it. onCreateView sets up views, refresh triggers and
 * back handling, then start_app checks the network and calls load_web_page. The WebViewClient
 * callbacks show or hide the spinner, swap to the no-network panel when the main frame fails, and
 * push the saved theme into the page when loading ends. Pages can call JsBridge methods through
 * the "JSInterface" object to read or write stored strings, start a purchase, share text or show
 * dialogs.
 */
package as.welvavel.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.welvavel.AppHelper;
import app.welvavel.MainActivity;
import app.welvavel.R;

public class HomeFragment extends Fragment {
    private WebView webview;
    private ProgressBar progressBar;
    private View root;
    /**
     * Set once a load has started with network available; refresh reloads the page only after
     * that, and otherwise starts over.
     */
    private boolean load_once = false;
    private Context context;
    /**
     * True for two seconds after a back press; a second press within that window closes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    private LinearLayout no_net;
    private Button refreshButton;
    private NavController navController;
    private SwipeRefreshLayout pullToRefresh;
    private AppHelper lib;
    private String lng;
    /**
     * Host of the start URL; open_outside keeps only https links to this host inside the WebView.
     */
    private String home_host;

    /**
     * Returns false to let the WebView load the URL, or true after handing it to another app. For
     * example, an http link to the home host still goes outside, because the scheme must be https.
     * If no app can open the URL, the failure is only logged and true is still returned, so the
     * current page stays.
     */
    private boolean open_outside(Uri uri) {
        if ("https".equalsIgnoreCase(uri.getScheme()) && home_host != null
                && home_host.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.e("QWE", "No activity for " + uri);
        }
        return true;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void load_web_page(String url) {
        if (webview != null) {
            // Set before any client is installed, so every navigation check sees the home host.
            home_host = Uri.parse(url).getHost();

            // The client installed after loadUrl replaces this one; both send navigation through
            // open_outside, and the later one also drives the loading, theme and error views.
            webview.setWebViewClient(new UrlLoadingClient());

            webview.getSettings().setLoadsImagesAutomatically(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // Makes the JsBridge methods marked @JavascriptInterface callable from page scripts as
            // JSInterface; it is added before loadUrl so the first page can use it.
            webview.addJavascriptInterface(new JsBridge(requireActivity()), "JSInterface");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets the https page load some http subresources that the
                // platform would otherwise block.
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            webview.loadUrl(url);

            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return open_outside(Uri.parse(url));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The request-based overload and getUrl exist only from API 21; below that the
                    // WebView keeps the navigation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return open_outside(request.getUrl());
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hide_loading();
                    // The page must define change_theme_to; its second argument tells it which
                    // path was used: "android" for evaluateJavascript on API 19 and above,
                    // "android2" for a javascript: URL below that.
                    String theme = lib.getTheme();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webview.evaluateJavascript("change_theme_to('" + theme + "','android');", null);
                    } else {
                        webview.loadUrl("javascript:change_theme_to('" + theme + "','android2');");
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Each page start shows the spinner and the WebView and hides the no-network
                    // panel.
                    loading_show();
                    show_webview();
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (!request.isForMainFrame()) {
                        return; // a failed image or script leaves the loaded page shown
                    }
                    // A main-frame failure hides the WebView, shows the no-network panel and stops
                    // the spinner.
                    no_internet();
                    TextView errorMessage = root.findViewById(R.id.tv_ErrorMessage);
                    // getDescription needs API 23, so on older devices the message view keeps its
                    // layout text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String error_msg = "Error: " + error.getDescription().toString();
                        errorMessage.setText(error_msg);
                        Log.e("TAG", "Code " + error.getErrorCode() + " Error Massage " + error_msg);
                    }

                    super.onReceivedError(view, request, error);
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.layout_view_webpage, container, false);

        context = requireContext();
        lib = new AppHelper(context);
        navController = new NavController(context);

        webview = root.findViewById(R.id.webview);
        no_net = root.findViewById(R.id.no_net);
        pullToRefresh = root.findViewById(R.id.SwipeRefresh);
        refreshButton = root.findViewById(R.id.Refresh_btn);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        progressBar = root.findViewById(R.id.progress_bar);
        // The stored "Selected" string becomes the lg query value in start_app.
        lng = lib.getLibString("Selected");

        // Registered against the view lifecycle, so the callback is dropped when this fragment's
        // view is destroyed.
        addBackCallback();

        start_app();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loading_show() {
        pullToRefresh.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hide_loading() {
        pullToRefresh.setRefreshing(false);
        // The swipe indicator stops at once, but the progress bar stays visible 700 ms longer; the
        // Handler posts to the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }, 700);
    }

    private void show_webview() {
        if (webview != null) {
            webview.setVisibility(View.VISIBLE);
            no_net.setVisibility(View.GONE);
        }
    }

    private void no_internet() {
        if (webview != null) {
            webview.setVisibility(View.GONE);
            no_net.setVisibility(View.VISIBLE);
        }
        hide_loading();
    }

    /**
     * Example: if the app opened offline, load_once is false, so Refresh calls start_app, which
     * checks the network again and loads once it is available.
     */
    public void refresh() {
        if (webview != null && load_once) {
            loading_show();
            webview.reload();
        } else {
            start_app();
        }
    }

    private void start_app() {
        String url = "https://welvavel.example/ringsignal/fcs/?v=2&lg=" + lng;
        Log.e("QWE", "URl = " + url);

        // load_once is set only here, so an offline start leaves refresh on the start_app path.
        if (lib.isNetworkAvailable()) {
            load_once = true;
            show_webview();
            load_web_page(url);
        } else {
            no_internet();
            hide_loading();
        }
    }

    /**
     * Gives the same keep-or-open-outside decision as the client installed later in load_web_page.
     */
    private class UrlLoadingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return open_outside(Uri.parse(url)); // pages of the home site stay in the WebView
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return open_outside(request.getUrl());
            }
            return false;
        }
    }

    /**
     * First press: the flag is false, so the back press navigates to nav_home, sets the flag and
     * main.exit, and shows the toast. A second press within 2000 ms finds the flag set and
     * finishes the activity. After the delay both flags are cleared again.
     */
    private void addBackCallback() {
        // This callback will only be called when this fragment is at least Started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                final MainActivity main = (MainActivity) requireActivity();
                if (doubleBackToExitPressedOnce) {
                    requireActivity().finish();
                } else {
                    NavHostFragment.findNavController(HomeFragment.this).navigate(R.id.nav_home);
                }

                // Sets this fragment's flag and MainActivity.exit together, and the delayed
                // runnable clears both together.
                doubleBackToExitPressedOnce = main.exit = true; // a second back on the menu exits
                Toast.makeText(context, "Click again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = main.exit = false;
                    }
                }, 2000);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    // Methods exposed to the page's JavaScript as "JSInterface"
    public class JsBridge {

        /**
         * Holds the activity passed in load_web_page; purchase_app and changeLayout rely on it
         * being a MainActivity with preferences access.
         */
        Context context;

        JsBridge(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public boolean isPaidUser() {
            // Reads a static field on MainActivity, not a stored preference.
            return MainActivity.isPaid_user;
        }

        @JavascriptInterface
        public void purchase_app() {
            // Bridge methods run on a WebView background thread, so the purchase flow is posted to
            // the UI thread.
            final MainActivity main = (MainActivity) context;
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main.billingmanager.startPurchase();
                }
            });
        }

        @JavascriptInterface
        public String paid_orderId() {
            // Returns the stored SKU and order id joined by " || "; for example, SKU "a" and
            // orderId "b" give "a || b".
            String SKU_orderID = "";
            SKU_orderID = lib.getLibString("SKU");
            SKU_orderID = SKU_orderID + " || " + lib.getLibString("orderId");
            Log.e("QWE", "JavascriptInterface paid_orderId " + SKU_orderID);
            return SKU_orderID;
        }

        @JavascriptInterface
        public void show_ad() {
            Log.e("QWE", "Show Js Interface method call");
        }

        /**
         * The page can write any key in the AppHelper store, including "Selected", which start_app
         * reads to build the URL.
         */
        @JavascriptInterface
        public void set_value_pref(String key, String content) {
            lib.setLibString(key, content);
        }

        @JavascriptInterface
        public String get_value_pref(String key) {
            return lib.getLibString(key);
        }

        @JavascriptInterface
        public void changeLayout(String theme) {
            Log.e("QWE", "Them JS interface call");
            String savedTheme;
            // Only "theme_dark" and "theme_white" are stored as given; any other value, such as
            // "theme_blue", is saved as "theme_white". It goes to the "ring_save" preferences
            // under "theme" and does not restyle the current page.
            if (theme.equals("theme_dark") || theme.equals("theme_white")) {
                savedTheme = theme;
            } else {
                savedTheme = "theme_white";
            }
            SharedPreferences pref = context.getSharedPreferences("ring_save", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("theme", savedTheme);
            editor.apply();
        }

        @JavascriptInterface
        public void show_message(String title, String message) {
            // Forwards the arguments to AppHelper with the message before the title.
            lib.showMessageDialog(message, title);
        }

        @JavascriptInterface
        public void open_link(String link, String title) {
            lib.openUrl(link, title);
        }

        /**
         * Sends only the content as plain text through a chooser, started from the activity held
         * by the bridge.
         */
        @JavascriptInterface
        public void share_signal(String content) {
            String link = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, content);
            sendIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sendIntent, "Share With"));
        }
    }
}
