/*
 * Backs a ListView of FollowUserInfo items, all using one row layout that shows an avatar, a name
 * that may include a remark, and a follow-state button. The adapter is itself the click listener
 * for every row. Each bind stores the row's user as the tag on both clickable views, and onClick
 * reads it back and dispatches on the view id to an optional OnFocusActionListener.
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

import com.quavivik.ralnotor.model.business.FollowUserInfo;
import com.quavivik.ralnotor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表适配器
 */

public class FocusListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    private LayoutInflater inflater;

    /**
     * The empty list is replaced by the constructor argument, which may be null; getCount treats
     * null as zero rows.
     */
    private List<FollowUserInfo> users = new ArrayList<FollowUserInfo>();

    private DisplayImageOptions imageOptions = ImageLoaderHelper.getInstance()
            .displayOptions(R.drawable.cc_core_default_icon);

    private OnFocusActionListener listener;

    public FocusListAdapter(Context context, List<FollowUserInfo> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.context = context;
    }

    public void setListener(OnFocusActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FollowUserInfo user = users.get(position);
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.cc_personal_item_focus, null);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.image_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.focusIcon = (ImageView) convertView.findViewById(R.id.iv_focus);
            holder.focusText = (TextView) convertView.findViewById(R.id.tv_focus);
            holder.userInfoView = convertView.findViewById(R.id.user_info_view);
            holder.focusView = convertView.findViewById(R.id.focus_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty avatar still goes through the loader, with a blank URI, so a recycled
        // image view is always rebound and never left on the previous user's picture.
        if (!TextUtils.isEmpty(user.getUserAvatar())) {
            ImageLoaderHelper.getInstance().displayImage(user.getUserAvatar(), holder.headImage, imageOptions);
        } else {
            ImageLoaderHelper.getInstance().displayImage("", holder.headImage, imageOptions);
        }

        // Unlike the fans adapter, the user's remark is passed as the fourth argument here, so it
        // can take part in choosing the name.
        String displayName = VoConverter.resolveDisplayName(user.getUserId(), user.getAccount(),
                user.getNickname(), user.getRemark(), "");
        holder.nameText.setText(displayName);

        // Relation 2 gets the mutual-follow icon and text; every other value gets the
        // cancel-follow icon and text. Both use the same black color.
        bindFocusState(user.getRelationState(), holder);

        // The user is written onto the two child views and not onto the root view, because the
        // root's tag already holds the ViewHolder. Rewriting the tags on every bind keeps clicks
        // on a recycled row pointing at its current user.
        holder.userInfoView.setOnClickListener(this);
        holder.userInfoView.setTag(user);
        holder.focusView.setOnClickListener(this);
        holder.focusView.setTag(user);

        return convertView;
    }

    private void bindFocusState(int relationType, ViewHolder holder) {
        if (relationType == 2) {
            holder.focusIcon.setImageResource(R.drawable.cc_personal_card_focus_mutual_selector);
            holder.focusText.setText(R.string.cc_personal_card_btn_mutual_follow);
            holder.focusText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        } else {
            holder.focusIcon.setImageResource(R.drawable.cc_personal_card_focus_selector);
            holder.focusText.setText(R.string.cc_personal_card_btn_cancel_follow);
            holder.focusText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        }
    }

    @Override
    public void onClick(View v) {
        // The view id tells which area was clicked. A view without a tag passes a null user to the
        // listener.
        int id = v.getId();
        FollowUserInfo userInfo = null;
        if (v.getTag() != null) {
            userInfo = (FollowUserInfo) v.getTag();
        }

        if (id == R.id.user_info_view) {
            if (listener != null) {
                listener.onUserInfoClicked(userInfo);
            }
        } else if (id == R.id.focus_view) {
            if (listener != null) {
                listener.onFocusClicked(userInfo);
            }
        }
    }

    static class ViewHolder {
        public ImageView headImage;

        public TextView nameText;

        public TextView focusText;

        public ImageView focusIcon;

        public View userInfoView;

        public View focusView;
    }

    public interface OnFocusActionListener {
        void onUserInfoClicked(FollowUserInfo user);

        void onFocusClicked(FollowUserInfo user);
    }
}
