/*
 * Backs an ExpandableListView of member groups, each holding member children, with row holders
 * cached in the view tags. Group headers either shrink to a 2-pixel strip or show a 40dp row with
 * an arrow and a status-and-count title, depending on compactMode. Both modes write the expanded
 * state back into the group object. Child rows show a name, identity badge, mute icon,
 * status-based avatar opacity and a manage button. Whether that button appears depends on the
 * viewer's own identity compared with the member's; the viewer's identity is loaded for groupId at
 * construction and reloaded by refreshIdentity.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMemberChildVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMemberGroupVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.group.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

//群成员列表的adapter
public class GroupMemberAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions = null;
    private List<TGroupMemberGroupVo> groups;
    private Context context;
    /**
     * Viewer's own identity in this group. 255 is what loadSelfIdentity returns when no self info
     * or user is found, and canManage grants nothing for it.
     */
    private int currentIdentity = 255;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMemberChild(groupPosition, childPosition);
    }

    public GroupMemberAdapter(Context context, List<TGroupMemberGroupVo> groups, int groupId) {
        inflater =  LayoutInflater.from(context);
        this.groups = groups;
        this.context = context;
        // groupId must be assigned before loadSelfIdentity runs, because the lookup reads this
        // field.
        this.groupId = groupId;
        imageOptions = ImageLoaderHelper.getInstance().buildOptions(R.drawable.cc_core_default_icon);
        currentIdentity = loadSelfIdentity();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
       return groups.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public TGroupMemberChildVo getMemberChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id follows the position, not
        // the member or group.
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
        GroupViewHolder groupViewHolder;
        // A new row inflates the layout and stores its views in the tag; a recycled row reads them
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_group_item_member_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupParent = convertView.findViewById(R.id.rl_group_parent);
            groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_group);
            groupViewHolder.bottomLine =  convertView.findViewById(R.id.view_frag_address_groop_line_down);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // When compactMode is false, the header is set to 2 pixels high, painted white, and
        // cleared of arrow and title, so only a thin strip remains.
        if (!compactMode) {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) groupViewHolder.groupParent.getLayoutParams();
            layoutParams.height = 2;
            groupViewHolder.groupParent.setLayoutParams(layoutParams);
            groupViewHolder.groupParent.setBackgroundResource(R.drawable.cc_core_drawable_white);
            groupViewHolder.arrowView.setImageDrawable(null);
            groupViewHolder.titleView.setText("");
            // The expanded state is written into the group object in both branches, so the data
            // mirrors what the list currently shows.
            groups.get(groupPosition).setIsExpanded(isExpanded);

        } else {
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) groupViewHolder.groupParent.getLayoutParams();
            // This height is given in dp and converted, unlike the raw 2-pixel height in the other
            // branch.
            layoutParams.height = DensityUtils.dipToPx(context,40.0f);
            groupViewHolder.groupParent.setLayoutParams(layoutParams);
            groupViewHolder.groupParent.setBackgroundResource(R.drawable.cc_core_list_item_normal_selecter);
            TGroupMemberGroupVo group = groups.get(groupPosition);
            groups.get(groupPosition).setIsExpanded(isExpanded);
            if (isExpanded) {
                groupViewHolder.arrowView.setImageResource(R.drawable.cc_arrow_down);
            } else {
                groupViewHolder.arrowView.setImageResource(R.drawable.cc_arrow_right);
            }
            // The title fills the cc_group_member_num format with the group's status name and
            // getShowMemberCount.
            groupViewHolder.titleView.setText(context.getString(R.string.cc_group_member_num,group.getStatusName(),String.valueOf(group.getShowMemberCount())));
        }
      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        MemberViewHolder memberViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cc_group_item_member_child, parent, false);
            memberViewHolder = new MemberViewHolder();
            memberViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_icon_head);
            memberViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
            memberViewHolder.divider = convertView.findViewById(R.id.view_frag_address_child_line);
            memberViewHolder.typeView = (ImageView) convertView.findViewById(R.id.iv_member_type);
            memberViewHolder.manageView = (ImageView) convertView.findViewById(R.id.iv_member_manage);
            memberViewHolder.muteView = (ImageView) convertView.findViewById(R.id.iv_mute);
            convertView.setTag(memberViewHolder);
        } else {
            memberViewHolder = (MemberViewHolder) convertView.getTag();
        }
        TGroupMemberChildVo child = groups.get(groupPosition).getList().get(childPosition);
        TGroupUserListItemVo itemVo = child.getUserListItemVo();
        if (itemVo != null) {
            // A member counts as privileged when their identity is 1, 2, 3 or 4, or when the
            // adapter is read-only. showTalk is true only for a non-privileged member who is not
            // the logged-in user. Example: identity 0, another user, not read-only gives true;
            // identity 3 gives false.
            boolean privileged = isPrivilegedIdentity(itemVo.getIdentity()) || readOnly;
            boolean showTalk = !privileged && !isSelf(itemVo.getUserId());
            memberViewHolder.nameView.setText(VoConverter.describeUser(itemVo.getUserId(),child.getUserName(),child.getNickName(),"",child.getGroupName(),showTalk));
        } else {
            memberViewHolder.nameView.setText("");
        }

        // Badge by identity: 2, 1 and 4 each get their own drawable, and 5 and 6 share the guest
        // drawable. Any other identity, or a missing item, hides the badge.
        if (itemVo == null) {
            memberViewHolder.typeView.setVisibility(View.GONE);
        } else if (child.getUserListItemVo().getIdentity() == 2) {
            memberViewHolder.typeView.setVisibility(View.VISIBLE);
            memberViewHolder.typeView.setImageResource(R.drawable.cc_core_member_type_owner);
        } else if (child.getUserListItemVo().getIdentity() == 1) {
            memberViewHolder.typeView.setVisibility(View.VISIBLE);
            memberViewHolder.typeView.setImageResource(R.drawable.cc_core_member_type_manager);
        } else if (child.getUserListItemVo().getIdentity() == 4) {
            memberViewHolder.typeView.setVisibility(View.VISIBLE);
            memberViewHolder.typeView.setImageResource(R.drawable.cc_core_member_type_temp_manager);
        } else if (child.getUserListItemVo().getIdentity() == 5 ||
                child.getUserListItemVo().getIdentity() == 6) {
            memberViewHolder.typeView.setVisibility(View.VISIBLE);
            memberViewHolder.typeView.setImageResource(R.drawable.cc_core_member_type_guest);
        } else {
            memberViewHolder.typeView.setVisibility(View.GONE);
        }

        // Shown only when the item exists and canManage lets the viewer act on this member's
        // identity.
        if (itemVo != null && canManage(child.getUserListItemVo())) {
            memberViewHolder.manageView.setVisibility(View.VISIBLE);
        } else {
            memberViewHolder.manageView.setVisibility(View.GONE);
        }
        // The tag is reset on every bind, so a recycled row's click reports the member shown now,
        // not the one bound earlier.
        memberViewHolder.manageView.setTag(child);
        memberViewHolder.manageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    TGroupMemberChildVo vo = (TGroupMemberChildVo) tag;
                    if (vo.getUserListItemVo() != null) {
                        String name = VoConverter.resolveDisplayName(vo.getUserListItemVo().getUserId(), vo.getUserName(), vo.getNickName(), "", vo.getGroupName());
                        // The receiver gets the display name, the member's user id, the viewer's
                        // identity and the member's identity. setMemberClickListener must have
                        // been called before this button is tapped.
                        memberClickListener.onCropChanged(name, vo.getUserListItemVo().getUserId(),currentIdentity, vo.getUserListItemVo().getIdentity());
                    }
                }
            }
        });


        // A missing item maps to -1 and lands in the dimmed branch. Statuses 0, 2, 3, 4 and 10
        // show the avatar fully opaque; all others show it at half opacity.
        int status = itemVo != null ? itemVo.getStatus() : -1;
        if (status == 0
                || status == 2
                || status == 3
                || status == 4
                || status == 10 ) {
            memberViewHolder.avatarView.setAlpha(1.0f);
        } else {
            memberViewHolder.avatarView.setAlpha(0.5f);
        }
        // Both branches call the loader with the same default-icon options, so every bind issues a
        // load for this avatar view, even with no URL.
        if (!TextUtils.isEmpty(child.getUserHeadAvatar())) {
            ImageLoaderHelper.getInstance().displayImage(child.getUserHeadAvatar(),memberViewHolder.avatarView,imageOptions);
        } else {
            ImageLoaderHelper.getInstance().displayImage("",memberViewHolder.avatarView,imageOptions);
        }
        // The divider is hidden on the last child by comparing the index with the list size.
        if (childPosition == groups.get(groupPosition).getList().size() - 1) {
            memberViewHolder.divider.setVisibility(View.GONE);
        } else {
            memberViewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (child.isMute()) {
            memberViewHolder.muteView.setVisibility(View.VISIBLE);
        } else {
            memberViewHolder.muteView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * When true, every member counts as privileged in getChildView, which makes showTalk false for
     * all rows.
     */
    private boolean readOnly;
    public void setReadOnly(boolean read) {
        readOnly = read;
    }

    private boolean isPrivilegedIdentity(int identity) {
        return identity == 2 ||
                identity == 1 ||
                identity == 3 ||
                identity == 4;
    }

    private boolean isSelf(int userId) {
        return userId == AccountLoginManager.getInstance().getUserId();

    }

    /**
     * Manage rights by viewer identity: 2 may manage members with identity 1, 4 or 0; 1 may manage
     * 4 or 0; 4 may manage only 0. Any other viewer identity, including 255, manages no one.
     * Example: viewer 1 and member 2 gives false.
     */
    private boolean canManage(TGroupUserListItemVo vo) {
        boolean canManage = false;
        switch (currentIdentity) {
            case 2: {
                if ( vo.getIdentity() == 1
                        || vo.getIdentity() == 4
                        || vo.getIdentity() == 0 ) {
                    canManage = true;
                }
            } break;

            case 1: {
                if (vo.getIdentity() == 4
                        || vo.getIdentity() == 0 ) {
                    canManage = true;
                }
            } break;

            case 4: {
                if (vo.getIdentity() == 0 ) {
                    canManage = true;
                }
            } break;
        }
        return canManage;
    }

    class GroupViewHolder {
        public View groupParent;
        public ImageView arrowView;
        public TextView titleView;
        public View bottomLine;

        private GroupViewHolder() {}
    }

    class MemberViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public ImageView typeView;
        public View divider;
        public ImageView manageView;
        public ImageView muteView;

        private MemberViewHolder() {}
    }
    private boolean compactMode;

    public void setCompactMode(boolean compact) {
        compactMode = compact;
    }

    private ImageCropListener memberClickListener;
    public void setMemberClickListener(ImageCropListener listener) {
        memberClickListener = listener;
    }

    private int groupId;
    private int loadSelfIdentity() {
        // Looks up the viewer's own info for groupId; if there is no info, or no user inside it,
        // the result is 255.
        GroupSelfInfo info = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(groupId));
        UserInfo self = null;
        if (info != null){
            self = info.getUser();
        }
        if (self == null) {
            return 255;
        }
        return self.getIdentity();
    }

    /**
     * Reloads the viewer identity and redraws all rows, so the manage buttons and the identity
     * passed on clicks use the new value.
     */
    public void refreshIdentity() {
        currentIdentity = loadSelfIdentity();
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
