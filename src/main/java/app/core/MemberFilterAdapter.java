/*
 * Lists filter labels in which one index is highlighted: that row gets the app color and a check
 * icon, and the others get a fixed color and no icon. The last row shows the bottom divider, and
 * every other row shows the middle divider. Views are reused through a FilterViewHolder kept in
 * the view tag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

public class MemberFilterAdapter extends BaseAdapter {

    private Context context;

    private List<String> filters;

    /**
     * Starts at 0, so the first row is selected. The selection is read only inside getView, so the
     * caller has to refresh the list after changing it.
     */
    private int selectedIndex = 0;

    /**
     * Fixed color for rows that are not selected; the selected color is read from resources in the
     * constructor.
     */
    private int unselectedColor = -13421773;
    private int selectedColor = 0;


    public MemberFilterAdapter(Context context, List<String> data) {
        this.context = context;
        this.filters = data;
        selectedColor = context.getResources().getColor(R.color.cc_core_app_color);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not called for it.
        return null == filters ? 0 : filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterViewHolder holder = null;
        if (null == convertView) {
            holder = new FilterViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.cc_group_item_member_filter,
                            null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_filter_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_choose);
            holder.middleLine = convertView.findViewById(R.id.group_member_middle_line);
            holder.bottomLine = convertView.findViewById(R.id.group_member_bottom_line);

            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        holder.nameView.setText(filters.get(position));

        // An index outside the list range, such as -1, leaves every row unselected.
        if (selectedIndex == position) {
            holder.nameView.setTextColor(selectedColor);
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_category_choose));
        } else {
            holder.nameView.setTextColor(unselectedColor);
            holder.checkIcon.setImageDrawable(null);
        }
        // Only the last row gets the bottom divider; recycled rows reset both lines every time.
        if(position == filters.size() - 1){
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.middleLine.setVisibility(View.GONE);
        }else{
            holder.middleLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    class FilterViewHolder{
        TextView nameView;
        ImageView checkIcon;
        View middleLine;
        View bottomLine;
    }
}
