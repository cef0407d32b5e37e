/*
 * Renders a group card in the content list for ProgramEmptyItem entries. The card shows an avatar,
 * a name, a video and article count line, up to three member avatars for groups of 50 or more
 * members, and, for charged groups, a rich-text intro that can collapse and expand. Binding sends
 * a show event, and taps on the card or the go button send click events and open the group through
 * services looked up in ServiceRegistry, choosing a lesson or live destination by the item's
 * level. Member avatars load asynchronously, and a weak map from each ImageView to its latest
 * request token drops callbacks that arrive after the view was rebound. Intro overflow is measured
 * once per bind, and its flags live on the view holder.
 */
package com.quavivik.ralnotor.content.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.widget.RichTextView;
import com.quavivik.ralnotor.model.business.RichTextVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.core.AccountLoginManager;
import app.core.ServiceRegistry;
import app.core.LessonNavigator;
import app.core.DialogNavigator;
import app.core.ServiceLocator;
import app.core.DataCallback;
import app.core.ClickThrottle;
import app.core.Logger;
import app.core.ContentInfoHolder;
import app.core.ProgramEmptyItem;
import app.core.ProgramTracker;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ImageLoaderHelper;
import app.core.NumberFormatUtils;
import app.core.ImageViewExtKt2;
import app.core.DensityUtils;
import app.core.CollectionUtils;

public class ContentGroupDelegate extends ContentBaseItemDelegate {

    /**
     * Height of the collapsed intro: 120dp converted to pixels, for example 360px at a density of
     * 3. It is also the threshold above which the intro counts as overflowing.
     */
    private int collapsedIntroHeight;
    private DisplayImageOptions avatarOptions;
    /**
     * Keyed weakly by ImageView so recycled views can still be collected. The value is the token
     * of the latest avatar request for that view, and the callbacks compare it by identity.
     */
    private final Map<ImageView, Object> avatarRequests = new WeakHashMap<>();

    public ContentGroupDelegate(Context context) {
        super(context);
        collapsedIntroHeight = DensityUtils.dp2px(context, 120f);
        avatarOptions = ImageLoaderHelper.getOptionsFactory().createOptions(R.drawable.cc_core_user_placeholder_16);
    }

    @Override
    protected boolean isForViewType(@NonNull ContentInfoHolder object, int position) {
        // Routes through the protected matchesItem and bindItem hooks, so a subclass can change
        // matching or binding without overriding the adapter callbacks again.
        return matchesItem(object, position);
    }

    protected boolean matchesItem(@NonNull ContentInfoHolder object, int position) {
        return object instanceof ProgramEmptyItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflates without attaching; the RecyclerView attaches the item view itself.
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentInfoHolder contentInfo, int position, @NonNull RecyclerView.ViewHolder holder,
                                    @NonNull List<Object> payloads) {
        bindItem(contentInfo, position, holder, payloads);
    }

    protected void bindItem(@NonNull ContentInfoHolder contentInfo, int position, @NonNull RecyclerView.ViewHolder holder,
                            @NonNull List<Object> payloads) {
        // Relies on matchesItem admitting only ProgramEmptyItem, so a subclass that widens the
        // match must also override bindItem.
        final ProgramEmptyItem item = (ProgramEmptyItem) contentInfo;

        final GroupViewHolder viewHolder = (GroupViewHolder) holder;
        final GroupStatBaseInfo groupInfo = item.getGroupInfo();
        if (groupInfo != null) {

            // Tracking type is 1 for a charged group, else 3 once the item has started, else 0. A
            // charged group that has started still gets 1.
            int type = 0;
            if (groupInfo.isCharge()) {
                type = 1;
            } else if (item.isStarted()) {
                type = 3;
            }
            // Sent on every bind of an item that has group info, so binding the same item again
            // reports the show again.
            ProgramTracker.trackGoToGroupShow(context, item.getContent(), item.getGroupId() + "", type + "", ProgramTracker.programTypeName(item.getPosition()));
            viewHolder.itemLayout.setVisibility(View.VISIBLE);

            viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated quick taps are dropped by ClickThrottle. The type is recomputed
                    // here with the same rule as the show event.
                    if (!ClickThrottle.isTooSoon()) {
                        int type = 0;
                        if (groupInfo.isCharge()) {
                            type = 1;
                        } else if (item.isStarted()) {
                            type = 3;
                        }
                        ProgramTracker.trackGoToGroupClick(context, item.getContent(), item.getGroupId(), type, ProgramTracker.programTypeName(item.getPosition()));
                        openGroup(item);
                    }
                }
            });

            // avatarOptions supplies the placeholder drawable for the group avatar while it loads.
            ImageLoaderHelper.getImageLoader().displayImage(groupInfo.getAvatar(), viewHolder.avatarView, avatarOptions);
            viewHolder.nameView.setText(groupInfo.getGroupName());

            // The counts choose the format. Both positive, for example 3 videos and 5 articles,
            // uses the combined string; only videos or only articles uses that single-count
            // string; 0 and 0 leave the string empty, and the line is hidden below.
            String groupContentDesc = "";
            if (groupInfo.getVideoCount() > 0 && groupInfo.getArticleCount() > 0) {
                groupContentDesc = getResources().getString(R.string.cc_content_group_desc, groupInfo.getVideoCount() + "", groupInfo.getArticleCount() + "");
            } else if (groupInfo.getVideoCount() > 0) {
                groupContentDesc = getResources().getString(R.string.cc_content_programme_content_count_format, groupInfo.getVideoCount() + "");
            } else if (groupInfo.getArticleCount() > 0) {
                groupContentDesc = getResources().getString(R.string.cc_content_group_post_count, groupInfo.getArticleCount() + "");
            }


            if (!TextUtils.isEmpty(groupContentDesc)) {
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.descView.setText(groupContentDesc);
            } else {
                viewHolder.descView.setVisibility(View.GONE);
            }

            // The member row appears only at 50 or more members; at 49 it is hidden and no avatar
            // loads start.
            if (groupInfo.getMemberCount() >= 50) {
                viewHolder.memberLayout.setVisibility(View.VISIBLE);
                viewHolder.memberCountView.setText(getResources().getString(R.string.cc_content_group_number_desc,
                        NumberFormatUtils.formatWanCount(context, groupInfo.getMemberCount())));
                List<ImageView> memberAvatars = new ArrayList<>();
                memberAvatars.add(viewHolder.firstMemberAvatar);
                memberAvatars.add(viewHolder.secondMemberAvatar);
                memberAvatars.add(viewHolder.thirdMemberAvatar);
                if (!CollectionUtils.isEmpty(groupInfo.getTopMemberList())) {
                    // Fills at most three slots from the top member list in order; with 5 top
                    // members, only the first three load.
                    for (int i = 0; i < groupInfo.getTopMemberList().size() && i < memberAvatars.size(); i++) {
                        loadMemberAvatar(groupInfo.getTopMemberList().get(i), memberAvatars.get(i));
                    }
                }
                // Remaining slots get the placeholder. For example, 1 top member leaves slots two
                // and three empty, and passing null still replaces their request tokens, so a late
                // callback for an earlier user is ignored.
                int topMemberCount = CollectionUtils.isEmpty(groupInfo.getTopMemberList()) ? 0 : groupInfo.getTopMemberList().size();
                for (int i = topMemberCount; i < memberAvatars.size(); i++) {
                    loadMemberAvatar(null, memberAvatars.get(i));
                }
            } else {
                viewHolder.memberLayout.setVisibility(View.GONE);
            }

            // Each bind clears this holder's intro state, so the intro returns to wrap_content
            // and the layout listener measures its full height.
            viewHolder.introOverflowing = false;
            viewHolder.introExpanded = false;
            viewHolder.introLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Only charged groups show the intro and the go button; other groups hide the intro
            // layout, the expand row and the go button.
            if (groupInfo.isCharge()) {
                RichTextVo richText = groupInfo.getNewIntro();
                if (richText != null && !CollectionUtils.isEmpty(richText.getContentList())) {
                    viewHolder.introLayout.setVisibility(View.VISIBLE);
                    viewHolder.introText.setVisibility(View.VISIBLE);
                    // Overflow handling runs only when the level is valid. Otherwise the intro
                    // keeps the wrap_content height set above, with no mask or expand row.
                    if (item.isLevelValid()) {
                        viewHolder.introText.setOnRichTextLayoutListener(new RichTextView.RichTextLayoutListener() {
                            @Override
                            public void onLayoutChanged(int left, int top, int right, int bottom) {
                                // The listener removes itself on its first callback, so each bind
                                // measures at most once and later layout passes neither
                                // re-collapse nor reset the flags.
                                viewHolder.introText.setOnRichTextLayoutListener(null);
                                // Once this holder's bind detects overflow, later measurements
                                // return here.
                                if (viewHolder.introOverflowing) {
                                    return;
                                }
                                // introText 高度
                                final int currentHeight = bottom - top;
                                // With a 360px threshold, a 500px intro overflows and is collapsed
                                // to 360px with the mask shown. A 300px intro is pinned at 300px
                                // with no expand row.
                                if (currentHeight > collapsedIntroHeight) {
                                    // 超了
                                    viewHolder.introExpanded = false;
                                    viewHolder.introOverflowing = true;

                                    viewHolder.introExpandLayout.setVisibility(View.VISIBLE);
                                    viewHolder.introMask.setVisibility(View.VISIBLE);

                                    // The button toggles on introExpanded and does nothing unless
                                    // overflow was found; each change is posted to introLayout
                                    // rather than run inline.
                                    viewHolder.introExpandButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Logger.d("ContentGroupDelegate", "onClick : mIsGroupIntroExpended >> " + viewHolder.introExpanded);
                                            if (!viewHolder.introOverflowing) {
                                                return;
                                            }
                                            if (!viewHolder.introExpanded) {
                                                viewHolder.introLayout.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        expandIntro(viewHolder);
                                                    }
                                                });
                                            } else {
                                                viewHolder.introLayout.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        collapseIntro(viewHolder);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // Posted so that the height change and requestLayout happen
                                    // after this layout callback has returned.
                                    viewHolder.introLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            collapseIntro(viewHolder);
                                        }
                                    });

                                    Logger.d("ContentGroupDelegate", "onViewLayout : expanded false>> ");
                                } else {
                                    // 刚刚好
                                    viewHolder.introOverflowing = false;
                                    ViewGroup.LayoutParams introLayoutParams = viewHolder.introLayout.getLayoutParams();
                                    // Pins the intro to its measured height instead of
                                    // wrap_content.
                                    introLayoutParams.height = currentHeight;

                                    viewHolder.introMask.setVisibility(View.GONE);
                                    viewHolder.introExpandLayout.setVisibility(View.GONE);
                                    viewHolder.introExpandButton.setOnClickListener(null);

                                    Logger.d("ContentGroupDelegate", "onViewLayout : expanded true>> ");
                                }
                            }
                        });
                    } else {
                        viewHolder.introMask.setVisibility(View.GONE);
                        viewHolder.introExpandLayout.setVisibility(View.GONE);
                        viewHolder.introText.setOnRichTextLayoutListener(null);
                        viewHolder.introExpandButton.setOnClickListener(null);
                    }
                    // Rendering comes after the listener is set, so the layout callback measures
                    // this bind's content.
                    viewHolder.introText.renderItems(richText.getContentList());
                } else {
                    viewHolder.introLayout.setVisibility(View.GONE);

                    viewHolder.introText.setVisibility(View.GONE);
                    viewHolder.introMask.setVisibility(View.GONE);
                    viewHolder.introExpandLayout.setVisibility(View.GONE);
                }
                // A valid level hides the go button, and the card tap then opens the lesson group.
                // Otherwise the go button is shown, and both it and the card open the live page.
                if (item.isLevelValid()) {
                    viewHolder.goButton.setVisibility(View.GONE);
                    viewHolder.goButton.setOnClickListener(null);
                } else {
                    viewHolder.goButton.setVisibility(View.VISIBLE);
                    viewHolder.goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!ClickThrottle.isTooSoon()) {
                                String cid = "";
                                // Position codes 0, 10 and 11 map to their tracking names; any
                                // other position sends an empty cid.
                                switch (item.getPosition()) {
                                    case 0://公开课
                                        cid = "announce";
                                        break;
                                    case 10://直播
                                        cid = "live";
                                        break;
                                    case 11://回放
                                        cid = "review";
                                        break;
                                }
                                // The charge flag always comes out as 1 here, because this
                                // listener is set only inside the charged branch.
                                ProgramTracker.trackEnterGroupClick(context, item.getContent(), item.getGroupId(), groupInfo.isCharge() ? 1 : 0, cid);
                                openGroup(item);
                            }
                        }
                    });
                }
            } else {
                viewHolder.introLayout.setVisibility(View.GONE);
                viewHolder.introExpandLayout.setVisibility(View.GONE);
                viewHolder.goButton.setVisibility(View.GONE);
            }
        } else {
            // Without group info the card is hidden and no show event is sent.
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Switches to wrap_content, removes the mask and marks the button selected; the expand row
     * stays visible so the user can collapse the intro again.
     */
    private void expandIntro(GroupViewHolder viewHolder) {
        viewHolder.introExpanded = true;
        ViewGroup.LayoutParams introLayoutParams = viewHolder.introLayout.getLayoutParams();
        introLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        viewHolder.introMask.setVisibility(View.GONE);
        viewHolder.introExpandButton.setSelected(true);
        viewHolder.introLayout.requestLayout();
    }

    /**
     * Clamps the intro to collapsedIntroHeight and shows the mask and the expand row. It serves
     * both the first collapse after overflow is found and each collapse tap.
     */
    private void collapseIntro(GroupViewHolder viewHolder) {
        viewHolder.introExpanded = false;
        ViewGroup.LayoutParams introLayoutParams = viewHolder.introLayout.getLayoutParams();
        introLayoutParams.height = collapsedIntroHeight;

        viewHolder.introMask.setVisibility(View.VISIBLE);
        viewHolder.introExpandLayout.setVisibility(View.VISIBLE);
        viewHolder.introExpandButton.setSelected(false);
        viewHolder.introLayout.requestLayout();
    }

    /**
     * Every open attempt is tracked with the user id before anything else, even when the group
     * info is missing or no navigator is registered.
     */
    private void openGroup(final ProgramEmptyItem item) {
        if (item == null) {
            return;
        }

        ProgramTracker.trackOpenGroup(context, item.getContent(), item.getGroupId(), AccountLoginManager.getInstance().getUserId());

        final GroupStatBaseInfo groupInfo = item.getGroupInfo();
        // Missing group info shows a notice dialog whose confirm and cancel callbacks do nothing
        // more.
        if (groupInfo != null) {
            if (item.isLevelValid()) {
                LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (navigator != null) {
                    navigator.openGroup(context, item.getGroupId());
                }
            } else {
                DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (navigator != null) {
                    navigator.openLive(context, (long) item.getGroupId());
                }
            }

        } else {
            DialogHelper.showDialog(this.context, getResources()
                                .getString(R.string.cc_content_group_not_exist),
                        getResources().getString(R.string.cc_content_illegal_notification_done),
                        new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
        }
    }

    /**
     * Each call, even with a null user, stores a fresh token for the view first, so only the
     * callback for the most recent request may change the image; stale successes and failures
     * return early.
     */
    private void loadMemberAvatar(GroupStatBaseInfo.GroupUserInfo userInfo, final ImageView avatar) {
        final Object request = new Object();
        avatarRequests.put(avatar, request);
        if (userInfo != null) {
            ServiceLocator.getInstance().getCouponRepository().loadUserHeadInfo((int) userInfo.getUserId(), false, new DataCallback<UserHeadInfoVo>() {
                @Override
                public void onSuccess(UserHeadInfoVo data) {
                    if (avatarRequests.get(avatar) != request) {
                        return;
                    }
                    displayAvatar(data);
                }

                public void displayAvatar(UserHeadInfoVo headInfoVo) {
                    // A null head info leaves whatever image the view was already showing.
                    if (headInfoVo != null) {
                        ImageViewExtKt2.loadUrl(avatar, headInfoVo.getAvatarUrl());
                    }
                }

                @Override
                public void onFailure(Integer errorCode, String errorMessage) {
                    if (avatarRequests.get(avatar) != request) {
                        return;
                    }
                    // A failed lookup for the current request shows the same placeholder used for
                    // empty slots.
                    ImageViewExtKt2.loadResource(avatar, R.drawable.cc_core_user_placeholder_16);
                }
            });
        } else {
            ImageViewExtKt2.loadResource(avatar, R.drawable.cc_core_user_placeholder_16);
        }

    }


    /**
     * Holds the card's views plus the per-holder intro flags. bindItem resets the flags, and the
     * layout callback and the expand button read them.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        private View itemLayout;
        private ImageView avatarView;
        private TextView nameView;
        private TextView descView;
        private View memberLayout;
        private TextView memberCountView;
        private ImageView firstMemberAvatar;
        private ImageView secondMemberAvatar;
        private ImageView thirdMemberAvatar;
        private View introLayout;
        private RichTextView introText;
        private ImageView introMask;
        private TextView goButton;
        private View groupLayout;
        private View introExpandLayout;
        private ImageView introExpandButton;
        private boolean introExpanded;
        private boolean introOverflowing;

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.content_group_item_layout);
            avatarView = itemView.findViewById(R.id.content_group_avatar);
            nameView = itemView.findViewById(R.id.content_group_name);
            descView = itemView.findViewById(R.id.content_group_desc);
            memberLayout = itemView.findViewById(R.id.content_group_number_layout);
            memberCountView = itemView.findViewById(R.id.content_group_number_count);
            firstMemberAvatar = itemView.findViewById(R.id.content_group_number_first);
            secondMemberAvatar = itemView.findViewById(R.id.content_group_number_second);
            thirdMemberAvatar = itemView.findViewById(R.id.content_group_number_third);
            introLayout = itemView.findViewById(R.id.content_group_intro_rich_layout);
            introText = itemView.findViewById(R.id.content_group_intro_rich_text);
            introMask = itemView.findViewById(R.id.content_group_intro_rich_mask);
            goButton = itemView.findViewById(R.id.content_group_go);
            groupLayout = itemView.findViewById(R.id.content_group_layout);
            introExpandLayout = itemView.findViewById(R.id.content_group_intro_expand_layout);
            introExpandButton = itemView.findViewById(R.id.content_group_intro_expand);
        }
    }

    public void resetIntroState() {
        // Each bind clears its holder's intro flags, so the next bind measures the intro again
        // from wrap_content; the delegate keeps no intro state of its own.
    }
}
