/*
 * Binds friend-invitation messages to list rows. getView looks up the sender in the contact store,
 * parses the invite text and status from the message content and fills a recycled holder. The
 * avatar is fetched asynchronously by user id and applied only while the ImageView's tag still
 * holds this bind's token. A pending invite shows an action button tagged with the row position
 * for the listener from setActionClickListener, and an agreed invite shows a result text instead.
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
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class UserInviteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the count and the items follow whatever the list holds when the view
     * asks.
     */
    private List<MessageVo> messages;
    private LayoutInflater inflater;
    private View.OnClickListener actionListener;
    private DisplayImageOptions imageOptions = null;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public UserInviteAdapter(Context context, List<MessageVo> messages) {
        this.context = context;
        // Options built from the default icon, the same drawable that is set directly while an
        // avatar loads.
        this.imageOptions = ImageLoaderHelper.getInstance().buildOptions(R.drawable.cc_core_default_icon);
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void setActionClickListener(View.OnClickListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return messages != null ? messages.size() : 0;
    }

    public MessageVo getMessage(int position) {
        // Out-of-range positions, including the -1 tag on handled rows, give null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInviteHolder holder;
        if (convertView == null) {
            // Inflated with no parent; the holder is cached in the row's tag for reuse.
            convertView = inflater.inflate(R.layout.list_item_new_friend_user, null);
            holder = new UserInviteHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.userAvatar);
            holder.userNameView = (TextView) convertView.findViewById(R.id.userNameTextView);
            holder.inviteAttachInfoView = (TextView) convertView.findViewById(R.id.inviteAttachInfoTextView);
            holder.handleInviteButton = (TextView) convertView.findViewById(R.id.handleInviteButton);
            holder.handleInviteResultView = (TextView) convertView.findViewById(R.id.handleInviteResult);

            convertView.setTag(holder);
        } else {
            holder = (UserInviteHolder) convertView.getTag();
        }

        MessageVo message = getMessage(position);
        if (message == null) {
            return convertView;
        }

        // If the message is missing, the row is returned without rebinding and keeps what it last
        // showed. If the sender is missing, the row is cleared and its button disabled.
        UserInfoVo userInfo = StoreProvider.getContactStore().getUserInfo(message.getFromId());
        if (userInfo == null) {
            // Clearing the tag also means any in-flight avatar callback for this row no longer
            // matches its token.
            holder.avatarView.setTag(null);
            holder.avatarView.setImageResource(R.drawable.cc_core_default_icon);
            holder.userNameView.setText("");
            holder.inviteAttachInfoView.setVisibility(View.GONE);
            holder.handleInviteResultView.setVisibility(View.GONE);
            holder.handleInviteButton.setVisibility(View.GONE);
            holder.handleInviteButton.setOnClickListener(null);
            // Tag -1 marks the row as having no action; getMessage(-1) returns null.
            holder.handleInviteButton.setTag(Integer.valueOf(-1));
            return convertView;
        }

        String inviteInfo = InviteJsonUtil.parseInfo(message.getContent());
        // Only statuses 1 and 0 get their own view state below; any other value leaves the result
        // text and the button as the recycled row had them.
        int status = InviteJsonUtil.parseStatus(message.getContent());

        // Hidden here, then shown again by both branches below.
        holder.inviteAttachInfoView.setVisibility(View.GONE);
        final UserInviteHolder finalHolder = holder;

        // The avatar arrives through a callback into the captured holder. Failure leaves the default
        // image.
        final Object avatarToken = new Object();
        // The token lives in the ImageView's tag, and the default icon is set at once so a reused
        // row does not show the previous user while loading.
        holder.avatarView.setTag(avatarToken);
        holder.avatarView.setImageResource(R.drawable.cc_core_default_icon);
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userInfo.getUserId(), false, new DataCallback
                () {
            public void showAvatar(UserHeadInfoVo user) {
                // Identity check against the tag: a newer bind or the missing-sender branch
                // replaces the tag, so a late response is dropped.
                if (user != null && finalHolder.avatarView.getTag() == avatarToken) {
                    ImageLoaderHelper.getInstance().displayImage(
                            user.getAvatarUrl(), finalHolder.avatarView, imageOptions);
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
        // The name is resolved from user id, user name, nick name and mark name; the last slot,
        // filled with getgNickName() in AtTextProcessor, is empty here.
        holder.userNameView.setText(VoConverter.resolveDisplayName(userInfo.getUserId(), userInfo.getUserName(),
                userInfo.getNickName(), userInfo.getMarkName(), ""));

        // Empty info falls back to a fixed default string.
        if (!TextUtils.isEmpty(inviteInfo)) {
            holder.inviteAttachInfoView.setVisibility(View.VISIBLE);
            holder.inviteAttachInfoView.setText(inviteInfo);
        } else {
            holder.inviteAttachInfoView.setVisibility(View.VISIBLE);
            holder.inviteAttachInfoView.setText(R.string.invite_user_default_text);
        }

        // 1：已同意，0：待处理
        if (status == 1) {
            holder.handleInviteResultView.setVisibility(View.VISIBLE);
            holder.handleInviteResultView.setText(R.string.invite_group_agreed);
            holder.handleInviteButton.setVisibility(View.GONE);
            holder.handleInviteButton.setOnClickListener(null);
            // Tag -1 marks an agreed invite as having no action.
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
        }

        return convertView;
    }

    /**
     * Per-row views cached in the row's tag; the avatar request token is kept in avatarView's tag
     * rather than in a field.
     */
    static class UserInviteHolder {
        ImageView avatarView;
        TextView userNameView;
        TextView inviteAttachInfoView;
        TextView handleInviteButton;
        TextView handleInviteResultView;
    }
}
