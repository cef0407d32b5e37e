/*
 * Adapter for a row of avatars, one inflated head view per SendVO entry. Each view keeps an
 * AvatarHolder in its tag so that recycled views skip findViewById. Images load through
 * ImageLoaderHelper, with the placeholder options chosen by the entry's type.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.vo.SendVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SendAvatarAdapter extends BaseAdapter
{
    private LayoutInflater inflater;

    /**
     * Options built once in the constructor so that each bind only selects between the two cached
     * option sets.
     */
    private DisplayImageOptions defaultOptions = null;

    private DisplayImageOptions groupOptions = null;

    private List<SendVO> items = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show once the adapter is refreshed.
     */
    public SendAvatarAdapter(Context context, List<SendVO> items)
    {
        inflater = LayoutInflater.from(context);
        defaultOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_default_icon);
        groupOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_group_message_list);
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // The list must not be null; a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the SendVO at that position.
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
        AvatarHolder holder;
        if (convertView == null)
        {
            holder = new AvatarHolder();
            convertView = inflater.inflate(R.layout.cc_personal_item_select_fans_head, parent, false);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_icon_head);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AvatarHolder) convertView.getTag();
        }

        // A null entry keeps these defaults: an empty URL with the default icon options.
        DisplayImageOptions options = defaultOptions;
        SendVO item =  items.get(position);

        String avatar = "";
        if (item != null)
        {
            avatar = item.getAvatar();
            // Type 1 uses the default icon options; any other type uses the group icon options.
            if (item.getType() == 1)
            {
                options = defaultOptions;
            } else
            {
                options = groupOptions;
            }
        }
        ImageLoaderHelper.getDisplayInstance().displayImage(avatar, holder.headImage, options);

        return convertView;
    }


    class AvatarHolder
    {
        ImageView headImage;
    }
}
