/*
 * Binds a list of group-invitation messages to list rows. For each row, getView resolves the group
 * from the notice store by the message's subject id and the sender from the contact store. It then
 * parses the invite text, extra text and status out of the message content and fills the recycled
 * holder. The sender's avatar arrives asynchronously, and a per-bind token on the holder keeps
 * late results off a reused row. A pending invite exposes the action button, tagged with the row
 * position, to the listener set by setActionClickListener.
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
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GroupInviteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the count and the items follow whatever the list holds when the view
     * asks.
     */
    private List<MessageVo> messages;
    private LayoutInflater inflater;
    private View.OnClickListener actionListener;
    /**
     * Display options built in the constructor from a drawable resource and shared by every avatar
     * load in this adapter.
     */
    private DisplayImageOptions imageOptions = null;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public GroupInviteAdapter(Context context, List<MessageVo> messages) {
        this.context = context;
        imageOptions = ImageLoaderHelper.getInstance().buildOptions(R.drawable.cc_core_group_message_list);
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void setActionClickListener(View.OnClickListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return messages != null ? messages.size() : 0;
    }

    public MessageVo getMessage(int position) {
        // Out-of-range positions, including the -1 tag on handled rows, give null instead of
        // throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupInviteHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row gets the parent's
            // layout params; the holder is then stored as the tag for reuse.
            convertView = inflater.inflate(R.layout.list_item_new_friend_group, parent, false);

            holder = new GroupInviteHolder();
            holder.groupAvatarView = (ImageView) convertView.findViewById(R.id.groupAvatar);
            holder.inviteInfoView = (TextView) convertView.findViewById(R.id.inviteInfoTextView);
            holder.groupNameView = (TextView) convertView.findViewById(R.id.groupNameTextView);
            holder.inviteAttachInfoView = (TextView) convertView.findViewById(R.id
                    .inviteAttachInfoTextView);
            holder.handleInviteButton = (TextView) convertView.findViewById(R.id.handleInviteButton);
            holder.handleInviteResultView = (TextView) convertView.findViewById(R.id.handleInviteResult);

            convertView.setTag(holder);
        } else {
            holder = (GroupInviteHolder) convertView.getTag();
        }

        MessageVo message = getMessage(position);
        // A missing message, group or sender returns the row without rebinding, so it keeps
        // whatever an earlier position put in it.
        if (message == null) {
            return convertView;
        }

        GroupVo group = StoreProvider.getNoticeStore().findGroup(message.getSubjectId());
        if (group == null) {
            return convertView;
        }

        UserInfoVo userInfo = StoreProvider.getContactStore().getUserInfo(message.getFromId());
        if (userInfo == null) {
            return convertView;
        }
        // All three fields are parsed by InviteJsonUtil from the same content string.
        String inviteInfo = InviteJsonUtil.parseInfo(message.getContent());
        String attachInfo = InviteJsonUtil.parseAttach(message.getContent());
        int status = InviteJsonUtil.parseStatus(message.getContent());

        // Hidden first and shown again below once its text is chosen.
        holder.inviteAttachInfoView.setVisibility(View.GONE);
        final GroupInviteAdapter.GroupInviteHolder finalHolder = holder;
        // A fresh identity object per bind; a later bind of this holder replaces it, so the
        // callback's == check fails for a stale response.
        final Object avatarToken = new Object();
        holder.avatarRequest = avatarToken;
        // An empty address drops the row's earlier load and shows the placeholder.
        ImageLoaderHelper.getInstance().displayImage(null, holder.groupAvatarView, imageOptions);

        // The avatar arrives through a callback into the holder captured here, and is applied
        // only if the row is still bound to this request. On failure the placeholder stays.
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userInfo.getUserId(), false, new DataCallback
                () {
            public void showAvatar(UserHeadInfoVo user) {
                // Compared by reference, because only this exact bind's token counts.
                if (user != null && finalHolder.avatarRequest == avatarToken) {
                    ImageLoaderHelper.getInstance().displayImage(
                            user.getAvatarUrl(), finalHolder.groupAvatarView, imageOptions);
                }
            }

            @Override
            public void onSuccess(Object userHeadInfo) {
                showAvatar((UserHeadInfoVo) userHeadInfo);
            }

            @Override
            public void onFailure(Integer code, String message) {

            }
        });
        holder.groupNameView.setText(group.getGroupName());
        holder.inviteAttachInfoView.setVisibility(View.VISIBLE);
        // The parsed info text fills the attach-info view, with a fixed string when it is empty.
        if (!TextUtils.isEmpty(inviteInfo)) {
            holder.inviteAttachInfoView.setText(inviteInfo);
        } else {
            holder.inviteAttachInfoView.setText(context.getString(R.string
                    .invite_group_no_request_info));
        }

        // The parsed attach text fills the invite-info view; when empty, a formatted string with
        // the sender's user name is used.
        if (!TextUtils.isEmpty(attachInfo)) {
            holder.inviteInfoView.setText(attachInfo);
        } else {
            holder.inviteInfoView.setText(context
                    .getString(R.string.invite_group_other, userInfo.getUserName()));
        }

        // Reset for recycling; each status below sets its own state. A status other than 0, 1 or 2
        // leaves the button as the recycled row had it.
        holder.handleInviteResultView.setVisibility(View.GONE);
        // 1：已同意，0：待处理，2：已拒绝
        if (status == 1) {
            holder.handleInviteResultView.setVisibility(View.VISIBLE);
            holder.handleInviteResultView.setText(R.string.invite_group_agreed);
            holder.handleInviteButton.setVisibility(View.GONE);
            holder.handleInviteButton.setOnClickListener(null);
            // Tag -1 marks the row as having no action; getMessage(-1) returns null.
            holder.handleInviteButton.setTag(Integer.valueOf(-1));
        } else if (status == 0) {
            holder.handleInviteResultView.setVisibility(View.GONE);
            holder.handleInviteButton.setVisibility(View.VISIBLE);
            holder.handleInviteButton.setText(R.string.invite_group_waiting);
            holder.handleInviteButton.setOnClickListener(actionListener);
            // The tag is the row position, which the click listener can read back through
            // getMessage.
            holder.handleInviteButton.setTag(Integer.valueOf(position));
            holder.handleInviteButton.setSelected(true);
            holder.handleInviteButton.setTextColor(context.getResources().getColor(com.quavivik.dsp.R.color.white));
        } else if (status == 2) {
            holder.handleInviteResultView.setVisibility(View.VISIBLE);
            holder.handleInviteResultView.setText(R.string.invite_group_deny1);
            holder.handleInviteButton.setVisibility(View.GONE);
            holder.handleInviteButton.setOnClickListener(null);
            holder.handleInviteButton.setTag(Integer.valueOf(-1));
        }
        return convertView;
    }

    /**
     * Per-row views cached in the row's tag; avatarRequest holds the token of the latest avatar
     * request for this row.
     */
    static class GroupInviteHolder {
        ImageView groupAvatarView;
        TextView groupNameView;
        TextView inviteInfoView;
        TextView inviteAttachInfoView;
        TextView handleInviteButton;
        TextView handleInviteResultView;
        Object avatarRequest;
    }
}
