/*
 * Builds a notification settings screen: one switch per instrument symbol, plus switches for
 * hide-all, sound and vibration, and text buttons to select all, select none or open the system
 * notification settings. Every value is a boolean in the "notifications" preferences file, and any
 * key not yet stored reads as true. onCreateView wires the fixed controls to this fragment's
 * onClick and then calls create_btns, which adds the symbol switches and restores saved state. The
 * symbol switches use a separate listener, and a checked hide-all switch disables all of them.
 */
package as.welvavel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.welvavel.AppHelper;
import app.welvavel.R;

public class Fragment_notification extends Fragment implements View.OnClickListener {
    private View root;
    private Context context;
    private LinearLayout btns_layout;
    private AppHelper lib;
    Switch Hide, Sound, Vibration;
    /**
     * Held in memory only, so the "setting_save" key is written at most once per fragment
     * instance, on the first symbol switch click.
     */
    private boolean setting_save = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.layout_notification, container, false);

        context = requireContext();
        lib = new AppHelper();

        btns_layout = root.findViewById(R.id.btns_layout);
        Hide = root.findViewById(R.id.Switch_hide_all);
        Sound = root.findViewById(R.id.Switch_sound);
        Vibration = root.findViewById(R.id.Switch_vibration);
        TextView select_all = root.findViewById(R.id.tv_sellect_all);
        TextView select_none = root.findViewById(R.id.tv_sellect_none);
        TextView system_setting = root.findViewById(R.id.tv_app_setting);

        Hide.setOnClickListener(this);
        Sound.setOnClickListener(this);
        Vibration.setOnClickListener(this);
        select_all.setOnClickListener(this);
        select_none.setOnClickListener(this);
        system_setting.setOnClickListener(this);

        create_btns();

        return root;
    }

    /**
     * Attached only to the switches made in create_btns, so the cast to Switch holds; each click
     * saves that switch under its symbol tag.
     */
    View.OnClickListener clicks = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (!setting_save) {
                setting_save = true;
                save_setting("setting_save", true);
            }

            Switch s = (Switch) view;
            save_state(s);
        }
    };

    /**
     * Needs btns_layout and Hide to be assigned first, so it must run after the findViewById calls
     * in onCreateView; it adds 26 switches in array order.
     */
    public void create_btns() {
        String[] pairs = {"AUDCAD", "AUDCHF", "AUDJPY", "AUDNZD", "AUDUSD", "CADJPY", "CHFJPY",
                "EURAUD", "EURCAD", "EURCHF", "EURGBP", "EURJPY", "EURNZD", "EURUSD", "GBPAUD", "GBPCHF", "GBPJPY",
                "GBPNZD", "GBPUSD", "NZDJPY", "NZDUSD", "USDCAD", "USDCHF", "USDJPY", "XAGUSD", "XAUUSD"
        };

        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];

            Switch t = new Switch(new ContextThemeWrapper(context, R.style.BigSwitch));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(5, 5, 5, 5);
            t.setLayoutParams(params);

            t.setText(pair);
            // The tag is the preferences key that save_state writes, so the label and the stored
            // key are the same symbol string.
            t.setTag(pair);
            t.setTextColor(Color.parseColor("#ffffff"));
            t.setOnClickListener(clicks);

            // setChecked does not fire the OnClickListener, so restoring the state here writes
            // nothing back to preferences.
            t.setChecked(get_state(pair));

            btns_layout.addView(t, params);
        }

        SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        // Also defaults to true; on a fresh install neither key exists, so both checks pass, Hide
        // is shown checked and every symbol switch starts disabled.
        boolean setting_saved = preferences.getBoolean("setting_save", true);

        if (get_state("hide_all") && setting_saved) {
            Hide.setChecked(true);
            enable_all_btns(false);

        }
        // Sound and vibration are only ever switched on here, so a stored false leaves the switch
        // as the layout defines it.
        if (get_state("sound")) {
            Sound.setChecked(true);
        }
        if (get_state("vibration")) {
            Vibration.setChecked(true);
        }
    }

    /**
     * A missing key returns true, so symbols never touched count as enabled.
     */
    private boolean get_state(String tag) {
        SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        return preferences.getBoolean(tag, true);
    }

    /**
     * Stores the switch's current checked state under its tag, which must be set for toString to
     * work.
     */
    private void save_state(Switch t) {
        save_setting(t.getTag().toString(), t.isChecked());
    }

    /**
     * apply commits in the background, and the reads in this class use the same "notifications"
     * file.
     */
    public void save_setting(String name, boolean state) {
        SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, state);
        editor.apply();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Switch_hide_all:
                Switch s = (Switch) view;
                save_state(s);
                // The symbol switches are enabled exactly when hide-all is unchecked.
                enable_all_btns(!s.isChecked());
                break;

            case R.id.Switch_sound:
                // Writes "sound" from the checked state, then save_state also writes it under the
                // switch's own tag.
                sound_setting(view);
                save_state((Switch) view);
                break;

            case R.id.Switch_vibration:
                vibrate_setting(view);
                save_state((Switch) view);
                break;

            case R.id.tv_sellect_all:
            // Both buttons share one handler, which tells them apart by their tag.
            case R.id.tv_sellect_none:
                select_all(view);
                break;

            case R.id.tv_app_setting:
                system_notification(view);
                break;

            default:
                break;
        }
    }

    /**
     * Acts on every child of btns_layout, which holds only the generated symbol switches.
     */
    public void enable_all_btns(boolean state) {
        for (int i = 0; i < btns_layout.getChildCount(); i++) {
            View v = btns_layout.getChildAt(i);
            if (state) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
        }
    }

    public void sound_setting(View v) {
        if (((Switch) v).isChecked()) {
            save_setting("sound", true);
        } else {
            save_setting("sound", false);
        }
    }

    public void vibrate_setting(View v) {
        if (((Switch) v).isChecked()) {
            save_setting("vibration", true);
        } else {
            save_setting("vibration", false);
        }
    }

    /**
     * A tag of "all" checks every symbol switch; any other tag clears them all.
     */
    public void select_all(View v) {
        TextView click = (TextView) v;
        if (click.getTag().equals("all")) {
            select_all_btns(true);
        } else {
            select_all_btns(false);
        }
    }

    /**
     * setChecked does not trigger the click listener, so each switch is saved explicitly and the
     * "setting_save" flag is left unchanged.
     */
    public void select_all_btns(boolean state) {
        for (int i = 0; i < btns_layout.getChildCount(); i++) {
            Switch s = (Switch) btns_layout.getChildAt(i);
            if (state) {
                s.setChecked(true);
            } else {
                s.setChecked(false);
            }
            save_state(s);
        }
    }

    public void system_notification(View view) {
        lib.openNotificationSettings(context);
    }
}
