package com.quavivik.ralnotor.group.space.ui.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.group.space.ui.PostDetailActivity;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyDetailBottomBarView;

import app.core.ArticleEditRouter;
import app.core.ReplyDeleteDialog;
import app.core.ServiceRegistry;

/**
 * One submission of a homework (a student's short answer or test paper) with its replies, as its author or the
 * teacher who checks it sees it: the navigation bar, the list with the subclass's header and reply rows that loads
 * more at its end, the reply bar (like, top, reply), the reply input with its media, the loading and error pages.
 * The subclass fills the list and answers the bars' buttons through its on... hooks.
 */
public abstract class BaseReplyHWDetailActivity extends BaseHWDetailActivity {

    /** Kind of the full-page error; the error page's button carries it as its tag. */
    protected enum ErrorStatus {
        NET_WORK_ERROR, COMMEND_DELETE, COMMEND_NO_PASS, COMMEND_NO_EXIST, ARTICLE_NO_EXIST, ARTICLE_DELETE,
        ARTICLE_NO_PASS, ARTICLE_NO_PERMISSION, ARTICLE_GROUP_DISMISS, ERROR_CONTENT_PERMISSION,
        CONTENT_DELETE_PERMISSION, CONTENT_DELETE_TEACHER_PERMISSION
    }

    protected ReplyDetailBottomBarView bottomBar;
    protected TextView sendButton;
    /** Class name of the screen that opened this one ("packageName" extra). */
    protected String sourceName;

    /** The business type of the replies sent from the screen. */
    protected abstract int getPageType();

    /** The header scrolled in (true) or out of sight. */
    protected abstract void onBottomBarVisibilityChanged(boolean isTopVisible);

    /** Creates adapter over the subclass's rows. */
    protected abstract void onPrepareReplyView();

    protected abstract void onBackClick();

    protected abstract void onMoreClick();

    protected abstract void onAnonymityButtonClick(View view);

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

    /** The reply bar and send button of the reply layout, before the shared views and the list. */
    @Override
    protected void initViews() {
        bottomBar = (ReplyDetailBottomBarView) findViewById(R.id.bottom_bar);
        sendButton = (TextView) findViewById(R.id.tv_send_msg);
        super.initViews();
    }

    // the shared list's hooks under this screen's names: adapter, next page, header in sight
    @Override
    protected void initAdapter() {
        onPrepareReplyView();
    }

    @Override
    protected void onRefresh() {
        onLoadingRetry();
    }

    @Override
    protected void onToolbarVisibilityChanged(boolean isTopVisible) {
        onBottomBarVisibilityChanged(isTopVisible);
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

    /** The full-page error; its button retries on a network error and opens the group on a permission error. */
    protected void showError(ErrorStatus status) {
        showErrorPage(errorMessage(status), status, status == ErrorStatus.NET_WORK_ERROR || status == ErrorStatus.ARTICLE_NO_PERMISSION);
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

    /** The reply input over the reply bar, with the keyboard. */
    protected void showKeyboard() {
        showReplyRoot(true);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(replyEdit, 0);
    }

    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        hideReplyBar();
    }

    /** Closes the reply input, back to the reply bar. */
    protected void hideReplyBar() {
        showReplyRoot(false);
    }

    /** A tap beside the reply input closes it. */
    protected void hideReplyBarIfNeeded() {
        if (isReplyRootShown()) {
            hideReplyBar();
        }
    }

    protected void setLoadMoreEnable(boolean enabled) {
        setLoadMoreEnabled(enabled);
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
        openUserPage(userId);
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
        openMemberPage(groupId, title);
    }

    /** The editor of the submission, by its author. */
    protected void openDetailPage(Long threadId, Long commentId) {
        BaseArticleDetailActivity.openEditor(this, BaseHomeWorkDetailActivity.commentEdit(threadId, commentId));
    }

    /** Reports the submission (type 2) or a reply (type 3) with the reason the user picks. */
    protected void showReportDialog(String objectId, int userId, String title, String content, long groupId, int type) {
        prepareAccuse(objectId, userId, title, content, groupId, type);
    }
}
