/*
 * Hosts the navigation graph under a toolbar and wires up the app's menu, messaging subscriptions
 * and billing. onCreate applies a stored language before inflating the layout, subscribes to two
 * topics, creates the BillingManager and sets the static isPaid_user flag from its upgrade state
 * and the ad check. Menu items start a purchase, rate or share the app, open settings, or open the
 * privacy page in a browser. On the main screen, exiting needs a second back press within two
 * seconds.
 */
package app.welvavel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Static and shared with BillingManager, which also writes it when a purchase is saved or
     * cleared.
     */
    public static boolean isPaid_user = false;
    /**
     * Set to the current instance in onCreate.
     */
    public static Activity activity;
    private AppBarConfiguration mAppBarConfiguration;
    private AppHelper lib;
    private NavController navController;
    /**
     * True for two seconds after a back press on the main screen; a back press while it is true
     * finishes the activity.
     */
    public boolean exit = false;

    public BillingManager billingmanager;

    @Override
    public void onBackPressed() {

        // The toast shows on both presses, and the 2000 ms Handler callback resets exit, so a
        // press after that only opens a new window.
        if (navController.getCurrentDestination().getId() == R.id.mainFragment) {
            Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();
            if (exit) {
                finish();
            }
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 2000);

        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init AppHelper
        lib = new AppHelper(this);
        // An empty stored language skips setLanguage; the locale is applied before setContentView
        // so the layout inflates with the chosen resources.
        String language = lib.getLibString("Selected");
        if (!language.isEmpty()) {
            setLanguage(language);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        activity = this;

        // Both destinations are top level, so the toolbar shows no up arrow on either of them.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.signalsFragment, R.id.mainFragment)
                .build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);

        // Initialization and subscription failures are caught so startup still reaches the billing
        // setup.
        try {
            com.google.firebase.FirebaseApp.initializeApp(this);
            FirebaseMessaging.getInstance().subscribeToTopic("rignsignals");
            FirebaseMessaging.getInstance().subscribeToTopic("devco_test");
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Initial Billing
        billingmanager = new BillingManager(this);

        // isPaid_user ends false only when the manager is not upgraded and lib.isAdReadyToShow()
        // returns true; otherwise the user is treated as paid.
        if (!billingmanager.upgraded && lib.isAdReadyToShow()) {
            isPaid_user = false;
        } else {
            isPaid_user = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every branch falls through to the superclass call, so handled items still return
        // whatever the superclass returns.
        switch (item.getItemId()) {
            case R.id.app_purchase:
                if (billingmanager == null) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.connect_error), Toast.LENGTH_LONG).show();
                } else {
                    billingmanager.startPurchase();
                }
                break;
            case R.id.app_rate:
                lib.rateApp(this);
                break;
            case R.id.app_share:
                lib.shareApp(this);
                break;
            case R.id.app_settings:
                navController.navigate(R.id.settingsFragment);
                break;
            case R.id.privacy:
                // Opens the privacy page in whatever activity handles a view intent; if no such
                // activity exists, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://devco.example/ringsignal/privacy.php")));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation tries the nav controller first and falls back to the default handling when
        // it has nowhere to go.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * The check is a substring test on the space-separated list. For example, "fr" passes and is
     * applied, "xx" falls back to "en", and " " passes the test but the next branch sends it to
     * "en".
     */
    public void setLanguage(String language) {
        String defaultLanguage = "en";

        String availableLanguages = "en ar fr zh es pt ru ja de it ";

        if (!availableLanguages.contains(language)) {
            defaultLanguage = "en";
        } else if (language.equals(" ")) {
            defaultLanguage = "en";
        } else if (!language.isEmpty()) {
            defaultLanguage = language;
        }

        Log.e("LNG", "Default Language " + defaultLanguage);
        Locale locale = new Locale(defaultLanguage);
        // Locale.setDefault changes the default for the whole process, and updateConfiguration
        // rewrites the base context's resources, so later inflation in this activity uses the new
        // locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
    }
}
