/*
 * Backs a ListView of FocusFansUserInfoVo items with two row kinds, chosen by each item's own tag:
 * a user row and a static "no more" row. A user row is built or reused through a ViewHolder, then
 * filled with a display name, an avatar and, only for one page and source combination, a follow
 * button. Clicks on the user area and the follow area go to an optional OnFansActionListener along
 * with that row's item. When an item has no avatar URL, the avatar is fetched by user id, and the
 * result is applied only if the image view has not been rebound since.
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

import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.personal.FocusFansUserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 关注粉丝列表适配器
 */

public class FocusFansAdapter extends BaseAdapter {
    /**
     * Row kinds match the values returned by getTag on an item, so a fan row must carry 0 and the
     * closing row 1.
     */
    private static final int VIEW_TYPE_FANS = 0;

    private static final int VIEW_TYPE_NO_MORE = 1;

    /**
     * Number of row kinds reported to the ListView, so it keeps separate recycle pools for fan
     * rows and closing rows.
     */
    private static final int VIEW_TYPE_MAX = 2;

    private Context context;

    private OnFansActionListener listener;

    private LayoutInflater inflater;

    /**
     * One set of display options for every avatar, with the default icon as placeholder.
     */
    private DisplayImageOptions imageOptions = ImageLoaderHelper.getInstance().displayOptions(
            R.drawable.cc_core_default_icon);

    /**
     * Held by reference, not copied, so changes the caller makes appear after the list is
     * notified.
     */
    private List<FocusFansUserInfoVo> fans;

    /**
     * Checked together with sourceType in getView; both start at 0, which keeps the follow button
     * hidden until the setters are called.
     */
    private int pageType;

    private int sourceType;

    public FocusFansAdapter(Context context, List<FocusFansUserInfoVo> fans) {
        this.inflater = LayoutInflater.from(context);
        this.fans = fans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return fans != null ? fans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAX;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's tag is returned unchanged, so it must lie in the range 0 to VIEW_TYPE_MAX -
        // 1.
        return fans.get(position).getTag();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setListener(OnFansActionListener listener) {
        this.listener = listener;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FocusFansUserInfoVo vo = fans.get(position);
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FANS:
                // The ListView only hands back a recycled view of the same row kind, so a non-null
                // view here always carries a ViewHolder.
                if (null == convertView) {
                    convertView = inflater.inflate(R.layout.cc_personal_item_fans, null);
                    holder = new ViewHolder();
                    holder.headImage = (ImageView) convertView.findViewById(R.id.image_head);
                    holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
                    holder.lineView = convertView.findViewById(R.id.view_line);
                    holder.focusIcon = (ImageView) convertView.findViewById(R.id.iv_focus);
                    holder.focusText = (TextView) convertView.findViewById(R.id.tv_focus);
                    holder.userInfoView = convertView.findViewById(R.id.user_info_view);
                    holder.focusView = convertView.findViewById(R.id.focus_view);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Listeners are set again on every bind so that a recycled row reports its current
                // item, captured in the final vo, and not the item it showed before.
                holder.userInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserInfoClicked(vo);
                        }
                    }
                });
                holder.focusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFocusClicked(vo);
                        }
                    }
                });

                // The name is chosen from id, user name and nickname; the remark and the last
                // argument are passed empty.
                String displayName = VoConverter.resolveDisplayName(vo.getUserId(), vo.getUserName(),
                        vo.getNickName(), "", "");

                holder.nameText.setText(displayName);
                loadAvatar(holder.headImage, vo.getUserId(), vo.getAvatar());

                // The follow button appears only when pageType is 1 and sourceType is 2. Every
                // other pair hides it with GONE, so it takes no space.
                if (pageType == 1 && sourceType == 2) {
                    holder.focusView.setVisibility(View.VISIBLE);
                    bindFocusState(vo.getRelationState(), holder);
                } else {
                    holder.focusView.setVisibility(View.GONE);
                }
                break;
            case VIEW_TYPE_NO_MORE:
                // The closing row has no holder and is inflated fresh each time.
                convertView = inflater.inflate(R.layout.cc_personal_item_focus_fans_no_more, null);
                break;
        }

        return convertView;
    }

    /**
     * Each call stores a new token object as the image view's tag, and the fetch callback compares
     * tags by identity. Example: the view is bound to user 5 with token A and a fetch starts; the
     * view is then recycled for user 8 with token B; when the fetch for user 5 returns, the tag is
     * B, not A, so the stale avatar is skipped.
     */
    private void loadAvatar(final ImageView headImage, final int userId, String avatar){
        final Object bindToken = new Object();
        headImage.setTag(bindToken);
        // The default icon is shown at once, so a recycled view never briefly shows the previous
        // user's face. On failure it simply stays.
        if (TextUtils.isEmpty(avatar)) {
            headImage.setImageResource(R.drawable.cc_core_default_icon);
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userId, false,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            UserHeadInfoVo userHeadInfoVo = (UserHeadInfoVo) result;
                            displayAvatar(userHeadInfoVo);
                        }

                        @Override
                        public void onFailure(Integer status, String msg) {
                        }

                        public void displayAvatar(UserHeadInfoVo userHeadInfoVo) {
                            // A null result, or a view since rebound to another row, is skipped.
                            if (userHeadInfoVo != null && headImage.getTag() == bindToken) {
                                ImageLoaderHelper.getInstance().displayImage(userHeadInfoVo.getAvatarUrl(), headImage,
                                        imageOptions);
                            }
                        }
                    });
        } else {
            // The token is still replaced on this path, so any fetch still pending for the view's
            // previous user is dropped.
            ImageLoaderHelper.getInstance().displayImage(avatar, headImage, imageOptions);
        }
    }

    /**
     * Relation 2 gets the mutual-follow icon and text in black; every other value gets the
     * unfollow icon and text in blue.
     */
    private void bindFocusState(int relationType, ViewHolder holder) {
        if (relationType == 2) {
            holder.focusIcon.setImageResource(R.drawable.cc_personal_card_focus_mutual_selector);
            holder.focusText.setText(R.string.cc_personal_card_btn_mutual_follow);
            holder.focusText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        } else {
            holder.focusIcon.setImageResource(R.drawable.cc_personal_card_unfocus_selector);
            holder.focusText.setText(R.string.cc_personal_card_btn_unfocus);
            holder.focusText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        }
    }

    static class ViewHolder {
        ImageView headImage;

        TextView nameText;

        TextView focusText;

        ImageView focusIcon;

        View lineView;

        View userInfoView;

        View focusView;
    }

    /**
     * Both callbacks receive the item bound to the row that was clicked.
     */
    public interface OnFansActionListener {
        void onUserInfoClicked(FocusFansUserInfoVo user);

        void onFocusClicked(FocusFansUserInfoVo user);
    }
}
