/*
 * Expandable list adapter for a two-level contact picker. Each group is a ContactVo whose list of
 * BuddyVo entries are the children. A child whose type is "more" renders as an expand or collapse
 * row; every other child renders as a contact row. Row binding depends on the group's index: 1
 * binds friend fields and 2 binds group fields. The selectable flag decides whether the selection
 * icon is shown, so callers toggle it and then refresh the list.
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

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 联系人的适配器
 */
public class SendContactAdapter extends BaseExpandableListAdapter
{

    /**
     * The caller's list, held without a copy. Only getGroupCount tolerates null, and every other
     * accessor assumes it is non-null.
     */
    private List<ContactVo> contacts;

    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions avatarOptions = null;

    private DisplayImageOptions groupOptions = null;

    /**
     * View type constants; getChildType returns only TYPE_ITEM or TYPE_MORE, matching
     * getChildTypeCount of 2.
     */
    private static final int TYPE_ITEM = 0;

    private static final int TYPE_MORE = 1;

    private static final int TYPE_GROUP = 2;

    private boolean selectable;

    public SendContactAdapter(Context context, List<ContactVo> contacts)
    {
        inflater = LayoutInflater.from(context);
        this.avatarOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_default_icon);
        this.groupOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_group_message_list);
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getGroupCount()
    {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group whose child list is null reports zero children, so it never reaches getChild or
        // getChildView.
        return (contacts.get(groupPosition).getList() != null) ? contacts.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return contacts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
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
        // Child ids repeat across groups, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_personal_list_item_group, parent, false);
            holder = new GroupHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.spaceText = (TextView) convertView.findViewById(R.id.text_space);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Only the first group shows the spacer above its title. Both branches set visibility, so
        // a recycled view never keeps the state from its previous position.
        if (groupPosition == 0) {
            holder.spaceText.setVisibility(View.VISIBLE);
        } else {
            holder.spaceText.setVisibility(View.GONE);
        }

        ContactVo contact = contacts.get(groupPosition);
        holder.titleText.setText(contact.getGroupName());
        return convertView;
    }

    private void bindChild(ContactVo contact, ContactHolder contactHolder, int childPosition)
    {
        // Selection state 1 shows the "selecting" icon and 0 the unselected icon. Any other value,
        // for example 2, shows the "selected" icon, and state 2 alone also switches both texts to
        // the selected color.
        BuddyVo buddyItem = contact.getList().get(childPosition);

        if (buddyItem.getSelect() == 1)
        {
            contactHolder.selectImage.setImageResource(R.drawable.cc_personal_selecting);
        } else if (buddyItem.getSelect() == 0)
        {
            contactHolder.selectImage.setImageResource(R.drawable.cc_personal_unselect);
        } else
        {
            contactHolder.selectImage.setImageResource(R.drawable.cc_personal_selected);
        }

        if (buddyItem.getSelect() == 2)
        {
            contactHolder.nickNameText.setTextColor(context.getResources().getColor(R.color.cc_personal_item_selected));
            contactHolder.userNameText.setTextColor(context.getResources().getColor(R.color.cc_personal_item_selected));
        } else
        {
            contactHolder.nickNameText.setTextColor(context.getResources().getColor(R.color.cc_black_color7));
            contactHolder.userNameText.setTextColor(context.getResources().getColor(R.color.cc_personal_item_name));
        }
        // The icon's image and the text colors are bound even when the icon is hidden, so turning
        // selectable on only needs a refresh.
        if (isSelectable())
        {
            contactHolder.selectImage.setVisibility(View.VISIBLE);
        } else
        {
            contactHolder.selectImage.setVisibility(View.GONE);
        }

        // For a friend the remark wins and the nick name is the fallback when the remark is empty.
        // For example, remark "" with nick name "Tom" shows "Tom". Group index 2 shows the buddy
        // id where a friend shows the user name. Any other index leaves the texts and head image
        // untouched.
        if (contact.getGroupIndex() == 1)
        {
            // 好友
            String nickName = buddyItem.getRemark();
            if (TextUtils.isEmpty(nickName))
            {
                nickName = buddyItem.getNickName();
            }
            String avatar = buddyItem.getAvatar();
            String userName = buddyItem.getUserName();
            contactHolder.nickNameText.setText(nickName);
            contactHolder.userNameText.setText(context.getString(R.string.cc_personal_search_fans_display, userName));
            ImageLoaderHelper.getInstance().displayImage(avatar, contactHolder.headImage, avatarOptions);
        }
        else if (contact.getGroupIndex() == 2)
        {
            // 群
            String nickName = buddyItem.getNickName();
            String avatar = buddyItem.getAvatar();
            contactHolder.nickNameText.setText(nickName);
            contactHolder.userNameText.setText(context.getString(R.string.cc_personal_search_fans_display, String.valueOf(buddyItem.getBuddyId())));
            ImageLoaderHelper.getInstance().displayImage(avatar, contactHolder.headImage, groupOptions);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent)
    {
        // The view type decides which holder class is in the recycled view's tag. This only works
        // because the framework hands back views of the same child type, as getChildType and
        // getChildTypeCount declare.
        int type = getChildType(groupPosition, childPosition);
        switch (type)
        {
            case TYPE_ITEM:
                ContactHolder contactHolder;
                if (convertView == null)
                {
                    convertView = inflater.inflate(R.layout.cc_personal_item_send, parent, false);
                    contactHolder = new ContactHolder();
                    contactHolder.selectImage = (ImageView) convertView.findViewById(R.id.image_send_select);
                    contactHolder.headImage = (ImageView) convertView.findViewById(R.id.image_send_head);
                    contactHolder.nickNameText = (TextView) convertView.findViewById(R.id.text_nick_name);
                    contactHolder.userNameText = (TextView) convertView.findViewById(R.id.text_user_name);
                    contactHolder.titleText = (TextView) convertView.findViewById(R.id.text_title);
                    convertView.setTag(contactHolder);
                }
                else
                {
                    contactHolder = (ContactHolder) convertView.getTag();
                }

                ContactVo contact = contacts.get(groupPosition);
                bindChild(contact, contactHolder, childPosition);
                break;
            case TYPE_MORE:
                MoreHolder moreHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cc_personal_list_item_child_more, parent, false);
                    moreHolder = new MoreHolder();
                    moreHolder.moreLabel = (TextView) convertView.findViewById(R.id.text_child_more_label);
                    moreHolder.moreIcon = (ImageView) convertView.findViewById(R.id.image_child_more);
                    moreHolder.divider = convertView.findViewById(R.id.view_line_bottom);
                    convertView.setTag(moreHolder);
                } else {
                    moreHolder = (MoreHolder) convertView.getTag();
                }

                // The label and icon reflect the "more" entry's own expanded flag, so toggling
                // that flag and refreshing flips the row between open and close.
                BuddyVo buddy = contacts.get(groupPosition).getList().get(childPosition);
                if (buddy.isExpanded())
                {
                    moreHolder.moreLabel.setText(context.getResources().getString(R.string.cc_personal_send_search_more_close));
                    moreHolder.moreIcon.setImageResource(R.drawable.cc_personal_more_close_icon);
                } else {
                    moreHolder.moreLabel.setText(context.getResources().getString(R.string.cc_personal_send_search_more_open));
                    moreHolder.moreIcon.setImageResource(R.drawable.cc_personal_more_open_icon);
                }
                // The bottom divider shows only on a "more" row in the last group.
                if (groupPosition == contacts.size() - 1) {
                    moreHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    moreHolder.divider.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The type string is compared with a literal on the left, so a null type is treated as a
        // normal contact row.
        if ("more".equals(contacts.get(groupPosition).getList().get(childPosition).getType())) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    class GroupHolder
    {
        TextView titleText;
        TextView spaceText;
    }

    class ContactHolder
    {
        ImageView selectImage;
        TextView titleText;
        ImageView headImage;
        TextView nickNameText;
        TextView userNameText;
    }

    class MoreHolder
    {
        TextView moreLabel;
        ImageView moreIcon;
        View divider;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }
}
