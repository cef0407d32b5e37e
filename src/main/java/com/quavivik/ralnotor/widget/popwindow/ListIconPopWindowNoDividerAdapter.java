/*
 * Builds rows for a ListPopWindow from PopWindowIconItem entries: text, icon, optional dot and
 * bottom line come from the constructor's ids, and the position chooses the background and the top
 * margin of the view under viewIdResId. The bottom line here never receives the configured line
 * color, and its visibility is set before the item is read. It depends on ListPopWindow having set
 * context, configuration and list before rows are requested.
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

public class ListIconPopWindowNoDividerAdapter extends ListPopWindowAdapter {
    /**
     * Top margin in dp for the first or only row, converted to pixels in setViewMargin.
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

    public ListIconPopWindowNoDividerAdapter(int textIdResId, int lineIdResId, int imageIdResId, int pointIdResId, int viewIdResId) {
        this.textIdResId = textIdResId;
        this.lineIdResId = lineIdResId;
        this.imageIdResId = imageIdResId;
        this.pointIdResId = pointIdResId;
        this.viewIdResId = viewIdResId;
    }

    @Override
    public PopWindowIconItem getItem(int position) {
        // Throws ClassCastException if an entry is not a PopWindowIconItem.
        return (PopWindowIconItem) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated without a parent and keep their ViewHolder in the tag; recycled
        // rows reuse it.
        if (null == convertView) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemConfiguration.getLayoutResId(), null);
            holder.textName = (TextView)convertView.findViewById(textIdResId);
            holder.imageIcon = (ImageView)convertView.findViewById(imageIdResId);
            holder.pointView = convertView.findViewById(pointIdResId);
            holder.bottomLine = convertView.findViewById(lineIdResId);
            holder.popView = convertView.findViewById(viewIdResId);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The count-of-one case comes first so a lone row is styled as single. Example with two
        // rows: row 0 gets first with 10 dp, row 1 last with 0 dp and a hidden bottom line.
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
        // The last row hides its bottom line; every other row shows it, which also undoes a hide
        // left on a recycled view.
        if (position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        PopWindowIconItem item = getItem(position);
        holder.textName.setText(item.getText());
        holder.imageIcon.setImageResource(item.getDrawableResId());

        if (item.isShowPoint()) {
            holder.pointView.setVisibility(View.VISIBLE);
        } else {
            holder.pointView.setVisibility(View.GONE);
        }

        // A text color id of 0 leaves the layout's color in place.
        if (itemConfiguration.getTextColorResId() != 0) {
            holder.textName.setTextColor(context.getResources().getColor(itemConfiguration.getTextColorResId()));
        }
        return convertView;
    }

    private void setViewMargin(View view, int margin) {
        // Changes the top margin only for RelativeLayout or LinearLayout params; other params are
        // left untouched.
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
