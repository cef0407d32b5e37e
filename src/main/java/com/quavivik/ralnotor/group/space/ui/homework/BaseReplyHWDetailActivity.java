package com.quavivik.ralnotor.group.space.ui.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;
import com.quavivik.ralnotor.group.space.ui.PostDetailActivity;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyDetailBottomBarView;
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.ActivityRouter2;
import app.core.ArticleEditRouter;
import app.core.DialogNavigator;
import app.core.ReplyDeleteDialog;
import app.core.ReplyMediaPanel2;
import app.core.ReportTypePicker;
import app.core.ServiceRegistry;

/**
 * One submission of a homework (a student's short answer or test paper) with its replies, as its author or the
 * teacher who checks it sees it: the navigation bar, the list with the subclass's header and reply rows that loads
 * more at its end, the reply bar (like, top, reply), the reply input with its media, the loading and error pages.
 * The subclass fills the list and answers the bars' buttons through its on... hooks.
 */
public abstract class BaseReplyHWDetailActivity extends AbstractActivity implements View.OnClickListener {

    /** Kind of the full-page error; the error page's button carries it as its tag. */
    protected enum ErrorStatus {
        NET_WORK_ERROR, COMMEND_DELETE, COMMEND_NO_PASS, COMMEND_NO_EXIST, ARTICLE_NO_EXIST, ARTICLE_DELETE,
        ARTICLE_NO_PASS, ARTICLE_NO_PERMISSION, ARTICLE_GROUP_DISMISS, ERROR_CONTENT_PERMISSION,
        CONTENT_DELETE_PERMISSION, CONTENT_DELETE_TEACHER_PERMISSION
    }

    protected ArticleDetailNavigationBarView navigationBar;
    protected ReplyDetailBottomBarView bottomBar;
    protected LoadMoreRecyclerView recyclerView;
    protected TopLayoutManager layoutManager;
    protected HFRecyclerViewAdapter adapter;
    protected EditText replyEdit;
    protected TextView sendButton;
    protected View contentLoadingView;
    protected View replySuccessView;
    protected ReplyMediaPanel2 replyInputController;
    /** Class name of the screen that opened this one ("packageName" extra). */
    protected String sourceName;

    private View loadingView;
    private View replyRootView;
    private TextView gotoView;
    private View errorRootView;
    private TextView errorTextView;
    private View errorButton;
    private ReportTypePicker reportPicker;

    /** The business type of the replies sent from the screen. */
    protected abstract int getPageType();

    /** The header scrolled in (true) or out of sight. */
    protected abstract void onBottomBarVisibilityChanged(boolean isTopVisible);

    /** The submission's header; the subclass also listens to the reply bar here. */
    protected abstract View createHeaderView();

    /** Creates adapter over the subclass's rows. */
    protected abstract void onPrepareReplyView();

    protected abstract void onBackClick();

    protected abstract void onMoreClick();

    protected abstract void onAnonymityButtonClick(View view);

    protected abstract void onKeyboardShown();

    protected abstract void onKeyboardHidden();

    protected abstract void onSendReply();

    protected abstract void onReplyAudioClick(View view);

    protected abstract void onReplyImageClick(View view);

    protected abstract void onMediaPanelClick();

    protected abstract void onGotoClick(View view);

    /** The end of the list was reached: the next page. */
    protected abstract void onLoadingRetry();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_reply_hw_detail);
        initViews();
    }

    /** Looks the views up, builds the list with the header and the adapter, and listens to clicks. */
    protected void initViews() {
        navigationBar = (ArticleDetailNavigationBarView) findViewById(R.id.navigation_bar);
        bottomBar = (ReplyDetailBottomBarView) findViewById(R.id.bottom_bar);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);
        loadingView = findViewById(R.id.global_loading);
        contentLoadingView = findViewById(R.id.network_loading);
        replyRootView = findViewById(R.id.rl_reply);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        sendButton = (TextView) findViewById(R.id.tv_send_msg);
        replySuccessView = findViewById(R.id.rl_reply_success);
        gotoView = (TextView) findViewById(R.id.tv_goto);
        errorRootView = findViewById(R.id.error_root_view);
        errorTextView = (TextView) findViewById(R.id.tv_error_tip);
        errorButton = findViewById(R.id.btn_anonymity);
        FrameLayout mediaPanelContainer = (FrameLayout) findViewById(R.id.reply_media_panel_container);
        ImageView imageButton = (ImageView) findViewById(R.id.reply_image);
        ImageView audioButton = (ImageView) findViewById(R.id.reply_audio);
        replyInputController = BaseArticleDetailActivity.createReplyPanel(this, replyEdit, sendButton);

        layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadingRetry();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                onBottomBarVisibilityChanged(layoutManager.findFirstVisibleItemPosition() == 0);
            }
        });
        onPrepareReplyView();
        adapter.setHeaderView(createHeaderView());

        navigationBar.setOnSelfClickListener(this);
        gotoView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        mediaPanelContainer.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackClick();
        } else if (id == R.id.iv_more) {
            onMoreClick();
        } else if (id == R.id.btn_anonymity) {
            onAnonymityButtonClick(view);
        } else if (id == R.id.tv_send_msg) {
            onSendReply();
        } else if (id == R.id.reply_image) {
            onReplyImageClick(view);
        } else if (id == R.id.reply_audio) {
            onReplyAudioClick(view);
        } else if (id == R.id.reply_media_panel_container) {
            onMediaPanelClick();
        } else if (id == R.id.tv_goto) {
            onGotoClick(view);
        }
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** The full-page error; its button retries on a network error and opens the group on a permission error. */
    protected void showError(ErrorStatus status) {
        errorTextView.setText(errorMessage(status));
        errorButton.setTag(status);
        errorButton.setVisibility(status == ErrorStatus.NET_WORK_ERROR || status == ErrorStatus.ARTICLE_NO_PERMISSION
                ? View.VISIBLE : View.GONE);
        errorRootView.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        errorRootView.setVisibility(View.GONE);
    }

    /** The error kind of the zone host's code for the homework itself. */
    protected ErrorStatus errorStatusFromCode(int code) {
        return ErrorStatus.valueOf(BaseHomeWorkDetailActivity.toErrorStatus(code).name());
    }

    protected String errorMessage(ErrorStatus status) {
        switch (status) {
            case COMMEND_DELETE:
                return getString(R.string.cc_comment_error_tips_view_delete);
            case COMMEND_NO_EXIST:
                return getString(R.string.cc_comment_error_tips_view_no_exits);
            case COMMEND_NO_PASS:
                return errorMessage(ErrorStatus.ARTICLE_NO_PASS);
            default:
                return BaseHomeWorkDetailActivity.errorText(this, BaseHomeWorkDetailActivity.ErrorStatus.valueOf(status.name()));
        }
    }

    protected void ensureLogin() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    /** The reply input over the reply bar, with the keyboard. */
    protected void showKeyboard() {
        replyRootView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        replyEdit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(replyEdit, 0);
        onKeyboardShown();
    }

    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        hideReplyBar();
    }

    /** Closes the reply input, back to the reply bar. */
    protected void hideReplyBar() {
        replyRootView.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        onKeyboardHidden();
    }

    /** A tap beside the reply input closes it. */
    protected void hideReplyBarIfNeeded() {
        if (replyRootView.getVisibility() == View.VISIBLE) {
            hideReplyBar();
        }
    }

    protected void scrollToPosition(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    protected void setLoadMoreEnable(boolean enabled) {
        recyclerView.setHasMore(enabled);
    }

    protected void setHasMoreData(boolean hasMore) {
        recyclerView.setHasMore(hasMore);
    }

    /** A page asked by onLoadingRetry came back. */
    protected void finishRefresh(boolean success, boolean hasMore) {
        recyclerView.setLoading(false);
        recyclerView.setHasMore(hasMore);
    }

    /** The tip after a reply was sent (type 3): its link scrolls to the reply at index, or offers to delete it. */
    protected void showGotoButton(int type, boolean isLast, int index, String object) {
        BaseArticleDetailActivity.showReplyTip(gotoView, replySuccessView, type, isLast, index, object);
    }

    protected void hideGotoButton() {
        replySuccessView.setVisibility(View.GONE);
    }

    /** The reply just sent, with its delete button. */
    protected void showOptionsDialog(String content, long replyId, String threadId, ReplyDeleteDialog.OnDeleteListener listener) {
        new ReplyDeleteDialog.Builder().setContext(this).setDeleteKey(threadId).setReplyId(replyId).setContent(content)
                .setOnDeleteListener(listener).build().show();
    }

    // ========================= the screens that the submission opens

    /** A user's personal page. */
    protected void handleJoinGroup(int userId) {
        ActivityRouter2 router = ServiceRegistry.getInstance().get(ActivityRouter2.class);
        if (router != null) {
            router.openLongInt(this, (long) userId, 13);
        }
    }

    /** Back to the homework: the screen that opened this one when it was the homework's thread, else the thread opened anew. */
    protected void returnToSource(String threadId) {
        if (PostDetailActivity.class.getName().equals(sourceName)) {
            finish();
            return;
        }
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            router.openThread(this, threadId);
        }
    }

    /** The group's space, where a user without permission becomes a member. */
    protected void openSpaceItem(long groupId, String title) {
        startActivity(new Intent(this, GroupZoneActivity.class).putExtra("extra_subject_id", groupId));
    }

    /** The editor of the submission, by its author. */
    protected void openDetailPage(Long threadId, Long commentId) {
        BaseArticleDetailActivity.openEditor(this, BaseHomeWorkDetailActivity.commentEdit(threadId, commentId));
    }

    /** The group's page, where a user who is not a member joins it. */
    protected void showJoinGroupDialog(String name, String price, boolean charge, boolean full, int verifyType, int groupId) {
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) {
            navigator.openLive(this, groupId);
        }
    }

    /** Reports the submission (type 2) or a reply (type 3) with the reason the user picks. */
    protected void showReportDialog(String objectId, int userId, String title, String content, long groupId, int type) {
        if (reportPicker == null) {
            reportPicker = new ReportTypePicker(this);
        }
        BaseHomeWorkDetailActivity.accuse(this, reportPicker, objectId, userId, title, content, groupId, type);
    }

    /** The woven onCreate body that BaseReplyHWDetailBundleTask runs. */
    public static final void onCreateAdvice(BaseReplyHWDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The woven setContentView call that BaseReplyHWDetailArgsTask runs. */
    public static final void setContentViewAdvice(BaseReplyHWDetailActivity activity, BaseReplyHWDetailActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
