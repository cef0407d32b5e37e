package com.quavivik.ralnotor.group.space.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyEditResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.view.ArticleDetailBottomBarView;
import com.quavivik.ralnotor.group.space.view.ArticleDetailHeadView;
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.PersonNavigator;
import app.core.ArticleApi;
import app.core.ArticleEditRouter;
import app.core.CommentApi;
import app.core.CommentPresenter;
import app.core.DialogHelper;
import app.core.DialogNavigator;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.JsonUtils;
import app.core.LikeApi;
import app.core.RemoteHelper;
import app.core.RemoteServiceCallback;
import app.core.ReplyApi;
import app.core.ReplyDeleteDialog;
import app.core.ReplyMediaPanel2;
import app.core.ReportApi;
import app.core.ReportTypePicker;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareParams;
import app.core.SharePopupDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The detail screen of a group-space thread (PostDetailActivity) and of one of its comments (ReplyDetailActivity):
 * the navigation bar, the list with the thread or comment as its header and the load-more footer, the bottom bar,
 * the reply input with its media panel, the loading and error pages; and the requests of the zone host that the
 * screens send, each answered through its on...Result hook (success, data, code, message; true when the hook has
 * handled a failure, so no toast shows).
 */
public abstract class BaseArticleDetailActivity extends AbstractActivity implements View.OnClickListener {

    /** State of the load-more footer. */
    protected enum LoadStatus {
        NO_MORE, RETRY, LOADING, EMPTY, PERMISSION
    }

    /** Kind of the full-page error; the error page's button carries it as its tag. */
    protected enum ErrorStatus {
        NET_WORK_ERROR, ARTICLE_NO_EXIST, ARTICLE_DELETE, ARTICLE_NO_PASS, ARTICLE_NO_PERMISSION, ARTICLE_GROUP_DISMISS,
        ERROR_VERSION_NO_SUPPORT, ERROR_CONTENT_PERMISSION, COMMEND_NO_EXIST, COMMEND_DELETE, COMMEND_NO_PASS
    }

    /** The order of the comments; value is what is sent as the order parameter. */
    protected enum OrderByEmum {
        NORMAL(1, R.string.cc_group_space_complete_assignment_sort_normal),
        CATE_TIME_ASC(1, R.string.cc_group_space_complete_assignment_sort_push_asc),
        CATE_TIME_DESC(1, R.string.cc_group_space_complete_assignment_sort_push_desc),
        UPDATE_TIME_ASC(2, R.string.cc_group_space_complete_assignment_sort_update_asc),
        UPDATE_TIME_DESC(2, R.string.cc_group_space_complete_assignment_sort_update_desc);
        private final int value;
        private final int nameResId;

        OrderByEmum(int value, int nameResId) {
            this.value = value;
            this.nameResId = nameResId;
        }

        public int getValue() {
            return value;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    /** The business type of the group space on the zone host. */
    private static final String BUSINESS_TYPE = "1";
    private static final int TOGGLE_NONE = 1000;
    private static final int TOGGLE_COMMENTS = 1001;

    protected ArticleDetailNavigationBarView navigationBarView;
    protected ArticleDetailBottomBarView bottomBarView;
    protected ArticleDetailHeadView headView;
    protected LoadMoreRecyclerView recyclerView;
    protected TopLayoutManager layoutManager;
    protected HFRecyclerViewAdapter adapter;
    protected View loadingContainerView;
    protected View replySuccessView;
    protected EditText replyEdit;
    protected TextView sendMsgView;
    protected ReplyMediaPanel2 replyMediaPanel;
    /** The comment editor's content kept when the editor was left without publishing. */
    protected CommentPresenter editorContentHolder;
    protected int contentEditMaxLen;
    protected int replyMaxLen;
    protected int savedFirstPosition = -1;
    protected int savedOffset = 0;
    protected int toggleState = TOGGLE_NONE;
    /** The screen that opened this one (the "packageName" extra). */
    protected String sourceActivityName;
    protected int topOffset;
    protected int scrollThreshold;

    private View replyRootView;
    private TextView gotoView;
    private View errorRootView;
    private TextView errorTextView;
    private View errorButton;
    private View contentLoadingView;
    private ImageView loadingBarImageView;
    private ImageView noMoreImageView;
    private View retryView;
    private View emptyLayout;
    private TextView emptyTextView;
    private ReportTypePicker reportPicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_article_detail);
        bindViews2();
    }

    /** Looks the views up, builds the list's header and footer and the adapter (onHeaderUpdated), and listens to clicks. */
    protected void bindViews2() {
        navigationBarView = (ArticleDetailNavigationBarView) findViewById(R.id.navigation_bar);
        bottomBarView = (ArticleDetailBottomBarView) findViewById(R.id.bottom_bar);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);
        loadingContainerView = findViewById(R.id.global_loading);
        contentLoadingView = findViewById(R.id.network_loading);
        replySuccessView = findViewById(R.id.rl_reply_success);
        gotoView = (TextView) findViewById(R.id.tv_goto);
        replyRootView = findViewById(R.id.rl_reply);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        sendMsgView = (TextView) findViewById(R.id.tv_send_msg);
        errorRootView = findViewById(R.id.error_root_view);
        errorTextView = (TextView) findViewById(R.id.tv_error_tip);
        errorButton = findViewById(R.id.btn_anonymity);
        FrameLayout mediaContainer = (FrameLayout) findViewById(R.id.reply_media_panel_container);
        ImageView imageButton = (ImageView) findViewById(R.id.reply_image);
        ImageView audioButton = (ImageView) findViewById(R.id.reply_audio);
        replyMediaPanel = createReplyPanel(this, replyEdit, sendMsgView);

        layoutManager = new TopLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadMore3();
            }
        });
        headView = new ArticleDetailHeadView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        headView.setOnSelfClickListener(this);
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cc_core_footer_load_more, null);
        footerView.setLayoutParams(params);
        loadingBarImageView = (ImageView) footerView.findViewById(R.id.loading_bar);
        noMoreImageView = (ImageView) footerView.findViewById(R.id.no_more);
        retryView = footerView.findViewById(R.id.retry);
        emptyLayout = footerView.findViewById(R.id.ll_empty);
        emptyTextView = (TextView) footerView.findViewById(R.id.empty_tv);
        retryView.setOnClickListener(this);
        onHeaderUpdated();
        if (adapter != null) {
            adapter.setHeaderView(headView);
            adapter.setFooterView(footerView);
        }

        navigationBarView.setOnSelfClickListener(this);
        bottomBarView.setOnSelfClickListener(this);
        gotoView.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        mediaContainer.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
    }

    /**
     * The reply input's media panel over the detail layout's views (cc_group_space_activity_article_detail): its send
     * button is enabled for media or for 1 to 1000 characters.
     */
    public static ReplyMediaPanel2 createReplyPanel(Activity activity, final EditText replyEdit, final TextView sendView) {
        return new ReplyMediaPanel2(replyEdit, (ImageView) activity.findViewById(R.id.reply_image),
                (ImageView) activity.findViewById(R.id.reply_audio), (FrameLayout) activity.findViewById(R.id.reply_media_panel_container),
                (AudioRecordComponent) activity.findViewById(R.id.reply_record), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean hasMedia) {
                String text = replyEdit.getText().toString().trim();
                sendView.setEnabled(hasMedia || (text.length() > 0 && text.length() <= 1000));
                return Unit.INSTANCE;
            }
        }, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean visible) {
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onClick(View view) {
        onSelfClick(view);
    }

    protected abstract void onSelfClick(View view);

    /** The thread's type: 1 a post, 2 homework; -1 until it is known. */
    protected abstract int getArticleType();

    /** The kind of screen: 1 the thread, 2 one of its comments. */
    protected abstract int getThreadType();

    /** Creates the list and its adapter; the header and the footer are set on the adapter after. */
    protected abstract void onHeaderUpdated();

    protected abstract void onLoadMore3();

    /** The navigation bar shows the screen's name while the list is at its top, else the thread's title. */
    protected abstract void onRefreshStateChanged(boolean isRefreshing);

    protected abstract void onRetryLoad();

    /** The reply input was shown again: the subclass puts the targeted comment's draft back. */
    protected abstract void onContentReset();

    protected void setLoadStatus(LoadStatus status) {
        loadingBarImageView.setVisibility(status == LoadStatus.LOADING ? View.VISIBLE : View.GONE);
        Object animation = loadingBarImageView.getDrawable();
        if (animation instanceof AnimationDrawable) {
            if (status == LoadStatus.LOADING) {
                ((AnimationDrawable) animation).start();
            } else {
                ((AnimationDrawable) animation).stop();
            }
        }
        noMoreImageView.setVisibility(status == LoadStatus.NO_MORE ? View.VISIBLE : View.GONE);
        retryView.setVisibility(status == LoadStatus.RETRY ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(status == LoadStatus.EMPTY || status == LoadStatus.PERMISSION ? View.VISIBLE : View.GONE);
        if (status == LoadStatus.EMPTY) {
            emptyTextView.setText(R.string.cc_group_space_reply_empty);
        } else if (status == LoadStatus.PERMISSION) {
            emptyTextView.setText(R.string.cc_group_space_home_item_empty_permission_text);
        }
    }

    /** The full-page error; its button retries on a network error and opens the group on a permission error. */
    protected void showErrorStatus(ErrorStatus status) {
        int tip;
        switch (status) {
            case ARTICLE_NO_EXIST:
                tip = R.string.cc_group_space_post_error_no_exits;
                break;
            case ARTICLE_DELETE:
                tip = R.string.cc_group_space_post_error_article_delete;
                break;
            case ARTICLE_NO_PASS:
            case COMMEND_NO_PASS:
                tip = R.string.cc_group_space_post_error_article_no_pass;
                break;
            case ARTICLE_NO_PERMISSION:
                tip = R.string.cc_group_space_post_error_permission;
                break;
            case ARTICLE_GROUP_DISMISS:
                tip = R.string.cc_group_space_post_error_group_dismiss;
                break;
            case ERROR_VERSION_NO_SUPPORT:
                tip = R.string.cc_group_space_not_support_article;
                break;
            case ERROR_CONTENT_PERMISSION:
                tip = R.string.cc_group_space_post_error_content_no_read;
                break;
            case COMMEND_NO_EXIST:
                tip = R.string.cc_comment_error_tips_view_no_exits;
                break;
            case COMMEND_DELETE:
                tip = R.string.cc_comment_error_tips_view_delete;
                break;
            default:
                tip = R.string.cc_group_space_network_error_tip;
                break;
        }
        errorTextView.setText(tip);
        errorButton.setTag(status);
        errorButton.setVisibility(status == ErrorStatus.NET_WORK_ERROR || status == ErrorStatus.ARTICLE_NO_PERMISSION
                ? View.VISIBLE : View.GONE);
        errorRootView.setVisibility(View.VISIBLE);
    }

    protected void hideErrorView() {
        errorRootView.setVisibility(View.GONE);
    }

    protected void showContentLoading() {
        contentLoadingView.setVisibility(View.VISIBLE);
    }

    protected void hideContentLoading() {
        contentLoadingView.setVisibility(View.GONE);
    }

    protected void showErrorDialog(String message) {
        DialogHelper.showDialog(this, message, getString(R.string.cc_dialog_sure), null);
    }

    protected void loginIfNeeded() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    /** Shows the reply input over the bottom bar with the keyboard. */
    protected void showSoftKeyboard() {
        showReplyView();
        replyEdit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(replyEdit, 0);
    }

    protected void hideSoftKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        hideReplyView();
    }

    protected void showReplyView() {
        replyRootView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.INVISIBLE);
        onContentReset();
    }

    protected void hideReplyView() {
        replyRootView.setVisibility(View.INVISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
    }

    /** A tap beside the reply input closes it. */
    protected void dismissReplyInput() {
        hideSoftKeyboard();
    }

    /** Closes the reply input and opens the homework's submissions. */
    protected void dismissReplyInputTo(String threadId) {
        hideSoftKeyboard();
        startActivity(new Intent(this, CompleteAssignmentListActivity.class).putExtra("threadId", threadId));
    }

    protected void hideGotoPanel() {
        replySuccessView.setVisibility(View.GONE);
    }

    /** Back to the thread: the screen that opened this one when it was the thread, else the thread opened anew. */
    protected void goBackOrOpenSpace(String threadId) {
        if (PostDetailActivity.class.getName().equals(sourceActivityName)) {
            finish();
            return;
        }
        ArticleEditRouter router = router();
        if (router != null) {
            router.openThread(this, threadId);
        }
    }

    /** The reply just sent, shown with its delete button; the reply is deleted when it is tapped. */
    protected void showDeleteDialog(String content, long replyId, final String threadId) {
        new ReplyDeleteDialog.Builder().setContext(this).setDeleteKey(threadId).setReplyId(replyId).setContent(content)
                .setOnDeleteListener(new ReplyDeleteDialog.OnDeleteListener() {
                    @Override
                    public void onDelete(long replyId, String deleteKey) {
                        requestCommentDelete(replyId, deleteKey);
                    }
                }).build().show();
    }

    /** Shows or hides the navigation and bottom bars together. */
    protected void animateBars(boolean show) {
        navigationBarView.setVisibility(show ? View.VISIBLE : View.GONE);
        bottomBarView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void smoothScrollTo(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
        onRefreshStateChanged(position == 0);
    }

    /** Jumps between the thread and its comments, keeping where the list was. */
    protected void togglePositionRecord() {
        if (toggleState == TOGGLE_NONE) {
            savedFirstPosition = layoutManager.findFirstVisibleItemPosition();
            smoothScrollTo(1, savedOffset);
            toggleState = TOGGLE_COMMENTS;
        } else {
            smoothScrollTo(savedFirstPosition > 0 ? savedFirstPosition : 0, 0);
            toggleState = TOGGLE_NONE;
        }
    }

    /** The list starts over at its top. */
    protected void initRecyclerViewReload() {
        adapter.notifyDataSetChanged();
        smoothScrollTo(0, 0);
    }

    /**
     * After a comment (type 2) or a reply (type 3) was published: the tip with its link to it; when first, the
     * link scrolls to the row at index, else it opens the comment with the given id.
     */
    protected void addLocalReplyMarker(int type, boolean first, int index, String object) {
        showReplyTip(gotoView, replySuccessView, type, first, index, object);
    }

    /** The reply tip of a detail screen: its link's target kept on gotoView, the tip gone after 3 seconds. */
    public static void showReplyTip(View gotoView, final View replySuccessView, int type, boolean first, int index, String object) {
        GotoParameVO parameVO = new GotoParameVO();
        parameVO.setType(type);
        parameVO.setPostion(first);
        parameVO.setIndex(index);
        parameVO.setObject(object);
        gotoView.setTag(parameVO);
        replySuccessView.setVisibility(View.VISIBLE);
        replySuccessView.postDelayed(new Runnable() {
            @Override
            public void run() {
                replySuccessView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    // ========================= the screens that the details open

    private ArticleEditRouter router() {
        return ServiceRegistry.getInstance().get(ArticleEditRouter.class);
    }

    /** A user's personal page. */
    protected void openPostDetail(int userId) {
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (router != null) {
            router.openLongInt(this, (long) userId, 13);
        }
    }

    /** One comment of the thread with its replies. */
    protected void openCommentDetail(String threadId, Object commentId) {
        ArticleEditRouter router = router();
        if (router != null) {
            router.openComment(this, threadId, String.valueOf(commentId));
        }
    }

    /** One reply of the thread's comment. */
    protected void requestWebPage(String threadId, Object replyId, boolean fromList) {
        ArticleEditRouter router = router();
        if (router != null) {
            router.openReplyDetail(this, threadId, String.valueOf(replyId));
        }
    }

    /** The comment editor for a new comment on the thread, with the draft kept from the last time. */
    protected void openEditArticle(String threadId) {
        openEditor(new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(getArticleType() == 2 ? RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT
                        : RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT)
                .setTopicId(Long.parseLong(threadId)).setBusinessType(BUSINESS_TYPE));
    }

    protected void openArticleEdit(ArticleEditVO article, long groupId) {
        openEditor(new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(article.getType() == 2 ? RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT
                        : RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC)
                .setTopicId(article.getId()).setBusinessId(groupId).setBusinessType(BUSINESS_TYPE).setNeedFetchDataByEditor(true));
    }

    protected void openCommentEdit(CommentEditVO comment) {
        openCommentEdit(comment.getObjectId(), comment.getId());
    }

    protected void openCommentEdit(Long threadId, long commentId) {
        openEditor(new RichTextEditorIntentOption.IntentOptionBuilder()
                .setIntentCategory(getArticleType() == 2 ? RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT
                        : RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT)
                .setTopicId(threadId).setCommentId(commentId).setBusinessType(BUSINESS_TYPE).setNeedFetchDataByEditor(true));
    }

    private void openEditor(RichTextEditorIntentOption.IntentOptionBuilder option) {
        openEditor(this, option);
    }

    /** The rich text editor with the option given, its result coming back to the activity. */
    public static void openEditor(Activity activity, RichTextEditorIntentOption.IntentOptionBuilder option) {
        Intent intent = new Intent().setClassName(activity, "com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity")
                .putExtra(GroupRichTextEditorRouterConstants.getKEY_INTENT_OPTION(), option.build());
        activity.startActivityForResult(intent, GroupRichTextEditorRouterConstants.getKEY_INTENT_REQUEST_CODE());
    }

    /** The group's space. */
    protected void requestOpenGroupSpace(long groupId, String title) {
        openGroupSpace(this, groupId);
    }

    /** The group's page, where a user who is not a member joins it. */
    protected void requestJoinGroupDialog(String name, String price, boolean charge, boolean full, int verifyType, int groupId) {
        openGroupPage(this, groupId);
    }

    /** The group's space, the homework screens' too. */
    public static void openGroupSpace(Activity activity, long groupId) {
        activity.startActivity(new Intent(activity, GroupZoneActivity.class).putExtra("extra_subject_id", groupId));
    }

    /** The group's page, the homework screens' too. */
    public static void openGroupPage(Activity activity, int groupId) {
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) {
            navigator.openLive(activity, groupId);
        }
    }

    protected void shareArticle(ArticleShareVO vo) {
        share(this, vo, vo.getThreadType() == 1 ? 105 : vo.getThreadType() == 2 ? 106 : 107,
                getArticleType() == 1 ? R.string.cc_group_space_share_article : R.string.cc_group_space_share_article_assignment);
    }

    /** The share menu of a thread: its title, the brief's text and first image, and its link. */
    public static void share(Activity activity, ArticleShareVO vo, int shareType, int titleResId) {
        BriefVO briefVO = JsonUtils.fromJson(vo.getSimpleContent(), BriefVO.class);
        if (briefVO == null) {
            briefVO = new BriefVO();
        }
        ShareParams shareParams = new ShareParams();
        shareParams.title = vo.getTitle();
        shareParams.description = briefVO.getText();
        shareParams.imageUrl = briefVO.getImages() != null && briefVO.getImages().size() > 0 ? briefVO.getImages().get(0).getSrc() : vo.getDefaultPic();
        shareParams.shareType = shareType;
        shareParams.link = vo.getUrl();
        SharePopupDialog dialog = new SharePopupDialog.Builder().setActivity(activity)
                .setTitle(activity.getString(titleResId))
                .setShareParams(shareParams).setCopyText(shareParams.title + " " + shareParams.link).build();
        dialog.buildDialog();
        dialog.show();
    }

    /** Reports the thread (type 1) or a comment (type 2) with the reason the user picks. */
    protected void showShareMenu(final String objectId, final int userId, final String title, final String content, final long groupId, final int type) {
        if (reportPicker == null) {
            reportPicker = new ReportTypePicker(this);
        }
        reportPicker.setOnReportTypeSelectedListener(new ReportTypePicker.OnReportTypeSelectedListener() {
            @Override
            public void onReportTypeSelected(int reportType) {
                String text = TextUtils.isEmpty(title) ? "" : title.length() > 64 ? title.substring(0, 64) : title;
                ReportApi.report(content == null ? "" : content, type, groupId, Long.parseLong(objectId), "", 0L, reportType,
                        userId, text, hook(new Hook<BooleanResult>() {
                            public boolean on(boolean success, BooleanResult data, int code, String message) {
                                return onArticleFavorited(success, data, code, message);
                            }
                        }));
            }
        });
        reportPicker.show();
    }

    // ========================= requests to the zone host and the person service

    /** A result hook: true when it handled a failure. */
    protected interface Hook<T> {
        boolean on(boolean success, T data, int code, String message);
    }

    private <T extends BaseResponseData> RemoteServiceCallback<T> hook(final Hook<T> hook) {
        return new RemoteServiceCallback<T>() {
            @Override
            public void onDataReceived(T data) {
                if (!isFinishing()) {
                    hook.on(true, data, 0, null);
                }
            }

            @Override
            public boolean onErrorIntercepted(int code, String message) {
                return isFinishing() || hook.on(false, null, code, message);
            }
        };
    }

    private <T> ResultCallback<T> result(final Hook<T> hook) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (!isFinishing()) {
                    hook.on(true, data, 0, null);
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (!isFinishing() && !hook.on(false, null, code == null ? -3 : code, message) && !TextUtils.isEmpty(message)) {
                    Toast.makeText(BaseArticleDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    protected void requestArticleDetail(String threadId) {
        ArticleApi.getArticleDetail(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onArticleEditResult));
    }

    protected void requestArticleCallback(String threadId, RemoteServiceCallback<ArticleEditResult> callback) {
        ArticleApi.getArticleDetail(BUSINESS_TYPE, Long.parseLong(threadId), callback);
    }

    /** The thread's base info (its writer, type and state), for a comment's screen. */
    protected void requestArticleBaseInfo(String threadId) {
        ArticleApi.getArticleBaseInfo(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onArticleBaseResult));
    }

    /** One comment of the thread. */
    protected void requestCommentEdit(String commentId, String threadId) {
        CommentApi.getCommentInfo(BUSINESS_TYPE, Long.parseLong(commentId), Long.parseLong(threadId), hook(this::onCommentEditResult));
    }

    /** A page of a comment's replies after timeline (0 for the first page). */
    protected void requestReplyList(String commentId, boolean desc, int limit, String threadId, long timeline) {
        ReplyApi.getReplyList(BUSINESS_TYPE, Long.parseLong(commentId), desc, limit, Long.parseLong(threadId), timeline, hook(this::onReplyListResult));
    }

    /** Deletes a reply of the thread's comment. */
    protected void requestCommentDelete(long replyId, String threadId) {
        ReplyApi.deleteReply(BUSINESS_TYPE, replyId, Long.parseLong(threadId), hook(this::onReplyDeleteResult));
    }

    protected void requestArticleGroups(String threadId) {
        ArticleApi.getArticleGroupList(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onArticleGroupResult));
    }

    /** A page of the thread's comments (type 2: with their first replies). */
    protected void requestCommentReply(String threadId, int type, boolean desc, int limit, long offset, int orderBy, boolean defaultOrder) {
        CommentApi.getCommentList(BUSINESS_TYPE, Long.parseLong(threadId), type, desc, limit, offset, hook(this::onCommentReplyResult));
    }

    /** Whether the user likes the thread (relatedId "0", type 1) or a comment (type 2). */
    protected void requestCollect(String objectId, String relatedId, int type) {
        LikeApi.companion.checkLike(BUSINESS_TYPE, Long.parseLong(objectId), Long.parseLong(relatedId), type, hook(this::onLikeResult));
    }

    protected void requestLike(String objectId, String relatedId, int type) {
        LikeApi.like(BUSINESS_TYPE, Long.parseLong(objectId), Long.parseLong(relatedId), type, hook(this::onCommentLikeChanged));
    }

    protected void requestUnlike(String objectId, String relatedId, int type) {
        LikeApi.cancelLike(BUSINESS_TYPE, Long.parseLong(objectId), Long.parseLong(relatedId), type, hook(this::onReplyDeleted));
    }

    /** Counts the user's view of the thread. */
    protected void requestThreadInfo(String threadId) {
        ArticleApi.addArticleViewCount(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onCollectResult));
    }

    /** Deletes the thread. */
    protected void requestArticleLike(String threadId) {
        ArticleApi.deleteArticle(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onArticleDeleteResult));
    }

    /** Deletes a comment of the thread. */
    protected void requestCommentAdd(String commentId, String threadId) {
        CommentApi.deleteComment(BUSINESS_TYPE, Long.parseLong(commentId), Long.parseLong(threadId), hook(this::onCommentLiked));
    }

    /** Whether the user may comment on a members-only thread; the editor opens when so. */
    protected void requestArticleFavorite(String threadId) {
        CommentApi.checkPermission(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onShareDone));
    }

    /** Whether the user may reply to a comment of a members-only thread; the keyboard opens when so. */
    protected void requestReplyDelete(String commentId, String threadId, long parentId) {
        ReplyApi.checkReply(BUSINESS_TYPE, Long.parseLong(commentId), Long.parseLong(threadId), parentId, hook(this::onCommentLiked2));
    }

    /** Sends a reply to a comment: its text and its structured content (images, audio). */
    protected void requestAssignmentCommit(String commentId, String threadId, String content, long parentId, int type, String structureContent) {
        ReplyApi.addReply(BUSINESS_TYPE, Long.parseLong(commentId), Long.parseLong(threadId), content, parentId, type,
                structureContent, hook(this::onCommentAddResult));
    }

    protected void requestShareInfo(String threadId) {
        ArticleApi.getArticleShareContent(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onShareResult));
    }

    /** A comment is shared as its thread is. */
    protected void requestArticleShare(String commentId, String threadId) {
        ArticleApi.getArticleShareContent(BUSINESS_TYPE, Long.parseLong(threadId), hook(this::onShareArticleResult));
    }

    /** The first submissions of a homework thread. */
    protected void requestAssignmentList(String threadId, int limit, int offset, RemoteServiceCallback<AssignmentListResult> callback) {
        CommentApi.requestAssignmentList(BUSINESS_TYPE, limit, Long.parseLong(threadId), offset, false,
                OrderByEmum.NORMAL.getValue(), 1, true, callback);
    }

    protected void requestGroupInfo(long groupId) {
        ServiceLocator.getInstance().getDeviceRepository().fetchGroupInfo(groupId, true, result(this::onGroupInfoResult));
    }

    protected void requestUserHead(int userId) {
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfoById(userId, true, result(new Hook<UserHeadInfoVo>() {
            public boolean on(boolean success, UserHeadInfoVo data, int code, String message) {
                onUserHeadResult(success, data, code, message);
                return true;
            }
        }));
    }

    /** The user's relation to the author (1 or 3 followed). */
    protected void requestMemberCount(int userId) {
        ServiceLocator.getInstance().getFavoriteRepository().getRelationStatus(RemoteHelper.getAccessToken(), userId, result(this::onCountResult));
    }

    protected void requestFollowStatus(int userId) {
        ServiceLocator.getInstance().getFavoriteRepository().follow(RemoteHelper.getAccessToken(), userId, result(this::onFollowResult));
    }

    protected void requestUnfollow(int userId) {
        ServiceLocator.getInstance().getFavoriteRepository().unfollow(RemoteHelper.getAccessToken(), userId, result(this::onUnfollowResult));
    }

    protected boolean onArticleEditResult(boolean success, ArticleEditResult data, int code, String message) {
        return false;
    }

    protected boolean onArticleGroupResult(boolean success, ArticleGroupResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentReplyResult(boolean success, CommentReplyResult data, int code, String message) {
        return false;
    }

    protected boolean onLikeResult(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentLikeChanged(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onReplyDeleted(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onCollectResult(boolean success, BooleanResult data, int code, String message) {
        return true;
    }

    protected boolean onArticleDeleteResult(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentLiked(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onShareDone(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentLiked2(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentAddResult(boolean success, LongResult data, int code, String message) {
        return false;
    }

    protected boolean onReplyDeleteResult(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onShareResult(boolean success, ArticleShareResult data, int code, String message) {
        return false;
    }

    protected boolean onShareArticleResult(boolean success, ArticleShareResult data, int code, String message) {
        return false;
    }

    protected boolean onArticleFavorited(boolean success, BooleanResult data, int code, String message) {
        return false;
    }

    protected boolean onGroupInfoResult(boolean success, GroupBaseInfo data, int code, String message) {
        return false;
    }

    protected void onUserHeadResult(boolean success, UserHeadInfoVo data, int code, String message) {
    }

    protected boolean onCountResult(boolean success, Integer data, int code, String message) {
        return false;
    }

    protected boolean onFollowResult(boolean success, PersonFollowResVo data, int code, String message) {
        return false;
    }

    protected boolean onUnfollowResult(boolean success, Integer data, int code, String message) {
        return false;
    }

    protected boolean onArticleBaseResult(boolean success, ArticleBaseResult data, int code, String message) {
        return false;
    }

    protected boolean onCommentEditResult(boolean success, CommentEditResult data, int code, String message) {
        return false;
    }

    protected boolean onReplyEditResult(boolean success, ReplyEditResult data, int code, String message) {
        return false;
    }

    protected boolean onReplyListResult(boolean success, ReplyInfoListResult data, int code, String message) {
        return false;
    }

    /** The woven onCreate body that BaseArticleDetailBundleInvoker runs. */
    public static final void onCreate_aroundBody1(BaseArticleDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The woven setContentView call that BaseArticleDetailArgsInvoker runs. */
    public static final void setContentView_aroundBody1(BaseArticleDetailActivity activity, BaseArticleDetailActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
