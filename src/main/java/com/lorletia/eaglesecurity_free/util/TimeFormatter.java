/*
 * Formats timestamps for display. Most methods are static, but init must run before
 * currentDateTime, because that method reads the context init stores.
 */
package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    private static TimeFormatter instance;
    private static Context appContext;

    public static TimeFormatter getInstance() {
        return instance;
    }

    public static String formatDateTime(long timestamp) {
        Date dateTime = new Date(timestamp);
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        String pattern = ((SimpleDateFormat) formatter).toLocalizedPattern();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // The result has two lines: the locale's long date, then 12-hour time. For example,
        // 15:04:05 prints as 03:04:05 PM, with the AM/PM marker given by the locale.
        return sdf.format(dateTime) + "\n" + formatTime(dateTime);
    }

    public static String formatTime(Date date) {
        String pattern = "hh:mm:ss a";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static void init(Context context) {
        // The context is overwritten on every call, while the instance is created only once.
        appContext = context;
        if (instance == null) {
            instance = new TimeFormatter();
        }
    }

    public static String currentDateTime() {
        // Produces a numeric date with year plus time, following the device's locale and
        // 12/24-hour setting.
        return DateUtils.formatDateTime(appContext,
                Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }
}
