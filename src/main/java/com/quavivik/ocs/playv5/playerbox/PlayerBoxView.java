/*
 * Hosts the player's main area and a small picture-in-picture window, and moves the video view and
 * the main (slide) view between them based on playback position, page type and director intervals.
 * The inner PlayerCallback receives player events and runs updateForPosition, which picks an
 * arrangement through toggleSmallView and swapViews and reports it to a WindowToggleListener.
 * notifyVideoSize then passes the size of the main area to the shared DisplayScaler. Events and
 * ticks reach this box only between an onPause call, which registers it, and an onPlay call, which
 * unregisters it. At timer stamps it pauses playback and can show a countdown bar that resumes
 * playback when it runs out.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.playerbox.model.OCSPlayerShowMode;

import java.util.ArrayList;
import java.util.List;

import app.core.DensityUtils;
import app.core.DisplayScaler;
import app.core.Player;
import app.core.PlayControlListener;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlayerEventAdapter;
import app.core.PlayerEventNotifier;
import app.core.StoryHistoryManager;
import app.core.TickListener;
import app.core.TickNotifier;
import app.core.ViewListener;

/**
 * 媒体播放容器，其中可以有两个view切换，比如ppt和video切换
 * 这个view实现了TickListener，刷新时重新调整布局
 */
public class PlayerBoxView extends RelativeLayout implements PlayControlListener, TickListener {

    /**
     * Gap, in design dp, kept between the bottom of the small window and the bottom of the box; it
     * is scaled through DisplayScaler in updateSmallViewLayout.
     */
    private static final int GAP_DP = 55;
    /**
     * 存放原本在主界面的view，即播放ppt的view
     */
    private View mainView;
    /**
     * 点击小屏幕，会切换的Container，用这个Container来和回调回来的View 锁定关系
     */
    private ViewGroup mainContainer = null;
    /**
     * 设置为小屏图片后的view
     */
    private SmallPictureView smallView = null;
    /**
     * 视频view，可被放主视图可放在小屏
     */
    private OCSVideoView videoView;
    /**
     * 缩小了的窗口距离左菜单的距离
     */
    private int smallViewLeft = -1;
    /**
     * 缩小了的窗口距离上头的距离
     */
    private int smallViewTop = -1;
    /**
     * 当前窗口是否发生了切换，用小窗口替换到主窗口
     */
    private boolean swapped;
    /**
     * 手势回调
     */
    private ViewListener gestureListener;
    /**
     * 是否能切换视图
     */
    private boolean canToggle = true;

    /**
     * 当前播放位置所在区间的控制器
     */
    private PrimaryResController currentController;
    /**
     * 在时间上展示过的倒计时标记列表
     */
    private List<Double> shownTimerStamps = new ArrayList<Double>();

    /**
     * Created on the first auto-play countdown and then reused; cancelTimerAnimation hides it and
     * resets it to zero.
     */
    private ProgressBar timerProgressBar;

    /**
     * Set only while a countdown runs; cancelTimerAnimation clears it once it has cancelled a
     * running animator.
     */
    private Animator timerAnimator;

    /**
     * 当用户手动隐藏小窗口的时候置这个字记录
     */
    private boolean smallViewHidden = false;
    /**
     * 是否窗口状态切换的监听器
     */
    private WindowToggleListener windowToggleListener;

    /**
     * Every constructor ends in initViews, so the inflated layout, the video view and the listener
     * registration exist whichever constructor the framework uses.
     */
    public PlayerBoxView(Context context) {
        super(context);
        initViews();
    }

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The layout must contain ll_small_view as a SmallPictureView and ll_main_view as a
        // ViewGroup; the casts below fail on anything else.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ocs_player_box_layout, this);
        smallView = (SmallPictureView) this.findViewById(R.id.ll_small_view);
        mainContainer = (ViewGroup) this.findViewById(R.id.ll_main_view);
        smallView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSmallView();
            }
        });
        // The video view starts inside the small window, and the main container stays empty until
        // setMainView supplies its content.
        videoView = new OCSVideoView(getContext());
        setSmallView(videoView);
        // The default mode only makes the small window draggable.
        setShowMode(OCSPlayerShowMode.MODE_DEFAULT);
        // The callback must exist before the posted onPause runs, because onPause registers this
        // instance with the event notifier.
        this.playerCallback = new PlayerCallback();
        // Registration is posted to the message queue, so it runs after construction has returned,
        // not from inside the constructor.
        this.post(new Runnable() {
            @Override
            public void run() {
                onPause();
            }
        });
        this.addWatermark();
    }

    /**
     * 添加水印到视频上
     */
    private void addWatermark() {
        // Skips the watermark when the small window is missing.
        if (null == smallView) {
            return;
        }
        OCSItemEntity item = PlayerBusiness.getInstance().getCurrentItem();
        // A watermark resource id of 0 means the current item has no watermark, and an absent item
        // is treated the same way.
        if (null == item || 0 == item.mWatermark) {
            return;
        }
        ImageView iv = new ImageView(this.getContext());
        int padding = this.getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        // The margins put the watermark `padding` pixels below the top edge and left of the right
        // edge, and the two rules anchor it to the top-right corner of the box.
        MarginLayoutParams lpm = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpm.setMargins(0, padding, padding, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(lpm);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(lp);
        // A bad resource id throws here; the stack trace is printed and the box carries on with no
        // watermark.
        try {
            iv.setImageResource(item.mWatermark);
            this.addView(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Design-space size of the box, filled by refreshLayout or updateLayout; both are 0 until one
     * of them has run.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 根据当前的屏幕大小调整视频窗口状态
     */
    private void refreshLayout() {
        // Called from onTick, so the small window follows every change of the scaled design size.
        // Example: width 1200, height 900 and paddingPx 10 give a 420 x 320 window.
        screenWidth = DisplayScaler.getInstance().getScaledDesignWidth();
        screenHeight = DisplayScaler.getInstance().getScaledDesignHeight();
        int width = (int) ((screenWidth / 3f) + (SmallPictureView.paddingPx * 2));
        int height = (int) ((screenHeight / 3f) + (SmallPictureView.paddingPx * 2));
        smallView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The new size is sent to DisplayScaler before the small window is placed again.
        notifyVideoSize();
        updateSmallViewLayout();
    }

    /**
     * 刷新当前window的大小
     */
    public void updateLayout() {
        // Sizes the whole box to the scaled design area and offsets it to where design point (0,0)
        // falls on screen, so the box covers exactly the letterboxed design region.
        int screenWidth = DisplayScaler.getInstance().getScaledDesignWidth();
        int screenHeight = DisplayScaler.getInstance().getScaledDesignHeight();
        int leftMargin = DisplayScaler.getInstance().toScreenX(0);
        int topMargin = DisplayScaler.getInstance().toScreenY(0);

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        LayoutParams layoutParams = null;
        // Reuses the current params when there are any, so rules or margins set elsewhere are kept
        // apart from the overwritten size and margins. The cast assumes the parent is a
        // RelativeLayout.
        if (this.getLayoutParams() == null) {
            layoutParams = new LayoutParams(screenWidth, screenHeight);
        } else {
            layoutParams = (LayoutParams) this.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        this.setLayoutParams(layoutParams);
        // Must come before updateSmallViewLayout, which casts these params to MarginLayoutParams
        // and edits them in place.
        smallView.setLayoutParams(new RelativeLayout.LayoutParams((int) ((screenWidth / 3f) + (SmallPictureView.paddingPx * 2)), (int) ((screenHeight / 3f) + (SmallPictureView.paddingPx * 2))));
        updateSmallViewLayout();
    }

    /**
     * Pixel gap that layoutSideBySide leaves between the two halves.
     */
    private static final int EDGE_MARGIN = 20;

    /**
     * Puts the main container and the small window side by side. Example: a box 1000 px wide gives
     * each half 480 px, with the second half starting at x = 500, so a 20 px gap sits between
     * them.
     */
    private void layoutSideBySide() {
        int leftWidth = PlayerBoxView.this.getWidth();
        int subWidth = leftWidth / 2 - EDGE_MARGIN;
        RelativeLayout.LayoutParams lp1 = new LayoutParams(subWidth, LayoutParams.MATCH_PARENT);
        mainContainer.setLayoutParams(lp1);
        RelativeLayout.LayoutParams lp2 = new LayoutParams(subWidth, LayoutParams.MATCH_PARENT);
        lp2.leftMargin = subWidth + EDGE_MARGIN;
        smallView.setLayoutParams(lp2);
        // A side-by-side window stays in place, so dragging is turned off.
        smallView.setDraggable(false);
    }

    /**
     * 设置页面显示模式
     *
     * @param mode
     */
    public void setShowMode(OCSPlayerShowMode mode) {
        // Modes other than the two handled here leave the layout unchanged.
        if (mode == OCSPlayerShowMode.MODE_DEFAULT) {
            showSmallPicture();
        } else if (mode == OCSPlayerShowMode.MODE_ONE_COMPARE_ONE) {
            layoutSideBySide();
        }
    }

    /**
     * 显示小视图
     */
    private void showSmallPicture() {
        smallView.setDraggable(true);
    }

    /**
     * Cleared when seeking or advancing into a question or summary page, and set again otherwise.
     * While it is false, toggleSmallView does nothing.
     */
    private void setCanToggle(boolean toggle) {
        canToggle = toggle;
    }

    /**
     * 切换主屏幕内容
     */
    public void toggleSmallView() {
        // All automatic and user swaps go through this guard. notifyVideoSize afterwards updates
        // the DisplayScaler size to match the new arrangement.
        if (canToggle) {
            swapViews();
            notifyVideoSize();
        }
    }

    /**
     * 切换视频的位置
     */
    private void swapViews() {
        // Exchanges the small window's content with the single child of the main container; the
        // main container is assumed to hold at most one view.
        swapped = !swapped;
        View viewMain = smallView.getContentView();
        View viewSmall = mainContainer.getChildAt(0);
        mainContainer.removeAllViews();
        smallView.setContentView(viewSmall);
        if (viewMain != null) {
            // The view coming out of the small window fills the whole main container.
            mainContainer.addView(viewMain, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (null != videoView) {
            // The watermark on the video shows only while the video sits in the main container.
            boolean smallWindow = videoView.getParent() instanceof SmallPictureView;
            videoView.setWatermarkVisible(!smallWindow);
        }
    }

    /**
     * 重设窗口状态为初始状态，隐藏视频
     */
    public void reset() {
        // Clears videoMode first so that updateForPosition runs again after a reset.
        videoMode = false;
        // Calls swapViews directly instead of toggleSmallView, so the swap back happens even while
        // toggling is disabled.
        if (isSwapped()) {
            swapViews();
        }
        if (videoView != null) {
            videoView.reset();
            ((View) videoView.getParent()).setVisibility(View.GONE);
        }
        // The countdown is stopped, and onPause registers for events and ticks again.
        cancelTimerAnimation();
        onPause();
    }

    /**
     * 释放内存
     */
    public void release() {
        // After this, videoView is null, and each callback that uses it checks for null first.
        videoMode = false;
        mainContainer.removeAllViews();
        smallView.removeAllViews();
        if (videoView != null) {
            videoView.detachRenderView();
            videoView = null;
        }
        cancelTimerAnimation();
        // onPlay unregisters the callback and the tick listener, so a released box receives no
        // further events from the notifiers.
        onPlay();
    }

    /**
     * 判断当前窗口是否切换状态：用小窗口替代主窗口
     *
     * @return true已切换，false未切换
     */
    private boolean isSwapped() {
        return swapped;
    }

    /**
     * When swapped, the main content is shown in the small window, so DisplayScaler gets a third
     * of the box size. Example: 1200 x 900 becomes 400 x 300. Unswapped, it gets the full size.
     */
    private void notifyVideoSize() {
        int width = screenWidth;
        int height = screenHeight;
        if (swapped) {
            width = (int) (screenWidth / 3f);
            height = (int) (screenHeight / 3f);
        }
        DisplayScaler.getInstance().setScreenSize(width, height);
        //刷新视图
        TickNotifier.getInstance().notifyRefresh();
    }

    /**
     * 隐藏小窗口
     */
    public void hideSmallView() {
        // Unlike toggleSmallViewVisibility, this does not set smallViewHidden, so the next
        // updateForPosition can show the window again.
        smallView.setVisibility(View.GONE);
        if (null != windowToggleListener) {
            windowToggleListener.onSmallViewVisibilityChanged(false);
        }
    }

    /**
     * 切换小窗口的隐藏
     */
    public void toggleSmallViewVisibility() {
        // smallViewHidden records a choice the user made by hand. updateForPosition respects it
        // until playback leaves the current controller interval.
        if (null == smallView) {
            return;
        }
        if (smallView.getVisibility() == View.VISIBLE) {
            smallView.setVisibility(View.GONE);
            smallViewHidden = true;
        } else {
            smallView.setVisibility(View.VISIBLE);
            smallViewHidden = false;
        }
        if (null != windowToggleListener) {
            windowToggleListener.onSmallViewVisibilityChanged(!smallViewHidden);
        }
    }

    /**
     * 设置主视图
     *
     * @param mainView
     */
    public void setMainView(View mainView) {
        // The view is kept so that setVideoMode can move it between the main container and the
        // small window later.
        this.mainView = mainView;
        this.mainContainer.addView(mainView);
    }

    /**
     * 设置手势事件回调
     *
     * @param gestureListener
     */
    public void setGestureListener(ViewListener gestureListener) {
        this.gestureListener = gestureListener;
        // The listener is also kept in a field, so onError can pass it to a rebuilt video view.
        if (null != videoView) {
            videoView.setGestureListener(gestureListener);
        }
    }

    /**
     * 显示主视图
     */
    public void showMainView() {
        // The small window is hidden when it is empty or when it holds the video, so only another
        // kind of content stays visible there.
        mainContainer.setVisibility(View.VISIBLE);
        //判断是否为空
        if (smallView.isContentEmpty()
                || smallView.getContentView() instanceof OCSVideoView) {
            smallView.setVisibility(View.GONE);
        } else {
            smallView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces whatever the small window holds and places the window again at its bottom-right
     * position.
     */
    public void setSmallView(View tempView) {
        smallView.setContentView(tempView);
        updateSmallViewLayout();
    }

    /**
     * 更新小窗口的坐标
     */
    private void updateSmallViewLayout() {
        // Puts the window against the right edge, with its bottom GAP_DP above the bottom of the
        // box. Example: a 1200 x 900 box with paddingPx 10 gives a 420 x 320 window at left 780
        // and top 580 minus the scaled gap. Before any layout pass, both screen sizes are 0.
        int width = (int) ((screenWidth / 3f) + (SmallPictureView.paddingPx * 2));
        int height = (int) ((screenHeight / 3f) + (SmallPictureView.paddingPx * 2));
        // The cast relies on the params set before this call by the layout file, refreshLayout or
        // updateLayout.
        MarginLayoutParams lpm = (MarginLayoutParams) smallView.getLayoutParams();
        lpm.height = height;
        lpm.width = width;
        smallViewLeft = screenWidth - width;
        smallViewTop = screenHeight - height - DisplayScaler.getInstance().scaleLength((float) GAP_DP);
        lpm.leftMargin = smallViewLeft;
        lpm.topMargin = smallViewTop;
        smallView.setLayoutParams(lpm);
    }

    /**
     * 刷新大小
     *
     * @param time
     */
    @Override
    public void onTick(int time) {
        // Each tick recomputes the small window's size and position from the current DisplayScaler
        // design size.
        refreshLayout();
    }

    /**
     * While true, updateForPosition returns immediately, and in version-three lessons onPrepared
     * still sets up the video view.
     */
    private boolean videoMode;

    /**
     * 是否为视频模式，方便播放器的隐藏和显示
     *
     * @param isVideoMode
     */
    public void setVideoMode(boolean isVideoMode) {
        // Reuses the swapped flag to tell whether the video already fills the main container; if
        // it does, only videoMode is stored.
        videoMode = isVideoMode;
        if (swapped == isVideoMode) {
            return;
        }
        swapped = isVideoMode;
        // Unlike swapViews, this puts videoView and the stored mainView in fixed places, whatever
        // the two containers held before.
        mainContainer.removeAllViews();
        if (isVideoMode) {
            smallView.setContentView(mainView);
            mainContainer.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            smallView.setContentView(videoView);
            mainContainer.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // In both directions the small window ends up hidden.
        smallView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * 根据当前的播放位置，调整ppt和video的显示
     *
     * @param progress
     */
    private void updateForPosition(int progress) {
        // Position-driven switching is skipped for version-three lessons and while video mode is
        // on, and it cannot run without a video view.
        if (PlayerBusiness.getInstance().isVersionThree() || videoMode) {
            return;
        }
        if (null == videoView) {
            return;
        }
        boolean isQuestion = PlayerBusiness.getInstance().isQuestionAtTime(progress);
        PrimaryResController tmpController = findControllerAt(progress);
        //当前已经在这个动画区间了，如果中途使用户手动关掉了，那么这个时候不处理
        if (smallViewHidden && isSameController(currentController, tmpController)) {
            if (null != windowToggleListener) {
                windowToggleListener.onWindowToggled(true);
                windowToggleListener.onSmallViewVisibilityChanged(false);
            }
            return;
        }
        // Leaving the interval clears the user's hide, so the next interval decides on its own.
        smallViewHidden = false;
        currentController = tmpController;
        int currentPage = PlayerBusiness.getInstance().findPageIndexByTime(progress);
        PageInfo currentPageInfo = PlayerBusiness.getInstance().getRawPageInfo(currentPage);
        boolean isCutScreen = false;
        if (null != currentPageInfo && null != currentPageInfo.getScreen()) {
            // A page whose screen mode is "0" is treated as a cut screen, which sends the video to
            // the main area.
            if ("0".equals(currentPageInfo.getScreen().getMode())) {
                isCutScreen = true;
            }
        }
        // Without a controller, both flags are false, so the small window ends up hidden below.
        boolean visible = null != tmpController && tmpController.getVisible();
        boolean fullScreen = null != tmpController && tmpController.getFullscreen();
        MediaType type = null;
        if (null != PlayerBusiness.getInstance().getLessonInfo()) {
            type = PlayerBusiness.getInstance().getLessonInfo().getLessonMediaType();
        }
        boolean isPip = PlayerBusiness.getInstance().hasPipViewOnDisplay(currentPage);
        //特殊的，如果当前点是问答区域，那么也不能显示
        //pip的时候也不能显示
        if (isQuestion || isPip) {
            restoreMainView();
        } else {
            //如果这个区间有动画
            if (tmpController != null) {
                //如果不可见，就切换回主屏幕
                if (!visible) {
                    restoreMainView();
                } else {
                    //如果是全屏或者是竖屏剧照，就切视频到主屏
                    if (fullScreen || isCutScreen) {
                        ensureSwapped();
                    }
                }
            } else {
                if (null != type && type == MediaType.VIDEO) {
                    ensureSwapped();
                } else {
                    restoreMainView();
                }
            }
        }
        int pageIndex = PlayerBusiness.getInstance().findPageIndexByTime(progress);
        boolean hasWidget = PlayerBusiness.getInstance().hasPendingWidget(pageIndex);
        // The arrangement above is already applied even when the page has no info; only the
        // visibility step below needs it.
        if (null == currentPageInfo) {
            return;
        }
        boolean shouldShowVideo = false;
        // Example: a page with pip enabled and a visible, non-fullscreen controller shows the
        // window, except at question time, where a pending widget on the page is needed to keep
        // it.
        if (currentPageInfo.getPipEnable()
                && visible
                && !fullScreen
                && !isCutScreen
                && (!isQuestion || hasWidget)//如果是有互动的话，在问答区域也显示
                && !isPip) {
            shouldShowVideo = true;
        }
        // The main container is always made visible, and the listener gets the same flag for both
        // the toggle and visibility callbacks.
        smallView.setVisibility(shouldShowVideo ? View.VISIBLE : View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        if (null != windowToggleListener) {
            windowToggleListener.onWindowToggled(shouldShowVideo);
            windowToggleListener.onSmallViewVisibilityChanged(shouldShowVideo);
        }
    }

    /**
     * 恢复到主要显示区
     */
    private void restoreMainView() {
        // Both helpers go through toggleSmallView, so neither does anything while toggling is
        // disabled.
        if (isSwapped()) {
            toggleSmallView();
        }
    }

    /**
     * 确保视图已切换
     */
    private void ensureSwapped() {
        if (!isSwapped()) {
            toggleSmallView();
        }
    }

    /**
     * 在当前位置，查找导演区间内是否存在PrimaryResController，存在则返回，否则返回null
     *
     * @param at
     * @return
     */
    private PrimaryResController findControllerAt(int at) {
        // Controller times are in seconds and `at` is in milliseconds, with both ends included.
        // Example: `at` 5000 matches an interval of 4.0 to 6.0 s.
        PrimaryResController target = null;
        List<PrimaryRes> primaryResList = StoryHistoryManager.getInstance().getCurrentPrimaryList();
        if (primaryResList != null && primaryResList.size() > 0) {
            for (PrimaryRes primaryRes : primaryResList) {
                List<PrimaryResController> controllerList = primaryRes.getControllerList();
                if (controllerList != null && controllerList.size() > 0) {
                    for (int i = 0; i < controllerList.size(); i++) {
                        PrimaryResController resController = controllerList.get(i);
                        if (at >= (resController.getStartTime() * 1000.0) && at <= (resController.getEndTime() * 1000.0)) {
                            target = resController;
                            // This break leaves only the inner loop. Later resources are still
                            // searched, so a match in a later resource replaces an earlier one.
                            break;
                        }
                    }
                }
            }
        }
        return target;
    }

    /**
     * 检测当前时间点，是否有倒计时
     *
     * @param at
     */
    private void checkTimerAt(int at) {
        // Uses the page index held by PlayerBusiness, not the page found from `at`; toAbsoluteTime
        // uses the same page's start time.
        int pageIndex = PlayerBusiness.getInstance().getPageIndex();
        PageInfo pageInfo = PlayerBusiness.getInstance().getRawPageInfo(pageIndex);
        if (null == pageInfo) {
            return;
        }
        List<TimerElementInfo> timerList = pageInfo.getTimerListInfo();
        if (timerList != null && timerList.size() > 0) {
            TimerElementInfo timerElementInfo = null;
            for (int i = 0; i < timerList.size(); i++) {
                TimerElementInfo e = timerList.get(i);
                // A timer fires when `at` is within 50 ms of its stop time. Example: page start
                // 12.5 s and stamp 3 s give 15500 ms, so 15451 to 15549 matches.
                if (Math.abs(at - toAbsoluteTime(e.getStopTimestamp())) < 50) {
                    //如果这个时间点已经显示过了，就不使用这个时间点
                    if (shownTimerStamps.indexOf(Double.valueOf(e.getStopTimestamp())) != -1) {
                        // A stamp that has already fired is not fired again, and the search ends
                        // without choosing another timer.
                        break;
                    }
                    timerElementInfo = e;
                    break;
                }
                //不在这个时间点附近，清除已显示的标记
                else {
                    // Moving away from a stamp removes its fired mark, so the stamp can fire again
                    // when playback passes it later. Timers after a matching one keep their marks
                    // for this call.
                    if (shownTimerStamps.indexOf(Double.valueOf(e.getStopTimestamp())) != -1) {
                        shownTimerStamps.remove(Double.valueOf(e.getStopTimestamp()));
                    }
                }
            }
            if (null != timerElementInfo) {
                // The countdown in seconds is converted to whole milliseconds after the multiply,
                // so fractions of a second are kept: 2.7 gives 2700 ms, and 0.5 gives 500 ms.
                int timerAt = (int) (timerElementInfo.getCountDown() * 1000);
                boolean autoPlay = timerElementInfo.getIsAutoPlay();
                // The stamp is marked before pausing, so later calls near the same time do not
                // pause again.
                shownTimerStamps.add(Double.valueOf(timerElementInfo.getStopTimestamp()));
                // Playback pauses at every matched stamp. A countdown that resumes it is only set
                // up when the countdown is positive and auto-play is on; otherwise playback stays
                // paused.
                PlayerController.getInstance().pause();
                if (timerAt > 0 && autoPlay) {
                    if (null == timerProgressBar) {
                        timerProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                        // An 8 dp horizontal bar, added hidden as the last child so it draws above
                        // the other content.
                        timerProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 8f)));
                        timerProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ocs_pause_timer_progress));
                        timerProgressBar.setVisibility(View.GONE);
                        this.addView(timerProgressBar);
                    }
                    timerProgressBar.setMax(timerAt);
                    // The progress runs down from the full countdown to 0 at a linear rate over
                    // the same number of milliseconds, so the bar empties at one unit per
                    // millisecond.
                    timerAnimator = ObjectAnimator.ofInt(timerProgressBar, "progress", timerAt, 0);
                    timerAnimator.addListener(new Animator.AnimatorListener() {

                        // On Android, cancel() reports onAnimationCancel before onAnimationEnd.
                        // This flag stops a cancelled countdown from resuming playback.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            timerProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The bar is hidden and reset first, then play resumes only if the
                            // countdown finished without being cancelled.
                            cancelTimerAnimation();
                            if (autoPlay && !cancelled) {
                                PlayerController.getInstance().play();
                            }
                            cancelled = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    timerAnimator.setDuration(timerAt);
                    timerAnimator.setInterpolator(new LinearInterpolator());
                    timerAnimator.start();
                }
            }
        }
    }

    /**
     * 把time location转换为绝对毫秒数
     *
     * @param timeLocationSecond
     * @return
     */
    private double toAbsoluteTime(double timeLocationSecond) {
        int pageIndex = PlayerBusiness.getInstance().getPageIndex();
        // Page start time in seconds plus the timer's offset within the page, converted to
        // milliseconds.
        double offset = PlayerBusiness.getInstance().getRawPageInfo(pageIndex).getStartTime();
        return (offset + timeLocationSecond) * 1000d;
    }

    //取消倒计时的动画
    public void cancelTimerAnimation() {
        // The animator is cancelled and cleared only while it runs. The bar is reset and hidden
        // whether or not anything was running.
        if (null != timerAnimator && timerAnimator.isRunning()) {
            timerAnimator.cancel();
            timerAnimator = null;
        }
        if (null != timerProgressBar) {
            timerProgressBar.setProgress(0);
            timerProgressBar.setMax(0);
            timerProgressBar.setVisibility(View.GONE);
        }
    }

    private PlayerCallback playerCallback;

    /**
     * Pausing turns on event and tick listening, so the box can react to seeks and ticks while
     * paused.
     */
    @Override
    public void onPause() {
        PlayerEventNotifier.getInstance().register(playerCallback);
        TickNotifier.getInstance().register(this);
    }

    /**
     * Playing turns it off, and release relies on this to detach from both notifiers.
     */
    @Override
    public void onPlay() {
        PlayerEventNotifier.getInstance().unregister(playerCallback);
        TickNotifier.getInstance().unregister(this);
    }

    /**
     * 是否是相同的controller，用来判断重新到相同的区域了
     *
     * @param c1
     * @param c2
     * @return 是否相同
     */
    private boolean isSameController(PrimaryResController c1, PrimaryResController c2) {
        // Controllers count as the same by value: start time, end time and visibility. Two nulls
        // are the same, and null never matches a non-null controller.
        if ((c1 == null && c2 == null)) {
            return true;
        } else if (c1 != null && c2 == null) {
            return false;
        } else if (c1 == null && c2 != null) {
            return false;
        } else {
            return c1.getStartTime() == c2.getStartTime()
                    && c1.getEndTime() == c2.getEndTime()
                    && c1.getVisible() == c2.getVisible();
        }
    }

    /**
     * Receives events from PlayerEventNotifier while registered and turns them into layout
     * changes, timer checks and video view rebuilds.
     */
    class PlayerCallback extends PlayerEventAdapter {

        /**
         * 是否在问答区域
         */
        private boolean isLocked;

        @Override
        public void onPrepared(Player mp) {
            super.onPrepared(mp);
            // In version-three lessons, the video view is set up only while video mode is on.
            if (PlayerBusiness.getInstance().isVersionThree() && !videoMode) {
                return;
            }
            if (null != videoView) {
                videoView.reset();
                videoView.setRender(2);
                videoView.setMediaController(mp);
                videoView.setGestureEnabled(PlayerBusiness.getInstance().hasVideoGesture());
            }
        }

        @Override
        public void onStateChanged(Player player) {
            super.onStateChanged(player);
            // Any state change stops a running countdown before the layout is updated again.
            cancelTimerAnimation();
            updateForPosition(player.getVideoWidth());
        }

        @Override
        public void onStart() {
            super.onStart();
            //开始播放的时候如果当前是暂停状态或者是在总结页，通知窗口切换
            if (PlayerBusiness.getInstance().isCurrentQuestionPage() || PlayerBusiness.getInstance().isCurrentSummaryPage()) {
                if (null != windowToggleListener) {
                    windowToggleListener.onWindowToggled(false);
                }
            }
        }

        @Override
        public void onBuffer(Player player, int percent) {
            super.onBuffer(player, percent);
            // Buffering stops a running countdown, so it does not resume playback in the middle of
            // a buffer.
            cancelTimerAnimation();
        }

        @Override
        public void onSeek(Player player, int at) {
            super.onSeek(player, at);
            isLocked = PlayerBusiness.getInstance().isQuestionAtTime(at);
            int pageIndex = PlayerBusiness.getInstance().findPageIndexByTime(at);
            // Seeking into question time or onto a summary page moves the video out of the main
            // area (if toggling still allows it), hides the small window, and locks toggling until
            // a later seek or page advance unlocks it.
            if (isLocked || PlayerBusiness.getInstance().isSummaryPage(pageIndex)) {
                //正在开放互动或者是总结页的话，如果当前在小窗口位置，就转到主显示区
                if (isSwapped()) {
                    toggleSmallView();
                }
                smallView.setVisibility(View.GONE);
                setCanToggle(false);
            } else {
                setCanToggle(true);
                updateForPosition(at);
            }
        }

        @Override
        public void onProgress(int progress, int total) {
            super.onProgress(progress, total);
            int currentPage = PlayerBusiness.getInstance().getPageIndex();
            int totalPages = PlayerBusiness.getInstance().getPageCount();
            // Progress events are ignored when the page index is out of range or the current page
            // is a question page.
            if (currentPage < 0 || currentPage >= totalPages) {
                return;
            }
            if (PlayerBusiness.getInstance().isQuestionPage(currentPage)) {
                return;
            }
            updateForPosition(progress);
            int location = PlayerBusiness.getInstance().findPageIndexByTime(progress);
            // Looks ahead only when playback has moved past the current page and that page is not
            // the last one. Example: page 2 of 5 with progress already on page 3 checks page 3.
            boolean shouldCheckNextPage = currentPage < location && totalPages - 1 != currentPage;
            if (shouldCheckNextPage) {
                // An upcoming question page gets the same treatment as seeking into one: restore,
                // hide and lock.
                boolean willEnterQuestion = PlayerBusiness.getInstance().isQuestionPage(currentPage + 1);
                if (willEnterQuestion) {
                    if (isSwapped()) {
                        toggleSmallView();
                    }
                    smallView.setVisibility(View.GONE);
                    setCanToggle(false);
                }
                else {
                    //到了总结页，但是还是小窗口的话，就切换过去
                    if (PlayerBusiness.getInstance().isSummaryPage(location)) {
                        if (isSwapped()) {
                            toggleSmallView();
                        }
                        smallView.setVisibility(View.GONE);
                        setCanToggle(false);
                    } else {
                        setCanToggle(true);
                    }
                }
            }
        }

        @Override
        public void onResolutionChanged(int width, int height) {
            super.onResolutionChanged(width, height);
            checkTimerAt(width);
        }

        //视频发生了错误，重建视频view
        @Override
        public boolean onError(OCSPlayerErrors errorCode) {
            // Rebuilds the video view inside the same parent, keeps the gesture listener, and sets
            // the watermark from whether that parent is the small window. The result of the parent
            // class is returned as is.
            if (null != videoView) {
                videoView.detachRenderView();
                ViewGroup vg = (ViewGroup) videoView.getParent();
                vg.removeView(videoView);
                videoView = new OCSVideoView(getContext());
                videoView.setGestureListener(gestureListener);
                vg.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                boolean smallWindow = vg instanceof SmallPictureView;
                videoView.setWatermarkVisible(!smallWindow);
            }
            return super.onError(errorCode);
        }

        @Override
        public void onVideoSize(Player mp, int what, int extra) {
            super.onVideoSize(mp, what, extra);
            // Code 3 runs the position layout again, and code 10003 resets the video view's
            // gesture state.
            if (what == 3) {
                updateForPosition(mp.getVideoWidth());
            } else if (what == 10003) {
                if (null != videoView) {
                    videoView.resetGesture();
                }
            }
        }

        @Override
        public void onLayout(Player player, int left, int top, int right, int bottom) {
            super.onLayout(player, left, top, right, bottom);
            if (null != videoView) {
                videoView.resetGesture();
            }
        }
    }

    /**
     * 设置窗口切换监听器
     *
     * @param windowToggleListener
     */
    public void setWindowToggledListener(WindowToggleListener windowToggleListener) {
        this.windowToggleListener = windowToggleListener;
    }

    /**
     * Implemented by the host to follow the box's window state. onWindowToggled reports whether
     * the video window is in use, and onSmallViewVisibilityChanged reports whether the small
     * window can be seen.
     */
    public interface WindowToggleListener {

        void onWindowToggled(boolean showWindow);

        void onSmallViewVisibilityChanged(boolean visible);
    }
}
