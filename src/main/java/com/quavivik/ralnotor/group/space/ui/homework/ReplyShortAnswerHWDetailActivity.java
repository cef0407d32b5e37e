/*
 * Shows one answer (a comment) on a short-answer assignment, together with its paged list of
 * replies, and lets the user reply, like, pin, edit, report and delete. onCreate reads and checks
 * the thread and comment ids, then loadDetail fetches the article, its groups and the comment in
 * one zipped request. On success, initRecyclerView fills the header and bottom bar and starts the
 * first reply page, the like-status check and the user-head lookup. The items list is shared with
 * ReplyHWDetailAdapter: reply rows (type 1) plus at most one status row (type 2). Every change to
 * items is followed by an adapter notify call, and writes go out to GroupZoneNotifier so other
 * screens can update.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import org.aspectj.lang.JoinPoint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.adapter.ReplyHWDetailAdapter;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.PostDetailActivity;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyDetailBottomBarView;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyHWHeadView;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.ArticleApi;
import app.core.ArticleInfoApi;
import app.core.CommentApi;
import app.core.TaskCommentApi;
import app.core.ConfirmDialog;
import app.core.ConnectivityHelper;
import app.core.DataCallback;
import app.core.GroupRichTextEditorRouterConstants;
import core.RichTextResultStore;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.LikeApi;
import app.core.NetworkUtils;
import app.core.RemoteConsumer;
import app.core.RemoteServiceCallback;
import app.core.ReplyApi;
import app.core.ReplyDeleteDialog;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import app.core.ApiConfigHolder;
import app.core.ConfigManager;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ReplyShortAnswerHWDetailActivity extends BaseReplyHWDetailActivity {
    /**
     * Map keys used only inside loadDetail to carry the three zipped results from the Function3
     * combiner to the subscriber.
     */
    private static final String baseHwDetailInfoKey = "key_base_hw_detail_info";
    private static final String groupListInfoKey = "key_detail_group_list_info";
    private static final String detailInfoKey = "key_detail_info";
    private static final String className = ReplyShortAnswerHWDetailActivity.class.getName();
    private ReplyHWHeadView headView;
    private String threadId;
    private String commentId;
    private boolean descending;
    /**
     * Both services are built from the same "rating_base_url" config value and the shared
     * interceptor list when the activity instance is created. The first serves article detail and
     * group lookups, the second serves comment edit info.
     */
    private ArticleInfoApi ratingService = RetrofitServiceFactory.createServiceForUrl(ArticleInfoApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());
    private TaskCommentApi commentRatingService= RetrofitServiceFactory.createServiceForUrl(TaskCommentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());
    /**
     * Page size passed to every loadReplies call. It is sent as the count parameter of the reply
     * list request.
     */
    private final int pageSize = 20;
    /**
     * Backing list of the adapter, created lazily in onPrepareReplyView and handed to
     * ReplyHWDetailAdapter by reference. Adapter positions are list indexes plus one whenever a
     * header view is set.
     */
    private List<HMItemVO> items;
    private ArticleGroupVO articleGroup;
    private GroupBaseInfo groupInfo;
    /**
     * Taken from the last reply page. When it is true and the order is ascending, submitReply does
     * not insert the new reply locally, because it belongs after pages that have not been loaded
     * yet.
     */
    private boolean hasNextPage;
    /**
     * Paging cursor: 0 for the first request, then replaced by each page's timeline value so that
     * the next loadReplies call continues from there.
     */
    private long timeline = 0L;
    /**
     * Index in items of the reply the user confirmed for deletion, or -1. initReplyBar only
     * removes a row when this is 0 or more.
     */
    private int pendingDeletePosition = -1;
    private CommentEditVO comment;
    private ArticleBaseVO article;
    /**
     * The single loading, empty, retry or permission row kept at the end of items. It is null when
     * no such row is shown.
     */
    private HMItemVO statusItem;
    /**
     * Target of the reply being written. parentUser is null and parentReplyId is 0 when replying
     * to the comment itself. requestPageData sets both from a chosen reply row.
     */
    private UserVO parentUser;
    private long parentReplyId = 0L;
    private UserHeadInfoVo userHeadInfo;
    /**
     * Text of the last submitted draft, kept after the draft is cleared so that onGotoClick can
     * show it in the options dialog.
     */
    private String replyDraftText;

    /**
     * Starts this screen with the ids as string extras and desc as the reply order. packageName
     * records the caller's class name, which onCreate stores as sourceName. The fade transition is
     * applied only when the context is an Activity.
     */
    public static void launch(Context context, String threadId, String commentId, boolean
            desc) {
        Intent intent = new Intent(context, ReplyShortAnswerHWDetailActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("packageName", context.getClass().getName());
        intent.putExtra("isDesc", desc);
        context.startActivity(intent);
        if (context instanceof Activity){
            ActivityTransitions.fadeAnim((Activity) context);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //如果当前播放了语音，返回时需要停止播放
        if (!(ConnectivityHelper.getInstance(this).isTopActivity(PostDetailActivity.class.getName()))) {
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    @Override
    protected int getPageType() {
        // Page type 2. onSendReply also passes this value as the businessType of a new reply.
        return 2;
    }

    @Override
    protected void onBottomBarVisibilityChanged(boolean isTopVisible) {
        String title = null;
        if (isTopVisible) {
            title = getResources().getString(R.string.cc_group_space_assignment_navigation_reply_title_text);
        } else {
            if (isArticleMissing()) {
                title = getString(R.string.cc_group_space_assignment_navigation_reply_title_text);
            } else {
                title = article.getTitle();
            }
        }
        navigationBar.setTtitle(title);
    }

    @Override
    protected View createHeaderView() {
        // Builds the header view and, alongside it, wires the bottom bar listener. The bottom bar
        // must already exist, and every handler reads fields that loadDetail fills in later.
        headView = new ReplyHWHeadView(this);
        headView.setOnHeadViewListener(new ReplyHWHeadView.OnHeadViewListener() {
            @Override
            public void onAuthorClick() {
                // Reads comment without a null check, so this handler only works once loadDetail
                // has succeeded.
                handleJoinGroup(comment.getCreatedUserId());

                BIReportBuilder.create().initEvent(ReplyShortAnswerHWDetailActivity.this, "thread_creator")
                        .addParam("creatorid", comment.getCreatedUserId())
                        .addParam("page", "comment")
                        .sendEvent();
            }

            @Override
            public void onPayClick() {
                // Uses cached group info when available. Otherwise it fetches it by the first
                // article group's business id, and loadGroupInfo then shows the same join dialog.
                // With neither present, the click does nothing.
                if (groupInfo != null) {
                    showJoinGroupDialog(groupInfo.getGroupName(),
                            groupInfo.getPrice(),
                            groupInfo.isCharge(),
                            groupInfo.isFull(),
                            groupInfo.getVerifyType(),
                            groupInfo.getGroupId());
                } else if (articleGroup != null) {
                    loadGroupInfo(articleGroup.getBusinessId());
                }
            }

            @Override
            public void onLookClick() {
                returnToSource(threadId);
            }

            @Override
            public void onTestPaperClick() {

            }
        });

        bottomBar.setReplyBottomOnListener(new ReplyDetailBottomBarView.ReplyBottomListener() {
            @Override
            public void onTopClicked() {
                // Ignored until the comment has loaded. A topSet of 0 means not pinned and leads
                // to the pin request. Any other value goes through initJoinPoints, which sends the
                // unpin request.
                if (comment == null) {
                    return;
                }

                if (comment.getTopSet() == 0) {
                    topComment();
                } else {
                    initJoinPoints();
                }
            }

            @Override
            public void onLikeClicked() {
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    // The like state is updated optimistically before the server replies. When
                    // already liked, cancelDislike is called, which issues LikeApi.cancelLike.
                    // Otherwise cancelLike is called, which issues LikeApi.like. The target type
                    // passed is 2.
                    boolean isLiked = bottomBar.isLiked();
                    if (isLiked) {
                        cancelDislike(commentId, threadId, 2L);
                    } else {
                        cancelLike(commentId, threadId, 2L);
                    }

                    // 更新状态
                    bottomBar.setLiked(!isLiked);

                    // 更新点赞数
                    int likeCount = isLiked ? comment.getLikeCount() - 1 : comment.getLikeCount() + 1;
                    comment.setLikeCount(likeCount);
                    bottomBar.setLikeNumber(String.valueOf(likeCount));

                    // Broadcasts the new like state as a type-11 zone notification, with makeType
                    // 1000 for a like and 1001 for an unlike.
                    animateBars(!isLiked);

                    BIReportBuilder.create().initEvent(ReplyShortAnswerHWDetailActivity.this, "comment_like")
                            .addParam("commentid", commentId)
                            .addParam("action", isLiked ? "dislike" : "like")
                            .sendEvent();
                } else {
                    ensureLogin();
                }
            }

            @Override
            public void onReplyClicked() {
                // Replies are refused with a toast when no valid article has loaded or its reply
                // status is UNAVAILABLE.
                if (isArticleMissing()
                        || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                    ToastUtils.show(ReplyShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));

                    return;
                }

                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    // Resets the reply target to the comment itself, so the draft key becomes 0
                    // and the hint names the comment's author.
                    parentReplyId = 0L;
                    parentUser = null;
                    replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + comment.getCreatedUser().getDisplayName() + ":");
                    replyInputController.startReply(parentReplyId);

                    // A PUBLIC reply status opens the keyboard at once. MEMBERS first asks the
                    // server through openGroupByType whether this user may reply. Any other status
                    // starts the draft without showing the keyboard.
                    if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                        showKeyboard();
                    } else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                        openGroupByType(commentId, threadId, parentReplyId);
                    }

                    BIReportBuilder.create().initEvent(ReplyShortAnswerHWDetailActivity.this, "thread_add_subcomment")
                            .addParam("threadid", threadId)
                            .addParam("commentid", commentId)
                            .addParam("page", "comment")
                            .addParam("type", "btmbtn")
                            .sendEvent();
                } else {
                    ensureLogin();
                }
            }
        });

        return headView;
    }
    /** The onCreate body as the onCreate closure runs it. */
    public static final void onCreateAspect(ReplyShortAnswerHWDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Forwards to onCreate with the given bundle. It is a static entry point that takes the
        // activity as an explicit argument.
        activity.onCreate(savedInstanceState);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isDesc defaults to false, meaning ascending reply order, when the extra is absent.
        threadId = getIntent().getStringExtra("threadId");
        commentId = getIntent().getStringExtra("commentId");
        descending = getIntent().getBooleanExtra("isDesc", false);
        sourceName = getIntent().getStringExtra("packageName");
        // Both ids must be non-empty and numeric, because later code parses them with
        // Long.parseLong or Long.valueOf. If either fails, the screen closes at once and nothing
        // is loaded.
        if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(commentId) || !GroupTextUtils.isNumeric(threadId) || !GroupTextUtils.isNumeric(commentId)) {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
            return;
        }

        // Resets all visible fields to blanks before the network load, so stale or default content
        // is never shown while loading.
        initBottomViews();
        loadDetail();

        BIReportBuilder.create().initEvent(this, "group_zone_comment_entry")
                .addParam("threadid", threadId)
                .addParam("commentid", commentId)
                .sendEvent();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Enables the send button while the user types. When the controller holds a draft for the
        // current target, its own isSendEnabled decides. Otherwise the trimmed text must be 1 to
        // 1000 characters long.
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exceptions are caught and printed so that a failure here cannot break text
                // input.
                try {
                    String content = replyEdit.getText().toString().trim();
                    boolean hasContent = (content.length() > 0 && content.length() <= 1000);
                    if (replyInputController.hasDraft(parentReplyId)) {
                        sendButton.setEnabled(replyInputController.isSendEnabled(parentReplyId));
                    } else {
                        sendButton.setEnabled(hasContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only successful returns from the rich text editor request code. Other results
        // are left to the base class.
        if (resultCode == RESULT_OK && requestCode == GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE()) {
            RichTextEditorIntentBackResult backResult = (RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
            final String dataId = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
            // Only EDIT_ASSIGNMENT_COMMENT results replace the comment. The edited comment comes
            // from RichTextResultStore under the id the editor sent back, not from the intent
            // itself.
            if (backResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
                RichTextResultStore.ResultEntry entry = RichTextResultStore.INSTANCE.getResult(dataId);
                if (entry != null && entry.getData() != null) {
                    comment = ((CommentEditResult) entry.getData()).getData();

                    //Update UI
                    initAnonymityViews();

                    // Type-3 notification with the edited comment's id and short content, so other
                    // screens can refresh their copy.
                    ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                    notifyVO.setCommentId(comment.getId());
                    notifyVO.setContent(comment.getSimpleContent());
                    notifyVO.setType(3);
                    GroupZoneNotifier.getInstance().sendType3Notify(notifyVO);
                }
            }

            // The stored result is removed for every successful editor return, whatever its
            // category, so entries do not pile up in the store.
            RichTextResultStore.INSTANCE.remove(dataId);
        }
    }

    /**
     * Linear search for the reply row whose id matches. Status rows and any row whose data is not
     * a ReplyItemVO are skipped. Returns the list index, or -1 when there is no match or the list
     * is empty. The parameter shadows the string field of the same name.
     */
    private int findReplyPosition(long commentId) {
        int position = -1;
        for (int i = 0, n = items.size(); i < n; i++) {
            HMItemVO item = items.get(i);
            Object data = item.getData();
            if (data instanceof ReplyItemVO) {
                ReplyItemVO itemVO = (ReplyItemVO) data;
                if (itemVO != null && itemVO.getId() == commentId) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    public boolean isArticleMissing() {
        // True for a null article or one whose id is 0 or less. This covers the empty
        // ArticleBaseVO that loadDetail substitutes when the article request fails.
        return (article == null || article.getId() <= 0);
    }

    private void initBottomViews() {
        // Puts the navigation bar, bottom bar and header back to their pre-load state. It runs on
        // first load and again before a network retry. More, share, pin, reply and like stay
        // disabled until data arrives.
        navigationBar.setTtitle(getResources().getString(R.string.cc_group_space_assignment_navigation_reply_title_text));
        navigationBar.setBtnMoreIsVisibility(false);
        navigationBar.setBtnShareIsVisibility(false);
        navigationBar.setBtnMore(false);
        navigationBar.setBtnShare(false);

        bottomBar.setTopIsVisibility(false);
        bottomBar.setReplyEnabled(false);
        bottomBar.setFunLikeEnabled(false);
        bottomBar.setLiked(false);
        bottomBar.setLikeNumber("");
        bottomBar.setTopStyle(false);

        headView.setTipsIsVisible(false);
        headView.setContentTitle("");
        headView.setContent("");
        headView.setPayViewContent("");
        headView.setAvatar("");
        headView.setAuthorName("");
        headView.setCratedDateTime("");
        headView.setIsTopSet(false);
        headView.setReplyHeadStatus(false);
        headView.setTsetPaperIsVisibility(false);
        headView.setTestPaperRightText("");
        headView.setTestPaperTimeText(0L);
        headView.setReplyCount(0);
    }

    private void initRecyclerView() {
        // Runs once the detail data is in. It enables the controls, fills the header and starts
        // the secondary requests. It needs comment to be non-null.
        navigationBar.setBtnMoreIsVisibility(true);
        navigationBar.setBtnMore(true);
        navigationBar.setBtnShare(true);

        // The article author id falls back to -1 when the article is missing, so no logged-in user
        // matches it.
        int articleAuthorId = isArticleMissing() ? -1 : article.getCreatedUserId();
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        // The pin control is shown, and styled from topSet, only for the article author. Everyone
        // else keeps it hidden as set by initBottomViews.
        if (currentUserId == articleAuthorId) {
            bottomBar.setTopIsVisibility(currentUserId == articleAuthorId);
            bottomBar.setTopStyle(comment.getTopSet() == 1);
        }
        bottomBar.setReplyEnabled(true);
        bottomBar.setLikeNumber(String.valueOf(comment.getLikeCount()));

        initAnonymityViews();
        // Adds the LOADING status row without notifying. The notify happens when the adapter is
        // set or when the first page arrives.
        setLoadStatus(ReplyHWDetailAdapter.LoadStatus.LOADING, false);

        ((ReplyHWDetailAdapter) adapter).setCurrentUserId(articleAuthorId);
        // Attaches the adapter only once, so a retry after a network error reuses the same adapter
        // and list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        // First page request with showLoading false, so the status row is swapped for the page or
        // for an EMPTY, RETRY or PERMISSION row.
        loadReplies(commentId, descending, pageSize, threadId, timeline, false);
        loadUserHeadInfo(AccountLoginManager.getInstance().getUserId());
        // Despite its name, checkLikeStatus only reports an article view through
        // ArticleApi.addArticleViewCount. The like state is queried next through likeReply.
        checkLikeStatus(threadId);

        // 查询是否点赞
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            likeReply(commentId, threadId, 2L);
        }
    }

    private void initReplyBar() {
        // Called after a reply deletion succeeds. The header's reply count always drops by one.
        // The row is removed only when pendingDeletePosition points at one, since deletions
        // started from the goto dialog set it to -1.
        comment.setReplyCount(comment.getReplyCount() - 1);
        headView.setReplyCount(comment.getReplyCount());

        if (pendingDeletePosition < 0) {
            return;
        }

        HMItemVO item = items.get(pendingDeletePosition);
        ReplyItemVO replyItemVO = (ReplyItemVO) item.getData();

        // Type-6 notification carrying thread, comment and reply ids, so other screens can drop
        // the deleted reply.
        ZoneNotifyVO notifyVO = new ZoneNotifyVO();
        notifyVO.setTopicId(Long.valueOf(threadId));
        notifyVO.setCommentId(Long.valueOf(commentId));
        notifyVO.setReplyId(replyItemVO.getId());
        notifyVO.setType(6);
        GroupZoneNotifier.getInstance().sendType6Notify(notifyVO);

        // Releases the player for the reply's first audio source. Replies without audio throw
        // here, and the exception is caught and printed, so deletion continues.
        try {
            AudioEngineManager.INSTANCE.deleteAudioPlayer(this, replyItemVO.getBriefTopicVO().getAudios().get(0).getSrc());
        } catch (Exception e) {
            e.printStackTrace();
        }

        items.remove(pendingDeletePosition);

        // Converts the list index to an adapter position by adding one when a header exists.
        // Example: deleting index 2 with a header removes adapter position 3, then refreshes from
        // position 3 for getItemCount() minus 2 rows.
        int position = adapter.getHeaderView() == null ? pendingDeletePosition : pendingDeletePosition + 1;
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - pendingDeletePosition);

        // When the last row has gone, an EMPTY status row is shown and load-more is turned off.
        if (items == null || items.size() <= 0) {
            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.EMPTY, true);
            setLoadMoreEnable(false);
        }
    }

    private void initAnonymityViews() {
        // Copies the comment into the header. It is called after loading and after an edit
        // returns, and does nothing before the comment exists.
        if (comment == null) {
            return;
        }

        UserVO user = comment.getCreatedUser();
        if (user != null) {
            headView.setAvatar(user.getAvatar());
            headView.setAuthorName(user.getDisplayName());
        }

        headView.setIsTopSet(comment.getTopSet() == 1);
        headView.setCratedDateTime(comment.getCreatedTime());
        headView.setContent(comment.getContent());
        headView.setReplyCount(comment.getReplyCount());

        String title = isArticleMissing() ? "" : article.getTitle();
        headView.setContentTitle(title);

        // The locked-reply banner shows for viewStatus 1, or for viewStatus 2 when the full
        // content is empty. Its text is chosen by whether viewStatus is 1.
        headView.setReplyHeadStatus(comment.getViewStatus() == 1 || (comment.getViewStatus() == 2 && TextUtils.isEmpty(comment.getContent())));
        headView.setReplyHeadText(comment.getViewStatus() == 1 ?
                getResources().getString(R.string.cc_group_space_detail_replay_two_ter_visible_text) :
                getResources().getString(R.string.cc_group_space_assignment_reply_visible_text));

        // 如果需要付费，并且简单评论不为空，显示简单评论
        if (article != null && article.isCharge() && TextUtils.isEmpty(comment.getContent()) && !TextUtils.isEmpty(comment.getSimpleContent())) {
            headView.setPayViewContent(comment.getSimpleContent());
            headView.setReplyHeadStatus(false);
        }
    }

    private void setLoadStatus(ReplyHWDetailAdapter.LoadStatus status, boolean append) {
        // Keeps at most one status row: it is created and appended the first time, then only its
        // data changes. The append flag decides only whether the adapter is notified now.
        if (statusItem == null) {
            statusItem = createItem(2, status);
            items.add(statusItem);
        } else {
            statusItem.setData(status);
        }

        if (append) {
            adapter.notifyDataSetChanged();
        }
    }

    private void removeStatusItem() {
        // Removes the status row, if any, and clears the reference so the next setLoadStatus
        // appends a fresh one at the end.
        if (statusItem == null) {
            return;
        }

        items.remove(statusItem);
        adapter.notifyDataSetChanged();

        statusItem = null;
    }

    private HMItemVO createItem(int type, Object data) {
        // Row types used here are 1 for a reply and 2 for a status row.
        return new HMItemVO(type, data);
    }

    private HMItemVO createReplyItem(ReplyItemVO reply) {
        return createItem(1, reply);
    }

    private List<HMItemVO> createReplyItems(List<ReplyItemVO> replies) {
        List<HMItemVO> items = new ArrayList<>();
        for (ReplyItemVO reply : replies) {
            HMItemVO item = createReplyItem(reply);
            items.add(item);
        }

        return items;
    }

    private void requestPageData(int position) {
        // Starts a reply to an existing reply row. The article must be valid and open to replies,
        // and the user must be logged in, or it stops with a toast or the login prompt.
        if (isArticleMissing()
                || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
            ToastUtils.show(ReplyShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
            return;
        }

        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            ensureLogin();
            return;
        }

        // The position must point at a reply row, because the data is cast to ReplyItemVO. The
        // row's id and author become the new reply target and draft key.
        HMItemVO item = items.get(position);
        ReplyItemVO replyItemVO = (ReplyItemVO) item.getData();
        parentReplyId = replyItemVO.getId();
        parentUser = replyItemVO.getCreatedUser();

        replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + parentUser.getDisplayName() + ":");
        replyInputController.startReply(parentReplyId);

        // Scrolls the replied-to row into view, adding one to the index when a header occupies
        // adapter position 0.
        int itemPosition = adapter.getHeaderView() == null ? position : position + 1;
        scrollToPosition(itemPosition, 0);

        // Same reply-status handling as the bottom reply button: the keyboard opens for PUBLIC,
        // and a server permission check runs for MEMBERS.
        if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
            showKeyboard();
        } else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
            openGroupByType(commentId, threadId, parentReplyId);
        }

        // Reports the same event and parameters as the bottom reply button, including type
        // "btmbtn".
        BIReportBuilder.create().initEvent(ReplyShortAnswerHWDetailActivity.this, "thread_add_subcomment")
                .addParam("threadid", threadId)
                .addParam("commentid", commentId)
                .addParam("page", "comment")
                .addParam("type", "btmbtn")
                .sendEvent();
    }

    /**
     * Inserts the just-posted reply locally, built from the server-assigned id, the draft text and
     * attachments, and the current user's cached profile. Returns the adapter position of the new
     * row.
     */
    private int addReply(long replyId, String content, String attachments) {
        ReplyItemVO reply = new ReplyItemVO();
        reply.setBusinessType(Integer.valueOf("1"));
        reply.setCommentId(Long.valueOf(commentId));
        reply.setContent(content);
        reply.setStructContent(attachments);
        reply.setCreatedTime(GroupTextUtils.getIsoTimestamp());

        UserVO createdUser = new UserVO();
        // The avatar is empty until loadUserHeadInfo has succeeded.
        createdUser.setAvatar(userHeadInfo == null ? "" : userHeadInfo.getAvatarUrl());
        createdUser.setNickName(CcAccountStore.getInstance().getNickName());
        createdUser.setUserId(AccountLoginManager.getInstance().getUserId());
        createdUser.setUserName(CcAccountStore.getInstance().getUserName());

        reply.setCreatedUser(createdUser);
        reply.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
        reply.setId(replyId);
        reply.setObjectId(Long.valueOf(threadId));

        // Parent fields are set only when replying to another reply. A reply to the comment itself
        // has no parent.
        if (parentUser != null) {
            reply.setParentCreatedUser(parentUser);
            reply.setParentId(parentReplyId);
        }

        // Descending order inserts at the top, adapter position 1 after the header. Ascending
        // appends, and the position is size+1, taken before adding. Example: with 4 rows the new
        // reply lands at index 4, adapter position 5.
        int pos = 0;
        if (descending) {
            pos = 1;
            items.add(0, createReplyItem(reply));
        } else {
            pos = items.size() + 1;
            items.add(createReplyItem(reply));
        }

        // Drops any status row (for example EMPTY) now that the list has content. This triggers a
        // full notifyDataSetChanged before the insert notification.
        removeStatusItem();
        adapter.notifyItemInserted(pos);
        // Only an insert at position 1 shifts the rows below it, so only then is the rest of the
        // range refreshed.
        if (pos == 1) {
            adapter.notifyItemRangeChanged(pos, adapter.getItemCount() - pos);
        }

        return pos;
    }

    private void initRefreshLayout() {
        // Builds the comment's own overflow menu from the More button. The comment author gets
        // Edit, everyone else gets Report, and Cancel is always last.
        final List<String> menuItems = new ArrayList<>();
        final String reportLabel = getString(R.string.cc_group_space_report);
        final String editLabel = getString(R.string.cc_group_space_edit);

        int currentUserId = AccountLoginManager.getInstance().getUserId();
        int articleAuthorId = isArticleMissing() ? -1 : article.getCreatedUserId();

        if (currentUserId == comment.getCreatedUserId()) {
            menuItems.add(editLabel);
        }else if (currentUserId == articleAuthorId){
            menuItems.add(reportLabel);
        } else {
            menuItems.add(reportLabel);
        }
        menuItems.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        builder.setContext(this)
                .setItems(menuItems.toArray(new String[menuItems.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Items are matched by their label text. Cancel and any unmatched label
                        // just close the dialog.
                        String item = menuItems.get(position);
                        if (item.equals(reportLabel)) {
                            // Reports the comment as target type 2, passing its short content and
                            // the first group's business id, or 0 when there is no group.
                            showReportDialog(commentId, comment.getCreatedUserId(), "", comment.getSimpleContent(), articleGroup == null ? 0 : articleGroup.getBusinessId(), 2);
                        } else if (item.equals(editLabel)){
                            // Edit opens the edit page for this thread and comment. Its result
                            // comes back through onActivityResult.
                            openDetailPage(Long.valueOf(threadId), Long.valueOf(commentId));
                        }
                    }
                });

        builder.build().show();
    }

    private void showReplyMenu(final int position) {
        // Ignores positions past the end of items, which can happen when the tapped row has
        // already been removed.
        if (position >= items.size()) {
            return;
        }

        final List<String> menuItems = new ArrayList<>();
        final String reportLabel = getString(R.string.cc_group_space_report);
        final String deleteLabel = getString(R.string.cc_group_space_delete);
        final String commentLabel = getString(R.string.cc_group_space_detail_head_comment);

        HMItemVO item = items.get(position);
        final ReplyItemVO reply = (ReplyItemVO) item.getData();

        int replyAuthorId = reply.getCreatedUserId();
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        int articleAuthorId = isArticleMissing() ? -1 : article.getCreatedUserId();

        // Reply menu order: Comment always first; then Delete for the reply's author; Report and
        // Delete for the article author; Report for anyone else, including the comment's author;
        // Cancel last.
        menuItems.add(commentLabel);
        if (replyAuthorId == currentUserId) {
            menuItems.add(deleteLabel);
        } else if (currentUserId == articleAuthorId){
            menuItems.add(reportLabel);
            menuItems.add(deleteLabel);
        } else if (currentUserId == comment.getCreatedUserId()){
            menuItems.add(reportLabel);
        } else {
            menuItems.add(reportLabel);
        }
        menuItems.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        builder.setContext(this)
                .setItems(menuItems.toArray(new String[menuItems.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        String item = menuItems.get(pos);
                        if (item.equals(reportLabel)) {
                            // Reports the reply as target type 3, with its content passed both as
                            // text and as summary.
                            showReportDialog(String.valueOf(reply.getId()), reply.getCreatedUserId(), reply.getContent(), reply.getContent(), articleGroup == null ? 0 : articleGroup.getBusinessId(), 3);
                        } else if (item.equals(deleteLabel)) {
                            new ConfirmDialog.Builder()
                                    .setContent(getString(R.string.cc_group_space_delete_reply_prepare))
                                    .setMessage(getString(R.string.cc_group_space_delete_dialog_title))
                                    .setSureText(getString(R.string.cc_commtent_sure_text))
                                    .setCancelText(getString(R.string.cc_group_space_cancel))
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onSure(DialogInterface dialog) {
                                            dialog.dismiss();

                                            // Records the row before deleting, so the success
                                            // callback's initReplyBar removes exactly this row.
                                            pendingDeletePosition = position;
                                            deleteReply(reply.getId(), threadId);
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(ReplyShortAnswerHWDetailActivity.this)
                                    .show();
                        } else if (item.equals(commentLabel)){
                            // Comment starts a reply to this reply, the same as tapping the reply
                            // row's edit action.
                            requestPageData(position);
                        }
                    }
                });

        builder.build().show();
    }

    private void animateBars(boolean isLiked) {
        // Type-11 notification for the comment's like state, with makeType 1000 after a like and
        // 1001 after an unlike. Both ids must parse as numbers.
        ZoneNotifyVO notifyVO = new ZoneNotifyVO();
        notifyVO.setCommentId(Long.parseLong(commentId));
        notifyVO.setTopicId(Long.parseLong(threadId));
        notifyVO.setMakeType(isLiked ? 1000 : 1001);
        notifyVO.setType(11);

        GroupZoneNotifier.getInstance().sendType11Notify(notifyVO);
    }

    private void loadDetail() {
        // Loads the three detail parts in parallel and continues only when all have answered.
        // Observable.zip emits one combined map, or goes to onFail as soon as the group or comment
        // request fails.
        showLoading();
        // 获取作业信息
        Observable detailInfoService = ratingService.getArticleBaseInfo(1, Long.parseLong(threadId));
        Observable groupInfoService = ratingService.listArticleGroups(1, Long.parseLong(threadId));
        Observable commendDetailService = commentRatingService.getCommentEditInfo(1,Long.parseLong(commentId),Long.parseLong(threadId));
        // An article-detail failure is turned into an empty ArticleBaseVO so the zip still emits.
        // For remote errors, the header tip text is chosen by the error code, and other remote
        // codes show the tip with an empty message.
        ResponseTransformsKt.bind(Observable.zip(ResponseTransformsKt.transform(detailInfoService).onErrorReturn(new Function<Throwable, ArticleBaseVO>() {
                        @Override
                        public ArticleBaseVO apply(Throwable throwable) throws Exception {
                            if (throwable instanceof RemoteResultException) {
                                RemoteResultException e = (RemoteResultException) throwable;

                                String msg = "";
                                int errorCode = e.getErrorCode();
                                if (errorCode == -3310010 || errorCode == -3310112 || errorCode == -3310111) {
                                    msg = getString(R.string.cc_group_space_detail_delete);
                                } else if (errorCode == -3310050) {
                                    msg = getString(R.string.cc_group_space_detail_delete_text);
                                }

                                headView.setTipsIsVisible(true);
                                headView.setTipsText(msg);
                            }

                            return new ArticleBaseVO();
                        }
                    }), ResponseTransformsKt.transformToList(groupInfoService),
                    ResponseTransformsKt.transform(commendDetailService),
                    new Function3<ArticleBaseVO, List<ArticleGroupVO>, CommentEditVO, Map<String, Object>>() {
                        @Override
                        public Map<String, Object> apply(ArticleBaseVO articleBaseVO, List<ArticleGroupVO> articleGroupVOS, CommentEditVO commentEditVO) throws Exception {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put(detailInfoKey, commentEditVO);
                            map.put(groupListInfoKey, articleGroupVOS);
                            map.put(baseHwDetailInfoKey, articleBaseVO);
                            return map;
                        }
                    }).subscribe(new Consumer<Map<String, Object>>() {
                @Override
                public void accept(Map<String, Object> map) throws Exception {
                    hideLoading();
                    comment = (CommentEditVO) map.get(detailInfoKey);

                    List<ArticleGroupVO> list = (List<ArticleGroupVO>) map.get(groupListInfoKey);
                    // Only the first article group is kept. An empty or null list leaves
                    // articleGroup null, which later disables group-based actions.
                    articleGroup = (list != null && list.size() > 0) ? list.get
                            (0) : null;

                    article = (ArticleBaseVO) map.get(baseHwDetailInfoKey);

                    initRecyclerView();
                }
            }, new RemoteConsumer() {
                @Override
                public void onFail(int errorCode, String message) {
                    hideLoading();
                    // Maps known error codes to full-screen error states. Any code not listed
                    // falls back to NET_WORK_ERROR, whose button retries the load.
                    switch (errorCode) {
                        // 评论已删除
                        case -3310000:
                            showError(ErrorStatus.COMMEND_DELETE);
                            break;
                        // 评论审核不通过
                        case -3310060:
                            showError(ErrorStatus.COMMEND_NO_PASS);
                            break;
                        case -3310014:
                            showError(ErrorStatus.COMMEND_NO_EXIST);
                            break;
                        // 作业不存在
                        case -3310005:
                            showError(ErrorStatus.ARTICLE_NO_EXIST);
                            break;
                        case -3310012:
                            showError(ErrorStatus.ARTICLE_NO_PASS);
                            break;
                        // 作业没有权限查看
                        case -3310058:
                        case -3310013:
                        case -3310049:
                            showError(ErrorStatus.ARTICLE_NO_PERMISSION);
                            break;
                        // 小组已解散
                        case -3310050:
                            showError(ErrorStatus.ARTICLE_GROUP_DISMISS);
                            break;

                        case -3310010:
                            showError(ErrorStatus.ARTICLE_DELETE);
                            break;
                        case -3310100:
                            showError(ErrorStatus.ERROR_CONTENT_PERMISSION);
                            break;
                        case -3310112:
                            showError(ErrorStatus.CONTENT_DELETE_PERMISSION);
                            break;
                        case -3310111:
                            showError(ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION);
                            break;
                        default:
                            showError(ErrorStatus.NET_WORK_ERROR);
                            break;
                    }
                }
            }), this);
    }

    @Override
    protected void onAnonymityButtonClick(View view) {
        // The error view's tag holds the ErrorStatus it shows. NET_WORK_ERROR resets the screen
        // and reloads everything. ARTICLE_NO_PERMISSION opens the group's space. Other states do
        // nothing.
        ErrorStatus errorStatus = (ErrorStatus) view.getTag();
        switch (errorStatus) {
            case NET_WORK_ERROR:
                hideError();
                initBottomViews();
                loadDetail();
                break;
            case ARTICLE_NO_PERMISSION:
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    if (articleGroup != null) {
                        openSpaceItem(articleGroup.getBusinessId(), articleGroup.getTitle());
                    } else {
                        // With no group cached yet, it fetches the article's groups first.
                        // loadArticleGroups sets articleGroup before calling back, so the check
                        // inside sees the fresh value.
                        loadArticleGroups(threadId, new Consumer<List<ArticleGroupVO>>() {
                            @Override
                            public void accept(List<ArticleGroupVO> articleGroupVOS) throws Exception {
                                if (articleGroup != null) {
                                    openSpaceItem(articleGroup.getBusinessId(), articleGroup.getTitle());
                                } else {
                                    ToastUtils.showWarning(ReplyShortAnswerHWDetailActivity.this,
                                            getString(R.string.cc_group_space_detail_delete_text));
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

    /**
     * Fetches one page of replies and appends it to items. showLoading true ends a refresh
     * gesture, and the status row is left alone. false swaps the status row for the page or for an
     * EMPTY, RETRY or PERMISSION row.
     */
    protected void loadReplies(String commentId, boolean descending, long count, String
            articleGroupId, long timeline, final boolean showLoading) {
        if (!GroupTextUtils.isNumeric(articleGroupId) || !GroupTextUtils.isNumeric(commentId)) {
            return;
        }

        // The thread id arrives in the parameter named articleGroupId. Both ids must be numeric or
        // the call returns without requesting.
        final long originServiceId = Long.valueOf(articleGroupId.trim());
        long cId = Long.valueOf(commentId.trim());

        ReplyApi.getReplyList("1", cId, descending, count, originServiceId, timeline, new RemoteServiceCallback<ReplyInfoListResult>() {
            @Override
            public void onDataReceived(ReplyInfoListResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(ReplyInfoListResult data) {
                // Activity已结束时不再更新UI
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                if (!showLoading) {
                    removeStatusItem();
                }

                final ReplyInfoListVO pageVo = data.getData();
                // Stores the next-page flag and the timeline cursor before appending, so the next
                // load-more continues from the end of this page.
                hasNextPage = pageVo.isNextPage();
                if (showLoading) {
                    finishRefresh(true, pageVo.isNextPage());
                } else {
                    setHasMoreData(pageVo.isNextPage());
                }
                ReplyShortAnswerHWDetailActivity.this.timeline = pageVo.getTimeline();

                final List<ReplyItemVO> items = pageVo.getItems();
                if (items != null && items.size() > 0) {
                    // New rows are always appended. Nothing here clears earlier pages, so a reload
                    // after rows exist adds to them.
                    ReplyShortAnswerHWDetailActivity.this.items.addAll(createReplyItems(items));
                    adapter.notifyDataSetChanged();
                }

                // An EMPTY row appears only when the list holds no rows at all after this page.
                if (ReplyShortAnswerHWDetailActivity.this.items == null || ReplyShortAnswerHWDetailActivity.this.items.size() <= 0) {
                    setLoadStatus(ReplyHWDetailAdapter.LoadStatus.EMPTY, true);
                    setLoadMoreEnable(false);
                }
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return true;
                }

                if (showLoading) {
                    finishRefresh(false, true);
                } else {
                    removeStatusItem();
                }

                // -3310049 shows the PERMISSION row, and every other code shows RETRY, but only
                // outside refresh mode. The error is always reported as handled.
                switch (code) {
                    case -3310049: {
                        if (!showLoading) {
                            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.PERMISSION, true);
                        }
                    }
                    break;
                    default: {
                        if (!showLoading) {
                            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.RETRY, true);
                        }
                    }
                    break;
                }

                return true;
            }
        });
    }

    /**
     * Deletes a reply on the server and, on success, updates the list through initReplyBar. The
     * second argument must be numeric. It is parsed as the origin service id for the request.
     */
    protected void deleteReply(long replyId, String articleGroupId) {
        if (!GroupTextUtils.isNumeric(articleGroupId)) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        // The blocking spinner stays up until either callback hides it. Returning false from the
        // error callback leaves the error to the callback's default handling.
        contentLoadingView.setVisibility(View.VISIBLE);

        final long originServiceId = Long.valueOf(articleGroupId.trim());
        ReplyApi.deleteReply("1", replyId, originServiceId, new RemoteServiceCallback<BooleanResult>() {

            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(BooleanResult booleanResultRootContent) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (booleanResultRootContent.getData().isSuccess()) {
                    initReplyBar();
                }
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    protected void loadUserHeadInfo(int uid) {
        // Caches the current user's head info for the avatar of locally inserted replies. Null
        // results and failures leave the previous value in place.
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(uid, 0, true, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                onUserHeadLoaded((UserHeadInfoVo) data);
            }

            public void onUserHeadLoaded(@Nullable UserHeadInfoVo value) {
                if (value != null) {
                    userHeadInfo = value;
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
            }
        });
    }

    /**
     * Posts a new reply under the comment, to parentId, or to the comment itself when parentId is
     * 0. On success it updates the list, the reply count, the goto button and other screens.
     */
    protected void submitReply(final String commentId, String articleGroupId, String content, long parentId, int businessType, String meta) {
        if (!GroupTextUtils.isNumeric(articleGroupId) || !GroupTextUtils.isNumeric(commentId)) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long originServiceId = Long.valueOf(articleGroupId.trim());
        final long cId = Long.valueOf(commentId.trim());
        // The spinner is shown only after both checks pass. The caller has already disabled the
        // send button, and both callbacks enable it again.
        contentLoadingView.setVisibility(View.VISIBLE);

        ReplyApi.addReply("1", cId, originServiceId, content, parentId, businessType, meta, new RemoteServiceCallback<LongResult>() {
            @Override
            public void onDataReceived(LongResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(LongResult result) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);

                // The draft is read before it is cleared, because its text and attachments are
                // needed to build the local row and the notification.
                Four<String, String, Integer, Integer> ret = replyInputController.getDraft(parentReplyId);
                replyDraftText = ret.getFirst();

                replyInputController.clearDraft(parentReplyId);
                hideKeyboard();

                int replyPos = -1;
                boolean isLast = true;

                // 更新列表、跳转
                if (hasNextPage && !descending) {
                    isLast = false;
                } else {
                    replyPos = addReply(result.getData().getId(), replyDraftText, ret.getSecond());
                }

                // 更新回复数
                comment.setReplyCount(comment.getReplyCount() + 1);
                headView.setReplyCount(comment.getReplyCount());

                // With five rows or fewer, everything is likely visible, so the goto button is
                // hidden. Otherwise it is shown with type 3, the insert position and the new reply
                // id.
                if (items.size() <= 5) {
                    hideGotoButton();
                } else {
                    showGotoButton(3, isLast, replyPos, String.valueOf(result.getData().getId()));
                }

                // Type-5 notification with the new reply and, when replying to a reply, its parent
                // user and id.
                ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                notifyVO.setTopicId(originServiceId);
                notifyVO.setCommentId(cId);
                notifyVO.setType(5);
                notifyVO.setReplyId(result.getData().getId());
                if (parentUser != null) {
                    notifyVO.setObject(parentUser);
                    notifyVO.setParentReplyId(parentReplyId);
                }
                notifyVO.setContent(replyDraftText);
                GroupZoneNotifier.getInstance().sendType5Notify(notifyVO);
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                return false;
            }
        });
    }

    private void checkLikeStatus(String articleId) {
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }

        // Reports an article view for the thread. The result and errors are both ignored.
        ArticleApi.addArticleViewCount("1", Long.valueOf(articleId.trim()), new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(BooleanResult result) {
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                return true;
            }
        });
    }

    /**
     * Queries whether the current user has liked the comment through LikeApi.checkLike, using the
     * same arguments as the like calls. It enables the like button either way and shows not-liked
     * when the query fails.
     */
    protected void likeReply(String commentId, String articleGroupId, long
            articleGroupServiceId) {
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(articleGroupId)) {
            return;
        }

        Long cId = Long.valueOf(commentId.trim());
        Long originCommentId = Long.valueOf(articleGroupId.trim());
        LikeApi.checkLike("1", cId, originCommentId, articleGroupServiceId, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(BooleanResult result) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                bottomBar.setFunLikeEnabled(true);
                bottomBar.setLiked(result.getData().isSuccess());
            }

            @Override
            public boolean onErrorIntercepted(int code, String msg) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return true;
                }

                bottomBar.setFunLikeEnabled(true);
                bottomBar.setLiked(false);

                return false;
            }
        });
    }

    private void loadGroupInfo(long groupId) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        // Fetches the group's base info, caches it in groupInfo and then shows the join dialog. On
        // failure the server message is shown as a toast.
        ServiceLocator.getInstance().getDeviceRepository().getGroupInfo(groupId, true, new DataCallback<GroupBaseInfo>() {
            @Override
            public void onSuccess(GroupBaseInfo data) {
                onGroupLoaded(data);
            }

            public void onGroupLoaded(@Nullable GroupBaseInfo value) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);

                if (value != null) {
                    groupInfo = value;
                    showJoinGroupDialog(groupInfo.getGroupName(),
                            groupInfo.getPrice(),
                            groupInfo.isCharge(),
                            groupInfo.isFull(),
                            groupInfo.getVerifyType(),
                            groupInfo.getGroupId());
                }
            }

            @Override
            public void onFailure(Integer code, String msg) {
                if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.show(ReplyShortAnswerHWDetailActivity.this, msg);
            }
        });
    }

    /**
     * Fetches the article's groups and caches the first one in articleGroup before passing the
     * full list to the callback. Failures are ignored, and the callback is then never called.
     */
    private void loadArticleGroups(String articleId, final Consumer<List<ArticleGroupVO>> callback) {
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }

        final long id = Long.valueOf(articleId.trim());
        Observable article = ratingService.listArticleGroups(1, id);
        ResponseTransformsKt.bind(ResponseTransformsKt.transformToList(article).subscribe(new Consumer<List<ArticleGroupVO>>() {
            @Override
            public void accept(List<ArticleGroupVO> articleGroupVOS) throws Exception {
                onGroupsLoaded(articleGroupVOS);
            }

            public void onGroupsLoaded(List<ArticleGroupVO> value) throws Exception {
                articleGroup = (value != null && value.size() > 0) ? value.get(0) : null;

                if (callback != null) {
                    callback.accept(value);
                }
            }
        }, new RemoteConsumer() {

            @Override
            public void onFail(int errorCode, String message) {

            }
        }), this);
    }

    /**
     * Pins the comment on the server. On success it sends a type-9 notification with makeType
     * 1000, shows a toast and flips topSet locally.
     */
    private void topComment() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.setCommentTop("1", Long.valueOf(threadId),
                Long.valueOf(commentId), new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult data) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        if (data.getData().isSuccess()) {
                            ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                            notifyVO.setMakeType(1000);
                            notifyVO.setCommentId(Long.valueOf(commentId));
                            GroupZoneNotifier.getInstance().sendType9Notify(notifyVO);

                            ToastUtils.show(ReplyShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_item_top_success));

                            // topSet is toggled rather than set to 1, so the local state follows
                            // the value it had before the request.
                            comment.setTopSet(comment.getTopSet() == 1 ? 0 : 1);
                            bottomBar.setTopStyle(comment.getTopSet() == 1);
                            headView.setIsTopSet(comment.getTopSet() == 1);
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * Unpins the comment through cancelCommentTop. It mirrors topComment, with makeType 1001 and
     * the cancel-success toast.
     */
    private void initJoinPoints() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.cancelCommentTop("1", Long.valueOf(threadId),
                Long.valueOf(commentId), new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult data) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        if (data.getData().isSuccess()) {
                            // 取消置顶成功
                            ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                            notifyVO.setMakeType(1001);
                            notifyVO.setCommentId(Long.valueOf(commentId));
                            GroupZoneNotifier.getInstance().sendType9Notify(notifyVO);

                            ToastUtils.show(ReplyShortAnswerHWDetailActivity.this,
                                    getString(R.string.cc_group_space_item_cancel_top_success));

                            // 更新UI
                            comment.setTopSet(comment.getTopSet() == 1 ? 0 : 1);
                            bottomBar.setTopStyle(comment.getTopSet() == 1);
                            headView.setIsTopSet(comment.getTopSet() == 1);
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * Deletes the whole comment on the server. On success it sends a type-4 notification and
     * closes this screen, since there is nothing left to show.
     */
    private void deleteComment(final String replyId, String articleId) {
        if (!GroupTextUtils.isNumeric(articleId) || !GroupTextUtils.isNumeric(replyId)) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long aId = Long.valueOf(articleId.trim());
        final long id = Long.valueOf(replyId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.deleteComment("1", id, aId, new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult result) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        if (result.getData().isSuccess()) {
                            ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                            notifyVO.setCommentId(id);
                            notifyVO.setType(4);
                            GroupZoneNotifier.getInstance().sendType4Notify(notifyVO);
                            finish();
                            ActivityTransitions.exitToLeftAnim(ReplyShortAnswerHWDetailActivity.this);
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * Issues LikeApi.like. It is reached from onLikeClicked when the comment was not liked. The
     * success callback only checks whether the activity is finishing, so the optimistic UI is
     * never rolled back.
     */
    private void cancelLike(String commentId, String articleId, long articleGroupId) {
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(articleId)) {
            return;
        }

        Long cId = Long.valueOf(commentId.trim());
        Long originCommentId = Long.valueOf(articleId.trim());
        LikeApi.like("1", cId, originCommentId, articleGroupId,
                new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult result) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * Issues LikeApi.cancelLike. It is reached from onLikeClicked when the comment was liked, and,
     * like cancelLike, leaves the UI as already updated.
     */
    private void cancelDislike(String commentId, String articleId, long articleGroupId) {
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(articleId)) {
            return;
        }

        long cId = Long.valueOf(commentId.trim());
        long originCommentId = Long.valueOf(articleId.trim());
        LikeApi.cancelLike("1", cId, originCommentId, articleGroupId,
                new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult result) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * Asks the server through ReplyApi.checkReply whether this user may reply, used for
     * MEMBERS-only articles. Permission opens the keyboard. Three specific codes lead to the
     * join-group dialog, and any other code shows a toast.
     */
    private void openGroupByType(String replyId, String
            articleId, long articleGroupId) {
        if (!GroupTextUtils.isNumeric(articleId) || !GroupTextUtils.isNumeric(replyId)) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long aId = Long.valueOf(articleId.trim());
        final long id = Long.valueOf(replyId.trim());

        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.checkReply("1", id, aId, articleGroupId,
                new RemoteServiceCallback<BooleanResult>() {
                    @Override
                    public void onDataReceived(BooleanResult data) {
                        handleSuccess(data);
                    }

                    public void handleSuccess(BooleanResult result) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        if (result.getData().isSuccess()) {
                            showKeyboard();
                        }
                    }

                    @Override
                    public boolean onErrorIntercepted(int code, String msg) {
                        if (ReplyShortAnswerHWDetailActivity.this == null || ReplyShortAnswerHWDetailActivity.this.isFinishing()) {
                            return true;
                        }

                        contentLoadingView.setVisibility(View.GONE);
                        if (-3310009 == code
                                || -3310051 == code
                                || -3310013 == code) {
                            // Join flow: cached group info shows the dialog directly, otherwise it
                            // is fetched by the first article group's business id. With neither
                            // present, nothing is shown.
                            if (groupInfo != null) {
                                showJoinGroupDialog(groupInfo.getGroupName(),
                                        groupInfo.getPrice(),
                                        groupInfo.isCharge(),
                                        groupInfo.isFull(),
                                        groupInfo.getVerifyType(),
                                        groupInfo.getGroupId());
                            } else if (articleGroup != null) {
                                loadGroupInfo(articleGroup.getBusinessId());
                            }
                        } else {
                            ToastUtils.show(ReplyShortAnswerHWDetailActivity.this, errorMessage(errorStatusFromCode(code)));
                        }

                        // Returns true after handling the code itself, unlike the other error
                        // callbacks in this class, which return false after hiding the spinner.
                        return true;
                    }
                });
    }

    @Override
    protected void onBackClick() {
        finish();
        ActivityTransitions.exitToLeftAnim(this);
    }

    @Override
    protected void onMoreClick() {
        // The More button opens the comment-level menu built by initRefreshLayout.
        initRefreshLayout();
    }

    @Override
    protected void onKeyboardShown() {
    }

    @Override
    protected void onKeyboardHidden() {
        // Saves the draft under the current reply target, so switching between replying to the
        // comment and to a reply keeps a separate draft for each.
        replyInputController.saveDraft(parentReplyId);
    }

    @Override
    protected void onSendReply() {
        // The length check uses the trimmed edit text, but the text and attachments actually sent
        // come from the controller's draft for the current target.
        String content = replyEdit.getText().toString().trim();
        int maxLength = 1000;

        if (content.length() <= maxLength) {
            // Disabling send before the request prevents double submission. submitReply's
            // callbacks enable it again, and the early returns in submitReply do not.
            sendButton.setEnabled(false);
            Four<String, String, Integer, Integer> ret = replyInputController.getDraft(parentReplyId);
            submitReply(commentId, threadId, ret.getFirst(), parentReplyId, getPageType(), ret.getSecond());

            // Reports the image and audio counts taken from the draft's third and fourth values.
            BIReportBuilder.create().initEvent(this, "thread_add_subcomment_submit")
                    .addParam("threadid", threadId)
                    .addParam("commentid", commentId)
                    .addParam("image_num", ret.getThird())
                    .addParam("audio_num", ret.getFourth())
                    .addParam("page", "comment")
                    .sendEvent();
        } else {
            // Over 1000 characters, nothing is sent and a toast shows the limit.
            ToastUtils.show(this, getString(R.string.cc_group_space_detail_send_msg_error_text, maxLength));
        }
    }

    @Override
    protected void onReplyAudioClick(View view) {
        // Audio and image input are tied to the current reply target's draft.
        replyInputController.onAudioClick(parentReplyId, view);
    }

    @Override
    protected void onReplyImageClick(View view) {
        replyInputController.onImageClick(parentReplyId, view);
    }

    @Override
    protected void onMediaPanelClick() {
        hideReplyBarIfNeeded();
    }

    @Override
    protected void hideReplyBar() {
        // Keeps the reply bar open while the media panel or the audio recorder is showing.
        if (replyInputController.isPanelVisible() || replyInputController.isAudioVisible()) {
            return;
        }

        super.hideReplyBar();
    }

    @Override
    protected void onGotoClick(View view) {
        // The goto button's tag holds the GotoParameVO built by showGotoButton. With a position,
        // it scrolls to the inserted reply. Without one, the reply was not inserted locally, and
        // an options dialog for it is shown instead.
        replySuccessView.setVisibility(View.GONE);
        final GotoParameVO param = (GotoParameVO) view.getTag();
        if (param.isPostion()) {
            if (param.getType() == 3) {
                scrollToPosition(param.getIndex(), 0);
            }
        } else {
            if (param.getType() == 3) {
                // Clears the pending row so a delete from this dialog only decrements the reply
                // count in initReplyBar, since the reply has no row in items.
                pendingDeletePosition = -1;
                showOptionsDialog(replyDraftText, Long.valueOf(String.valueOf(param.getObject())), threadId, new ReplyDeleteDialog.OnDeleteListener(){
                    @Override
                    public void onDelete(final long id, final String content) {
                        new ConfirmDialog.Builder()
                                .setContent(getString(R.string.cc_group_space_delete_prepare))
                                .setMessage(getString(R.string.cc_group_space_delete_dialog_title))
                                .setSureText(getString(R.string.cc_commtent_sure_text))
                                .setCancelText(getString(R.string.cc_group_space_cancel))
                                .setListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onSure(DialogInterface dialog) {
                                        dialog.dismiss();
                                        // Passes the id and the content string received from the
                                        // dialog's delete callback straight to deleteReply.
                                        deleteReply(id, content);
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(ReplyShortAnswerHWDetailActivity.this)
                                .show();
                    }
                });
            }
        }
    }

    @Override
    protected void onLoadingRetry() {
        // Retries the current page from the stored timeline cursor in refresh mode, so
        // finishRefresh is called and the status row is left as it is.
        loadReplies(commentId, descending, pageSize, threadId, timeline, true);
    }

    @Override
    protected void onPrepareReplyView() {
        // Creates the list and the adapter only once. The adapter holds this same list, so later
        // mutations of items plus notify calls are how it is kept in sync.
        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new ReplyHWDetailAdapter(this, items, new ReplyHWDetailAdapter.ReplyActionListener() {
                @Override
                public void onAuthorClicked(View v, int categoryId) {
                    // Category ids of 0 or less are ignored.
                    if (categoryId > 0) {
                        handleJoinGroup(categoryId);
                    }
                }

                @Override
                public void onReplyClicked(int position) {
                    // Negative positions are ignored throughout this listener. Non-negative ones
                    // must point at reply rows, because the data is cast to ReplyItemVO.
                    if (position >= 0) {
                        HMItemVO item = items.get(position);
                        ReplyItemVO replyItemVO = (ReplyItemVO) item.getData();

                        handleJoinGroup(replyItemVO.getCreatedUserId());
                    }
                }

                @Override
                public void onEditClicked(int position) {
                    if (position >= 0) {
                        requestPageData(position);
                    }
                }

                @Override
                public void onDeleteClicked(int position) {
                    if (position >= 0) {
                        showReplyMenu(position);
                    }
                }

                @Override
                public void onRetryClicked() {
                    // Switches the status row back to LOADING and re-requests the current page in
                    // non-refresh mode, so the row is replaced by the results.
                    setLoadStatus(ReplyHWDetailAdapter.LoadStatus.LOADING, true);
                    loadReplies(commentId, descending, pageSize, threadId, timeline, false);
                }
            });
        }
    }
}
