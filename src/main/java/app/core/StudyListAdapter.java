/*
 * Adapts a list of StudyVo into rows showing each study's name and avatar, with a different
 * separator on the last row. getItem and getStudy return the list element at a position, and item
 * ids are the positions. A null list shows zero rows through getCount.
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
import com.quavivik.ralnotor.model.business.StudyVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StudyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<StudyVo> studies;

	@Override
	public Object getItem(int position) {
		return getStudy(position);
	}


	public StudyListAdapter(Context context, List<StudyVo> list) {
		inflater = LayoutInflater.from(context);
		// The null initializer declared on displayOptions runs before this constructor body, so
		// this assignment is the value that stays.
		displayOptions = ImageLoaderHelper.getInstance().getOptions(R.drawable.cc_core_default_icon);
		studies = list;
	}

	@Override
	public int getCount() {
		return studies == null ? 0 : studies.size();
	}

	public StudyVo getStudy(int position) {
		return studies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudyVo vo = studies.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			// The row is inflated with no parent, and its child views are cached in the tag so
			// later calls skip the lookups.
			convertView = inflater.inflate(R.layout.study_list_item, null);
			holder = new ViewHolder();
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_group_discuss_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_group_discuss_name);
			holder.lineView = convertView.findViewById(R.id.view_line);
			holder.bottomLine = convertView.findViewById(R.id.view_line_bottom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(vo.getStudyName());
		ImageLoaderHelper.getInstance().displayImage(vo.getStudyAvatar(), holder.avatarImage, displayOptions);

		// The last row, for example position 9 of 10, shows bottomLine in place of lineView. Both
		// views are set on every call because rows are recycled.
		if (position == studies.size() - 1) {
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

	private DisplayImageOptions displayOptions = null;

	static class ViewHolder {
		ImageView avatarImage;
		TextView nameText;
		View lineView;
		View bottomLine;
	}
}
