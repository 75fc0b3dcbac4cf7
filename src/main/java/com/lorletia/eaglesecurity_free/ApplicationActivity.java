/*
 * Shows the apps stored in AppDataStorage split into camera, microphone and camera-plus-microphone
 * groups. Each group button is labelled with its count, and clicking it swaps the list contents.
 * The "first_launch" flag in "pref" shapes the action bar: on first launch the back area is hidden
 * and the label reads as a next step, otherwise the back area returns to MainActivity. Clicking
 * the label asks a yes/no question: yes opens TrackingTypeActivity, and no opens MainActivity and
 * clears first_launch.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.adapter.AppAdapter;
import com.lorletia.eaglesecurity_free.entity.App;

import java.util.ArrayList;
import java.util.List;

public class ApplicationActivity extends EagleSecurityActivity {

    ListView appListView;
    /**
     * Owned by this activity and handed to the adapter. It is refilled in place rather than
     * replaced, because the adapter keeps this same list object.
     */
    List<App> apps = new ArrayList<App>();
    AppAdapter appAdapter;
    AppDataStorage app;
    Button camera;
    Button mic;
    Button cameraAndMic;
    Button currButton;
    SharedPreferences sPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_activity_layout);

        sPref = getSharedPreferences("pref", MODE_PRIVATE);
        setStatisticValue("applicationActivity", sPref);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.action_bar, null);

        TextView label = (TextView) view.findViewById(R.id.label);
        label.setText(sPref.getBoolean("first_launch", true) ? R.string.next : R.string.access_info);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ad = new AlertDialog.Builder(ApplicationActivity.this, R.style.CustomDialogTheme);
                ad.setMessage(getResources().getString(R.string.read)).setPositiveButton(
                        getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // This branch does not touch first_launch, so the flag keeps its
                                // current value.
                                startActivity(new Intent(ApplicationActivity.this, TrackingTypeActivity.class));
                                finish();
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                startActivity(new Intent(ApplicationActivity.this, MainActivity.class));
                                // The flag is written before finish, so the next visit to this
                                // screen shows the back area and the other label text.
                                sPref.edit().putBoolean("first_launch", false).commit();
                                finish();
                            }
                        }).show();
            }
        });

        LinearLayout backBox = (LinearLayout) view.findViewById(R.id.back_box);
        // Uses the same default of true as the label check, so a missing key counts as a first
        // launch.
        if(sPref.getBoolean("first_launch", true)){
            backBox.setVisibility(View.INVISIBLE);
        } else {
            backBox.setClickable(true);
            backBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(ApplicationActivity.this, MainActivity.class));
                    finish();
                }
            });
        }

        actionBar.setCustomView(view);

        app = (AppDataStorage) getApplicationContext();

        // Copies the elements instead of aliasing the list, so clearing apps in
        // setAppListWithIndicator never empties the stored camera list.
        apps.addAll(app.getCameraApps());
        appAdapter = new AppAdapter(getBaseContext(), 12, apps);
        appListView = (ListView) findViewById(R.id.listView);
        appListView.setAdapter(appAdapter);

        camera = (Button) findViewById(R.id.camera);
        mic = (Button) findViewById(R.id.mic);
        cameraAndMic = (Button) findViewById(R.id.camera_and_mic);

        // The counts are read once here and do not update if the stored lists change while the
        // screen is open.
        camera.setText(String.valueOf(app.getCameraApps().size()));
        mic.setText(String.valueOf(app.getMicApps().size()));
        cameraAndMic.setText(String.valueOf(app.getCameraAndMicApps().size()));

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setAppListWithIndicator(app.getCameraApps());
            }
        });

        mic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setAppListWithIndicator(app.getMicApps());
            }
        });

        cameraAndMic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setAppListWithIndicator(app.getCameraAndMicApps());
            }
        });
    }

    /**
     * Clearing before addAll keeps one group on screen: a camera list of 3 followed by a mic list
     * of 2 leaves 2 items, not 5. notifyDataSetChanged then redraws the ListView from the same
     * list object.
     */
    private void setAppListWithIndicator(List<App> appList) {
        apps.clear();
        apps.addAll(appList);
        appAdapter.notifyDataSetChanged();
    }
    
    /**
     * The same counter as in AboutActivity, keyed applicationActivity.
     */
    private static void setStatisticValue(String valueName, SharedPreferences sPref){
        int count = sPref.getInt(valueName, 0);
        sPref.edit().putInt(valueName, ++count).commit();
    }
}
