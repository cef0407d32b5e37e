/*
 * Shows one test-paper submission with its reply thread, and lets the viewer reply, like, pin or
 * delete. onCreate checks the ids from the intent. loadDetail then fetches the article, its groups
 * and the submission as one zipped request, and initRecyclerView fills the header and bottom bar
 * and starts paging replies with a timeline cursor. Replies live in replyItems as HMItemVO rows,
 * plus at most one status row tracked by loadStatusItem, and each change to that list is followed
 * by an adapter notify. Reply drafts are kept by replyInputController keyed on parentReplyId, so
 * that field must point at the right target before the input opens or a send starts.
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
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleReplyStatus;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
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
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.ResultCallback;
import app.core.ApiConfigHolder;
import app.core.ArticleApi;
import app.core.ArticleInfoApi;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.CommentApi;
import app.core.TaskCommentApi;
import app.core.ConfirmDialog;
import app.core.ConnectivityHelper;
import app.core.ConfigManager;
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
import app.core.ServiceLocator;
import app.core.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 测评作业回复相关的详情
 * </p>
 */
public class ReplyTestPaperHWDetailActivity extends BaseReplyHWDetailActivity
{
    /**
     * Keys of the map built by the zip function in loadDetail and read back in its success
     * consumer; they only need to differ from each other.
     */
    private static final String KEY_DETAIL_INFO = "key_detail_info";
    private static final String KEY_BASE_HW_DETAIL_INFO = "key_base_hw_detail_info";
    private static final String KEY_DETAIL_GROUP_LIST_INFO = "key_detail_group_list_info";
    private static final String CLASS_NAME = ReplyTestPaperHWDetailActivity.class.getName();
    /**
     * Numeric strings from the intent. onCreate closes the screen when either is empty or not
     * numeric, and the Long.parseLong and Long.valueOf calls elsewhere rely on that check.
     */
    private String threadId, commentId;
    /**
     * Rows given to the adapter. Type 1 rows hold a ReplyItemVO and the one type 2 row holds a
     * LoadStatus, so code that casts getData to ReplyItemVO must only see reply rows. Created in
     * onPrepareReplyView.
     */
    private List<HMItemVO> replyItems;
    private ReplyHWHeadView headView;
    /**
     * Taken from each reply page. submitReply inserts a new reply into the list only when this is
     * false or the order is descending.
     */
    private boolean hasNextPage;
    /**
     * The single status row in replyItems, or null when there is none; setLoadStatus adds it and
     * initJoinPoints removes it.
     */
    private HMItemVO loadStatusItem;
    /**
     * All three services are built against the same configured base URL with the same interceptor
     * list, when the activity is created.
     */
    private ArticleInfoApi articleService = RetrofitServiceFactory.createServiceForUrl(ArticleInfoApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());
    private TaskCommentApi commentService = RetrofitServiceFactory.createServiceForUrl(TaskCommentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());
    private AssignmentApi paperService = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class, ConfigManager.getInstance().getConfig("rating_base_url"), ApiConfigHolder.getProvider().getInterceptors());

    /**
     * Replies requested per page by every loadReplies call.
     */
    private final int PAGE_SIZE = 20;
    /**
     * The submission being shown, set only when loadDetail succeeds; onTopClicked and
     * initAnonymityViews return early while it is null.
     */
    private CommentEditVO comment;
    /**
     * Filled by loadGroupInfo; once set, join prompts use it without another fetch.
     */
    private GroupBaseInfo groupInfo;
    private ArticleBaseVO articleInfo;
    private UserHeadInfoVo authorHeadInfo;
    /**
     * First group returned for the thread, or null when the list is empty; its business id is used
     * to fetch groupInfo or open the group space.
     */
    private ArticleGroupVO articleGroup;
    /**
     * Text of the last sent reply, read from the draft in submitReply and passed again to the
     * options dialog in onGotoClick.
     */
    private String replyContent;
    /**
     * Author of the reply being answered, or null when the reply targets the submission; addReply
     * and submitReply only add parent fields when it is set.
     */
    private UserVO replyToUser;
    /**
     * Reply order from the intent. With true, new replies are inserted at the top and submitReply
     * always inserts them locally.
     */
    private boolean isDesc = false;
    /**
     * Paging cursor: 0 before the first page, then replaced by the timeline each reply page
     * returns.
     */
    private long timeline = 0;
    /**
     * Index in replyItems of the row whose delete is pending, or -1 when the deleted reply has no
     * known row; initLoadingViews reads it after the server confirms.
     */
    private int deletePosition = -1;
    /**
     * Id of the reply being answered, 0 for a reply to the submission. It is also the key of every
     * replyInputController call, so changing it switches to another draft.
     */
    private long parentReplyId = 0;

    /**
     * Puts the ids and the order into the intent; packageName carries the caller's class name,
     * which onCreate stores in sourceName. The bottom enter animation only runs when the context
     * is an Activity.
     */
    public static void start(Context context, String threadId, String commentId, boolean isDesc)
    {
        Intent intent = new Intent(context, ReplyTestPaperHWDetailActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("packageName", context.getClass().getName());
        intent.putExtra("isDesc", isDesc);
        context.startActivity(intent);
        if (context instanceof Activity)
        {
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }

    /**
     * Returns 1, which onSendReply passes on to submitReply as the business type.
     */
    @Override
    protected int getPageType()
    {
        return 1;
    }

    @Override
    protected void onBottomBarVisibilityChanged(boolean visible)
    {
        // With the bar visible, or with no usable article as decided by initBottomViews, the fixed
        // reply title is used; otherwise the article title is shown.
        String title = null;
        if (visible)
        {
            title = getResources().getString(R.string.cc_group_space_assignment_navigation_reply_title_text);
        }
        else
        {
            if (initBottomViews())
            {
                title = getString(R.string.cc_group_space_assignment_navigation_reply_title_text);
            }
            else
            {
                title = articleInfo.getTitle();
            }
        }
        navigationBar.setTtitle(title);
    }

    @Override
    protected View createHeaderView()
    {
        // Besides building the header, this wires the bottom bar listeners, so both sets of
        // handlers exist once it returns.
        headView = new ReplyHWHeadView(this);
        headView.setOnHeadViewListener(new ReplyHWHeadView.OnHeadViewListener()
        {
            @Override
            public void onPayClick()
            {
                // Uses the cached group when there is one; otherwise it fetches the group of the
                // thread's first group entry, and loadGroupInfo shows the join dialog when the
                // fetch returns. With neither, the click does nothing.
                if (groupInfo != null)
                {
                    showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
                }
                else if (articleGroup != null)
                {
                    loadGroupInfo(articleGroup.getBusinessId());
                }
            }

            @Override
            public void onLookClick()
            {
                returnToSource(threadId);
            }

            @Override
            public void onAuthorClick()
            {
                // The submitter's user id is passed on, and the click is reported with the creator
                // id and the comment page.
                handleJoinGroup(comment.getCreatedUserId());

                BIReportBuilder.create().initEvent(ReplyTestPaperHWDetailActivity.this,
                        "thread_creator")
                        .addParam("creatorid", comment.getCreatedUserId())
                        .addParam("page", "comment")
                        .sendEvent();
            }

            @Override
            public void onTestPaperClick()
            {
                // Nothing happens without a usable article. The submitter opens the answer result
                // page, the article creator only gets a toast, and any other user gets no
                // response.
                if (initBottomViews())
                {
                    return;
                }
                else
                {
                    if (AccountLoginManager.getInstance().getUserId() == comment.getCreatedUserId())
                    {
                        openAnswerResult(comment.getExtend().getPaperWorkExtend().getAnswerResultUrlForMobile());
                    }
                    else if (AccountLoginManager.getInstance().getUserId() == articleInfo.getCreatedUserId())
                    {
                        ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_test_paper_reply_head_click_text));
                    }
                }
            }
        });

        bottomBar.setReplyBottomOnListener(new ReplyDetailBottomBarView.ReplyBottomListener()
        {
            @Override
            public void onReplyClicked()
            {
                // Replies are refused with a toast when there is no usable article or the
                // article's reply status is UNAVAILABLE.
                if (initBottomViews() ||
                        articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue())
                {
                    ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
                    return;
                }

                if (AccountLoginManager.getInstance().isLoggedIn())
                {
                    // Resetting the parent id and target user points the reply at the submission
                    // itself and selects its draft slot in replyInputController.
                    parentReplyId = 0;
                    replyToUser = null;
                    replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
                            + comment.getCreatedUser().getDisplayName() + ":");

                    replyInputController.startReply(parentReplyId);
                    // PUBLIC opens the keyboard at once; MEMBERS first asks the server through
                    // replyWithCheck, which opens it on success. Any other status opens nothing.
                    if (articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.PUBLIC.getValue())
                    {
                        showKeyboard();
                    }
                    else if (articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.MEMBERS.getValue())
                    {
                        replyWithCheck(commentId, threadId, parentReplyId);
                    }

                    BIReportBuilder.create().initEvent(ReplyTestPaperHWDetailActivity.this,
                            "thread_add_subcomment")
                            .addParam("threadid", threadId)
                            .addParam("commentid", commentId)
                            .addParam("page", "comment")
                            .addParam("type", "btmbtn")
                            .sendEvent();
                }
                else
                {
                    ensureLogin();
                }
            }

            @Override
            public void onLikeClicked()
            {
                if (AccountLoginManager.getInstance().isLoggedIn())
                {
                    // The bar, the stored count and the notify are all changed right away from the
                    // current state, before the server call finishes. For example, a liked
                    // submission with 5 likes shows 4 and sends makeType 1001.
                    boolean liked = bottomBar.isLiked();
                    if (liked)
                    {
                        unlikeReplyQuietly(commentId, threadId, 2);
                    }
                    else
                    {
                        likeReplyQuietly(commentId, threadId, 2);
                    }

                    bottomBar.setLiked(!liked);
                    int likeCount = 0;
                    if (liked)
                    {
                        likeCount = comment.getLikeCount() - 1;
                    }
                    else
                    {
                        likeCount = comment.getLikeCount() + 1;
                    }

                    comment.setLikeCount(likeCount);
                    bottomBar.setLikeNumber(String.valueOf(likeCount));
                    sendLikeNotify(!liked);

                    BIReportBuilder.create().initEvent(ReplyTestPaperHWDetailActivity.this,
                            "comment_like")
                            .addParam("commentid", commentId)
                            .addParam("action", (liked ? "dislike" : "like"))
                            .sendEvent();
                }
                else
                {
                    ensureLogin();
                }
            }

            @Override
            public void onTopClicked()
            {
                // Nothing to pin before loadDetail has set the submission.
                if (comment == null)
                {
                    return;
                }

                // topSet 0 means not pinned, so the click pins; any other value unpins.
                if (comment.getTopSet() == 0)
                {
                    setTop();
                }
                else
                {
                    cancelTop();
                }
            }
        });

        return headView;
    }
    /** The onCreate body as the onCreate closure runs it. */
    public static final void onCreateBody(ReplyTestPaperHWDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }


    /**
     * The extras are read before anything else; empty or non-numeric ids close the screen with the
     * exit animation, since every request below parses them as longs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        threadId = getIntent().getStringExtra("threadId");
        commentId = getIntent().getStringExtra("commentId");
        isDesc = getIntent().getBooleanExtra("isDesc", false);
        sourceName = getIntent().getStringExtra("packageName");
        if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(commentId) ||
                !GroupTextUtils.isNumeric(threadId) || !GroupTextUtils.isNumeric(commentId))
        {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
            return;
        }

        // The views are reset to blank first, and loadDetail fills them once its three requests
        // succeed.
        initReplyBar();

        loadDetail();

        BIReportBuilder.create().initEvent(this,
                "group_zone_comment_entry")
                .addParam("threadid", threadId)
                .addParam("commentid", commentId)
                .sendEvent();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The shared audio engine is released on stop unless PostDetailActivity is the top
        // activity, in which case it is kept.
        if (!ConnectivityHelper.getInstance(this).isTopActivity(PostDetailActivity.class.getName()))
        {
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Send is enabled for trimmed text of 1 to 1000 characters. When the controller holds a
        // draft for the current parentReplyId, its own rule replaces that check. For example, 1200
        // characters with no draft disables send, while an empty edit box with a draft follows
        // isSendEnabled.
        replyEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    String content = replyEdit.getText().toString().trim();
                    boolean canSend = content.length() > 0 && content.length() <= 1000;
                    if (replyInputController.hasDraft(parentReplyId))
                    {
                        canSend = replyInputController.isSendEnabled(parentReplyId);
                    }
                    sendButton.setEnabled(canSend);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear search over replyItems for the reply row with the given id, skipping status rows;
     * returns the list index, or -1 when no row matches.
     */
    private int findReplyIndex(long replyId)
    {
        int index = -1;
        int count = replyItems.size();
        for (int i = 0; i < count; i++)
        {
            HMItemVO item = replyItems.get(i);
            Object object = item.getData();
            if (object instanceof ReplyItemVO)
            {
                if (((ReplyItemVO) object) != null && ((ReplyItemVO) object).getId() == replyId)
                {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Returns true when articleInfo is null or its id is not positive, which the rest of the class
     * treats as no usable article. The return value drives titles, reply checks and the owner
     * checks.
     */
    public boolean initBottomViews()
    {
        boolean isOpen = false;
        if (articleInfo == null || articleInfo.getId() <= 0)
        {
            isOpen = true;
        }
        return isOpen;
    }

    private void initReplyBar()
    {
        // Every header field is blanked and the reply, like and top controls are disabled, so a
        // reload after an error starts from empty views.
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

    /**
     * Runs once the detail data is in. The more button shows when the current user is the
     * submitter or the article creator; articleUserId is -1 when there is no usable article.
     */
    private void initRecyclerView()
    {
        int commentUserId = comment.getCreatedUserId();
        int articleUserId = initBottomViews() ? -1 : articleInfo.getCreatedUserId();
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        navigationBar.setBtnMore(currentUserId == commentUserId || currentUserId == articleUserId);
        navigationBar.setBtnShare(true);
        // Only the article creator gets the pin control, styled from the submission's current
        // topSet.
        if (currentUserId == articleUserId)
        {
            bottomBar.setTopIsVisibility(currentUserId == articleUserId);
            bottomBar.setTopStyle(comment.getTopSet() == 1);
        }
        bottomBar.setReplyEnabled(true);

        bottomBar.setLikeNumber(String.valueOf(comment.getLikeCount()));

        // Header fields are filled from the submission before the reply list starts loading.
        initAnonymityViews();
        // The LOADING row is added without a notify; the adapter is attached right below, and the
        // first reply page removes the row again through initJoinPoints.
        setLoadStatus(ReplyHWDetailAdapter.LoadStatus.LOADING, false);
        ((ReplyHWDetailAdapter) adapter).setCurrentUserId(articleUserId);
        // The adapter is attached only once, so a later reload after an error keeps the same
        // adapter.
        if (recyclerView.getAdapter() == null)
        {
            recyclerView.setAdapter(adapter);
        }

        // The first page uses the current timeline, which is 0 on a first load.
        loadReplies(commentId, isDesc, PAGE_SIZE, threadId, timeline, false);

        // The current user's head info is cached so that locally added replies can show an avatar.
        loadUserInfo(AccountLoginManager.getInstance().getUserId());

        // Reports a view of the thread; see refreshLikeState.
        refreshLikeState(threadId);

        // The like control stays disabled, as initReplyBar left it, until likeReply's check
        // returns, and that check only runs for a logged-in user.
        if (AccountLoginManager.getInstance().isLoggedIn())
        {
            likeReply(commentId, threadId, 2);
        }
    }

    /**
     * Called after the server confirms a reply delete. The reply count drops in every case; the
     * notify, audio cleanup and row removal only happen when deletePosition points at a row.
     */
    private void initLoadingViews()
    {
        comment.setReplyCount(comment.getReplyCount() - 1);
        headView.setReplyCount(comment.getReplyCount());
        if (deletePosition < 0)
        {
            return;
        }
        HMItemVO hmItemVO = replyItems.get(deletePosition);
        ReplyItemVO replyItemVO = (ReplyItemVO) hmItemVO.getData();
        ZoneNotifyVO notifyVO = new ZoneNotifyVO();
        // The type 6 notify carries the thread, submission and deleted reply ids.
        notifyVO.setTopicId(Long.valueOf(threadId));
        notifyVO.setCommentId(Long.valueOf(commentId));
        notifyVO.setReplyId(replyItemVO.getId());
        notifyVO.setType(6);
        GroupZoneNotifier.getInstance().sendType6Notify(notifyVO);

        try
        {
            // Removes the player for the first audio of the deleted reply; if any part of that
            // chain is missing the exception is printed and the row removal still goes on.
            String path = replyItemVO.getBriefTopicVO().getAudios().get(0).getSrc();
            AudioEngineManager.INSTANCE.deleteAudioPlayer(ReplyTestPaperHWDetailActivity.this, path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        replyItems.remove(deletePosition);
        // Adapter positions are one ahead of list indexes when a header view exists. Example:
        // deleting list index 2 with a header notifies removal at position 3, then rebinds the
        // range from there, sized as item count minus deletePosition.
        int replaceIndex = adapter.getHeaderView() == null ? deletePosition : deletePosition + 1;
        adapter.notifyItemRemoved(replaceIndex);
        adapter.notifyItemRangeChanged(replaceIndex, adapter.getItemCount() - deletePosition);
        // An empty list after the removal shows the EMPTY row and stops further paging.
        if (replyItems == null || replyItems.size() <= 0)
        {
            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.EMPTY, true);
            setLoadMoreEnable(false);
        }
    }

    /**
     * Fills the header from the submission; a null owner leaves avatar and name as they were.
     */
    private void initAnonymityViews()
    {
        if (comment == null)
        {
            return;
        }

        UserVO owner = comment.getCreatedUser();
        if (owner != null)
        {
            headView.setAvatar(owner.getAvatar());
            headView.setAuthorName(owner.getDisplayName());
        }

        headView.setIsTopSet(comment.getTopSet() == 1);
        headView.setCratedDateTime(comment.getCreatedTime());
        headView.setReplyCount(comment.getReplyCount());

        headView.setTsetPaperIsVisibility(true);
        // A submission can come without its paper work extend (see isAccess below).
        if (comment.getExtend() != null && comment.getExtend().getPaperWorkExtend() != null)
        {
            headView.setTestPaperRightText(comment.getExtend().getPaperWorkExtend().getRightAccuracy());
            headView.setTestPaperTimeText(comment.getExtend().getPaperWorkExtend().getDealTime());
        }

        // No usable article gives an empty title.
        String title = initBottomViews() ? "" : articleInfo.getTitle();
        headView.setContentTitle(title);
        // isAccess is true for viewStatus 1, or for viewStatus 2 when the submission has no
        // extend; any other case passes false. The header text only depends on whether viewStatus
        // is 1.
        boolean isAccess = (comment.getViewStatus() == 1 ||
                (comment.getViewStatus() == 2 && comment.getExtend() == null)) ? true : false;
        headView.setReplyHeadStatus(isAccess);
        String text = (comment.getViewStatus() == 1) ? getResources().getString(R.string.cc_group_space_detail_replay_two_ter_visible_text)
                : getResources().getString(R.string.cc_group_space_assignment_reply_visible_text);
        headView.setReplyHeadText(text);
    }

    /**
     * Keeps at most one status row: the first call appends it at the end of replyItems, later
     * calls only swap its LoadStatus. Passing false leaves the notify to the caller.
     */
    private void setLoadStatus(ReplyHWDetailAdapter.LoadStatus status, boolean update)
    {
        if (loadStatusItem == null)
        {
            loadStatusItem = createItem(2, status);
            replyItems.add(loadStatusItem);
        }
        else
        {
            loadStatusItem.setData(status);
        }

        if (update)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the status row and clears the field, so the next setLoadStatus appends a fresh row
     * at the current end of the list.
     */
    private void initJoinPoints()
    {
        if (loadStatusItem == null)
        {
            return;
        }

        replyItems.remove(loadStatusItem);
        adapter.notifyDataSetChanged();
        loadStatusItem = null;
    }

    /**
     * Type 1 rows carry replies and type 2 rows carry a LoadStatus, the two kinds used throughout
     * this class.
     */
    private HMItemVO createItem(int type, Object data)
    {
        return new HMItemVO(type, data);
    }

    private HMItemVO createReplyItem(ReplyItemVO data)
    {
        return createItem(1, data);
    }

    /**
     * Wraps each reply as a type 1 row, keeping the server order.
     */
    private List<HMItemVO> toItems(List<ReplyItemVO> list)
    {
        List<HMItemVO> temp = new ArrayList<>();
        for (ReplyItemVO item : list)
        {
            temp.add(createReplyItem(item));
        }

        return temp;
    }

    /**
     * Starts a reply to the reply at the given list index, under the same article, login and reply
     * status rules as the bottom bar's reply button.
     */
    private void requestPageData(int position)
    {
        if (initBottomViews() ||
                articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue())
        {
            ToastUtils.showToast(this, getString(R.string.cc_group_space_reply_no_text));
            return;
        }

        if (AccountLoginManager.getInstance().isLoggedIn())
        {
            // Setting the parent id and target user here makes addReply and submitReply add parent
            // fields, and switches to the draft slot for this reply.
            ReplyItemVO replyData = (ReplyItemVO) replyItems.get(position).getData();
            parentReplyId = replyData.getId();
            replyToUser = replyData.getCreatedUser();
            replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
                    + replyToUser.getDisplayName() + ":");

            replyInputController.startReply(parentReplyId);
            // Scrolls the answered row into view, adding one for a header view.
            int lastIndex = adapter.getHeaderView() == null ? position : position + 1;
            scrollToPosition(lastIndex, 0);
            if (articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.PUBLIC.getValue())
            {
                showKeyboard();
            }
            else if (articleInfo.getReplyStatus() == RichTextEditorArticleReplyStatus.MEMBERS.getValue())
            {
                replyWithCheck(commentId, threadId, parentReplyId);
            }

            BIReportBuilder.create().initEvent(ReplyTestPaperHWDetailActivity.this,
                    "thread_add_subcomment")
                    .addParam("threadid", threadId)
                    .addParam("commentid", commentId)
                    .addParam("page", "comment")
                    .addParam("type", "btmbtn")
                    .sendEvent();
        }
        else
        {
            ensureLogin();
        }
    }

    /**
     * Builds the new reply from the server id, the sent text and the current user, then inserts it
     * into the list without reloading.
     */
    private int addReply(long replyId, String content, String structContent)
    {
        ReplyItemVO item = new ReplyItemVO();
        item.setBusinessType(Integer.valueOf("1"));
        item.setCommentId(Long.valueOf(commentId));
        item.setContent(content);
        item.setStructContent(structContent);
        item.setCreatedTime(GroupTextUtils.getIsoTimestamp());

        UserVO userVO = new UserVO();
        // Falls back to an empty avatar while loadUserInfo has not returned.
        userVO.setAvatar(authorHeadInfo == null ? "" : authorHeadInfo.getAvatarUrl());
        userVO.setNickName(CcAccountStore.getInstance().getNickName());
        userVO.setUserId(AccountLoginManager.getInstance().getUserId());
        userVO.setUserName(CcAccountStore.getInstance().getUserName());
        item.setCreatedUser(userVO);
        item.setCreatedUserId(AccountLoginManager.getInstance().getUserId());

        item.setId(replyId);
        item.setObjectId(Long.valueOf(threadId));

        // Parent fields are only set when the reply answers another reply.
        if (replyToUser != null)
        {
            item.setParentCreatedUser(replyToUser);
            item.setParentId(parentReplyId);
        }

        // The status row is dropped before the insert, so in ascending order the new reply is not
        // left below a LOADING or EMPTY row.
        initJoinPoints();
        int position = -1;
        // Descending order puts the row at index 0, adapter position 1 behind the header.
        // Ascending order computes position before the append: with 3 rows it is 4, which is list
        // index 3 plus one for the header. Only the top insert shifts the rows after it, so only
        // it rebinds their range.
        if (isDesc)
        {
            position = 1;
            replyItems.add(0, createReplyItem(item));
        }
        else
        {
            position = replyItems.size() + 1;
            replyItems.add(createReplyItem(item));
        }

        adapter.notifyItemInserted(position);
        if (position == 1)
        {
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }

        // The returned adapter position is what the goto button scrolls to.
        return position;
    }

    /**
     * Options sheet for the submission itself: delete is listed for the submitter or the article
     * creator, and cancel is always last.
     */
    private void initRefreshLayout()
    {
        final List<String> options = new ArrayList<>();
        final String delete = getString(R.string.cc_group_space_delete);
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        int articleUserId = initBottomViews() ? -1 : articleInfo.getCreatedUserId();
        if (currentUserId == comment.getCreatedUserId())
        {
            options.add(delete);
        }
        else if (currentUserId == articleUserId)
        {
            options.add(delete);
        }
        options.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(ReplyTestPaperHWDetailActivity.this)
                .setItems(options.toArray(new String[options.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int index)
                    {
                        // Items are matched by their text, so the delete entry is found wherever
                        // it sits in the list.
                        if (options.get(index).equals(delete))
                        {
                            new ConfirmDialog.Builder()
                                    .setContent(getString(R.string.cc_group_space_delete_prepare))
                                    .setMessage(getString(R.string.cc_group_space_delete_dialog_title))
                                    .setSureText(getString(R.string.cc_commtent_sure_text))
                                    .setCancelText(getString(R.string.cc_group_space_cancel))
                                    .setListener(new ConfirmDialog.ConfirmListener()
                                    {
                                        @Override
                                        public void onSure(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                            // Deletes the whole submission; on success
                                            // deleteArticle closes the screen.
                                            deleteArticle(commentId, threadId);
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(ReplyTestPaperHWDetailActivity.this).show();
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Options for one reply row: the look entry comes first and starts a reply to it, delete is
     * listed for the reply's author or the article creator, and cancel is last. Positions at or
     * past the list size are ignored.
     */
    private void showReplyMenu(final int position)
    {
        if (position >= replyItems.size())
        {
            return;
        }
        final List<String> options = new ArrayList<>();
        final String delete = getString(R.string.cc_group_space_delete);
        final String look = getString(R.string.cc_group_space_detail_head_comment);
        final ReplyItemVO replyItem = (ReplyItemVO) replyItems.get(position).getData();
        int userId = replyItem.getCreatedUserId();
        int currentUserId = AccountLoginManager.getInstance().getUserId();
        int articleUserId = initBottomViews() ? -1 : articleInfo.getCreatedUserId();
        options.add(look);
        if (userId == currentUserId)
        {
            options.add(delete);
        }
        else if (currentUserId == articleUserId)
        {
            options.add(delete);
        }
        options.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(ReplyTestPaperHWDetailActivity.this)
                .setItems(options.toArray(new String[options.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int index)
                    {
                        String content = options.get(index);
                        if (content.equals(delete))
                        {
                            new ConfirmDialog.Builder()
                                    .setContent(getString(R.string.cc_group_space_delete_reply_prepare))
                                    .setMessage(getString(R.string.cc_group_space_delete_dialog_title))
                                    .setSureText(getString(R.string.cc_commtent_sure_text))
                                    .setCancelText(getString(R.string.cc_group_space_cancel))
                                    .setListener(new ConfirmDialog.ConfirmListener()
                                    {
                                        @Override
                                        public void onSure(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                            // deletePosition is only set after confirmation, so
                                            // initLoadingViews removes this row once the server
                                            // agrees.
                                            deletePosition = position;
                                            deleteReply(replyItem.getId(), threadId);
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(ReplyTestPaperHWDetailActivity.this).show();
                        }
                        else if (content.equals(look))
                        {
                            // The look entry starts a reply to this row, as an edit click on the
                            // row does.
                            requestPageData(position);
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * Sends a type 11 notify for the submission, with makeType 1000 for a like and 1001 for an
     * unlike.
     */
    private void sendLikeNotify(boolean like)
    {
        ZoneNotifyVO notifyVO = new ZoneNotifyVO();
        notifyVO.setCommentId(Long.parseLong(commentId));
        notifyVO.setTopicId(Long.parseLong(threadId));
        notifyVO.setMakeType(like ? 1000 : 1001);
        notifyVO.setType(11);
        GroupZoneNotifier.getInstance().sendType11Notify(notifyVO);
    }

    /**
     * Zips three requests: article base info, its groups and the submission. A failed article
     * request does not fail the zip; it shows a tip in the header and yields a blank
     * ArticleBaseVO. A failure of either other request goes to onFail, which picks an error screen
     * by code.
     */
    private void loadDetail()
    {
        showLoading();
        Observable articleInfoObservable = articleService.getArticleBaseInfo(1, Long.parseLong(threadId));
        Observable articleGroupsObservable = articleService.listArticleGroups(1, Long.parseLong(threadId));
        Observable commentEditObservable = commentService.getCommentEditInfo(1, Long.parseLong(commentId), Long.parseLong(threadId));

        ResponseTransformsKt.bind(Observable.zip(ResponseTransformsKt.transform(articleInfoObservable)
                        .onErrorReturn(new Function<Throwable, ArticleBaseVO>()
                        {
                            @Override
                            public ArticleBaseVO apply(Throwable throwable) throws Exception
                            {
                                if (throwable instanceof RemoteResultException)
                                {
                                    RemoteResultException error = (RemoteResultException) throwable;
                                    String tips = "";
                                    // Three codes select one tip string and one code another; any
                                    // other RemoteResultException still shows the tip area with
                                    // empty text, and other throwables show no tip.
                                    if (error.getErrorCode() == -3310010 || error.getErrorCode() == -3310112 || error.getErrorCode() == -3310111)
                                    {
                                        tips = getString(R.string.cc_group_space_detail_delete);
                                    }
                                    else if (error.getErrorCode() == -3310050)
                                    {
                                        tips = getString(R.string.cc_group_space_detail_delete_text);
                                    }

                                    headView.setTipsIsVisible(true);
                                    headView.setTipsText(tips);
                                }

                                return new ArticleBaseVO();
                            }
                        }),
                ResponseTransformsKt.transformToList(articleGroupsObservable),
                ResponseTransformsKt.transform(commentEditObservable),
                new Function3<ArticleBaseVO, List<ArticleGroupVO>, CommentEditVO, Map<String, Object>>()
                {
                    @Override
                    public Map<String, Object> apply(ArticleBaseVO articleBaseVO,
                                                 List<ArticleGroupVO> articleGroupVOS,
                                                 CommentEditVO replyTestPaperHWDetailVO) throws Exception
                    {
                        Map<String, Object> info = new HashMap<>();
                        info.put(KEY_DETAIL_INFO, replyTestPaperHWDetailVO);
                        info.put(KEY_DETAIL_GROUP_LIST_INFO, articleGroupVOS);
                        info.put(KEY_BASE_HW_DETAIL_INFO, articleBaseVO);
                        return info;
                    }
                })
                .subscribe(new Consumer<Map<String, Object>>()
                {
                    @Override
                    public void accept(Map<String, Object> info) throws Exception
                    {
                        hideLoading();
                        comment = ((CommentEditVO) info.get(KEY_DETAIL_INFO));
                        List<ArticleGroupVO> groupList = (List<ArticleGroupVO>) info.get(KEY_DETAIL_GROUP_LIST_INFO);
                        // Only the first group is kept; an empty or null list leaves articleGroup
                        // null.
                        articleGroup = (groupList != null && groupList.size() > 0 ? groupList.get(0) : null);
                        articleInfo = (ArticleBaseVO) info.get(KEY_BASE_HW_DETAIL_INFO);
                        // initRecyclerView reads the submission and the article, so both are
                        // assigned first.
                        initRecyclerView();
                    }
                }, new RemoteConsumer()
                {
                    @Override
                    public void onFail(int code, String error)
                    {
                        hideLoading();
                        // Each listed code shows its matching ErrorStatus screen; any unlisted
                        // code shows NET_WORK_ERROR, whose button reruns the whole load in
                        // onAnonymityButtonClick.
                        switch (code)
                        {
                            case -3310000:
                                showError(ErrorStatus.COMMEND_DELETE);
                                break;
                            case -3310005:
                                showError(ErrorStatus.ARTICLE_NO_EXIST);
                                break;
                            case -3310010:
                                showError(ErrorStatus.ARTICLE_DELETE);
                                break;
                            case -3310012:
                                showError(ErrorStatus.ARTICLE_NO_PASS);
                                break;
                            case -3310013:
                            case -3310049:
                            case -3310058:
                                showError(ErrorStatus.ARTICLE_NO_PERMISSION);
                                break;
                            case -3310014:
                                showError(ErrorStatus.COMMEND_NO_EXIST);
                                break;
                            case -3310050:
                                showError(ErrorStatus.ARTICLE_GROUP_DISMISS);
                                break;
                            case -3310060:
                                showError(ErrorStatus.COMMEND_NO_PASS);
                                break;
                            case -3310100:
                                showError(ErrorStatus.ERROR_CONTENT_PERMISSION);
                                break;
                            case -3310111:
                                showError(ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION);
                                break;
                            case -3310112:
                                showError(ErrorStatus.CONTENT_DELETE_PERMISSION);
                                break;
                            default:
                                showError(ErrorStatus.NET_WORK_ERROR);
                                break;
                        }
                    }
                }), this);
    }

    /**
     * Fetches the page after the given timeline and appends it. refresh=true comes from
     * onLoadingRetry and reports through finishRefresh; refresh=false reports through
     * setHasMoreData and replaces the status row.
     */
    protected void loadReplies(final String commentId, final boolean desc, final long pageSize, final String objectId, final long timeline, final boolean refresh)
    {
        // Ids that are not numeric end the call with no request and no status change.
        if (GroupTextUtils.isNumeric(objectId) == false || GroupTextUtils.isNumeric(commentId) == false)
        {
            return;
        }
        final long objId = Long.valueOf(objectId.trim());
        final long comId = Long.valueOf(commentId.trim());
        ReplyApi.getReplyList("1", comId, desc, pageSize, objId, timeline, new RemoteServiceCallback<ReplyInfoListResult>()
        {
            @Override
            public void onDataReceived(ReplyInfoListResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                // Removing the status row before appending keeps it from sitting between old and
                // new replies.
                if (refresh == false)
                {
                    initJoinPoints();
                }

                ReplyInfoListVO itemVO = data.getData();
                hasNextPage = itemVO.isNextPage();
                if (refresh)
                {
                    finishRefresh(true, itemVO.isNextPage());
                }
                else
                {
                    setHasMoreData(itemVO.isNextPage());
                }

                // The returned timeline becomes the cursor for the next page.
                ReplyTestPaperHWDetailActivity.this.timeline = itemVO.getTimeline();
                List<ReplyItemVO> list = itemVO.getItems();
                if (list != null && list.size() > 0)
                {
                    replyItems.addAll(toItems(list));

                    adapter.notifyDataSetChanged();
                }

                // With no rows at all after this page, EMPTY is shown and paging stops.
                if (replyItems == null || replyItems.size() <= 0)
                {
                    setLoadStatus(ReplyHWDetailAdapter.LoadStatus.EMPTY, true);
                    setLoadMoreEnable(false);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                // A failed refresh only ends the refresh; a failed page load removes the status
                // row and then adds PERMISSION for one code or RETRY for any other, from which
                // onRetryClicked can reload.
                if (refresh)
                {
                    finishRefresh(false, true);
                }
                else
                {
                    initJoinPoints();
                }

                switch (errorCode)
                {
                    case -3310049:
                        if (refresh == false)
                        {
                            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.PERMISSION, true);
                        }
                        break;
                    default:
                        if (refresh == false)
                        {
                            setLoadStatus(ReplyHWDetailAdapter.LoadStatus.RETRY, true);
                        }
                        break;
                }

                return true;
            }
        });

    }

    /**
     * Sends the answer result URL and the user's name and id to authorizeFeature, then opens the
     * returned url in TestPaperWebActivity. An empty returned url opens nothing; a failure shows
     * the network error toast.
     */
    private void openAnswerResult(String urlForMobile)
    {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", urlForMobile);
        map.put("userName", CcAccountStore.getInstance().getUserName());
        map.put("userId", AccountLoginManager.getInstance().getUserId());
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(paperService.authorizeFeature(1, map))
                        .subscribe(new Consumer<HashMap>()
                        {
                            @Override
                            public void accept(HashMap map) throws Exception
                            {
                                String wrongSetUrl = (String) map.get("url");
                                if (TextUtils.isEmpty(wrongSetUrl))
                                {
                                    return;
                                }
                                TestPaperWebActivity.Companion.start(ReplyTestPaperHWDetailActivity.this, wrongSetUrl);
                            }
                        }, new RemoteConsumer()
                        {
                            @Override
                            public void onFail(int errorCode, String error)
                            {
                                ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this,
                                        getResources().getString(R.string.cc_group_space_network_error_tip));
                            }
                        }),
                ReplyTestPaperHWDetailActivity.this);
    }

    /**
     * Checks the id and network, shows the loading view, and on a confirmed delete lets
     * initLoadingViews update the count and the list using deletePosition. An unsuccessful result
     * only hides the loading view.
     */
    protected void deleteReply(final long replyId, final String objectId)
    {
        if (GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.deleteReply("1", replyId, objId, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess())
                {
                    initLoadingViews();
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Caches the head info for addReply; failures and null results keep the previous value.
     */
    protected void loadUserInfo(int userId)
    {
        ServiceLocator.getInstance().getCouponRepository().fetchHeadInfo(userId, 0, true, new ResultCallback<UserHeadInfoVo>()
        {
            @Override
            public void onFailure(Integer errorCode, String errorMessage)
            {
            }

            @Override
            public void onSuccess(UserHeadInfoVo result)
            {
                if (result != null)
                {
                    authorHeadInfo = result;
                }
            }
        });
    }

    /**
     * Reports a view of the thread through addArticleViewCount; the result and any error are
     * ignored.
     */
    private void refreshLikeState(final String objectId)
    {
        if (GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        ArticleApi.addArticleViewCount("1", objId, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                return true;
            }
        });
    }

    /**
     * Asks whether the current user already likes the submission, then enables the like control
     * with that state; on error it is enabled as not liked.
     */
    protected void likeReply(String commentId, final String objectId, long commentType)
    {
        if (GroupTextUtils.isNumeric(commentId) == false || GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }
        Long replyId = Long.valueOf(commentId.trim());
        final Long objId = Long.valueOf(objectId.trim());
        LikeApi.checkLike("1", replyId, objId, commentType, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                bottomBar.setFunLikeEnabled(true);
                bottomBar.setLiked(data.getData().isSuccess());
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }
                bottomBar.setFunLikeEnabled(true);
                bottomBar.setLiked(false);
                return false;
            }
        });
    }

    /**
     * Without a network only a toast is shown. A non-null result is cached in groupInfo and the
     * join dialog opens from it; a failure shows the server message.
     */
    private void loadGroupInfo(long groupId)
    {
        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        ServiceLocator.getInstance().getDeviceRepository().fetchGroupInfo(groupId, true, new ResultCallback<GroupBaseInfo>()
        {
            @Override
            public void onSuccess(GroupBaseInfo result)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (result != null)
                {
                    groupInfo = result;
                    showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(),
                            groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, errorMessage);
            }
        });
    }

    /**
     * Sets articleGroup to the first group, or null for an empty list, then hands the full list to
     * the consumer. On failure nothing is called, so the consumer does not run.
     */
    private void loadArticleGroup(final String objectId, final Consumer<List<ArticleGroupVO>> consumer)
    {
        if (GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        ResponseTransformsKt.bind(ResponseTransformsKt.transformToList(articleService.listArticleGroups(1, objId))
                        .subscribe(new Consumer<List<ArticleGroupVO>>()
                        {
                            @Override
                            public void accept(List<ArticleGroupVO> list) throws Exception
                            {
                                articleGroup = (list != null && list.size() > 0 ? list.get(0) : null);
                                if (consumer != null)
                                {
                                    consumer.accept(list);
                                }
                            }
                        }, new RemoteConsumer()
                        {
                            @Override
                            public void onFail(int errorCode, String error)
                            {
                            }
                        }),
                this);
    }

    /**
     * Pins the submission. On success it sends a type 9 notify with makeType 1000, shows a toast
     * and updates the bar and header.
     */
    private void setTop()
    {
        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.setCommentTop("1", Long.valueOf(threadId), Long.valueOf(commentId), new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess())
                {
                    ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                    notifyVO.setMakeType(1000);
                    notifyVO.setCommentId(Long.valueOf(commentId));
                    GroupZoneNotifier.getInstance().sendType9Notify(notifyVO);

                    ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_item_top_success));
                    // topSet is flipped rather than set, so the local value follows its previous
                    // state: 0 becomes 1 and 1 becomes 0.
                    comment.setTopSet(comment.getTopSet() == 1 ? 0 : 1);
                    bottomBar.setTopStyle(comment.getTopSet() == 1);
                    headView.setIsTopSet(comment.getTopSet() == 1);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Unpins the submission in the same way as setTop, sending makeType 1001 and the cancel toast.
     */
    private void cancelTop()
    {
        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.cancelCommentTop("1", Long.valueOf(threadId), Long.valueOf(commentId), new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {

                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess())
                {
                    ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                    notifyVO.setMakeType(1001);
                    notifyVO.setCommentId(Long.valueOf(commentId));
                    GroupZoneNotifier.getInstance().sendType9Notify(notifyVO);

                    ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_item_cancel_top_success));
                    // Flipped the same way as in setTop: 1 becomes 0.
                    comment.setTopSet(comment.getTopSet() == 1 ? 0 : 1);
                    bottomBar.setTopStyle(comment.getTopSet() == 1);
                    headView.setIsTopSet(comment.getTopSet() == 1);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Deletes the submission by its comment id. On success it sends a type 4 notify and closes the
     * screen with the exit animation.
     */
    private void deleteArticle(String commentId, String objectId)
    {
        if (GroupTextUtils.isNumeric(objectId) == false || GroupTextUtils.isNumeric(commentId) == false)
        {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        final long comId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.deleteComment("1", comId, objId, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess())
                {
                    ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                    notifyVO.setCommentId(comId);
                    notifyVO.setType(4);
                    GroupZoneNotifier.getInstance().sendType4Notify(notifyVO);

                    finish();
                    ActivityTransitions.exitToLeftAnim(ReplyTestPaperHWDetailActivity.this);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Sends the like without changing the UI; onLikeClicked has already updated the bar and count
     * from its own state.
     */
    private void likeReplyQuietly(String commentId, String objectId, long commentType)
    {
        if (GroupTextUtils.isNumeric(commentId) == false || GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }
        final long objId = Long.valueOf(objectId.trim());
        final long comId = Long.valueOf(commentId.trim());
        LikeApi.like("1", comId, objId, commentType, new RemoteServiceCallback()
        {
            @Override
            public void onDataReceived(BaseResponseData data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sends the unlike without changing the UI, as likeReplyQuietly does for likes.
     */
    private void unlikeReplyQuietly(String commentId, String objectId, long commentType)
    {
        if (GroupTextUtils.isNumeric(commentId) == false || GroupTextUtils.isNumeric(objectId) == false)
        {
            return;
        }
        final Long objId = Long.valueOf(objectId.trim());
        final Long comId = Long.valueOf(commentId.trim());
        LikeApi.cancelLike("1", comId, objId, commentType, new RemoteServiceCallback()
        {
            @Override
            public void onDataReceived(BaseResponseData data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Asks the server whether the user may reply under MEMBERS status. Success opens the keyboard;
     * three codes lead to the join prompt, from the cached group or by fetching it; other codes
     * toast the message for their mapped error status.
     */
    private void replyWithCheck(String commentId, String objectId, long parentId)
    {
        if (GroupTextUtils.isNumeric(objectId) == false || GroupTextUtils.isNumeric(commentId) == false)
        {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        final long comId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.checkReply("1", comId, objId, parentId, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess())
                {
                    showKeyboard();
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                if (-3310009 == errorCode || -3310051 == errorCode ||
                        -3310013 == errorCode)
                {
                    if (groupInfo != null)
                    {
                        showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(),
                                groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
                    }
                    else if (articleGroup != null)
                    {
                        loadGroupInfo(articleGroup.getBusinessId());
                    }
                }
                else
                {
                    ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, errorMessage(errorStatusFromCode(errorCode)));
                }
                return true;
            }
        });
    }

    /**
     * Posts the reply and, on success, updates the draft, the list, the header count, the goto
     * button and listeners. Bad ids or no network return before any request.
     */
    protected void submitReply(String commentId, String objectId, String content, long parentId, int businessType, String structContent)
    {
        if (GroupTextUtils.isNumeric(objectId) == false || GroupTextUtils.isNumeric(commentId) == false)
        {
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this) == false)
        {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }

        final long objId = Long.valueOf(objectId.trim());
        final long comId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.addReply("1", comId, objId, content, parentId, businessType, structContent, new RemoteServiceCallback<LongResult>()
        {
            @Override
            public void onDataReceived(LongResult data)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return;
                }

                contentLoadingView.setVisibility(View.GONE);
                // Send is enabled again after either result, since onSendReply disabled it before
                // calling here.
                sendButton.setEnabled(true);
                // The shown content and struct content are read back from replyInputController,
                // keyed by the current parent reply id. The media for the current target is then
                // cleared.
                Four<String, String, Integer, Integer> four = replyInputController.getDraft(parentReplyId);
                // The sent text and struct content are read back from the draft for the current
                // parentReplyId before that draft is cleared.
                replyContent = four.getFirst();
                replyInputController.clearDraft(parentReplyId);
                hideKeyboard();

                int index = -1;
                boolean isPosition = false;
                // A local insert only happens when the new reply belongs on a loaded page: no
                // further pages in ascending order, or any descending list. Otherwise index stays
                // -1 and isPosition false, so the goto button carries the reply id and onGotoClick
                // opens the options dialog.
                if (!hasNextPage || isDesc)
                {
                    isPosition = true;
                    index = addReply(data.getData().getId(), replyContent, four.getSecond());
                }

                comment.setReplyCount(comment.getReplyCount() + 1);
                headView.setReplyCount(comment.getReplyCount());
                // With 5 rows or fewer the goto button is hidden; with more it is shown with type
                // 3.
                if (replyItems.size() <= 5)
                {
                    hideGotoButton();
                }
                else
                {
                    showGotoButton(3, isPosition, index, String.valueOf(data.getData().getId()));
                }

                // The type 5 notify carries the thread, submission and new reply ids and the text,
                // plus the target user and parent id when a reply was answered.
                ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                notifyVO.setTopicId(objId);
                notifyVO.setCommentId(comId);
                notifyVO.setType(5);
                notifyVO.setReplyId(data.getData().getId());
                if (replyToUser != null)
                {
                    notifyVO.setObject(replyToUser);
                    notifyVO.setParentReplyId(parentReplyId);
                }
                notifyVO.setContent(replyContent);
                GroupZoneNotifier.getInstance().sendType5Notify(notifyVO);
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorMessage)
            {
                if (ReplyTestPaperHWDetailActivity.this == null || ReplyTestPaperHWDetailActivity.this.isFinishing())
                {
                    return true;
                }

                contentLoadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                return false;
            }
        });
    }

    @Override
    protected void onBackClick()
    {
        finish();
        ActivityTransitions.exitToLeftAnim(this);
    }

    @Override
    protected void onMoreClick()
    {
    }

    /**
     * The clicked view's tag holds the ErrorStatus on screen; only NET_WORK_ERROR and
     * ARTICLE_NO_PERMISSION lead to an action.
     */
    @Override
    protected void onAnonymityButtonClick(View view)
    {
        ErrorStatus status = (ErrorStatus) view.getTag();
        switch (status)
        {
            case NET_WORK_ERROR:
                // Retry clears the error, resets the views and reruns the full detail load.
                hideError();
                initReplyBar();
                loadDetail();
                break;
            case ARTICLE_NO_PERMISSION:
                // A logged-in user is sent to the thread's group space, fetching the group first
                // when none is cached; a toast is shown if that fetch finds no group.
                if (AccountLoginManager.getInstance().isLoggedIn())
                {
                    if (articleGroup != null)
                    {
                        openSpaceItem(articleGroup.getBusinessId(), articleGroup.getTitle());
                    }
                    else
                    {
                        loadArticleGroup(threadId, new Consumer<List<ArticleGroupVO>>()
                        {
                            @Override
                            public void accept(List<ArticleGroupVO> list) throws Exception
                            {
                                if (articleGroup != null)
                                {
                                    openSpaceItem(articleGroup.getBusinessId(), articleGroup.getTitle());
                                }
                                else
                                {
                                    ToastUtils.showCenterToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_detail_delete_text));
                                }
                            }
                        });
                    }
                }
                else
                {
                    ensureLogin();
                }
                break;
        }
    }

    @Override
    protected void onKeyboardShown()
    {
    }

    @Override
    protected void onKeyboardHidden()
    {
        // Saves the input as the draft for the current parentReplyId, so it returns when the same
        // target is chosen again.
        replyInputController.saveDraft(parentReplyId);
    }

    @Override
    protected void onSendReply()
    {
        // The 1000-character limit is checked again here because the send button can still be
        // enabled by the draft rule.
        String content = replyEdit.getText().toString().trim();
        if (content.length() > 1000)
        {
            ToastUtils.showToast(ReplyTestPaperHWDetailActivity.this, getString(R.string.cc_group_space_detail_send_msg_error_text, 1000));
            return;
        }
        sendButton.setEnabled(false);
        // What is sent comes from the saved draft, not the edit box: the first value is the text,
        // the second the struct content, and the third and fourth are reported as image and audio
        // counts.
        Four<String, String, Integer, Integer> four = replyInputController.getDraft(parentReplyId);
        submitReply(commentId, threadId, four.getFirst(), parentReplyId, getPageType(), four.getSecond());

        BIReportBuilder.create().initEvent(ReplyTestPaperHWDetailActivity.this,
                "thread_add_subcomment_submit")
                .addParam("threadid", threadId)
                .addParam("commentid", commentId)
                .addParam("image_num", four.getThird())
                .addParam("audio_num", four.getFourth())
                .addParam("page", "comment")
                .sendEvent();
    }

    @Override
    protected void onReplyAudioClick(View view)
    {
        // Media input goes to the draft of the current target.
        replyInputController.onAudioClick(parentReplyId, view);
    }

    @Override
    protected void onReplyImageClick(View view)
    {
        replyInputController.onImageClick(parentReplyId, view);
    }

    @Override
    protected void onMediaPanelClick()
    {
        // Lets the base class decide whether the reply bar should hide.
        hideReplyBarIfNeeded();
    }

    @Override
    protected void onGotoClick(View view)
    {
        // The tag holds the GotoParameVO given to showGotoButton; only type 3 is handled.
        replySuccessView.setVisibility(View.GONE);
        final GotoParameVO vo = (GotoParameVO) view.getTag();
        if (vo.isPostion())
        {
            if (vo.getType() == 3)
            {
                // A locally inserted reply is scrolled to by its adapter position.
                scrollToPosition(vo.getIndex(), 0);
            }
        }
        else
        {
            if (vo.getType() != 3)
            {
                return;
            }
            // With deletePosition -1, a delete from this dialog only lowers the reply count, since
            // this reply has no row in the list.
            deletePosition = -1;
            // The reply id comes from the goto tag as text and is parsed into a long.
            showOptionsDialog(replyContent, Long.valueOf(String.valueOf(vo.getObject())), threadId, new ReplyDeleteDialog.OnDeleteListener()
            {
                @Override
                public void onDelete(final long replyId, final String threadId)
                {
                    new ConfirmDialog.Builder()
                            .setContent(getString(R.string.cc_group_space_delete_prepare))
                            .setMessage(getString(R.string.cc_group_space_delete_dialog_title))
                            .setSureText(getString(R.string.cc_commtent_sure_text))
                            .setCancelText(getString(R.string.cc_group_space_cancel))
                            .setListener(new ConfirmDialog.ConfirmListener()
                            {
                                @Override
                                public void onSure(DialogInterface dialog)
                                {
                                    dialog.dismiss();
                                    deleteReply(replyId, threadId);
                                }

                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    dialog.dismiss();
                                }
                            })
                            .create(ReplyTestPaperHWDetailActivity.this).show();
                }
            });
        }
    }

    @Override
    protected void hideReplyBar()
    {
        // The bar stays up while the audio input or the media panel is open.
        if (replyInputController.isAudioVisible() || replyInputController.isPanelVisible())
        {
            return;
        }

        super.hideReplyBar();
    }

    @Override
    protected void onLoadingRetry()
    {
        // Reloads with refresh=true from the current timeline cursor.
        loadReplies(commentId, isDesc, PAGE_SIZE, threadId, timeline, true);
    }

    @Override
    protected void onPrepareReplyView()
    {
        // The list and adapter are created only once, so later calls keep existing rows.
        if (replyItems == null)
        {
            replyItems = new ArrayList<>();
        }
        if (adapter == null)
        {
            adapter = new ReplyHWDetailAdapter(this, replyItems, new ReplyHWDetailAdapter.ReplyActionListener()
            {
                @Override
                public void onDeleteClicked(int position)
                {
                    // Negative adapter positions are ignored.
                    if (position >= 0)
                    {
                        showReplyMenu(position);
                    }
                }

                @Override
                public void onEditClicked(int position)
                {
                    if (position >= 0)
                    {
                        requestPageData(position);
                    }
                }

                @Override
                public void onReplyClicked(int position)
                {
                    if (position >= 0)
                    {
                        // The tapped reply's author id is passed on to handleJoinGroup.
                        ReplyItemVO replyItemVO = (ReplyItemVO) replyItems.get(position).getData();
                        handleJoinGroup(replyItemVO.getCreatedUserId());
                    }
                }

                @Override
                public void onAuthorClicked(View view, int position)
                {
                    if (position > 0)
                    {
                        handleJoinGroup(position);
                    }
                }

                @Override
                public void onRetryClicked()
                {
                    // Shows LOADING on the existing status row and reloads with refresh=false, so
                    // on success loadReplies removes that row again.
                    setLoadStatus(ReplyHWDetailAdapter.LoadStatus.LOADING, true);
                    loadReplies(commentId, isDesc, PAGE_SIZE, threadId, timeline, false);
                }
            });
        }
    }
}
