/*
 * Draws the teacher row of a content list for items that are ProgramGroupHolder instances: name,
 * avatar, follower count, follow button, a sign icon and, when there are enough programs, a
 * horizontal strip of program videos. isForViewType claims those items, and onCreateViewHolder
 * inflates the row and gives its nested strip the shared recycled view pool. onBindViewHolder
 * forwards to bindProgramItem, which fills the views and attaches new click listeners on every
 * bind. Clicks pass through ClickThrottle and then open the teacher's profile through the
 * PersonNavigator from ServiceRegistry, send tracking events, or pass follow toggles to the
 * FollowCallback that the host set.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.delegate.ContentBaseItemDelegate;
import com.quavivik.ralnotor.content.ui.content.view.BetterRecyclerView;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

//显示老师信息
public class TeacherInfoDelegate extends ContentBaseItemDelegate {
    /**
     * The adapter built most recently. Each row keeps its own adapter on its nested list. Cleared
     * only by resetVideoAdapter, which makes the next strip bind build a new adapter.
     */
    private TeacherVideoAdapter videoAdapter;
    /**
     * Built once in the constructor with the default icon and reused for every avatar load.
     */
    private DisplayImageOptions imageOptions = null;
    /**
     * May be null. In that case a tap on the follow button does nothing.
     */
    private FollowCallback followCallback;
    /**
     * Receives the user's current isFollowing flag and user id. The delegate itself does not
     * restyle the button after the tap.
     */
    public interface  FollowCallback{
       public void onFollowChanged(boolean myFollowFlag, long id);
    }

    public void setFollowCallback(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    /**
     * The pool passed in is kept by the base class and given to each row's nested list in
     * onCreateViewHolder.
     */
    public TeacherInfoDelegate(Context context, RecyclerView.RecycledViewPool recycledViewPool) {
        super(context, recycledViewPool);
        imageOptions = ImageLoaderHelper.getInstance().createDisplayOptions(R.drawable.cc_core_default_icon);
    }

    @Override
    protected boolean isForViewType(@NonNull ContentInfoHolder item, int position) {
        return isProgramItem(item, position);
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentInfoHolder item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindProgramItem(item, position, holder, payloads);
    }

    protected boolean isProgramItem(@NonNull ContentInfoHolder item, int position) {
        return item instanceof ProgramGroupHolder;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        TeacherInfoViewHolder holder = new TeacherInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_content_item_teacher_info, parent, false));
        holder.videoList.setRecycledViewPool(this.recycledViewPool);
        return holder;
    }

    protected void bindProgramItem(@NonNull ContentInfoHolder item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final    TeacherInfoViewHolder tiViewHolder = (TeacherInfoViewHolder) holder;
        final ProgramGroupHolder teacherHolder = (ProgramGroupHolder) item;
        final UserProfile vo=teacherHolder.getGroup();
        if(vo != null){
            // The exposure event is sent on every bind, so a row scrolled back into view reports
            // again.
            ProgramTracker.trackNetsNameShow(context,teacherHolder.getContent(),String.valueOf(teacherHolder.getId()),String.valueOf(vo.getUserId()),
                    ProgramTracker.programTypeName(teacherHolder.getPosition()),ProgramTracker.payOrPublicType(teacherHolder.isChargeable()));
            tiViewHolder.infoLayout.setVisibility(View.VISIBLE);
            // Falls back to userName when nickName is null or empty.
            tiViewHolder.nameText.setText(TextUtils.isEmpty(vo.getNickName()) ? vo.getUserName() : vo.getNickName());
            ImageLoaderHelper.getInstance().displayImage(vo.getAvatar(), tiViewHolder.headerImage, imageOptions);
            // The count is shown only when it is above zero, formatted by
            // NumberFormatUtils.formatWanCount into the follow-number string. A count of 0 hides
            // the text.
            if(vo.getFollowedMeCount() > 0){
                tiViewHolder.followCountText.setVisibility(View.VISIBLE);
                tiViewHolder.followCountText.setText(String.format(getResources().getString(R.string.cc_content_follow_number), NumberFormatUtils.formatWanCount(context, vo.getFollowedMeCount())));
            }else{
                tiViewHolder.followCountText.setVisibility(View.GONE);
            }

            // A relation status of -1 hides the follow button. Statuses 1 and 3 show the un-follow
            // style without the icon. Any other value, such as 0 or 2, shows the follow style with
            // the icon.
            int mState = vo.getRelationStatus();
            if(mState == -1){
                tiViewHolder.followLayout.setVisibility(View.GONE);
            } else {
                tiViewHolder.followLayout.setVisibility(View.VISIBLE);
                if(mState == 1){
                    tiViewHolder.followLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_un_follow);
                    tiViewHolder.followText.setText(getResources().getString(R.string.cc_content_person_card_btn_cancel_follow));
                    tiViewHolder.followText.setTextColor(getResources().getColor(R.color.cc_content_un_follow_color));
                    tiViewHolder.followIcon.setVisibility(View.GONE);
                }else if(mState == 3){
                    tiViewHolder.followLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_un_follow);
                    tiViewHolder.followText.setText(getResources().getString(R.string.cc_content_person_card_btn_cancel_follow));
                    tiViewHolder.followText.setTextColor(getResources().getColor(R.color.cc_content_un_follow_color));
                    tiViewHolder.followIcon.setVisibility(View.GONE);
                }else{
                    tiViewHolder.followLayout.setBackgroundResource(R.drawable.cc_content_btn_bg_program_follow);
                    tiViewHolder.followText.setText(getResources().getString(R.string.cc_content_person_card_btn_follow));
                    tiViewHolder.followText.setTextColor(getResources().getColor(R.color.cc_content_follow_color));
                    tiViewHolder.followIcon.setVisibility(View.VISIBLE);
                }

            }
            // Listeners are replaced on each bind and capture this bind's vo and teacherHolder, so
            // a recycled row acts on the user it currently shows.
            tiViewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickThrottle.isTooSoon()){
                        return;
                    }
                    PersonNavigator router2 = ServiceRegistry.getInstance().get(PersonNavigator.class);
                    if(router2 != null){
                        // The tracking click is sent only when a PersonNavigator is registered.
                        router2.openLongInt(context, vo.getUserId(), -1);
                        ProgramTracker.trackNetsNameClick(context,teacherHolder.getContent(),String.valueOf(teacherHolder.getId()),String.valueOf(vo.getUserId()),
                                ProgramTracker.programTypeName(teacherHolder.getPosition()),ProgramTracker.payOrPublicType(teacherHolder.isChargeable()));
                    }
                }
            });
            tiViewHolder.followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickThrottle.isTooSoon()){
                        return;
                    }
                    if(followCallback!=null){
                        // Passes isFollowing, which is a different getter from the
                        // getRelationStatus value that chose the button style.
                        followCallback.onFollowChanged(vo.isFollowing(),vo.getUserId());
                    }
                }
            });


            // The sign icon follows teacherHolder.isSelected on every bind.
            tiViewHolder.signIcon.setVisibility(teacherHolder.isSelected() ? View.VISIBLE : View.GONE);

            // The strip is hidden for chargeable items and for items with a null or empty program
            // list or fewer than three programs. For example, two programs hide it and three show
            // it.
            if (teacherHolder.isChargeable() || CollectionUtils.isEmpty(teacherHolder.getPrograms()) || teacherHolder.getPrograms().size() < 3) {
                tiViewHolder.videoList.setVisibility(View.GONE);
            } else {
                tiViewHolder.videoList.setVisibility(View.VISIBLE);
                // The adapter is built for the teacherHolder bound to this row. Later binds of the
                // same holder to this row only notify it; a different holder builds a new one.
                if (videoAdapter == null || tiViewHolder.videoList.getAdapter() == null || tiViewHolder.videoList.getTag() != teacherHolder) {
                    // A horizontal LinearLayoutManager lays the programs out in one row. Turning
                    // off nested scrolling stops the strip from passing nested scroll to the
                    // parent list.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    tiViewHolder.videoList.setLayoutManager(mLayoutManager);
                    tiViewHolder.videoList.setNestedScrollingEnabled(false);
                    // The new adapter is stored in the field and also set on this row's list.
                    // Other rows keep their own adapters.
                    videoAdapter = new TeacherVideoAdapter(context, teacherHolder);
                    videoAdapter.setOnActionListener(new TeacherVideoAdapter.OnTeacherVideoActionListener() {
                        @Override
                        public void onProgramClick(ProgramInfoVo data, int position) {
                            if (ClickThrottle.isTooSoon()) {
                                return;
                            }
                            if(data == null){
                                return;
                            }
                            // The analytics event, the BI event and the program-click tracking are
                            // all sent only when an AnalyticsTracker is registered. The reported
                            // position is one-based, so the first program is sent as 1.
                            AnalyticsTracker analyticsTracker= ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                            if(analyticsTracker!=null){
                                analyticsTracker.onCustomEvent(context,String.valueOf(data.getVideoId()),"");
                                BIReportBuilder.create().initEvent(context, "undefined_contentId_verify_ContentProgramFragment").addParam("contentId",data.getVideoId()).sendEvent();
                                ProgramTracker.trackNetsProgramClick(context,teacherHolder.getContent(),vo.getUserId()+"",
                                        ProgramTracker.payOrPublicType(teacherHolder.isChargeable()),ProgramTracker.programTypeName(teacherHolder.getPosition()),position+1);
                            }
                        }

                        @Override
                        public void onAllProgramsClick() {
                            if (ClickThrottle.isTooSoon()) {
                                return;
                            }
                            PersonNavigator router2 = ServiceRegistry.getInstance().get(PersonNavigator.class);
                            if(router2 != null){
                                router2.openLongInt(context, vo.getUserId(), -1);
                            }
                        }
                    });
                    tiViewHolder.videoList.setAdapter(videoAdapter);
                    // The tag records which holder this row's adapter was built for. The check
                    // above compares it by reference, so an equal but separate holder object still
                    // builds a new adapter.
                    tiViewHolder.videoList.setTag(teacherHolder);
                } else {
                    // Same holder and an existing adapter: only its data is refreshed, so the
                    // layout manager and scroll state are kept.
                    tiViewHolder.videoList.getAdapter().notifyDataSetChanged();
                }
            }
        }else {
            // No user: the info area and the strip are hidden, and the follow button's listener is
            // removed so that a recycled row cannot fire a follow toggle for a previous user.
            tiViewHolder.infoLayout.setVisibility(View.GONE);//隐藏老师信息
            tiViewHolder.followLayout.setOnClickListener(null);//关注按钮
            tiViewHolder.videoList.setVisibility(View.GONE);//隐藏视频列表
        }
    }

    public void resetVideoAdapter() {
        videoAdapter = null;
    }

    /**
     * Looks up each child view once when the row is created, so binds never call findViewById
     * again.
     */
    class TeacherInfoViewHolder extends RecyclerView.ViewHolder {
        private BetterRecyclerView videoList;
        private View infoLayout;
        private CircleImageView headerImage;
        private LinearLayout followLayout;
        private ImageView followIcon,signIcon;
        private TextView followText, nameText, followCountText;
        public TeacherInfoViewHolder(View itemView) {
            super(itemView);
            videoList = (BetterRecyclerView)itemView.findViewById(R.id.content_teacher_video_list);
            infoLayout = itemView.findViewById(R.id.live_content_teacher_info_llayout);
            headerImage = (CircleImageView) itemView.findViewById(R.id.live_content_teacher_header_iv);
            followLayout = (LinearLayout) itemView.findViewById(R.id.live_content_follow_teacher_llayout);
            followIcon = (ImageView) itemView.findViewById(R.id.live_content_follow_teacher_iv);
            followText = (TextView) itemView.findViewById(R.id.live_content_follow_teacher_tv);
            nameText = (TextView) itemView.findViewById(R.id.live_content_teacher_name_tv);
            followCountText = (TextView) itemView.findViewById(R.id.live_content_follow_count_tv);
            signIcon = (ImageView) itemView.findViewById(R.id.live_content_teacher_sign_iv);
        }
    }
}
