/*
 * Drives a group page header that fills a recommended-video card, a board list, a course tag row
 * and a study-record bar from one GroupContentBoardVo. showLoading sets the loading status and
 * hides every section, and setupGroupContentData does nothing while that status holds, so the
 * caller must call setLoadStatus with another value before passing data. For a recommended video
 * that is not live, an RxJava countdown runs in two stages: a silent wait until one hour before
 * start, then a per-second minute and second display, then the reserved state. Reserve taps go to
 * OnActionListener, and a pending flag blocks repeats until onReserveFinished. The stored boardVo
 * is changed in place by the reserve, study-record and program-info updates, and refresh renders
 * it again.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralnotor.module.group.GroupSelfInfo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.core.AccountLoginManager;
import app.core.AnalyticsTracker;
import app.core.BIReportBuilder;
import app.core.ClickThrottle;
import app.core.ExecutorManager;
import app.core.GroupServiceImpl;
import app.core.PaletteHelper;
import app.core.ImageLoader2;
import core.ImageRequest;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.NumberFormatUtils;
import app.core.ObserverWrappers;
import app.core.OnPageChangedListener;
import app.core.PreferenceStore;
import app.core.ResultCallback;
import app.core.ScreenUtils;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Implements View.OnClickListener only for the course "all series" link, because the other click
 * targets get their own anonymous listeners when data is bound.
 */
public class GroupContentHeaderView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout recommendLayout;
    private ImageView recommendCover;
    private TextView recommendTitle;
    private TextView recommendDesc;
    private TextView recommendSubscribe;
    private View placeholderView;
    private ImageView liveAnimIcon;
    private AnimationDrawable liveAnimDrawable;
    private ImageView recommendTagIcon;
    private GroupContentBoardView boardView;
    private RelativeLayout courseTagLayout;
    private RelativeLayout courseTagView;
    private TextView courseTag;
    private TextView courseTagCount;
    private TextView courseTagAll;
    private RelativeLayout loadingLayout;

    private RelativeLayout studyRecordLayout;
    private TextView studyRecordText;
    /**
     * Holds the last board passed to setupGroupContentData, or one created by setStudyRecord; the
     * reserve, study-record and program-info methods change it in place.
     */
    private GroupContentBoardVo boardVo;
    /**
     * Holds the last live viewer count from setAccumulatedNumber or the viewer-count callback; it
     * is only shown while the recommended video is live.
     */
    private int accumulatedNumber;
    private long groupId;
    /**
     * Set to true when a reserve request is passed to the listener and cleared only in
     * onReserveFinished; while it is true, reserve taps do not reach the listener.
     */
    private boolean reservePending;

    private OnActionListener actionListener;

    private LinearLayout timeCountLayout;
    private TextView timeCountMinute;
    private TextView timeCountSecond;
    // 预告倒计时剩余秒数
    private long restTimeCount;
    /**
     * Reused day, hour, minute and second slots that computeRestTimeParts returns, so each call
     * overwrites the array the previous call returned.
     */
    private long[] restTimeParts = new long[4];

    // 预告封面颜色变更
    private OnPageChangedListener recCoverColorListener;

    // 加载状态管理
    private GroupContentLoadStatus loadStatus;
    /**
     * Each countdown start clears this first, so it holds at most one running countdown;
     * updateRecommend and release clear it as well.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public GroupContentHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public GroupContentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the layout is inflated at once, so the view fields are set
     * as soon as construction returns.
     */
    public GroupContentHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing true attaches the layout to this view, so the returned view is this one and
        // every lookup below searches it.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_group_header_group_content, this, true);
        recommendLayout = view.findViewById(R.id.cc_group_recommend_layout);
        recommendCover = view.findViewById(R.id.cc_group_content_header_recommend_cover);
        recommendTitle = view.findViewById(R.id.cc_group_content_header_recommend_title);
        recommendDesc = view.findViewById(R.id.cc_group_content_header_recommend_desc);
        recommendSubscribe = view.findViewById(R.id.cc_group_content_header_recommend_subscribe);
        recommendTagIcon = view.findViewById(R.id.cc_group_content_header_recommend_tag);
        boardView = view.findViewById(R.id.cc_group_content_board_view);

        courseTagLayout = view.findViewById(R.id.cc_group_content_header_course_tag_layout);
        courseTagView = view.findViewById(R.id.cc_group_content_header_course_tag_view);
        courseTag = view.findViewById(R.id.cc_group_content_header_course_tag);
        courseTagCount = view.findViewById(R.id.cc_group_content_header_course_tag_count);
        courseTagAll = view.findViewById(R.id.cc_group_content_header_course_tag_all);

        studyRecordLayout = view.findViewById(R.id.cc_group_content_study_record_layout);
        studyRecordText = view.findViewById(R.id.cc_group_content_header_study_record);
        loadingLayout = view.findViewById(R.id.cc_group_content_header_loading_layout);

        placeholderView = view.findViewById(R.id.cc_group_content_header_placeholder);

        liveAnimIcon = view.findViewById(R.id.cc_group_content_header_recommend_tag_live_anim);
        // The cast requires the layout to give this ImageView an AnimationDrawable; if it has no
        // drawable the field is null, which start and stop check for.
        liveAnimDrawable = (AnimationDrawable) liveAnimIcon.getDrawable();

        timeCountLayout = view.findViewById(R.id.cc_group_content_header_recommend_time_count_layout);
        timeCountMinute = view.findViewById(R.id.cc_group_content_header_recommend_time_count_minute);
        timeCountSecond = view.findViewById(R.id.cc_group_content_header_recommend_time_count_second);

        // onClick only acts on the course "all" id, so taps here do nothing until
        // updateStudyRecord replaces or clears this listener.
        studyRecordLayout.setOnClickListener(this);
    }

    /**
     * Call this before binding data, because updateRecommend, the member and charge checks and
     * every tracking event read the stored id; the board view gets the same id.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
        boardView.setGroupId(this.groupId);
    }

    /**
     * Data that arrives while the status is LOADING is discarded, not stored. A null board is
     * accepted: each update step then hides or empties its own section.
     */
    public void setupGroupContentData(GroupContentBoardVo boardVo) {
        if (loadStatus == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_LOADING) {
            return;
        }

        // Hides the spinner before drawing; whether the placeholder stays is decided by
        // updateRecommend.
        loadingLayout.setVisibility(View.GONE);
        this.boardVo = boardVo;
        updateRecommend(groupId, boardVo);
        updateBoardList(boardVo);
        updateStudyRecord(boardVo);
        updateCourseTag(boardVo);
    }

    /**
     * Marks the view as loading so setupGroupContentData ignores data until setLoadStatus changes
     * the status, then hides every section and empties the board.
     */
    public void showLoading() {
        loadStatus = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_LOADING;
        // 显示默认数据
        placeholderView.setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        recommendLayout.setVisibility(GONE);
        courseTagLayout.setVisibility(GONE);
        studyRecordLayout.setVisibility(GONE);
        boardView.clearBoard();

        // set image tag, prepare for next load
        recommendCover.setTag(R.id.cc_group_content_header_image_tag, "");
    }

    /**
     * A null board leaves the row as it was, so after showLoading it stays hidden. Otherwise the
     * count and the "all" link are reset on each call: a series count of 3 shows the count text
     * built with "3", a count of 1 shows nothing, and the link is shown and clickable only when
     * isShowAllSeries is true.
     */
    private void updateCourseTag(GroupContentBoardVo boardVo) {
        if (boardVo != null) {
            courseTagLayout.setVisibility(VISIBLE);
            courseTagAll.setVisibility(GONE);
            courseTagCount.setVisibility(GONE);
            courseTag.setText(getStringRes(R.string.cc_group_content_course));
            // Removes the listener so a link that is now hidden cannot keep acting for an older
            // board.
            courseTagAll.setOnClickListener(null);
            if (boardVo.getBoardCourseItem() != null) {
                if (boardVo.getBoardCourseItem().getSeriesCount() > 1) {
                    courseTagCount.setVisibility(VISIBLE);
                    courseTagCount.setText(String.format(getStringRes(R.string.cc_group_content_study_count_format), boardVo.getBoardCourseItem().getSeriesCount() + ""));
                }
                if (boardVo.getBoardCourseItem().isShowAllSeries()) {
                    courseTagAll.setVisibility(VISIBLE);
                    courseTagAll.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * The bar is shown only when there is a record with a positive content id and a non-empty
     * name; in any other case it is hidden and its text and listener are cleared.
     */
    private void updateStudyRecord(GroupContentBoardVo boardVo) {
        if (boardVo != null && boardVo.getRecordVideo() != null && boardVo.getRecordVideo().getContentId() > 0
                && !TextUtils.isEmpty(boardVo.getRecordVideo().getContentName())) {
            studyRecordLayout.setVisibility(VISIBLE);
            studyRecordText.setText(String.format(getStringRes(R.string.cc_group_content_study_record_format), boardVo.getRecordVideo().getContentName()));
            // The listener captures the board passed in; setStudyRecord calls this method again
            // after it replaces the record, so the listener is rebuilt with the new data.
            studyRecordLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops taps that ClickThrottle reports as coming too soon after a previous
                    // one.
                    if (ClickThrottle.isTooSoon()) {
                        return;
                    }

                    trackStudyRecordClick(boardVo.getRecordVideo().getContentId());
                    // Without a registered AnalyticsTracker, only the BI event above is sent.
                    AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                    if (tracker != null) {
                        tracker.onPageExit(getContext(), String.valueOf(boardVo.getRecordVideo().getContentId()));
                    }
                }
            });
        } else {
            studyRecordLayout.setVisibility(GONE);
            studyRecordText.setText("");
            studyRecordLayout.setOnClickListener(null);
        }
    }

    private void updateBoardList(GroupContentBoardVo boardVo) {
        // Passes null on to the board view when there is no board.
        boardView.updateBoard(boardVo != null ? boardVo.getBoardList() : null);
    }

    /**
     * Draws the recommended card and picks one of two modes: live (viewer count and animation) or
     * forecast (reserve button and countdown).
     */
    private void updateRecommend(long groupId, GroupContentBoardVo boardVo) {
        // With no recommended video: shows the placeholder, hides the card, clears its click and
        // cover tag so a later video reloads its cover, and sends white to the color listener.
        if (boardVo == null || boardVo.getRecommendVideo() == null) {
            placeholderView.setVisibility(VISIBLE);
            recommendLayout.setVisibility(GONE);
            recommendLayout.setOnClickListener(null);
            recommendCover.setTag(R.id.cc_group_content_header_image_tag, "");
            if (recCoverColorListener != null) {
                recCoverColorListener.onPageChanged(getResources().getColor(R.color.white));
            }
            return;
        }

        recommendLayout.setVisibility(VISIBLE);
        placeholderView.setVisibility(GONE);
        // A tap is always tracked; a live video then calls onBottomClick, while a forecast video
        // reports its content id to the analytics tracker.
        recommendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trackHeadVideoClick(boardVo.getRecommendVideo().getContentId(), boardVo.getRecommendVideo().isLive());
                if (boardVo.getRecommendVideo().isLive()) {
                    if (actionListener != null) {
                        actionListener.onBottomClick();
                    }
                } else {
                    AnalyticsTracker tracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
                    if (tracker != null) {
                        tracker.onPageExit(getContext(), String.valueOf(boardVo.getRecommendVideo().getContentId()));
                    }
                }
            }
        });
        loadRecommendCover(boardVo);
        recommendTitle.setText(boardVo.getRecommendVideo().getContentName());
        recommendDesc.setText("");
        timeCountLayout.setVisibility(GONE);
        // Stops any countdown left from an earlier video so its completion step cannot redraw this
        // card.
        disposables.clear();
        recommendTagIcon.setSelected(boardVo.getRecommendVideo().isLive());
        liveAnimIcon.setVisibility(boardVo.getRecommendVideo().isLive() ? VISIBLE : GONE);
        // Stops the animation first so it runs again only when the live branch starts it.
        stopLiveAnim();
        if (boardVo.getRecommendVideo().isLive()) {
            // 正在直播
            recommendSubscribe.setVisibility(GONE);
            recommendDesc.setVisibility(VISIBLE);
            // Shows the count from the board data at once; loadLiveViewersCount later replaces it
            // with the fetched value.
            recommendDesc.setText(String.format(getStringRes(R.string.cc_group_content_recommend_live_count_format),
                    NumberFormatUtils.formatWanCount(getContext(), boardVo.getRecommendVideo().getLiveCount())));
            // 计算在线人数
            loadLiveViewersCount(groupId);
            // 开始直播动画
            startLiveAnim();
        } else {
            recommendSubscribe.setVisibility(VISIBLE);
            // The reserve button is styled first; if the forecast start has already passed,
            // showReservedState then greys it out and disables it.
            updateReserveButton(groupId, boardVo);
            showForecastCountDown(boardVo.getRecommendVideo().getForecastStartDate(), boardVo.getRecommendVideo().getForecastEndDate());
        }
    }

    /**
     * Chooses a stage from betweenTime, which is start minus now in milliseconds. Between 0 and
     * one hour the per-second display runs. One hour or more shows formatted text and waits until
     * one hour before start. Zero or less shows the reserved state.
     */
    private void showForecastCountDown(String startTime, String endTime) {
        boolean isCountDownOneHour = false;
        long startLongTime = TimeFormatter.parseToMillis(startTime);
        long nowTime = System.currentTimeMillis();
        long betweenTime = startLongTime - nowTime;
        if (betweenTime > 0
                && betweenTime < 60 * 60 * 1000) {
            isCountDownOneHour = true;
        }
        if (isCountDownOneHour) {
            recommendDesc.setVisibility(GONE);
            timeCountLayout.setVisibility(VISIBLE);
            // parseForecastSeconds reads startTime again with its own format to get whole seconds
            // for the per-second display.
            restTimeCount = parseForecastSeconds(startTime);
            tickCountDown(startTime, endTime);
        } else if (betweenTime >= (60 * 60 * 1000)) {
            timeCountLayout.setVisibility(GONE);

            recommendDesc.setVisibility(VISIBLE);
            recommendDesc.setText(TimeFormatter.formatCountdown(PreferenceStore.getInstance().getCurrentLocalTime(), startTime, endTime));

            // 距离开播前一小时的秒数
            long leftForHourTime = ((betweenTime / 1000) + 1) - 60 * 60;
            // When this wait ends, showForecastCountDown runs again; with about 3,599,000 ms left
            // it then falls into the per-second stage.
            startCountDown(leftForHourTime, startTime, endTime);
        } else {
            showReservedState(startTime, endTime);
        }
    }

    /**
     * The final forecast state shows the formatted time text and leaves the button greyed out and
     * disabled; the background and text set by updateReserveButton stay.
     */
    private void showReservedState(String startTime, String endTime) {
        timeCountLayout.setVisibility(GONE);

        recommendDesc.setVisibility(VISIBLE);
        recommendDesc.setText(TimeFormatter.formatCountdown(PreferenceStore.getInstance().getCurrentLocalTime(), startTime, endTime));

        recommendSubscribe.setTextColor(getContext().getResources().getColor(R.color.cc_group_content_recommend_reserved_text_color));
        recommendSubscribe.setSelected(false);
        recommendSubscribe.setEnabled(false);
    }

    /**
     * interval emits 0, 1, 2 and so on, starting at once, and take(restTime + 1) ends the stream
     * after restTime seconds. Ticks do nothing; only the completion step matters, and it runs
     * showForecastCountDown again. An error reaches the empty handler, so the completion step does
     * not run.
     */
    private void startCountDown(long restTime, String startTime, String endTime) {
        if (restTime > 0) {
            //清除上次的计时
            disposables.clear();
            disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS).take(restTime + 1)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object tick) throws Exception {
                            onTick((Long) tick);
                        }

                        public void onTick(Long tick) {
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            onError((Throwable) throwable);
                        }

                        public void onError(Throwable throwable) {
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            showForecastCountDown(startTime, endTime);
                        }
                    }));
        }
    }

    /**
     * restTimeCount is raised by one and that many ticks are taken, the first one at once. For a
     * start 599.4 s away, parseForecastSeconds gives 600 and this step makes it 601. The first
     * tick lowers it to 600 and shows 10:00, and the 601st, at 600 s, lowers it to 0 and shows
     * 00:00. Completion then switches to the reserved state. A count of zero or less starts
     * nothing.
     */
    private void tickCountDown(final String startTime, final String endTime) {
        Logger.debug("TIME_COUNT_DOWN", "countDownTime --> mRestTimeCount :: " + restTimeCount);
        if (restTimeCount > 0) {
            // 提前慢一秒显示，确定时间到0
            restTimeCount += 1;
            //清除上次的计时
            disposables.clear();
            disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS).take(restTimeCount)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object tick) throws Exception {
                            onTick((Long) tick);
                        }

                        public void onTick(@NonNull Long tick) throws Exception {
                            restTimeCount--;
                            refreshRestTimeText();
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object throwable) throws Exception {
                            onError((Throwable) throwable);
                        }

                        public void onError(@NonNull Throwable throwable) throws Exception {
                        }
                    }, new Action() {
                        @Override
                        public void run() {
                            showReservedState(startTime, endTime);
                        }
                    }));
        }
    }

    /**
     * Splits restTimeCount into units; 3725 s gives 0 days, 1 hour, 2 minutes and 5 seconds. It
     * returns null for a count of zero or less, which the caller shows as 00:00.
     */
    private long[] computeRestTimeParts() {
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (restTimeCount > 0) {
            day = (restTimeCount / (60 * 60 * 24));
            hour = (restTimeCount / (60 * 60) - day * 24);
            minute = (restTimeCount / 60 - day * 24 * 60 - hour * 60);
            second = (restTimeCount - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
            restTimeParts[0] = day;
            restTimeParts[1] = hour;
            restTimeParts[2] = minute;
            restTimeParts[3] = second;
            return restTimeParts;
        } else {
            return null;
        }
    }

    private void refreshRestTimeText() {
        long[] parts = computeRestTimeParts();
        Logger.debug("TIME_COUNT_DOWN", "updateForecastRestTime --> mRestTimeCount :: " + restTimeCount);
        if (parts != null) {
            // Only the minute and second slots are shown; day and hour are worked out but not
            // displayed.
            timeCountMinute.setText(padTwoDigits(parts[2]));
            timeCountSecond.setText(padTwoDigits(parts[3]));
        } else {
            timeCountMinute.setText("00");
            timeCountSecond.setText("00");
        }
    }

    /**
     * Adds a leading zero below 10, so 7 becomes "07" and 42 stays "42".
     */
    private String padTwoDigits(long number) {
        if(number < 10){
            return  "0" + String.valueOf(number);
        }
        return  String.valueOf(number);
    }

    /**
     * Returns the absolute gap between startTime and now in whole seconds, plus one, so 599,400 ms
     * gives 600. The pattern expects a date, a literal T, a time and a numeric zone offset such as
     * +0800. Empty or unparsable input returns 0, and tickCountDown then starts nothing.
     */
    private long parseForecastSeconds(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return 0;
        }
        long nowtime = new Date().getTime();
        long targetTime;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);
            targetTime = df.parse(startTime).getTime();
            // 防止负数
            if (targetTime < nowtime) {
                nowtime = nowtime - targetTime;
            } else {
                nowtime = targetTime - nowtime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        //加一秒
        return nowtime / 1000 + 1;
    }

    /**
     * The video's creator sees no button. For other users in a charge group, the reserve status is
     * forced to 1 in the stored board before styling. Background, text and color all follow
     * isReserved.
     */
    private void updateReserveButton(long groupId, GroupContentBoardVo boardVo) {
        if (boardVo == null || boardVo.getRecommendVideo() == null) {
            return;
        }
        // 授课老师不显示预约
        if (AccountLoginManager.getInstance().getUserId() == boardVo.getRecommendVideo().getCreateUserId()) {
            recommendSubscribe.setVisibility(GONE);
        } else {
            recommendSubscribe.setVisibility(VISIBLE);
            // 付费群组成员视为已预约
            if (isReservable(groupId)) {
                boardVo.getRecommendVideo().setReserveStatus(1);
            }
            recommendSubscribe.setBackgroundResource(boardVo.getRecommendVideo().isReserved() ? R.drawable.cc_group_bg_content_recommend_subscribed : R.drawable.cc_group_bg_content_recommend_subscribe);
            recommendSubscribe.setText(boardVo.getRecommendVideo().isReserved() ? getStringRes(R.string.cc_group_content_recommend_reserved) : getStringRes(R.string.cc_group_content_recommend_reserve));
            recommendSubscribe.setTextColor(boardVo.getRecommendVideo().isReserved() ? getContext().getResources()
                    .getColor(R.color.cc_group_content_recommend_reserved_text_color) : getContext()
                    .getResources().getColor(R.color.cc_group_content_recommend_reserve_text_color));
            recommendSubscribe.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a live status of 0 lets a tap through; any other status ignores it.
                    if (boardVo.getRecommendVideo().getLiveStatus() != 0) {
                        return;
                    }
                    if (!NetworkUtils.isConnected(getContext())) {
                        ToastUtils.show(getContext(), getContext().getString(R.string.cc_pubres_network_error_tip));
                        return;
                    }
                    // A user who is not logged in is sent to login, and the tap ends there; the
                    // user must tap again afterwards.
                    if (!AccountLoginManager.getInstance().isLoggedIn()) {
                        AccountLoginManager.getInstance().login(getContext(), false, null);
                        return;
                    }
                    // 付费群组成员不能取消预约
                    if (isReservable((int) groupId)) {
                        ToastUtils.showRes(getContext(), R.string.cc_group_charge_cannot_cancel_reverse);
                        return;
                    }
                    // Passes the current reserved state, not the target one, and sets the pending
                    // flag so repeat taps are ignored until onReserveFinished.
                    if (!reservePending && actionListener != null) {
                        reservePending = true;
                        actionListener.onReserveRequested(boardVo.getRecommendVideo().getContentId(), boardVo.getRecommendVideo().isReserved());
                    }
                }
            });
        }
    }

    /**
     * Queries the group and self-info services on every call, with no cached result.
     */
    private boolean isReservable(long groupId) {
        // 付费群组且为群成员
        return isChargeGroup(groupId) && isGroupMember(groupId);
    }

    // 加载主推荐的封面，同时设置背景颜色
    private void loadRecommendCover(final GroupContentBoardVo boardVo) {
        // Skips the load when the URL is empty or matches the tag, so redrawing the same video
        // does not reload its cover. The tag is set before loading starts.
        if (!TextUtils.isEmpty(boardVo.getRecommendVideo().getCoverUrl()) && !boardVo.getRecommendVideo().getCoverUrl().equals(recommendCover.getTag(R.id.cc_group_content_header_image_tag))) {
            recommendCover.setTag(R.id.cc_group_content_header_image_tag, boardVo.getRecommendVideo().getCoverUrl());
            // With no image loader, the default cover and default header color are used, and the
            // color listener is told at once.
            if (ImageLoader2.Companion.getInstance() == null ||
                    ImageLoader2.Companion.getInstance().with(getContext()) == null) {
                recommendCover.setImageResource(R.drawable.cc_group_content_recommend_default_cover);
                int one = getContext().getResources().getColor(R.color.cc_group_content_header_default_color);
                if (recCoverColorListener != null) {
                    recCoverColorListener.onPageChanged(one);
                }
                recommendLayout.setBackgroundColor(one);
                return;
            }
            // Center-crops the image, rounds all corners by 6 dp, caches on disk, and uses the
            // default cover both while loading and on error. Once the palette is ready, the mask
            // color is laid over the dominant color, with a fallback background color, and the
            // result colors the card and goes to the listener.
            ImageLoader2.Companion.getInstance().with(getContext()).load(boardVo.getRecommendVideo().getCoverUrl()).apply(new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCornersTransformation(ScreenUtils.dpToPx(getContext(), 6.0F), 0, RoundedCornersTransformation.CornerType.ALL))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.cc_group_content_recommend_default_cover)
                            .error(R.drawable.cc_group_content_recommend_default_cover))
                    .listener(ImageRequest.fromUrl(boardVo.getRecommendVideo().getCoverUrl()).withPaletteListener(new PaletteHelper.PaletteCallback() {
                        @Override
                        public void onGenerated(@Nullable Palette palette) {
                            // A null palette leaves the background and the listener untouched, so
                            // the earlier color stays.
                            if (palette != null) {
                                int target = ColorUtils.compositeColors(getContext().getResources().getColor(R.color.cc_group_content_mask_color),
                                        palette.getDominantColor(getContext().getResources().getColor(R.color.cc_group_content_bg_color_1)));
                                if (recCoverColorListener != null) {
                                    recCoverColorListener.onPageChanged(target);
                                }
                                recommendLayout.setBackgroundColor(target);
                            }
                        }
                    })).into(recommendCover);
        }
    }

    /**
     * The value is always stored but shown only when it is positive, the description is visible
     * and the recommended video is live; zero never replaces the text.
     */
    public void setAccumulatedNumber(int accumulatedNumber) {
        this.accumulatedNumber = accumulatedNumber;
        if (this.accumulatedNumber > 0 && recommendDesc.getVisibility() == VISIBLE
                && boardVo != null && boardVo.getRecommendVideo() != null && boardVo.getRecommendVideo().isLive()) {
            recommendDesc.setText(String.format(getStringRes(R.string.cc_group_content_recommend_live_count_format), NumberFormatUtils.formatWanCount(getContext(), this.accumulatedNumber)));
        }
    }

    /**
     * Sends the viewer-count request through the shared concurrent executor. The success callback
     * expects an Integer, stores it in accumulatedNumber and rewrites the live description.
     */
    private void loadLiveViewersCount(final long groupId) {
        final ResultCallback listener = new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                updateViewerCount((Integer) o);
            }

            public void updateViewerCount(Integer result) {
                Logger.debug("GroupContentHeaderView", "getGroupLiveViewersCount onSuccess result= " + result);
                accumulatedNumber = result;
                recommendDesc.setText(String.format(getStringRes(R.string.cc_group_content_recommend_live_count_format),
                        NumberFormatUtils.formatWanCount(getContext(), accumulatedNumber)));
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                // A failure is only logged; the count from the board data stays on screen.
                Logger.error("GroupContentHeaderView", "getGroupLiveViewersCount onFailure result= " + errorCode);
            }
        };
        ExecutorManager.getInstance().executeConcurrent(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getInstance().getDeviceRepository().getViewersCount((int) groupId, ObserverWrappers.adaptResultListener(listener));
            }
        });
    }

    /**
     * Returns false when the self info or its user is missing; otherwise membership is decided by
     * the identity values listed below.
     */
    private boolean isGroupMember(long groupId) {
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        if (selfInfo == null || selfInfo.getUser() == null) {
            return false;
        }
        short identity = selfInfo.getUser().getIdentity();
        return identity == 1 || identity == 3 || identity == 4 || identity == 2 || identity == 0;
    }

    /**
     * Uses the same self-info lookup as isGroupMember, checked against a smaller set of identity
     * values.
     */
    private boolean isGroupAdmin(long groupId) {
        GroupSelfInfo selfInfo = GroupServiceImpl.instance.getGroupSelfInfo(groupId);
        if (selfInfo == null || selfInfo.getUser() == null) {
            return false;
        }
        short identity = selfInfo.getUser().getIdentity();
        return identity == 2 || identity == 1 || identity == 3;
    }

    /**
     * A group missing from the repository counts as not charged; only a charge flag of 1 counts as
     * charged.
     */
    private boolean isChargeGroup(long groupId) {
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroupVo(groupId);
        return groupVo != null && groupVo.isCharge() == 1;
    }

    private String getStringRes(int string) {
        return getContext().getResources().getString(string);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Applies a reserve state learned elsewhere, only for the video shown now. It leaves
     * reservePending unchanged.
     */
    public void updateReserveState(long videoId, boolean subscribeValue) {
        if (boardVo == null || boardVo.getRecommendVideo() == null || boardVo.getRecommendVideo().getContentId() != videoId) {
            return;
        }

        boardVo.getRecommendVideo().setReserveStatus(subscribeValue ? 1 : 0);
        updateReserveButton(groupId, boardVo);
    }

    /**
     * A success flips the stored status, so reserved 1 becomes 0, and redraws the button; a
     * failure keeps it. Either way the pending flag is cleared so the next tap can send a request.
     */
    public void onReserveFinished(boolean result) {
        if (result && boardVo != null && boardVo.getRecommendVideo() != null) {
            int subscribeValue = boardVo.getRecommendVideo().isReserved() ? 0 : 1;
            boardVo.getRecommendVideo().setReserveStatus(subscribeValue);
            updateReserveButton(groupId, boardVo);
        }

        reservePending = false;
    }

    public View getCourseTagView() {
        return courseTagView;
    }

    public View getBoardContentView() {
        // Delegates to the board view's tag view instead of returning a view of this header.
        return boardView.getTagView();
    }

    /**
     * Stops the live animation and any countdown.
     */
    public void release() {
        stopLiveAnim();
        disposables.clear();
    }

    private void stopLiveAnim() {
        if (liveAnimDrawable != null && liveAnimDrawable.isRunning()) {
            liveAnimDrawable.stop();
        }
    }

    private void startLiveAnim() {
        if (liveAnimDrawable != null) {
            liveAnimDrawable.start();
        }
    }

    public GroupContentBoardVo getBoardVo() {
        return boardVo;
    }

    /**
     * Only the course "all" link is handled: throttled taps are dropped, the click is tracked, and
     * the detail screen opens only if a LessonNavigator is registered.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cc_group_content_header_course_tag_all) {
            if (ClickThrottle.isTooSoon()) {
                return;
            }
            trackAllMenuClick();
            LessonNavigator navigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
            if (navigator != null) {
                navigator.openDetail(getContext(), groupId);
            }
        }
    }

    public void setRecCoverColorListener(OnPageChangedListener recCoverColorListener) {
        this.recCoverColorListener = recCoverColorListener;
    }

    /**
     * Draws the stored board again under the same loading check. Because the object is the same,
     * the cover tag check skips reloading the image.
     */
    public void refresh() {
        setupGroupContentData(boardVo);
    }

    /**
     * Acts only for group members with a non-null record. It creates an empty board if none exists
     * and replaces its record, then redraws only the study bar.
     */
    public void setStudyRecord(long groupId, StudyRecordVo vo) {
        if (isGroupMember(groupId) && vo != null) {
            if (boardVo == null) {
                boardVo = new GroupContentBoardVo();
            }
            GroupContentBoardVo.RecordVideo recordVideo = new GroupContentBoardVo.RecordVideo();
            recordVideo.setContentId(vo.getContentId());
            recordVideo.setContentName(vo.getContentName());
            boardVo.setRecordVideo(recordVideo);
            updateStudyRecord(boardVo);
        }
    }

    /**
     * Matches by comparing the program's video id string with the recommended content id. Name and
     * cover always change, but forecast dates change only at live status 0. The card is then
     * redrawn, which restarts the countdown and reloads the cover if the URL changed.
     */
    public void onProgramInfoChanged(long groupId, ProgramInfoVo vo) {
        if (boardVo == null || boardVo.getRecommendVideo() == null) {
            return;
        }
        if (!vo.getVideoId().equals("" + boardVo.getRecommendVideo().getContentId())) {
            return;
        }
        boardVo.getRecommendVideo().setContentName(vo.getVideoName());
        boardVo.getRecommendVideo().setCoverUrl(vo.getCoverUrl());
        if (vo.getLiveStatus() == 0) {
            boardVo.getRecommendVideo().setForecastEndDate(vo.getForecastEndDate());
            boardVo.getRecommendVideo().setForecastStartDate(vo.getForecastStartDate());
        }
        updateRecommend(groupId, boardVo);
    }

    /**
     * Must be set to a value other than LOADING before setupGroupContentData will draw anything
     * after showLoading.
     */
    public void setLoadStatus(GroupContentLoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }

    /**
     * Sends one BI event with the user, platform, group and program ids; type is "live" for a live
     * video and the other literal otherwise.
     */
    private void trackHeadVideoClick(long videoId, boolean isLive) {
        BIReportBuilder.create().initEvent(getContext(), "group_head_video")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("type", isLive ? "live" : "annouce")
                .addParam("programid", videoId)
                .sendEvent();
    }

    /**
     * Sends the learning-record bar event with the user, platform, group and content ids.
     */
    private void trackStudyRecordClick(long contentId) {
        BIReportBuilder.create().initEvent(getContext(), "learning_records_bar")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .addParam("programid", contentId)
                .sendEvent();
    }

    /**
     * Sends the "all menu" event with the user, platform and group ids only.
     */
    private void trackAllMenuClick() {
        BIReportBuilder.create().initEvent(getContext(), "group_all_menulist_btn")
                .addParam("userid", AccountLoginManager.getInstance().getUserId())
                .addParam("source", "android")
                .addParam("groupid", groupId)
                .sendEvent();
    }

    /**
     * onReserveRequested receives the content id and the current reserved state, and the caller
     * should answer through onReserveFinished so the pending flag clears. onBottomClick fires when
     * a live recommended card is tapped.
     */
    public interface OnActionListener {
        void onReserveRequested(long programId, boolean subscribeValue);

        void onBottomClick();
    }
}
