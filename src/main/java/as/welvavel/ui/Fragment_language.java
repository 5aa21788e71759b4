/*
 * Language picker screen: each language row gets a click listener holding the name of its
 * check-mark view ("en_id", "fr_id" and so on), which is found by resource name at run time.
 * check_id holds the mark currently shown; a click hides it and shows the new one. The save button
 * strips "_id", stores the code as "Selected" in AppHelper's preferences, applies the locale, then
 * closes the activity and starts MainActivity again. On open the mark starts on the stored choice
 * or, when none is stored, on the device language if it is one of the ten listed, else English.
 */
package as.welvavel.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.welvavel.AppHelper;
import app.welvavel.MainActivity;
import app.welvavel.R;

import java.util.Locale;

public class Fragment_language extends Fragment {
    AppHelper myLib;
    private View root;
    String startId;
    private AlertDialog dialog;
    /**
     * Name of the check-mark view now visible, carrying the "_id" suffix until save strips it; ""
     * means none.
     */
    String check_id = "";

    private void unselect() {
        try {
            if(!check_id.equals("")){
                // Looks the view up by resource name rather than a compile-time id, so check_id
                // must match an id name in the layout; a view that is not an ImageView throws
                // ClassCastException, which is logged and ignored.
                int id = getResources().getIdentifier(check_id, "id", requireActivity().getPackageName());
                ImageView unselect = root.findViewById(id);
                unselect.setVisibility(View.GONE);
            }

        } catch (ClassCastException e) {
            Log.e("Fragment_language.java", "ClassCastException " + e.getMessage());
        }
    }


    public class LanguageClickListener implements View.OnClickListener {
        String languageId;
        ImageView icon;

        public LanguageClickListener(String id, ConstraintLayout background) {
            languageId = id;
        }

        @Override
        public void onClick(View view) {
            Log.e("LNG", "Onlick event Lng id = " + languageId);
            // hide the previous mark first so re-selecting the same language keeps it visible
            unselect();
            // Same name lookup as unselect; afterwards the clicked language becomes check_id, so
            // the next click or a save acts on it.
            int id = getResources().getIdentifier(languageId, "id", requireActivity().getPackageName());
            icon = root.findViewById(id);
            icon.setVisibility(View.VISIBLE);
            check_id = languageId;
        }
    }

    public String checkdefaultlanguage() {
        String lang = Locale.getDefault().getLanguage();
        // Membership is a substring test on the space-separated list: "pt" is found and kept, "ko"
        // is not and becomes "en". An empty code is contained in any string and passes this test,
        // hence the separate empty check below.
        if (!"en ar fr zh es pt ru ja de it ".contains(lang)) {
            lang = "en";
        }
        if (lang.isEmpty() || lang.equals(" ")) {
            lang = "en";
        }
        Log.e("LNG", "Default Lng " + lang);
        return lang;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.language_fragment, container, false);
        myLib = new AppHelper(requireContext());
        // "Selected" holds a bare code such as "de" written by the save button; "Lng_key" is the
        // save button's label, set to "Change" by the menu before it navigates here.
        startId = myLib.getLibString("Selected");
        String lng_key = myLib.getLibString("Lng_key");

        if (startId.equals("")) {
            startId = checkdefaultlanguage();
        }
        // E.g. a stored "fr" becomes "fr_id", the name of the French check mark; check_id starts
        // there, so the first click hides it.
        startId = startId + "_id";
        int defid = getResources().getIdentifier(startId, "id", requireActivity().getPackageName());
        Log.e("LNG", "Default restid Lng " + defid + " str id " + startId);
        ImageView defImage = root.findViewById(defid);
        defImage.setVisibility(View.VISIBLE);
        check_id = startId;

        ConstraintLayout english = root.findViewById(R.id.main_background_restaurant_1);
        english.setOnClickListener(new LanguageClickListener("en_id", english));

        ConstraintLayout arabic = root.findViewById(R.id.main_background_restaurant_4);
        arabic.setOnClickListener(new LanguageClickListener("ar_id", arabic));

        ConstraintLayout german = root.findViewById(R.id.main_background_restaurant_de);
        german.setOnClickListener(new LanguageClickListener("de_id", german));

        ConstraintLayout french = root.findViewById(R.id.main_background_restaurant_3);

        french.setOnClickListener(new LanguageClickListener("fr_id", french));

        ConstraintLayout chinese = root.findViewById(R.id.main_background_restaurant_b);
        chinese.setOnClickListener(new LanguageClickListener("zh_id", chinese));


        ConstraintLayout spanish = root.findViewById(R.id.main_background_restaurant_7);
        spanish.setOnClickListener(new LanguageClickListener("es_id", spanish));

        ConstraintLayout portuguese = root.findViewById(R.id.main_background_restaurant_9);
        portuguese.setOnClickListener(new LanguageClickListener("pt_id", portuguese));


        ConstraintLayout russian = root.findViewById(R.id.main_background_restaurant_8);
        russian.setOnClickListener(new LanguageClickListener("ru_id", russian));

        ConstraintLayout japanese = root.findViewById(R.id.main_background_restaurant_g);
        japanese.setOnClickListener(new LanguageClickListener("ja_id", japanese));


        ConstraintLayout italian = root.findViewById(R.id.main_background_restaurant_berti);
        italian.setOnClickListener(new LanguageClickListener("it_id", italian));




        Button save = root.findViewById(R.id.restautent_btn);
        save.setText(lng_key);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Turns e.g. "de_id" back into "de" before storing and applying it; check_id
                    // is changed in place, so the field loses its suffix from here on.
                    check_id = check_id.replace("_id", "");
                    myLib.setLibString("Selected", check_id);
                    setLanguage(check_id);
                    // Closing this activity and starting a fresh MainActivity makes the new
                    // screens inflate with the locale just applied.
                    requireActivity().finish();
                    Intent intent = new Intent(requireContext(), MainActivity.class);
                    startActivity(intent);
                } catch (RuntimeException e) {
                    e.getStackTrace();
                }

            }
        });


        return root;
    }

    public void setLanguage(String lng) {
        // Same normalisation as checkdefaultlanguage, so a code outside the list falls back to
        // "en".
        if (!"en ar fr zh es pt ru ja de it ".contains(lng)) {
            lng = "en";
        }
        if (lng.isEmpty() || lng.equals(" ")) {
            lng = "en";
        }
        Locale locale = new Locale(lng);
        // Changes the process-wide default locale and the resources behind MainActivity.activity,
        // a static reference that must point to a live activity when save is tapped.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        MainActivity.activity.getBaseContext().getResources().updateConfiguration(config,
                MainActivity.activity.getApplicationContext().getResources().getDisplayMetrics());
    }
}
