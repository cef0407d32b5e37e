/*
 * Backs an AdapterView with one avatar image per BuddyVo, inflating item_select_member_head for
 * each new row. Each buddy's avatar is loaded through the shared ImageLoaderHelper with options
 * built from the default icon. The caller's list is kept by reference, so row count and content
 * follow that list as it stands when the view asks.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BuddyAvatarAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	// the ctx of this adapter belongs to.
	private Context context;
	/**
	 * Built once in the constructor and reused for every row.
	 */
	private DisplayImageOptions displayOptions=null;
	
	/**
	 * This empty list is replaced by the caller's list in the constructor.
	 */
	List<BuddyVo> buddies = new ArrayList<BuddyVo>();

	public BuddyAvatarAdapter(Context pContext, List<BuddyVo> pList)
	{
		inflater = LayoutInflater.from(pContext);
		buddies = pList;
		context = pContext;
		
		displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.cc_core_default_icon);
	}

	@Override
	public int getCount()
	{
		return buddies.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the BuddyVo. Code that needs the buddy must index the
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BuddyAvatarHolder holder;
		// A holder is created and stored in the tag only for a freshly inflated row. Recycled rows
		// fetch it back from the tag.
		if (convertView == null)
		{
			holder = new BuddyAvatarHolder();
			convertView = inflater.inflate(R.layout.item_select_member_head,
					null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_icon_head);
			convertView.setTag(holder);
		}
		else
		{
			holder = (BuddyAvatarHolder) convertView.getTag();
		}

		BuddyVo buddy = buddies.get(position);

		final String avatar = buddy.getAvatar();
		
		// Both branches call the loader. A null or empty avatar is passed as an empty string, so
		// each row goes through displayImage with the same options.
		if(!TextUtils.isEmpty(avatar)){
			ImageLoaderHelper.getInstance().displayImage(avatar, holder.avatarView, displayOptions);
		}
		else{
			ImageLoaderHelper.getInstance().displayImage("", holder.avatarView, displayOptions);	
		}

		return convertView;
	}
	
	class BuddyAvatarHolder
	{
		public ImageView avatarView;
	}

}
