/*
 * Shows groups and discussions in one list, one row each. A discussion gets a fixed discussion
 * icon. A group gets its avatar loaded by URL and, when flagged, a charge or VIP badge over it.
 * Each view the row changes is reset first or set in every branch, because the list hands rows
 * back for reuse. Divider lines are switched so that only the last row shows a bottom line instead
 * of a top one.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupDiscussBasicVO;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GroupDiscussAdapter extends BaseAdapter
{
	
	private LayoutInflater inflater;
	// the ctx of this adapter belongs to.
	private Context context;
	private DisplayImageOptions displayOptions=null;
	/**
	 * Held by reference, and getGroups returns this same list.
	 */
	private List<GroupDiscussBasicVO> groups;
	
	public GroupDiscussAdapter(Context ctx, List<GroupDiscussBasicVO> groups)
	{
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		
		displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_icon);
		
		this.groups = groups;
	}

	@Override
	public int getCount()
	{
    	// A null list yields no rows.
    	return groups != null?groups.size() : 0;
	}
	
	public List<GroupDiscussBasicVO> getGroups()
	{
		return groups;
	}
    
	public GroupDiscussBasicVO getDiscussAt(int position)
	{
		return groups.get(position);
	}
	
	@Override
	public long getItemId(int id)
	{
		// The position doubles as the item id.
		return id;
	}

	@Override
	public Object getItem(int position) {
		return getDiscussAt(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GroupDiscussBasicVO contact = groups.get(position);
		GroupDiscussHolder holder = null;
		
		if(convertView==null)
		{
			// no cached avaiable, just create a new one
			convertView = inflater.inflate(R.layout.group_discuss_list_item, null);
			holder = new GroupDiscussHolder(); 
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_group_discuss_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_group_discuss_name);
			holder.lineTop = convertView.findViewById(R.id.view_line);
			holder.lineBottom = convertView.findViewById(R.id.view_line_bottom);
			holder.maskView = (ImageView)convertView.findViewById(R.id.iv_group_mask);
			convertView.setTag(holder);
		}
		else{
			// A recycled row reuses the holder stored in its tag.
			holder = (GroupDiscussHolder)convertView.getTag();
		}
		// The badge and any compound drawables are cleared first, so a row recycled from a charged
		// or VIP group does not keep them.
		holder.maskView.setVisibility(View.GONE);
		holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.nameView.setText(contact.getGroupDiscussName());
		// The item's subject domain is compared with the Discuss domain's numeric value.
		// Discussions skip badges and avatar loading entirely.
		if( contact.getSubjectDomian() == MessageVo.DOMAIN.Discuss.getValue()) {
			holder.iconView.setImageResource(R.drawable.pic_message_discuss);
		} else {
			// Charge wins over VIP. An item with isCharge 1 and groupType 1 shows only the charge
			// badge, and other values show no badge.
			if (contact.isCharge() == 1) {
				holder.maskView.setVisibility(View.VISIBLE);
				holder.maskView.setImageResource(R.drawable.cc_pic_charge);
			} else if (contact.getGroupType() == 1) {
				holder.maskView.setVisibility(View.VISIBLE);
				holder.maskView.setImageResource(R.drawable.cc_pic_vip);
			}
			if(!TextUtils.isEmpty(contact.getGroupAvatarUrl())) {
				// The group placeholder is set before the load, so a recycled row does not show
				// the previous item's picture while the URL is fetched.
				holder.iconView.setImageResource(R.drawable.cc_core_group_message_list);
				ImageLoaderHelper.getInstance().displayImage(contact.getGroupAvatarUrl(), holder.iconView, displayOptions);
			}
			else {
				holder.iconView.setImageResource(R.drawable.cc_core_group_message_list);
			}
		}
		
		// For example, with 5 items only position 4 shows the bottom line and hides the top one.
		if (position == groups.size() - 1) {
			holder.lineBottom.setVisibility(View.VISIBLE);
			holder.lineTop.setVisibility(View.GONE);
		} else {
			holder.lineBottom.setVisibility(View.GONE);
			holder.lineTop.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	// the holding viewmodel for currect list view
    static class GroupDiscussHolder
    {
    	ImageView iconView;
    	TextView  nameView;
    	View lineTop;
    	View lineBottom;
    	ImageView maskView;
    }
}
