/*
 * Renders one row of a group's program list as either a cover-image card or a text-only row, or as
 * a placeholder when the item is null or has no video name. bindItem works out the title, author
 * name, status description and study progress from the item. The viewer's identity in the group,
 * looked up by groupId, decides whether the progress text, the highlighted title and the board
 * menu appear. The ids kept from the last bind feed the row click, which sends analytics events,
 * while the menu button opens a bottom dialog that adds the video to a board or removes it.
 * setGroupId must be called before bindItem, since every identity check reads that field.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.UserInfoVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.BoardService;
import app.core.ClickThrottle;
import app.core.GroupServiceImpl;
import app.core.ImageViewExtKt2;
import app.core.PreferenceStore;
import app.core.ScreenUtils;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 直播/视频列表
 */
public class GroupContentProgramView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept from the constructor and passed to the analytics tracker on row clicks.
     */
    private Context context;

    /**
     * 当前条目的视频ID
     */
    private long videoId;
    /**
     * studyTime, seriesId and videoId are copied from the last fully bound item and read only on
     * row clicks; placeholder binds leave the earlier values in place.
     */
    private long studyTime;
    private long seriesId;
    /**
     * Zero until setGroupId is called; used for identity lookups, board calls and the click event.
     */
    private long groupId;
    /**
     * One of "live", "announce" or "review", chosen by the branch bindItem takes on the live
     * status, and sent as the status parameter of the click event.
     */
    private String status;
    /**
     * 图文样式的布局
     */
    private RelativeLayout picLayout;

    private ImageView coverImage;
    private TextView picTitle;
    private TextView picDesc;
    private TextView picName;
    private ImageView picTag;
    private ImageView picMore;

    /**
     * 纯文字样式布局
     */
    private RelativeLayout textLayout;

    private ImageView tagImage;
    private TextView textTitle;
    private TextView textDesc;
    private ImageView textMore;

    /**
     * 默认加载中样式布局
     */
    private LinearLayout loadingLayout;

    /**
     * 图文样式的加载中样式布局
     */
    private RelativeLayout picLoadingLayout;

    public GroupContentProgramView(Context context) {
        this(context, null);
    }

    public GroupContentProgramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupContentProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Inflates the layout into this view, caches the children of both row styles and of the two
     * placeholders, and routes taps on either row container to onClick.
     */
    private void initViews(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_widget_content_program, this, true);

        picLayout = view.findViewById(R.id.cc_group_content_program_pic_layout);
        coverImage = view.findViewById(R.id.cc_group_content_program_cover);
        picTitle = view.findViewById(R.id.cc_group_content_program_pic_title);
        picDesc = view.findViewById(R.id.cc_group_content_program_pic_desc);
        picName = view.findViewById(R.id.cc_group_content_program_pic_name);
        picTag = view.findViewById(R.id.cc_group_content_program_pic_tag);
        picMore = view.findViewById(R.id.cc_group_content_program_pic_more);

        textLayout = view.findViewById(R.id.cc_group_content_program_text_layout);
        tagImage = view.findViewById(R.id.cc_group_content_program_tag);
        textTitle = view.findViewById(R.id.cc_group_content_program_text_title);
        textDesc = view.findViewById(R.id.cc_group_content_program_text_desc);
        textMore = view.findViewById(R.id.cc_group_content_program_text_more);

        loadingLayout = view.findViewById(R.id.cc_group_content_program_loading);
        picLoadingLayout = view.findViewById(R.id.cc_group_content_program_pic_loading);

        // Only the row containers get this listener; the more buttons get per-bind listeners in
        // bindItem.
        picLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
    }

    /**
     * Shows exactly one of the four layouts: a null item shows the plain placeholder, an item with
     * an empty name shows the placeholder matching its style, and any other item fills the rich or
     * text row.
     */
    public void bindItem(final GroupProgramListItemVo item) {
        if (item == null) {
            loadingLayout.setVisibility(VISIBLE);
            picLoadingLayout.setVisibility(GONE);
            picLayout.setVisibility(GONE);
            textLayout.setVisibility(GONE);
            return;
        } else if (TextUtils.isEmpty(item.getVideoName())) {
            loadingLayout.setVisibility(item.isRichStyle() ? GONE : VISIBLE);
            picLoadingLayout.setVisibility(item.isRichStyle() ? VISIBLE : GONE);
            picLayout.setVisibility(GONE);
            textLayout.setVisibility(GONE);
            return;
        }

        this.videoId = item.getVideoId();
        this.studyTime = item.getStudyTime();
        this.seriesId = item.getSeriesId();

        String title;
        // With a positive index the title comes from a format resource taking the index and the
        // name; an index of 0 or below shows the name alone.
        if (item.getIndex() > 0) {
            title = getContext().getResources().getString(R.string.cc_group_content_list_item_name_format, item.getIndex(), item.getVideoName());
        } else {
            title = item.getVideoName();
        }

        String name = "";
        UserInfoVo userInfo = item.getUserInfo();
        // The nickname wins when present, otherwise the user name is used; without user info the
        // name stays empty.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getNickName())) {
                name = userInfo.getUserName();
            } else {
                name = userInfo.getNickName();
            }
        }
        int duration = 0;
        // Study progress in percent: 45 studied out of 60 gives 45*100/60 = 75. The step is
        // skipped when the duration is zero or negative, which leaves 0 and avoids dividing by
        // zero.
        if (item.getContentDuration() > 0) {
            duration = (int) (item.getStudyTime() * 100 / item.getContentDuration());
        }
        String desc;
        int studyTextRes = R.drawable.cc_pubres_content_tag_live;
        // Stays -1 in the review branch, which hides the rich row's tag icon.
        int focusRes = -1;
        String studyDesc = "";
        boolean isFocus = false;
        // Status 10 takes the live branch, 0 the announce branch, and every other value falls into
        // review.
        if (item.getLiveStatus() == 10) {
            status = "live";
            desc = String.format(getStringById(R.string.cc_group_content_program_living_desc_format), item.getLiveCount());
            isFocus = false;
            studyTextRes = R.drawable.cc_pubres_content_tag_live;
            focusRes = R.drawable.cc_core_icon_item_tag_live;
        } else if (item.getLiveStatus() == 0) {
            status = "announce";
            // Announce rows show a date range built from the current local time and the forecast
            // start and end.
            desc = TimeFormatter.formatDateRange(PreferenceStore.getInstance().getCurrentLocalTime(), item.getForecastStartDate(), item.getForecastEndDate());
            isFocus = false;
            studyTextRes = R.drawable.cc_pubres_content_tag_forecast;
            focusRes = R.drawable.cc_core_icon_item_tag_forecast;
        } else {
            status = "review";
            desc = String.format(getStringById(R.string.cc_group_content_program_live_end_desc_format), item.getPlayCount());
            studyTextRes = R.drawable.cc_group_icon_content_program_review_tag;
            // Progress text: completion beats a percentage, and the plain study label is used only
            // when both study time and duration are zero; otherwise the text stays empty and is
            // not appended.
            if (item.isStudyCompleted()) {
                studyDesc = getStringById(R.string.cc_group_content_program_study_completed);
                isFocus = false;
            } else if (duration > 0) {
                studyDesc = String.format(getStringById(R.string.cc_group_content_program_study_format), String.valueOf(duration)) + getStringById(R.string.cc_group_content_study_rate);
                isFocus = false;
            } else if (item.getStudyTime() == 0 && item.getContentDuration() == 0) {
                studyDesc = getStringById(R.string.cc_group_content_program_study);
                isFocus = false;
            }

            // The title is highlighted when progress reaches 90 percent or the item is completed,
            // and only for a group member; at 75 percent it stays off.
            isFocus = (duration >= 90 || item.isStudyCompleted()) && isGroupMember(groupId);
        }

        if (item.isRichStyle()) {
            picLayout.setVisibility(VISIBLE);
            picLoadingLayout.setVisibility(GONE);
            textLayout.setVisibility(GONE);
            loadingLayout.setVisibility(GONE);

            // Clears the other style's menu listener, because a reused row may have been bound in
            // text style before.
            textMore.setOnClickListener(null);

            // The menu button appears only for live status 11 and a viewer whose identity is 1, 2
            // or 3; status 11 takes the review branch above.
            if (isLiveJoinable(item.getLiveStatus())) {
                picMore.setVisibility(VISIBLE);
                picMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBoardDialog(item);
                    }
                });
            } else {
                picMore.setVisibility(GONE);
            }

            // The URL stored in the view tag skips reloading when the same cover is bound again;
            // an empty URL leaves the previous image as it is.
            if (!TextUtils.isEmpty(item.getCoverUrl())
                    && !item.getCoverUrl().equals(coverImage.getTag(R.id.cc_group_content_program_image_tag))) {
                coverImage.setTag(R.id.cc_group_content_program_image_tag, item.getCoverUrl());
                // The cover loads with 4 dp rounded corners, using the square placeholder both
                // while loading and on error.
                ImageViewExtKt2.displayRoundImage(coverImage, item.getCoverUrl(), ScreenUtils.dpToPx(getContext(), 4.0F),
                        R.drawable.cc_imageloader_placeholder_square,
                        R.drawable.cc_imageloader_placeholder_square);
            }

            picTitle.setSelected(isFocus);
            setTextView(picTitle, title, item);

            picName.setText(name);

            String fullDesc;
            // The progress text is appended only for group members, giving for example "D | S";
            // non-members see the description alone.
            if (canShowDesc(studyDesc)) {
                fullDesc = String.format("%1$s | %2$s", desc, studyDesc);
            } else {
                fullDesc = desc;
            }

            picDesc.setText(fullDesc);
            // Only the live and announce branches set a tag icon; review leaves focusRes at -1, so
            // the tag is hidden.
            if (focusRes > 0){
                picTag.setVisibility(VISIBLE);
                picTag.setImageResource(focusRes);
            } else {
                picTag.setVisibility(GONE);
            }
        } else {
            picLayout.setVisibility(GONE);
            picLoadingLayout.setVisibility(GONE);
            textLayout.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);

            // Same reset as in the rich branch, for rows switched from rich to text style.
            picMore.setOnClickListener(null);

            if (isLiveJoinable(item.getLiveStatus())) {
                textMore.setVisibility(VISIBLE);
                textMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBoardDialog(item);
                    }
                });
            } else {
                textMore.setVisibility(GONE);
            }

            tagImage.setImageResource(studyTextRes);
            textTitle.setSelected(isFocus);
            setTextView(textTitle, title, item);

            String fullDesc;
            // The author name leads when present: name A, description D and progress S give "A | D
            // | S", and an empty name with hidden progress leaves just "D".
            if (!TextUtils.isEmpty(name) && canShowDesc(studyDesc)) {
                fullDesc = String.format("%1$s | %2$s | %3$s", name, desc, studyDesc);
            } else if (!TextUtils.isEmpty(name)) {
                fullDesc = String.format("%1$s | %2$s", name, desc);
            } else if (canShowDesc(studyDesc)) {
                fullDesc = String.format("%1$s | %2$s", desc, studyDesc);
            } else {
                fullDesc = desc;
            }

            textDesc.setText(fullDesc);
        }

    }

    /**
     * Lists one board action followed by cancel: remove when the item is in a board, add
     * otherwise. The choice uses inBoard as read when the dialog opens, and a successful callback
     * flips the item's flag so the next dialog offers the opposite action.
     */
    private void showBoardDialog(final GroupProgramListItemVo item) {
        // 底部弹框,添加或移除收藏
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        List<String> items = new ArrayList<>();

        final boolean inBoard = item.isInBoard();
        if (inBoard) {
            items.add(getStringById(R.string.cc_group_board_remove));
        } else {
            items.add(getStringById(R.string.cc_group_board_add));
        }
        items.add(getStringById(R.string.cc_pubres_action_cancel));
        builder.setContext(getContext()).setItems(items)
                .setLineHeight(1).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Index 1 is the cancel entry; index 0 is the board action.
                if (position == 1) {
                    return;
                }

                if (inBoard) {
                    // getContext() must be an Activity here, or the cast throws.
                    ServiceRegistry.getInstance().get(BoardService.class).removeFromBoard((Activity) getContext(), 1,
                            groupId,
                            String.valueOf(item.getVideoId()),
                            item.getVideoName(),
                            new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean aBoolean) {
                                    // A false result leaves the flag untouched, so the dialog
                                    // keeps offering the same action.
                                    if (aBoolean) {
                                        item.setInBoard(false);
                                    }
                                    return null;
                                }
                            });
                } else {
                    ServiceRegistry.getInstance().get(BoardService.class).addToBoard((Activity) getContext(), 1,
                            groupId,
                            String.valueOf(item.getVideoId()),
                            item.getVideoName(),
                            new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean aBoolean) {
                                    if (aBoolean) {
                                        item.setInBoard(true);
                                    }
                                    return null;
                                }
                            });
                }
            }
        });
        builder.build().show();
    }

    /**
     * True only for a group member and a non-empty text, so an empty progress string never leaves
     * a trailing separator.
     */
    private boolean canShowDesc(String desc) {
        return isGroupMember(groupId) && !TextUtils.isEmpty(desc);
    }

    private boolean isLiveJoinable(int liveState) {
        return (11 == liveState) && isGroupManager(groupId);
    }

    /**
     * Reads the viewer's identity from the group's self info. It returns 255 when the group info
     * or its user is missing, and 255 passes neither the member check nor the manager check.
     */
    private int getUserIdentity(long groupId){
        short identity = (short)255;
        GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        UserInfo userInfo = null;
        if (groupSelfInfo != null) {
            userInfo = groupSelfInfo.getUser();
        }
        if (userInfo != null) {
            identity = userInfo.getIdentity();
        }
        return (int)identity;
    }

    /**
     * Identities 0 through 4 count as membership.
     */
    private boolean isGroupMember(long groupId) {
        int userIdentity = getUserIdentity(groupId);
        return userIdentity == 2 || userIdentity == 1
                || userIdentity == 4 || userIdentity == 3
                || userIdentity == 0;
    }

    /**
     * Only identities 1, 2 and 3 qualify, a subset of the member set.
     */
    private boolean isGroupManager(long groupId) {
        int identity = getUserIdentity(groupId);

        return identity == 2 || identity == 1
                || identity == 3;
    }

    private String getStringById(int id) {
        return getContext().getResources().getString(id);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    private void setTextView(TextView textView, String text, GroupProgramListItemVo item) {
        textView.setText(text);
    }

    /**
     * Handles taps on either row container. Taps are ignored on placeholder rows, on rows never
     * bound with a video id (0 or below), and when the throttle rejects them.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cc_group_content_program_text_layout || v.getId() == R.id.cc_group_content_program_pic_layout) {
            // 如果videoId还是初始值，则不用处理
            if (videoId <= 0) {
                return;
            }

            //防抖
            if (ClickThrottle.isTooSoon()){
                return;
            }

            // The BI event goes out before the tracker lookup, so it is sent even when no
            // analytics tracker is registered.
            trackCourseClick();

            AnalyticsTracker analyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
            if (analyticsTracker != null) {
                // Study time is multiplied by 1000 before being reported as the count.
                int time = (int) (studyTime * 1000L);
                String sid;
                // A series id of 0 or less is reported as null.
                if (seriesId > 0) {
                    sid = String.valueOf(seriesId);
                } else {
                    sid = null;
                }
                analyticsTracker.onCustomEventWithCount(context, String.valueOf(videoId), sid, time);
            }
        }
    }

    /**
     * 课程点击埋点
     */
    private void trackCourseClick() {
        BIReportBuilder.create().initEvent(getContext(), "group_single_course_click")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("programid", videoId)
                .addParam("status", status)
                .sendEvent();
    }
}
