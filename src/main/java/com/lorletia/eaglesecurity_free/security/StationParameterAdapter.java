/*
 * List adapter that shows each ParameterItem as a checklist row with its name, current value and
 * checked state. Under these it shows the previously saved value when that differs from the
 * current one. Ticking the box writes straight back to the item.
 */
package com.lorletia.eaglesecurity_free.security;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.util.ObjectListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StationParameterAdapter extends ObjectListAdapter
{

    public StationParameterAdapter(Context context, List<ParameterItem> items) {
        // The adapter gets its own copy of the items list, while the ParameterItem objects
        // themselves stay shared with the caller.
        super(context, new ArrayList<>(items));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, so each row starts without a checked-change
        // listener.
        convertView = inflateView(parent, R.layout.station_parameter_checklist_item);

        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        TextView valueView = (TextView) convertView.findViewById(R.id.valueView);
        CheckBox checkedView = (CheckBox) convertView.findViewById(R.id.checkedView);

        ParameterItem item = (ParameterItem) getItem(position);
        nameView.setText(item.getName());
        valueView.setText(item.getValue());
        checkedView.setChecked(item.isChecked());


        // saved value
        String savedValue = StationManager.getInstance().getValue(item.getName(), context);
        // The listener is attached after setChecked, so setting the initial state does not fire it
        // and write back into the item.
        checkedView.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));

        // The saved-value area is hidden when nothing is saved or the saved value equals the
        // current one; for example, saved 250 with current 251 shows 250 below.
        // StationManager.init must have run before this.
        if (savedValue == null || savedValue.equals(item.getValue())) {
            convertView.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
            TextView savedValueView = (TextView) convertView.findViewById(R.id.savedValueView);
            savedValueView.setText(savedValue);
        }

        return convertView;
    }


}
