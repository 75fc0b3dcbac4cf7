/*
 * Shows an explanatory text with chosen phrases coloured, enlarged or bolded, under a custom
 * action bar whose label and back area depend on the first_launch preference. During first launch
 * the label reads as a next step and the back area is hidden. In either state, tapping the label
 * opens MainActivity, clears first_launch and closes this screen. Outside first launch, the back
 * area also returns to MainActivity. Each opening bumps the trackingType counter in preferences.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrackingTypeActivity extends EagleSecurityActivity {
    SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tracing_type_activity_layout);
        sPref = getSharedPreferences("pref", MODE_PRIVATE);

        setStatisticValue("trackingType", sPref);
        //action bar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.action_bar, null);
        TextView next = (TextView) v.findViewById(R.id.label);

        // The click handling is the same either way; only the text differs.
        next.setText(sPref.getBoolean("first_launch", true) ? R.string.next : R.string.tracking_type);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TrackingTypeActivity.this, MainActivity.class));
                // commit writes synchronously, so the flag is saved before finish, and from then
                // on SplashScreenActivity routes to MainActivity.
                sPref.edit().putBoolean("first_launch", false).commit();
                finish();
            }
        });

        LinearLayout backBox = (LinearLayout) v.findViewById(R.id.back_box);
        // INVISIBLE, unlike GONE, keeps the back area's space, so the label stays in place.
        if (sPref.getBoolean("first_launch", true))
            backBox.setVisibility(View.INVISIBLE);
        else {
            backBox.setClickable(true);
            backBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens MainActivity explicitly instead of going back, and leaves first_launch
                    // untouched.
                    startActivity(new Intent(TrackingTypeActivity.this, MainActivity.class));
                    finish();
                }
            });
        }

        actionBar.setCustomView(v);

        String string = getResources().getString(R.string.tracking_type_text);
        Spannable s = new SpannableString(string);

        // Colours every occurrence of eagle_s. k moves to one past each match's start, so
        // overlapping matches are found too, and the loop stops when indexOf returns -1.
        for (int k = 0; string.indexOf(getResources().getString(R.string.eagle_s), k) > -1; k = string.indexOf(getResources().getString(R.string.eagle_s), k) + 1) {
            s.setSpan(new ForegroundColorSpan(Color.argb(255, 189, 163, 65)), string.indexOf(getResources().getString(R.string.eagle_s), k),
                    string.indexOf(getResources().getString(R.string.eagle_s), k) + getResources().getString(R.string.eagle_s).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (int k = 0; string.indexOf(getResources().getString(R.string.protection), k) > -1; k = string.indexOf(getResources().getString(R.string.protection), k) + 1) {
            // Same scan for protection, in green.
            s.setSpan(new ForegroundColorSpan(Color.argb(255, 66, 165, 63)), string.indexOf(getResources().getString(R.string.protection), k),
                    string.indexOf(getResources().getString(R.string.protection), k) + getResources().getString(R.string.protection).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only the first occurrence of each phrase is enlarged 1.5 times. Each phrase must occur
        // in tracking_type_text in every translation, since a -1 start makes setSpan throw
        // IndexOutOfBoundsException.
        s.setSpan(new RelativeSizeSpan(1.5f), string.indexOf(getResources().getString(R.string.third_method), 0), string.indexOf(getResources().getString(R.string.third_method), 0) +
                getResources().getString(R.string.third_method).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), string.indexOf(getResources().getString(R.string.scumware), 0), string.indexOf(getResources().getString(R.string.scumware), 0) +
                getResources().getString(R.string.scumware).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new RelativeSizeSpan(1.5f), string.indexOf(getResources().getString(R.string.substitution), 0), string.indexOf(getResources().getString(R.string.substitution), 0) +
                getResources().getString(R.string.substitution).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same precondition holds for recommend, which is made bold.
        s.setSpan(new StyleSpan(Typeface.BOLD), string.indexOf(getResources().getString(R.string.recommend), 0), string.indexOf(getResources().getString(R.string.recommend), 0) +
                getResources().getString(R.string.recommend).length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(R.id.text)).setText(s);
    }

    /**
     * Same counter helper as in StatisticActivity: an absent key counts as 0, so the first visit
     * stores 1.
     */
    private static void setStatisticValue(String valueName, SharedPreferences prefs) {     //set single statistic
        int count = prefs.getInt(valueName, 0);                                             //take old value and after this increase one
        prefs.edit().putInt(valueName, ++count).commit();
    }
}
