/*
 * Shows one comment as a header with a paged list of its replies, and lets the user like it,
 * follow its author, reply, report, delete and edit. Loading is a chain: onCreate checks the
 * intent extras, initLoadMoreView fetches the main comment, loadComment then fetches the editable
 * comment, and bindComment fills the header and starts the like, reply-page, follow and avatar
 * requests. replyItems is the list the adapter renders, and adapter positions run one ahead of its
 * indices, as the +1 offsets here assume. targetReplyId and parentUser choose which reply the
 * input bar answers, and replyPanelController keys its drafts by that id. Changes are broadcast
 * through CommentNotifyCenter.
 */
package com.quavivik.ralnotor.comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.model.CommentNotifyVO;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.MainCommentResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.MainCommtentVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.CommentNotifyCenter;
import app.core.CommentReplyAdapter2;
import app.core.ConfirmDialog;
import app.core.ConnectivityHelper;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.PageInfo2;
import app.core.RemoteServiceCallback;
import app.core.ReplyDeleteDialog;
import core.ReplyLaunch;
import app.core.CommonUtils;
import app.core.DataCallback;
import app.core.ToastUtils;
import app.core.NoticeDialog;
import app.core.ActivityTransitions;
import core.RichTextResultStore;

/**
 *  回复列表
 *
 */
@SuppressWarnings({ "unchecked" })
public class ReplyListActivity extends BaseCommentActivity implements CommentReplyAdapter2.ReplyActionListener
{
    /** 业务ID **/
    private String businessType;
    /** 所属对象ID **/
    private long objectId;
    /** 评论ID **/
    private long commentId;
    /** 子评论列表排序方向 **/
    private boolean sortDescending;
    /** 分页 **/
    private final int pageSize = 20;
    /** 上拉游标 **/
    private long timeline = 0;
    /** 主评论对象 **/
    private MainCommtentVO mainComment;
    /** 主评论对象 **/
    private CommentEditVO comment;
    /** 回复列表数据 **/
    private List<ReplyItemVO> replyItems;
    /** 删除的位置 **/
    private int deletePosition = -1;
    /** 用户头像信息对象 **/
    private UserHeadInfoVo userHeadInfo;
    /** 回复ID 若为0，表示楼层回复； 回复评论的ID，为多少就是回复哪个回复 **/
    private long targetReplyId = 0;
    /** 当前回复的用户 **/
    private UserVO parentUser;
    /** 当前回复业务的类型 **/
    private String replyBusinessType;

    // Starts this screen with the four values onCreate needs, under the same extra keys onCreate
    // reads. If any of them is missing or set to the -1 sentinel, the new screen closes at once.
    public static void start(Context context, String businessType, long objectId, long commentId, boolean sortDescending)
    {
        Intent intent = new Intent(context, ReplyListActivity.class);
        intent.putExtra("businessType", businessType);
        intent.putExtra("objectId", objectId);
        intent.putExtra("commentId", commentId);
        // The key "sort_direction" differs from the parameter name, and onCreate reads the same
        // key. Renaming either side alone would silently reset the sort to ascending, because
        // false is the default.
        intent.putExtra("sort_direction", sortDescending);
        context.startActivity(intent);
        // The slide-in transition can only run on an Activity. Callers with a plain Context, such
        // as an application context, start the screen with no animation.
        if (context instanceof Activity)
        {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }

    // Reads the intent extras into the fields. It either closes the screen right away or resets
    // the header and starts the loading chain.
    @Override
    @ReplyLaunch
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        businessType = getIntent().getStringExtra("businessType");
        // A default of -1 marks a missing extra. A real id of -1 is therefore also treated as
        // missing and closes the screen.
        objectId = getIntent().getLongExtra("objectId", -1);
        commentId = getIntent().getLongExtra("commentId", -1);
        sortDescending = getIntent().getBooleanExtra("sort_direction", false);
        // An empty or null businessType, or either id left at -1, means the screen cannot load
        // anything. It finishes with the exit animation.
        if (TextUtils.isEmpty(businessType) || objectId == -1 || commentId == -1)
        {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
        }
        else
        {
            // showReplyBar puts blank placeholders in place before initLoadMoreView starts the
            // network requests that later overwrite them.
            showReplyBar();
            initLoadMoreView();
        }
    }

    @Override
    protected void bindViews()
    {
        // The base bindViews must run first so that replyEditText and sendButton exist before the
        // listener is attached.
        super.bindViews();
        replyEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            // Recomputes whether the send button is enabled after every edit. The same rules also
            // run when the user presses send.
            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    // The text is read from the field rather than from s. Both hold the same
                    // content, and trimming means whitespace-only input counts as empty.
                    String content = replyEditText.getText().toString().trim();
                    // Trimmed length must be from 1 to 1000. For example, "   " trims to length 0
                    // and disables sending, and 1001 characters also disable it.
                    boolean sendEnable = (content.length() > 0 && content.length() <= 1000);
                    // When the controller holds a draft for the current target (a floor reply uses
                    // id 0), the controller decides whether sending is allowed, and the length
                    // rule is skipped.
                    if(replyPanelController.hasDraft(targetReplyId)){
                        sendButton.setEnabled(replyPanelController.isSendEnabled(targetReplyId));
                    }
                    else {
                        sendButton.setEnabled(sendEnable);
                    }
                }
                catch (Exception e)
                {
                    // Any exception from the controller or the views is printed and swallowed. The
                    // button then keeps its previous state.
                    e.printStackTrace();
                }
            }
        });
    }

    // 加载更多
    @Override
    protected void onLoadMore2()
    {
        // Requests the next page, starting from the timeline cursor left by the last successful
        // page.
        loadReplies();
    }

    /** 初始化标题栏、底栏和头部视图 **/
    private void showReplyBar()
    {
        // Sets the title and blanks the header and bottom bar. Nothing here depends on loaded
        // data.
        navigationBarView.setTtitle(getResources().getString(R.string.cc_commtent_reply_title_text));
        navigationBarView.setBtnMoreIsVisibility(true);
        // The more button is shown but switched off. bindComment switches it on only after a
        // non-null comment has been bound, because showCommentMenu dereferences comment.
        navigationBarView.setBtnMore(false);
        bottomBarView.setHideLikeBtn(true);
        bottomBarView.setHideCommentBtn(true);

        bottomBarView.setLikeNumber("");
        bottomBarView.setCommentNumber("");

        // Zero replies, hidden sort control and hidden follow button are the starting state. Later
        // loads change them.
        headView.setReplyCount(0);
        headView.setSort(false, false);
        headView.setFollowStatus(false, false);
        headView.setAvatar("");
        headView.setAuthorName("");
        headView.setCratedDateTime("", 0);
        headView.setContent("");
        headView.setEditDate("");
    }

    /** 加载主评论信息 **/
    private void initLoadMoreView()
    {
        // Despite its name, this starts the whole load chain by fetching the main comment. The
        // global loading view stays visible until a reply page arrives or a step fails.
        globalLoadingView.setVisibility(View.VISIBLE);
        // Only businessType and objectId identify the request here. The 0L and the two empty
        // strings are passed as they stand.
        loadMainComments(businessType, 0L, objectId, "", "", new RemoteServiceCallback<MainCommentResult>()
        {
            @Override
            public void onDataReceived(MainCommentResult result)
            {
                onMainCommentReceived(result);
            }

            private void onMainCommentReceived(MainCommentResult result)
            {
                // The response can arrive after the screen has closed. Each callback in this class
                // returns early in that case so it never touches the views.
                if (isFinishing())
                {
                    return;
                }
                // mainComment is kept for the menus, which compare its creator id with the current
                // user.
                mainComment = result.getData();
                if (mainComment == null)
                {
                    // A null payload is handled like a network error. The chain stops and
                    // loadComment is not called.
                    showErrorView(ErrorStatus.NET_WORK_ERROR);
                }
                else
                {
                    onMainCommentLoaded();
                }
            }

            // On failure, hides the loading view and shows the error view. The error view's
            // action, onActionClick, restarts from this method. This handler returns true, and the
            // reply-page handler returns false.
            @Override
            public boolean onErrorIntercepted(int requestId, String message)
            {
                if (isFinishing())
                {
                    return true;
                }
                globalLoadingView.setVisibility(View.GONE);
                showErrorView(ErrorStatus.NET_WORK_ERROR);
                return true;
            }
        });
    }

    // 主评论加载完毕
    private void onMainCommentLoaded()
    {
        // The editable comment is fetched only after mainComment is set, so the menus that read
        // both fields see a loaded mainComment.
        loadComment();
    }

    // 加载主评论
    private void loadComment()
    {
        // Fetches the editable form of the comment (CommentEditVO). Its data is stored in comment
        // even when null, and bindComment decides what to do with it.
        editComment(businessType, String.valueOf(commentId), String.valueOf(objectId),
                new RemoteServiceCallback<CommentEditResult>()
                {
                    @Override
                    public void onDataReceived(CommentEditResult result)
                    {
                        onCommentLoaded(result);
                    }

                    private void onCommentLoaded(CommentEditResult result)
                    {
                        if (isFinishing())
                        {
                            return;
                        }
                        // comment may become null here. bindComment then returns before reading
                        // it, and the header keeps its placeholders.
                        comment = result.getData();
                        bindComment();

                    }

                    @Override
                    public boolean onErrorIntercepted(int requestId, String message)
                    {
                        if (isFinishing())
                        {
                            return true;
                        }
                        globalLoadingView.setVisibility(View.GONE);
                        showErrorView(ErrorStatus.NET_WORK_ERROR);
                        return true;
                    }
                });
    }

    // 绑定主评论
    private void bindComment()
    {
        // 数据绑定
        if (loadMoreRecyclerView.getAdapter() == null)
        {
            // The adapter is attached once, before the null check, so the list exists even if the
            // comment failed to load.
            loadMoreRecyclerView.setAdapter(adapter);
        }

        if (comment == null)
        {
            return;
        }

        // These controls are enabled only when a comment is present, because their click handlers
        // read comment fields.
        navigationBarView.setBtnMore(true);
        bottomBarView.setReplyEnabled(true);
        bottomBarView.setFunCommentEnabled(true);
        // The bottom bar and header counts come from comment. Later replies, deletes and likes
        // update comment's counters and these views together.
        bottomBarView.setCommentNumber(String.valueOf(comment.getReplyCount()));
        bottomBarView.setLikeNumber(String.valueOf(comment.getLikeCount()));

        UserVO userVO = comment.getCreatedUser();
        if (userVO != null)
        {
            headView.setAvatar(userVO.getAvatar());
            // getCommentAuthorName reads comment's creator again, so the name matches the avatar
            // set just above.
            headView.setAuthorName(getCommentAuthorName());
        }
        headView.setCratedDateTime(comment.getCreatedTime(), comment.getSequence());
        headView.setContent(comment.getContent());
        headView.setReplyCount(comment.getReplyCount());
        headView.setEditDate(comment.getUpdateReplyTime());

        // The next four requests start without waiting for one another. loadFollowStatus needs the
        // non-null comment checked above, and loadReplies uses the current timeline, which is 0 on
        // first entry.
        loadLikeStatus();
        loadReplies();
        loadFollowStatus();
        // The avatar URL is cached in userHeadInfo for addReplyItem. On failure or null data it
        // stays unset, and locally added replies get an empty avatar.
        loadUserHeadInfo(AccountLoginManager.getInstance().getUserId(), new DataCallback<UserHeadInfoVo>()
        {
            @Override
            public void onSuccess(UserHeadInfoVo data)
            {
                onUserHeadInfoLoaded(data);
            }

            @Override
            public void onFailure(Integer errCode, String errMsg)
            {
            }

            private void onUserHeadInfoLoaded(UserHeadInfoVo data)
            {
                if (isFinishing())
                {
                    return;
                }
                if (data != null)
                {
                    userHeadInfo = data;
                }
            }
        });
    }

    // 加载回复列表
    private void loadReplies()
    {
        // Marks the list as loading and shows the LOADING footer. onRepliesLoaded or the error
        // path below clears both.
        loadMoreRecyclerView.setLoading(true);
        setLoadStatus(LoadStatus.LOADING);
        // Passes the sort direction, page size 20 and the timeline cursor. The server's next
        // cursor comes back in the result and is stored by onRepliesLoaded.
        loadReplyList(businessType, String.valueOf(commentId), sortDescending, pageSize, String.valueOf(objectId),
                timeline, new RemoteServiceCallback<ReplyInfoListResult>()
                {
                    @Override
                    public void onDataReceived(ReplyInfoListResult result)
                    {
                        onRepliesReceived(result);
                    }

                    private void onRepliesReceived(ReplyInfoListResult result)
                    {
                        if (isFinishing())
                        {
                            return;
                        }
                        // The first reply page is the last step of the initial chain, so the
                        // global loading view is hidden here.
                        globalLoadingView.setVisibility(View.GONE);
                        onRepliesLoaded(result);
                    }

                    @Override
                    public boolean onErrorIntercepted(int requestId, String message)
                    {
                        if (isFinishing())
                        {
                            return true;
                        }
                        // On failure the cursor is left unchanged. The RETRY footer's button calls
                        // loadReplies, which asks for the same page again.
                        globalLoadingView.setVisibility(View.GONE);
                        loadMoreRecyclerView.setLoading(false);
                        setLoadStatus(LoadStatus.RETRY);
                        return false;
                    }
                });
    }

    // 加载评论点赞（喜欢）状态
    private void loadLikeStatus()
    {
        // Only logged-in users have a like state to fetch. Others see an unliked button that stays
        // clickable, so a tap leads to requireLogin in onSelfClick.
        if (AccountLoginManager.getInstance().isLoggedIn())
        {
            // The numeric argument 2 is passed as it stands. The boolean in the response is
            // treated as whether the comment is already liked.
            likeComment(businessType, String.valueOf(commentId), String.valueOf(objectId), 2,
                    new RemoteServiceCallback<BooleanResult>()
                    {
                        @Override
                        public void onDataReceived(BooleanResult data)
                        {
                            onLikeStatusLoaded(data);
                        }

                        private void onLikeStatusLoaded(BooleanResult result)
                        {
                            if (isFinishing())
                            {
                                return;
                            }
                            bottomBarView.setFunLikeEnabled(true);
                            bottomBarView.setLikeSelected(result.getData().isSuccess());
                        }

                        @Override
                        public boolean onErrorIntercepted(int requestId, String message)
                        {
                            if (isFinishing())
                            {
                                return true;
                            }
                            // When the like state cannot be read, the button is disabled so the
                            // user cannot toggle from an unknown state.
                            bottomBarView.setFunLikeEnabled(false);
                            bottomBarView.setLikeSelected(false);
                            return false;
                        }
                    });
        }
        else
        {
            bottomBarView.setLikeSelected(false);
            bottomBarView.setFunLikeEnabled(true);
        }
    }

    // 加载主题关注状态
    private void loadFollowStatus()
    {
        // Shows the follow button only for states the code recognises. Logged-out users get a
        // visible, unfollowed button whose tap leads to requireLogin.
        if (AccountLoginManager.getInstance().isLoggedIn())
        {
            // comment is non-null here because bindComment calls this only after its null check.
            loadUserStatus(comment.getCreatedUserId(), new DataCallback<Integer>()
            {
                @Override
                public void onSuccess(Integer data)
                {
                    // Status codes 1 and 3 show the button as followed, 0 and 2 show it as not
                    // followed, and any other value hides the button.
                    if (data == 3 || data == 1)
                    {
                        headView.setFollowStatus(true, true);
                    }
                    else if (data == 0 || data == 2)
                    {
                        headView.setFollowStatus(true, false);
                    }
                    else
                    {
                        headView.setFollowStatus(false, false);
                    }
                }

                @Override
                public void onFailure(Integer errCode, String errMsg)
                {
                    // A failed status lookup hides the follow button rather than guessing a state.
                    headView.setFollowStatus(false, false);
                }
            });
        }
        else
        {
            headView.setFollowStatus(true, false);
        }
    }

    // 回复加载完毕
    private void onRepliesLoaded(ReplyInfoListResult result)
    {
        // Appends one page of replies and updates the paging state. The list grows across pages
        // until a sort change clears it.
        ReplyInfoListVO data = result.getData();
        // setHasMore decides whether scrolling asks for another page. The footer status set below
        // does not.
        loadMoreRecyclerView.setHasMore(data.isNextPage());
        // The cursor comes from the server, so the next onLoadMore2 continues after this page.
        timeline = data.getTimeline();
        List<ReplyItemVO> items = data.getItems();
        if (items != null && items.size() > 0)
        {
            // New items are appended after the ones already loaded. Sorting is left to the server
            // via sortDescending, so no local sort happens.
            replyItems.addAll(items);
            adapter.notifyDataSetChanged();
        }
        loadMoreRecyclerView.setLoading(false);
        // An empty total list hides the sort control and shows EMPTY. Otherwise the footer reads
        // NO_MORE even when more pages may follow.
        if (replyItems.size() < 1)
        {
            headView.setSort(false, sortDescending);
            setLoadStatus(LoadStatus.EMPTY);
        }
        else
        {
            headView.setSort(true, sortDescending);
            setLoadStatus(LoadStatus.NO_MORE);
        }
    }

    // 富文本编辑器返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles only successful results from the rich-text editor, identified by its request
        // code. Results for any other request code or a cancelled edit are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE())
        {

            // The editor returns a cache key rather than the result itself. The edited comment is
            // read from RichTextResultStore under that key.
            RichTextEditorIntentBackResult temp = (RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
            // The returned key is looked up in RichTextResultStore only for the two comment-edit
            // categories, but it is removed from the store for every successful editor result.
            String requestKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
            // component2 of the back result is its editor category. Only editing an ordinary or an
            // assignment comment updates this header.
            if (temp.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT || temp.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT)
            {
                RichTextResultStore.ResultEntry cacheEntry = RichTextResultStore.INSTANCE.getResult(requestKey);
                if (cacheEntry != null && cacheEntry.getData() != null)
                {
                    // The cached data is cast to CommentEditResult. A different payload type under
                    // this key would throw ClassCastException here.
                    CommentEditResult editResult = (CommentEditResult) cacheEntry.getData();
                    // The edited comment replaces the field, so later menus, counts and
                    // notifications use the new content and edit time.
                    comment = editResult.getData();
                    headView.setContent(comment.getContent());
                    headView.setEditDate(comment.getUpdateReplyTime());
                    // Type 1 with the id and simple content is posted through postFirstNotify,
                    // carrying the new text to anything that listens to CommentNotifyCenter.
                    CommentNotifyVO notifyVO = new CommentNotifyVO();
                    notifyVO.setCommentId(comment.getId());
                    notifyVO.setContent(comment.getSimpleContent());
                    notifyVO.setType(1);
                    CommentNotifyCenter.getInstance().postFirstNotify(notifyVO);
                }
            }
            // The entry is removed after use, including when its category did not match or its
            // data was missing, so the store does not keep stale results.
            RichTextResultStore.INSTANCE.remove(requestKey);
        }
    }

    @Override
    protected void onSelfClick(View v)
    {
        // Dispatches clicks by view id. Each branch that writes to the server first checks login
        // and otherwise calls requireLogin.
        int id = v.getId();
        if (id == R.id.iv_back)
        { // 回退
            finish();
            ActivityTransitions.exitToLeftAnim(this);
        }
        else if (id == R.id.iv_more)
        { // 进入页面功能列表
            showCommentMenu();
        }
        else if (id == R.id.tv_add_reply)
        { // 添加楼层回复
            if (AccountLoginManager.getInstance().isLoggedIn())
            {
                // A floor reply targets the comment itself. The id 0 and a null parentUser make
                // addReplyItem create an item with no parent.
                targetReplyId = 0;
                parentUser = null;
                replyEditText.setHint(getResources()
                        .getString(R.string.cc_commtent_reply_input_tips_text) + getCommentAuthorName());
                // The panel is switched to the draft for id 0 before the network call, so draft
                // handling does not depend on the server answer.
                replyPanelController.startReply(targetReplyId);
                showNetworkLoading();
                // reportComment receives the reply target, 0 for the floor. The keyboard opens
                // only when the server reports success, and a failure just hides the loading
                // indicator.
                reportComment(businessType, String.valueOf(commentId), String.valueOf(objectId), 0,
                        new RemoteServiceCallback<BooleanResult>()
                        {
                            @Override
                            public void onDataReceived(BooleanResult result)
                            {
                                if (isFinishing())
                                {
                                    return;
                                }
                                hideNetworkLoading();
                                if (result.getData().isSuccess())
                                {
                                    showKeyboard();
                                }
                            }

                            @Override
                            public boolean onErrorIntercepted(int requestId, String message)
                            {
                                if (isFinishing())
                                {
                                    return true;
                                }
                                hideNetworkLoading();
                                return false;
                            }
                        });
            }
            else
            {
                requireLogin();
            }
        }
        else if (id == R.id.ll_fun_like)
        { // 主评论点赞
            if (AccountLoginManager.getInstance().isLoggedIn())
            {
                // The like view's tag is read as the current liked state. A missing tag would fail
                // the boolean unboxing here.
                boolean liked = (boolean) v.getTag();
                // A true tag calls favoriteComment and a false tag calls unlikeComment. Both
                // callbacks ignore the outcome.
                if (liked)
                {
                    favoriteComment(businessType, String.valueOf(commentId), String.valueOf(objectId), 2,
                            new RemoteServiceCallback()
                            {
                                @Override
                                public void onDataReceived(BaseResponseData result)
                                {
                                    onFavoriteResult((BooleanResult) result);
                                }

                                private void onFavoriteResult(BooleanResult result)
                                {
                                }

                                @Override
                                public boolean onErrorIntercepted(int requestId, String message)
                                {
                                    return false;
                                }
                            });
                }
                else
                {
                    unlikeComment(businessType, String.valueOf(commentId), String.valueOf(objectId), 2,
                            new RemoteServiceCallback<BooleanResult>()
                            {
                                @Override
                                public void onDataReceived(BooleanResult result)
                                {
                                }

                                @Override
                                public boolean onErrorIntercepted(int requestId, String message)
                                {
                                    return false;
                                }
                            });
                }
                // The button and count are changed at once, without waiting for the server. For
                // example, a liked comment with 10 likes shows 9 and becomes unliked.
                bottomBarView.setLikeSelected(!liked);
                int likeNumber;
                if (liked)
                {
                    likeNumber = comment.getLikeCount() - 1;
                }
                else
                {
                    likeNumber = comment.getLikeCount() + 1;
                }
                comment.setLikeCount(likeNumber);
                bottomBarView.setLikeNumber(String.valueOf(likeNumber));
            }
            else
            {
                requireLogin();
            }
        }
        else if (id == R.id.tv_sort)
        { // 排序按钮
            // Sorting is offered only once replies exist. A change flips the direction, resets the
            // cursor to 0 and clears the list, so the first page is loaded again in the new order.
            if (replyItems.size() > 0)
            {
                sortDescending = !sortDescending;
                timeline = 0;
                replyItems.clear();
                adapter.notifyDataSetChanged();
                loadReplies();
            }
        }
        else if (id == R.id.tv_goto)
        { // 去指定位置
            // The success tip is hidden first. Its tag is a PageInfo2, and only entries with count
            // 3, the value the send handler passes to showReplySuccessTip, are acted on.
            replySuccessView.setVisibility(View.GONE);
            PageInfo2 pageInfo = (PageInfo2) v.getTag();
            // For a finished entry, the list scrolls to the stored offset. Otherwise an action
            // dialog opens for the reply whose id is stored as the cursor.
            if (pageInfo.isFinished())
            { // 已完成，则直接跳转
                if (pageInfo.getCount() == 3)
                {
                    scrollToPositionSmooth(pageInfo.getOffset(), 0);
                }
            }
            else
            {
                if (pageInfo.getCount() == 3)
                {
                    // deletePosition is reset to -1 so that deleteReply only updates the reply
                    // counts. This path has no known row in replyItems to remove.
                    deletePosition = -1;
                    showActionDialog(replyBusinessType, Long.valueOf(pageInfo.getCursor()),
                            String.valueOf(objectId), new ReplyDeleteDialog.OnDeleteListener()
                            {
                                @Override
                                public void onDelete(long pageId, String businessType)
                                {
                                    // The dialog reports an id and a business type. Deletion is
                                    // offered only when the id is positive and the type is
                                    // non-empty, and it still needs a second confirmation.
                                    if (pageId > 0 && !TextUtils.isEmpty(businessType))
                                    {
                                        new ConfirmDialog.Builder()
                                                .setTitle(ReplyListActivity.this.getString(R.string.cc_commtent_delete_text))
                                                .setMessage(ReplyListActivity.this
                                                        .getString(R.string.cc_commtent_sure_delete_tips_text))
                                                .setSureText(
                                                        ReplyListActivity.this.getString(R.string.cc_commtent_delete_text))
                                                .setCancelText(
                                                        ReplyListActivity.this.getString(R.string.cc_commtent_cancel_text))
                                                .setListener(new ConfirmDialog.ConfirmListener()
                                                {
                                                    @Override
                                                    public void onSure(DialogInterface dialog)
                                                    {
                                                        dialog.dismiss();
                                                        deleteReply(pageId, String.valueOf(objectId));
                                                    }

                                                    @Override
                                                    public void onCancel(DialogInterface dialog)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                }).create(ReplyListActivity.this).show();
                                    }
                                }
                            });
                }
            }
        }
        else if (id == R.id.retry)
        { // 重新加载子评论
            // Retries the reply page with the unchanged timeline cursor.
            loadReplies();
        }
        else if (id == R.id.tv_send_msg)
        { // 添加评论
            // Only the upper length limit is checked here. Empty input is normally blocked by the
            // send button state that the text watcher sets.
            String content = replyEditText.getText().toString().trim();
            if (content.length() <= 1000)
            {
                // Sending is disabled until either callback re-enables it, so a double tap cannot
                // submit the same reply twice.
                sendButton.setEnabled(false);
                showNetworkLoading();
                // The draft is taken from the panel controller by target id. Its first string is
                // sent as the content and its second as the structured content, which addReplyItem
                // stores as struct content.
                Four draft = replyPanelController.getDraft(targetReplyId);
                // targetReplyId is 0 for a floor reply or the id of the reply being answered. It
                // is captured now, so later target changes do not affect this request.
                submitReply(businessType, String.valueOf(commentId), String.valueOf(objectId), (String) draft.getFirst(),
                        targetReplyId, 1, (String) draft.getSecond(), new RemoteServiceCallback()
                        {
                            @Override
                            public void onDataReceived(BaseResponseData result)
                            {
                                onSubmitReplySuccess((LongResult) result);
                            }

                            private void onSubmitReplySuccess(LongResult result)
                            {
                                if (isFinishing())
                                {
                                    return;
                                }
                                sendButton.setEnabled(true);
                                hideNetworkLoading();
                                // The input, the draft for this target and the keyboard are
                                // cleared before the list is updated.
                                replyEditText.setText("");
                                replyPanelController.clearDraft(targetReplyId);
                                hideKeyboard();
                                int position = -1;
                                boolean addResult = true;
                                // In ascending order with unloaded pages remaining, the new reply
                                // belongs after replies not yet shown. It is not inserted locally:
                                // addResult is false and the position stays -1.
                                if (loadMoreRecyclerView.getHasMore() && !sortDescending)
                                {
                                    addResult = false;
                                }
                                else
                                {
                                    // In descending order, or once all pages are loaded, the reply
                                    // is inserted locally. The returned adapter position is handed
                                    // to the success tip.
                                    position = addReplyItem(result.getData().getId(),
                                            (String) draft.getFirst(), (String) draft.getSecond());
                                }
                                // The reply count goes up whether or not the item was inserted
                                // locally, because the reply exists on the server either way.
                                comment.setReplyCount(comment.getReplyCount() + 1);
                                bottomBarView.setCommentNumber(String.valueOf(comment.getReplyCount()));
                                headView.setReplyCount(comment.getReplyCount());
                                showReplySuccessTip(3, addResult, position, String.valueOf(result.getData().getId()));
                            }

                            @Override
                            public boolean onErrorIntercepted(int requestId, String message)
                            {
                                if (isFinishing())
                                {
                                    return true;
                                }
                                sendButton.setEnabled(true);
                                hideNetworkLoading();
                                return false;
                            }
                        });
            }
            else
            {
                // Input over 1000 characters is rejected with a toast that shows the 1000 limit,
                // and nothing is sent.
                ToastUtils.makeText(ReplyListActivity.this, getString(
                        R.string.cc_commtent_detail_send_msg_error_text, 1000), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        else if (id == R.id.iv_follow)
        { // 关注状态改变
            if (AccountLoginManager.getInstance().isLoggedIn())
            {
                // The follow button is disabled during the request and re-enabled in every
                // callback below.
                headView.setFollowEnabled(false);
                boolean status = (boolean) v.getTag();
                if (status)
                { // 点击后已关注状态，则取消关注
                    // A true tag means currently followed, so this path unfollows. Success shows
                    // not followed, and failure restores followed.
                    loadUserCount(comment.getCreatedUserId(), new DataCallback()
                    {
                        @Override
                        public void onSuccess(Object data)
                        {
                            onFollowCountLoaded((Integer) data);
                        }

                        @Override
                        public void onFailure(Integer errCode, String errMsg)
                        {
                            headView.setFollowEnabled(true);
                            headView.setFollowStatus(true, true);
                        }

                        private void onFollowCountLoaded(Integer data)
                        {
                            headView.setFollowEnabled(true);
                            headView.setFollowStatus(true, false);
                        }
                    });
                }
                else
                { // 点击后非关注状态，则设置为关注
                    // This two-argument loadFollowStatus is a different method from the private
                    // no-argument one above. Success shows followed, and failure reverts to not
                    // followed.
                    loadFollowStatus(comment.getCreatedUserId(), new DataCallback<PersonFollowResVo>()
                    {
                        @Override
                        public void onSuccess(PersonFollowResVo data)
                        {
                            headView.setFollowEnabled(true);
                            headView.setFollowStatus(true, true);
                        }

                        @Override
                        public void onFailure(Integer errCode, String errMsg)
                        {
                            headView.setFollowEnabled(true);
                            headView.setFollowStatus(true, false);
                        }
                    });
                }
            }
            else
            {
                requireLogin();
            }
        }
        else if (id == R.id.ll_fun_comment)
        {
            // The comment button in the bottom bar only toggles the list position and sends no
            // request.
            toggleListPosition();
        }
        else if (id == R.id.reply_media_panel_container)
        {
            // A tap on the media panel container is handled as a back press.
            handleBackPress();
        }
        else if (id == R.id.reply_image)
        {
            // Image and audio taps go to the panel controller under the current target id, so
            // attachments join that target's draft.
            replyPanelController.onImageClick(targetReplyId, v);
        }
        else if (id == R.id.reply_audio)
        {
            replyPanelController.onAudioClick(targetReplyId, v);
        }
    }

    // 获取当前评论作者的昵称
    private String getCommentAuthorName()
    {
        // Returns the display name of the comment's creator, or "" when comment or its creator is
        // null, so callers can always append the result to a hint.
        UserVO commentUser = getCommentUser();
        if (commentUser != null)
        {
            return commentUser.getDisplayName();
        }
        else
        {
            return "";
        }
    }

    // 获取指定位置回复ID的作者
    private String getReplyNickName(int position)
    {
        // Returns the nickname of the reply at the given index, falling back to the user name when
        // the nickname is empty. Returns "" for a negative index or a missing user.
        if (position < 0)
        {
            return "";
        }
        UserVO replyUser = getReplyUser(position);
        if (replyUser != null)
        {
            return (TextUtils.isEmpty(replyUser.getNickName()) ? replyUser
                    .getUserName() : replyUser.getNickName());
        }
        else
        {
            return "";
        }
    }

    // 获取指定位置的回复者
    private UserVO getReplyUser(int position)
    {
        // Returns null for a negative index or an empty list. An index past the end is not checked
        // here, so callers check it against replyItems.size() first.
        if (position < 0 || replyItems == null || replyItems.size() == 0)
        {
            return null;
        }
        ReplyItemVO replyItemVO = replyItems.get(position);
        return replyItemVO.getCreatedUser();
    }

    // 获取当前评论内容的作者
    private UserVO getCommentUser()
    {
        if (comment != null)
        {
            return comment.getCreatedUser();
        }
        else
        {
            return null;
        }
    }

    // 显示回复菜单
    private void showReplyMenu(final int position)
    {
        // Builds a bottom menu for one reply from the current user's role. Indexes past the list
        // are ignored.
        if (position >= replyItems.size())
        {
            return;
        }
        final List<String> items = new ArrayList<String>();
        final String reportText = getString(R.string.cc_commtent_report_text);
        final String deleteText = getString(R.string.cc_commtent_delete_text);

        final ReplyItemVO item = replyItems.get(position);
        int commentUserId = item.getCreatedUserId();
        int uid = AccountLoginManager.getInstance().getUserId();
        // With no main comment loaded, 0 is used. The author check then matches only a user id of
        // 0.
        int mainCommentUserId = mainComment == null ? 0 : mainComment.getCreatedUserId();

        // The current user's own reply gets delete only, even when they also wrote the main
        // comment. The main comment's author gets report and delete on other replies, and everyone
        // else gets report only. For example, uid 7 on a reply by 7 sees [delete, cancel].
        if (commentUserId == uid)
        {
            items.add(deleteText);
        }
        else if (uid == mainCommentUserId)
        {
            items.add(reportText);
            items.add(deleteText);
        }
        else if (uid == this.comment.getCreatedUserId())
        {
            items.add(reportText);
        }
        else
        {
            items.add(reportText);
        }

        // Cancel is always last. Tapping it matches neither label below, so the dialog just
        // closes.
        items.add(getString(R.string.cc_commtent_cancel_text));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setItems(items.toArray(new String[items.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int pos)
                    {
                        // The action is chosen by comparing label text, so the report and delete
                        // labels must stay different strings.
                        String type = items.get(pos);
                        if (type.equals(reportText))
                        { // 举报
                            // Reports the reply with its id, its creator and its content, which is
                            // passed twice. The trailing 0 and 3 are passed as they stand.
                            sendBriefComment(String.valueOf(item.getId()),
                                    item.getCreatedUserId(), item.getContent(), item.getContent(), 0, 3,
                                    new RemoteServiceCallback()
                                    {
                                        @Override
                                        public void onDataReceived(BaseResponseData result)
                                        {
                                            onReportResult((BooleanResult) result);
                                        }

                                        private void onReportResult(BooleanResult result)
                                        {
                                            if (isFinishing())
                                            {
                                                return;
                                            }
                                            hideNetworkLoading();
                                            if (result.getData().isSuccess())
                                            {// 举报成功
                                                new NoticeDialog.Builder()
                                                        .setMessage(
                                                                getString(R.string.cc_core_accuse_submit_success))
                                                        .setSureText(
                                                                getString(R.string.cc_commtent_sure_text))
                                                        .setListener(new NoticeDialog.Listener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialog)
                                                            {
                                                                dialog.dismiss();
                                                            }
                                                        }).create(ReplyListActivity.this).show();
                                            }
                                            else
                                            {
                                                // 举报失败
                                                ToastUtils
                                                        .makeText(
                                                                ReplyListActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.cc_core_accuse_fail),
                                                                Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public boolean onErrorIntercepted(int requestId, String message)
                                        {
                                            if (isFinishing())
                                            {
                                                return true;
                                            }
                                            hideNetworkLoading();
                                            // One specific error code shows the already-reported
                                            // message. Every other failure shows the generic
                                            // report failure.
                                            int msg = (requestId == -3230016 ? R.string.cc_commtent_report_repeat
                                                    : R.string.cc_core_accuse_fail);
                                            ToastUtils.makeText(ReplyListActivity.this, getString(msg),
                                                    Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                    });
                        }
                        else if (type.equals(deleteText))
                        { // 删除
                            new ConfirmDialog.Builder()
                                    .setTitle(getString(R.string.cc_commtent_delete_text))
                                    .setMessage(getString(R.string.cc_commtent_sure_delete_tips_text))
                                    .setSureText(getString(R.string.cc_commtent_delete_text))
                                    .setCancelText(getString(R.string.cc_commtent_cancel_text))
                                    .setListener(new ConfirmDialog.ConfirmListener()
                                    {
                                        @Override
                                        public void onSure(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                            // The row index is stored before the request so that
                                            // deleteReply's callback knows which item to drop and
                                            // which reply id to announce.
                                            deletePosition = position;
                                            deleteReply(item.getId(), String.valueOf(objectId));
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).create(ReplyListActivity.this).show();
                        }
                    }
                });
        builder.build().show();
    }

    // 显示主评论的菜单
    private void showCommentMenu()
    {
        // Builds the menu for the main comment. The comment's creator gets edit and delete, the
        // main comment's creator gets report and delete, and everyone else gets report only.
        final List<String> items = new ArrayList<String>();
        final String reportText = getString(R.string.cc_commtent_report_text);
        final String deleteText = getString(R.string.cc_commtent_delete_text);
        final String editText = getString(R.string.cc_commtent_edit_text);

        int uid = AccountLoginManager.getInstance().getUserId();
        // -1 is used when no main comment is loaded, so that branch cannot match a real user id.
        int userId = mainComment == null ? -1 : mainComment.getCreatedUserId();

        if (uid == comment.getCreatedUserId())
        {
            items.add(editText);
            items.add(deleteText);
        }
        else if (uid == userId)
        {
            items.add(reportText);
            items.add(deleteText);
        }
        else
        {
            items.add(reportText);
        }

        items.add(getString(R.string.cc_commtent_cancel_text));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setItems(items.toArray(new String[items.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(int position)
                    {
                        String type = items.get(position);
                        if (type.equals(reportText))
                        { // 举报
                            // Reports the main comment with an empty content argument and the
                            // simple content. The trailing 0 and 3 are passed as they stand.
                            sendBriefComment(String.valueOf(commentId), comment.getCreatedUserId(), "",
                                    comment.getSimpleContent(), 0, 3, new RemoteServiceCallback<BooleanResult>()
                                    {
                                        @Override
                                        public void onDataReceived(BooleanResult result)
                                        {
                                            if (isFinishing())
                                            {
                                                return;
                                            }
                                            hideNetworkLoading();
                                            if (result.getData().isSuccess())
                                            {// 举报成功
                                                new NoticeDialog.Builder()
                                                        .setMessage(
                                                                getString(R.string.cc_core_accuse_submit_success))
                                                        .setSureText(
                                                                getString(R.string.cc_commtent_sure_text))
                                                        .setListener(new NoticeDialog.Listener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface dialog)
                                                            {
                                                                dialog.dismiss();
                                                            }
                                                        }).create(ReplyListActivity.this).show();
                                            }
                                            else
                                            {
                                                // 举报失败
                                                ToastUtils
                                                        .makeText(
                                                                ReplyListActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.cc_core_accuse_fail),
                                                                Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public boolean onErrorIntercepted(int requestId, String message)
                                        {
                                            if (isFinishing())
                                            {
                                                return true;
                                            }
                                            hideNetworkLoading();
                                            // The same error code as in the reply menu selects the
                                            // repeat-report message.
                                            int msg = requestId == -3230016 ? R.string.cc_commtent_report_repeat
                                                    : (R.string.cc_core_accuse_fail);
                                            ToastUtils.makeText(ReplyListActivity.this, getString(msg),
                                                    Toast.LENGTH_SHORT).show();
                                            return true;
                                        }
                                    });
                        }
                        else if (type.equals(deleteText))
                        { // 删除
                            new ConfirmDialog.Builder()
                                    .setTitle(getString(R.string.cc_commtent_delete_text))
                                    .setMessage(getString(R.string.cc_commtent_sure_delete_tips_text))
                                    .setSureText(getString(R.string.cc_commtent_delete_text))
                                    .setCancelText(getString(R.string.cc_commtent_cancel_text))
                                    .setListener(new ConfirmDialog.ConfirmListener()
                                    {
                                        @Override
                                        public void onSure(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                            showNetworkLoading();
                                            // Deletes the whole comment after confirmation. On
                                            // success, type 2 is posted through postSecondNotify
                                            // and the screen closes, since nothing is left to
                                            // show.
                                            removeComment(businessType, String.valueOf(commentId),
                                                    String.valueOf(objectId), new RemoteServiceCallback()
                                                    {
                                                        @Override
                                                        public void onDataReceived(BaseResponseData result)
                                                        {
                                                            onRemoveResult((BooleanResult) result);
                                                        }

                                                        private void onRemoveResult(BooleanResult result)
                                                        {
                                                            if (isFinishing())
                                                            {
                                                                return;
                                                            }
                                                            hideNetworkLoading();

                                                            CommentNotifyVO notifyVO = new CommentNotifyVO();
                                                            notifyVO.setCommentId(comment.getId());
                                                            notifyVO.setType(2);
                                                            CommentNotifyCenter.getInstance().postSecondNotify(notifyVO);

                                                            finish();
                                                            ActivityTransitions.exitToLeftAnim(
                                                                    ReplyListActivity.this);
                                                        }

                                                        @Override
                                                        public boolean onErrorIntercepted(int requestId, String message)
                                                        {
                                                            if (isFinishing())
                                                            {
                                                                return true;
                                                            }
                                                            hideNetworkLoading();
                                                            return true;
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).create(ReplyListActivity.this).show();
                        }
                        else if (type.equals(editText))
                        { // 编辑
                            // Opens the editor for this comment. The edited result comes back
                            // through onActivityResult.
                            openRelatedPageById(businessType, objectId, commentId);
                        }
                    }
                });
        builder.build().show();
    }

    // 添加回复
    private int addReplyItem(long respId, String content, String draft)
    {
        // Builds a reply item locally from the sent draft and the current account, so the list
        // updates without reloading a page. Returns the adapter position used.
        ReplyItemVO itemVO = new ReplyItemVO();
        // businessType must be a numeric string here. Integer.valueOf throws NumberFormatException
        // otherwise.
        itemVO.setBusinessType(Integer.valueOf(businessType));
        itemVO.setCommentId(commentId);
        itemVO.setContent(content);
        // The creation time comes from CommonUtils' server timestamp, not the device clock.
        itemVO.setCreatedTime(CommonUtils.getServerTimestamp());
        itemVO.setStructContent(draft);
        UserVO userVO = new UserVO();
        // The avatar comes from the cached userHeadInfo. It is "" if that request failed or has
        // not finished yet.
        userVO.setAvatar(userHeadInfo == null ? "" : userHeadInfo.getAvatarUrl());
        userVO.setNickName(CcAccountStore.getInstance().getNickName());
        userVO.setUserId(AccountLoginManager.getInstance().getUserId());
        userVO.setUserName(CcAccountStore.getInstance().getUserName());
        itemVO.setCreatedUser(userVO);
        itemVO.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
        itemVO.setId(respId);
        itemVO.setObjectId(objectId);
        // Only replies to a reply carry a parent user and parent id. Floor replies, where replyTo
        // was not used, leave both unset.
        if (parentUser != null)
        {
            itemVO.setParentCreatedUser(parentUser);
            itemVO.setParentId(targetReplyId);
        }
        // insertIndex is an adapter position, one more than the list index. In descending order
        // the item goes to index 0, which is position 1. In ascending order with 4 items it
        // becomes 5, computed before the add, and the item lands at index 4.
        int insertIndex = 1;
        if (sortDescending)
        {
            replyItems.add(0, itemVO);
        }
        else
        {
            insertIndex = replyItems.size() + 1;
            replyItems.add(itemVO);
        }

        // After any insertion the list is non-empty, so the EMPTY footer and hidden sort control
        // from an empty state are replaced.
        if (replyItems.size() > 0)
        {
            setLoadStatus(LoadStatus.NO_MORE);
            headView.setSort(true, sortDescending);
        }

        adapter.notifyItemInserted(insertIndex);
        // A top insertion shifts every row below it, so those rows are rebound too. For example,
        // with 6 adapter items after the insert, positions 1 to 5 are refreshed.
        if (insertIndex == 1)
        {// 顶部插入
            adapter.notifyItemRangeChanged(insertIndex, adapter.getItemCount() - insertIndex);
        }

        return insertIndex;
    }

    // Points the input bar at the reply at the given index. It sets the target and parent user,
    // switches the draft, scrolls that row to the top and opens the keyboard once the server
    // agrees.
    private void replyTo(int position)
    {
        if (AccountLoginManager.getInstance().isLoggedIn())
        {
            ReplyItemVO replyItemVO = replyItems.get(position);
            targetReplyId = replyItemVO.getId();
            parentUser = replyItemVO.getCreatedUser();
            replyEditText.setHint(getResources()
                    .getString(R.string.cc_commtent_reply_input_tips_text)
                    + getReplyNickName(position));
            // The controller switches to the draft stored under this reply's id, so each target
            // keeps its own unfinished text.
            replyPanelController.startReply(targetReplyId);

            // 调整到顶部
            scrollToPositionSmooth(position + 1, 0);

            // 上报
            showNetworkLoading();
            // The call is the same as for a floor reply but uses the reply's id as the target. The
            // keyboard opens only on a successful result.
            reportComment(businessType, String.valueOf(commentId), String.valueOf(objectId), targetReplyId,
                    new RemoteServiceCallback()
                    {
                        @Override
                        public void onDataReceived(BaseResponseData result)
                        {
                            onReplyResult((BooleanResult) result);
                        }

                        private void onReplyResult(BooleanResult result)
                        {
                            if (isFinishing())
                            {
                                return;
                            }
                            hideNetworkLoading();
                            if (result.getData().isSuccess())
                            {// 显示键盘
                                showKeyboard();
                            }
                        }

                        @Override
                        public boolean onErrorIntercepted(int requestId, String message)
                        {
                            if (isFinishing())
                            {
                                return true;
                            }
                            hideNetworkLoading();
                            return false;
                        }
                    });
        }
        else
        {
            requireLogin();
        }
    }

    // 删除回复
    private void deleteReply(long replyId, String objectId)
    {
        // Deletes one reply by id. This overload supplies businessType to the inherited
        // four-argument deleteReply. The objectId parameter shadows the field, so the notification
        // reads ReplyListActivity.this.objectId.
        showNetworkLoading();
        deleteReply(businessType, replyId, objectId, new RemoteServiceCallback<BooleanResult>()
        {
            @Override
            public void onDataReceived(BooleanResult result)
            {
                if (isFinishing())
                {
                    return;
                }
                hideNetworkLoading();
                // Counts drop by one on both delete paths. Only the menu path, with deletePosition
                // of 0 or more, goes on to change the list.
                comment.setReplyCount(comment.getReplyCount() - 1);
                bottomBarView.setCommentNumber(String.valueOf(comment.getReplyCount()));
                headView.setReplyCount(comment.getReplyCount());

                if (deletePosition < 0)
                {
                    return;
                }

                CommentNotifyVO notifyVO = new CommentNotifyVO();
                notifyVO.setObjectId(ReplyListActivity.this.objectId);
                notifyVO.setCommentId(commentId);
                // The reply id is read before the item is removed below. Otherwise the wrong row,
                // or none, would be reported through postThirdNotify.
                notifyVO.setReplyId(replyItems.get(deletePosition).getId());
                notifyVO.setType(3);
                CommentNotifyCenter.getInstance().postThirdNotify(notifyVO);

                // Any step of the audio lookup can fail, for example a reply with no topic or no
                // audio. The exception is caught so that the removal still happens.
                try
                {
                    // 清理该回复的音频
                    AudioEngineManager.INSTANCE.deleteAudioPlayer(ReplyListActivity.this,
                            replyItems.get(deletePosition).getBriefTopicVO().getAudios().get(0).getSrc());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // 移除当前项
                replyItems.remove(deletePosition);
                // The header takes adapter position 0, so list index 2 becomes position 3. The
                // following rows are rebound because their positions shift.
                int removePosition = deletePosition + 1;
                adapter.notifyItemRemoved(removePosition);
                adapter.notifyItemRangeChanged(removePosition, adapter.getItemCount() - 1 - removePosition);
                // Removing the last reply returns the header and footer to their empty state.
                if (replyItems.size() < 1)
                {
                    headView.setSort(false, sortDescending);
                    setLoadStatus(LoadStatus.EMPTY);
                }

            }

            @Override
            public boolean onErrorIntercepted(int requestId, String message)
            {
                if (isFinishing())
                {
                    return true;
                }
                hideNetworkLoading();
                return false;
            }
        });
    }

    @Override
    protected void setupContent()
    {
        // Creates the list and adapter only once. The adapter receives the same list object, so
        // the additions, clears and removals in this class are what it renders after each notify
        // call.
        if (replyItems == null)
        {
            replyItems = new ArrayList<ReplyItemVO>();
        }

        if (adapter == null)
        {
            // The adapter field is declared in the base class, so it is cast to
            // CommentReplyAdapter2 to register this activity for row clicks.
            adapter = new CommentReplyAdapter2(replyItems, this);
            ((CommentReplyAdapter2) adapter).setActionListener(this);
        }
    }

    @Override
    protected void onKeyboardShown()
    {
    }

    @Override
    protected void onKeyboardHidden()
    {
        // When the keyboard closes, the panel controller keeps the draft of the reply currently
        // targeted.
        replyPanelController.saveDraft(targetReplyId);
    }

    @Override
    public void onActionClick()
    {
        // The error view's action clears the error and restarts the whole chain from the main
        // comment, not only the step that failed.
        hideErrorView();
        initLoadMoreView();
    }

    @Override
    public void onItemClick(View view)
    {
        // The row view's tag holds its list index. Indexes past the current list, for example from
        // a stale row, are ignored.
        int position = (Integer) view.getTag();
        if (position < replyItems.size())
        {
            replyTo(position);
        }
    }

    @Override
    public void onReplyClick(View view)
    {
        int position = (Integer) view.getTag();
        if (position < replyItems.size())
        {
            replyTo(position);
        }
    }

    @Override
    public void onMoreClick(View view)
    {
        int position = (Integer) view.getTag();
        if (position < replyItems.size())
        {
            showReplyMenu(position);
        }
    }

    @Override
    public void onAuatarAndNameClick(View view)
    {
        // Avatar and name views store their index under a separate tag key rather than the plain
        // tag.
        int position = (Integer) view.getTag(R.id.cc_commend_detail_image_tag);
        if (position < replyItems.size())
        {
            ReplyItemVO item = replyItems.get(position);
            openPersonPage(item.getCreatedUserId());
        }
    }

    @Override
    public void onUserSpanClick(View view, int userId)
    {
        // Only positive user ids from mention spans open a profile.
        if (userId > 0)
        {
            openPersonPage(userId);
        }
    }

    @Override
    protected void onStop()
    {
        // When this screen stops and is no longer the top activity according to
        // ConnectivityHelper, the shared audio engine is released, with a label that names this
        // instance.
        super.onStop();
        Context context = this;
        boolean isTopActivity = ConnectivityHelper.getInstance(context)
                .isTopActivity(ReplyListActivity.class.getName());
        if (!isTopActivity)
        {
            AudioEngineManager.INSTANCE.releaseAudioEngine(context, "foreground onStop: " + this);
        }
    }

    /**
     * The woven form of onCreate that ReplyListLaunchTask runs: the body this activity has.
     */
    public static final void runOnCreate(ReplyListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        // Forwards to onCreate with the same bundle. The join point is not used.
        activity.onCreate(savedInstanceState);
    }
}
