/*
 * Menu screen with six image buttons, all routed through one onClick that switches on the clicked
 * view's id. Home, notification and contact navigate through the navigation graph, rating and
 * sharing go to AppHelper, and the language button first stores "Lng_key" as "Change", which
 * Fragment_language shows on its save button. When the view is created, the locale stored under
 * "Selected" is applied to the context's resources.
 */
package as.welvavel.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.welvavel.AppHelper;
import app.welvavel.LoadingDialog;
import app.welvavel.R;

import java.util.Locale;

public class Fragment_menu extends Fragment implements View.OnClickListener {
    private ImageView Home, Rating, Share, Notification, Language, Contact;
    private boolean isPaid = false;
    private View root;
    private Context context;
    private LoadingDialog loading;
    private AppHelper myLib;

    /**
     * Relies on myLib and context set in onCreateView; the language button is the view with id
     * telegram, and the contact button has id contract.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home: {
                openHome(view);
                break;
            }

            case R.id.rating: {
                myLib.rateApp(context);
                break;
            }

            case R.id.telegram: {
                // Written before navigating, so the language screen, which reads "Lng_key" in its
                // onCreateView, finds it already set, since apply updates memory at once.
                myLib.setLibString("Lng_key","Change");
                Navigation.findNavController(view).navigate(R.id.fragment_language);
                break;
            }
            case R.id.share: {
                myLib.shareApp(context);
                break;
            }
            case R.id.notification: {
                Navigation.findNavController(view).navigate(R.id.fragment_notification);
                break;
            }
            case R.id.contract: {
                Navigation.findNavController(view).navigate(R.id.fragment_contact);
                break;
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_menu, container, false);
        context = requireContext();
        myLib = new AppHelper(context);
        loading = new LoadingDialog(context);

        Home = root.findViewById(R.id.home);
        Notification = root.findViewById(R.id.notification);
        Rating = root.findViewById(R.id.rating);
        Language = root.findViewById(R.id.telegram);
        Share = root.findViewById(R.id.share);
        Contact = root.findViewById(R.id.contract);

        Home.setOnClickListener(this);
        Notification.setOnClickListener(this);
        Rating.setOnClickListener(this);
        Language.setOnClickListener(this);
        Share.setOnClickListener(this);
        Contact.setOnClickListener(this);

        // Runs after the views above are inflated, so it affects resource lookups made from here
        // on rather than text already placed on them.
        setLanguage(requireContext());
        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setLanguage(Context context) {
        String lng = myLib.getLibString("Selected");
        // An empty code passes the contains test, since "" is in any string, so the explicit empty
        // check is what sends "" to "en"; a stored "ja" is kept.
        if (!"en ar fr zh es pt ru ja de it ".contains(lng) || lng.isEmpty() || lng.equals(" ")) {
            lng = "en";
        }
        Locale locale = new Locale(lng);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Navigates to the home fragment.
     */
    public void openHome(View view) {
        Navigation.findNavController(view).navigate(R.id.fragment_Home);
    }
}
