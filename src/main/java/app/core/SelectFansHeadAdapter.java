/*
 * Backs a row of avatars for the users already selected, where each cell is just one head image
 * loaded from that user's avatar URL through a reused HeadHolder. getItem returns the position,
 * not the user, so callers must index the list themselves.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择粉丝/关注后的头像列表适配器
 */

public class SelectFansHeadAdapter extends BaseAdapter
{
    private Context context;
    
    private LayoutInflater inflater;
    
    /**
     * Package-private and replaced by the constructor argument, so the row count follows the
     * caller's list.
     */
    List<FocusFansUserInfoVo> users = new ArrayList<FocusFansUserInfoVo>();
    
    private DisplayImageOptions imageOptions = null;
    
    public SelectFansHeadAdapter(Context context, List<FocusFansUserInfoVo> users)
    {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.context = context;
        this.imageOptions = ImageLoaderHelper.getInstance().displayOptions(R.drawable.cc_core_default_icon);
    }
    
    @Override
    public int getCount()
    {
        return users.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer.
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
        HeadHolder holder = null;
        if (null == convertView)
        {
            holder = new HeadHolder();
            convertView = inflater.inflate(R.layout.cc_personal_item_select_fans_head, null);
            holder.headImage = (ImageView)convertView.findViewById(R.id.iv_icon_head);
            convertView.setTag(holder);
        }
        else
        {
            holder = (HeadHolder)convertView.getTag();
        }
        // Every bind reloads the image, so a recycled cell shows the user at its new position.
        ImageLoaderHelper.getInstance().displayImage(users.get(position).getAvatar(), holder.headImage, imageOptions);
        return convertView;
    }
    
    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    class HeadHolder
    {
        ImageView headImage;
    }
}
