/*
 * Detects changed station parameters by comparing current values with the ones StationManager has
 * saved under each parameter name. It needs both READ_PHONE_STATE and ACCESS_FINE_LOCATION. It is
 * skipped when either permission is missing or when no parameters are built. It passes when every
 * parameter with a saved value still matches. The fail text lists the names that differ.
 */
package com.lorletia.eaglesecurity_free.security.mark;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.ParameterItem;
import com.lorletia.eaglesecurity_free.security.StationManager;
import com.lorletia.eaglesecurity_free.security.StationParameterFactory;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

import java.util.ArrayList;
import java.util.List;

public class DefaultsMark extends Mark {
    /**
     * Field initializers run before the constructor body, so EagleApp must already exist when this
     * mark is created.
     */
    final String failFormat = getString(R.string.mark_defaultsMark_failFormat);
    private Context context;

    public DefaultsMark(Context context) {
        this.context = context;
        okMessage = getString(R.string.mark_defaultsMark_ok);
        uncheckedMessage = getString(R.string.mark_defaultsMark_unchecked);
        title = getString(R.string.mark_defaultsMark_name);
    }

    /**
     * Each name is followed by "; ", leaving a trailing separator: ["LAC", "CID"] gives failFormat
     * + "LAC; CID; ", and an empty list gives failFormat alone.
     */
    private String joinMessages(List<String> messages) {
        String body = failFormat;

        for (String message : messages) {
            body += message + "; ";
        }

        return body;
    }

    @Override
    public Boolean evaluate(CellGroup cellGroup) {
        // Parameters are read only when both READ_PHONE_STATE and ACCESS_FINE_LOCATION are
        // granted; without them the mark stays unchecked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return markSkipped();

        StationParameterFactory factory = new StationParameterFactory();
        List<ParameterItem> items = factory.buildParameters(cellGroup, context);
        // Skipping returns true with checked false, so an empty parameter set never counts as a
        // failure.
        if (items == null || items.size() == 0)
            return markSkipped();

        // Starts as a pass; any single mismatch in the loop turns it into a fail.
        result = true;

        List<String> failedItems = new ArrayList<>();

        StationManager manager = StationManager.getInstance();

        for (ParameterItem item : items) {
            String savedValue = manager.getValue(item.getName(), context);

            // Parameters with no saved value are ignored and never fail the mark.
            if (savedValue == null)
                continue;

            // Exact, case-sensitive string comparison of the saved value with the current one.
            if (!savedValue.equals(item.getValue())) {
                result = false;
                failedItems.add(item.getName());
            }
        }

        // The fail text is built even on a pass, when it holds only the format prefix.
        failMessage = joinMessages(failedItems);

        return recordResult(result);
    }

    @Override
    public int getPriority() {
        return 25;
    }
}
