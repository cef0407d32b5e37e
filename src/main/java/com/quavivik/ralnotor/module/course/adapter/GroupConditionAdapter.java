/*
 * Adapter for a list of group conditions that marks one row as selected with a white background,
 * while the other rows use the page background colour. The selection is a plain position:
 * setSelectedPosition redraws the list at once, while setDefaultPosition only sets the value for
 * the next draw.
 */
package com.quavivik.ralnotor.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

import java.util.List;

public class GroupConditionAdapter extends BaseAdapter {

    private List<GroupCondition> items;
    private Context context;
    private int defaultPosition = 0;
    private int selectedPosition = defaultPosition;

    public GroupConditionAdapter(Context context, List<GroupCondition> items) {
        this.context = context;
        this.items = items;
    }

    public GroupConditionAdapter(Context context) {
        this(context, null);
    }

    @Override
    public int getCount() {
        // The one-argument constructor leaves items null; this is reported as an empty list, so
        // getView is never asked for rows.
        return null == items ? 0 : items.size();
    }

    public void setDefaultPosition(int position) {
        this.defaultPosition = position;
        this.selectedPosition = position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupConditionViewHolder holder;
        if (convertView == null) {
            holder = new GroupConditionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_group_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_course_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupConditionViewHolder) convertView.getTag();
        }
        // Each recycled row gets both its text and its background set, so a reused view never
        // keeps a previous row's highlight.
        holder.nameText.setText(items.get(position).getValue());

        if (selectedPosition == position)
            convertView.setBackgroundResource(R.color.white);
        else
            convertView.setBackgroundResource(R.color.page_bg);

        return convertView;
    }

    class GroupConditionViewHolder {
        TextView nameText;
    }
}
