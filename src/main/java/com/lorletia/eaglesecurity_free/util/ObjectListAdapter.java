/*
 * Abstract base for list adapters over a plain List of Objects. It supplies count, item lookup,
 * position ids and row inflation, and leaves getView to subclasses.
 */
package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ObjectListAdapter extends BaseAdapter {
    protected Context context;
    protected List<Object> items;

    public ObjectListAdapter(Context context, List<Object> items) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
        this.items = items;
    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot as false applies the parent's layout params without adding the
        // view, because the list adds the view itself.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
}
