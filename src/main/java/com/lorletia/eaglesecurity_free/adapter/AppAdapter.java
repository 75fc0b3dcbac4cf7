/*
 * Fills a list with App entries, each row showing the app's icon, its name and its permissions
 * text. getCount and getItem read the list passed to the constructor, and getView fills either a
 * recycled row or a newly inflated one.
 */
package com.lorletia.eaglesecurity_free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.entity.App;

import java.util.List;

public class AppAdapter extends ArrayAdapter<App> {

    private List<App> mAppList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    public AppAdapter(Context context, int resource, List<App> appList) {
        super(context, resource, appList);
        this.mContext = context;
        this.mAppList = appList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.mAppList.size();
    }

    @Override
    public App getItem(int i) {
        return this.mAppList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final App app = getItem(i);

        // Inflates only when the list offers no recycled row. With attachToRoot false, the list
        // adds the row itself.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.app_list_item, viewGroup, false);
        }
        try {
            ImageView appLogo = (ImageView) view.findViewById(R.id.app_icon);
            appLogo.setImageDrawable(app.getIcon());

            TextView appName = (TextView) view.findViewById(R.id.app_label);
            appName.setText(app.getApplicationName());

            TextView permission = (TextView) view.findViewById(R.id.permission_list);
            permission.setText(app.getPermissions());

            return view;
        }catch (NullPointerException e){
            throw new RuntimeException();
        }

    }
}
