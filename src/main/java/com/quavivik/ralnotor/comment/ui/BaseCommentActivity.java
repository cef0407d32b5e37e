/*
 * Base screen for comment lists: it inflates one shared layout, finds its views, and wires the
 * keyboard, reply bar, media panel, load-more footer and error and loading overlays. Subclasses
 * fill in the list adapter in setupContent, paging in onLoadMore2, all clicks in onSelfClick and
 * the two keyboard hooks. onCreate runs bindViews, then bindListeners, then initLoadMoreView,
 * which calls setupContent. The reply bar and bottom bar trade visibility through the keyboard
 * listener, the list's touch listener, showKeyboard and hideKeyboard. The protected API helpers
 * check connectivity, usually check that id strings are numeric, then forward to a remote API with
 * the caller's callback.
 */
package com.quavivik.ralnotor.comment.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.MainCommentResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.ui.widget.CommentBottomBarView;
import com.quavivik.ralnotor.comment.ui.widget.CommentHeadView;
import com.quavivik.ralnotor.comment.ui.widget.CommentNavigationBarView;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import app.core.AccountLoginManager;
import app.core.ActivityRouter;
import app.core.PersonNavigator;
import app.core.CommentApi;
import app.core.CommentPresenter;
import app.core.CommonUtils;
import app.core.DataCallback;
import app.core.KeyboardHeightAdjuster;
import app.core.KeyboardVisibilityListener;
import app.core.LikeApi;
import app.core.NetworkUtils;
import app.core.JsonUtils;
import app.core.PageInfo2;
import app.core.ReplyApi;
import app.core.ReplyDeleteDialog;
import app.core.ReplyMediaPanel2;
import app.core.ReportApi;
import app.core.ReportTypePicker;
import app.core.ResultCallback;
import app.core.RemoteServiceCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.StatusBarHelper;
import app.core.RemoteHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 评论基类
 */
public abstract class BaseCommentActivity extends AbstractActivity implements View.OnClickListener,
        CustomTipView.CustomTipViewCallback {

    /**
     * Footer states for the load-more row; setLoadStatus makes one of the loading bar, no-more
     * image, retry view or empty layout visible for each value.
     */
    protected enum LoadStatus {
        NO_MORE,
        RETRY,
        LOADING,
        EMPTY,
    }
    /**
     * Picks the image, tip text and action text that showErrorView puts into the fail tip view.
     */
    protected enum ErrorStatus {
        /**
         * 网络错误
         */
        NET_WORK_ERROR,

        /**
         * 评论没有找到
         */
        COMMEND_NO_EXIST,

        /**
         * 评论已经删除
         */
        COMMEND_DELETE,
    }

    /**
     * Root of the inflated layout; keyboardHelper watches it, and on M or newer
     * KeyboardHeightAdjuster is attached to it too.
     */
    private View rootView;
    protected LoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Assigned by subclasses in setupContent; the head and footer views are attached only if it is
     * non-null by then.
     */
    protected HFRecyclerViewAdapter adapter;
    protected CommentHeadView headView;
    protected LinearLayout footerView;
    /**
     * Created on rootView in bindViews, given keyboardListener in bindListeners, and that listener
     * is removed again in onDestroy.
     */
    private KeyboardVisibilityListener keyboardHelper;
    /**
     * Overlay shown while a publish request runs; its touch listener consumes every event, so the
     * screen underneath can't be used meanwhile.
     */
    private View networkLoadingView;

    // load more view
    protected ImageView loadingBarImageView;
    protected ImageView noMoreImageView;
    /**
     * Taken from loadingBarImageView's drawable, so the footer layout must give that image an
     * AnimationDrawable or the cast fails.
     */
    protected AnimationDrawable loadingAnimation;
    protected View retryView;
    protected View emptyLayout;
    protected ImageView emptyImageView;
    protected TextView emptyTextView;

    // 记录置顶/置底状态
    private final int STATE_NONE = 1000;
    /**
     * With STATE_NONE, the two values toggleListPosition flips between; STATE_TOPIC means the last
     * toggle scrolled down to savedPosition.
     */
    private final int STATE_TOPIC = 1001;
    private int toggleState = STATE_NONE;
    protected View globalLoadingView;

    /**
     * -1 means no position recorded; toggleListPosition treats any value of 0 or less as unset and
     * falls back to position 1.
     */
    protected int savedPosition = -1;
    /**
     * Pixel offset for the next toggle's smooth scroll; toggleListPosition overwrites it with the
     * first child's y after every toggle.
     */
    protected int savedOffset = 0;

    // reply dialog view

    protected View replyRootView;
    protected EditText replyEditText;
    protected TextView sendButton;
    private View errorRootView;
    // 回复成功弹窗
    protected View replySuccessView;
    protected View editArea;
    /**
     * Its tag holds the PageInfo2 built by showReplySuccessTip, for the click handler to read.
     */
    protected TextView gotoTextView;
    private CustomTipView failTipView;
    // 顶部导航栏
    protected CommentNavigationBarView navigationBarView;
    protected CommentBottomBarView bottomBarView;
    // 回复的多媒体输入
    protected FrameLayout replyMediaPanelContainer;
    protected ImageView replyImageButton;
    protected ImageView replyAudioButton;
    protected AudioRecordComponent replyRecordComponent;
    /**
     * Built in bindViews; isPanelVisible and isAudioVisible decide whether the reply bar may be
     * hidden, and its two callbacks drive the send button and edit area background.
     */
    protected ReplyMediaPanel2 replyPanelController;

    /**
     * Never assigned here; subclasses set it, so onDestroy and openRelatedPage check it for null.
     */
    protected CommentPresenter presenter;

    /**
     * 处理recycleview 上拉加载逻辑
     */
    protected OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Paging is left wholly to the subclass; initLoadMoreView registers this listener on
            // the list.
            onLoadMore2();
        }
    };

    /**
     * 键盘监听器实现
     */
    private KeyboardVisibilityListener.KeyboardListener keyboardListener = new KeyboardVisibilityListener.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // The reply bar is shown before the subclass hook runs, so the hook already sees
            // replyRootView visible.
            showReplyBar();
            BaseCommentActivity.this.onKeyboardShown();
        }

        @Override
        public void onKeyboardHidden() {
            // restoreBottomBar keeps the reply bar up while the media panel or audio recorder is
            // open, so closing the keyboard for them doesn't close the reply.
            restoreBottomBar();
            BaseCommentActivity.this.onKeyboardHidden();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindViews creates the views, keyboardHelper and replyPanelController that
        // bindListeners uses, and initLoadMoreView needs the list and ends by calling
        // setupContent.
        setContentView(R.layout.cc_comment_list_activity);
        bindViews();
        bindListeners();
        initLoadMoreView();
    }

    /**
     * 初始化列表适配器
     */
    protected abstract void setupContent();

    @Override
    protected void onResume() {
        super.onResume();
        // replyPanelController is created in bindViews, so it exists by the first onResume.
        replyPanelController.refresh();
    }

    @Override
    protected void onDestroy() {
        if (keyboardHelper != null) {
            // Detaching stops keyboard callbacks from reaching this destroyed activity's views.
            keyboardHelper.removeListener(keyboardListener);
        }
        if (presenter != null) {
            // Only a presenter that a subclass set is released.
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * 处理recycleview 上拉加载逻辑
     */
    protected abstract void onLoadMore2();

    /**
     * 绑定view
     */
    protected void bindViews() {
        // replyEditText, sendButton and editArea are looked up inside replyRootView, so that view
        // must be found first.
        rootView = findViewById(R.id.root_view);
        navigationBarView = (CommentNavigationBarView) findViewById(R.id.navigation_bar);
        replyRootView = findViewById(R.id.rl_reply);
        bottomBarView = (CommentBottomBarView) findViewById(R.id.bottom_bar);
        loadMoreRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);
        replyEditText = (EditText) replyRootView.findViewById(R.id.reply_edit);
        sendButton = (TextView) replyRootView.findViewById(R.id.tv_send_msg);
        editArea = replyRootView.findViewById(R.id.edit_area);
        gotoTextView = (TextView) findViewById(R.id.tv_goto);
        replySuccessView = findViewById(R.id.rl_reply_success);
        failTipView = (CustomTipView) findViewById(R.id.fail_tip);
        errorRootView = findViewById(R.id.error_root_view);
        globalLoadingView = findViewById(R.id.global_loading);
        networkLoadingView = findViewById(R.id.network_loading);
        // Built here so bindListeners can add keyboardListener to it.
        keyboardHelper = new KeyboardVisibilityListener(rootView);
        replyMediaPanelContainer = (FrameLayout) findViewById(R.id.reply_media_panel_container);
        replyImageButton = (ImageView) findViewById(R.id.reply_image);
        replyAudioButton = (ImageView) findViewById(R.id.reply_audio);
        replyRecordComponent = (AudioRecordComponent) findViewById(R.id.reply_record);

        // These three views route clicks through onClick to the subclass's onSelfClick.
        replyMediaPanelContainer.setOnClickListener(this);
        replyImageButton.setOnClickListener(this);
        replyAudioButton.setOnClickListener(this);

        //初始化reply panel
        replyPanelController = new ReplyMediaPanel2(replyEditText, replyImageButton, replyAudioButton, replyMediaPanelContainer, replyRecordComponent,
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        // The panel passes a Boolean telling whether media is attached; the
                        // returned Unit is null here.
                        return updateSendButton((Boolean)o);
                    }

                    public Unit updateSendButton(Boolean hasMedia){
                        // Send is enabled when the trimmed text has 1 to 1000 characters, or
                        // whenever media is attached. E.g. "   " trims to length 0 and needs
                        // media; 1001 characters without media stays disabled.
                        String text =  replyEditText.getText().toString().trim();
                        boolean enabled = text.length() > 0 && text.length() <= 1000;
                        enabled = enabled || hasMedia;
                        sendButton.setEnabled(enabled);
                        return null;
                    }
                },
                new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        return updateEditAreaBackground((Boolean)o);
                    }

                    public Unit updateEditAreaBackground(Boolean visible){
                        // true tints both the edit area and the panel container half transparent;
                        // false clears both to transparent.
                        if(visible){
                            editArea.setBackgroundColor(getResources().getColor(R.color.cc_core_half_transparent));
                            replyMediaPanelContainer.setBackgroundColor(getResources().getColor(R.color.cc_core_half_transparent));
                        }else{
                            editArea.setBackgroundColor(Color.TRANSPARENT);
                            replyMediaPanelContainer.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return null;
                    }
                });

        findViewById(R.id.rl_edit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 阻止事件透传
                    }
                }
        );
        // KeyboardHeightAdjuster is attached only when StatusBarHelper reports SDK M or newer; on
        // older versions it is not attached.
        if (StatusBarHelper.isSdkAtLeastM()) {
            KeyboardHeightAdjuster.attach(rootView);
        }
    }

    /**
     * 绑定事件监听器
     */
    protected void bindListeners() {
        // Bar, navigation and head clicks all reach onSelfClick; the fail tip's action goes to the
        // CustomTipViewCallback this class implements.
        bottomBarView.setOnSelfClickListener(this);
        navigationBarView.setOnSelfClickListener(this);
        gotoTextView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        failTipView.setOnActionListener(this);
        // From here keyboard show and hide events switch between the reply bar and the bottom bar.
        keyboardHelper.addListener(keyboardListener);
        // 拦截事件分发，拦截事件处理
        networkLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every event is what keeps the list and bars untouchable while the
                // overlay is visible.
                return true;
            }
        });
        loadMoreRecyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {

            // Set true by ACTION_DOWN and false by any ACTION_MOVE, so at ACTION_UP it is true
            // only for a touch that did not move.
            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = true;
                        // While the reply bar is visible the down event is consumed, so the list
                        // neither scrolls nor passes clicks to its rows.
                        return replyRootView.getVisibility() == View.VISIBLE;

                    case MotionEvent.ACTION_MOVE:
                        moved = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        if (moved && replyRootView.getVisibility() == View.VISIBLE) {
                            // A tap on the list with the reply bar open acts like back: the
                            // keyboard closes unless the media panel is open.
                            handleBackPress();
                        }
                        return replyRootView.getVisibility() == View.VISIBLE;

                    default:
                        break;
                }
                // With the reply bar not VISIBLE, events fall through to the RecyclerView's own
                // handling.
                return false;
            }
        });
    }

    protected void handleBackPress() {
        // With the media panel open, back leaves the keyboard and both bars as they are.
        if(replyPanelController.isPanelVisible()){
            return;
        }
        hideKeyboard();
    }

    /**
     * 初始化加载更多
     */
    private void initLoadMoreView() {
        if (null == loadMoreRecyclerView) {
            return;
        }
        // An existing layoutManager is kept; otherwise a TopLayoutManager is made with the list's
        // context.
        if (layoutManager == null) {
            layoutManager = new TopLayoutManager(loadMoreRecyclerView.getContext());
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreRecyclerView.setLayoutManager(layoutManager);
        loadMoreRecyclerView.setOnLoadMoreListener(loadMoreListener);
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) loadMoreRecyclerView.getRecyclerView().getItemAnimator();
        // Turning change animations off makes notifyItemChanged rebind a row in place instead of
        // cross-fading it, e.g. when a like count changes.
        simpleItemAnimator.setSupportsChangeAnimations(false);
        headView = new CommentHeadView(this);
        headView.setOnSelfClickListener(this);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(headParams);
        // Inflated without a parent, so it has no layout params until they are set below; it
        // shares headParams with the head view.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cc_core_footer_load_more, null);
        loadingBarImageView = (ImageView) footerView.findViewById(R.id.loading_bar);
        noMoreImageView = (ImageView) footerView.findViewById(R.id.no_more);
        retryView = footerView.findViewById(R.id.retry);
        loadingAnimation = (AnimationDrawable) loadingBarImageView.getDrawable();
        emptyLayout = footerView.findViewById(R.id.ll_empty);
        emptyImageView = (ImageView) footerView.findViewById(R.id.empty_image);
        emptyTextView = (TextView) footerView.findViewById(R.id.empty_tv);
        // Retry clicks reach onSelfClick like every other click here.
        retryView.setOnClickListener(this);
        footerView.setLayoutParams(headParams);
        // setupContent runs after the header and footer views exist. A subclass must assign adapter
        // there, or neither view is attached.
        setupContent();
        if (adapter != null) {
            adapter.setHeaderView(headView);
            adapter.setFooterView(footerView);
        }
    }

    /**
     * Shared by initLoadMoreView, toggleListPosition and scrollToPositionSmooth; both scrolling
     * methods return early while it is null.
     */
    protected TopLayoutManager layoutManager;

    /**
     * 置顶与定位最后一条数据
     */
    protected void toggleListPosition() {
        if (layoutManager == null) {
            return;
        }
        // The first attached child's y is read before scrolling and becomes savedOffset for the
        // next toggle.
        View view = layoutManager.getChildAt(0);
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // 未滚动，滚动置底，记录当前位置
        if (toggleState == STATE_NONE) {
            // First toggle example: savedPosition -1 becomes 1 and savedOffset becomes the bottom
            // bar's height, so the list scrolls to position 1 with that offset.
            if (savedPosition <= 0) {
                // 防止未获取过position，获取到负值
                savedPosition = 1;
                savedOffset = bottomBarView.getHeight();
            }
            scrollToPositionSmooth(savedPosition, savedOffset);
            // Later toggles from STATE_NONE reuse the position saved by the previous toggle back
            // to the top.
            toggleState = STATE_TOPIC;
            savedOffset = (int) view.getY();
        } else {
            // 滚动置顶，记录nav位置
            savedPosition = firstVisible;
            // The current first visible position is saved so the next toggle returns there, then
            // the list scrolls to position 0.
            scrollToPositionSmooth(0, savedOffset);
            toggleState = STATE_NONE;
            savedOffset = (int) view.getY();
        }
    }

    /**
     * 定位到指定位置的平滑滚动
     * @param position 要滚动到的位置
     * @param offset 偏移量
     */
    public void scrollToPositionSmooth(int position, int offset) {
        if (null == loadMoreRecyclerView || null == layoutManager) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // A target more than 20 rows outside the visible range is first jumped to 20 rows away, so
        // the smooth scroll animates across at most about 20 rows. E.g. first visible 50, target
        // 0: jump to 20, then scroll; first visible 15, target 0: no jump.
        final int thresh = 20;
        int jumpPos = -1;
        if (position < firstVisible) {
            if (firstVisible - position > thresh) {
                jumpPos = position + thresh;
            }
        } else if (position > lastVisible) {
            if (position - lastVisible > thresh) {
                // E.g. last visible 10, target 100: jump to 80, then smooth scroll the last 20.
                jumpPos = position - thresh;
            }
        }
        // 跳跃
        if (jumpPos != -1) {
            layoutManager.scrollToPositionWithOffset(jumpPos, 0);
        }
        layoutManager.smoothScrollToPosition(loadMoreRecyclerView.getRecyclerView(), position, offset);
    }

    /**
     * @param view 当前被点击的view
     */
    @Override
    public void onClick(View view) {
        // Every click this activity listens for ends in the subclass's onSelfClick.
        onSelfClick(view);
    }

    /**
     * 自己实现的onclick
     */
    protected abstract void onSelfClick(View view);

    protected void setLoadStatus(LoadStatus status) {
        // Returns early before initLoadMoreView has created the footer views.
        if (loadingBarImageView == null || loadingAnimation == null || noMoreImageView == null || retryView == null) {
            return;
        }
        if (status == LoadStatus.LOADING) {
            loadingBarImageView.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            noMoreImageView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (status == LoadStatus.RETRY) {
            loadingBarImageView.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImageView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else if (status == LoadStatus.NO_MORE) {
            loadingBarImageView.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImageView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else if (status == LoadStatus.EMPTY) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingBarImageView.setVisibility(View.GONE);
            loadingAnimation.stop();
            noMoreImageView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            // Only EMPTY sets the empty image and text; the other states just hide the empty
            // layout.
            emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.cc_core_chat));
            emptyTextView.setText(getResources().getString(R.string.cc_comment_recycleview_empty_text));
        }
    }

    protected void showErrorView(ErrorStatus errorStatus) {
        // An unmatched status leaves fileId at -1 and both texts empty; only NET_WORK_ERROR sets
        // an action text, the comment cases pass an empty one.
        int fileId = -1;
        String tipText = "";
        String actionText = "";
        switch (errorStatus) {
            case NET_WORK_ERROR:
                fileId = R.drawable.cc_pubres_connect_fail;
                tipText = getResources().getString(R.string.cc_group_space_network_error_tip);
                actionText = getResources().getString(R.string.cc_pubres_failed_refresh);
                break;
            case COMMEND_NO_EXIST:
                fileId = R.drawable.cc_pubres_not_found;
                tipText = getResources().getString(R.string.cc_comment_error_tips_view_no_exits);
                break;
            case COMMEND_DELETE:
                fileId = R.drawable.cc_pubres_not_found;
                tipText = getResources().getString(R.string.cc_comment_error_tips_view_delete);
                break;
            default:
                break;
        }
        failTipView.setTipText(tipText);
        failTipView.setTipImageResource(fileId);
        failTipView.setTipActionText(actionText);
        // The error view stays up until hideErrorView is called.
        errorRootView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView() {
        errorRootView.setVisibility(View.GONE);
    }

    protected void showNetworkLoading() {
        networkLoadingView.setVisibility(View.VISIBLE);
    }

    protected void hideNetworkLoading() {
        networkLoadingView.setVisibility(View.GONE);
    }

    /**
     * 发布评论内容
     */
    protected void sendBriefComment(final String commentId, final int commentType, final String sourceTrackStr, final String content, final int conteike, final int sourceType, final RemoteServiceCallback<BooleanResult> callback) {
        // A logged-out user gets the login flow and no picker.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            requireLogin();
            return;
        }

        // The picker is created once and reused; setting the listener replaces the previous one,
        // so the latest call's arguments are the ones used.
        if (briefInputDialog == null) {
            briefInputDialog = new ReportTypePicker(this);
        }
        briefInputDialog.setOnReportTypeSelectedListener(new ReportTypePicker.OnReportTypeSelectedListener() {
            @Override
            public void onReportTypeSelected(int liveType) {
                String text = "";
                // content is JSON for a BriefVO; when parsing gives null, a new BriefVO is used
                // instead.
                BriefVO briefVO = JsonUtils.fromJson(content, BriefVO.class);
                if (briefVO == null) {
                    briefVO = new BriefVO();
                }
                text = briefVO.getText();
                // E.g. a 1200-character text keeps its first 1000; null or empty text is left as
                // is.
                if (!TextUtils.isEmpty(text) && text.length() > 1000) {
                    text = text.substring(0, 1000);
                }
                // commentId must parse as a long; Long.valueOf throws NumberFormatException
                // otherwise, and no isNumeric check comes first here.
                long businessIdLong = Long.valueOf(commentId);
                int businessType = commentType;
                String title = sourceTrackStr;
                if (TextUtils.isEmpty(title)) {  // 没有传标题时，使用摘要的前64位
                    title = text;
                }
                // E.g. with no sourceTrackStr and a 1000-character text, the title is that text's
                // first 64 characters.
                if (!TextUtils.isEmpty(title) && title.length() > 64) {
                    title = title.substring(0, 64);
                }
                publishComment(text, sourceType, conteike, businessIdLong, "", 0L, liveType, businessType, title, callback);
            }
        });
        briefInputDialog.show();
    }

    /**
     * Shows the success banner for 3000 ms and leaves the paging state on gotoTextView's tag;
     * sourceType is stored as the PageInfo2 count.
     */
    protected void showReplySuccessTip(int sourceType, boolean finished, int offset, String cursor) {
        PageInfo2 pageInfo = new PageInfo2();
        pageInfo.setOffset(offset);
        pageInfo.setFinished(finished);
        pageInfo.setCount(sourceType);
        pageInfo.setCursor(cursor);
        replySuccessView.setVisibility(View.VISIBLE);
        replySuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                replySuccessView.setVisibility(View.GONE);
            }
        }, 3000);
        gotoTextView.setTag(pageInfo);
    }

    /**
     * A new dialog is built and shown on each call; userId goes into setReplyId.
     */
    protected void showActionDialog(String deleteKey, long userId, String content, ReplyDeleteDialog.OnDeleteListener listener) {
        ReplyDeleteDialog.Builder builder = new ReplyDeleteDialog.Builder();
        builder.setContext(this)
                .setDeleteKey(deleteKey)
                .setReplyId(userId)
                .setContent(content)
                .setOnDeleteListener(listener);

        builder.build().show();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        // Returns quietly if any of the three views hasn't been found.
        if (null == replyEditText || null == replyRootView || null == bottomBarView) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) replyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
        // Bars switch right away instead of waiting for the keyboard listener; restoreBottomBar
        // still keeps the reply bar while media input is open.
        restoreBottomBar();
    }

    /**
     * 显示软键盘
     */
    protected void showKeyboard() {
        if (null == replyEditText || null == replyRootView || null == bottomBarView) {
            return;
        }
        // Focus comes first because the input method shows the keyboard only for the focused view.
        replyEditText.requestFocus();
        showReplyBar();
        InputMethodManager imm = (InputMethodManager) replyEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyEditText, 0);
    }

    /**
     * 键盘隐藏时回复框消失，底部bar展示
     */
    protected void restoreBottomBar() {
        // Keeps the reply bar while the media panel or audio recorder is showing.
        if(replyPanelController.isPanelVisible() || replyPanelController.isAudioVisible()){
            return;
        }

        // INVISIBLE keeps the bar's layout space; the list's touch listener treats it as hidden
        // since it checks for VISIBLE.
        replyRootView.setVisibility(View.INVISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
    }

    /**
     * 键盘显示时回复框展示，底部bar消失
     */
    private void showReplyBar() {
        // Called from keyboardListener and showKeyboard.
        replyRootView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.INVISIBLE);
    }

    /**
     * Created lazily in sendBriefComment and reused after that.
     */
    private ReportTypePicker briefInputDialog;

    // ========================= api methods
    protected void openPersonPage(int userId) {
        // Opening a profile needs login; the navigator comes from ServiceRegistry and when it is
        // absent nothing opens.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            PersonNavigator aRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (aRouter != null) {
                aRouter.openLongInt(this, (long) userId, 13);
            }
        } else {
            requireLogin();
        }
    }

    protected void requireLogin() {
        // Does nothing when the user is already logged in.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    protected void openRelatedPage(String url, long relatedId) {
        ActivityRouter aRouter = ServiceRegistry.getInstance().get(ActivityRouter.class);
        if (aRouter != null) {
            // The presenter's current comment is passed along, or null when no presenter is set.
            aRouter.open(this, relatedId, url, presenter != null ? presenter.getComment() : null);
        }
    }

    /**
     * 打开相关页面
     */
    protected void openRelatedPageById(String url, long relatedId, long relatedType) {
        ActivityRouter aRouter = ServiceRegistry.getInstance().get(ActivityRouter.class);
        if (aRouter != null) {
            // Nothing opens when no ActivityRouter is registered.
            aRouter.openWithType(this, relatedId, relatedType, url);
        }
    }

    /**
     * 打开回复列表
     */
    protected void openReplyListDefault(String commentId, String businessId, String businessType) {
        openReplyList(commentId, businessId, businessType, false);
    }

    /**
     * 打开回复列表
     */
    protected void openReplyList(String commentId, String businessId, String businessType, boolean isFloor) {
        // Both ids must pass isNumeric or nothing opens; they are trimmed before Long.valueOf.
        if (CommonUtils.isNumeric(businessId) && CommonUtils.isNumeric(businessType)) {
            ReplyListActivity.start(this, commentId, Long.valueOf(businessId.trim()), Long.valueOf(businessType.trim()), isFloor);
        }
    }

    /**
     * 发布评论内容
     */
    protected void publishComment(String commentContent, int commentType, long businessId, long businessType, String sourceTrackJson,
                                  long allowComment, int styleType, int sourceType, String sourceTrackStr,
                                  RemoteServiceCallback<BooleanResult> callback) {
        // Offline: a toast, then callback.onFailure(-1, "not network") synchronously, and no
        // request; every API helper below except loadUserHeadInfo starts with this check.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }
        // The loading overlay goes up before the request and blocks touches until
        // hideNetworkLoading is called.
        showNetworkLoading();

        ReportApi.report(commentContent, commentType, businessId, businessType, sourceTrackJson,
                allowComment, styleType, sourceType, sourceTrackStr, callback);
    }

    /** Takes the user's like of a comment back: the comment screens call it on a tap at a comment shown liked. */
    protected void favoriteComment(String domain, final String commentId, final String businessId, long allowComment, final RemoteServiceCallback<BooleanResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }

        // If either id fails isNumeric, no request goes out and this method never calls callback.
        if (CommonUtils.isNumeric(businessId) && CommonUtils.isNumeric(commentId)) {
            LikeApi.cancelLike(domain, Long.valueOf(commentId.trim()), Long.valueOf(businessId.trim()), allowComment, callback);
        }
    }

    protected void likeComment(String domain, final String commentId, final String businessId, long allowComment, final RemoteServiceCallback<BooleanResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }

        // Same rule: a non-numeric id means no request and no callback.
        if (CommonUtils.isNumeric(commentId) && CommonUtils.isNumeric(businessId)) {
            LikeApi.checkLike(domain, Long.valueOf(commentId.trim()), Long.valueOf(businessId.trim()), allowComment, callback);
        }
    }

    protected void replyComment(String commentContent, long commentId, long businessId, boolean allowComment, long quoteId, long userId, RemoteServiceCallback<CommentReplyResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }

        // All arguments go to CommentApi.getCommentList with no id checks.
        CommentApi.getCommentList(commentContent, commentId, businessId, allowComment, quoteId, userId, callback);
    }

    /** Likes a comment: the comment screens call it on a tap at a comment shown not liked. */
    protected void unlikeComment(String domain, final String commentId, final String businessId, long allowComment, final RemoteServiceCallback<BooleanResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }

        // A non-numeric id means no request and no callback.
        if (CommonUtils.isNumeric(commentId) && CommonUtils.isNumeric(businessId)) {
            LikeApi.like(domain, Long.valueOf(commentId.trim()), Long.valueOf(businessId.trim()), allowComment, callback);
        }
    }

    protected void cancelLikeComment(String domain, final String commentId, final String businessId, long allowComment, final RemoteServiceCallback<BooleanResult> callback) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            callback.onFailure(-1, "not network");
            return;
        }

        // Makes the same LikeApi.cancelLike call as favoriteComment.
        if (CommonUtils.isNumeric(commentId) && CommonUtils.isNumeric(businessId)) {
            LikeApi.cancelLike(domain, Long.valueOf(commentId.trim()), Long.valueOf(businessId.trim()), allowComment, callback);
        }
    }

    protected void submitReply(String sourceId, final String replyContent, final String commentId, final String businessType, final long userId, final int isLive, final String isLiving, final RemoteServiceCallback<LongResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // The send button is enabled again so the reply can be sent after the offline failure.
            sendButton.setEnabled(true);
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }

        // replyContent, like commentId, must pass isNumeric and is sent as a long; otherwise
        // nothing is sent and listener isn't called.
        if (CommonUtils.isNumeric(commentId) && CommonUtils.isNumeric(replyContent)) {
            ReplyApi.addReply(sourceId, Long.valueOf(replyContent.trim()), Long.valueOf(commentId.trim()), businessType, userId, isLive, isLiving, listener);
        }
    }

    protected void deleteReply(final String commentId, final long sourceId, final String businessId, final RemoteServiceCallback<BooleanResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }

        // Only businessId is checked; commentId goes through as a string.
        if (CommonUtils.isNumeric(businessId)) {
            ReplyApi.deleteReply(commentId, sourceId, Long.valueOf(businessId.trim()), listener);
        }

    }

    protected void reportComment(final String replyId, final String sourceId, final String businessId, final long businessType, final RemoteServiceCallback<BooleanResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // replyId goes through as given; the other two ids must be numeric.
        if (CommonUtils.isNumeric(businessId) && CommonUtils.isNumeric(sourceId)) {
            ReplyApi.checkReply(replyId, Long.valueOf(sourceId.trim()), Long.valueOf(businessId.trim()), businessType, listener);
        }
    }

    /**
     * 删除评论
     */
    protected void removeComment(final String businessType, final String commentId, final String objectId, final RemoteServiceCallback<BooleanResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // Both ids must be numeric, else no request and no callback.
        if (CommonUtils.isNumeric(commentId) && CommonUtils.isNumeric(objectId)) {
            CommentApi.deleteComment(businessType, Long.valueOf(commentId.trim()), Long.valueOf(objectId.trim()), listener);
        }
    }

    /**
     * 编辑评论
     */
    protected void editComment(final String domainId, final String commentId, final String content, final RemoteServiceCallback<CommentEditResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // content must be numeric too and is sent as the third argument, a long.
        if (CommonUtils.isNumeric(content) && CommonUtils.isNumeric(commentId)) {
            CommentApi.getCommentInfo(domainId, Long.valueOf(commentId.trim()), Long.valueOf(content.trim()), listener);
        }
    }


    protected void loadReplyList(String domain, final String commentId, boolean getListOnly, long offset, final String businessId, long sequence, final RemoteServiceCallback<ReplyInfoListResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // A non-numeric id means no request and no callback.
        if (CommonUtils.isNumeric(businessId) && CommonUtils.isNumeric(commentId)) {
            ReplyApi.getReplyList(domain, Long.valueOf(commentId.trim()), getListOnly, offset, Long.valueOf(businessId.trim()), sequence, listener);
        }
    }

    protected void loadMainComments(String domain, long sourceId, long sequence, String cursor, String applicationTag, RemoteServiceCallback<MainCommentResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // No id checks; cursor and applicationTag pass through unchanged.
        CommentApi.fetchMainComments(domain, sourceId, sequence, cursor, applicationTag, listener);
    }

    protected void praiseMainComment(String domain, String commentId, RemoteServiceCallback<BooleanResult> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // A non-numeric commentId means no request and no callback.
        if (CommonUtils.isNumeric(commentId)) {
            CommentApi.checkPermission(domain, Long.valueOf(commentId.trim()), listener);
        }
    }

    protected void loadUserHeadInfo(int userID, ResultCallback<UserHeadInfoVo> listener) {
        // No connectivity check here; the id goes to the repository with 0 and true.
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(userID, 0, true, listener);
    }

    protected void loadFollowStatus(int userID, DataCallback<PersonFollowResVo> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // E.g. userID 0 while online returns silently and the listener is never called; offline,
        // the same id gets onFailure because the network check comes first.
        if(userID <= 0){
            return;
        }
        ServiceLocator.getInstance().getFavoriteRepository().follow(RemoteHelper.getAccessToken(),userID, listener);
    }

    protected void loadUserCount(int userID, DataCallback<Integer> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // Same order: network check first, then a silent return for ids of 0 or less.
        if(userID <= 0){
            return;
        }
        ServiceLocator.getInstance().getFavoriteRepository().unfollow(RemoteHelper.getAccessToken(),userID, listener);
    }

    protected void loadUserStatus(int userID, DataCallback<Integer> listener) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.cc_group_space_network_error_tip), Toast.LENGTH_SHORT).show();
            listener.onFailure(-1, "not network");
            return;
        }
        // Ids of 0 or less return without calling listener.
        if(userID <= 0){
            return;
        }
        ServiceLocator.getInstance().getFavoriteRepository().getRelationStatus(RemoteHelper.getAccessToken(),userID, listener);
    }

    //===============键盘展开/隐藏钩子函数===============//
    protected abstract void onKeyboardShown();
    /**
     * Run by keyboardListener after the bars switch: onKeyboardShown after showReplyBar, this one
     * after restoreBottomBar.
     */
    protected abstract void onKeyboardHidden();

    /**
     * The woven form of the setContentView call that CommentActivityAction runs.
     */
    public static final void setContentViewAdvice(BaseCommentActivity activity, BaseCommentActivity target, int layoutResID, JoinPoint joinPoint) {
        // The layout is set on target; activity and joinPoint are not read here.
        target.setContentView(layoutResID);
    }
}
