/*
 * Feeds a ListView one row per Mark. Each row shows the mark's title, plus an icon and a subtitle
 * chosen by whether the check has run and passed, followed by any detail messages. The same mark
 * is handed to HintManager for the row and for three of its views. The list passed in is kept, not
 * copied, so changes to it appear once the adapter is notified.
 */
package com.lorletia.eaglesecurity_free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.mark.Mark;
import com.lorletia.eaglesecurity_free.util.hints.HintManager;

import java.util.List;

public class MarkAdapter extends BaseAdapter {
    private Context context;
    private List<Mark> marks;

    public MarkAdapter(Context context, List<Mark> marks) {
        super();
        this.context = context;
        this.marks = marks;
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift if the list is reordered or items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row from mark_layout, and convertView is not reused.
        View root = inflater.inflate(R.layout.mark_layout, parent, false);

        TextView markTitle = root.findViewById(R.id.markTitle);
        ImageView statusIcon = root.findViewById(R.id.statusIcon);
        TextView markSubtitle = root.findViewById(R.id.markSubTitle);
        ImageView infoButton = root.findViewById(R.id.infoButton);

        Mark mark = ((Mark) getItem(position));
        ListView list = root.findViewById(R.id.detailsList);
        markTitle.setText(mark.getTitle());

        int iconId = 0;
        // if the check has run
        if (mark.isChecked()) {
            if (mark.isPassed()) {
                markSubtitle.setText(mark.getOkMessage());
                iconId = R.drawable.ok;
            } else {
                markSubtitle.setText(mark.getFailMessage());
                iconId = R.drawable.fail;
            }
        } else {
            markSubtitle.setText(mark.getUncheckedMessage());
            iconId = R.drawable.unchecked;
        }

        statusIcon.setImageResource(iconId);
        // Add the details to the subtitle
        if (mark.getMessages() != null && mark.getMessages().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s : mark.getMessages()) {
                sb.append("\n" + s);
            }
            markSubtitle.setText(markSubtitle.getText() + sb.toString());
        }

        // The hint context comes from the parent view, not from the adapter's stored context.
        HintManager.getInstance().bindHint(root, mark, parent.getContext());
        HintManager.getInstance().bindHint(markTitle, mark, parent.getContext());
        HintManager.getInstance().bindHint(markSubtitle, mark, parent.getContext());
        HintManager.getInstance().bindHint(statusIcon, mark, parent.getContext());

        infoButton.setVisibility(View.GONE);

        return root;
    }
}
