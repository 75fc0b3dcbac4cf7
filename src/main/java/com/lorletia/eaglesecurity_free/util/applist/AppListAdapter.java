package com.lorletia.eaglesecurity_free.util.applist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorletia.eaglesecurity_free.util.ObjectListAdapter;

import java.util.List;

/**
 * A list of items of one type, each row inflated fresh from layoutId and filled by bindItem.
 */
public abstract class AppListAdapter<T> extends ObjectListAdapter {
    protected final int layoutId;

    @SuppressWarnings("unchecked")
    public AppListAdapter(Context context, List<T> items, int layoutId) {
        super(context, (List<Object>) (List<?>) items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItem(inflateView(parent, layoutId), getItem(position));
    }

    protected abstract View bindItem(View view, Object item);
}
