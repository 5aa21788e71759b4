package app.welvavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Starts the app as its launcher does and moves through it as a user would. */
public final class Screens {
    private Screens() {
    }

    public static AppHelper lib() {
        return new AppHelper(RuntimeEnvironment.getApplication());
    }

    /** A returning user (language chosen): the splash gives way to the menu after 2 s. */
    public static MainActivity startAtMenu() {
        lib().setLibString("Selected", "en");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int destination(MainActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    public static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }
}
