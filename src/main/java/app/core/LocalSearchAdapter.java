/*
 * Feeds an ExpandableListView with search results grouped into ContactVo sections, each holding a
 * list of BuddyVo rows. Group rows show the section name, with the divider hidden for the first
 * section. A child row is either a full entry (avatar, display name, secondary line) or a "more"
 * row with only text, chosen by getChildType from the BuddyVo type field. Both kinds are recycled
 * through holders kept in the view tag, and every position indexes directly into the list
 * reference passed to the constructor.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.search.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class LocalSearchAdapter extends BaseExpandableListAdapter {

    /**
     * getChildType returns only TYPE_CHILD or TYPE_MORE, matching the count of 2 from
     * getChildTypeCount, because the list view buckets recycled child views by these codes.
     */
    private static final int TYPE_MORE = 1;
    private static final int TYPE_UNUSED = 2;
    private static final int TYPE_CHILD = 0;

    private LayoutInflater inflater;

    private List<ContactVo> contacts;
    private Context context;

    private DisplayImageOptions avatarOptions = null;
    private DisplayImageOptions groupOptions = null;

    public LocalSearchAdapter(Context context, List<ContactVo> contacts) {
        // Image options are built once per adapter, each with its own placeholder drawable: person
        // rows use the default icon and group rows the group icon.
        avatarOptions = ImageLoaderHelper.getInstance().optionsFor(R.drawable.cc_core_default_icon);
        groupOptions = ImageLoaderHelper.getInstance().optionsFor(R.drawable.cc_core_group_message_list);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the other accessors dereference contacts directly, so
        // they rely on no group being requested when the count is 0.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list yields 0 children for that section.
        return contacts.get(groupPosition).getList() != null ? contacts.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contacts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return contacts.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id follows the position, not
        // the entry, when the data is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        // Inflate and build the holder only for a fresh view; a recycled convertView already
        // carries its GroupViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_search_list_item_frag_local_search_group, parent, false);
            groupHolder = new GroupViewHolder();
            groupHolder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_divider);
            groupHolder.nameText = (TextView) convertView.findViewById(R.id.text_frag_local_search_name);
            groupHolder.numText = (TextView) convertView.findViewById(R.id.text_frag_local_search_num);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        groupHolder.nameText.setText(contacts.get(groupPosition).getGroupName());
        // Position 0 hides the divider so the first section starts without a separator line above
        // it.
        if (groupPosition == 0) {
            groupHolder.dividerLayout.setVisibility(View.GONE);
        } else {
            groupHolder.dividerLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Fills a full child row, with the section's group index choosing the format: 1 for person
     * entries, 2 for group entries; rows in a section with any other index are not rebound here.
     */
    private void bindChild(ContactVo contact, ChildViewHolder childHolder, int childPosition) {
        BuddyVo child = contact.getList().get(childPosition);
        if (contact.getGroupIndex() == 1) {
            String remark = child.getRemark();
            String nickName;
            // A remark takes priority over the nickname, e.g. remark "Li" with nickname "lee88"
            // shows "Li"; an empty remark falls back to the nickname.
            if (!TextUtils.isEmpty(remark)) {
                nickName = remark;
            } else {
                nickName = child.getNickName();
            }
            String userName = child.getUserName();

            childHolder.nickText.setText(nickName);
            // The user name is inserted into a format string resource to build the second line.
            childHolder.nameText.setText(context.getString(R.string.cc_search_local_search_name, userName));

            // A null or empty avatar is replaced by an empty string before display, so the loader
            // always receives a non-null URI for this ImageView.
            if (!TextUtils.isEmpty(child.getAvatar())) {
                ImageLoaderHelper.getInstance().displayImage(child.getAvatar(), childHolder.avatarView, avatarOptions);
            } else {
                ImageLoaderHelper.getInstance().displayImage("", childHolder.avatarView, avatarOptions);
            }
        } else if (contact.getGroupIndex() == 2) {
            String nickName = child.getNickName();
            childHolder.nickText.setText(nickName);
            // Group entries put the buddy id into a format string for the second line and load the
            // avatar with the group placeholder options.
            childHolder.nameText.setText(context.getString(R.string.cc_search_local_search_group, child.getBuddyId()));
            ImageLoaderHelper.getInstance().displayImage(child.getAvatar(), childHolder.avatarView, groupOptions);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder = null;
        MoreViewHolder moreHolder = null;
        // The child type picks both the layout and the holder class; a recycled convertView is
        // cast to the holder for that type, which relies on getChildType staying consistent.
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_CHILD:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cc_search_list_item_frag_local_search_child, parent, false);
                    childHolder = new ChildViewHolder();
                    childHolder.avatarView = (ImageView) convertView.findViewById(R.id.image_local_search_child);
                    childHolder.nickText = (TextView) convertView.findViewById(R.id.text_local_search_child_nick);
                    childHolder.nameText = (TextView) convertView.findViewById(R.id.text_local_search_child_name);
                    childHolder.noMarginLine = convertView.findViewById(R.id.view_frag_address_child_line);
                    childHolder.lineMargin = convertView.findViewById(R.id.view_frag_address_child_no_margin_line);
                    convertView.setTag(childHolder);
                } else {
                    childHolder = (ChildViewHolder) convertView.getTag();
                }
                ContactVo bean = contacts.get(groupPosition);

                bindChild(bean, childHolder, childPosition);
                // For the last child of a section the view with id view_frag_address_child_line is
                // hidden and the no-margin-line view is shown; every other row does the reverse.
                if (childPosition == bean.getList().size() - 1) {
                    childHolder.noMarginLine.setVisibility(View.GONE);
                    childHolder.lineMargin.setVisibility(View.VISIBLE);
                } else {
                    childHolder.noMarginLine.setVisibility(View.VISIBLE);
                    childHolder.lineMargin.setVisibility(View.GONE);
                }
                break;
            case TYPE_MORE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cc_search_list_item_frag_local_search_child_more, parent, false);
                    moreHolder = new MoreViewHolder();
                    moreHolder.moreText = (TextView) convertView.findViewById(R.id.text_local_search_child_more);
                    convertView.setTag(moreHolder);
                } else {
                    moreHolder = (MoreViewHolder) convertView.getTag();
                }

                // A more row shows only the BuddyVo nickname as its label.
                moreHolder.moreText.setText(contacts.get(groupPosition).getList().get(childPosition).getNickName());

                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child, more rows included, can be selected.
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A child is a more row only when its type equals "more" exactly; calling equals on the
        // literal means a null type falls through to TYPE_CHILD.
        if ("more".equals(contacts.get(groupPosition).getList().get(childPosition).getType())) {
            return TYPE_MORE;
        }
        return TYPE_CHILD;
    }

    /**
     * Holders cache the findViewById results for each inflated view so rebinding needs no lookups.
     */
    class GroupViewHolder {
        public LinearLayout dividerLayout;
        public TextView nameText;
        public TextView numText;
        public LinearLayout unusedLayout;
    }

    class ChildViewHolder {
        public ImageView avatarView;
        public TextView nickText;
        public TextView nameText;
        public View lineMargin, noMarginLine;
    }

    class MoreViewHolder {
        public TextView moreText;
    }
}
