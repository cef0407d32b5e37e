/*
 * Adapter for a list of condition items in which one row can be marked as selected with the app
 * colour and a check image. The selection is tied to a category: selectedCategory records where
 * the choice was made and currentCategory records whose items are shown. A row is highlighted only
 * when the two categories match and its position equals selectedPosition.
 */
package com.quavivik.ralnotor.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.object.ConditionItem;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends BaseAdapter {

    private List<ConditionItem> items;
    private Context context;
    private int selectedPosition = 0;
    private int selectedCategory = 0;
    /**
     * Starts equal to selectedCategory, so the first list shows the default selection of row 0.
     */
    private int currentCategory = selectedCategory;
    private int selectedColor = 0;
    /**
     * Opaque dark grey ARGB value used for rows that are not selected.
     */
    private int normalTextColor = 0xFF333333;

    public ConditionAdapter(Context context, List<ConditionItem> items) {
        this.context = context;
        // 假如Items传递进来的是null，将之替换为一个空的列表
        this.items = null == items ? new ArrayList<ConditionItem>() : items;
        selectedColor = context.getResources().getColor(R.color.app_color);
    }

    public ConditionAdapter(Context context) {
        this(context, null);
        selectedColor = context.getResources().getColor(R.color.app_color);
    }

    /**
     * Keeps the position only when it is below the current item count; an empty list or a position
     * that is too large stores -1, which matches no row. The list is not refreshed here.
     */
    public void setSelectedPosition(int position) {
        int itemCount = getCount();
        if (0 != itemCount && position < itemCount)
            this.selectedPosition = position;
        else
            this.selectedPosition = -1;
    }

    /**
     * The position is checked against the items held when this is called, before any new items for
     * the category are set.
     */
    public void setSelectedCategory(int currentCategory, int selectedPosition) {
        setSelectedPosition(selectedPosition);
        this.currentCategory = this.selectedCategory = currentCategory;
    }

    public void setItems(List<ConditionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Changes the shown category without touching the selection. For example, after
     * setSelectedCategory(2, 3), calling setCategory(1, items) shows no check, and calling
     * setCategory(2, items) checks row 3 again.
     */
    public void setCategory(int currentCategory, List<ConditionItem> items) {
        this.currentCategory = currentCategory;
        setItems(items);
    }

    @Override
    public int getCount() {
        // setItems may store null, so the count treats null as an empty list.
        return null == items ? 0 : items.size();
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
        ConditionViewHolder holder;
        if (convertView == null) {
            holder = new ConditionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_category_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_course_name);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_choose);
            convertView.setTag(holder);
        } else {
            holder = (ConditionViewHolder) convertView.getTag();
        }
        holder.nameText.setText(items.get(position).getValue());

        if (selectedCategory == currentCategory && selectedPosition == position) {
            holder.nameText.setTextColor(selectedColor);
            holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.course_category_choose));
        } else {
            holder.nameText.setTextColor(normalTextColor);
            holder.checkImage.setImageDrawable(null);
        }

        return convertView;
    }

    class ConditionViewHolder {
        TextView nameText;
        ImageView checkImage;
    }
}
