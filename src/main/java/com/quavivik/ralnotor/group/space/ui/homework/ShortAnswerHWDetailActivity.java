/*
 * Shows one short-answer homework post: the post's header, the viewer's own submitted homework if
 * there is one, and a paged list of other users' comments with their latest replies. Opening the
 * page (handleIntent) or any full reload runs resetViews and loadDetail, and loadDetail's success
 * path runs bindDetail. loadDetail fetches three things in parallel, and bindDetail builds the
 * rows in items, then starts the comment, homework-list and view-count requests. The rows in items
 * are shared with the adapter and mirrored by replyItems, so every edit to the list has to keep
 * both lists and the adapter's positions in step. Changes made here or on other screens arrive as
 * GroupZoneNotifier broadcasts, and the listener fields apply them to the loaded rows in place.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.adapter.ShortAnswerHWDetailAdapter;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.SourceInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;
import com.quavivik.ralnotor.group.space.ui.homework.view.HomeWorkHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.social.sdk.SocialSDK;

import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActionCallbacks;
import app.core.ConnectivityHelper;
import app.core.ActivityTransitions;
import app.core.ApiConfigHolder;
import app.core.ArticleApi;
import app.core.ArticleInfoApi;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.ConcurrentPublisher;
import app.core.CommentApi;
import app.core.TaskCommentApi;
import app.core.CommentPresenter;
import app.core.ConfirmDialog;
import app.core.ConfigManager;
import app.core.ActionDialogs;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.ImageDialog;
import app.core.JsonUtils;
import app.core.LikeApi;
import app.core.ListenerManager;
import app.core.NetworkUtils;
import app.core.PermissionAspect;
import app.core.PreferenceStore;
import app.core.PrioritizedRefreshListener;
import app.core.AnalyticsTracker;
import app.core.RemoteConsumer;
import app.core.RemoteServiceCallback;
import app.core.ReplyApi;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import core.RichTextResultStore;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShortAnswerHWDetailBundleTask;
import app.core.ResultCallback;
import app.core.TimeFormatter;
import app.core.ConfirmDialog2;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.WxBindRouter;
import app.core.WxRouterConstants;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 短问答作业(帖子)详情
 */
public class ShortAnswerHWDetailActivity extends BaseHomeWorkDetailActivity {

    /**
     * Used as the log tag and as the activity name that onStop passes to isTopActivity.
     */
    private static final String tag = ShortAnswerHWDetailActivity.class.getName();

    /**
     * Keys of the map that the zip step in loadDetail fills and its consumer reads back; the same
     * three constants must be used on both sides.
     */
    private static final String detailInfoKey = "key_detail_info";
    private static final String detailGroupListInfoKey = "key_detail_group_list_info";
    private static final String selfHomeWorkInfoKey = "key_selft_home_work_info";

    /**
     * Built once by the static initializer through initStaticJoinPoints, then passed to
     * Factory.makeJP on every onCreate call.
     */
    private static JoinPoint.StaticPart methodExecutionJoinPoint;

    /**
     * All three services are built when the instance is constructed, against the same configured
     * base URL and default interceptor; articleService gives the article detail and its group
     * list.
     */
    private ArticleInfoApi articleService = RetrofitServiceFactory.createServiceForUrl(
            ArticleInfoApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getDefaultInterceptor());

    /**
     * Only loadDetail uses it, to fetch the viewer's own homework for this post.
     */
    private TaskCommentApi commentService = RetrofitServiceFactory.createServiceForUrl(
            TaskCommentApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getDefaultInterceptor());

    /**
     * Only deleteArticle uses it, to withdraw the post.
     */
    private AssignmentApi topicService = RetrofitServiceFactory.createServiceForUrl(
            AssignmentApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getDefaultInterceptor());

    private HomeWorkHeadView homeWorkHeadView;
    private String threadId;

    /**
     * Both the page size sent to getCommentList and the amount replyOffset grows by after each
     * page, so the offset after two pages is 40.
     */
    private final int pageSize = 20;
    /**
     * Caps the reply previews kept on one comment in addReply, and is also the count passed to
     * getTaskComments.
     */
    private final int maxReplyCount = 5;

    /**
     * The loaded comments, in the same order as the comment rows that follow listTitleItem in
     * items. Code that removes or moves a comment turns an items index into a replyItems index by
     * subtracting the index just after the title row.
     */
    private List<CommentReplyItemVO> replyItems;
    /**
     * Rows handed to the adapter by reference. Row type 1 wraps a CommentReplyItemVO, 2 wraps a
     * LoadStatus and 3 wraps a title string; the adapter only sees a change after a notify call.
     */
    private List<HMItemVO> items;
    private boolean sortAscending = false;
    private long replyOffset = 0L;
    /**
     * Index in items of the comment the reply box is writing to; -1 means no reply target has been
     * chosen yet.
     */
    private int selectedPosition = -1;
    private BaseHomeWorkDetailActivity.OrderByEmum orderBy = BaseHomeWorkDetailActivity.OrderByEmum.NORMAL;

    /**
     * Title row that separates the viewer's own homework from the rest of the list; its index plus
     * one is where the comment rows start.
     */
    private HMItemVO listTitleItem;
    /**
     * The one load-status row, kept at the end of items when present; null means there is no such
     * row.
     */
    private HMItemVO loadStatusItem;

    /**
     * The viewer's own homework. An id above zero puts it in its own section at the top of the
     * list. An id of zero or below is treated as "not submitted", which shows the bottom bar. When
     * logged out it is the placeholder item built in loadDetail.
     */
    private CommentReplyItemVO selfHomeWorkItem;

    /**
     * Null until loadDetail succeeds. Many methods read it without a null check, so they must only
     * run once the detail has been bound.
     */
    private ArticleEditVO articleDetail;
    /**
     * First group returned for this article, or null when the list is empty; its business id is
     * used for join, report and notify calls.
     */
    private ArticleGroupVO articleGroup;
    /**
     * Cached by fetchGroupInfo so the permission checks can show the join-group dialog again
     * without another request.
     */
    private GroupBaseInfo groupInfo;

    /**
     * When set, the next successful loadDetail shows showAccountDialog once and clears it; a
     * launch flagged as coming from a new post clears it first.
     */
    private boolean needRefresh;

    /**
     * The image dialog opened from showJoinDialog or showAccountDialog; hideDialog closes it
     * before a new one replaces it.
     */
    protected Dialog dialog;

    /**
     * Puts the article id under "threadId" and the new-post flag under "thread_from_new_poster",
     * the two extras handleIntent reads back.
     */
    public static void launch(Context context, String articleId, boolean isNewPost) {
        Intent intent = new Intent(context, ShortAnswerHWDetailActivity.class);
        intent.putExtra("threadId", articleId);
        intent.putExtra("thread_from_new_poster", isNewPost);
        context.startActivity(intent);
        // The enter-from-bottom animation needs an Activity, so an application context starts the
        // page without it.
        if (context instanceof Activity) {
            // 进入动画
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    protected void onToolbarVisibilityChanged(boolean toolbatHidden) {
        // When the toolbar is shown the title is the article title, and when it is hidden it is
        // the generic assignment title. Because getArticleTitle reads articleDetail, this must not
        // run before the detail is loaded.
        String title = !toolbatHidden ? getArticleTitle(false) : getResources().getString(R.string.cc_group_space_assignment_navigation_title_text);

        navigationBar.setTtitle(title);
    }

    @Override
    protected View createHeaderView() {
        // Keeps a reference to the header so resetViews, bindHeaderInfo and loadHomeWorkList can
        // update it, and routes its four callbacks to this activity's hooks.
        homeWorkHeadView = new HomeWorkHeadView(this);

        homeWorkHeadView.setOnHomeWorkHeadViewListener(new HomeWorkHeadView.OnHomeWorkHeadViewListener() {
            @Override
            public void onProgramClicked() {
                openProgram();
            }

            @Override
            public void onExpandClicked() {
                toggleContentExpand();
            }

            @Override
            public void onPayClicked() {
                showJoinGroup();
            }

            @Override
            public void onHomeGroupClicked() {
                openHomeWorkList();
            }
        });

        return homeWorkHeadView;
    }

    // 由切面织入后的 onCreate 主体
    public static final void runOnCreate(ShortAnswerHWDetailActivity shortAnswerHWDetailActivity, Bundle savedInstanceState, JoinPoint methodExecution) {
        // handleIntent runs only after the superclass onCreate returns, because it immediately
        // uses the navigation bar, the header view and items.
        shortAnswerHWDetailActivity.super$onCreate(savedInstanceState);
        shortAnswerHWDetailActivity.handleIntent();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate does no work itself. It packs the activity, the bundle and a join point built
        // from the static part into ShortAnswerHWDetailBundleTask and hands that to
        // PermissionAspect.onActivityCreate.
        try {
            JoinPoint methodExecution = Factory.makeJP(methodExecutionJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspectOf = PermissionAspect.getInstance();
            Object[] objArr = {this, savedInstanceState, methodExecution};
            aspectOf.onActivityCreate(new ShortAnswerHWDetailBundleTask(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ lets any Throwable, checked ones included, leave onCreate unchanged and
            // unwrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * Reads threadId, clears the views, starts loadDetail and registers the listeners; onNewIntent
     * calls it again for a new thread.
     */
    private void handleIntent() {
        threadId = getIntent().getStringExtra("threadId");

        // threadId is later parsed with Long.parseLong, so an empty or non-numeric id closes the
        // page before any request is made.
        if (TextUtils.isEmpty(threadId) || !GroupTextUtils.isNumeric(threadId)) {
            finish();
            ActivityTransitions.exitToBottomAnim(this);
            return;
        }

        resetViews();

        loadDetail();

        // Every listener is removed before it is added, so running this again from onNewIntent
        // never registers the same listener twice.
        ListenerManager.getInstance().removeRefreshListener(accountListener);
        GroupZoneNotifier.getInstance().removeType5Listener(replyAddedListener);
        GroupZoneNotifier.getInstance().removeType11Listener(likeListener);
        GroupZoneNotifier.getInstance().removeType4Listener(commentDeletedListener);
        GroupZoneNotifier.getInstance().removeType9Listener(topListener);
        GroupZoneNotifier.getInstance().removeType3Listener(commentEditedListener);
        GroupZoneNotifier.getInstance().removeType8Listener(articleEditListener);
        GroupZoneNotifier.getInstance().removeType6Listener(replyDeletedListener);
        GroupZoneNotifier.getInstance().addType9Listener(topListener);
        GroupZoneNotifier.getInstance().addType3Listener(commentEditedListener);
        GroupZoneNotifier.getInstance().addType8Listener(articleEditListener);
        GroupZoneNotifier.getInstance().addType4Listener(commentDeletedListener);
        GroupZoneNotifier.getInstance().addType6Listener(replyDeletedListener);
        GroupZoneNotifier.getInstance().addType11Listener(likeListener);
        GroupZoneNotifier.getInstance().addType5Listener(replyAddedListener);
        ListenerManager.getInstance().addRefreshListener(accountListener);

        // A launch made right after publishing a new post suppresses the account dialog that
        // needRefresh would otherwise show after loading.
        if (getIntent().getBooleanExtra("thread_from_new_poster", false)) {
            needRefresh = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The audio engine is released only when another activity is on top. If this page is still
        // the top activity, for example while the screen is off, playback state is kept.
        if (!ConnectivityHelper.getInstance(this).isTopActivity(tag)) {
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance must drop all state for the old thread. resetSelf clears data and
        // threadId, then handleIntent reloads for the id in the new intent.
        super.onNewIntent(intent);
        Log.d(tag, "onNewIntent");
        if (intent != null) {
            setIntent(intent);
            resetSelf();
            handleIntent();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Sending is allowed for 1 to 1000 characters after trimming, so text of only
                    // spaces trims to length 0 and keeps the button disabled.
                    String content = replyEdit.getText().toString().trim();
                    boolean canSend = false;
                    if (content.length() > 0
                            && content.length() <= 1000) {
                        canSend = true;
                    }
                    // With no reply target there is no comment id to look up a draft for, so the
                    // button state is left unchanged.
                    if (selectedPosition <= -1) {
                        return;
                    }
                    long commentId = ((CommentReplyItemVO) items.get(selectedPosition).getData()).getId();
                    // A comment with a saved draft, for example one holding only an image or
                    // audio, lets the reply controller decide whether sending is possible;
                    // otherwise the text length decides.
                    if (replyInputController.hasDraft(commentId)) {
                        sendMessageView.setEnabled(replyInputController.isSendEnabled(commentId));
                    } else {
                        sendMessageView.setEnabled(canSend);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each listener added in handleIntent is removed here, before the superclass teardown, so
        // later broadcasts no longer reach this destroyed activity.
        GroupZoneNotifier.getInstance().removeType5Listener(replyAddedListener);
        GroupZoneNotifier.getInstance().removeType4Listener(commentDeletedListener);
        GroupZoneNotifier.getInstance().removeType9Listener(topListener);
        GroupZoneNotifier.getInstance().removeType3Listener(commentEditedListener);
        GroupZoneNotifier.getInstance().removeType8Listener(articleEditListener);
        GroupZoneNotifier.getInstance().removeType6Listener(replyDeletedListener);
        GroupZoneNotifier.getInstance().removeType11Listener(likeListener);
        ListenerManager.getInstance().removeRefreshListener(accountListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the result intent is read without a null check, so the rich text editor is
        // expected to always return data with a result category and store key.
        if (resultCode == Activity.RESULT_OK) {
            RichTextEditorIntentBackResult core = (RichTextEditorIntentBackResult)
                    data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
            String richTextKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
            if (core.component2()
                    == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
                // A stored result means a new comment was published. The page reloads fully,
                // because the viewer's own homework section and the bottom bar depend on it.
                if (RichTextResultStore.INSTANCE.getResult(richTextKey) != null) {
                    resetData();
                    resetViews();
                    loadDetail();

                    // The published content no longer needs to be kept, so any draft carried over
                    // from an earlier cancel is emptied and dropped.
                    if (richTextEditor != null) {
                        richTextEditor.setContent(null);
                        richTextEditor = null;
                    }
                    // Other screens learn of the new comment through a type 10 broadcast with make
                    // type 2; the group id is 0 when no group is known.
                    ZoneNotifyVO notifyObject = new ZoneNotifyVO();
                    notifyObject.setTopicId(Long.valueOf(threadId));
                    notifyObject.setMakeType(2);
                    notifyObject.setGroupId(articleGroup == null ? 0L : articleGroup.getBusinessId());

                    GroupZoneNotifier.getInstance().sendType10Notify(notifyObject);
                    showJoinDialog();
                }

            } else if (core.component2()
                    == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
                // An edit is applied through a type 3 broadcast. commentEditedListener in this
                // same activity receives it and updates the row, just like other pages do.
                RichTextResultStore.ResultEntry entry = RichTextResultStore.INSTANCE.getResult(richTextKey);
                if (entry != null && entry.getData() != null) {
                    CommentEditVO comment = ((CommentEditResult) entry.getData()).getData();
                    ZoneNotifyVO notifyObject = new ZoneNotifyVO();
                    notifyObject.setCommentId(comment.getId());
                    notifyObject.setContent(comment.getSimpleContent());
                    notifyObject.setType(3);

                    GroupZoneNotifier.getInstance().sendType3Notify(notifyObject);
                }
            }

            // The store entry is removed after either outcome, so each editor result is read only
            // once.
            RichTextResultStore.INSTANCE.remove(richTextKey);
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            RichTextEditorIntentBackResult core = (RichTextEditorIntentBackResult)
                    data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
            String richTextKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
            // A cancelled new comment keeps what was typed: a new CommentPresenter holds the
            // unsent content so the editor can reopen with it.
            if (core.component2()
                    == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
                richTextEditor = new CommentPresenter();
                RichTextEditorContent richTextEditorContent = RichTextResultStore.INSTANCE.getContent(richTextKey);
                richTextEditor.setContent(richTextEditorContent);
            }

            RichTextResultStore.INSTANCE.remove(richTextKey);
        }
    }

    /**
     * Registered at the lowest priority and runs on account refresh events. A full reload happens
     * only when someone is logged in, because own homework and permissions depend on the account.
     */
    private PrioritizedRefreshListener accountListener = new PrioritizedRefreshListener(ListenerPriority.LOWEST) {
        @Override
        public void onRefresh() {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // 数据刷新
                resetData();
                resetViews();
                loadDetail();
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> articleEditListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            if (zoneNotifyObject == null) {
                return;
            }
            // Only make type 1001 carrying an ArticleEditResult replaces the detail; the comment
            // list is left as it is and only the header is rebound.
            if (zoneNotifyObject.getMakeType() == 1001) {
                if (zoneNotifyObject.getObject() != null && zoneNotifyObject.getObject() instanceof ArticleEditResult) {
                    ArticleEditResult result = (ArticleEditResult) zoneNotifyObject.getObject();
                    articleDetail = result.getData();
                    bindHeaderInfo();
                }
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> commentEditedListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            if (zoneNotifyObject == null) {
                return;
            }
            int position = findCommentPosition(zoneNotifyObject.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO comment = ((CommentReplyItemVO) items.get(position).getData());
                // The brief topic is cleared and the simple content is set from the broadcast, so
                // the row is drawn from the edited content.
                comment.setBriefTopicVO(null);
                comment.setSimpleContent(zoneNotifyObject.getContent());
                // Adapter positions are one higher than items indexes when a header view is
                // present, for example items index 4 is adapter position 5.
                adapter.notifyItemChanged(adapter.getHeaderView() == null ?
                        position : position + 1);
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> topListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            if (zoneNotifyObject == null) {
                return;
            }
            switch (zoneNotifyObject.getMakeType()) {
                // Make type 1000, sent by pinComment, moves the loaded row to the top of the list
                // in place.
                case 1000:
                    int position = findCommentPosition(zoneNotifyObject.getCommentId());
                    if (position >= 0) {
                        moveCommentToTop(position);
                    }
                    break;
                // Make type 1001, sent by unpinComment, reloads the whole comment list from offset
                // 0, because the unpinned comment's position in server order is not known here.
                case 1001:
                    clearCommentList();
                    break;
                default:
                    break;
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> commentDeletedListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            // 评论删除
            if (zoneNotifyObject == null) {
                return;
            }
            // Any broadcast whose comment id matches a loaded row removes that row, including the
            // viewer's own homework, which removeCommentAt turns into a full reload.
            int position = findCommentPosition(zoneNotifyObject.getCommentId());
            if (position >= 0) {
                removeCommentAt(position);
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> replyDeletedListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            // 回复删除
            if (zoneNotifyObject == null) {
                return;
            }
            // Broadcasts for other threads are ignored; threadId is parsed again on every event.
            if (zoneNotifyObject.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }
            int position = findCommentPosition(zoneNotifyObject.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO comment = ((CommentReplyItemVO) items.get(position).getData());
                List<ReplyItemVO> replies = comment.getReplies();
                if (replies == null) {
                    return;
                }
                // Only reply previews held in memory can be found. The loop runs to the end, so if
                // ids repeat, the last match is the one removed.
                int replyIndex = -1;
                for (int index = 0; index < replies.size(); index++) {
                    if (zoneNotifyObject.getReplyId() == replies.get(index).getId()) {
                        replyIndex = index;
                    }
                }

                // The reply count is lowered even when the deleted reply is not among the previews
                // kept on the row.
                comment.setReplyCount(comment.getReplyCount() - 1);

                if (replyIndex >= 0) {
                    replies.remove(replyIndex);
                }

                adapter.notifyItemChanged(adapter.getHeaderView() == null ?
                        position : position + 1);
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> replyAddedListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            // 回复添加
            if (zoneNotifyObject == null) {
                return;
            }
            if (zoneNotifyObject.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }
            int position = findCommentPosition(zoneNotifyObject.getCommentId());
            if (position >= 0) {
                // The broadcast carries the replied-to user in its object field, and addReply
                // attaches it as the parent user when it is not null.
                addReply(position,
                        zoneNotifyObject.getReplyId(),
                        zoneNotifyObject.getContent(),
                        (UserVO) zoneNotifyObject.getObject(),
                        zoneNotifyObject.getParentReplyId());
            }
        }
    };

    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> likeListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO zoneNotifyObject) {
            // 点赞，取消点赞
            if (zoneNotifyObject == null) {
                return;
            }
            if (zoneNotifyObject.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }

            int position = findCommentPosition(zoneNotifyObject.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO comment = ((CommentReplyItemVO) items.get(position).getData());

                // Make type 1000 means liked and raises the count by one; any other make type
                // means unliked and lowers it by one, for example 3 becomes 2.
                comment.setViewUserLiked(zoneNotifyObject.getMakeType() == 1000 ? 1 : 0);
                comment.setLikeCount(
                        zoneNotifyObject.getMakeType() == 1000 ?
                                comment.getLikeCount() + 1 : comment.getLikeCount() - 1);

                adapter.notifyItemChanged(adapter.getHeaderView() == null ?
                        position : position + 1);
            }
        }
    };

    /**
     * Linear scan returning the first row whose CommentReplyItemVO has the id, or -1. Title and
     * status rows are skipped, and the own-homework row at the top can match too.
     */
    private int findCommentPosition(long commentId) {
        int result = -1;
        for (int index = 0, size = items.size(); index < size; index++) {
            Object content = items.get(index).getData();
            if (!(content instanceof CommentReplyItemVO)) {
                continue;
            }
            CommentReplyItemVO comment = (CommentReplyItemVO) content;
            if (comment == null) {
                continue;
            }
            if (comment.getId() == commentId) {
                result = index;
                break;
            }
        }
        return result;
    }

    /**
     * Uses equals on HMItemVO, so it finds the given row object as long as that class does not
     * override equals; an anchor that is no longer in items gives -1.
     */
    private int indexOfItem(HMItemVO item) {
        return items.indexOf(item);
    }

    /**
     * Resets the header, navigation bar and bottom bar to an empty loading look, so nothing from
     * the previous thread shows while loadDetail runs.
     */
    private void resetViews() {
        navigationBar.setTtitle(getResources().getString(R.string.cc_group_space_assignment_navigation_title_text));
        navigationBar.setBtnMoreIsVisibility(false);
        navigationBar.setBtnShareIsVisibility(false);
        navigationBar.setBtnMore(false);
        navigationBar.setBtnShare(false);
        homeWorkHeadView.setTipsText("");
        homeWorkHeadView.setContentTitle("");
        homeWorkHeadView.setProgramInfo("");
        homeWorkHeadView.setContent("");
        homeWorkHeadView.setReplyContent("");
        homeWorkHeadView.setReplyStatus(false);
        homeWorkHeadView.setHomeWorkListData(null, 0, false);
        homeWorkHeadView.setPayViewContent("");
        homeWorkHeadView.resetExpandableState();
        homeWorkHeadView.setExpandableVisibility(false);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Re-enables pull-to-refresh, clears data and blanks threadId. The next handleIntent must set
     * a new id, or it will close the page.
     */
    private void resetSelf() {
        setPullRefreshEnabled(true);
        resetData();

        threadId = "";
    }

    /**
     * Clears everything bindDetail and loadComments build, plus reply drafts and the reply target.
     * It is called before any full reload, so rows are never added on top of old ones.
     */
    private void resetData() {
        items.clear();
        replyItems.clear();
        articleDetail = null;
        articleGroup = null;
        selfHomeWorkItem = null;
        groupInfo = null;
        replyOffset = 0L;
        loadStatusItem = null;
        listTitleItem = null;
        sortAscending = false;
        orderBy = BaseHomeWorkDetailActivity.OrderByEmum.NORMAL;
        replyInputController.clearAll();
        selectedPosition = -1;
        // Scrolls back to the top so the reloaded header is visible, not an old offset into a list
        // that no longer exists.
        layoutManager.scrollToPosition(0);

        richTextEditor = null;
        // Any audio from the old comments is released, since their rows are about to disappear.
        AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground resetData(app pause): " + this);
    }

    private void bindDetail() {
        navigationBar.setBtnMoreIsVisibility(true);
        navigationBar.setBtnShareIsVisibility(true);
        navigationBar.setBtnMore(true);
        navigationBar.setBtnShare(true);

        // The bottom bar shows only to a viewer who has not submitted homework and is not the
        // author; a logged-out viewer gets the placeholder item from loadDetail.
        boolean bottomBarVisible = selfHomeWorkItem != null && selfHomeWorkItem.getId() <= 0L
                && articleDetail.getCreatedUserId() != AccountLoginManager.getInstance().getUserId();

        bottomBar.setVisibility(bottomBarVisible ? View.VISIBLE : View.GONE);

        bindHeaderInfo();

        // comment list
        if (selfHomeWorkItem != null && selfHomeWorkItem.getId() > 0L) {
            // A submitted homework gets its own title row and comment row at indexes 0 and 1,
            // ahead of the list title, and removeSelfComment keeps it out of the paged list below.
            items.add(0, createItem(3, getResources().getString(R.string.cc_group_space_home_self_title_text)));
            items.add(1, createItem(1, selfHomeWorkItem));
        }
        // The list title is kept as an anchor, and rows after it belong to the paged comment list.
        listTitleItem = createItem(3, getResources().getString(R.string.cc_group_space_home_list_title_text));
        items.add(listTitleItem);

        // 此时显示是需要加载的
        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, false);
        ((ShortAnswerHWDetailAdapter) adapter).setAuthorId((long) articleDetail.getCreatedUserId());

        // The adapter is attached only once. Later reloads reuse it, since it already holds the
        // same items list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // These three requests start only after the detail is bound, because the comment
        // permission check and the homework count read articleDetail.
        loadHomeWorkList(threadId);
        loadComments(threadId, false);
        markViewed(threadId);

        // report
        BIReportBuilder.getInstance().initEvent(this, "group_zone_thread_entry")
                .addParam("threadid", threadId)
                .addParam("title", getArticleTitle(false))
                .sendEvent();
    }

    private void clearCommentList() {
        replyItems.clear();
        // Every row after the list title goes, including the status row, which is why
        // loadStatusItem is nulled and re-created by setLoadStatus.
        int fromIndex = indexOfItem(listTitleItem) + 1;
        List<HMItemVO> subItems = items.subList(fromIndex, items.size());
        // subList is a view backed by items, so it is copied before removeAll changes items.
        items.removeAll(new ArrayList<>(subItems));
        loadStatusItem = null;
        replyOffset = 0L;
        adapter.notifyDataSetChanged();
        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, true);
        loadComments(threadId, false);
    }

    private void moveCommentToTop(int position) {
        // The comment is flagged as pinned locally, so the row's pinned mark shows before any
        // reload.
        CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();
        comment.setTopSet(1);
        int fromIndex = indexOfItem(listTitleItem) + 1;
        int offsetPosition = adapter.getHeaderView() == null ?
                position : position + 1;

        items.remove(position);
        items.add(fromIndex, wrapComment(comment));
        // The replyItems index is found from the old items position. For example, with the
        // own-homework section shown the title is at 2, the list starts at 3, and items index 7 is
        // replyItems index 4.
        replyItems.remove(position - fromIndex);
        replyItems.add(0, comment);
        adapter.notifyItemMoved(offsetPosition, fromIndex + 1);
        adapter.notifyItemRangeChanged(fromIndex + 1, offsetPosition);
    }

    private void removeCommentAt(int position) {
        // The audio player for the comment's first audio clip is released, since its row is going
        // away; errors reading the audio list are only printed.
        CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();

        long selfId = selfHomeWorkItem == null ? 0L : selfHomeWorkItem.getId();

        if (item != null) {
            try {
                if (item.getBriefTopicVO() != null && item.getBriefTopicVO().getAudios().size() > 0) {
                    AudioEngineManager.INSTANCE.deleteAudioPlayer(this,
                            item.getBriefTopicVO().getAudios().get(0).getSrc());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 自己的评论删除完成了
        if (item.getId() == selfId) {
            // Deleting the viewer's own homework triggers a full reload, since the own section,
            // the bottom bar and header expansion all depend on it.
            resetData();
            resetViews();
            loadDetail();
        } else {
            // The row is removed from both lists using the same offset from the title row as in
            // moveCommentToTop, which keeps them in step.
            int fromIndex = indexOfItem(listTitleItem) + 1;
            items.remove(position);
            replyItems.remove(position - fromIndex);

            // The counts on the loaded detail are lowered locally, and loadHomeWorkList is then
            // asked to refresh the header, passing it the new main comment count.
            articleDetail.setCommentCount(articleDetail.getCommentCount() - 1);
            articleDetail.setMainCommentCount(articleDetail.getMainCommentCount() - 1);

            loadHomeWorkList(threadId);

            int offsetPosition = adapter.getHeaderView() == null ?
                    position : position + 1;

            adapter.notifyItemRemoved(offsetPosition);
            adapter.notifyItemRangeChanged(offsetPosition, items.size() - position);

            // Deleting the last loaded comment turns the list into the empty state and stops
            // further paging.
            if (replyItems == null || replyItems.size() <= 0) {
                setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.EMPTY, true);
                setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * Adds a reply locally: the reply becomes the newest preview and the comment's reply count
     * goes up by one. The author is always the current account, so only replies made by this user
     * come through here.
     */
    private void addReply(int position, long replayId, String content, UserVO parentUserItem, long parentId) {
        CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();
        List<ReplyItemVO> replyList = comment.getReplies();
        if (replyList == null) {
            replyList = new ArrayList<>();
        }
        ReplyItemVO r = new ReplyItemVO();
        // Reply previews built here always get business type 1 and this thread as their object id.
        r.setBusinessType(Integer.valueOf("1"));
        r.setContent(content);

        UserVO user = new UserVO();
        user.setAvatar(CcAccountStore.getInstance().getAvatar());
        user.setNickName(CcAccountStore.getInstance().getNickName());
        user.setUserId(AccountLoginManager.getInstance().getUserId());
        user.setUserName(CcAccountStore.getInstance().getUserName());

        r.setCreatedUser(user);
        r.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
        r.setId(replayId);
        r.setObjectId(Long.parseLong(threadId));

        if (parentUserItem != null) {
            r.setParentCreatedUser(parentUserItem);
            r.setParentId(parentId);
        }

        // At most maxReplyCount previews are kept. With 5 previews [a,b,c,d,e], adding f gives
        // [f,a,b,c,d].
        if (replyList.size() >= maxReplyCount) {
            replyList.remove(replyList.size() - 1);
        }
        replyList.add(0, r);

        comment.setReplies(replyList);
        comment.setReplyCount(comment.getReplyCount() + 1);

        adapter.notifyItemChanged(adapter.getHeaderView() == null ?
                position : position + 1);

        // Type 3 with the comment id is the case that onGotoClicked turns into opening that
        // comment's detail page.
        showGotoButton(3, false, -1, String.valueOf(comment.getId()));
    }

    private void bindHeaderInfo() {
        // Called from listeners too, so it returns quietly when no detail is loaded yet.
        if (articleDetail == null) {
            return;
        }

        homeWorkHeadView.setContentTitle(getArticleTitle(false));
        homeWorkHeadView.setReplyStatus(articleDetail.getViewNeedReply() == 1);
        homeWorkHeadView.setContent(articleDetail.getContent());
        homeWorkHeadView.setReplyContent(articleDetail.getPartContent());
        // The content can be expanded by someone who submitted homework or by the author; for
        // everyone else the expandable area shows and starts in the expanded state.
        boolean canExpand = selfHomeWorkItem != null && selfHomeWorkItem.getId() > 0L
                || articleDetail.getCreatedUserId() == AccountLoginManager.getInstance().getUserId();

        homeWorkHeadView.resetExpandableState();
        homeWorkHeadView.setExpandableVisibility(canExpand);
        homeWorkHeadView.setExpandableStatus(!canExpand);

        // A paid article with empty content shows the simple content as its paywall text, and the
        // reply notice is hidden.
        if (articleDetail.isCharge() && TextUtils.isEmpty(articleDetail.getContent())) {
            homeWorkHeadView.setPayViewContent(articleDetail.getSimpleContent());

            homeWorkHeadView.setReplyStatus(false);
        }

        // Program info is shown only for source type 2 with a positive source id and source info
        // present.
        if (articleDetail.getSourceId() > 0L && articleDetail.getSourceInfo() != null && articleDetail.getSourceType() == 2) {
            homeWorkHeadView.setProgramInfo(articleDetail.getSourceInfo().getVideoName());
        }

        // This branch sets the tip text for private or paid articles, but the tip's visibility is
        // set again below from the publish status, and that later call is the one that decides it.
        if (articleDetail.getViewStatus() == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.getValue() && !articleDetail.isCharge()) {
            homeWorkHeadView.setTipsIsVisible(false);
        } else {
            homeWorkHeadView.setTipsIsVisible(articleGroup == null);
            homeWorkHeadView.setTipsText(getResources().getString(R.string.cc_group_space_detail_delete_text));
        }

        // An unpublished article always shows a tip, whose text depends on the linked program's
        // live status and forecast window.
        homeWorkHeadView.setTipsIsVisible(articleDetail.getPublishStatus() == 0);
        if (articleDetail.getPublishStatus() == 0) {
            SourceInfoVo programVOInfo = articleDetail.getSourceInfo();
            String tips = "";
            if (programVOInfo != null) {
                if (programVOInfo.getLiveStatus() == 0) {
                    // A program that has not started but has a forecast window ending after the
                    // current local time gets the publish text; a missing window or a passed end
                    // time gets the no-program text.
                    if (!TextUtils.isEmpty(programVOInfo.getForecastStartDate()) && !TextUtils.isEmpty(programVOInfo.getForecastEndDate())
                            && TimeFormatter.isBefore(PreferenceStore.getInstance().getCurrentLocalTime(), programVOInfo.getForecastEndDate())) {
                        tips = getResources().getString(R.string.cc_group_space_detail_publish_text);
                    } else {
                        tips = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
                    }
                } else {
                    tips = getResources().getString(R.string.cc_group_space_detail_publish_text);
                }
            } else {
                tips = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
            }

            homeWorkHeadView.setTipsText(tips);
        }
    }

    /**
     * Creates the single status row at the end of items the first time, and later just swaps its
     * status. Passing refresh as false lets the caller batch the adapter update.
     */
    private void setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus status, boolean refresh) {
        if (loadStatusItem == null) {
            loadStatusItem = createItem(2, status);
            items.add(loadStatusItem);
        } else {
            loadStatusItem.setData(status);
        }
        if (refresh) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After removal the next setLoadStatus appends a new row at the current end, below any
     * comments added in between.
     */
    private void removeLoadStatus() {
        if (loadStatusItem == null) {
            return;
        }

        items.remove(loadStatusItem);
        adapter.notifyDataSetChanged();

        loadStatusItem = null;
    }

    private HMItemVO createItem(int type, Object data) {
        return new HMItemVO(type, data);
    }

    private HMItemVO wrapComment(CommentReplyItemVO comment) {
        return createItem(1, comment);
    }

    /**
     * Keeps the input order, so wrapped rows line up one-to-one with the comments added to
     * replyItems.
     */
    private List<HMItemVO> wrapComments(List<CommentReplyItemVO> reples) {
        List<HMItemVO> LitemVOS = new ArrayList<>();
        for (CommentReplyItemVO comment : reples) {
            LitemVOS.add(wrapComment(comment));
        }
        return LitemVOS;
    }

    /**
     * With rawTitle false, an empty title falls back to the text of the BriefVO parsed from the
     * JSON simple content; either way articleDetail must not be null.
     */
    private String getArticleTitle(boolean rawTitle) {
        String title = "";
        if (rawTitle) {
            title = articleDetail.getTitle();
        } else {
            title = TextUtils.isEmpty(articleDetail.getTitle()) ?
                    JsonUtils.fromJson(articleDetail.getSimpleContent(), BriefVO.class).getText() : articleDetail.getTitle();
        }
        return title;
    }

    private void showArticleMenu() {
        List<String> options = new ArrayList<>();

        String report = getString(R.string.cc_group_space_report);
        String cancelPublish = getString(R.string.cc_group_space_cancel_publish);
        String edit = getString(R.string.cc_group_space_edit);

        // The author can edit or withdraw; everyone else can only report. A cancel entry is always
        // last.
        if (AccountLoginManager.getInstance().getUserId() == articleDetail.getCreatedUserId()) {
            options.add(edit);
            options.add(cancelPublish);
        } else {
            options.add(report);
        }
        options.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setItems(options.toArray(new String[options.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The clicked label is matched against the stored strings, so two options
                        // with the same localized text would both go to the first match.
                        String option = options.get(position);
                        if (option.equals(report)) {
                            prepareAccuse(threadId, articleDetail.getCreatedUserId(), getArticleTitle(true),
                                    articleDetail.getSimpleContent(), articleGroup == null ? 0 : articleGroup.getBusinessId(), 1);
                        } else if (option.equals(cancelPublish)) {
                            // Withdrawing asks for confirmation first, and deleteArticle closes
                            // the page only when the server reports success.
                            new ConfirmDialog.Builder()
                                    .setMessage(getString(R.string.cc_group_space_cancel_publish_dialog_msg))
                                    .setTitle(getString(R.string.cc_group_space_cancel_publish))
                                    .setSureText(getString(R.string.cc_commtent_sure_text))
                                    .setCancelText(getString(R.string.cc_group_space_cancel_publish_alter_cancel))
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onSure(DialogInterface dialog) {
                                            dialog.dismiss();

                                            deleteArticle(threadId);
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }).create(ShortAnswerHWDetailActivity.this).show();
                        } else if (option.equals(edit)) {
                            openArticleEdit(articleDetail, articleGroup == null ? 0L : articleGroup.getBusinessId());
                        }
                    }
                });
        builder.build().show();
    }

    private void showCommentMenu(int position) {
        List<String> labels = new ArrayList<>();

        String report = getString(R.string.cc_group_space_report);
        String edit = getString(R.string.cc_group_space_edit);
        String topset = getString(R.string.cc_group_space_home_item_topset_text);
        String cancel_topset = getString(R.string.cc_group_space_home_item_cancel_topset_text);
        CommentReplyItemVO itemVO = (CommentReplyItemVO) items.get(position).getData();
        int createdId = itemVO.getCreatedUserId();
        int userId = AccountLoginManager.getInstance().getUserId();
        // Only the article author sees pin or unpin, chosen by the comment's current top flag; it
        // is listed before edit or report.
        if (userId == articleDetail.getCreatedUserId()) {
            labels.add(itemVO.getTopSet() == 0 ? topset : cancel_topset);
        }
        // The comment's owner can edit; anyone else, author included, gets report.
        if (createdId == userId) {
            labels.add(edit);
        } else if (userId == articleDetail.getCreatedUserId()) {
            labels.add(report);
        } else {
            labels.add(report);
        }
        labels.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setItems(labels.toArray(new String[labels.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        String option = labels.get(which);
                        if (option.equals(report)) {
                            // A comment report uses the brief topic text as both title and content
                            // and passes type 2, where the article report passes 1.
                            prepareAccuse(String.valueOf(itemVO.getId()), itemVO.getCreatedUserId(),
                                    itemVO.getBriefTopicVO().getText(), itemVO.getBriefTopicVO().getText(),
                                    articleGroup == null ? 0 : articleGroup.getBusinessId(), 2);
                        } else if (option.equals(edit)) {
                            openCommentEdit(Long.valueOf(threadId).longValue(), itemVO.getId());
                        } else if (option.equals(topset)) {
                            pinComment(position);
                        } else if (option.equals(cancel_topset)) {
                            unpinComment(position);
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Removes the viewer's own homework from a loaded page, because it is already shown above the
     * list title.
     */
    private void removeSelfComment(List<CommentReplyItemVO> list) {
        for (Iterator<CommentReplyItemVO> iterator = list.iterator(); iterator.hasNext(); ) {
            CommentReplyItemVO reply = iterator.next();
            if (selfHomeWorkItem != null && reply.getId() == selfHomeWorkItem.getId()) {
                iterator.remove();
            }
        }
    }

    /**
     * Loads the detail, the group list and the viewer's own homework together and binds them only
     * when all three arrive. A failure in any one becomes a single error screen.
     */
    private void loadDetail() {
        showLoading();
        Observable articleInfoObservable = articleService.getArticleInfo(1, Long.parseLong(threadId));
        Observable articleGroupsObservable = articleService.listArticleGroups(1, Long.parseLong(threadId));
        Observable<BaseResponseSingleData<CommentReplyItemVO>> ownReplyObservable = commentService.getTaskComments(1, Long.parseLong(threadId), maxReplyCount);
        // 未登录时用一个空的作业占位
        Observable emptyReplyObservable = Observable.create(new ObservableOnSubscribe<BaseResponseSingleData<CommentReplyItemVO>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseSingleData<CommentReplyItemVO>> e) throws Exception {
                // A logged-out viewer gets a successful response with an empty CommentReplyItemVO,
                // so the zip still has a third value and bindDetail sees a placeholder item.
                BaseResponseSingleData result = new BaseResponseSingleData<>();
                result.setData(new CommentReplyItemVO());
                result.setCode(0);

                e.onNext(result);
            }
        });
        // Login is checked once, when the request starts; logging in later is handled by
        // accountListener, which reloads.
        boolean hasLogin = AccountLoginManager.getInstance().isLoggedIn();
        ResponseTransformsKt.bind(Observable.zip(ResponseTransformsKt.transform(articleInfoObservable), ResponseTransformsKt.transformToList(articleGroupsObservable)
                , ResponseTransformsKt.transform(hasLogin ? ownReplyObservable : emptyReplyObservable), new Function3<ArticleEditVO, List<ArticleGroupVO>, CommentReplyItemVO, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(ArticleEditVO detail, List<ArticleGroupVO> groups, CommentReplyItemVO commentReply) throws Exception {
                        Map<String, Object> result = new HashMap<>();
                        result.put(detailInfoKey, detail);
                        result.put(detailGroupListInfoKey, groups);
                        result.put(selfHomeWorkInfoKey, commentReply);
                        return result;
                    }
                }).subscribe(new Consumer<Map<String, Object>>() {
            @Override
            public void accept(Map<String, Object> valuePairs) throws Exception {
                hideLoading();
                articleDetail = (ArticleEditVO) valuePairs.get(detailInfoKey);
                List baseGroupBase = (List) valuePairs.get(detailGroupListInfoKey);
                // Only the first group is kept; an empty or null list leaves articleGroup null.
                articleGroup = baseGroupBase != null && baseGroupBase.size() > 0 ? (ArticleGroupVO) baseGroupBase.get(0) : null;
                selfHomeWorkItem = (CommentReplyItemVO) valuePairs.get(selfHomeWorkInfoKey);
                bindDetail();

                // The flag is cleared before the dialog opens, so a later reload does not show it
                // again.
                if (needRefresh) {
                    needRefresh = false;
                    showAccountDialog();
                }
            }
        }, new RemoteConsumer() {

            @Override
            public void onFail(int code, String message) {
                hideLoading();
                // Known server error codes map to specific error screens; any other failure shows
                // the network error screen, which onErrorViewClicked can retry.
                switch (code) {
                    case -3310112:
                        showError(ErrorStatus.CONTENT_DELETE_PERMISSION);
                        break;
                    case -3310111:
                        showError(ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION);
                        break;
                    case -3310100:
                        showError(ErrorStatus.ERROR_CONTENT_PERMISSION);
                        break;
                    case -3310058:
                    case -3310049:
                    case -3310013:
                        showError(ErrorStatus.ARTICLE_NO_PERMISSION);
                        break;
                    case -3310050:
                        showError(ErrorStatus.ARTICLE_GROUP_DISMISS);
                        break;
                    case -3310012:
                        showError(ErrorStatus.ARTICLE_NO_PASS);
                        break;
                    case -3310010:
                        showError(ErrorStatus.ARTICLE_DELETE);
                        break;
                    case -3310005:
                        showError(ErrorStatus.ARTICLE_NO_EXIST);
                        break;
                    default:
                        showError(ErrorStatus.NET_WORK_ERROR);
                        break;
                }
            }
        }), this);
    }

    /**
     * Fetches the next page of comments at replyOffset. With refresh true it finishes the
     * pull-to-refresh state; otherwise it drives the load-status row.
     */
    private void loadComments(final String id, final boolean refresh) {

        // The id is trimmed before parsing; callers pass threadId, which handleIntent has already
        // checked is numeric.
        final long articleId = Long.valueOf(id.trim());
        CommentApi.getCommentList("1", articleId, 2, sortAscending, pageSize, replyOffset, new RemoteServiceCallback<CommentReplyResult>() {
            @Override
            public void onDataReceived(CommentReplyResult data) {
                if (isFinishing()) {
                    return;
                }
                // On a normal page load the LOADING row is removed first, so the new comments land
                // right after the last comment and not after the status row.
                if (!refresh) {
                    removeLoadStatus();
                }
                CommentReplyVO commentReply = data.getData();
                if (refresh) {
                    finishRefresh(true, commentReply.isNextPage());
                } else {
                    setHasMoreData(commentReply.isNextPage());
                }
                // The offset advances by the page size whatever the page held, and a pull refresh
                // continues from the current offset.
                replyOffset += pageSize;
                List<CommentReplyItemVO> commentReplies = commentReply.getItems();
                if (commentReplies != null && commentReplies.size() > 0) {
                    // 用户已登录，非评论作者，无评论权限，不分页
                    if (selfHomeWorkItem != null
                            && selfHomeWorkItem.getId() <= 0L && articleDetail.getCreatedUserId() != AccountLoginManager.getInstance().getUserId()
                            && !refresh) {
                        // A viewer who has not submitted and is not the author sees a permission
                        // row rather than other users' answers, and paging stops; comments still
                        // load on pull refresh.
                        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.REPLY_PERMISSION, true);
                        setLoadMoreEnabled(false);
                        return;
                    }
                    // The viewer's own homework is filtered out before the page is stored, keeping
                    // replyItems and the rows after the title in step.
                    removeSelfComment(commentReplies);
                    replyItems.addAll(commentReplies);
                    items.addAll(wrapComments(commentReplies));
                    adapter.notifyDataSetChanged();
                }
                // An empty first page, or a list emptied by the filter, shows the empty state and
                // disables load-more.
                if (replyItems == null || replyItems.size() <= 0) {
                    setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.EMPTY, true);
                    setLoadMoreEnabled(false);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                if (refresh) {
                    finishRefresh(false, true);
                } else {
                    removeLoadStatus();
                }
                // One specific code shows the permission row and every other error shows a retry
                // row, but only for non-refresh loads; a refresh just stops the refresh indicator.
                switch (errorCode) {
                    case -3310049:
                        if (!refresh) {
                            setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.PERMISSION, true);
                        }
                        break;
                    default:
                        if (!refresh) {
                            setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.RETRY, true);
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Feeds the header's homework list. On failure the header is cleared, and loads are skipped
     * entirely when offline.
     */
    private void loadHomeWorkList(final String id) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        if (!GroupTextUtils.isNumeric(id)) {
            return;
        }
        long articleId = Long.valueOf(id.trim());

        CommentApi.requestAssignmentList("1", 6, articleId, 0L, Boolean.valueOf(false),
                CompleteAssignmentListActivity.OrderByEmum.NORMAL.getValue(),
                CompleteAssignmentListActivity.EvaluateFilterEmum.ALL.getValue(),
                true, new RemoteServiceCallback<AssignmentListResult>() {
                    @Override
                    public void onDataReceived(AssignmentListResult data) {
                        if (isFinishing()) {
                            return;
                        }

                        ArticleShareVO.AssignmentListVO assignmentList = data.getData();
                        // The count shown with the list is the article's main comment count, or 0
                        // while the detail is not loaded.
                        homeWorkHeadView.setHomeWorkListData(assignmentList.getItems(), articleDetail == null ? 0 : articleDetail.getMainCommentCount(), false);
                    }

                    @Override
                    public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                        if (isFinishing()) {
                            return true;
                        }
                        homeWorkHeadView.setHomeWorkListData(null, 0, false);

                        return true;
                    }
                });
    }

    /**
     * Reports the view with a request whose result is not used.
     */
    private void markViewed(String threadId) {
        if (!GroupTextUtils.isNumeric(threadId)) {
            return;
        }
        long articleId = Long.valueOf(threadId.trim());

        ArticleApi.addArticleViewCount("1", articleId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                // Returning false means this callback does not handle errors itself, unlike the
                // handlers here that show their own message and return true.
                return false;
            }
        });
    }

    private void loadShareInfo(final String id) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        if (!GroupTextUtils.isNumeric(id)) {
            return;
        }
        long articleId = Long.valueOf(id.trim());

        // The loading view stays up until the share content returns or fails; a null share payload
        // just hides it.
        contentLoadingView.setVisibility(View.VISIBLE);

        ArticleApi.getArticleShareContent("1", articleId, new RemoteServiceCallback<ArticleShareResult>() {
            @Override
            public void onDataReceived(ArticleShareResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);

                ArticleShareVO articleShare = data.getData();
                if (articleShare != null) {
                    shareThread(articleShare);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);

                ToastUtils.showToast(ShortAnswerHWDetailActivity.this, getResources().getString(R.string.share_fail));

                return true;
            }
        });

    }

    /**
     * Withdraws the post. On success it broadcasts a type 2 notify with the thread id so other
     * pages drop it, then closes this page.
     */
    private void deleteArticle(final String id) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        if (!GroupTextUtils.isNumeric(id)) {
            return;
        }
        long articleId = Long.valueOf(id.trim());

        contentLoadingView.setVisibility(View.VISIBLE);

        ResponseTransformsKt.bind(ResponseTransformsKt.transform(topicService.undoTaskPost(1, articleId, new HashMap<String, Object>())).subscribe(new Consumer<BooleanResponseData>() {
            @Override
            public void accept(BooleanResponseData data) throws Exception {
                contentLoadingView.setVisibility(View.GONE);
                // A response that is not successful hides the loading view and leaves the page
                // open with no message.
                if (data.isSuccess()) {
                    ZoneNotifyVO zoneNotifyObject = new ZoneNotifyVO();
                    zoneNotifyObject.setTopicId(Long.valueOf(threadId));
                    zoneNotifyObject.setType(2);
                    GroupZoneNotifier.getInstance().sendType2Notify(zoneNotifyObject);

                    finish();
                    ActivityTransitions.exitToBottomAnim(ShortAnswerHWDetailActivity.this);
                }
            }
        }, new RemoteConsumer() {

            @Override
            public void onFail(int code, String message) {
                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(ShortAnswerHWDetailActivity.this, message);
            }
        }), this);
    }

    /**
     * Fetches group info, caches it in groupInfo, and opens the join-group dialog from it; a null
     * result only hides the loading view.
     */
    private void fetchGroupInfo(final int groupId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        ServiceLocator.getInstance().getDeviceRepository().fetchGroupInfo(groupId, true, new ResultCallback<GroupBaseInfo>() {
            @Override
            public void onSuccess(GroupBaseInfo result) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);

                if (result != null) {
                    groupInfo = result;
                    showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(),
                            groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());

                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(ShortAnswerHWDetailActivity.this, errorMessage);
            }
        });
    }

    /**
     * Refreshes articleGroup from the server and then calls the callback with the raw list.
     * Failures are ignored and the callback is not called.
     */
    private void loadGroupList(final String id, final Consumer<List<ArticleGroupVO>> callback) {
        if (!GroupTextUtils.isNumeric(id)) {
            return;
        }
        long articleId = Long.valueOf(id.trim());
        ResponseTransformsKt.bind(ResponseTransformsKt.transformToList(articleService.listArticleGroups(1, articleId))
                .subscribe(new Consumer<List<ArticleGroupVO>>() {
            @Override
            public void accept(List<ArticleGroupVO> groups) throws Exception {
                articleGroup = groups != null && groups.size() > 0 ? groups.get(0) : null;
                if (callback != null) {
                    callback.accept(groups);
                }
            }
        }, new RemoteConsumer() {

            @Override
            public void onFail(int code, String message) {
            }
        }), this);
    }

    /**
     * Permission check before writing a comment on a members-only article; success opens the reply
     * editor for the thread.
     */
    private void checkMemberAndComment(final String id) {
        if (!GroupTextUtils.isNumeric(id)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        long articleId = Long.valueOf(id.trim());
        contentLoadingView.setVisibility(View.VISIBLE);

        CommentApi.checkPermission("1", articleId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    openReplyEditor(threadId);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                // For three specific codes the viewer is offered to join the group, from cached
                // groupInfo or by fetching it; other codes show the mapped error text.
                if (-3310009 != errorCode && -3310051 != errorCode && -3310013 != errorCode) {
                    ToastUtils.showToast(ShortAnswerHWDetailActivity.this,
                            getErrorText(toErrorStatus(errorCode)));
                } else if (groupInfo != null) {
                    showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
                            groupInfo.getVerifyType(), groupInfo.getGroupId());
                } else if (articleGroup != null) {
                    fetchGroupInfo((int) articleGroup.getBusinessId());
                }
                return true;
            }
        });
    }

    /**
     * Pins a comment on the server. Success does not move the row directly; it sends the type 9
     * notify that topListener applies.
     */
    private void pinComment(int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        final CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();
        CommentApi.setCommentTop("1", Long.valueOf(threadId).longValue(), comment.getId(), new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO zoneNotifyObject = new ZoneNotifyVO();
                    // Make type 1000 is the value topListener treats as pin.
                    zoneNotifyObject.setMakeType(1000);
                    zoneNotifyObject.setCommentId(comment.getId());
                    GroupZoneNotifier.getInstance().sendType9Notify(zoneNotifyObject);
                    ToastUtils.showToast(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_item_top_success));
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Unpins through the same route as pinComment, but with make type 1001, which makes
     * topListener reload the whole list.
     */
    private void unpinComment(int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        final CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();
        CommentApi.cancelCommentTop("1", Long.valueOf(threadId).longValue(), comment.getId(), new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO zoneNotifyObject = new ZoneNotifyVO();
                    zoneNotifyObject.setMakeType(1001);
                    zoneNotifyObject.setCommentId(comment.getId());
                    GroupZoneNotifier.getInstance().sendType9Notify(zoneNotifyObject);
                    ToastUtils.showToast(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_item_cancel_top_success));
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * The first argument is sent as the comment to delete and broadcast as the commentId; the
     * second is sent as the object id. Both must be numeric.
     */
    private void removeCommentById(String id, String commentId) {
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(id)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        final long articleId = Long.valueOf(commentId.trim());
        final long replyId = Long.valueOf(id.trim());
        contentLoadingView.setVisibility(View.VISIBLE);

        CommentApi.deleteComment("1", replyId, articleId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                // The row is removed only through the type 4 notify, which commentDeletedListener
                // handles like a deletion from any other page.
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO zoneNotifyObject = new ZoneNotifyVO();
                    zoneNotifyObject.setCommentId(replyId);
                    zoneNotifyObject.setType(4);
                    GroupZoneNotifier.getInstance().sendType4Notify(zoneNotifyObject);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * The server call runs after the caller has already flipped the like state locally; its result
     * is not used and a failure does not undo the local change.
     */
    private void likeComment(String id, String articleId, final long type) {
        if (!GroupTextUtils.isNumeric(id) || !GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        final long replyId = Long.valueOf(id.trim());
        final long threadId = Long.valueOf(articleId.trim());
        LikeApi.like("1", replyId, threadId, type, new RemoteServiceCallback<BooleanResult>() {

            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                // Errors are consumed only while finishing; otherwise returning false leaves them
                // unhandled here.
                return isFinishing();
            }
        });
    }

    /**
     * Mirror of likeComment for removing a like, with the same handling of its result and errors.
     */
    private void cancelLikeComment(String id, String articleId, final long type) {
        if (!GroupTextUtils.isNumeric(id) || !GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        final long replyId = Long.valueOf(id.trim());
        final long postId = Long.valueOf(articleId.trim());

        LikeApi.cancelLike("1", replyId, postId, type, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                return isFinishing();
            }
        });
    }

    /**
     * Permission check for replying under a comment on a members-only article. Success opens the
     * reply input; the three join-group codes are handled as in checkMemberAndComment.
     */
    private void checkReplyPermission(String id, String articleId, long replyId) {
        if (!GroupTextUtils.isNumeric(articleId) || !GroupTextUtils.isNumeric(id)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        long threadId = Long.valueOf(articleId.trim());
        final long commentId = Long.valueOf(id.trim());
        contentLoadingView.setVisibility(View.VISIBLE);

        ReplyApi.checkReply("1", commentId, threadId, replyId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    showReplyInput();
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (-3310009 != errorCode && -3310051 != errorCode && -3310013 != errorCode) {
                    ToastUtils.showToast(ShortAnswerHWDetailActivity.this,
                            getErrorText(toErrorStatus(errorCode)));
                } else if (groupInfo != null) {
                    showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
                            groupInfo.getVerifyType(), groupInfo.getGroupId());
                } else if (articleGroup != null) {
                    fetchGroupInfo((int) articleGroup.getBusinessId());
                }
                return true;
            }
        });
    }

    /**
     * Posts a reply to a comment. On success the reply is added to the selected comment's previews
     * locally, without reloading the list.
     */
    protected void submitComment(String id, String threadId, String contentRaw, long replyId, int businessType,
                                 String customProperties) {
        if (!GroupTextUtils.isNumeric(threadId) || !GroupTextUtils.isNumeric(id)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        long object_id = Long.valueOf(threadId.trim());
        final long comment_id = Long.valueOf(id.trim());

        contentLoadingView.setVisibility(View.VISIBLE);

        ReplyApi.addReply("1", comment_id, object_id, contentRaw, replyId, businessType, customProperties, new RemoteServiceCallback<LongResult>() {
            @Override
            public void onDataReceived(LongResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);

                sendMessageView.setEnabled(true);

                // Without a selected comment the draft cannot be found, so only the send button is
                // restored.
                if (selectedPosition <= -1) {
                    return;
                }

                long commentId = ((CommentReplyItemVO) items.get(selectedPosition).getData()).getId();
                // The draft is read before it is cleared, because its first element becomes the
                // local reply's content.
                Four<String, String, Integer, Integer> item = replyInputController.getDraft(commentId);

                replyEdit.setText("");
                replyInputController.clearDraft(commentId);

                resetReplyInput();

                // The comment count is raised locally; the new reply has no parent user, so
                // addReply shows it as a direct reply to the comment.
                articleDetail.setCommentCount(articleDetail.getCommentCount() + 1);
                addReply(selectedPosition, data.getData().getId(), item.getFirst(), null, 0L);
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                sendMessageView.setEnabled(true);
                return false;
            }
        });
    }

    @Override
    protected void onBackClicked() {
        finish();
        ActivityTransitions.exitToBottomAnim(this);
    }

    @Override
    protected void onShareClicked() {
        loadShareInfo(threadId);
        // report
        BIReportBuilder.getInstance().initEvent(this, "thread_share")
                .addParam("threadid", threadId)
                .addParam("title", getArticleTitle(false))
                .sendEvent();
    }

    @Override
    protected void onMoreClicked() {
        // more dialog
        showArticleMenu();
    }

    @Override
    protected void onMakeClicked() {
        // 发布评论
        if (articleDetail == null || articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
            ToastUtils.showToast(this, getString(R.string.cc_group_space_reply_no_text));
            return;
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // Public articles open the editor directly and member-only ones check permission
            // first; any other reply status does nothing beyond the report event.
            if (articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                openReplyEditor(threadId);
            } else if (articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                checkMemberAndComment(threadId);
            }
            BIReportBuilder.getInstance().initEvent(this, "thread_addcomment")
                    .addParam("threadid", threadId)
                    .sendEvent();
        } else {
            ensureLogin();
        }
    }

    @Override
    protected void onErrorViewClicked(View view) {
        // The error view carries its ErrorStatus as its tag, as set by showError.
        ErrorStatus status = (ErrorStatus) view.getTag();

        switch (status) {
            case NET_WORK_ERROR:
                // A network error retries from scratch: the error is hidden, the views are reset
                // and the detail is loaded again.
                hideError();
                resetViews();
                loadDetail();
                break;
            // For a no-permission article a logged-in viewer is sent to the group's member page;
            // if the group is not known yet it is loaded first, and a warning shows if there is
            // none.
            case ARTICLE_NO_PERMISSION:
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    if (articleGroup != null) {
                        openMemberPage(articleGroup.getBusinessId(), articleGroup.getTitle());
                    } else {
                        loadGroupList(threadId, new Consumer<List<ArticleGroupVO>>() {
                            @Override
                            public void accept(List<ArticleGroupVO> itemVOs) throws Exception {
                                if (articleGroup != null) {
                                    openMemberPage(articleGroup.getBusinessId(), articleGroup.getTitle());
                                } else {
                                    ToastUtils.showWarningToast(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_detail_delete_text));
                                }
                            }
                        });
                    }
                } else {
                    ensureLogin();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void openHomeWorkList() {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // Only logged-in users can see the full homework list; it receives this thread's id.
            startActivity(new Intent(this, CompleteAssignmentListActivity.class).putExtra("threadId", threadId));
        } else {
            ensureLogin();
        }
    }

    @Override
    protected void showJoinGroup() {
        // The join dialog reuses cached group info when possible; otherwise it is fetched using
        // the article group's business id, and with neither nothing happens.
        if (groupInfo != null) {
            showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
                    groupInfo.getVerifyType(), groupInfo.getGroupId());
        } else if (articleGroup != null) {
            fetchGroupInfo((int) articleGroup.getBusinessId());
        }
    }

    @Override
    protected void toggleContentExpand() {
        homeWorkHeadView.setExpandableStatus(!homeWorkHeadView.isExpanded());
    }

    @Override
    protected void openProgram() {
        AnalyticsTracker router = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        // Runs only when a tracker is registered and the detail has a positive source id with
        // source info; it passes the source id to onPageExit.
        if (router != null && articleDetail != null && articleDetail.getSourceId() > 0L && articleDetail.getSourceInfo() != null) {
            router.onPageExit(this, String.valueOf(articleDetail.getSourceId()));
        }
    }

    @Override
    protected void onKeyboardShown() {
    }

    @Override
    protected void onKeyboardHidden() {
        // The draft for the comment being replied to is saved when the keyboard closes; the bounds
        // check guards against a list that has shrunk since the target was chosen.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            CommentReplyItemVO itemVO = (CommentReplyItemVO) items.get(selectedPosition).getData();
            replyInputController.saveDraft(itemVO.getId());
        }
    }

    @Override
    protected void onSendMsgClicked() {
        String contentRaw = replyEdit.getText().toString().trim();
        int textLength = contentRaw.length();

        // The 1000-character limit is checked again here. An accepted send disables the button
        // until submitComment's callback turns it back on.
        if (textLength <= 1000) {
            sendMessageView.setEnabled(false);
            long commentId = ((CommentReplyItemVO) items.get(selectedPosition).getData()).getId();
            // The draft holds what is sent: the first element is the content, the second the
            // custom properties, and the third and fourth the image and audio counts that are
            // reported.
            Four<String, String, Integer, Integer> item = replyInputController.getDraft(commentId);
            submitComment(String.valueOf(commentId),
                    threadId, item.getFirst(), 0L, 2, item.getSecond());

            // report
            BIReportBuilder.getInstance().initEvent(this, "thread_add_subcomment_submit")
                    .addParam("threadid", threadId)
                    .addParam("commentid", String.valueOf(commentId))
                    .addParam("image_num", item.getThird())
                    .addParam("audio_num", item.getFourth())
                    .addParam("page", "thread")
                    .sendEvent();
        } else {
            ToastUtils.showToast(this, getString(R.string.cc_group_space_detail_send_msg_error_text, Integer.valueOf(1000)));
        }
    }

    @Override
    protected void onReplyAudioClicked(View view) {
        // Audio and image buttons act on the draft of the selected comment, so a reply target must
        // already be set.
        CommentReplyItemVO itemVO = (CommentReplyItemVO) items.get(selectedPosition).getData();
        replyInputController.onAudioClick(itemVO.getId(), view);
    }

    @Override
    protected void onReplyImageClicked(View view) {
        CommentReplyItemVO itemVO = (CommentReplyItemVO) items.get(selectedPosition).getData();
        replyInputController.onImageClick(itemVO.getId(), view);
    }

    @Override
    protected void onMediaPanelClicked() {
        hideReplyInputIfNeeded();
    }

    @Override
    protected void onGotoClicked(View view) {
        mediaPanelContainer.setVisibility(View.GONE);

        GotoParameVO parame = (GotoParameVO) view.getTag();

        // Only type 3, as set in addReply, is handled; it opens the comment detail for the object
        // id.
        if (parame.getType() == 3) {
            openCommentDetail(threadId, parame.getObject());
        }
    }

    @Override
    protected void hideReplyLayout() {
        // The reply layout stays open while the media panel or audio recorder is showing, so input
        // in progress is not hidden.
        if (replyInputController.isPanelVisible()
                || replyInputController.isAudioVisible()) {
            return;
        }
        super.hideReplyLayout();
    }

    @Override
    protected void onRefresh() {
        // Pull-to-refresh only re-requests comments from the current offset, with refresh set to
        // true.
        loadComments(threadId, true);
    }

    @Override
    protected void initAdapter() {
        // Lists and adapter are created lazily and only once, so the adapter keeps the same items
        // list that the rest of the class changes.
        if (replyItems == null) {
            replyItems = new ArrayList<>();
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new ShortAnswerHWDetailAdapter(this, items, new ShortAnswerHWDetailAdapter.ItemListener() {
                @Override
                public void onItemClicked(int position) {
                    if (position < 0) {
                        return;
                    }

                    // Positions from the adapter index items directly; a negative position means
                    // the click could not be resolved.
                    CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();

                    openCommentDetail(threadId, String.valueOf(item.getId()));
                }

                @Override
                public void onRetry() {
                    setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, true);
                    loadComments(threadId, false);
                }

                @Override
                public void onUserClicked(int position) {
                    if (position < 0) {
                        return;
                    }

                    CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                    openUserPage(item.getCreatedUserId());
                }

                @Override
                public void onLikeClicked(int position) {
                    if (position < 0) {
                        return;
                    }
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();

                        // The like is toggled locally right away and the server call runs in the
                        // background, so the count changes at once; for example an unliked comment
                        // with 3 likes shows 4.
                        if (item.getViewUserLiked() == 1) {
                            cancelLikeComment(String.valueOf(item.getId()), threadId, 2L);
                            item.setViewUserLiked(0);
                            item.setLikeCount(item.getLikeCount() - 1);
                        } else {
                            likeComment(String.valueOf(item.getId()), threadId, 2L);
                            item.setViewUserLiked(1);
                            item.setLikeCount(item.getLikeCount() + 1);
                        }

                        adapter.notifyItemChanged(adapter.getHeaderView() == null ?
                                position : position + 1);

                        BIReportBuilder.getInstance().initEvent(ShortAnswerHWDetailActivity.this, "comment_like")
                                .addParam("commentid", Long.valueOf(item.getId()))
                                .addParam("action", item.getViewUserLiked() == 1 ? "like" : "dislike")
                                .sendEvent();
                    } else {
                        ensureLogin();
                    }
                }

                @Override
                public void onCommentClicked(int position) {
                    if (position < 0) {
                        return;
                    }

                    if (articleDetail == null || articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                        ToastUtils.showToast(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
                        return;
                    }
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();

                        // The reply hint names the comment's author. selectedPosition is set here,
                        // and later draft, send and media handlers rely on it.
                        String userName = item.getCreatedUser().getDisplayName();
                        replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
                                + userName + ":");
                        replyInputController.startReply(item.getId());
                        selectedPosition = position;

                        scrollToPosition(adapter.getHeaderView() == null ?
                                position : position + 1, 0);

                        // Public articles open reply input directly and member-only ones check
                        // reply permission first; other statuses set the target but show nothing.
                        if (articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                            showReplyInput();
                        } else if (articleDetail.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                            checkReplyPermission(String.valueOf(item.getId()), threadId, 0L);
                        }

                        BIReportBuilder.getInstance().initEvent(ShortAnswerHWDetailActivity.this, "thread_add_subcomment")
                                .addParam("threadid", threadId)
                                .addParam("commentid", String.valueOf(item.getId()))
                                .addParam("page", "thread")
                                .addParam("type", "sidebtn")
                                .sendEvent();
                    } else {
                        ensureLogin();
                    }
                }

                @Override
                public void onMoreClickedItem(int position) {
                    if (position < 0) {
                        return;
                    }

                    showCommentMenu(position);
                }

                @Override
                public void onAvatarClicked(View view, int position) {
                    if (position > 0) {
                        openUserPage(position);
                    }
                }

            });
        }
    }

    /**
     * Offered after a new homework comment is published. If showConfirm reports the dialog should
     * appear, the image dialog replaces any open one.
     */
    private void showJoinDialog() {
        if (isFinishing()) {
            return;
        }

        ActionDialogs.instance.showConfirm(
                this,
                false,
                false,
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean shouldShowDialog) {
                        if (shouldShowDialog) {
                            hideDialog();
                            dialog = ActionDialogs.instance.showImageDialog(ShortAnswerHWDetailActivity.this, new ImageDialog.ImageDialogListener() {
                                @Override
                                public void onSure(DialogInterface dialog) {
                                    dialog.dismiss();

                                    // Confirming sends the user to the WX route with the identity
                                    // source constant, logging in first when needed; after a
                                    // successful login the route opens.
                                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                                        routeToWx(
                                                WxRouterConstants.Companion.getWX_FROM_IDENTITY(),
                                                String.valueOf(articleDetail.getSourceBusinessId()),
                                                WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
                                    } else {
                                        AccountLoginManager.getInstance().login(ShortAnswerHWDetailActivity.this, false, new ActionCallbacks.EmptyActionCallbacks() {
                                            @Override
                                            public void onSuccess() {
                                                routeToWx(
                                                        WxRouterConstants.Companion.getWX_FROM_IDENTITY(),
                                                        String.valueOf(articleDetail.getSourceBusinessId()),
                                                        WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
                                            }

                                            @Override
                                            public void onIntercept(ActionCallbacks.PendingAction session) {
                                                session.proceed();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Runs when showConfirm calls its failure callback and shows the network
                        // error toast.
                        ToastUtils.showToast(
                                ShortAnswerHWDetailActivity.this,
                                R.string.cc_group_space_web_network_error
                        );
                        return null;
                    }
                }
        );
    }

    /**
     * Same flow as showJoinDialog, but with a different second argument to showConfirm and the
     * business source constant for the route.
     */
    private void showAccountDialog() {
        if (isFinishing()) {
            return;
        }

        ActionDialogs.instance.showConfirm(
                this,
                true,
                false,
                new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean shouldShowDialog) {
                        if (shouldShowDialog) {
                            hideDialog();
                            dialog = ActionDialogs.instance.showImageDialog(
                                    ShortAnswerHWDetailActivity.this,
                                    new ImageDialog.ImageDialogListener() {
                                        @Override
                                        public void onSure(DialogInterface dialog) {
                                            dialog.dismiss();

                                            if (AccountLoginManager.getInstance().isLoggedIn()) {
                                                routeToWx(WxRouterConstants.Companion.getWX_FROM_BUSINESS(),
                                                        String.valueOf(articleDetail.getSourceBusinessId()),
                                                        WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
                                            } else {
                                                AccountLoginManager.getInstance().login(ShortAnswerHWDetailActivity.this, false,
                                                        new ActionCallbacks.EmptyActionCallbacks() {
                                                            @Override
                                                            public void onSuccess() {
                                                                routeToWx(WxRouterConstants.Companion.getWX_FROM_BUSINESS(),
                                                                        String.valueOf(articleDetail.getSourceBusinessId()),
                                                                        WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
                                                            }

                                                            @Override
                                                            public void onIntercept(ActionCallbacks.PendingAction session) {
                                                                session.proceed();
                                                            }
                                                        });
                                            }
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        }
                        return null;
                    }
                },
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        ToastUtils.showToast(
                                ShortAnswerHWDetailActivity.this,
                                R.string.cc_group_space_web_network_error
                        );
                        return null;
                    }
                }
        );
    }

    /**
     * Does nothing when no WxBindRouter is registered. The callback is set before the route opens,
     * so its result is not missed.
     */
    private void routeToWx(String from, String businessId, String sceneType) {
        WxBindRouter wxRouter = ServiceRegistry.getInstance().get(WxBindRouter.class);
        if (wxRouter != null) {
            wxRouter.setToggleCallback(new ToggleCallback() {
                @Override
                public void onResult(boolean wasAppOpened) {
                    // When the route reports the app was opened, a confirm dialog offers to open
                    // the WX app through SocialSDK.
                    if (wasAppOpened) {
                        ActionDialogs.instance.showConfirmDialog(
                                ShortAnswerHWDetailActivity.this,
                                new ConfirmDialog2.ConfirmDialogListener() {
                                    @Override
                                    public void onSure(DialogInterface dialog) {
                                        dialog.dismiss();
                                        SocialSDK.getWXAPI(ShortAnswerHWDetailActivity.this).openWXApp();
                                    }
                                }
                        );
                    }
                }
            });

            wxRouter.openWxRoute(this, ShortAnswerHWDetailActivity.class, businessId, from, sceneType);
        }
    }

    private void hideDialog() {
        // Only a dialog that is still showing is dismissed and dropped; one already closed by its
        // own buttons stays referenced until replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

            dialog = null;
        }
    }

    /**
     * Describes onCreate's execution signature for the join point that onCreate passes to
     * Factory.makeJP.
     */
    private static void initStaticJoinPoints() {
        Factory factory = new Factory("ShortAnswerHWDetailActivity.java", ShortAnswerHWDetailActivity.class);
        methodExecutionJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.homework.ShortAnswerHWDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 243);
    }

    /**
     * The cast to the type parameter lets a checked Throwable be thrown without being declared;
     * the return type lets callers write "throw rethrow$(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static runOnCreate a way to call the superclass onCreate on this instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // Runs when the class is loaded, so the static join point exists before the first
        // onCreate.
        initStaticJoinPoints();
    }
}
