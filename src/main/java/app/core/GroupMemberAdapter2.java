/*
 * Shows one cell per group member, with an avatar and a role badge. getView reuses cells through a
 * UserViewHolder stored as the view's tag. For a normal member it shows the default icon, then
 * asks the coupon repository for head info without waiting. A per-bind token on the holder makes
 * sure a late reply only paints the cell that still belongs to that request. An entry with
 * identity -1 is the "add member" cell and skips the fetch. Identities 2, 1, 4 and 5 pick a badge
 * drawable, and any other value hides the badge.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.business.tgroup.object.TGroupUserListItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list reference, without copying
     * it, so changes the caller makes show up after the next refresh. A null list makes getCount
     * throw.
     */
    private List<TGroupUserListItemVo> items = new ArrayList<>();
    private DisplayImageOptions displayOptions = null;

    public GroupMemberAdapter2(Context context, List<TGroupUserListItemVo> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Built once and shared by every avatar load, with the default icon passed as the
        // placeholder.
        this.displayOptions = ImageLoaderHelper.getInstance().createDisplayOptions(R.drawable.cc_core_default_icon);
        this.items = users;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    /**
     * Indexes the list directly, so a position outside 0..size-1 throws.
     */
    public TGroupUserListItemVo getUserItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final UserViewHolder holder;

        if (convertView == null) {

            // Inflated without a parent and attached to nothing; the holder is created only for
            // new cells and is reused after that.
            convertView = inflater.inflate(R.layout.cc_group_item_group_card_userinfo, null);

            holder = new UserViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.userAvatarImageView);
            holder.identityView = (ImageView) convertView.findViewById(R.id.identity);

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        TGroupUserListItemVo item = getUserItem(position);

        // Clearing the token first means a recycled cell that now shows the add item drops any
        // reply still pending for the member it showed before.
        holder.bindToken = null;
        if (item.getIdentity() == -1) { //show adding item
            holder.avatarView.setImageResource(R.drawable.cc_group_member_add_user);
        } else {
            // The avatar is fetched asynchronously. On failure or a null result the view keeps
            // the default icon.
            holder.avatarView.setImageResource(R.drawable.cc_core_default_icon);
            // A new object is made on every bind, and the callback compares it by identity, not by
            // value.
            final Object bindToken = new Object();
            holder.bindToken = bindToken;
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(item.getUserId(),
            false, new ResultCallback<UserHeadInfoVo>() {
                @Override
                public void onSuccess(UserHeadInfoVo result) {
                    // Suppose a cell is bound to member A, then scrolled and rebound to member B.
                    // When A's reply arrives, holder.bindToken is B's token, so A's avatar is not
                    // painted. A null result is ignored as well.
                    if (result != null && holder.bindToken == bindToken) {
                        ImageLoaderHelper.getInstance().displayImage(result.getAvatarUrl(),
                                holder.avatarView, displayOptions);
                    }
                }
                @Override
                public void onFailure(Integer code, String errMsg) {
                }
            });
        }

        // Visibility is reset first because a recycled cell may still be GONE from an earlier
        // member with no badge.
        holder.identityView.setVisibility(View.VISIBLE);
        if (item.getIdentity() == 2) {
            holder.identityView.setBackgroundResource(R.drawable.cc_core_member_type_owner);
        } else if (item.getIdentity() == 1) {
            holder.identityView.setBackgroundResource(R.drawable.cc_core_member_type_manager);
        } else if (item.getIdentity() == 4) {
            holder.identityView.setBackgroundResource(R.drawable.cc_core_member_type_temp_manager);
        } else if (item.getIdentity() == 5) {
            holder.identityView.setBackgroundResource(R.drawable.cc_core_member_type_guest);
        } else {
            holder.identityView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * View holder
     */
    static class UserViewHolder {
        ImageView avatarView;
        ImageView identityView;
        /**
         * Identity token of the newest avatar request for this cell; it is null when no request
         * should paint the cell.
         */
        Object bindToken;
    }

}
