package app.welvavel;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithToolbarAndSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.getSupportActionBar().setTitle("Signals");
        assertEquals("Signals", toolbar.getTitle());
        assertEquals(R.id.splash, Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
    }
}
