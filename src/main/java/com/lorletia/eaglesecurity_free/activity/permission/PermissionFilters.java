/*
 * Builds, once per process, a list of labelled permission groups whose labels come from string
 * resources, and finds a group by its label. The list is cached in a static field, so labels keep
 * the language of the context first passed to getFilters and later contexts are ignored.
 */
package com.lorletia.eaglesecurity_free.activity.permission;

import android.content.Context;

import com.lorletia.eaglesecurity_free.R;

import java.util.LinkedList;
import java.util.List;

public class PermissionFilters {
    /**
     * An inner class, so each filter needs an enclosing PermissionFilters instance, which
     * getFilters creates for building.
     */
    public class PermissionFilter {
        public final String[] permissions;
        public final String label;

        /**
         * Chosen over the varargs form when a single name is passed; it wraps that name in a
         * one-element array.
         */
        private PermissionFilter(String label, String permission) {
            this.label = label;
            this.permissions = new String[]{permission};
        }

        private PermissionFilter(String label, String... permissions) {
            this.label = label;
            this.permissions = permissions;
        }
    }

    private static List<PermissionFilter> filters = null;

    /**
     * Needs getFilters to have run first, since that fills the list. The label must be a String
     * with the same characters, because String.equals is false for other CharSequence types.
     */
    public static PermissionFilter findFilterByLabel(CharSequence label) {
        for (PermissionFilter filter : filters)
            if (filter.label.equals(label))
                return filter;
        return null;
    }

    private List<PermissionFilter> buildFilters(Context context) {
        // Permission names are given without a package prefix; the list keeps the order in which
        // they are added.
        List<PermissionFilter> filters = new LinkedList<>();
        filters.add(new PermissionFilter(context.getString(R.string.filter_location),
                "ACCESS_COARSE_LOCATION",
                "ACCESS_FINE_LOCATION"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_camera),
                "CAMERA"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_contacts),
                "READ_CONTACTS",
                "WRITE_CONTACTS",
                "GET_ACCOUNTS"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_mic),
                "RECORD_AUDIO"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_phone),
                "READ_PHONE_STATE",
                "CALL_PHONE",
                "READ_CALL_LOG",
                "WRITE_CALL_LOG",
                "ADD_VOICEMAIL",
                "USE_SIP",
                "PROCESS_OUTGOING_CALLS"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_sms),
                "READ_SMS",
                "RECEIVE_SMS",
                "SEND_SMS",
                "RECEIVE_WAP_PUSH",
                "RECEIVE_MMS"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_storage),
                "READ_EXTERNAL_STORAGE",
                "WRITE_EXTERNAL_STORAGE"));
        filters.add(new PermissionFilter(context.getString(R.string.filter_call_log),
                "CALL_LOG"));

        filters.add(new PermissionFilter(context.getString(R.string.filter_internet),
                "internet"));
        return filters;
    }

    public static List<PermissionFilter> getFilters(Context context) {
        if(filters == null) {
            PermissionFilters fill = new PermissionFilters();
            filters = fill.buildFilters(context);
        }
        return filters;

    }
}
