/*
 * Builds the About screen: a custom action bar whose back area calls onBackPressed, a version
 * label extended with the installed package's versionName, and two links, one opening the store
 * details page and one opening an email chooser with a preset subject. Each creation of the screen
 * also increments a visit counter in the "pref" shared preferences.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends EagleSecurityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // Counts visits under the key aboutActivity. ApplicationActivity keeps its own key in the
        // same "pref" file.
        SharedPreferences sPref = getSharedPreferences("pref", MODE_PRIVATE);
        setStatisticValue("aboutActivity", sPref);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.action_bar, null);

        TextView aboutLabel = (TextView) view.findViewById(R.id.label);
        aboutLabel.setText(R.string.about);

        LinearLayout backBox = (LinearLayout) view.findViewById(R.id.back_box);
        backBox.setClickable(true);
        backBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(view);

        TextView version = (TextView) findViewById(R.id.version);
        try {
            // Appends to the text the layout already gives the label, so a layout text "Version"
            // and a versionName of 1.2 show "Version 1.2". If the package lookup fails, the label
            // keeps only the layout text.
            version.setText(version.getText().toString()+" "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.opinion_link).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.lorletia.eaglesecurity_free"));
                startActivity(intent);
            }
        });

        findViewById(R.id.problem_link).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.problem_email_label));
                // createChooser lets the user pick the mail app. ACTION_SENDTO with a mailto URI
                // limits the choices to apps that handle that scheme.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
    }
    
    /**
     * Reads, increments and writes back a per-key counter. A missing key starts at 0, so the first
     * visit stores 1, and commit writes synchronously on the calling thread.
     */
    private static void setStatisticValue(String valueName, SharedPreferences sPref){
        int count = sPref.getInt(valueName, 0);
        sPref.edit().putInt(valueName, ++count).commit();
    }

}
