/*
 * Recycler adapter listing conversations as selectable send targets. Each row binds a user or a
 * group by the conversation's category, and a selection icon is shown while the adapter is
 * selectable. Full binds set everything. Partial binds with a Boolean payload only update the
 * model's selected flag and the icon. Clicks on a row's content container go through one shared
 * listener to the registered OnItemClickListener, with the position stored in the container's tag.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.UserInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SendConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;

    /**
     * The caller's list, held without a copy; positions in binds and in the avatar callback index
     * straight into it.
     */
    private List<ConversationVo> conversations;

    private DisplayImageOptions avatarOptions = null;

    private DisplayImageOptions groupOptions = null;

    private boolean selectable;
    private OnItemClickListener clickListener = null;

    public SendConversationAdapter(Context context, List<ConversationVo> conversations)
    {
        this.avatarOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_default_icon);
        this.groupOptions = ImageLoaderHelper.getInstance().createOptions(R.drawable.cc_core_group_message_list);

        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConversationHolder(inflater.inflate(R.layout.cc_personal_item_send, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads)
    {
        // An empty payload list means a full bind. Otherwise only the last payload counts, and
        // only a Boolean one has an effect; any other payload changes nothing.
        if (payloads.isEmpty())
        {
            onBindViewHolder(holder, position);
        }
        else
        {
            ConversationHolder conversationHolder = (ConversationHolder) holder;
            ConversationVo conversation = conversations.get(position);

            Object payload = payloads.get(payloads.size() - 1);
            if (payload instanceof Boolean)
            {
                // 选中状态
                conversation.setSelected((Boolean) payload);
                if (conversation.isSelected())
                {
                    conversationHolder.selectImage.setImageResource(R.drawable.cc_personal_selecting);
                }
                else
                {
                    conversationHolder.selectImage.setImageResource(R.drawable.cc_personal_unselect);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ConversationHolder conversationHolder = (ConversationHolder) holder;

        // Only the first row shows the spacer and the title. Both branches set visibility because
        // holders are recycled across positions.
        if (position == 0)
        {
            conversationHolder.spaceText.setVisibility(View.VISIBLE);
            conversationHolder.titleText.setVisibility(View.VISIBLE);
        } else
        {
            conversationHolder.spaceText.setVisibility(View.GONE);
            conversationHolder.titleText.setVisibility(View.GONE);
        }

        ConversationVo conversation = conversations.get(position);

        if (conversation.isSelected())
        {
            conversationHolder.selectImage.setImageResource(R.drawable.cc_personal_selecting);
        } else
        {
            conversationHolder.selectImage.setImageResource(R.drawable.cc_personal_unselect);
        }

        if (isSelectable())
        {
            conversationHolder.selectImage.setVisibility(View.VISIBLE);
        }
        else
        {
            conversationHolder.selectImage.setVisibility(View.GONE);
        }

        bindConversation(conversationHolder, conversation);

        // The tag carries the adapter position for the click receiver, which gets only the view;
        // it is refreshed on every full bind so a recycled holder reports its current position.
        conversationHolder.contentContainer.setTag(position);
        conversationHolder.contentContainer.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero items, but every bind path assumes a non-null list.
        return conversations != null ? conversations.size() : 0;
    }

    class ConversationHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout contentContainer;

        ImageView selectImage;

        ImageView headImage;

        TextView nickNameText;

        TextView userNameText;

        TextView titleText;

        TextView spaceText;

        ConversationHolder(View itemView)
        {
            super(itemView);

            contentContainer = (RelativeLayout) itemView.findViewById(R.id.rl_content_container);

            selectImage = (ImageView) itemView.findViewById(R.id.image_send_select);

            headImage = (ImageView) itemView.findViewById(R.id.image_send_head);

            nickNameText = (TextView) itemView.findViewById(R.id.text_nick_name);

            userNameText = (TextView) itemView.findViewById(R.id.text_user_name);

            titleText = (TextView) itemView.findViewById(R.id.text_title);

            spaceText = (TextView) itemView.findViewById(R.id.text_space);
        }
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener)
    {
        clickListener = itemClickListener;
    }


    /**
     * Single listener shared by all rows. A listener registered later takes effect without
     * rebinding, because the click reads clickListener at click time.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (clickListener != null)
            {
                clickListener.onItemClick(v);
            }
        }
    };

    public interface OnItemClickListener
    {
        void onItemClick(View view);
    }

    /**
     * The subject is cast to the type implied by the category: Chat expects a UserInfoVo and
     * GroupChat a GroupVo. A mismatched subject, or any other exception thrown while binding, is
     * caught and logged, which leaves the row partly bound. Other categories bind nothing.
     */
    private void bindConversation(final ConversationHolder holder, final ConversationVo conversation)
    {
        final Object subject = conversation.getSubjectObject();

        try
        {
            switch (conversation.getCategory())
            {
                case Chat:
                    bindUser(holder, (UserInfoVo) subject);
                    break;

                case GroupChat:
                    bindGroup(holder, (GroupVo) subject);
                    break;

                default:
                    break;
            }
        }
        catch (Exception e)
        {
            Logger.error("SendConversationAdapter", e.getMessage());
        }
    }

    private void bindUser(final ConversationHolder holder, final UserInfoVo user)
    {
        // The display name comes from VoConverter.resolveDisplayName, with empty strings for the
        // last two arguments.
        holder.nickNameText.setText(VoConverter.resolveDisplayName(user.getUserId(), user.getUserName(), user.getNickName(), "", ""));
        String displayUserName = "";
        // The second line falls back to the numeric user id when the user name is empty. For
        // example, id 42 with no user name yields the id string "42" in the display format.
        if (TextUtils.isEmpty(user.getUserName()))
        {
            displayUserName += user.getUserId();
        }
        else
        {
            displayUserName = user.getUserName();
        }
        holder.userNameText.setText(context.getString(R.string.cc_personal_search_fans_display, displayUserName));

        // With no avatar URL, the head is requested asynchronously. On success the URL is stored
        // on the user, so later binds load it directly. Until then, or on failure, the default
        // icon is shown.
        if (TextUtils.isEmpty(user.getAvatar()))
        {
            holder.headImage.setImageResource(R.drawable.cc_core_default_icon);
            ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(user.getUserId(), false, new ResultCallback()
            {
                @Override
                public void onSuccess(Object object)
                {
                    applyAvatar((UserHeadInfoVo) object);
                }

                public void applyAvatar(UserHeadInfoVo userHeadInfoVo)
                {
                    if (userHeadInfoVo != null)
                    {
                        user.setAvatar(userHeadInfoVo.getAvatarUrl());
                        // The holder may have been recycled for another row by the time the fetch
                        // returns. The image is applied only if the holder still has a position
                        // inside the list and that row's subject is this same user object,
                        // compared by identity.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && pos < conversations.size()
                                && conversations.get(pos).getSubjectObject() == user)
                        {
                            ImageLoaderHelper.getInstance().displayImage(user.getAvatar(), holder.headImage, avatarOptions);
                        }
                    }
                }

                @Override
                public void onFailure(Integer code, String reason)
                {

                }
            });
        }
        else
        {
            ImageLoaderHelper.getInstance().displayImage(user.getAvatar(), holder.headImage, avatarOptions);
        }
    }

    private void bindGroup(final ConversationHolder holder, final GroupVo group)
    {
        holder.nickNameText.setText(group.getGroupName());
        // Groups show their id in the same format that users use for the user name.
        holder.userNameText.setText(context.getString(R.string.cc_personal_search_fans_display, group.getGroupId() + ""));
        ImageLoaderHelper.getInstance().displayImage(group.getGroupAvatar(), holder.headImage, groupOptions);
    }
}
