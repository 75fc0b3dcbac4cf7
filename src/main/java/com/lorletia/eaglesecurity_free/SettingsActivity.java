/*
 * Settings screen with two switches bound to the booleans icon_indicator and start_on_load in the
 * "pref" store. Each switch shows the stored value (default false) before its listener is
 * attached, and every change is committed at once through one shared editor. The screen also
 * counts its own launches under settingsActivity and installs a custom action bar whose back box
 * calls onBackPressed.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

public class SettingsActivity extends EagleSecurityActivity {
    Switch iconIndicator;
    Switch startOnLoad;
    SharedPreferences sPref;
    SharedPreferences.Editor ed;
    AppDataStorage app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_layout);

        setStatisticValue("settingsActivity", getSharedPreferences("pref", MODE_PRIVATE));

        // The cast needs the application object to be an AppDataStorage, or it throws
        // ClassCastException.
        app = ((AppDataStorage) getApplicationContext());
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.action_bar, null);
        ((TextView) v.findViewById(R.id.label))
                .setText(R.string.settings);
        LinearLayout backBox = (LinearLayout) v
                .findViewById(R.id.back_box);
        backBox.setClickable(true);
        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(v);

        iconIndicator = (Switch) findViewById(R.id.iconIndicator);
        startOnLoad = (Switch) findViewById(R.id.start_on_load);
        sPref = getSharedPreferences("pref", MODE_PRIVATE);
        // One editor is kept for both listeners. Each commit writes the single key that was just
        // put.
        ed = sPref.edit();
        // A missing key shows as off here, while MainActivity treats a missing icon_indicator as
        // true and still shows the notification.
        iconIndicator.setChecked(sPref.getBoolean("icon_indicator", false));
        startOnLoad.setChecked(sPref.getBoolean("start_on_load", false));

        iconIndicator
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // MainActivity reads this key only when the cell switch turns on, so a
                        // change takes effect at the next turn-on, not on a notification already
                        // shown.
                        ed.putBoolean("icon_indicator", isChecked);
                        ed.commit();

                    }
                });
        startOnLoad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ed.putBoolean("start_on_load", isChecked);
                ed.commit();
            }
        });
    }

    /**
     * Same counter logic as in MainActivity: a missing key reads as 0, so the first launch stores
     * 1.
     */
    private static void setStatisticValue(String valueName,
                                          SharedPreferences sPref) {
        int startCount = sPref.getInt(valueName, 0);
        sPref.edit().putInt(valueName, startCount + 1).commit();
    }

}
