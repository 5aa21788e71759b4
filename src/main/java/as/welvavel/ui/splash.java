/*
 * Shows a splash layout and counts each app open, then waits two seconds after every resume before
 * routing. If the stored "Selected" value is empty, it sets "Lng_key" to "Next" and navigates to
 * the next screen; otherwise it makes sure a unique id is stored and navigates home. An
 * IllegalStateException thrown during navigation is caught and logged instead of crashing.
 */
package as.welvavel.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.welvavel.AppHelper;
import app.welvavel.R;

import java.util.Locale;
import java.util.UUID;

public class splash extends Fragment {
    private String selectedLanguage;
    private Context context;
    private AppHelper myLib;
    View root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.layout_splash, container, false);

        context = requireContext();
        myLib = new AppHelper(context);
        selectedLanguage = myLib.getLibString("Selected");

        myLib.incrementOpenAppsCount();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay is posted on every resume, so returning to this fragment schedules the routing
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectedLanguage.equals("")) {
                        myLib.setLibString("Lng_key", "Next");
                        NavHostFragment.findNavController(splash.this).navigate(R.id.action_splash_to_nav_next);
                    } else {
                        generateUniqueId();
                        NavHostFragment.findNavController(splash.this).navigate(R.id.nav_home);
                    }
                } catch (IllegalStateException e) {
                    Log.e("Splash.java", "IllegalStateException " + e.getMessage());
                }
            }
        }, 2000);
    }

    /**
     * Generates a random UUID only when "uniqueID" is empty, so the id stays the same across
     * launches.
     */
    private void generateUniqueId() {
        String unique =  myLib.getLibString("uniqueID");
        if (unique.equals("")) {
            unique = UUID.randomUUID().toString();
            myLib.setLibString("uniqueID", unique);
        }
    }

    private void setLanguage(String language) {
        // A substring test on the space-separated list: "de" is kept, "xx" becomes "en", and an
        // empty string passes the test and is then caught by the next line.
        if (!"en ar fr zh es pt ru ja de it ".contains(language)) {
            language = "en";  // include other languages if you want
        }
        language = (language.isEmpty() || language.equals(" ")) ? "en" : language;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        requireActivity().getBaseContext().getResources().updateConfiguration (config, requireActivity().getApplicationContext().getResources().getDisplayMetrics());
    }
}
