/*
 * Backs a two-level contact list in which each ContactVo is a group header and the BuddyVo items
 * in its list are its children. Group rows show an expand arrow, a name and an online/total count.
 * Child rows show a display name, a status-and-mood line and an avatar, loaded through
 * ImageLoaderHelper from head info in the coupon repository. getGroupView writes the expanded
 * state back into each ContactVo. Ids are plain positions, and hasStableIds is false.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ContactExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<ContactVo> contacts;
	private Context context;

	public ContactExpandableAdapter(Context context, List<ContactVo> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contacts = items;
	}

	public int getGroupCount() {
		if (this.contacts != null) {
			return contacts.size();
		}

		return 0;
	}

	/**
	 * A group whose child list is null reports zero children, so no child rows are requested for
	 * it.
	 */
	public int getChildrenCount(int groupPosition) {
		if (contacts.get(groupPosition).getList() != null) {
			return contacts.get(groupPosition).getList().size();
		}

		return 0;
	}

	public Object getGroup(int groupPosition) {
		return contacts.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return contacts.get(groupPosition).getList().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_frag_address_book_group, parent, false);
			holder = new GroupHolder();
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.image_frag_address_groop);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_frag_address_groop_name);
			holder.numberText = (TextView) convertView.findViewById(R.id.text_frag_address_groop_number);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// The expanded flag passed in by the list is stored on the model before drawing, so
		// readers of ContactVo see the state last rendered.
		contacts.get(groupPosition).setIsExpanded(isExpanded);
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.cc_arrow_down);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.cc_arrow_right);
		}

		ContactVo group = contacts.get(groupPosition);

		holder.nameText.setText(group.getGroupName());

		holder.numberText.setText(context.getString(R.string.address_book_online_num, group.getOnLineNumber(), group.getGroupNumber()));


		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_frag_address_book_child, parent, false);
			holder = new ChildHolder();
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.image_frag_address_child);
			holder.nameText = (TextView) convertView.findViewById(R.id.text_frag_address_child_name);
			holder.moodText = (TextView) convertView.findViewById(R.id.text_frag_address_child_des);
			holder.lineView = convertView.findViewById(R.id.view_frag_address_child_line);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		// The title falls back from remark to nickname to user name and takes the first non-empty
		// one; a remark of "" with nickname "nick" shows "nick".
		BuddyVo buddyVo = contacts.get(groupPosition).getList().get(childPosition);


		if (!TextUtils.isEmpty(buddyVo.getRemark())) {
			holder.nameText.setText(buddyVo.getRemark());
		} else if (!TextUtils.isEmpty(buddyVo.getNickName())) {
			holder.nameText.setText(buddyVo.getNickName());
		} else {
			holder.nameText.setText(buddyVo.getUserName());
		}

		holder.moodText.setText(buddyVo.getMood());

		// A null mood becomes "", so the line shows only the status text. This line overwrites the
		// text set just above.
		String mood = TextUtils.isEmpty(buddyVo.getMood()) ? "" : buddyVo.getMood();

		holder.moodText.setText(context.getResources().getString(R.string.address_book_online_mood, getOnlineStatusText(buddyVo.getOnLineStatus()), mood));

		// Head info is looked up per buddy at AVATAR_SIZE. Without a non-empty URL an empty string
		// is still passed, so the recycled image view always gets a fresh display request.
		UserHeadInfoVo infoVo = ServiceLocator.getInstance().getCouponRepository().getHeadInfo(buddyVo.getBuddyId(), AVATAR_SIZE);

		if (infoVo != null && !TextUtils.isEmpty(infoVo.getAvatarUrl())) {
			ImageLoaderHelper.getInstance().displayImage(infoVo.getAvatarUrl(), holder.avatarImage, displayOptions);
		} else {
			ImageLoaderHelper.getInstance().displayImage("", holder.avatarImage, displayOptions);
		}

		// Dim the avatar for every status except 0, 2, 3, 4 and 10
		if (buddyVo.getOnLineStatus() != 0
				&& buddyVo.getOnLineStatus() != 2
				&& buddyVo.getOnLineStatus() != 3
				&& buddyVo.getOnLineStatus() != 4
				&& buddyVo.getOnLineStatus() != 10) {
			// Status 1, statuses 5 through 9, and any value outside 0 to 10 land here.
			holder.avatarImage.setAlpha(0.5f);
		} else {
			// Full opacity is set explicitly because a recycled view may still hold 0.5 from a
			// dimmed row.
			holder.avatarImage.setAlpha(1.0f);
		}

		// Only the last child hides its divider; with 3 children, only childPosition 2 hides it.
		if (childPosition == contacts.get(groupPosition).getList().size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		public ImageView arrowIcon;
		public TextView nameText;
		public TextView numberText;
	}

	private int getOnlineCount(int type, int groupIndex) {

		return ServiceLocator.getInstance().getProgrammeRepository().getContactCount(type, groupIndex);
	}

	/**
	 * Statuses 0 to 2 share one string and 5 to 9 share another. Statuses 3, 4 and 10 each have
	 * their own string, and any other code yields "".
	 */
	private String getOnlineStatusText(int onlineStatus) {
		String onlineText = "";
		switch (onlineStatus) {
			case 0:
			case 1:
			case 2:
				onlineText = context.getResources().getString(R.string.online_status_online);
				break;

			case 3:
				onlineText = context.getResources().getString(R.string.online_status_busy);
				break;

			case 4:
				onlineText = context.getResources().getString(R.string.online_status_leave);
				break;

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				onlineText = context.getResources().getString(R.string.online_status_offline);
				break;

			case 10:
				onlineText = context.getResources().getString(R.string.online_status_online_mobile);
				break;
			default:
				break;

		}
		return onlineText;
	}

	class ChildHolder {
		public ImageView avatarImage;
		public TextView nameText;
		public TextView moodText;
		public View lineView;
	}

	/**
	 * The instance initializer below runs after this null assignment and before the constructor
	 * body, so every instance gets options built from the default icon.
	 */
	private DisplayImageOptions displayOptions = null;
	private static final int AVATAR_SIZE = 96;

	{
		int resId = R.drawable.cc_core_default_icon;
		displayOptions = ImageLoaderHelper.getInstance().getOptions(resId);
	}

}
