/*
 * Shows counters from DBHelper (the bs_count and spy_bs_count totals and today's values), the
 * tracked time from the time preference, and a percentage derived from the ratio of today's two
 * values. Both the odds text and the time text are computed once on open. The reset button
 * computes them again after wiping the cells, logs and statistic tables and the related
 * preferences. Each opening also bumps the statisticActivity preference counter and reports the
 * start to the analytics tracker.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lorletia.eaglesecurity_free.utils.DBHelper;

public class StatisticActivity extends EagleSecurityActivity {
    SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyTracker.getInstance(this).activityStart(this);
        setContentView(R.layout.statistic_activity_layout);
        // Runs before sPref is assigned, so the preferences are passed in; every onCreate,
        // including a recreation, adds one.
        setStatisticValue("statisticActivity", getSharedPreferences("pref", MODE_PRIVATE));
        sPref = getSharedPreferences("pref", MODE_PRIVATE);

        //action bar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        //read data from db
        final DBHelper dbHelper = new DBHelper(getApplicationContext(), AppDataStorage.DATABASE_VERSION);
        ((Button) findViewById(R.id.bs)).setText(dbHelper.loadStatisticValue("bs_count").toString());
        ((Button) findViewById(R.id.bs_today)).setText(String.valueOf(dbHelper.loadTodayStatisticValue()));
        ((Button) findViewById(R.id.spy_bs)).setText(dbHelper.loadStatisticValue("spy_bs_count").toString());
        ((Button) findViewById(R.id.spy_bs_today)).setText(String.valueOf(dbHelper.loadTodaySpyStatisticValue()));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.action_bar, null);
        TextView text = (TextView) v.findViewById(R.id.label);
        text.setText(R.string.statistic);

        final TextView time = (TextView) findViewById(R.id.time_text);

        Button dropBtn = (Button) findViewById(R.id.drop_statistic_btn);
        dropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Data is deleted and preferences reset before the values are re-read below, so
                // the buttons show post-reset numbers.
                dbHelper.deleteAll("cells");
                dbHelper.deleteAll("logs");
                dbHelper.deleteAll("statistic");
                // A null set removes the trustedParam key. time becomes 0, so the time text below
                // reads 0 hours 00 minutes.
                sPref.edit().putStringSet("trustedParam", null).commit();
                sPref.edit().putLong("time", 0).commit();
                dbHelper.dropStatisticParam();

                ((Button) findViewById(R.id.bs)).setText(dbHelper.loadStatisticValue("bs_count").toString());
                ((Button) findViewById(R.id.bs_today)).setText(String.valueOf(dbHelper.loadTodayStatisticValue()));
                ((Button) findViewById(R.id.spy_bs)).setText(dbHelper.loadStatisticValue("spy_bs_count").toString());
                ((Button) findViewById(R.id.spy_bs_today)).setText(String.valueOf(dbHelper.loadTodaySpyStatisticValue()));
                int totalTime =  (int)(getSharedPreferences("pref", MODE_PRIVATE).getLong("time", 0) / 1000);
                int hours = totalTime / 60 / 60;
                int minutes = totalTime / 60 % 60;

                time.setText(String.format("%d " + getResources().getString(R.string.hour) + " %02d " + getResources().getString(R.string.minute), hours, minutes));

                // Below 25 total bs_count records, no ratio is shown; the same threshold guards
                // the first display further down.
                if (dbHelper.loadStatisticValue("bs_count") < 25) //25 clear record
                    ((TextView) findViewById(R.id.spy_odds)).setText(R.string.unknown);
                else {
                    double todaySpyBs = Double.valueOf(dbHelper.loadTodaySpyStatisticValue()); //double is important
                    double todayBs = Double.valueOf(dbHelper.loadTodayStatisticValue());
                    // Double division keeps fractions: 3 spy of 4 gives 0.75 and so 30%, where int
                    // division would give 0. A zero todayBs gives infinity or NaN rather than an
                    // exception.
                    double odds = todaySpyBs / todayBs;

                    // Worked values: 0.5 gives 25%, 1 gives 42%, 2 gives 49%, 10 gives 75%.
                    if (odds < 1)
                        ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 20 + 15))) + "%");
                    else if (odds >= 1 && odds < 5)
                        ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 7 + 35))) + "%");
                    else if (odds < 50)
                        ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 0.5 + 70))) + "%");
                    else if (odds >= 50)
                        ((TextView) findViewById(R.id.spy_odds)).setText("95%");
                    else
                        ((TextView) findViewById(R.id.spy_odds)).setText(R.string.unknown);
                }
            }
        });

        if (dbHelper.loadStatisticValue("bs_count") < 25) //25 is count less than for clear
            ((TextView) findViewById(R.id.spy_odds)).setText(R.string.unknown);
        else {
            double todaySpyBs = Double.valueOf(dbHelper.loadTodaySpyStatisticValue()); //double is important
            double todayBs = Double.valueOf(dbHelper.loadTodayStatisticValue());
            double odds = todaySpyBs / todayBs;

            // More worked values: 0 gives 15%, 4 gives 63%, 49 gives 94%. Anything at or above 50
            // gives 95%, including infinity from a positive spy count over zero. Only NaN, from 0
            // divided by 0, fails every comparison and reaches the last else.
            if (odds < 1)
                ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 20 + 15))) + "%");
            else if (odds >= 1 && odds < 5)
                ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 7 + 35))) + "%");
            else if (odds < 50)
                ((TextView) findViewById(R.id.spy_odds)).setText(String.valueOf((int)((odds * 0.5 + 70))) + "%");
            else if (odds >= 50)
                ((TextView) findViewById(R.id.spy_odds)).setText("95%");
            else
                ((TextView) findViewById(R.id.spy_odds)).setText(R.string.unknown);
        }

        // time is stored in milliseconds. For example, 5430000 becomes 5430 s, which is 1 hour and
        // 30 minutes once the leftover 30 seconds are dropped.
        int totalTime =  (int)(getSharedPreferences("pref", MODE_PRIVATE).getLong("time", 0) / 1000);
        int hours = totalTime / 60 / 60;
        int minutes = totalTime / 60 % 60;

        // %02d pads the minutes, so 5 shows as 05.
        time.setText(String.format("%d " + getResources().getString(R.string.hour) + " %02d " + getResources().getString(R.string.minute), hours, minutes));

        LinearLayout backBox = (LinearLayout) v.findViewById(R.id.back_box);
        backBox.setClickable(true);
        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action bar's back area acts like the system back button.
                onBackPressed();
            }
        });
        actionBar.setCustomView(v);
    }

    /**
     * A missing key reads as 0, so the first call stores 1; commit writes synchronously.
     */
    private static void setStatisticValue(String valueName, SharedPreferences prefs) {     //set single statistic
        int count = prefs.getInt(valueName, 0);                                             //take old value and after this increase one
        prefs.edit().putInt(valueName, ++count).commit();
    }
}
