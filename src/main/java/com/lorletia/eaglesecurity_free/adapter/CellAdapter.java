/*
 * Fills a list with stored Cell records, one row each showing cell ID, LAC, operator and SIM
 * details, strength, the record time and a legal or unknown badge. getCount and getItem read the
 * list passed to the constructor, and positions serve as ids. getView fills a recycled or newly
 * inflated row. getTime turns the record's millisecond timestamp into text using the single
 * Calendar set up in the constructor.
 */
package com.lorletia.eaglesecurity_free.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.entity.Cell;

import java.util.Calendar;
import java.util.List;

public class CellAdapter extends ArrayAdapter<Cell> {

    /**
     * One instance for all rows: getTime sets it from each timestamp before reading, so it holds
     * no value between calls.
     */
    Calendar calendar;
    private List<Cell> mCellList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public CellAdapter(Context context, int resource, List<Cell> cellList) {
        super(context, resource, cellList);
        this.mContext = context;
        this.mCellList = cellList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendar = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        return this.mCellList.size();
    }

    @Override
    public Cell getItem(int i) {
        return this.mCellList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Cell cell = getItem(i);
        // Reuses a recycled row when there is one, so every view below must be set for each row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_list_item, viewGroup, false);
        }
        try {
            TextView cellId = (TextView) view.findViewById(R.id.cell_id);
            cellId.setText(String.valueOf(cell.getCellId()));

            TextView cellLac = (TextView) view.findViewById(R.id.cell_lac);
            cellLac.setText(String.valueOf(cell.getCellLac()));

            TextView opName = (TextView) view.findViewById(R.id.op_name);
            opName.setText(cell.getOperatorName());

            TextView opId = (TextView) view.findViewById(R.id.op);
            opId.setText(String.valueOf(cell.getNetworkOperator()));

            TextView opCountryIso = (TextView) view.findViewById(R.id.op_country_iso);
            opCountryIso.setText(String.valueOf(cell.getNetworkCountryIso()));

            TextView time = (TextView) view.findViewById(R.id.time);
            time.setText(getTime(cell.getTime()));

            TextView simOpId = (TextView) view.findViewById(R.id.sim_op);
            simOpId.setText(String.valueOf(cell.getSimOperator()));

            TextView simCountryIso = (TextView) view.findViewById(R.id.sim_country_iso);
            simCountryIso.setText(String.valueOf(cell.getSimCountryIso()));

            TextView simOpName = (TextView) view.findViewById(R.id.sim_name);
            simOpName.setText(cell.getSimOperatorName());

            TextView strength = (TextView) view.findViewById(R.id.strength);
            strength.setText(String.valueOf(cell.getStrength()));

            TextView isLegal = (TextView) view.findViewById(R.id.is_legal);
            // Only exactly 1 shows "legal" on green. Any other value, 0 included, shows "unknown"
            // on red. Both branches set the color, because a recycled row would otherwise keep the
            // previous row's background.
            if (cell.getIsLegal() == 1) {
                isLegal.setText("legal");
                isLegal.setBackgroundColor(Color.GREEN);
            } else {
                isLegal.setText("unknown");
                isLegal.setBackgroundColor(Color.RED);
            }

            return view;
        } catch (NullPointerException e) {
            throw new RuntimeException();
        }
    }

    /**
     * Builds "yyyy.MM.dd  HH.mm.ss", with two spaces between date and time, in the default time
     * zone and 24-hour form. For example, hour 7, minute 5 and second 30 give "07.05.30".
     */
    private String getTime(long ms) {
        calendar.setTimeInMillis(ms);
        String time = "";
        // getYear counts from 1900, hence the addition.
        time += String.valueOf(calendar.getTime().getYear() + 1900) + ".";
        // getMonth is zero-based, so the test is < 9 rather than < 10. Index 8 prints "09", and
        // index 9 prints "10" with no padding.
        time += calendar.getTime().getMonth() < 9 ?
                "0" + String.valueOf(calendar.getTime().getMonth() + 1) + "." :
                String.valueOf(calendar.getTime().getMonth() + 1) + ".";
        time += calendar.getTime().getDate() < 10 ?
                "0" + String.valueOf(calendar.getTime().getDate()) + "  " :
                String.valueOf(calendar.getTime().getDate()) + "  ";
        time += calendar.getTime().getHours() < 10 ?
                "0" + String.valueOf(calendar.getTime().getHours()) + "." :
                String.valueOf(calendar.getTime().getHours()) + ".";
        time += calendar.getTime().getMinutes() < 10 ?
                "0" + String.valueOf(calendar.getTime().getMinutes()) + "." :
                String.valueOf(calendar.getTime().getMinutes()) + ".";
        time += calendar.getTime().getSeconds() < 10 ?
                "0" + String.valueOf(calendar.getTime().getSeconds()) :
                String.valueOf(calendar.getTime().getSeconds());
        return time;
    }

}
