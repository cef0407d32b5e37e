/*
 * Feeds a RecyclerView of mic rows built from TGroupMicAndHandupItemVo entries, where each item's
 * getItemType picks one of four layouts: lecture, video, voice or hand-up. onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills it, sending every mic widget
 * through bindMicView and the authority flag through updateAuthorityFlag. Clicks are forwarded by
 * position to the MicListListener given to setListener. Hand-up rows are numbered from
 * handStartIndex, so updateHandStartIndex must run after the list changes and before rebinding.
 * setSelfState supplies the own-user id and follow switch that layoutFollowRow reads on every
 * lecture bind.
 */
package app.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = MicListAdapter.class.getSimpleName();
    /**
     * These must match the values returned by item.getItemType(). onCreateViewHolder gives any
     * value other than 1, 2 or 3 the hand-up layout.
     */
    public static final int TYPE_LECTURE = 1;
    public static final int TYPE_VIDEO = 2; //视频
    public static final int TYPE_VOICE = 3; //语音
    public static final int TYPE_HAND = 4; //举手

    private Context context;
    private LayoutInflater inflater;
    private MicListListener listener;

    private List<TGroupMicAndHandupItemVo> items = new ArrayList<TGroupMicAndHandupItemVo>();

    /**
     * Stay 0 and true until setSelfState is called.
     */
    private int selfUserId = 0;
    private boolean followEnabled = true;


    /**
     * Adapter position of the first hand-up item, which equals the number of items before it, or
     * the list size if there is none.
     */
    private int handStartIndex = 0; //位置Index从哪里开始


    public MicListAdapter(Context context, List<TGroupMicAndHandupItemVo> items) {

        this.context = context;
        // The caller's list is kept by reference, so later changes the owner makes to it show up
        // here once the adapter is notified.
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    //記下handStartIndex所在index
    public void updateHandStartIndex() {
        // Counts items up to the first TYPE_HAND entry. For example, lecture, video, voice, hand,
        // hand gives 3, and a list with no hand-up items gives its size.
        handStartIndex = 0;
        Iterator<TGroupMicAndHandupItemVo> iterator = items.iterator();
        while (iterator.hasNext()) {
            TGroupMicAndHandupItemVo item = iterator.next();
            if (item.getItemType() == MicListAdapter.TYPE_HAND) {
                break;
            } else {
                handStartIndex++;
            }
        }
    }

    public void setListener(MicListListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Layouts are inflated with attachToRoot false because RecyclerView attaches the item view
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //讲师
        if (viewType == TYPE_LECTURE) {
            return new LectureViewHolder(inflater.inflate(R.layout.live_item_mic_list_lecture, parent, false));
        }
        //视频
        else if (viewType == TYPE_VIDEO) {
            return new VideoViewHolder(inflater.inflate(R.layout.live_item_mic_list_video, parent, false));
        }
        //语音麦
        else if (viewType == TYPE_VOICE) {
            return new VoiceViewHolder(inflater.inflate(R.layout.live_item_mic_list_voice, parent, false));
        }
        //举手
        else {
            return new MicHandupViewHolder(inflater.inflate(R.layout.live_item_mic_list_hand, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listeners created below capture this bind-time position, so they report it
        // until the row is bound again.
        final TGroupMicAndHandupItemVo item = items.get(position);
        TGroupUserVo user = item.getUserVo();

        if (item.getItemType() == TYPE_LECTURE) {
            Logger.debug(TAG, "onBindViewHolder MIC_LIST_LECTURE_TYPE:" + position);
            LectureViewHolder vh = (LectureViewHolder) holder;
            //麦
            bindMicView(vh.micView, item, position);

            // Lecture items must carry a user, since its uid, acc, nick and gnick are read without
            // a null check.
            String name = VoConverter.resolveDisplayName(user.getUid(), user.getAcc(), user.getNick(), "", user.getGnick());
            //用户名
            vh.nameView.setText(name);

            // Places the name and follow row beside or below the mic and sets the follow and
            // online views.
            layoutFollowRow(vh, item);

            // Only the add-follow icon gets this listener, and it reports onAvatarClick rather
            // than a follow event.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(position);
                    }
                }
            };
            //加关注
            vh.addFollowView.setOnClickListener(onClickListener);

        } else if (item.getItemType() == TYPE_VIDEO) {
            Logger.debug(TAG, "onBindViewHolder MIC_LIST_VIDEO_TYPE:" + position);
            //视频
            VideoViewHolder vh = (VideoViewHolder) holder;
            if (item.getExternalView() != null) {
                // A VideoVoiceView goes into videoVoiceContainer only for video_teacher or
                // video_student content. Any other external view goes into courseView, and the two
                // containers are toggled so that just one is visible.
                if (item.getExternalView() instanceof VideoVoiceView &&
                        (item.getContentInfoType() == ContentInfo.Type.video_teacher || item.getContentInfoType() == ContentInfo.Type.video_student)) {

                    vh.videoVoiceContainer.setVisibility(View.VISIBLE);
                    vh.courseView.setVisibility(View.GONE);

                    VideoVoiceView videoVoiceView = (VideoVoiceView) item.getExternalView();

                    if (videoVoiceView != null) {
                        videoVoiceView.micVoiceView.setVisibility(View.VISIBLE);
                        // Switches the shared view to its small row form and zeroes the flag
                        // margins before it goes into the list.
                        videoVoiceView.applySmallLayout();
                        videoVoiceView.setWBFlagOfMicVoiceProgressViewMargin(0, 0, 0, 0);

                        // Teacher video never shows the authority flag, while student video
                        // follows item.hasAuthority().
                        if (item.getContentInfoType() == ContentInfo.Type.video_teacher) {
                            videoVoiceView.micVoiceView.setAuthorityFlagVisibility(View.GONE);
                        } else {
                            updateAuthorityFlag(videoVoiceView.micVoiceView, item);
                        }
                        bindMicView(videoVoiceView.micVoiceView, item, position);

                        // A View can have only one parent, and addView throws
                        // IllegalStateException otherwise. The view is therefore detached by
                        // clearing its current parent, which also removes any other children that
                        // parent held.
                        if (videoVoiceView.getParent() != null) {
                            ViewGroup parent = (ViewGroup) videoVoiceView.getParent();
                            parent.removeAllViews();
                        }
                        // Clears whatever a recycled holder showed before, so the container holds
                        // only this item's view.
                        vh.videoVoiceContainer.removeAllViews();

                        //增加视频
                        vh.videoVoiceContainer.addView(videoVoiceView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                } else {

                    vh.videoVoiceContainer.setVisibility(View.GONE);
                    vh.courseView.setVisibility(View.VISIBLE);

                    // Same detach-then-add order as the video branch, applied to the course
                    // container.
                    vh.courseView.removeAllViews();
                    if (item.getExternalView().getParent() != null) {
                        ViewGroup parent = (ViewGroup) item.getExternalView().getParent();
                        parent.removeAllViews();
                    }
                    //增加视频
                    vh.courseView.addView(item.getExternalView(), new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            Logger.debug(TAG, "add boardView onclick:" + position);
            // The whole video container reports onBoardClick, whichever inner container is
            // showing.
            vh.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "boardView onclick:" + position);
                    if (listener != null) {
                        listener.onBoardClick(position);
                    }
                }
            });
        } else if (item.getItemType() == TYPE_VOICE) {
            //语音
            VoiceViewHolder vh = (VoiceViewHolder) holder;
            updateAuthorityFlag(vh.micView, item);
            bindMicView(vh.micView, item, position);

        } else if (item.getItemType() == TYPE_HAND) {
            //举手
            MicHandupViewHolder vh = (MicHandupViewHolder) holder;
            // Hand-up avatars get no padding, a cover colour drawn over them with SRC_OVER and no
            // progress bar, which sets them apart from active mic rows.
            vh.micView.setImagePadding(0);
            vh.micView.getAvatarView().setColorFilter(
                    context.getResources().getColor(R.color.live_voice_pic_cover_color), PorterDuff.Mode.SRC_OVER);
            vh.micView.setProgressBarVisibility(View.GONE);

            updateAuthorityFlag(vh.micView, item);
            bindMicView(vh.micView, item, position);

            // Produces a 1-based queue number. With handStartIndex 3, position 3 shows 1 and
            // position 5 shows 3, so a stale handStartIndex shifts every number.
            int pos = position - handStartIndex + 1;
            vh.posView.setText("" + pos);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    private void updateAuthorityFlag(MicVoiceProgressView mic, TGroupMicAndHandupItemVo item) {
        if (item.hasAuthority()) {
            mic.setAuthorityFlagVisibility(View.VISIBLE);
        } else {
            mic.setAuthorityFlagVisibility(View.GONE);
        }
    }

    /**
     * Shared by the lecture, video, voice and hand-up rows. It makes the mic visible, sets its
     * user id only when the item has a user, and replaces any earlier click listener with one that
     * reports onVoiceClick for this position.
     */
    private void bindMicView(final MicVoiceProgressView micView, TGroupMicAndHandupItemVo item, final int position) {

        micView.setVisibility(View.VISIBLE);
        if (item.getUserVo() != null) {
            micView.setUserId(item.getUserVo().getUid());
        }
        micView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("micVoiceView onclick:" + position);
                if (listener != null) {
                    listener.onVoiceClick(position);
                }
            }
        });
    }

    //加载头像
    private void loadAvatar(int uid, final ImageView avatarView) {
        // Looks up head info by uid. On success a non-null result's avatar URL is shown with
        // options built from the default icon; a null result leaves the view untouched and
        // failures are ignored.
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(uid, false, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                showAvatar((UserHeadInfoVo) data);
            }

            public void showAvatar(UserHeadInfoVo userHeadInfo) {
                if (userHeadInfo != null) {
                    //头像
                    ImageLoaderHelper.getLoader().displayImage(
                            userHeadInfo.getAvatarUrl(),
                            avatarView,
                            ImageLoaderHelper.getLoader().buildOptions(R.drawable.cc_core_default_icon));
                }
            }

            @Override
            public void onFailure(Integer statusCode, String message) {

            }
        });
    }

    /**
     * disableFollow is stored inverted. Both values are read only when lecture rows are bound, so
     * rows must be rebound for a change to show.
     */
    public void setSelfState(int uid, boolean disableFollow) {
        this.selfUserId = uid;
        this.followEnabled = !disableFollow;
    }

    //布局Follow
    protected void layoutFollowRow(LectureViewHolder vh, TGroupMicAndHandupItemVo item) {
        RelativeLayout.LayoutParams follow = (RelativeLayout.LayoutParams) vh.followLayout.getLayoutParams();
        // True when the item asks for follow or follow is off. Combined with no small video, it
        // chooses the side-by-side layout.
        boolean wfo = item.isWillShowFollow() || !followEnabled;
        //不是小视频，且显示关注或未开启关注时，名字与在线状态横向排列
        if (!item.isHasSmallVideo() && wfo) {
            //取消BELOW对齐
            follow.addRule(RelativeLayout.BELOW, 0);
            // Each branch clears the rule the other branch sets, passing 0, because a recycled
            // holder may still carry it. Here the row sits right of the mic view with the 7dp gap
            // and is centred vertically (-1 is RelativeLayout.TRUE).
            follow.addRule(RelativeLayout.RIGHT_OF, R.id.mic_voice_view);
            follow.leftMargin = vh.leftMarginPx;
            follow.topMargin = 0;
            vh.followLayout.setGravity(Gravity.LEFT);
            vh.nameView.setGravity(Gravity.LEFT);
            follow.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        } else {
            //纵向排列
            //取消RIGHT_OF对齐
            follow.addRule(RelativeLayout.RIGHT_OF, 0);
            //位于mic_voice_view下方
            follow.addRule(RelativeLayout.BELOW, R.id.mic_voice_view);

            follow.leftMargin = 0;
            // topMarginPx is -12dp, which pulls the row up into the bottom of the mic view.
            follow.topMargin = vh.topMarginPx;
            vh.followLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            vh.nameView.setGravity(Gravity.CENTER_HORIZONTAL);
            follow.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        // Both start hidden. Follow shows only if the item wants it and a PersonNavigator is
        // registered. When follow is off and this row is the own user, the online label shows
        // instead and follow stays hidden.
        int followState = View.GONE;
        int onlineState = View.GONE;

        // The add-follow icon appears only when an PersonNavigator is registered.
        boolean canShowAddFollow = ServiceRegistry.getInstance().get(PersonNavigator.class) != null;
        boolean hasWillShowFollow = item.isWillShowFollow() && canShowAddFollow;

        if (hasWillShowFollow) {
            //显示关注信息
            followState = View.VISIBLE;
        }
        //未开启关注时，自己显示在线状态
        if (!followEnabled && item.getUserVo().getUid() == selfUserId) {
            onlineState = View.VISIBLE;
            followState = View.GONE;
        }
        //显示灰度图 或 彩色图片
        vh.micView.setAvatarSaturation(onlineState == View.GONE);
        //显示在线状态
        vh.onlineStateView.setVisibility(onlineState);
        //显示加关注
        vh.addFollowView.setVisibility(followState);
    }

    /**
     * Holds the lecture row's views plus two margins converted from dp once per holder, and
     * layoutFollowRow chooses between those margins.
     */
    public static class LectureViewHolder extends RecyclerView.ViewHolder {
        private MicVoiceProgressView micView;
        private TextView nameView;
        private TextView onlineStateView;
        private LinearLayout followLayout;
        private ImageView addFollowView;
        int topMarginPx;
        int leftMarginPx;

        public LectureViewHolder(View itemView) {
            super(itemView);

            micView = (MicVoiceProgressView) itemView.findViewById(R.id.mic_voice_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            onlineStateView = (TextView) itemView.findViewById(R.id.online_state);
            followLayout = (LinearLayout) itemView.findViewById(R.id.ll_follow);
            addFollowView = (ImageView) itemView.findViewById(R.id.iv_add_follow);

            // DensityUtils turns -12dp and 7dp into pixels for the current display.
            topMarginPx = DensityUtils.dipToPx(itemView.getContext(), -12.0f);
            leftMarginPx = DensityUtils.dipToPx(itemView.getContext(), 7.0f);
        }
    }

    /**
     * videoVoiceContainer and courseView take turns showing the external view, while
     * videoContainer receives the board click.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup videoVoiceContainer;
        public ViewGroup videoContainer;
        public ViewGroup courseView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoVoiceContainer = (ViewGroup) itemView.findViewById(R.id.video_voice_container);
            videoContainer = (ViewGroup) itemView.findViewById(R.id.video_container);
            courseView = (ViewGroup) itemView.findViewById(R.id.course_view);
        }
    }

    public static class VoiceViewHolder extends RecyclerView.ViewHolder {
        private MicVoiceProgressView micView;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            micView = (MicVoiceProgressView) itemView.findViewById(R.id.mic_voice_view);
        }
    }

    public static class MicHandupViewHolder extends RecyclerView.ViewHolder {
        private MicVoiceProgressView micView;
        private TextView posView;

        public MicHandupViewHolder(View itemView) {
            super(itemView);
            micView = (MicVoiceProgressView) itemView.findViewById(R.id.mic_voice_view);
            posView = (TextView) itemView.findViewById(R.id.text_mic_pos);

        }
    }

    /**
     * Every callback gets the adapter position captured when the row was last bound.
     */
    public interface MicListListener {

        /**
         * 响应Voice点击事件
         */
        public void onVoiceClick(int position);

        public void onBoardClick(int position);

        public void onAvatarClick(int position);
    }
}
