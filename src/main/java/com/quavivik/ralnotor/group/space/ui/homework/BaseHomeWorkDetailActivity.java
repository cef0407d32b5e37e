package com.quavivik.ralnotor.group.space.ui.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.group.space.view.ArticleDetailBottomBarView;

import app.core.ArticleEditRouter;
import app.core.CommentPresenter;
import app.core.ServiceRegistry;

/**
 * A homework thread's screen (short answer or test paper): the navigation bar, the list with the subclass's header
 * and rows that loads more at its end, the "do the homework" bar, the reply input for a submission's comments, the
 * loading and error pages. The subclass fills the list and answers the bars' buttons through its on... hooks.
 */
public abstract class BaseHomeWorkDetailActivity extends BaseHWDetailActivity {

    /** Kind of the full-page error; the error page's button carries it as its tag. */
    protected enum ErrorStatus {
        NET_WORK_ERROR, ARTICLE_NO_EXIST, ARTICLE_DELETE, ARTICLE_NO_PASS, ARTICLE_NO_PERMISSION, ARTICLE_GROUP_DISMISS,
        ERROR_CONTENT_PERMISSION, CONTENT_DELETE_PERMISSION, CONTENT_DELETE_TEACHER_PERMISSION
    }

    /** The order of the submissions; value is what is sent as the order parameter. */
    protected enum OrderByEmum {
        NORMAL(1);
        private final int value;

        OrderByEmum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final String BUSINESS_TYPE = "1";

    protected ArticleDetailBottomBarView bottomBar;
    protected TextView sendMessageView;
    /** The unsent homework kept from the editor's last cancel. */
    protected CommentPresenter richTextEditor;

    /** 1 for a short-answer homework, 2 for a test paper. */
    protected abstract int getPageType();

    protected abstract void onBackClicked();

    protected abstract void onShareClicked();

    protected abstract void onMoreClicked();

    /** The "do the homework" button. */
    protected abstract void onMakeClicked();

    protected abstract void onErrorViewClicked(View view);

    protected abstract void openHomeWorkList();

    protected abstract void showJoinGroup();

    protected abstract void toggleContentExpand();

    protected abstract void openProgram();

    protected abstract void onSendMsgClicked();

    protected abstract void onReplyAudioClicked(View view);

    protected abstract void onReplyImageClicked(View view);

    protected abstract void onMediaPanelClicked();

    protected abstract void onGotoClicked(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_article_detail);
        initViews();
    }

    /** The bottom bar and send button of the article layout, before the shared views and the list. */
    @Override
    protected void initViews() {
        bottomBar = (ArticleDetailBottomBarView) findViewById(R.id.bottom_bar);
        sendMessageView = (TextView) findViewById(R.id.tv_send_msg);
        bottomBar.setBarStyle(2);
        bottomBar.setOnSelfClickListener(this);
        super.initViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackClicked();
        } else if (id == R.id.iv_share) {
            onShareClicked();
        } else if (id == R.id.iv_more) {
            onMoreClicked();
        } else if (id == R.id.tv_commit_assignment) {
            onMakeClicked();
        } else if (id == R.id.btn_anonymity) {
            onErrorViewClicked(view);
        } else if (id == R.id.tv_send_msg) {
            onSendMsgClicked();
        } else if (id == R.id.reply_image) {
            onReplyImageClicked(view);
        } else if (id == R.id.reply_audio) {
            onReplyAudioClicked(view);
        } else if (id == R.id.reply_media_panel_container) {
            onMediaPanelClicked();
        } else if (id == R.id.tv_goto) {
            onGotoClicked(view);
        }
    }

    /** The full-page error; its button retries on a network error and opens the group on a permission error. */
    protected void showError(ErrorStatus status) {
        showErrorPage(getErrorText(status), status, status == ErrorStatus.NET_WORK_ERROR || status == ErrorStatus.ARTICLE_NO_PERMISSION);
    }

    /** The error kind of the zone host's code, as the detail's load reads it. */
    protected static ErrorStatus toErrorStatus(int code) {
        switch (code) {
            case -3310112:
                return ErrorStatus.CONTENT_DELETE_PERMISSION;
            case -3310111:
                return ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION;
            case -3310100:
                return ErrorStatus.ERROR_CONTENT_PERMISSION;
            case -3310058:
            case -3310049:
            case -3310013:
                return ErrorStatus.ARTICLE_NO_PERMISSION;
            case -3310050:
                return ErrorStatus.ARTICLE_GROUP_DISMISS;
            case -3310012:
                return ErrorStatus.ARTICLE_NO_PASS;
            case -3310010:
                return ErrorStatus.ARTICLE_DELETE;
            case -3310005:
                return ErrorStatus.ARTICLE_NO_EXIST;
            default:
                return ErrorStatus.NET_WORK_ERROR;
        }
    }

    protected String getErrorText(ErrorStatus status) {
        return errorText(this, status);
    }

    /** The error page's text of a kind of error, here and on a submission's screen (BaseReplyHWDetailActivity). */
    static String errorText(Context context, ErrorStatus status) {
        switch (status) {
            case ARTICLE_NO_EXIST:
                return context.getString(R.string.cc_group_space_post_error_no_exits);
            case ARTICLE_DELETE:
            case CONTENT_DELETE_PERMISSION:
            case CONTENT_DELETE_TEACHER_PERMISSION:
                return context.getString(R.string.cc_group_space_post_error_article_delete);
            case ARTICLE_NO_PASS:
                return context.getString(R.string.cc_group_space_post_error_article_no_pass);
            case ARTICLE_NO_PERMISSION:
                return context.getString(R.string.cc_group_space_post_error_permission);
            case ARTICLE_GROUP_DISMISS:
                return context.getString(R.string.cc_group_space_post_error_group_dismiss);
            case ERROR_CONTENT_PERMISSION:
                return context.getString(R.string.cc_group_space_post_error_content_no_read);
            default:
                return context.getString(R.string.cc_group_space_network_error_tip);
        }
    }

    /** The reply input over the bottom bar. */
    protected void showReplyInput() {
        showReplyRoot(true);
    }

    protected void hideReplyLayout() {
        showReplyRoot(false);
    }

    /** A tap beside the reply input closes it. */
    protected void hideReplyInputIfNeeded() {
        if (isReplyRootShown()) {
            hideReplyLayout();
        }
    }

    /** After a reply was sent: the input emptied and closed. */
    protected void resetReplyInput() {
        replyEdit.setText("");
        replyEdit.setHint("");
        hideReplyLayout();
    }

    protected void setPullRefreshEnabled(boolean enabled) {
        recyclerView.setHasMore(enabled);
    }

    // ========================= the screens that the homework opens

    /** One submission with its comments. */
    protected void openCommentDetail(String threadId, Object commentId) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            router.openComment(this, threadId, String.valueOf(commentId));
        }
    }

    /** The editor for the user's own homework, with what was left unsent the last time. */
    protected void openReplyEditor(String threadId) {
        openEditor(new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT)
                .setTopicId(Long.parseLong(threadId)).setBusinessType(BUSINESS_TYPE));
    }

    protected void openArticleEdit(ArticleEditVO article, long groupId) {
        openEditor(new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT)
                .setTopicId(article.getId()).setBusinessId(groupId).setBusinessType(BUSINESS_TYPE).setNeedFetchDataByEditor(true));
    }

    protected void openCommentEdit(long threadId, long commentId) {
        openEditor(commentEdit(threadId, commentId));
    }

    /** The editor's option for a submission's author editing it. */
    static RichTextEditorIntentOption.IntentOptionBuilder commentEdit(long threadId, long commentId) {
        return new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT)
                .setTopicId(threadId).setCommentId(commentId).setBusinessType(BUSINESS_TYPE).setNeedFetchDataByEditor(true);
    }

    private void openEditor(RichTextEditorIntentOption.IntentOptionBuilder option) {
        BaseArticleDetailActivity.openEditor(this, option);
    }

    protected void shareThread(ArticleShareVO vo) {
        BaseArticleDetailActivity.share(this, vo, getPageType() == 2 ? 107 : 106, R.string.cc_group_space_share_article_assignment);
    }
}
