/*
 * Fills a list with ServiceLog entries, each row showing the log text and its time. getCount and
 * getItem read the list passed to the constructor, and positions serve as ids. getView fills a
 * recycled or newly inflated row, and getTime formats the timestamp with the one Calendar set up
 * in the constructor.
 */
package com.lorletia.eaglesecurity_free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.entity.ServiceLog;

import java.util.Calendar;
import java.util.List;

public class ServiceLogAdapter extends ArrayAdapter<ServiceLog> {

    Calendar calendar;
    private List<ServiceLog> mLogList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public ServiceLogAdapter(Context context, int resource, List<ServiceLog> logList) {
        super(context, resource, logList);
        this.mContext = context;
        this.mLogList = logList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendar = Calendar.getInstance();
    }

    @Override
    public int getCount() {
        return this.mLogList.size();
    }

    @Override
    public ServiceLog getItem(int i) {
        return this.mLogList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ServiceLog serviceLog = getItem(i);
        // Inflates only when no recycled row is offered. Both text views are then set, so no old
        // row's content stays.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.log_list_item, viewGroup, false);
        }
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(serviceLog.getLog());

        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(getTime(serviceLog.getTime()));

        return view;
    }

    /**
     * Same fields as the cell list's format, but the date and time go on two lines: "yyyy.MM.dd",
     * a newline, then "HH:mm:ss" in 24-hour form and the default time zone.
     */
    private String getTime(long ms) {
        calendar.setTimeInMillis(ms);
        String time = "";
        time += String.valueOf(calendar.getTime().getYear() + 1900) + ".";
        // getMonth is zero-based, so values below 9 get a leading zero after adding 1. Index 8
        // becomes "09", and index 11 becomes "12".
        time += calendar.getTime().getMonth() < 9 ?
                "0" + String.valueOf(calendar.getTime().getMonth() + 1) + "." :
                String.valueOf(calendar.getTime().getMonth() + 1) + ".";
        time += calendar.getTime().getDate() < 10 ?
                "0" + String.valueOf(calendar.getTime().getDate()) + "\n" :
                String.valueOf(calendar.getTime().getDate()) + "\n";
        // Hours, minutes and seconds below 10 are padded. Hour 7, minute 5 and second 30 give
        // "07:05:30".
        time += calendar.getTime().getHours() < 10 ?
                "0" + String.valueOf(calendar.getTime().getHours()) + ":" :
                String.valueOf(calendar.getTime().getHours()) + ":";
        time += calendar.getTime().getMinutes() < 10 ?
                "0" + String.valueOf(calendar.getTime().getMinutes()) + ":" :
                String.valueOf(calendar.getTime().getMinutes()) + ":";
        time += calendar.getTime().getSeconds() < 10 ?
                "0" + String.valueOf(calendar.getTime().getSeconds()) :
                String.valueOf(calendar.getTime().getSeconds());
        return time;
    }

}
