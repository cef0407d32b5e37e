/*
 * Fills a list of authority action rows. Each Integer code picks a label string, and each row's
 * position decides whether its divider shows and whether it gets the top, middle or bottom
 * background. getCount, getItem and getView all read the list handed to the constructor, which is
 * held by reference rather than copied.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

import java.util.List;

public class AuthoritySettingAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> items;// 数据源

	public AuthoritySettingAdapter(Context context, List<Integer> data) {
		super();
		this.context = context;
		this.items = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem and getView index the list directly, so they only
		// work once it holds entries.
		return (null == items) ? 0 : items.size();

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids never tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their child views cached in a ViewHolder tag; recycled
		// rows reuse that tag instead of looking the views up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cc_group_item_authority_setting, null);
			holder.filterName = (TextView) convertView.findViewById(R.id.tv_filter_name);
			holder.line = convertView.findViewById(R.id.pop_line);
			holder.parentLayout = convertView.findViewById(R.id.rl_parent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int model = items.get(position);
		// Code 15 shows the set-manager string, 16 cancel-manager, 17 set-temporary-manager, 18
		// cancel-temporary-manager and 10 delete-member; any other code falls to the cancel label.
		if (model == 15) {
			holder.filterName.setText(context.getResources().getString(R.string.cc_group_setting_group_manager));
		} else if (model == 16) {
			holder.filterName.setText(context.getResources().getString(R.string.cc_group_cancel_group_manager));
		} else if (model == 17) {
			holder.filterName.setText(context.getResources().getString(R.string.cc_group_setting_group_temp_manager));
		} else if (model == 18) {
			holder.filterName.setText(context.getResources().getString(R.string.cc_group_cancel_group_temp_manager));
		} else if (model == 10) {
			holder.filterName.setText(context.getResources().getString(R.string.cc_group_delete_group_member));
		} else {// 取消
			holder.filterName.setText(context.getResources().getString(R.string.cc_pubres_action_cancel));
		}
		// With 3 items, position 2 hides its divider and positions 0 and 1 show it.
		if (position == (items.size() - 1)) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		// Position 0 is tested first, so a one-item list gets the top background even though that
		// row is also the last.
		if (position == 0) {
			holder.parentLayout.setBackgroundResource(R.drawable.cc_group_item_selecter_pop_top_groupmember);
		} else if (position == items.size() - 1) {
			holder.parentLayout.setBackgroundResource(R.drawable.cc_group_item_selecter_pop_bottom_groupmember);
		} else {
			holder.parentLayout.setBackgroundResource(R.drawable.cc_group_item_selecter_pop_groupmember);
		}
		return convertView;
	}

	class ViewHolder {
		TextView filterName;
		View line;
		View parentLayout;
	}

}
