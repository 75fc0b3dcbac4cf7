/*
 * Maps each cell state to its pin drawable and map icon, builds small grid-placed text labels, and
 * forwards selection from cell views to the activity while switching its bottom navigation to the
 * map tab.
 */
package com.lorletia.eaglesecurity_free.activity.map;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.activity.MainActivity;

public class CellPinHelper {
    private MainActivity activity;

    public CellPinHelper(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Every current CellState value has a case; the default throws only for a value outside these
     * four.
     */
    public static int getPinResource(CellState type) {
        switch (type) {
            case Registered:
                return R.drawable.cell_pin_connected;
            case Detected:
                return R.drawable.cell_pin;
            case History:
                return R.drawable.cell_pin_inactive;
            case NoLocation:
                return R.drawable.cell_pin_no_location;
            default:
                throw new UnsupportedOperationException("Unsupported cell type : " + type.toString());
        }
    }


    /**
     * Wrap-content cell placed at the given row and column and centred in it; margins are in
     * pixels, 15 on the left and 5 on top and right.
     */
    private static GridLayout.LayoutParams createCellLayoutParams(int rowSpec, int columnSpec) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        params.width = GridLayout.LayoutParams.WRAP_CONTENT;
        params.rightMargin = 5;
        params.topMargin = 5;
        params.leftMargin = 15;
        params.setGravity(Gravity.CENTER);
        params.columnSpec = GridLayout.spec(columnSpec);
        params.rowSpec = GridLayout.spec(rowSpec);
        return params;
    }

    /**
     * y is the row and x the column; text size 13 is in scaled pixels and the padding in pixels.
     */
    public static TextView createCellLabel(String text, int y, int x, Context context) {

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setLayoutParams(createCellLayoutParams(y, x));
        tv.setTextSize(13);
        tv.setPadding(6, 6, 6, 6);
        return tv;
    }

    public static BitmapDescriptor getPinDescriptor(CellState type) {
        return BitmapDescriptorFactory.fromResource(getPinResource(type));
    }

    public void selectMapTab() {
        // Setting the selected item id runs the navigation's selection handling as a tap on the
        // map tab would.
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.station_map);

    }

    /**
     * Both notify methods forward to the activity's showSelectedCell.
     */
    public void notifyCellSelected(CellOverlay cell) {
        activity.showSelectedCell(cell);
    }

    public void notifyCellChanged(CellOverlay cell) {
        activity.showSelectedCell(cell);
    }
}
