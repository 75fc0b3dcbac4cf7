/*
 * Controls CellCheckingService and shows the cells stored through DBHelper. Start and stop call
 * startService or stopService and flip the buttons and the state label. On creation the screen
 * starts as stopped and switches to running if the service's class name appears among the running
 * services. Tapping a list row toggles that cell's legal flag and writes it back through DBHelper.
 */
package com.lorletia.eaglesecurity_free;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.adapter.CellAdapter;
import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.service.CellCheckingService;
import com.lorletia.eaglesecurity_free.utils.DBHelper;

import java.util.List;

public class CellModuleActivity extends EagleSecurityActivity {

    /**
     * Declared before the button fields, but it only runs on a click, after onCreate has assigned
     * them.
     */
    View.OnClickListener stopServiceButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopService(new Intent(getApplicationContext(), CellCheckingService.class));
            startServiceButton.setEnabled(true);
            stopServiceButton.setEnabled(false);
            serviceState.setText("Остановлена");
            serviceState.setBackgroundColor(Color.RED);
        }
    };

    Button startServiceButton;
    Button stopServiceButton;

    CellAdapter cellAdapter;
    DBHelper dbHelper;

    TextView serviceState;

    View.OnClickListener startServiceButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startService(new Intent(getApplicationContext(),CellCheckingService.class));
            stopServiceButton.setEnabled(true);
            startServiceButton.setEnabled(false);
            serviceState.setText("Работает");
            serviceState.setBackgroundColor(Color.GREEN);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cell_module_activity_layout);

        startServiceButton = (Button) findViewById(R.id.start_service);
        stopServiceButton = (Button) findViewById(R.id.stop_service);
        serviceState = ((TextView)findViewById(R.id.service_state));

        startServiceButton.setOnClickListener(startServiceButtonClick);
        stopServiceButton.setOnClickListener(stopServiceButtonClick);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for up to 999 running services. The loop below compares them by fully qualified
        // class name.
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(999);

        // Defaults to the stopped state so the screen is consistent when no running service
        // matches.
        startServiceButton.setEnabled(true);
        stopServiceButton.setEnabled(false);
        serviceState.setText("Остановлена");
        serviceState.setBackgroundColor(Color.RED);

        for(int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if(rsi.service.getClassName().equals("com.lorletia.eaglesecurity_free.service.CellCheckingService")) {
                startServiceButton.setEnabled(false);
                stopServiceButton.setEnabled(true);
                serviceState.setBackgroundColor(Color.GREEN);
                serviceState.setText("Работает");
            }
        }

        dbHelper = new DBHelper(getBaseContext(), AppDataStorage.DATABASE_VERSION);
        ListView cellListView = (ListView)findViewById(R.id.listView);
        // The cell list is loaded once. The click handler changes the same Cell objects the
        // adapter holds, so no reload is needed.
        cellAdapter = new CellAdapter(getBaseContext(), 12, dbHelper.loadCellList());
        cellListView.setAdapter(cellAdapter);

        cellListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Cell cell = cellAdapter.getItem(position);
                // Only 0 maps to 1. Any other value, including 1, becomes 0.
                cell.setIsLegal(cell.getIsLegal()==0?1:0);
                // Saved before the redraw, so the row shows the value already written.
                dbHelper.updateCell(cell);
                cellAdapter.notifyDataSetChanged();
            }
        });
    }
}
