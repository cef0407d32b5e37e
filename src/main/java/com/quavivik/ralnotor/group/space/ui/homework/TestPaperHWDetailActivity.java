/*
 * Shows one practice-paper assignment thread. The header holds either the viewer's own submission
 * or the not-yet-answered paper, plus a leaderboard, and below it is a paged list of other users'
 * submissions. loadThreadDetail zips the article, its groups and the viewer's own submission into
 * one map, and bindLoadingViews then fills the header and starts the leaderboard, first comment
 * page and view-count requests. homeWorkItems backs the adapter as a title row followed by comment
 * rows, with one reusable status row for loading, empty, permission and retry states.
 * GroupZoneNotifier listeners patch this shared state in place for likes, replies, pins and
 * deletes. Larger changes clear everything and reload in the order bindNavigationViews,
 * setupRecyclerView, loadThreadDetail.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import io.reactivex.Observable;

import android.app.Activity;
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
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.comment.remote.model.vo.PaperWorkExtendVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.adapter.TestPaperHWDetailAdapter;
import com.quavivik.ralnotor.group.space.adapter.TestPaperHWDetailAdapter.LoadStatus;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.SourceInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.homework.view.TestPaperHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.ResultCallback;
import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.ListenerManager;
import app.core.PrioritizedRefreshListener;
import app.core.ServiceRegistry;
import app.core.AnalyticsTracker;
import app.core.ArticleEditRouter;
import app.core.ServiceLocator;
import app.core.CommentApi;
import app.core.TaskCommentApi;
import app.core.LikeApi;
import app.core.ReplyApi;
import app.core.RemoteServiceCallback;
import app.core.ConcurrentPublisher;
import app.core.BIReportBuilder;
import app.core.TimeFormatter;
import app.core.NetworkUtils;
import app.core.ToastUtils;
import app.core.ConfirmDialog;
import app.core.ConfigManager;
import app.core.GroupZoneNotifier;
import app.core.ArticleApi;
import app.core.ArticleInfoApi;
import app.core.AssignmentApi;
import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;
import app.core.TestPaperHWDetailBundleTask;
import app.core.GroupTextUtils;
import app.core.RetrofitServiceFactory;
import app.core.ApiConfigHolder;
import app.core.ResponseTransformsKt;
import app.core.RemoteConsumer;
import app.core.PreferenceStore;
import app.core.ActivityTransitions;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import app.core.PermissionAspect;

/**
 * 练习作业
 */

public class TestPaperHWDetailActivity extends BaseHomeWorkDetailActivity {

    /**
     * Log tag; only onNewIntent writes with it.
     */
    private static final String TAG = TestPaperHWDetailActivity.class.getName();

    /**
     * Keys under which the zip in loadThreadDetail stores the article, its group list and the
     * viewer's own submission, and under which onDataLoaded reads them back; the two sides must
     * use the same constants.
     */
    private static final String KEY_DETAIL_INFO = "key_detail_info";
    private static final String KEY_DETAIL_GROUP_LIST_INFO = "key_detail_group_list_info";
    private static final String KEY_SELF_HOME_WORK_INFO = "key_selft_home_work_info";

    /**
     * onCreate 的切面连接点
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        // Runs once when the class loads, so onCreate can build its join point from an already
        // prepared static part.
        initJoinPoints();
    }

    /**
     * 文章接口
     */
    private ArticleInfoApi articleApi = RetrofitServiceFactory.createServiceForUrl(ArticleInfoApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getUrl());

    /**
     * 评论接口
     */
    private TaskCommentApi commentApi = RetrofitServiceFactory.createServiceForUrl(TaskCommentApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getUrl());


    /**
     * 作业接口
     */
    private AssignmentApi shareApi = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class,
            ConfigManager.getInstance().getConfig("rating_base_url"),
            ApiConfigHolder.getProvider().getUrl());

    /**
     * 每页条数
     */
    private final int PAGE_SIZE = 20;

    /**
     * 子评论预览个数
     */
    private final int MAX_REPLY_PREVIEW = 5;

    /**
     * 排序方式
     */
    private boolean isSortReverse = false;

    /**
     * 翻页count数
     */
    private long replyOffset = 0;

    /**
     * 作业列表
     */
    private List<HMItemVO> homeWorkItems;

    /**
     * 评论列表
     */
    private List<CommentReplyItemVO> commentList;

    /**
     * 任务贴
     */
    private ArticleEditVO article;

    /**
     * 某一篇文章的分组信息
     */
    private ArticleGroupVO articleGroup;

    /**
     * 我提交的作业（有值不代表我提交了）
     */
    private CommentReplyItemVO selfHomeWork;

    /**
     * 列表状态条目
     */
    private HMItemVO statusItem;

    /**
     * 列表标题条目
     */
    private HMItemVO listTitleItem;

    /**
     * 选中的位置
     */
    private int selectedPosition = -1;

    /**
     * 主题ID
     */
    private String threadId;

    /**
     * 排序内置条件
     */
    private OrderByEmum orderBy = OrderByEmum.NORMAL;

    /**
     * 头部视图
     */
    private TestPaperHeadView headView;

    /**
     * 群信息
     */
    private GroupBaseInfo groupInfo;

    /**
     * 监听登陆
     */
    private PrioritizedRefreshListener loginListener = new PrioritizedRefreshListener(ListenerPriority.LOWEST) {

        // Reloads the page after a login-state refresh so the header can move from the logged-out
        // empty submission to the viewer's real one; a refresh while logged out leaves the page as
        // it is.
        @Override
        public void onRefresh() {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // Clearing must come first, because bindLoadingViews appends a new title row to
                // homeWorkItems and would otherwise stack it on top of the old rows.
                bindNavigationViews();
                setupRecyclerView();
                loadThreadDetail();
            }
        }
    };

    /**
     * 置顶
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> topSetListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        // Delegates to onTopSetChanged, which treats make type 1000 as pinning and 1001 as
        // unpinning and ignores any other value.
        @Override
        public void onValue(ZoneNotifyVO response) {
            onTopSetChanged(response);
        }

        /**
         * 增加置顶或删除置顶时回调
         * @param vo 评论信息
         */
        public void onTopSetChanged(ZoneNotifyVO vo) {
            // A null notification carries no comment id, so there is nothing to update.
            if(vo == null){
                return;
            }
            switch (vo.getMakeType()) {
                //增加置顶
                case 1000:
                    // The viewer's own submission never sits in homeWorkItems, so its pin state
                    // can only be shown through the header flag.
                    if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                        selfHomeWork.setTopSet(1);
                        headView.setIsTopSet(selfHomeWork.getTopSet() == 1);
                    } else {
                        // findIndexById returns -1 when the comment is not among the pages loaded
                        // so far, and then nothing moves.
                        int position = findIndexById(vo.getCommentId());
                        // 本评论是为置顶评论
                        if (position >= 0) {
                            // Moves the loaded comment to the first slot after the title row
                            // without asking the server again.
                            setCommentTop(position);
                        }
                    }
                    break;
                //去掉置顶
                case 1001:
                    //我提交的作业进行取消置顶操作
                    if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                        selfHomeWork.setTopSet(0);
                        headView.setIsTopSet(selfHomeWork.getTopSet() == 1);
                    } else {
                        // Unpinning another comment reloads from offset 0 instead of moving it
                        // locally, because its place in the server order is not known on the
                        // client.
                        reloadComments();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除本地数据
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> commentDeleteListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO response) {
            // Delegates to onCommentDeleted, which either reloads the whole page or removes a
            // single row.
            onCommentDeleted(response);
        }

        /**
         * 删除数据
         * @param vo 待删除的评论
         */
        public void onCommentDeleted(ZoneNotifyVO vo) {
            // Null notifications are dropped before any id comparison.
            if(vo == null){
                 return;
            }
            // Deleting the viewer's own submission changes the header, the bottom bar and whether
            // the list may be seen, so the page is cleared and loaded again rather than patched.
            if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                bindNavigationViews();
                setupRecyclerView();
                loadThreadDetail();
            } else {
                // Any other comment is removed in place only if it is loaded; removeComment also
                // fixes the counts and the empty state.
                int position = findIndexById(vo.getCommentId());
                if (position >= 0) {
                    removeComment(position);
                }
            }
        }
    };

    /**
     * 删除子评论
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> replyDeleteListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO response) {
            // Delegates to onReplyDeleted, which updates either the header or a single list row.
            onReplyDeleted(response);
        }

        /**
         * 删除子评论
         * @param vo 评论体
         */
        public void onReplyDeleted(ZoneNotifyVO vo) {
            // Notifications for other threads are ignored by comparing the topic id against
            // threadId, which is parsed again on each call.
            if (null != vo && vo.getTopicId() == Long.valueOf(threadId).longValue()) {
                //自提交的作业的子评论
                if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                    List<ReplyItemVO> replies = selfHomeWork.getReplies();
                    if(replies == null){
                        return;
                    }
                    // The loop keeps the last matching index. The reply can also be absent,
                    // because only a preview of up to MAX_REPLY_PREVIEW replies is held locally.
                    int replyPosition = -1;
                    for (int i = 0; i < replies.size(); i++) {
                        if (vo.getReplyId() == replies.get(i).getId()) {
                            replyPosition = i;
                        }
                    }
                    //子评论数量减去1
                    selfHomeWork.setReplyCount(selfHomeWork.getReplyCount() - 1);
                    // The count has already been lowered even when the reply was not in the
                    // preview, since the total includes replies the preview does not hold. For
                    // example, a count of 8 with 5 previewed becomes 7 either way.
                    if (replyPosition >= 0) {
                        replies.remove(replyPosition);
                    }
                    // Redraws the header's reply block with the shortened preview, the thread
                    // author id and the new total.
                    headView.setReplyInfo(selfHomeWork.getReplies(), article.getCreatedUserId(), selfHomeWork.getReplyCount());
                } else {
                    //非自己提交的作业的子评论
                    int position = findIndexById(vo.getCommentId());
                    if (position >= 0) {
                        // The cast holds because findIndexById only returns indexes whose data is
                        // a CommentReplyItemVO.
                        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                        List<ReplyItemVO> replies = comment.getReplies();
                        if(replies == null){
                            return;
                        }
                        // Same search as for the viewer's own submission, applied to the loaded
                        // comment's preview list.
                        int replyPosition = -1;
                        for (int i = 0; i < replies.size(); i++) {
                            if (vo.getReplyId() == replies.get(i).getId()) {
                                replyPosition = i;
                            }
                        }
                        //子评论数量减去1
                        comment.setReplyCount(comment.getReplyCount() - 1);
                        if (replyPosition >= 0) {
                            replies.remove(replyPosition);
                        }
                        // Adapter positions are one higher than list indexes when a header view
                        // exists, so list index 3 is refreshed as adapter position 4.
                        adapter.notifyItemChanged(adapter.getHeaderView() == null ? position : position + 1);
                    }
                }
            }
        }
    };

    /**
     * 新增子评论
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> replyAddListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO response) {
            // Delegates to onReplyAdded, which routes the new reply to the header or to a list
            // row.
            onReplyAdded(response);
        }

        /**
         * 增加子评论
         * @param vo 评论
         */
        public void onReplyAdded(ZoneNotifyVO vo) {
            // For the viewer's own submission the reply goes to position Integer.MAX_VALUE, the
            // marker getCommentAt maps to selfHomeWork. The notification's user object becomes the
            // parent user of the reply.
            if (null != vo && vo.getTopicId() == Long.valueOf(threadId).longValue()) {
                if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                    addReplyToItem(Integer.MAX_VALUE, vo.getReplyId(), vo.getContent(), (UserVO) vo.getObject(), vo.getParentReplyId());
                } else {
                    int position = findIndexById(vo.getCommentId());
                    if (position >= 0) {
                        // Replies to comments that are not loaded are dropped, because
                        // findIndexById gave -1.
                        addReplyToItem(position, vo.getReplyId(), vo.getContent(), (UserVO) vo.getObject(), vo.getParentReplyId());
                    }
                }
            }
        }
    };

    /**
     * 赞和取消赞
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> likeListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        /**
         * 赞或取消赞
         * @param vo 评论信息，这里只要评论主类
         */
        @Override
        public void onValue(ZoneNotifyVO vo) {
            // Make type 1000 is taken as a like and any other value as an unlike. The like flag is
            // set to 1 or 0, and the count moves by one in the matching direction.
            if (null != vo && vo.getTopicId() == Long.valueOf(threadId).longValue()) {
                if (null != selfHomeWork && selfHomeWork.getId() == vo.getCommentId()) {
                    selfHomeWork.setViewUserLiked(vo.getMakeType() == 1000 ? 1 : 0);
                    selfHomeWork.setLikeCount(vo.getMakeType() == 1000 ? selfHomeWork.getLikeCount() + 1 : selfHomeWork.getLikeCount() - 1);
                    // The viewer's own submission shows its likes only in the header, so the
                    // header is redrawn instead of a list row.
                    headView.setLikeInfo(selfHomeWork.getLikeCount(), selfHomeWork.getViewUserLiked() == 1);
                } else {
                    int position = findIndexById(vo.getCommentId());
                    if (position >= 0) {
                        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                        comment.setViewUserLiked(vo.getMakeType() == 1000 ? 1 : 0);
                        comment.setLikeCount(vo.getMakeType() == 1000 ? comment.getLikeCount() + 1 : comment.getLikeCount() - 1);
                        // Same header-aware offset as elsewhere: list index plus one when a header
                        // view exists.
                        adapter.notifyItemChanged(adapter.getHeaderView() == null ? position : position + 1);
                    }
                }
            }
        }
    };

    /**
     * 初始化 onCreate 的切面连接点
     */
    private static void initJoinPoints() {
        // Builds the static join point describing this class's onCreate(Bundle) method-execution;
        // the arguments are passed as given.
        Factory factory = new Factory("TestPaperHWDetailActivity.java", TestPaperHWDetailActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.homework.TestPaperHWDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 298);
    }

    @Override
    protected int getPageType() {
        // Fixed page type reported to the base class.
        return 1;
    }

    /**
     * 显示不同导航栏
     * @param isVisible 是否显示
     */
    @Override
    protected void onToolbarVisibilityChanged(boolean isVisible) {
        // While the toolbar flag is true the fixed assignment title is shown; otherwise the thread
        // title is shown, or an empty string before the article has loaded.
        String title = isVisible ? getResources().getString(R.string.cc_group_space_assignment_navigation_title_text) : getThreadTitle();
        navigationBar.setTtitle(title);
    }

    @Override
    protected View createHeaderView() {
        // Every later header update goes through headView. The listener callbacks below decide on
        // whether selfHomeWork exists with an id above 0, meaning the viewer has submitted.
        headView = new TestPaperHeadView(this);
        headView.setOnListener(new TestPaperHeadView.HeadViewListener() {
            /**
             * 答题内容的点击方法
             */
            @Override
            public void onContentClick() {
                // A submitted viewer opens the result page; anyone else goes through the answering
                // flow with its reply-status and login checks.
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    //已经提交了
                    String answerUrl = selfHomeWork.getExtend() == null ? "" : (selfHomeWork.getExtend().getPaperWorkExtend() == null ? "" : selfHomeWork.getExtend().getPaperWorkExtend().getAnswerResultUrlForMobile());
                    // Each missing level of the extend chain yields an empty URL. False means
                    // closing the paper page does not reload this one.
                    openPaperPage(answerUrl, false);
                } else {
                    //还没有提交答题
                    replyToThread();
                }

            }

            /**
             * 程序点击方法
             */
            @Override
            public void onProgramClick() {
                // Header program click goes to openProgram, which acts only when the article has a
                // source.
                openProgram();
            }

            /**
             * 评论点击方法
             */
            @Override
            public void onReplyChanged() {
                // Opens comment detail for the viewer's own submission; before submission the tap
                // does nothing.
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    CommentReplyItemVO comment = selfHomeWork;
                    openCommentDetail(threadId, String.valueOf(comment.getId()));
                }
            }

            /**
             * 置赞和取消赞
             */
            @Override
            public void onLikeClick() {
                // The like is applied optimistically. The request is sent and the local flag and
                // count change at once, and the request callbacks do not touch the local state
                // afterwards.
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        CommentReplyItemVO comment = selfHomeWork;
                        if (comment.getViewUserLiked() == 1) {
                            cancelLikeReply(String.valueOf(comment.getId()), threadId, 2);
                            comment.setViewUserLiked(0);
                            comment.setLikeCount(comment.getLikeCount() - 1);
                        } else {
                            likeReply(String.valueOf(comment.getId()), threadId, 2);
                            comment.setViewUserLiked(1);
                            comment.setLikeCount(comment.getLikeCount() + 1);
                        }
                        headView.setLikeInfo(selfHomeWork.getLikeCount(), selfHomeWork.getViewUserLiked() == 1);
                    } else {
                        // ensureLogin is left to the base class to prompt for login; the like
                        // state is not changed.
                        ensureLogin();
                    }

                }
            }

            /**
             * 点击评论
             */
            @Override
            public void onCommentClick() {
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    // Same guard as replyToThread: no article yet, or replies switched off, shows
                    // a toast and stops.
                    if (null == article || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                        ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
                        return;
                    }
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        CommentReplyItemVO comment = selfHomeWork;
                        String name = comment.getCreatedUser().getDisplayName();
                        // The hint names the person being replied to, for example the reply title
                        // text followed by the display name and a colon.
                        replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + name + ":");

                        // selectedPosition is set to Integer.MAX_VALUE so the send, image and
                        // audio handlers resolve the target through getCommentAt to selfHomeWork.
                        // The list scrolls to the top, where the header holds that submission.
                        replyInputController.startReply(comment.getId());
                        selectedPosition = Integer.MAX_VALUE;
                        scrollToPosition(0, 0);
                        // PUBLIC opens the input at once. MEMBERS asks the server first and opens
                        // it only on success. Any other status opens nothing, though the event
                        // below is still reported.
                        if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                            //当前贴子允许：所有人评论
                            showReplyInput();
                        } else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                            //只有成员可以评论
                            checkReplyPermission(String.valueOf(comment.getId()), threadId, 0);
                        }
                        // Analytics event for starting a sub-comment from the header's bottom
                        // button.
                        BIReportBuilder.create().initEvent(TestPaperHWDetailActivity.this, "thread_add_subcomment")
                                .addParam("threadid", threadId)
                                .addParam("commentid", comment.getId())
                                .addParam("page", "comment")
                                .addParam("type", "btmbtn")
                                .sendEvent();
                    } else {
                        ensureLogin();
                    }
                }
            }

            /**
             * 设置置顶的更多对话框
             */
            @Override
            public void onMoreClick() {
                // The pin menu is offered only for a real submission; showTopSetMenu adds the pin
                // entry only for the thread author.
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    showTopSetMenu(selfHomeWork);
                }
            }

            /**
             * 答题的按钮点击方法
             */
            @Override
            public void onHomeGroupClick() {
                // Same list screen as the base class entry point; it requires login.
                openHomeWorkList();
            }

            /**
             * 已提交作业时点击条目
             */
            @Override
            public void onItemClick(View view, int position) {
                // Header items act only after submission, and only for positions above 0; the
                // position is passed to openUserPage as given.
                if (null != selfHomeWork && selfHomeWork.getId() > 0) {
                    //已经提交了
                    if(position > 0){
                        openUserPage(position);
                    }
                }
            }
        });
        // Returned to the base class, which decides where the header is attached.
        return headView;
    }

    /**
     * 创建一个activity
     * @param context 上线文
     * @param threadId 主题Id
     */
    public static void start(Context context, String threadId) {
        // The thread id travels as the string extra "threadId"; bindAnonymityViews closes the page
        // if it is empty or not numeric.
        Intent intent = new Intent(context, TestPaperHWDetailActivity.class);
        intent.putExtra("threadId", threadId);
        context.startActivity(intent);
        // The enter animation needs an Activity, so callers holding only a Context start the page
        // without it.
        if (context instanceof Activity) {
            ActivityTransitions.enterFromLeftAnim((Activity) context);
        }
    }

    /**
     * onCreate 的原始逻辑，由切面闭包回调
     * @param activity 当前页面
     * @param savedInstanceState 保存的状态
     * @param joinPoint 连接点
     */
    public static final void onCreateBody(TestPaperHWDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Runs the real onCreate work. superOnCreate comes first, so whatever the base class
        // prepares in onCreate exists before bindAnonymityViews reads the intent and starts
        // loading.
        activity.superOnCreate(savedInstanceState);
        activity.bindAnonymityViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Instead of running the body directly, onCreate packs this activity, the bundle and the
        // join point into an array and hands a task built from it to
        // PermissionAspect.onActivityCreate. The number given to linkClosureAndJoinPoint is passed
        // through as is.
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new TestPaperHWDetailBundleTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves unchanged through rethrow instead of
            // being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * 绑定view
     */
    private void bindAnonymityViews() {
        // Reads the id put by start, or by the new intent when called from onNewIntent.
        threadId = getIntent().getStringExtra("threadId");
        // Later code parses threadId with Long.parseLong and Long.valueOf, so an empty or
        // non-numeric id closes the page before any request is made.
        if (TextUtils.isEmpty(threadId) || !GroupTextUtils.isNumeric(threadId)) {
            finish();
            ActivityTransitions.exitToLeftAnim(this);
            return;
        }
        // The header is reset to its empty state before the detail request, so stale content is
        // not shown while loading.
        setupRecyclerView();
        loadThreadDetail();
        // Each listener is removed before being added. Running this again from onNewIntent
        // therefore leaves one registration per listener instead of relying on the notifier to
        // ignore duplicates.
        ListenerManager.getInstance().removeRefreshListener(loginListener);
        GroupZoneNotifier.getInstance().removeType5Listener(replyAddListener);
        GroupZoneNotifier.getInstance().removeType11Listener(likeListener);
        GroupZoneNotifier.getInstance().removeType6Listener(replyDeleteListener);
        GroupZoneNotifier.getInstance().removeType4Listener(commentDeleteListener);
        GroupZoneNotifier.getInstance().removeType9Listener(topSetListener);
        GroupZoneNotifier.getInstance().addType9Listener(topSetListener);
        GroupZoneNotifier.getInstance().addType4Listener(commentDeleteListener);
        GroupZoneNotifier.getInstance().addType6Listener(replyDeleteListener);
        GroupZoneNotifier.getInstance().addType11Listener(likeListener);
        GroupZoneNotifier.getInstance().addType5Listener(replyAddListener);
        ListenerManager.getInstance().addRefreshListener(loginListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // On a new intent the old thread's state is cleared and threadId blanked by bindReplyViews
        // before bindAnonymityViews reads the new id. A new intent without extras therefore closes
        // the page.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            setIntent(intent);
            bindReplyViews();
            bindAnonymityViews();
        }
    }

    @Override
    protected void initViews() {
        // The base initViews runs first, which the watcher below needs because it attaches to
        // replyEdit.
        super.initViews();
        /**
         * 自动调整文字监听
         */
        replyEdit.addTextChangedListener(new TextWatcher() {
            /**
             * 文字改变
             * @param charSequence 内容
             * @param start 需要修改的部分
             * @param count 修改长度
             * @param after 添加文字长度
             */
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            /**
             * 文字改变监听
             * @param charSequence 文字
             * @param start 需要修改的部分
             * @param before 修改长度
             * @param count 添加文字长度
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            /**
             * 文字改变刷新
             * @param editable 文字
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // Exceptions from the lookup, such as a selected index no longer in the list, are
                // printed and the button is left as it was.
                try {
                    String content = replyEdit.getText().toString().trim();
                    // Text counts after trimming. "  hi  " becomes "hi", 2 characters, and is
                    // sendable; a blank or a 1001-character text is not.
                    boolean sendable = content.length() > 0 && content.length() <= 1000;
                    // With no reply target (-1) the button state is not touched.
                    if (selectedPosition <= -1) {
                        return;
                    }
                    long commentId = getCommentAt(selectedPosition).getId();
                    // If the reply controller holds a draft for the target comment, its
                    // isSendEnabled decides; otherwise only the length rule above applies.
                    if (replyInputController.hasDraft(commentId)) {
                        sendMessageView.setEnabled(replyInputController.isSendEnabled(commentId));
                    } else {
                        sendMessageView.setEnabled(sendable);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same six listeners bindAnonymityViews registered, before the base class
        // tears down.
        GroupZoneNotifier.getInstance().removeType5Listener(replyAddListener);
        GroupZoneNotifier.getInstance().removeType11Listener(likeListener);
        GroupZoneNotifier.getInstance().removeType6Listener(replyDeleteListener);
        GroupZoneNotifier.getInstance().removeType4Listener(commentDeleteListener);
        GroupZoneNotifier.getInstance().removeType9Listener(topSetListener);
        ListenerManager.getInstance().removeRefreshListener(loginListener);
        super.onDestroy();
    }

    /**
     * 根据主键id查找评论位置
     * @param id 主键
     * @return 位置
     */
    private int findIndexById(long id) {
        // Linear scan from the top that returns the first match. Title and status rows fail the
        // instanceof check and are skipped. The result is a homeWorkItems index, not an adapter
        // position, and is -1 when nothing matches.
        int position = -1;
        int size = homeWorkItems.size();
        for (int i = 0; i < size; i++) {
            Object data = homeWorkItems.get(i).getData();
            if (data instanceof CommentReplyItemVO) {
                CommentReplyItemVO item = (CommentReplyItemVO) data;
                if (item != null && item.getId() == id) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 查找条目在列表中的位置
     * @param item 条目
     * @return 位置
     */
    private int indexOfItem(HMItemVO item) {
        // Relies on equals of HMItemVO. Callers add 1 to the title row's index to get the first
        // comment index, so a missing title would give 0.
        return homeWorkItems.indexOf(item);
    }

    /**
     * 获得评论根据位置
     * @param position 位置信息
     * @return 评论实体
     */
    private CommentReplyItemVO getCommentAt(int position) {
        // Integer.MAX_VALUE is the marker for the viewer's own submission in the header. Any other
        // value must index a comment row, or the cast or the list lookup throws.
        if (position == Integer.MAX_VALUE) {
            return selfHomeWork;
        } else {
            return (CommentReplyItemVO) homeWorkItems.get(position).getData();
        }
    }

    /**
     * 重置导航栏和头部视图
     */
    private void setupRecyclerView() {
        // Puts the navigation bar and header into their empty pre-load state: assignment title,
        // share and more hidden and disabled, no tips, program, title, answer data, pin, replies,
        // likes or leaderboard, and no more button.
        navigationBar.setTtitle(getResources().getString(R.string.cc_group_space_assignment_navigation_title_text));
        navigationBar.setBtnMoreIsVisibility(false);
        navigationBar.setBtnShareIsVisibility(false);
        navigationBar.setBtnMore(false);
        navigationBar.setBtnShare(false);
        headView.setTipsText("");
        headView.setProgramInfo("");
        headView.setContentTitle("");
        headView.setAnswerStatus(TestPaperHeadView.AnswerStatus.DEFAULT);
        //未答题信息
        headView.setNotAnswerInfo(0, 0);
        headView.setAlradyAnswerInfo("", 0);
        headView.setIsTopSet(false);
        headView.setReplyInfo(null, -1L, -1);
        headView.setLikeInfo(0, false);
        headView.setHomeWorkListData(null, -1, true);
        headView.setMoreIsVisibility(false);
        //底部不显示
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 重置页面
     */
    private void bindReplyViews() {
        // Used by onNewIntent: enables pull refresh again, clears all thread state and blanks
        // threadId so the next bindAnonymityViews reads a fresh id.
        setPullRefreshEnabled(true);
        bindNavigationViews();
        threadId = "";
    }

    /**
     * 清空页面数据
     */
    private void bindNavigationViews() {
        // The lists are cleared rather than reassigned because the adapter was created in
        // initAdapter with this same homeWorkItems list. The adapter is not notified here.
        homeWorkItems.clear();
        commentList.clear();
        article = null;
        articleGroup = null;
        selfHomeWork = null;
        groupInfo = null;
        // A zero offset makes the next loadCommentPage request the first page again.
        replyOffset = 0;
        statusItem = null;
        listTitleItem = null;
        isSortReverse = false;
        orderBy = OrderByEmum.NORMAL;
        // Drafts and the reply target belong to the old data, so both are dropped;
        // selectedPosition -1 means no target.
        replyInputController.clearAll();
        selectedPosition = -1;
        layoutManager.scrollToPosition(0);
        richTextEditor = null;
    }

    /**
     * 绑加载视图
     */
    private void bindLoadingViews() {
        //显示分享
        navigationBar.setBtnShareIsVisibility(true);
        // Runs after the detail request succeeds. Share and more are enabled for everyone, and the
        // more button is shown only to the thread author.
        navigationBar.setBtnMore(true);
        navigationBar.setBtnShare(true);
        //是不是作者本人
        if (article.getCreatedUserId() == AccountLoginManager.getInstance().getUserId()) {
            //显示更多
            navigationBar.setBtnMoreIsVisibility(true);
        } else {
            // Below, the bottom bar is visible only when a submission object came back with id 0
            // or less and the viewer is not the author. It stays hidden once submitted, for the
            // author, or when selfHomeWork is null.
            navigationBar.setBtnMoreIsVisibility(false);
        }
        //是否显示
        boolean isVisible = selfHomeWork != null && selfHomeWork.getId() <= 0 && article.getCreatedUserId() != AccountLoginManager.getInstance().getUserId();
        //设置底部信息
        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The header is filled from article and selfHomeWork, which onDataLoaded has just set.
        setupRefreshLayout();
        // The title row (type 3) goes first, then setLoadStatus appends the status row in LOADING
        // state after it without notifying; the adapter is set or notified later.
        listTitleItem = newItem(3, getResources().getString(R.string.cc_group_space_home_list_title_text));
        homeWorkItems.add(listTitleItem);
        setLoadStatus(LoadStatus.LOADING, false);
        ((TestPaperHWDetailAdapter) adapter).setThreadAuthorId((long) article.getCreatedUserId());
        // The adapter is attached only on the first load; later reloads keep the same instance and
        // its list.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        // Three independent requests follow. Their callbacks may arrive in any order, and each
        // touches a different part of the page.
        loadAssignmentList(threadId);
        loadCommentPage(threadId, false);
        addViewCount(threadId);
        // Analytics event recording entry into the thread, with its id and title.
        BIReportBuilder.create()
                .initEvent(this, "group_zone_thread_entry")
                .addParam("threadid", threadId)
                .addParam("title", getThreadTitle())
                .sendEvent();
    }

    /**
     * 重新加载评论列表
     */
    private void reloadComments() {
        // Reloads the comment list from the start, keeping the header and title row. The status
        // row is removed along with the comments and then added again as LOADING.
        commentList.clear();
        int position = indexOfItem(listTitleItem) + 1;
        // The subList is a view of homeWorkItems, so it is copied before removeAll changes the
        // backing list. Everything after the title row goes; with the title at index 0 and four
        // rows after it, the list shrinks to one row.
        List<HMItemVO> loadComments = homeWorkItems.subList(position, homeWorkItems.size());
        homeWorkItems.removeAll(new ArrayList<HMItemVO>(loadComments));
        // statusItem is nulled because its row is gone, so setLoadStatus appends a fresh status
        // row instead of updating a removed one.
        statusItem = null;
        replyOffset = 0;
        adapter.notifyDataSetChanged();
        setLoadStatus(LoadStatus.LOADING, true);
        loadCommentPage(threadId, false);
    }

    /**
     * 设置置顶
     * @param position 位置
     */
    private void setCommentTop(int position) {
        // Marks the comment pinned, then moves it in both lists to the first slot after the title
        // row.
        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
        comment.setTopSet(1);
        int positionTA = indexOfItem(listTitleItem) + 1;
        int fromPosition = adapter.getHeaderView() == null ? position : position + 1;
        int toPosition = positionTA + 1;
        // Comments start right after the title, so the commentList index is position minus
        // positionTA. With the title at 0 and the comment at 4, positionTA is 1, commentList index
        // 3 moves to 0, and the row moves to homeWorkItems index 1.
        homeWorkItems.remove(position);
        homeWorkItems.add(positionTA, toItem(comment));
        commentList.remove(position - positionTA);
        commentList.add(0, comment);
        // Continuing the example with a header view, the adapter sees a move from 5 to 2, then a
        // change starting at 2 that covers fromPosition rows.
        adapter.notifyItemMoved(fromPosition, toPosition);
        adapter.notifyItemRangeChanged(positionTA + 1, fromPosition);
    }

    /**
     * 删除评论
     * @param position 位置
     */
    private void removeComment(int position) {
        // Removes one loaded comment. The viewer's own submission instead triggers a full reload.
        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
        long selfHomeWorkId = selfHomeWork == null ? 0 : selfHomeWork.getId();
        if (comment != null) {
            try {
                // The comment's first audio player is released by its source before the row
                // disappears. Errors here, such as missing audio data, are printed and ignored.
                if (comment.getBriefTopicVO() != null && comment.getBriefTopicVO().getAudios().size() > 0) {
                    AudioEngineManager.INSTANCE.deleteAudioPlayer(this, comment.getBriefTopicVO().getAudios().get(0).getSrc());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // selfHomeWorkId is 0 when there is no own submission, so this branch is taken only for a
        // comment whose id equals the own submission's id.
        if (comment.getId() == selfHomeWorkId) {
            //删除自己的评论
            bindNavigationViews();
            setupRecyclerView();
            loadThreadDetail();
        } else {
            // Same index mapping as setCommentTop: with the title at 0 and the row at 3,
            // commentList index 2 is removed.
            int positionTA = indexOfItem(listTitleItem) + 1;
            //删除本条评论
            homeWorkItems.remove(position);
            commentList.remove(position - positionTA);
            // Both article counts drop by one. The leaderboard is reloaded because the header
            // shows mainCommentCount next to it.
            article.setCommentCount(article.getCommentCount() - 1);
            article.setMainCommentCount(article.getMainCommentCount() - 1);
            loadAssignmentList(threadId);
            int indexOfNotify = adapter.getHeaderView() == null ? position : position + 1;
            adapter.notifyItemRemoved(indexOfNotify);
            // The range change starts at the removed adapter position and covers the rows that
            // shifted up: the new list size minus the list index.
            adapter.notifyItemRangeChanged(indexOfNotify, homeWorkItems.size() - position);
            // Removing the last loaded comment shows the EMPTY status and stops load-more.
            if (commentList == null || commentList.size() <= 0) {
                setLoadStatus(LoadStatus.EMPTY, true);
                setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * 去答题
     */
    private void replyToThread() {
        // Entry point for answering the paper. Without an article, or with replies unavailable,
        // only a toast is shown.
        if (null == article || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
            ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
            return;
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // PUBLIC opens the answer page directly, with refreshOnFinish true so the page reloads
            // and shows the new submission after the paper closes. MEMBERS checks permission
            // first, and other statuses open nothing.
            if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                //当前贴子允许：所有人评论
                openPaperPage(article.getExtend() == null ? "" : (article.getExtend().getPaperWorkExtend() == null ? "" : article.getExtend().getPaperWorkExtend().getAnswerUrlForMobile()), true);
            } else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                checkSubmitPermission(threadId);
            }
            // The submit-source event is reported even when the permission check or the URL
            // request later fails.
            String source = ServiceRegistry.getInstance().get(ArticleEditRouter.class).getSubmitSource();
            BIReportBuilder.create().initEvent(this, "thread_addcomment_submit").addParam("assignmentid", threadId).addParam("assignment_type", "paper").addParam("submit_source", source).sendEvent();
        } else {
            // Logged-out users are sent to login and no event is sent.
            ensureLogin();
        }
    }

    /**
     * 更新评论
     * @param position 位置
     * @param replyId 回复id
     * @param content 内容
     * @param parend 父节点
     * @param parentId 父节点id
     */
    private void addReplyToItem(int position, long replyId, String content, UserVO parend, long parentId) {
        // Adds one reply locally to the header submission (Integer.MAX_VALUE) or to a list row. It
        // is used both after this page sends a reply and for reply notifications.
        CommentReplyItemVO comment = getCommentAt(position);
        List<ReplyItemVO> replies = comment.getReplies();
        // A comment without replies gets a new list, which setReplies stores below.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        ReplyItemVO reply = new ReplyItemVO();
        reply.setBusinessType(Integer.valueOf("1"));
        reply.setContent(content);
        // The reply's author is always the current account, taken from CcAccountStore and
        // AccountLoginManager.
        UserVO user = new UserVO();
        user.setAvatar(CcAccountStore.getInstance().getAvatar());
        user.setNickName(CcAccountStore.getInstance().getNickName());
        user.setUserId(AccountLoginManager.getInstance().getUserId());
        user.setUserName(CcAccountStore.getInstance().getUserName());
        reply.setCreatedUser(user);
        reply.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
        reply.setId(replyId);
        // threadId must be numeric here; bindAnonymityViews guarantees that while the page is
        // open.
        reply.setObjectId(Long.parseLong(threadId));
        // Without a parent user, as when called from submitReply with null, no parent fields are
        // set.
        if (parend != null) {
            reply.setParentCreatedUser(parend);
            reply.setParentId(parentId);
        }
        // Keeps the preview capped. With 5 replies held, the oldest (last) is dropped before the
        // new one goes to the front, so the preview stays at 5 while the count still rises.
        if (replies.size() >= MAX_REPLY_PREVIEW) {
            replies.remove(replies.size() - 1);
        }
        // The newest reply goes first in the preview.
        replies.add(0, reply);
        comment.setReplies(replies);
        comment.setReplyCount(comment.getReplyCount() + 1);
        // The header shows the viewer's own submission; list rows are refreshed through the
        // adapter with the header offset.
        if (position == Integer.MAX_VALUE) {
            headView.setReplyInfo(comment.getReplies(), article.getCreatedUserId(), comment.getReplyCount());
        } else {
            int positionOfNotify = adapter.getHeaderView() == null ? position : position + 1;
            adapter.notifyItemChanged(positionOfNotify);
        }
        // Shows the goto button with type 3 and the comment id, which onGotoClicked turns into
        // opening that comment's detail.
        showGotoButton(3, false, -1, String.valueOf(comment.getId()));
    }

    /**
     * 刷新头部视图
     */
    private void setupRefreshLayout() {
        // Nothing can be shown before the detail request has set article.
        if (article == null) {
            return;
        }
        headView.setContentTitle(getThreadTitle());
        // Program info is shown only for source type 2 with a positive source id and loaded source
        // info.
        if (article.getSourceId() > 0 && article.getSourceInfo() != null && article.getSourceType() == 2) {
            headView.setProgramInfo(article.getSourceInfo().getVideoName());
        }
        // Submitted means a non-null submission with an id above 0.
        boolean isSubmited = null != selfHomeWork && selfHomeWork.getId() > 0;
        if (isSubmited) {
            //该用户已经提交成功了作业
            PaperWorkExtendVO paperWorkExtend = selfHomeWork == null ? null : (selfHomeWork.getExtend() == null ? null : selfHomeWork.getExtend().getPaperWorkExtend());
            // Without paper data the method returns here, which also skips the tip handling at the
            // end.
            if (paperWorkExtend == null) {
                return;
            }
            TestPaperHeadView.AnswerStatus answerStatus = TestPaperHeadView.AnswerStatus.ALREADY_ANSWER;
            // A true correct status shows MODIFY_ANSWER without accuracy. Otherwise ALREADY_ANSWER
            // is shown with the accuracy and time from the paper data.
            if (paperWorkExtend.isCorrectStatus()) {
                answerStatus = TestPaperHeadView.AnswerStatus.MODIFY_ANSWER;
            } else {
                //已经评分
                headView.setAlradyAnswerInfo(paperWorkExtend.getRightAccuracy(), paperWorkExtend.getDealTime());
            }
            headView.setAnswerStatus(answerStatus);
            headView.setIsTopSet(selfHomeWork.getTopSet() == 1);
            headView.setReplyInfo(selfHomeWork.getReplies(), article.getCreatedUserId(), selfHomeWork.getReplyCount());
            headView.setLikeInfo(selfHomeWork.getLikeCount(), selfHomeWork.getViewUserLiked() == 1);
            // Only the thread author sees the header's more button, which leads to the pin menu.
            if (AccountLoginManager.getInstance().getUserId() == article.getCreatedUserId()) {
                headView.setMoreIsVisibility(true);
            }
        } else {
            //没有答题结果
            PaperWorkExtendVO paperWorkExtend = article.getExtend() == null ? null : article.getExtend().getPaperWorkExtend();
            // Without paper data on the article the header keeps its reset state and the tips are
            // skipped.
            if (paperWorkExtend == null) {
                return;
            }
            //没有作业
            TestPaperHeadView.AnswerStatus answerStatus = TestPaperHeadView.AnswerStatus.NO_ANSWER;
            headView.setAnswerStatus(answerStatus);
            // The unanswered header shows the question count and the estimated time from the
            // article's paper data.
            headView.setNotAnswerInfo(paperWorkExtend.getQuestionNum(), paperWorkExtend.getShowEstimatedTime());
        }

        // A thread counts as deleted when it is not publicly viewable or is charged; its tip shows
        // only when no group is known.
        boolean isDeleted = article.getViewStatus() != RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.getValue() || article.isCharge();
        headView.setTipsIsVisible(isDeleted ? (articleGroup == null) : false);
        if (isDeleted) {
            headView.setTipsText(getResources().getString(R.string.cc_group_space_detail_delete_text));
        }

        // Visibility is set again from the publish status, followed by the unpublished tip text.
        headView.setTipsIsVisible(article.getPublishStatus() == 0);
        if (article.getPublishStatus() == 0) {
            SourceInfoVo sourceInfo = article.getSourceInfo();
            // No source info gives the no-program text. A live status other than 0 gives the
            // publish text. Status 0 gives the publish text only when both forecast dates are set
            // and the current local time is before the end date; otherwise it gives the no-program
            // text.
            String prefix = sourceInfo != null ? (sourceInfo.getLiveStatus() == 0 ? ((!TextUtils.isEmpty(sourceInfo.getForecastStartDate()) && !TextUtils.isEmpty(sourceInfo.getForecastEndDate()) && TimeFormatter.isBeforeDate(PreferenceStore.getInstance().getCurrentLocalTime(), sourceInfo.getForecastEndDate())) ? getResources().getString(R.string.cc_group_space_detail_publish_text) : getResources().getString(R.string.cc_group_space_publish_tip_no_program))
                    : getResources().getString(R.string.cc_group_space_detail_publish_text)) : getResources().getString(R.string.cc_group_space_publish_tip_no_program);
            headView.setTipsText(prefix);
        }
    }

    /**
     * 设置列表加载状态
     * @param status 状态
     * @param notifyDataSetChanged 是否刷新列表
     */
    private void setLoadStatus(LoadStatus status, boolean notifyDataSetChanged) {
        // At most one status row exists. It is appended at the end the first time and updated in
        // place afterwards.
        if (statusItem == null) {
            statusItem = newItem(2, status);
            homeWorkItems.add(statusItem);
        } else {
            statusItem.setData(status);
        }
        // Callers pass false when the adapter is attached or notified later, as in
        // bindLoadingViews.
        if (notifyDataSetChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除状态条目
     */
    private void removeStatusItem() {
        // Removes the status row before real comments are appended; it does nothing when there is
        // none.
        if (statusItem == null) {
            return;
        }
        homeWorkItems.remove(statusItem);
        adapter.notifyDataSetChanged();
        statusItem = null;
    }

    /**
     * 创建对象
     * @param type 类型
     * @param data 数据
     * @return 新数据
     */
    private HMItemVO newItem(int type, Object data) {
        // Row types used in this class: 1 for a comment, 2 for the status row and 3 for the list
        // title.
        return new HMItemVO(type, data);
    }

    /**
     * 将对象转化为HMItemVO
     * @param item 原始数据
     * @return 新数据转化
     */
    private HMItemVO toItem(CommentReplyItemVO item) {
        // Wraps a comment as a type 1 row.
        return newItem(1, item);
    }

    /**
     * 将列表转化为HMItemVO
     * @param items 原始数据
     * @return 新数据列表
     */
    private List<HMItemVO> toItems(List<CommentReplyItemVO> items) {
        // Keeps the order of the server page.
        List<HMItemVO> list = new ArrayList<>();
        for (CommentReplyItemVO item : items) {
            list.add(toItem(item));
        }
        return list;
    }

    /**
     * 获得主题标题
     * @return 标题
     */
    private String getThreadTitle() {
        // Empty until the detail request has filled article.
        return article == null ? "" : article.getTitle();
    }

    /**
     * 显示取消发表的菜单
     */
    private void showCancelPublishDialog() {
        // The thread author gets a cancel-publish entry followed by cancel; anyone else sees only
        // cancel.
        final List<String> items = new ArrayList<>();
        final String publishText = getString(R.string.cc_group_space_cancel_publish);
        if (AccountLoginManager.getInstance().getUserId() == article.getCreatedUserId()) {
            items.add(publishText);
        }
        items.add(getString(R.string.cc_group_space_cancel));
        BottomItemDialog.Builder dialogBuilder = new BottomItemDialog.Builder();
        dialogBuilder.setContext(this)
                .setItems(items.toArray(new String[items.size()])).setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    /**
                     * 取消发表菜单的点击事件
                     * @param position 位置
                     */
                    @Override
                    public void onItemClick(int position) {
                        // The entry is matched by text rather than index, because the index of
                        // cancel depends on whether the author entry was added.
                        if (items.get(position).equals(publishText)) {
                            new ConfirmDialog.Builder()
                                    .setContent(getString(R.string.cc_group_space_cancel_publish_dialog_msg))
                                    .setMessage(getString(R.string.cc_group_space_cancel_publish))
                                    .setSureText(getString(R.string.cc_commtent_sure_text))
                                    .setCancelText(getString(R.string.cc_group_space_cancel_publish_alter_cancel))
                                    .setListener(new ConfirmDialog.ConfirmListener() {
                                        /**
                                         * 删除确定
                                         * @param dialog 对话框
                                         */
                                        @Override
                                        public void onSure(DialogInterface dialog) {
                                            // The thread is deleted only after this second
                                            // confirmation.
                                            dialog.dismiss();
                                            deleteThread(threadId);
                                        }

                                        /**
                                         * 删除取消
                                         * @param dialog 对话框
                                         */
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    }).create(TestPaperHWDetailActivity.this).show();
                        }
                    }
                });
        BottomItemDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * 显示设置置顶的菜单
     */
    private void showTopSetMenu(final CommentReplyItemVO comment) {
        // The author sees pin or unpin depending on the comment's current top flag; anyone else
        // sees only cancel.
        final List<String> items = new ArrayList<>();
        final String setTopText = getString(R.string.cc_group_space_home_item_topset_text);
        final String removeTopText = getString(R.string.cc_group_space_home_item_cancel_topset_text);
        if (AccountLoginManager.getInstance().getUserId() == article.getCreatedUserId()) {
            items.add(comment.getTopSet() == 0 ? setTopText : removeTopText);
        }
        items.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder dialogBuilder = new BottomItemDialog.Builder();
        dialogBuilder.setContext(this)
                .setItems(items.toArray(new String[items.size()])).setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    /**
                     * 置顶菜单的点击事件
                     * @param position 位置
                     */
                    @Override
                    public void onItemClick(int position) {
                        String text = items.get(position);
                        // Matching by text keeps the choice right whichever entries were added.
                        if (text.equals(setTopText)) {
                            topComment(comment);
                        } else if (text.equals(removeTopText)) {
                            cancelTopComment(comment);
                        }
                    }
                });
        BottomItemDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * 从列表中移除我提交的作业
     * @param items 对象
     */
    private void removeSelfComment(List<CommentReplyItemVO> items) {
        // iterator.remove lets the list be changed during the loop. With no own submission nothing
        // is removed, so the viewer's entry never appears twice: once in the header and once in
        // the list.
        Iterator<CommentReplyItemVO> iterator = items.iterator();
        while (iterator.hasNext()) {
            CommentReplyItemVO item = iterator.next();
            if (selfHomeWork != null && item.getId() == selfHomeWork.getId()) {
                iterator.remove();
            }
        }
    }

    /**
     * 加载主题信息
     */
    private void loadThreadDetail() {
        // Loads the three pieces needed before anything else can be shown, then hands them to
        // bindLoadingViews; failures become full-page error states.
        showLoading();
        Observable detailObservable = articleApi.getArticleInfo(1, Long.parseLong(threadId));
        Observable groupListObservable = articleApi.listArticleGroups(1, Long.parseLong(threadId));
        // The viewer's own submission for this thread; 5L is passed as given.
        Observable<BaseResponseSingleData<CommentReplyItemVO>> taskCommentObservable = commentApi.getTaskComments(1, Long.parseLong(threadId), 5L);
        // Logged-out users get a local observable that emits one success response with an empty
        // CommentReplyItemVO. The zip still receives a third value, and selfHomeWork is non-null
        // afterwards.
        Observable temCommentObservable = Observable.create(new ObservableOnSubscribe<BaseResponseSingleData<CommentReplyItemVO>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseSingleData<CommentReplyItemVO>> e) throws Exception {
                BaseResponseSingleData<CommentReplyItemVO> data = new BaseResponseSingleData<CommentReplyItemVO>();
                data.setData(new CommentReplyItemVO());
                data.setCode(0);
                e.onNext(data);
            }
        });
        // Login state is read once, when the request is built.
        boolean isLoginNow = AccountLoginManager.getInstance().isLoggedIn();
        // Observable.zip emits only after each source has produced an item, so onDataLoaded always
        // sees all three values together.
        ResponseTransformsKt.bind(Observable.zip(ResponseTransformsKt.transform(detailObservable),
                ResponseTransformsKt.transformToList(groupListObservable),
                ResponseTransformsKt.transform(isLoginNow ? taskCommentObservable : temCommentObservable), new Function3<ArticleEditVO, List<ArticleGroupVO>, CommentReplyItemVO, Map<String, Object>>() {
                    /**
                     * 转化map
                     * @param detail 贴子信息
                     * @param groups 群组信息
                     * @param selfComment 提交的作业信息
                     * @return 数据map
                     * @throws Exception
                     */
                    @Override
                    public Map<String, Object> apply(ArticleEditVO detail, List<ArticleGroupVO> groups, CommentReplyItemVO selfComment) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        map.put(KEY_DETAIL_INFO, detail);
                        map.put(KEY_DETAIL_GROUP_LIST_INFO, groups);
                        map.put(KEY_SELF_HOME_WORK_INFO, selfComment);
                        return map;
                    }
                }).subscribe(new Consumer<Map<String, Object>>() {
            /**
             * 读取成功
             * @param map 数据map
             * @throws Exception
             */
            @Override
            public void accept(Map<String, Object> map) throws Exception {
                onDataLoaded(map);
            }

            /**
             * 成功读数据
             * @param map 数据map
             * @throws Exception
             */
            private void onDataLoaded(Map<String, Object> map) throws Exception {
                // The first group, if any, is kept as the thread's group for the join-group and
                // member-page flows.
                hideLoading();
                article = (ArticleEditVO) map.get(KEY_DETAIL_INFO);
                List<ArticleGroupVO> groups = (List<ArticleGroupVO>) map.get(KEY_DETAIL_GROUP_LIST_INFO);
                articleGroup = groups == null || groups.size() <= 0 ? null : groups.get(0);
                selfHomeWork = (CommentReplyItemVO) map.get(KEY_SELF_HOME_WORK_INFO);
                // bindLoadingViews needs article set, since it reads the author id directly.
                bindLoadingViews();
            }
        }, new RemoteConsumer() {
            /**
             * 读取失败
             * @param errorCode 错误码
             * @param errorMessage 错误信息
             */
            @Override
            public void onFail(int errorCode, String errorMessage) {
                hideLoading();
                // Error codes map to error states. Several codes share ARTICLE_NO_PERMISSION,
                // which onErrorViewClicked turns into the group's member page, and any unlisted
                // code shows the network error with its retry.
                switch (errorCode) {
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

    private void loadCommentPage(String topicId, final boolean isLoadMore) {
        // Loads one page of other users' submissions at replyOffset. isLoadMore separates the
        // pull-to-load path from a first or reloaded page.
        long id = Long.valueOf(topicId.trim());
        // The page size is passed as the literal 20L while the offset advances by PAGE_SIZE, so
        // the two must stay equal or pages skip or overlap.
        CommentApi.getCommentList("1", id, 2, isSortReverse, 20L, replyOffset, new RemoteServiceCallback<CommentReplyResult>() {
            /**
             * 读取到数据
             * @param data comment列表
             */
            @Override
            public void onDataReceived(CommentReplyResult data) {
                handleSuccess(data);
            }

            /**
             * 处理成功
             * @param data comment列表
             */
            public void handleSuccess(CommentReplyResult data) {
                // Responses that arrive after the page starts finishing are ignored.
                if (isFinishing()) {
                    return;
                }

                // A first page removes the LOADING status row before any comments are appended.
                if (!isLoadMore) {
                    removeStatusItem();
                }
                CommentReplyVO result = data.getData();
                // Load-more ends the refresh with the next-page flag; a first page only records
                // whether more data exists.
                if (isLoadMore) {
                    finishRefresh(true, result.isNextPage());
                } else {
                    setHasMoreData(result.isNextPage());
                }
                // The offset advances even for an empty page: after two pages it is 40.
                replyOffset += PAGE_SIZE;
                List<CommentReplyItemVO> items = result.getItems();

                // On a first page, a viewer who has not submitted (id 0 or less) and is not the
                // author gets the REPLY_PERMISSION status instead of the list, and load-more is
                // switched off.
                if (items != null && items.size() > 0) {
                    //未提交作业、不是作者本人且不是加载更多时，无查看权限
                    if (selfHomeWork != null && selfHomeWork.getId() <= 0 && (article.getCreatedUserId() != AccountLoginManager.getInstance().getUserId()) && !isLoadMore) {
                        setLoadStatus(LoadStatus.REPLY_PERMISSION, true);
                        setLoadMoreEnabled(false);
                        return;
                    } else {
                        // The viewer's own submission is dropped before the rows are added,
                        // because the header already shows it.
                        removeSelfComment(items);
                        commentList.addAll(items);
                        homeWorkItems.addAll(toItems(items));
                        adapter.notifyDataSetChanged();
                    }
                }
                // An empty first page, or a list that is still empty, shows the EMPTY status and
                // stops load-more.
                if (commentList == null || commentList.size() <= 0) {
                    setLoadStatus(LoadStatus.EMPTY, true);
                    setLoadMoreEnabled(false);
                }
            }

            /**
             * 处理失败
             * @param errorCode 错误码
             * @param errorTips 错误
             * @return 失败
             */
            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                // Returning true reports the error as handled here.
                if (isFinishing()) {
                    return true;
                }
                // A failed load-more only ends the refresh and leaves the list as it was.
                if (isLoadMore) {
                    finishRefresh(false, true);
                } else {
                    removeStatusItem();
                }
                // On a first page, code -3310049 shows the PERMISSION status and any other code
                // shows RETRY, whose onRetry loads the first page again.
                switch (errorCode) {
                    case -3310049: {
                        if (!isLoadMore) {
                            setLoadStatus(LoadStatus.PERMISSION, true);
                        }
                    }
                    break;
                    default: {
                        if (!isLoadMore) {
                            setLoadStatus(LoadStatus.RETRY, true);
                        }
                    }
                    break;
                }
                return true;
            }
        });
    }

    /**
     * 展示首页作业列表
     * @param articleId 文章id
     */
    private void loadAssignmentList(String articleId) {
        // Non-numeric ids skip the request.
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        long id = Long.valueOf(articleId.trim());
        // Requests the leaderboard shown in the header; the arguments are passed as given.
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(shareApi.getLeaderBoard(1, id, 1, true, 1, 6, 2, 0)).subscribe(new Consumer<ArticleShareVO.AssignmentListVO>() {
            @Override
            public void accept(ArticleShareVO.AssignmentListVO article) throws Exception {
                onAssignmentLoaded(article);
            }

            /**
             * 作业列表加载
             * @param article 作业列表
             * @throws Exception 异常
             */
            private void onAssignmentLoaded(ArticleShareVO.AssignmentListVO article) throws Exception {
                // The lambda parameter hides the field, so the article's main comment count is
                // read through the outer instance.
                headView.setHomeWorkListData(article.getItems(), TestPaperHWDetailActivity.this.article.getMainCommentCount(), true);
            }
        }, new RemoteConsumer() {
            /**
             * 错误信息回复
             * @param errorCode 错误码
             * @param errorMessage 错误信息
             */
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // On failure the header gets no items and a count of 0.
                headView.setHomeWorkListData(null, 0, true);
            }
        }), this);
    }

    /**
     * 增加文章浏览数
     * @param articleId 文章id
     */
    private void addViewCount(String articleId) {
        // Adds a view to the thread's count. The result is not used, and returning false leaves
        // the error to the callback's default handling.
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        ArticleApi.addArticleViewCount("1", Long.valueOf(articleId.trim()).longValue(), new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                return false;
            }
        });
    }

    /**
     * 加载分享信息
     * @param articleId 文章id
     */
    private void loadShareInfo(String articleId) {
        // Without a network only a toast is shown; the share flow stops.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        long id = Long.valueOf(articleId.trim());
        // The loading view stays visible until one of the callbacks below hides it.
        contentLoadingView.setVisibility(View.VISIBLE);
        ArticleApi.getArticleShareContent("1", id, new RemoteServiceCallback<ArticleShareResult>() {
            /**
             * 接收到分享结果
             * @param data 分享结果
             */
            @Override
            public void onDataReceived(ArticleShareResult data) {
                handleSuccess(data);
            }

            /**
             * 处理成功
             * @param data 分享
             */
            public void handleSuccess(ArticleShareResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                ArticleShareVO article = data.getData();
                // shareThread runs only when the response carries share data.
                if (article != null) {
                    shareThread(article);
                }
            }

            /**
             * 处理失败
             * @param errorCode 错误吗
             * @param errorTips 错误信息
             * @return 失败
             */
            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(TestPaperHWDetailActivity.this, getResources().getString(R.string.share_fail));
                return true;
            }
        });
    }

    /**
     * 删除贴子
     * @param articleId 贴子id
     */
    private void deleteThread(String articleId) {
        // Cancels publication of the thread after the confirmation dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        final long id = Long.valueOf(articleId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(shareApi.undoTaskPost(1, id, new HashMap<String, Object>())).subscribe(new Consumer<BooleanResponseData>() {
            @Override
            public void accept(BooleanResponseData response) throws Exception {
                onDeleted(response);
            }

            private void onDeleted(BooleanResponseData response) throws Exception {
                contentLoadingView.setVisibility(View.GONE);
                // On success a type 2 notification with the topic id is broadcast and the page
                // closes; an unsuccessful response only hides the loading view.
                if (response.isSuccess()) {
                    ZoneNotifyVO vo = new ZoneNotifyVO();
                    vo.setTopicId(Long.valueOf(threadId));
                    vo.setType(2);
                    GroupZoneNotifier.getInstance().sendType2Notify(vo);
                    finish();
                    ActivityTransitions.exitToLeftAnim(TestPaperHWDetailActivity.this);
                }
            }
        }, new RemoteConsumer() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(TestPaperHWDetailActivity.this, errorMessage);
            }
        }), this);
    }

    /**
     * 刷新群信息
     * @param groupId 群id
     */
    private void getGroupInfo(int groupId) {
        // Fetches group details so the join dialog can be shown, and caches them in groupInfo for
        // later permission failures.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        // The true flag is passed as given.
        ServiceLocator.getInstance().getDeviceRepository().fetchGroupInfo(groupId, true, new ResultCallback<GroupBaseInfo>() {
            /**
             * 成功回调
             * @param groupInfo 获取群信息
             */
            @Override
            public void onSuccess(GroupBaseInfo groupInfo) {
                handleGroupInfo(groupInfo);
            }

            /**
             * 刷新群信息
             * @param groupInfo 群信息
             */
            public void handleGroupInfo(GroupBaseInfo groupInfo) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (groupInfo != null) {
                    TestPaperHWDetailActivity.this.groupInfo = groupInfo;
                    // The cached groupInfo lets checkSubmitPermission and checkReplyPermission
                    // open the dialog next time without fetching again.
                    showJoinGroupDialog(TestPaperHWDetailActivity.this.groupInfo.getGroupName(), TestPaperHWDetailActivity.this.groupInfo.getPrice(), TestPaperHWDetailActivity.this.groupInfo.isCharge(), TestPaperHWDetailActivity.this.groupInfo.isFull(), TestPaperHWDetailActivity.this.groupInfo.getVerifyType(), TestPaperHWDetailActivity.this.groupInfo.getGroupId());
                }
            }

            /**
             * 失败
             * @param errorCode 错误码
             * @param errorMessage 错误信息
             */
            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                ToastUtils.showToast(TestPaperHWDetailActivity.this, errorMessage);
            }
        });
    }

    /**
     * 获得群组信息
     * @param articleId 文章id
     * @param action 回调
     */
    private void loadGroupList(String articleId, final Consumer<List<ArticleGroupVO>> action) {
        // Reloads the thread's groups and caches the first one in articleGroup before calling
        // action.
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        long id = Long.valueOf(articleId.trim());
        ResponseTransformsKt.bind(ResponseTransformsKt.transformToList(articleApi.listArticleGroups(1, id)).subscribe(new Consumer<List<ArticleGroupVO>>() {
            @Override
            public void accept(List<ArticleGroupVO> groups) throws Exception {
                // Caching comes first so the action can read articleGroup instead of the list, as
                // onGroupsLoaded does.
                TestPaperHWDetailActivity.this.articleGroup = groups != null && groups.size() > 0 ? groups.get(0) : null;
                if (action != null) {
                    action.accept(groups);
                }
            }
        }, new RemoteConsumer() {
            // Failures are ignored and action is not called.
            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        }), this);
    }

    /**
     * 校验提交权限后打开答题页
     * @param articleId 文章id
     */
    private void checkSubmitPermission(String articleId) {
        // Used for MEMBERS threads: the answer page opens only after the server confirms
        // permission.
        if (!GroupTextUtils.isNumeric(articleId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        long id = Long.valueOf(articleId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.checkPermission("1", id, new RemoteServiceCallback<BooleanResult>() {
            /**
             * 数据回复
             * @param data 查询结果
             */
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            /**
             * 数据回复
             * @param result 查询结果
             */
            public void handleSuccess(BooleanResult result) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);

                // A successful check opens the answer page with refreshOnFinish true; a negative
                // result only hides the loading view.
                if (result.getData().isSuccess()) {
                    String answerUrl = article.getExtend() == null ? "" : (article.getExtend().getPaperWorkExtend() == null ? "" : article.getExtend().getPaperWorkExtend().getAnswerUrlForMobile());
                    openPaperPage(answerUrl, true);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                // These three codes lead to joining the group, using cached groupInfo or else
                // fetching it through articleGroup's business id. Any other code becomes a toast
                // with the mapped error text.
                if (-3310009 == errorCode || -3310051 == errorCode || -3310013 == errorCode) {
                    if (groupInfo != null) {
                        showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
                    } else if (articleGroup != null) {
                        getGroupInfo((int) articleGroup.getBusinessId());
                    }
                } else {
                    ToastUtils.showToast(TestPaperHWDetailActivity.this, getErrorText(toErrorStatus(errorCode)));
                }
                return true;
            }
        });
    }

    /**
     * 加入置顶
     * @param commentItemVO 评论信息
     */
    private void topComment(final CommentReplyItemVO commentItemVO) {
        // Pins a comment on the server. This method changes no list state itself; it only
        // broadcasts.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.setCommentTop("1", Long.valueOf(threadId).longValue(), commentItemVO.getId(), new RemoteServiceCallback<BooleanResult>() {

            /**
             * 数据回复
             * @param data 回复结果
             */
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            /**
             * 成功处理
             * @param data 处理结果
             */
            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                // On success a type 10 notification is sent with make type 1000 and the comment
                // id, the same make type topSetListener treats as pinning.
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setMakeType(1000);
                    notify.setCommentId(commentItemVO.getId());
                    GroupZoneNotifier.getInstance().sendType10Notify(notify);
                    ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_item_top_success));
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                // False leaves the error to the callback's default handling once the loading view
                // is hidden.
                return false;
            }
        });
    }

    /**
     * 取消置顶
     * @param commentItemVO 评论信息
     */
    private void cancelTopComment(final CommentReplyItemVO commentItemVO) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        contentLoadingView.setVisibility(View.VISIBLE);
        // Same flow as topComment, using make type 1001.
        CommentApi.cancelCommentTop("1", Long.valueOf(threadId).longValue(), commentItemVO.getId(), new RemoteServiceCallback<BooleanResult>() {

            /**
             * 数据回复
             * @param data 回复结果
             */
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            /**
             * 成功处理
             * @param data 处理结果
             */
            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setMakeType(1001);
                    notify.setCommentId(commentItemVO.getId());
                    GroupZoneNotifier.getInstance().sendType10Notify(notify);
                    ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_item_cancel_top_success));
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * 删除评论
     * @param commentId 评论id
     * @param topicId 主题id
     */
    private void deleteComment(String commentId, String topicId) {
        // Deletes a comment on the server, then broadcasts a type 4 notification with the comment
        // id on success. Local rows are not changed here.
        if (!GroupTextUtils.isNumeric(topicId) || !GroupTextUtils.isNumeric(commentId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        final long tempTopicId = Long.valueOf(topicId.trim());
        final long tempCommentId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        CommentApi.deleteComment("1", tempCommentId, tempTopicId, new RemoteServiceCallback<BooleanResult>() {

            /**
             * 数据回复
             * @param data 回复结果
             */
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            /**
             * 成功处理
             * @param data 处理结果
             */
            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setCommentId(tempCommentId);
                    notify.setType(4);
                    GroupZoneNotifier.getInstance().sendType4Notify(notify);
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * 点赞
     * @param commentId 评论id
     * @param topicId 主题id
     * @param businessType 业务类型
     */
    private void likeReply(String commentId, String topicId, long businessType) {
        // Fire-and-forget like request. The caller has already changed the local state, and
        // success changes nothing more.
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(topicId)) {
            return;
        }
        LikeApi.like("1", Long.valueOf(commentId.trim()), Long.valueOf(topicId.trim()), businessType, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                // Errors count as handled only when the page is finishing.
                return isFinishing();
            }
        });
    }

    /**
     * 取消点赞
     * @param commentId 评论id
     * @param topicId 主题id
     * @param businessType 业务类型
     */
    private void cancelLikeReply(String commentId, String topicId, long businessType) {
        // Mirror of likeReply for removing a like.
        if (!GroupTextUtils.isNumeric(commentId) || !GroupTextUtils.isNumeric(topicId)) {
            return;
        }
        LikeApi.cancelLike("1", Long.valueOf(commentId.trim()).longValue(), Long.valueOf(topicId.trim()).longValue(), businessType, new RemoteServiceCallback<BooleanResult>() {
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                return isFinishing();
            }
        });
    }

    /**
     * 校验回复权限，有权限时打开回复面板
     * @param commentId 评论id
     * @param topicId 主题id
     * @param businessType 业务类型
     */
    private void checkReplyPermission(String commentId, String topicId, long businessType) {
        // Used for MEMBERS threads: the reply input opens only after the server confirms
        // permission.
        if (!GroupTextUtils.isNumeric(topicId) || !GroupTextUtils.isNumeric(commentId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        final long tempTopicId = Long.valueOf(topicId.trim());
        final long tempCommentId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.checkReply("1", tempCommentId, tempTopicId, businessType, new RemoteServiceCallback<BooleanResult>() {

            /**
             * 数据回复
             * @param data 回复结果
             */
            @Override
            public void onDataReceived(BooleanResult data) {
                handleSuccess(data);
            }

            /**
             * 成功处理
             * @param data 处理结果
             */
            public void handleSuccess(BooleanResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                if (data.getData().isSuccess()) {
                    // Only a successful check opens the input; a negative result only hides the
                    // loading view.
                    showReplyInput();
                }
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                // The same three codes as checkSubmitPermission lead to the join-group dialog, and
                // other codes show a toast.
                if (-3310009 == errorCode || -3310051 == errorCode || -3310013 == errorCode) {
                    if (groupInfo != null) {
                        showJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
                    } else if (articleGroup != null) {
                        getGroupInfo((int) articleGroup.getBusinessId());
                    }
                } else {
                    ToastUtils.showToast(TestPaperHWDetailActivity.this, getErrorText(toErrorStatus(errorCode)));
                }
                return true;
            }
        });
    }

    /**
     * 提交回复
     * @param commentId 评论id
     * @param topicId 主题id
     * @param content 内容
     * @param parentReplyId 父节点回复id
     * @param businessType 业务类型
     * @param extra 其它信息
     */
    private void submitReply(String commentId, String topicId, String content, long parentReplyId, int businessType, String extra) {
        // Sends a reply to a comment. On success the draft is cleared and the reply is added
        // locally with the id from the server.
        if (!GroupTextUtils.isNumeric(topicId) || !GroupTextUtils.isNumeric(commentId)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.cc_group_space_network_error_tip));
            return;
        }
        final long tempTopicId = Long.valueOf(topicId.trim());
        final long tempCommentId = Long.valueOf(commentId.trim());
        contentLoadingView.setVisibility(View.VISIBLE);
        ReplyApi.addReply("1", tempCommentId, tempTopicId, content, parentReplyId, businessType, extra, new RemoteServiceCallback<LongResult>() {

            /**
             * 数据回复
             * @param data 回复结果
             */
            @Override
            public void onDataReceived(LongResult data) {
                handleSuccess(data);
            }

            /**
             * 成功处理
             * @param data 处理结果
             */
            public void handleSuccess(LongResult data) {
                if (isFinishing()) {
                    return;
                }
                contentLoadingView.setVisibility(View.GONE);
                // The send button is enabled again on success or failure, undoing
                // onSendMsgClicked.
                sendMessageView.setEnabled(true);
                // If the reply target was reset while the request ran, the local update is
                // skipped.
                if (selectedPosition <= -1) {
                    return;
                }
                long id = getCommentAt(selectedPosition).getId();
                // The draft is read before clearDraft, because its first field supplies the
                // content for the local reply.
                Four<String, String, Integer, Integer> draft = replyInputController.getDraft(id);
                replyEdit.setText("");
                replyInputController.clearDraft(id);
                resetReplyInput();
                // The article's comment count rises by one per reply, and addReplyToItem raises
                // the comment's own reply count.
                article.setCommentCount(article.getCommentCount() + 1);
                addReplyToItem(selectedPosition, data.getData().getId(), draft.getFirst(), null, 0);
            }

            @Override
            public boolean onErrorIntercepted(int errorCode, String errorTips) {
                if (isFinishing()) {
                    return true;
                }
                contentLoadingView.setVisibility(View.GONE);
                sendMessageView.setEnabled(true);
                return false;
            }
        });
    }

    /**
     * 打开答题页面
     * @param url url地址
     * @param refreshOnFinish 答题页关闭后是否刷新当前页
     */
    private void openPaperPage(String url, final boolean refreshOnFinish) {
        // Asks the server for an authorized version of the paper URL, sending the URL with the
        // current user's name and id, and opens it in TestPaperWebActivity.
        HashMap<String, Object> request = new HashMap<>();
        request.put("url", url);
        request.put("userName", CcAccountStore.getInstance().getUserName());
        request.put("userId", AccountLoginManager.getInstance().getUserId());
        ResponseTransformsKt.bind(ResponseTransformsKt.transform(shareApi.authorizeFeature(1, request)).subscribe(new Consumer<HashMap>() {
            @Override
            public void accept(HashMap map) throws Exception {
                onUrlLoaded(map);
            }

            private void onUrlLoaded(HashMap map) throws Exception {
                String newUrl = (String) map.get("url");
                // An empty returned URL opens nothing.
                if (TextUtils.isEmpty(newUrl)) {
                    return;
                }
                TestPaperWebActivity.Companion.start(TestPaperHWDetailActivity.this, newUrl);
                // The listener is stored on the web activity's companion. When the paper closes
                // with refreshOnFinish true, this page clears and reloads to pick up the new
                // submission.
                TestPaperWebActivity.Companion.setMListener(new TestPaperWebActivity.OnListener() {
                    @Override
                    public void webFinish() {
                        if (refreshOnFinish) {
                            TestPaperHWDetailActivity.this.bindNavigationViews();
                            TestPaperHWDetailActivity.this.setupRecyclerView();
                            TestPaperHWDetailActivity.this.loadThreadDetail();
                        }
                    }
                });
            }
        }, new RemoteConsumer() {
            @Override
            public void onFail(int errorCode, String errorMessage) {
                // Any failure shows the network error text.
                ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_network_error_tip));
            }
        }), this);
    }

    @Override
    protected void onBackClicked() {
        // Closes with the exit animation that matches the one start uses.
        finish();
        ActivityTransitions.exitToLeftAnim(this);
    }

    @Override
    protected void onShareClicked() {
        // Loads share content first and reports the share event right away, whether or not loading
        // succeeds.
        loadShareInfo(threadId);
        BIReportBuilder.create().initEvent(this, "thread_share")
                .addParam("threadid", threadId)
                .addParam("title", getThreadTitle())
                .sendEvent();
    }

    @Override
    protected void onMoreClicked() {
        // The more button is shown only to the author, but the dialog checks authorship again.
        showCancelPublishDialog();
    }

    @Override
    protected void onMakeClicked() {
        // The bottom bar's action is the same answering flow as the header.
        replyToThread();
    }

    @Override
    protected void onErrorViewClicked(View view) {
        // The error view's tag carries the ErrorStatus that showError set.
        final ErrorStatus status = (ErrorStatus) view.getTag();
        switch (status) {
            // A network error retries with the header reset and the full detail load.
            case NET_WORK_ERROR: {
                hideError();
                setupRecyclerView();
                loadThreadDetail();
            }
            break;
            case ARTICLE_NO_PERMISSION: {
                // For a permission error the member page of the thread's group opens. If the group
                // is not known, the group list is loaded first; with no group at all a deleted
                // warning is shown.
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    if (articleGroup != null) {
                        openMemberPage(articleGroup.getBusinessId(), articleGroup.getTitle());
                        return;
                    }
                    loadGroupList(threadId, new Consumer<List<ArticleGroupVO>>() {
                        @Override
                        public void accept(List<ArticleGroupVO> groups) throws Exception {
                            onGroupsLoaded(groups);
                        }

                        private void onGroupsLoaded(List<ArticleGroupVO> groups) throws Exception {
                            if (articleGroup != null) {
                                openMemberPage(articleGroup.getBusinessId(), articleGroup.getTitle());
                            } else {
                                ToastUtils.showWarningToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_detail_delete_text));
                            }
                        }
                    });
                } else {
                    ensureLogin();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void openHomeWorkList() {
        // Opens the list of completed assignments for this thread; it requires login.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, CompleteAssignmentListActivity.class).putExtra("threadId", threadId));
        } else {
            ensureLogin();
        }
    }

    @Override
    protected void showJoinGroup() {

    }

    @Override
    protected void toggleContentExpand() {

    }

    @Override
    protected void openProgram() {
        // Reports page exit to the registered tracker with the source id, but only when the
        // article has a source.
        AnalyticsTracker router = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
        if (router != null && article != null && article.getSourceId() > 0 && article.getSourceInfo() != null) {
            router.onPageExit(this, String.valueOf(article.getSourceId()));
        }
    }

    @Override
    protected void onKeyboardShown() {

    }

    @Override
    protected void onKeyboardHidden() {
        // A draft is saved only for a list index inside homeWorkItems. The header marker
        // Integer.MAX_VALUE and -1 both fail this range check.
        if (selectedPosition < 0 || selectedPosition >= homeWorkItems.size()) {
            return;
        }
        CommentReplyItemVO data = (CommentReplyItemVO) homeWorkItems.get(selectedPosition).getData();
        replyInputController.saveDraft(data.getId());
    }

    @Override
    protected void onSendMsgClicked() {
        // Length is checked after trimming; more than 1000 characters gives a toast with the limit
        // instead of sending.
        String content = replyEdit.getText().toString().trim();
        if (content.length() <= 1000) {
            // The button stays disabled until submitReply's callbacks enable it again.
            sendMessageView.setEnabled(false);
            long commentId = getCommentAt(selectedPosition).getId();
            Four<String, String, Integer, Integer> draft = replyInputController.getDraft(commentId);
            // The reply content and extra data come from the controller's draft rather than the
            // edit text. Parent reply id 0 and business type 2 are passed.
            submitReply(String.valueOf(commentId), threadId, draft.getFirst(), 0, 2, draft.getSecond());
            BIReportBuilder.create().initEvent(TestPaperHWDetailActivity.this, "thread_add_subcomment_submit")
                    .addParam("threadid", threadId)
                    .addParam("commentid", String.valueOf(commentId))
                    .addParam("image_num", draft.getThird())
                    .addParam("audio_num", draft.getFourth())
                    .addParam("page", "thread")
                    .sendEvent();
        } else {
            ToastUtils.showToast(this, getString(R.string.cc_group_space_detail_send_msg_error_text, Integer.valueOf(1000)));
        }
    }

    @Override
    protected void onReplyImageClicked(View anchor) {
        // The target comes from selectedPosition, so a reply target must have been chosen before
        // the image or audio buttons are used.
        CommentReplyItemVO parent = getCommentAt(selectedPosition);
        replyInputController.onImageClick(parent.getId(), anchor);
    }

    @Override
    protected void onReplyAudioClicked(View anchor) {
        CommentReplyItemVO parent = getCommentAt(selectedPosition);
        replyInputController.onAudioClick(parent.getId(), anchor);
    }

    @Override
    protected void onMediaPanelClicked() {
        hideReplyInputIfNeeded();
    }

    @Override
    protected void onGotoClicked(View view) {
        // The goto button hides itself; type 3 carries the comment id set by addReplyToItem.
        replySuccessView.setVisibility(View.GONE);
        GotoParameVO data = (GotoParameVO) view.getTag();
        if (data.getType() == 3) {
            openCommentDetail(threadId, data.getObject());
        }
    }

    @Override
    protected void hideReplyLayout() {
        // The reply layout stays open while the media panel or the audio recorder is showing.
        if (replyInputController.isPanelVisible() || replyInputController.isAudioVisible()) {
            return;
        }
        super.hideReplyLayout();
    }

    @Override
    protected void onRefresh() {
        // Pull refresh here loads the next page at the current offset rather than reloading the
        // list.
        loadCommentPage(threadId, true);
    }

    @Override
    protected void initAdapter() {
        // The lists are created only once, because the adapter keeps a reference to homeWorkItems.
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        if (homeWorkItems == null) {
            homeWorkItems = new ArrayList<>();
        }

        if (adapter == null) {
            // Positions passed to the listener are homeWorkItems indexes. Handlers add one for
            // adapter calls when a header view exists.
            adapter = new TestPaperHWDetailAdapter(this, homeWorkItems, new TestPaperHWDetailAdapter.ItemListener() {
                /**
                 * 点击作业头部
                 * @param position 位置
                 */
                @Override
                public void onPaperHeadClick(int position) {
                    if (position >= 0) {
                        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                        //当前已经批改了，不做点击
                        if (comment.getExtend() != null && comment.getExtend().getPaperWorkExtend() != null && comment.getExtend().getPaperWorkExtend().isCorrectStatus()) {
                            // A row whose paper data reports a true correct status shows a toast
                            // and does not open the detail.
                            ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_test_paper_reply_head_click_text));
                            return;
                        }
                        openCommentDetail(threadId, String.valueOf(comment.getId()));
                    }
                }

                /**
                 * 回答作业重试
                 */
                @Override
                public void onRetry() {
                    // Retry appends nothing; it switches the existing status row to LOADING and
                    // requests the first page at the current offset.
                    setLoadStatus(LoadStatus.LOADING, true);
                    loadCommentPage(threadId, false);
                }

                /**
                 * 点击头像
                 * @param position 位置
                 */
                @Override
                public void onAvatarClick(int position) {
                    if (position >= 0) {
                        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                        openUserPage(comment.getCreatedUserId());
                    }
                }

                /**
                 * 执行赞或者点赞
                 * @param position 位置
                 */
                @Override
                public void onLikeClick(int position) {
                    if (position >= 0) {
                        // Same optimistic like toggle as the header, followed by a row refresh and
                        // a like or dislike event based on the new flag.
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                            if (comment.getViewUserLiked() == 1) {
                                cancelLikeReply(String.valueOf(comment.getId()), threadId, 2);
                                comment.setViewUserLiked(0);
                                comment.setLikeCount(comment.getLikeCount() - 1);
                            } else {
                                likeReply(String.valueOf(comment.getId()), threadId, 2);
                                comment.setViewUserLiked(1);
                                comment.setLikeCount(comment.getLikeCount() + 1);
                            }
                            adapter.notifyItemChanged(adapter.getHeaderView() == null ? position : position + 1);
                            BIReportBuilder.create()
                                    .initEvent(TestPaperHWDetailActivity.this, "comment_like")
                                    .addParam("commentid", comment.getId())
                                    .addParam("action", comment.getViewUserLiked() == 1 ? "like" : "dislike")
                                    .sendEvent();
                        } else {
                            ensureLogin();
                        }
                    }
                }

                /**
                 * 回复评论的逻辑
                 * @param position 位置
                 */
                @Override
                public void onReplyClick(int position) {
                    if (position >= 0) {
                        // Same guard and flow as the header's comment click, but the target is
                        // this list row.
                        if (null == article || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                            ToastUtils.showToast(TestPaperHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
                            return;
                        }
                        if (AccountLoginManager.getInstance().isLoggedIn()) {
                            CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                            String name = comment.getCreatedUser().getDisplayName();
                            replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + name + ":");

                            replyInputController.startReply(comment.getId());
                            // The list index becomes the reply target, so send, image and audio
                            // use this row's comment.
                            selectedPosition = position;
                            // Scrolls to the adapter position of the row, one higher when a header
                            // view exists.
                            scrollToPosition(adapter.getHeaderView() == null ? position : position + 1, 0);
                            if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                                //当前贴子允许：所有人评论
                                showReplyInput();
                            } else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                                //只有成员可以评论
                                checkReplyPermission(String.valueOf(comment.getId()), threadId, 0);
                            }
                            BIReportBuilder.create()
                                    .initEvent(TestPaperHWDetailActivity.this, "thread_add_subcomment")
                                    .addParam("threadid", threadId)
                                    .addParam("commentid", String.valueOf(comment.getId()))
                                    .addParam("page", "thread")
                                    .addParam("type", "sidebtn")
                                    .sendEvent();
                        } else {
                            ensureLogin();
                        }
                    }
                }

                /**
                 * 单击回复点击
                 * @param view 视图
                 * @param position 位置
                 */
                @Override
                public void onItemClick(View view, final int position) {
                    // Items at positions above 0 go to openUserPage with the position as given.
                    if(position > 0) {
                        openUserPage(position);
                    }
                }

                /**
                 * 置顶评论
                 * @param position 位置
                 */
                @Override
                public void onTopMenuClick(int position) {
                    // Lets the thread author pin or unpin this row's comment.
                    if (position >= 0) {
                        CommentReplyItemVO comment = (CommentReplyItemVO) homeWorkItems.get(position).getData();
                        showTopSetMenu(comment);
                    }
                }

            });
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so the original Throwable leaves
        // unchanged while the compiler does not require a throws clause. The RuntimeException
        // return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Gives onCreateBody, which is static, a way to reach the base class onCreate.
        super.onCreate(savedInstanceState);
    }

}
