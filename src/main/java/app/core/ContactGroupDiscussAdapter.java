/*
 * Lists contact groups by name, one row per ContactVo, using the group_discuss_list_item layout.
 * The list is held by reference and handed out through getContacts and getContactAt. Callers
 * therefore read and change the same objects the rows are drawn from.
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
import com.quavivik.ralnotor.model.business.ContactVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ContactGroupDiscussAdapter extends BaseAdapter
{
	
	private LayoutInflater inflater;
	// the ctx of this adapter belongs to.
	private Context context;
	private DisplayImageOptions displayOptions=null;
	private List<ContactVo> contacts;
	
	public ContactGroupDiscussAdapter(Context ctx,List<ContactVo> pContacts)
	{
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		
		// The helper is obtained here through getDefault, while the other adapters use
		// getInstance.
		displayOptions = ImageLoaderHelper.getDefault().getDisplayOptions(R.drawable.cc_core_default_icon);
		
		contacts = pContacts;
	}

	@Override
	public int getCount()
	{
    	// A null list is shown as an empty view.
    	return contacts != null?contacts.size() : 0;
	}
	
	public List<ContactVo> getContacts()
	{
		return contacts;
	}
    
	public ContactVo getContactAt(int position)
	{
		return contacts.get(position);
	}
	
	@Override
	public long getItemId(int id)
	{
		// The position doubles as the item id.
		return id;
	}

	@Override
	public Object getItem(int position) {
		return getContactAt(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The contact is fetched before any view work, so an out-of-range position throws before a
		// row is inflated.
		ContactVo contact = contacts.get(position);
		ContactDiscussHolder holder = null;
		
		if(convertView==null)
		{
			// no cached avaiable, just create a new one
			convertView = inflater.inflate(R.layout.group_discuss_list_item,null);
			holder = new ContactDiscussHolder(); 
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_group_discuss_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_group_discuss_name);
			convertView.setTag(holder);
		}
		else{
			// A recycled row reuses the holder stored in its tag.
			holder = (ContactDiscussHolder)convertView.getTag();
		}
		// Only the group name is bound on each call.
		holder.nameView.setText(contact.getGroupName());
		
		return convertView;
	}
	
	// the holding viewmodel for currect list view
    static class ContactDiscussHolder{
    	ImageView iconView;
    	TextView  nameView;
    }
}
