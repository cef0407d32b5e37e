/*
 * Builds rows for a ListPopWindow from PopWindowIconItem entries, each row showing a text, an
 * icon, an optional dot and a bottom line, found by the view ids given to the constructor inside
 * the layout from itemConfiguration. The row's position picks its background and the top margin of
 * the view under viewIdResId, so the first or only row gets extra space above. Context,
 * configuration and list are set by ListPopWindow's constructor before the list asks for rows, and
 * getView relies on all three.
 */
package com.quavivik.ralnotor.widget.popwindow;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import app.core.DensityUtils;

public class ListIconPopWindowAdapter extends ListPopWindowAdapter {

    /**
     * Top margin in dp for the first or only row; setViewMargin converts it to pixels.
     */
    private int MARGIN_TOP = 10;

    @IdRes
    private int textIdResId;
    @IdRes
    private int lineIdResId;
    @IdRes
    private int imageIdResId;
    @IdRes
    private int pointIdResId;
    @IdRes
    private int viewIdResId;

    public ListIconPopWindowAdapter(int textIdResId, int lineIdResId, int imageIdResId, int pointIdResId, int viewIdResId) {
        this.textIdResId = textIdResId;
        this.lineIdResId = lineIdResId;
        this.imageIdResId = imageIdResId;
        this.pointIdResId = pointIdResId;
        this.viewIdResId = viewIdResId;
    }

    @Override
    public PopWindowIconItem getItem(int position) {
        // Every entry in the list must be a PopWindowIconItem, or this cast throws
        // ClassCastException.
        return (PopWindowIconItem) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its ViewHolder in the tag, so the lookups by id happen only once
        // per inflated row.
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemConfiguration.getLayoutResId(), null);

            holder.imageIcon = (ImageView)convertView.findViewById(imageIdResId);
            holder.pointView = convertView.findViewById(pointIdResId);
            holder.textName = (TextView)convertView.findViewById(textIdResId);
            holder.bottomLine = convertView.findViewById(lineIdResId);
            holder.popView = convertView.findViewById(viewIdResId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Checking a count of one first lets a lone row take the single background instead of the
        // first one. Example with three rows: row 0 gets first and 10 dp, row 1 middle and 0, row
        // 2 last and 0.
        if (getCount() == 1) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_single);
            setViewMargin(holder.popView, MARGIN_TOP);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_first);
            setViewMargin(holder.popView, MARGIN_TOP);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selector_pop_last);
            setViewMargin(holder.popView, 0);
        } else {
            convertView.setBackgroundResource(R.drawable.cc_uikit_list_item_selecter_pop_middle);
            setViewMargin(holder.popView, 0);
        }

        PopWindowIconItem item = getItem(position);

        holder.textName.setText(item.getText());
        holder.imageIcon.setImageResource(item.getDrawableResId());

        // Both branches set visibility because a recycled row keeps whatever the previous item
        // left.
        if (item.isShowPoint()) {
            holder.pointView.setVisibility(View.VISIBLE);
        } else {
            holder.pointView.setVisibility(View.GONE);
        }

        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // A resource id of 0 means no color was configured, and the layout's own color stays.
        if (itemConfiguration.getTextColorResId() != 0) {
            holder.textName.setTextColor(context.getResources().getColor(itemConfiguration.getTextColorResId()));
        }

        if (itemConfiguration.getLineColorResId() != 0) {
            holder.bottomLine.setBackgroundColor(context.getResources().getColor(itemConfiguration.getLineColorResId()));
        }
        return convertView;
    }

    private void setViewMargin(View view, int margin) {
        // Only RelativeLayout and LinearLayout params are changed; any other kind leaves the
        // margin as it is. Setting the params back makes the view lay out again.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
            p.topMargin = DensityUtils.dipToPx(context, margin);
            view.setLayoutParams(p);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.topMargin = DensityUtils.dipToPx(context, margin);
            view.setLayoutParams(p);
        }
    }

    static class ViewHolder {
        TextView textName;
        View bottomLine;
        ImageView imageIcon;
        View pointView;
        View popView;
    }
}
