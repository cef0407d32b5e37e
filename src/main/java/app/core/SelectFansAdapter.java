/*
 * Backs a ListView of fans that can be picked, with two row kinds taken from each item's tag, like
 * the fans list. A fan row shows a checkbox image chosen from the item's FansType, a display name
 * that may use the remark stored by the current user, a secondary line with the user name, a
 * friend badge, and an avatar. When an item has no avatar URL, the avatar is fetched by user id,
 * and the result is applied only if the image view still belongs to that fan. The adapter handles
 * no clicks itself.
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
 * 选择粉丝列表适配器
 */

public class SelectFansAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_FANS = 0;

    private static final int VIEW_TYPE_NO_MORE = 1;

    private static final int VIEW_TYPE_MAX = 2;

    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions imageOptions;

    private List<FocusFansUserInfoVo> fans;

    /**
     * Used only as the owner key when looking up a fan's remark.
     */
    private long currentUserId;

    public SelectFansAdapter(Context context, List<FocusFansUserInfoVo> fans, long currentUserId) {
        this.context = context;
        this.imageOptions = ImageLoaderHelper.getInstance().displayOptions(R.drawable.cc_core_default_icon);
        this.inflater = LayoutInflater.from(context);
        this.fans = fans;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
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
        return fans.get(position).getTag();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FocusFansUserInfoVo vo = fans.get(position);
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FANS:
                if (null == convertView) {
                    convertView = inflater.inflate(R.layout.cc_personal_item_select_fans, null);
                    holder = new ViewHolder();
                    holder.selectBox = (ImageView) convertView.findViewById(R.id.cb_fans_select);
                    holder.headImage = (ImageView) convertView.findViewById(R.id.iv_user_head);
                    holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user_name);
                    holder.displayNameText = (TextView) convertView.findViewById(R.id.text_name);
                    holder.lineView = convertView.findViewById(R.id.view_line);
                    holder.friendIcon = (ImageView) convertView.findViewById(R.id.iv_fans_friend);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Looked up on every bind, and the returned string is used right away as the
                // remark argument.
                String remark = ServiceLocator.getInstance().getCommentRepository()
                        .getUserCard(currentUserId, vo.getUserId());

                String displayName = VoConverter.resolveDisplayName(vo.getUserId(), vo.getUserName(), vo.getNickName(),
                        "", remark);
                // A null or empty user name falls back to the id as text. Example: id 1024 with no
                // user name gives "1024".
                String userName = TextUtils.isEmpty(vo.getUserName()) ? vo.getUserId() + "" : vo.getUserName();
                holder.userNameText.setText(displayName);
                // The user name is placed into the one format argument of the search-fans display
                // string.
                holder.displayNameText.setText(context.getString(R.string.cc_personal_search_fans_display, userName));

                // Made visible on every bind, so it is never left hidden by an earlier bind of the
                // same view.
                holder.lineView.setVisibility(View.VISIBLE);

                // Select shows a checked box, Disable shows a disabled box, and any other value,
                // null included, shows a normal box.
                if (vo.getFansType() == FocusFansUserInfoVo.FansType.Select) {
                    holder.selectBox.setImageResource(R.drawable.cc_icon_checkbox_select);
                } else if (vo.getFansType() == FocusFansUserInfoVo.FansType.Disable) {
                    holder.selectBox.setImageResource(R.drawable.cc_icon_checkbox_disable);
                } else {
                    holder.selectBox.setImageResource(R.drawable.cc_icon_checkbox_normal);
                }

                // Relation 2 shows the friend badge; anything else hides it with GONE.
                if (vo.getRelationState() == 2) {
                    holder.friendIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.friendIcon.setVisibility(View.GONE);
                }

                String avatar = vo.getAvatar();
                // Marks which fan the head image currently belongs to, so a late callback for a
                // recycled row is ignored.
                final Object headKey = vo.getUserId();
                holder.headImage.setTag(headKey);
                if (TextUtils.isEmpty(avatar)) {
                    holder.headImage.setImageResource(R.drawable.cc_core_default_icon);
                    // Final copy of the holder so the callback below can reach the image view.
                    final ViewHolder holderRef = holder;
                    ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(vo.getUserId(), 0, false,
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
                                    // The fan's id is compared with equals. Example: the view is
                                    // bound to fan 7 and then rebound to fan 9; when fan 7's
                                    // result arrives, 7 does not equal 9, so it is skipped. If the
                                    // view is rebound to the same fan, a late result is still
                                    // accepted.
                                    if (userHeadInfoVo != null && headKey.equals(holderRef.headImage.getTag())) {
                                        ImageLoaderHelper.getInstance().displayImage(
                                                userHeadInfoVo.getAvatarUrl(),
                                                holderRef.headImage, imageOptions);
                                    }
                                }
                            });
                } else {
                    // The tag was set before this branch, so a fetch still pending for the view's
                    // previous fan is also dropped on this path.
                    ImageLoaderHelper.getInstance().displayImage(avatar, holder.headImage,
                            imageOptions);
                }
                break;
            case VIEW_TYPE_NO_MORE:
                // The closing row has no holder and is inflated fresh each time.
                convertView = inflater.inflate(R.layout.cc_personal_item_focus_fans_no_more, null);
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView headImage;

        ImageView selectBox;
        
        ImageView friendIcon;

        TextView userNameText;

        TextView displayNameText;

        View lineView;
    }
}
