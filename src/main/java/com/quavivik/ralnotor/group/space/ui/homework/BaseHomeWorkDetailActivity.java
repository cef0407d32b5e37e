package com.quavivik.ralnotor.group.space.ui.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.group.space.ui.GroupZoneActivity;
import com.quavivik.ralnotor.group.space.view.ArticleDetailBottomBarView;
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
import app.core.CommentPresenter;
import app.core.DialogNavigator;
import app.core.RemoteServiceCallback;
import app.core.ReplyMediaPanel2;
import app.core.ReportApi;
import app.core.ReportTypePicker;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * A homework thread's screen (short answer or test paper): the navigation bar, the list with the subclass's header
 * and rows that loads more at its end, the "do the homework" bar, the reply input for a submission's comments, the
 * loading and error pages. The subclass fills the list and answers the bars' buttons through its on... hooks.
 */
public abstract class BaseHomeWorkDetailActivity extends AbstractActivity implements View.OnClickListener {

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

    protected ArticleDetailNavigationBarView navigationBar;
    protected ArticleDetailBottomBarView bottomBar;
    protected LoadMoreRecyclerView recyclerView;
    protected TopLayoutManager layoutManager;
    protected HFRecyclerViewAdapter adapter;
    protected EditText replyEdit;
    protected TextView sendMessageView;
    protected FrameLayout mediaPanelContainer;
    protected View contentLoadingView;
    protected ReplyMediaPanel2 replyInputController;
    /** The unsent homework kept from the editor's last cancel. */
    protected CommentPresenter richTextEditor;

    private View loadingView;
    private View replyRootView;
    protected View replySuccessView;
    private TextView gotoView;
    private View errorRootView;
    private TextView errorTextView;
    private View errorButton;
    private ReportTypePicker reportPicker;

    /** 1 for a short-answer homework, 2 for a test paper. */
    protected abstract int getPageType();

    /** The header scrolled in (hidden false) or out of sight. */
    protected abstract void onToolbarVisibilityChanged(boolean toolbatHidden);

    protected abstract View createHeaderView();

    /** Creates adapter over the subclass's rows. */
    protected abstract void initAdapter();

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

    protected abstract void onKeyboardShown();

    protected abstract void onKeyboardHidden();

    protected abstract void onSendMsgClicked();

    protected abstract void onReplyAudioClicked(View view);

    protected abstract void onReplyImageClicked(View view);

    protected abstract void onMediaPanelClicked();

    protected abstract void onGotoClicked(View view);

    /** The end of the list was reached: the next page. */
    protected abstract void onRefresh();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_article_detail);
        initViews();
    }

    /** Looks the views up, builds the list with the header and the adapter, and listens to clicks. */
    protected void initViews() {
        navigationBar = (ArticleDetailNavigationBarView) findViewById(R.id.navigation_bar);
        bottomBar = (ArticleDetailBottomBarView) findViewById(R.id.bottom_bar);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);
        loadingView = findViewById(R.id.global_loading);
        contentLoadingView = findViewById(R.id.network_loading);
        replyRootView = findViewById(R.id.rl_reply);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        sendMessageView = (TextView) findViewById(R.id.tv_send_msg);
        replySuccessView = findViewById(R.id.rl_reply_success);
        gotoView = (TextView) findViewById(R.id.tv_goto);
        errorRootView = findViewById(R.id.error_root_view);
        errorTextView = (TextView) findViewById(R.id.tv_error_tip);
        errorButton = findViewById(R.id.btn_anonymity);
        mediaPanelContainer = (FrameLayout) findViewById(R.id.reply_media_panel_container);
        ImageView imageButton = (ImageView) findViewById(R.id.reply_image);
        ImageView audioButton = (ImageView) findViewById(R.id.reply_audio);
        replyInputController = BaseArticleDetailActivity.createReplyPanel(this, replyEdit, sendMessageView);
        bottomBar.setBarStyle(2);

        layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                onToolbarVisibilityChanged(layoutManager.findFirstVisibleItemPosition() == 0);
            }
        });
        initAdapter();
        adapter.setHeaderView(createHeaderView());

        navigationBar.setOnSelfClickListener(this);
        bottomBar.setOnSelfClickListener(this);
        gotoView.setOnClickListener(this);
        sendMessageView.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        mediaPanelContainer.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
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

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** The full-page error; its button retries on a network error and opens the group on a permission error. */
    protected void showError(ErrorStatus status) {
        errorTextView.setText(getErrorText(status));
        errorButton.setTag(status);
        errorButton.setVisibility(status == ErrorStatus.NET_WORK_ERROR || status == ErrorStatus.ARTICLE_NO_PERMISSION
                ? View.VISIBLE : View.GONE);
        errorRootView.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        errorRootView.setVisibility(View.GONE);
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

    protected void ensureLogin() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    /** The reply input over the bottom bar. */
    protected void showReplyInput() {
        replyRootView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        replyEdit.requestFocus();
        onKeyboardShown();
    }

    protected void hideReplyLayout() {
        replyRootView.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        onKeyboardHidden();
    }

    /** A tap beside the reply input closes it. */
    protected void hideReplyInputIfNeeded() {
        if (replyRootView.getVisibility() == View.VISIBLE) {
            hideReplyLayout();
        }
    }

    /** After a reply was sent: the input emptied and closed. */
    protected void resetReplyInput() {
        replyEdit.setText("");
        replyEdit.setHint("");
        hideReplyLayout();
    }

    protected void scrollToPosition(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setHasMore(enabled);
    }

    protected void setPullRefreshEnabled(boolean enabled) {
        recyclerView.setHasMore(enabled);
    }

    protected void setHasMoreData(boolean hasMore) {
        recyclerView.setHasMore(hasMore);
    }

    /** A page asked by onRefresh came back. */
    protected void finishRefresh(boolean success, boolean hasMore) {
        recyclerView.setLoading(false);
        recyclerView.setHasMore(hasMore);
    }

    /** The tip after a reply was sent (type 3), its link opening the comment given; gone after 3 seconds. */
    protected void showGotoButton(int type, boolean first, int index, String object) {
        BaseArticleDetailActivity.showReplyTip(gotoView, replySuccessView, type, first, index, object);
    }

    // ========================= the screens that the homework opens

    /** A user's personal page. */
    protected void openUserPage(int userId) {
        ActivityRouter2 router = ServiceRegistry.getInstance().get(ActivityRouter2.class);
        if (router != null) {
            router.openLongInt(this, (long) userId, 13);
        }
    }

    /** One submission with its comments. */
    protected void openCommentDetail(String threadId, Object commentId) {
        ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (router != null) {
            router.openComment(this, threadId, String.valueOf(commentId));
        }
    }

    /** The group's space, where a user without permission becomes a member. */
    protected void openMemberPage(long groupId, String title) {
        startActivity(new Intent(this, GroupZoneActivity.class).putExtra("extra_subject_id", groupId));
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

    /** The group's page, where a user who is not a member joins it. */
    protected void showJoinGroupDialog(String name, String price, boolean charge, boolean full, int verifyType, int groupId) {
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) {
            navigator.openLive(this, groupId);
        }
    }

    protected void shareThread(ArticleShareVO vo) {
        BaseArticleDetailActivity.share(this, vo, getPageType() == 2 ? 107 : 106, R.string.cc_group_space_share_article_assignment);
    }

    /** Reports the thread (type 1) or a submission (type 2) with the reason the user picks. */
    protected void prepareAccuse(final String objectId, final int userId, final String title, final String content, final long groupId, final int type) {
        if (reportPicker == null) {
            reportPicker = new ReportTypePicker(this);
        }
        accuse(this, reportPicker, objectId, userId, title, content, groupId, type);
    }

    /** The report of a homework's thread, submission or reply, sent with the reason picked in picker. */
    static void accuse(final Activity activity, ReportTypePicker reportPicker, final String objectId, final int userId, final String title,
                       final String content, final long groupId, final int type) {
        reportPicker.setOnReportTypeSelectedListener(new ReportTypePicker.OnReportTypeSelectedListener() {
            @Override
            public void onReportTypeSelected(int reportType) {
                String text = TextUtils.isEmpty(title) ? "" : title.length() > 64 ? title.substring(0, 64) : title;
                ReportApi.report(content == null ? "" : content, type, groupId, Long.parseLong(objectId), "", 0L, reportType,
                        userId, text, new RemoteServiceCallback<BooleanResult>() {
                            @Override
                            public void onDataReceived(BooleanResult data) {
                                ToastUtils.showToast(activity, data.getData().isSuccess()
                                        ? R.string.cc_core_accuse_submit_success : R.string.cc_core_accuse_fail);
                            }

                            @Override
                            public boolean onErrorIntercepted(int code, String message) {
                                return false;
                            }
                        });
            }
        });
        reportPicker.show();
    }

    /** The woven onCreate body that BaseHomeWorkDetailBundleTask runs. */
    public static final void onCreateAdvice(BaseHomeWorkDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The woven setContentView call that BaseHomeWorkDetailArgsTask runs. */
    public static final void setContentViewAdvice(BaseHomeWorkDetailActivity activity, BaseHomeWorkDetailActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
