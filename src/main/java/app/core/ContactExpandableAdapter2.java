/*
 * Drives an ExpandableListView for choosing members. Each ContactVo is a group header with its
 * name, member count and an expand arrow, and its BuddyVo list supplies the child rows. A child
 * row shows a display name, an avatar and a checkbox image picked from the buddy's type. The
 * adapter never changes a buddy's type itself, so the checkbox changes only when a rebind sees a
 * new type. getGroupView also writes the list's current expansion flag back onto each ContactVo.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ContactExpandableAdapter2 extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	// the ctx of this adapter belongs to.
	private Context context;
	/**
	 * Held by reference. Group positions index straight into it, and child positions index into
	 * each ContactVo's own list.
	 */
	private List<ContactVo> contacts;
	private DisplayImageOptions displayOptions=null;
  
    public ContactExpandableAdapter2(Context pContext, List<ContactVo> pList)
    {
    	inflater = LayoutInflater.from(pContext);
		contacts = pList;
	      context = pContext;
	      displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_icon);
    }

	@Override
	public int getGroupCount()
	{
		// A null list counts as zero groups.
		return contacts != null?contacts.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// A group whose buddy list is null reports zero children.
		return contacts.get(groupPosition).getList() != null?contacts.get(groupPosition).getList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return contacts.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return getBuddyAt(groupPosition,childPosition);
	}
	
	/**
	 * Maps a group and child position to its buddy with two List.get calls. Out-of-range positions
	 * throw IndexOutOfBoundsException.
	 */
	public BuddyVo getBuddyAt(int groupPosition, int childPosition)
	{
		return contacts.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are unique only within a group. For example, the first child of every group
		// gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are plain positions, so they shift whenever the data changes and cannot be reported
		// as stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		GroupHeaderHolder holder = null;
		// Headers are inflated against the parent without attaching, so the layout's own params
		// apply. Recycled headers reuse the holder kept in their tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_add_member_group,
					parent, false);
			holder = new GroupHeaderHolder();
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.tv_group);
			holder.memberNumView = (TextView) convertView
					.findViewById(R.id.tv_group_member_num);
			holder.lineUp = convertView
					.findViewById(R.id.view_frag_address_groop_line_up);
			holder.lineDown = convertView
					.findViewById(R.id.view_frag_address_groop_line_down);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupHeaderHolder) convertView.getTag();
		}
		
		ContactVo contact = contacts.get(groupPosition);
		// Copies the list's expansion state into the model on every bind, so the ContactVo holds
		// the state it was last drawn with.
		contacts.get(groupPosition).setIsExpanded(isExpanded);
		holder.groupName.setText(contact.getGroupName());
		
		if (isExpanded)
		{
			holder.arrowView.setImageResource(R.drawable.course_arrow_down);
		}
		else
		{
			holder.arrowView.setImageResource(R.drawable.arrow_right);
		}
		
		// Only the last group shows the bottom divider. For example, with 4 groups only position 3
		// shows it.
		if(groupPosition == contacts.size() - 1) {
			holder.lineDown.setVisibility(View.VISIBLE);
		} else   {
			holder.lineDown.setVisibility(View.GONE);
		}
		
		// The shown count comes from the group's own number field, not from the size of its child
		// list.
		int groupNum = contact.getGroupNumber();
		holder.memberNumView.setText(String.valueOf(groupNum));

		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ContactChildHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_add_member_child,
					parent, false);
			holder = new ContactChildHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_icon_head);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_member_name);
			holder.lineView = convertView
					.findViewById(R.id.view_frag_address_child_line);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.cb_member_select);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ContactChildHolder) convertView.getTag();
		}
		// This is the same lookup getBuddyAt performs.
		BuddyVo buddy = contacts.get(groupPosition).getList()
				.get(childPosition);
		// The name falls back from remark to nickname to user name. A buddy with no remark but a
		// nickname shows the nickname.
		if (!TextUtils.isEmpty(buddy.getRemark()))
		{
			holder.nameView.setText(buddy.getRemark());
		}
		else if (!TextUtils.isEmpty(buddy.getNickName()))
		{
			holder.nameView.setText(buddy.getNickName());
		}
		else if (!TextUtils.isEmpty(buddy.getUserName()))
		{
			holder.nameView.setText(buddy.getUserName());
		}
		else
		{
			// Setting empty text clears any name left over from a recycled row.
			holder.nameView.setText("");
		}

		final String avatarUrl = buddy.getAvatar();
		if (!TextUtils.isEmpty(avatarUrl))
		{
			ImageLoaderHelper.getInstance().displayImage(avatarUrl,
					holder.avatarView, displayOptions);
		}
		else{
			// A missing avatar is still sent to the loader, as an empty string, with the same
			// display options.
			ImageLoaderHelper.getInstance().displayImage("",
					holder.avatarView, displayOptions);
		}
		
		// The last child of each group hides its divider. In a group of 3 buddies, child 2 hides
		// it while children 0 and 1 show it.
		if (childPosition == contacts.get(groupPosition).getList().size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		
		// Select shows the pressed checkbox and Disable shows the disabled one. Any other type
		// shows the normal checkbox.
		if (buddy.getBuddyType() == BuddyVo.BuddyType.Select)
		{
			holder.checkView.setImageResource(R.drawable.cc_core_checkbox_pressed);
		}
		else
		{
			if (buddy.getBuddyType() == BuddyVo.BuddyType.Disable) {
				holder.checkView.setImageResource(R.drawable.cc_core_checkbox_disable);
			} else {
				holder.checkView.setImageResource(R.drawable.cc_core_checkbox_normal);
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Every child reports selectable, including buddies of type Disable, so a child click
		// listener receives those too.
		return true;
	}
	
	class ContactChildHolder
	{
		public ImageView avatarView,checkView;
		public TextView nameView;
		public View lineView;
	}
    
	class GroupHeaderHolder
	{
		public TextView groupName, memberNumView;
		public ImageView arrowView;
		public View lineUp, lineDown;
	}

}
