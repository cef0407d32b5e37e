/*
 * Builds plain text rows for a ListPopWindow from PopWindowTextItem entries, each with a text and
 * a line view found by the constructor's ids in the layout from itemConfiguration. Position picks
 * the background as in the icon adapters, but no margin is set, and the line is shown only under
 * the first row. Context, configuration and list must already be set by ListPopWindow.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

public class ListTextPopWindowAdapter extends ListPopWindowAdapter {

    @IdRes
    private int textIdResId;
    @IdRes
    private int lineIdResId;

    public ListTextPopWindowAdapter(int textIdResId, int lineIdResId) {
        this.textIdResId = textIdResId;
        this.lineIdResId = lineIdResId;
    }

    @Override
    public PopWindowTextItem getItem(int position) {
        // The cast throws ClassCastException if an entry is not a PopWindowTextItem.
        return (PopWindowTextItem) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemConfiguration.getLayoutResId(), null);
            holder.textName = (TextView)convertView.findViewById(textIdResId);
            holder.bottomLine = convertView.findViewById(lineIdResId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Single is tested before first, so a lone row gets the single background.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_single);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_first);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_last);
        } else {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selecter_pop_middle);
        }
        PopWindowTextItem item = getItem(position);
        holder.textName.setText(item.getText());
        // Only row 0 shows its line. Example with three rows: row 0 visible, rows 1 and 2 gone; a
        // lone row also keeps it visible.
        if (position == 0) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Color ids of 0 mean unset and leave the layout's colors in place.
        if (itemConfiguration.getTextColorResId() != 0) {
            holder.textName.setTextColor(context.getResources().getColor(itemConfiguration.getTextColorResId()));
        }
        if (itemConfiguration.getLineColorResId() != 0) {
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(itemConfiguration.getLineColorResId()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView textName;
        View bottomLine;
    }

}
