/*
 * Adapts a list of BuddyGroupInfo into list rows, each showing the group's name, a marker image
 * and one of two divider views. The caller owns the list, and getCount and getView read it live,
 * so changes appear once the caller notifies the adapter. A row's look depends only on its
 * position and on the group's isSelected flag.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;

import java.util.List;

public class BuddyGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<BuddyGroupInfo> groups;

    public BuddyGroupAdapter(Context context, List<BuddyGroupInfo> groups) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled. A view is inflated and its child views cached in a ViewHolder tag
        // only when convertView is null; otherwise the cached holder is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_select_group, parent, false);

            holder.nameText = (TextView) convertView.findViewById(R.id.text_name_select_group);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.image_select_group);
            holder.lineMargin = convertView.findViewById(R.id.view_line_margin_select_group);
            holder.lineNoMargin = convertView.findViewById(R.id.view_line_no_margin_select_group);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BuddyGroupInfo info = groups.get(position);

        holder.nameText.setText(info.getName());

        // Each branch below sets both states of every view, because a recycled row keeps the
        // visibility and color its previous position left. The last row, for example position 4 of
        // 5, shows lineNoMargin in place of lineMargin.
        if (position == groups.size() - 1) {
            holder.lineMargin.setVisibility(View.GONE);
            holder.lineNoMargin.setVisibility(View.VISIBLE);
        } else {
            holder.lineMargin.setVisibility(View.VISIBLE);
            holder.lineNoMargin.setVisibility(View.GONE);
        }

        // A selected group shows the marker image and app_color text. Any other group hides the
        // image and uses me_item_name.
        if (info.isSelected()) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.app_color));
        } else {
            holder.avatarImage.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.me_item_name));
        }

        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ImageView avatarImage;
        View lineMargin;
        View lineNoMargin;
    }

}
