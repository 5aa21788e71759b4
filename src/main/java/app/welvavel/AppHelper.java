/*
 * Wraps common app chores around one Context: network checks, debug logging, int and string
 * storage in the private "my_lib" preferences file, and launching the rating, sharing, link and
 * settings screens. The storage getters and setters are the shared state the rest builds on.
 * isAdReadyToShow reads "ref_url", "out_side_paid_user" and "open_apps_count" (the last raised by
 * incrementOpenAppsCount), then defers to isAdLimitReached, which resets a per-day "adsClick"
 * counter by comparing the stored "ads_date" with today. Methods that read the context field need
 * the Context constructor; rateApp, shareApp and openNotificationSettings take their own Context,
 * and logDebug needs none.
 */
package app.welvavel;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Helper Class For Many Utility 
public class AppHelper {
    /**
     * Null when built with the no-argument constructor; every method that reads this field then
     * fails, so only logDebug and the methods taking a Context parameter can be used on such an
     * instance.
     */
    private Context context;
    /**
     * When true, logDebug writes its messages; callers can set it to false to silence them.
     */
    public boolean debug = true;

    // check network available
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports both available and connected; the
        // null test comes first so the two later calls are made only when an active network was
        // reported.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    // For debugging and logging purpose
    public void logDebug(String message) {
        if (debug) {
            // Logged at error level under the "mydebug" tag, prefixed with "Msg--: ".
            Log.e("mydebug", "Msg--: " + message);
        }
    }


    public String getTheme() {
        // Reads the "ring_save" file, not "my_lib". Returns "theme_white" when no theme is stored.
        return context.getSharedPreferences("ring_save", Context.MODE_PRIVATE).getString("theme", "theme_white");
    }

    /**
     * A key never written returns 0, which callers such as isAdLimitReached treat as unset.
     */
    public int getLibInt(String index) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_lib", Context.MODE_PRIVATE);
        return sharedpreferences.getInt(index, 0);
    }

    /**
     * Returns "" for a missing key, so callers test isEmpty or equals("") rather than null.
     */
    public String getLibString(String index) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_lib", Context.MODE_PRIVATE);
        return sharedpreferences.getString(index, "");
    }

    public boolean isAdLimitReached() {
        // Today's date as a yyyy-MM-dd string in the default locale, compared as plain text with
        // the stored "ads_date".
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        //for adsClick perday limit
        String old_date = getLibString("ads_date");
        logDebug("asad date " + date + " old_date " + old_date);
        // A new day, or the first call when "ads_date" is still "", zeroes the click counter and
        // stores today, so the count is per calendar day; because apply updates the in-memory
        // preferences at once, the read below already sees 0.
        if (!old_date.equals(date)) {
            setLibInt("adsClick", 0);
            setLibString("ads_date", date);
        }
        int clicked = getLibInt("adsClick");
        logDebug("asad clicked " + clicked);
        int limit = getLibInt("ads_limit");
        // A missing or non-positive "ads_limit" falls back to 4; e.g. clicked 3 with no limit
        // stored gives 3 >= 4, false, while clicked 4 gives true.
        if (limit <= 0) {
            limit = 4;
        }
        return clicked >= limit;
    }

    public boolean isAdReadyToShow() {
        int open_apps_count = getLibInt("open_apps_count");
        String ref_url = getLibString("ref_url");
        String out_side_url = getLibString("out_side_paid_user");
        Log.e("QWR", "Click Count " + open_apps_count + " Out Side Url " + out_side_url + " ");
        // Holds back ads for a user with a stored "ref_url" until the open count reaches 4 (count
        // 3 returns false, count 4 moves on), and whenever "out_side_paid_user" is non-empty. The
        // daily limit check, with its possible counter reset, runs only when this test passes.
        if ((!ref_url.isEmpty() && open_apps_count < 4) || !out_side_url.isEmpty()) return false;
        if (isAdLimitReached()) return false;
        logDebug("asad ads ready to show for user ");
        return true;
    }

    // for Rating the apps 
    public void rateApp(Context context) {
        String app_name = context.getPackageName();
        String marketLink = "market://details?id=" + app_name;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            String weblink = "http://play.google.com/store/apps/details?id=" + app_name;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weblink)));
        }

        Toast.makeText(context, context.getResources().getString(R.string.rating_msg), Toast.LENGTH_SHORT).show();
    }

    public void openUrl(String weblink, String marketLink) {
        try {
            // Tries weblink first and opens marketLink only when nothing can handle weblink.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weblink)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        }
    }

    /**
     * Read-modify-write of "open_apps_count": 3 becomes 4, the count at which isAdReadyToShow
     * stops holding back referred users.
     */
    public void incrementOpenAppsCount() {
        int old = getLibInt("open_apps_count");
        setLibInt("open_apps_count", old + 1);
    }

    public void openNotificationSettings(Context context) {
        Intent intent = new Intent();

        // From Lollipop on, opens the app's notification settings, giving the package both under
        // the provider extra key and as "app_package" together with "app_uid"; older versions open
        // the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    /**
     * apply writes the in-memory value at once and saves to disk in the background, so a following
     * getLibInt sees the new value without blocking.
     */
    public void setLibInt(String index, int value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_lib", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(index, value);
        editor.apply();
    }

    public void setLibString(String index, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("my_lib", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(index, value);
        editor.apply();
    }

    // for share this app 
    public void shareApp(Context context) {
        // Builds a plain-text message with the store page link for this package and shows a
        // chooser titled "Choose One"; uses the passed Context, not the field.
        String app_name = context.getPackageName();
        String txtlink = "http://play.google.com/store/apps/details?id=" + app_name;
        Intent txtIntent = new Intent();
        txtIntent.setAction(Intent.ACTION_SEND);
        txtIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: \n\n" + txtlink);
        txtIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(txtIntent, "Choose One"));
    }

    /**
     * The Close button has no listener, so tapping it only dismisses the dialog; the dialog can
     * also be cancelled by back or an outside tap.
     */
    public void showMessageDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, -1);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton("Close", null);
        builder.show();
    }

    public AppHelper() {
    }

    public AppHelper(Context c) {
        this.context = c;
    }
}
