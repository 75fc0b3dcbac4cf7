/*
 * Builds one ParameterItem per name from StationManager, reading each current value from the
 * CellGroup; a null group gives an empty list.
 */
package com.lorletia.eaglesecurity_free.security;

import android.content.Context;

import com.lorletia.eaglesecurity_free.security.cell.CellGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StationParameterFactory
{
    public List<ParameterItem> buildParameters(CellGroup source, Context context) {
        if (source == null) {
            return new LinkedList<>();
        }

        List<String> parameters = StationManager.getInstance().getParameterNames();
        List<ParameterItem> items = new ArrayList<>();
        for (String name : parameters) {
            String value = source.getString(name);
            String prevValue = StationManager.getInstance().getValue(name, context);
            // An item starts checked when any value has already been saved under its name,
            // whatever that value is.
            items.add(new ParameterItem(name, value, prevValue != null));
        }

        return items;
    }
}
