/*
 * Drives a screen that shows one comment of a thread with its paged list of replies, where the
 * user can reply, like, follow the author, pin, share, report, edit and delete. Creation passes
 * through an AspectJ join point handed to PermissionAspect, and onCreateBody checks the numeric
 * threadId and commentId extras and fires three loads. Each of the three startup result callbacks
 * sets its own loaded flag, and whichever sees the other two set calls showContent, which binds
 * the header and starts the reply list. Reply pages are appended to replyItems, the same list the
 * ReplyListAdapter holds, using the timeline cursor, and the code treats adapter row n+1 as list
 * index n. Taps reach onSelfClick or the adapter listener methods, which issue requests whose
 * result callbacks update the comment, the counters and the list, and broadcast ZoneNotifyVO
 * events through GroupZoneNotifier.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyEditResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.view.ArticleDetailHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.CommentApi;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import app.core.DialogHelper;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.PermissionAspect;
import app.core.RemoteServiceCallback;
import app.core.ReplyDetailBundleTask;
import app.core.ReplyListAdapter;
import core.RichTextResultStore;
import app.core.ToastUtils;
import app.core.ActivityTransitions;

/**
 * 评论主题
 *
 */
public class ReplyDetailActivity extends BaseArticleDetailActivity implements ReplyListAdapter.ReplyActionListener {
    /**
     * Compared in onStop against the top activity's class name, so the audio engine is kept while
     * a screen of this class is still in front.
     */
    private static final String CLASS_NAME = ReplyDetailActivity.class.getName();

    /**
     * 帖子id
     */
    private String threadId;
    /**
     * 评论id
     */
    private String commentId;
    /**
     * 回复内容
     */
    private String replyContent;
    private final int expandedHeight = 700;
    private final int collapsedHeight = 500;
    /**
     * Set by the three startup result callbacks. showContent runs only when all three are true,
     * and it clears them again.
     */
    private boolean commentLoaded = false;
    private boolean groupLoaded = false;
    private boolean articleLoaded = false;
    /**
     * 楼层倒叙排列
     */
    private boolean isDesc = false;

    /**
     * Number of replies asked for on each reply list request.
     */
    private final int pageSize = 20;
    /**
     * Paging cursor taken from the last reply page. A value of 0 asks for the first page, so the
     * sort toggle resets it to 0 before reloading.
     */
    private long timeline = 0;


    /**
     * Comment shown in the header. It stays null until the comment result arrives. The like,
     * follow, avatar and menu handlers read it without a null check, so they rely on the header
     * having been bound first.
     */
    private CommentEditVO comment;
    /**
     * First group returned for the thread. It supplies the business id used by reports, by opening
     * the group space and by fetching group info.
     */
    private ArticleGroupVO articleGroup;
    /**
     * Cached group info. Once it is set, pay-area taps and the specific reply error codes open the
     * join dialog from it without another request.
     */
    private GroupBaseInfo groupInfo;
    /**
     * Thread base info. It stays null when its load fails; then getArticleType returns -1,
     * isSupportedType passes, and owner checks compare against -1.
     */
    private ArticleBaseVO article;
    /**
     * Head info of the logged-in user, used only for the avatar of locally inserted replies.
     */
    private UserHeadInfoVo userHeadInfo;
    /**
     * Reply rows. The adapter is built on this same list object in onHeaderUpdated, so it must be
     * changed in place (add, remove, clear) and never reassigned, or the notify calls would refer
     * to a different list.
     */
    private List<ReplyItemVO> replyItems;


    /**
     * AspectJ static part describing onCreate. It is built once in the static initializer and
     * passed to Factory.makeJP on each creation.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        initStaticParts();
    }

    /**
     * List index of the reply whose delete is pending. A value of -1 means none, and
     * onReplyDeleteResult then only updates the counters.
     */
    private int deleteIndex = -1;

    /**
     * Startup work, taking the activity as a parameter because the method is static. Both ids must
     * be non-empty and numeric, since later code parses them with Long.valueOf, which would throw
     * on text. For example, a threadId of "12a" fails isNumeric and the screen closes with the
     * exit animation before any view is touched.
     */
    public static final void onCreateBody(final ReplyDetailActivity activity, final Bundle savedInstanceState, final JoinPoint joinPoint) {
        // Goes through superOnCreate because a static method cannot call super.onCreate itself.
        activity.superOnCreate(savedInstanceState);
        activity.threadId = activity.getIntent().getStringExtra("threadId");
        activity.commentId = activity.getIntent().getStringExtra("commentId");
        activity.isDesc = activity.getIntent().getBooleanExtra("isDesc", false);
        activity.sourceActivityName = activity.getIntent().getStringExtra("packageName");
        if (TextUtils.isEmpty(activity.threadId) || TextUtils.isEmpty(activity.commentId) || !GroupTextUtils.isNumeric(activity.threadId) || !GroupTextUtils.isNumeric(activity.commentId)) {
            activity.finish();
            ActivityTransitions.exitToLeftAnim(activity);
            return;
        }
        activity.topOffset = 700;
        activity.scrollThreshold = 500;
        // Views are blanked and disabled before the loads start, so nothing acts on a missing
        // comment.
        activity.initRecyclerView();
        activity.loadingContainerView.setVisibility(View.VISIBLE);
        // The entry event is reported only for valid ids, because invalid ids return above.
        activity.loadArticleData();
        BIReportBuilder.create().initEvent(activity, "group_zone_comment_entry").addParam("threadid", activity.threadId).addParam("commentid", activity.commentId).sendEvent();
    }

    /**
     * Describes the execution of onCreate (its name, owner class, Bundle parameter and void
     * return) for the join points made in onCreate.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ReplyDetailActivity.java", ReplyDetailActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.ReplyDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 140);
    }

    /**
     * Packs the activity, the bundle and a fresh join point into an argument array in the same
     * order as onCreateBody's parameters. It wraps them in a ReplyDetailBundleTask and hands that
     * to PermissionAspect.onActivityCreate, so creation passes through the aspect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            permissionAspect.onActivityCreate(new ReplyDetailBundleTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave onCreate unchanged without a
            // throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Resets the load flags and puts every navigation, bottom bar and header view into an empty,
     * disabled state, so nothing can be tapped before the comment exists. The network-error retry
     * calls it again before reloading.
     */
    private void initRecyclerView() {
        this.commentLoaded = false;
        this.groupLoaded = false;
        this.articleLoaded = false;
        this.navigationBarView.setBtnMoreIsVisibility(true);
        this.navigationBarView.setBtnShareIsVisibility(true);
        this.navigationBarView.setBtnMore(false);
        this.navigationBarView.setBtnShare(false);
        this.bottomBarView.setBarStyle(1);
        this.bottomBarView.setTopIsVisibility(false);
        this.bottomBarView.setVisibility(View.VISIBLE);
        this.bottomBarView.setReplyEnabled(false);
        this.bottomBarView.setFunCommentEnabled(false);
        this.bottomBarView.setFunLikeEnabled(false);
        this.bottomBarView.setCommentNumber("");
        this.bottomBarView.setLikeNumber("");
        this.headView.setAvatar("");
        this.headView.setAuthorName("");
        this.headView.setContentTitle("");
        this.headView.setFollowStatus(false, false);
        this.headView.setReplyStatus(false);
        this.headView.setCratedDateTime("");
        this.headView.setSourceName("");
        this.headView.setViewCount(0);
        this.headView.setSort(false, false);
        this.headView.setDeleteView(false);
        this.headView.setOriginaTitle("");
        // A zero count goes through updateReplyCount so the header uses the same display form as
        // later updates.
        this.updateReplyCount(0);
        this.headView.setEditDate("");
        this.headView.setContent("");
        this.headView.setReplyContent("");
        this.headView.setPayView("");
        this.headView.setReplyHeadStatus(false);

        this.headView.setAssignmentViewIsVisible(false);
        this.headView.setProgramTipsIsVisible(false);
        this.headView.setmProgramName("");
    }

    private long replyToId = 0;

    /**
     * Sets the reply title and adds a watcher that keeps the send button in step with the input.
     */
    @Override
    protected void bindViews2() {
        super.bindViews2();
        this.navigationBarView.setTtitle(
                this.getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text));

        this.replyEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Plain text enables send when its trimmed length is 1 to 1000; for example, three
            // spaces trim to "" and disable it. When the media panel holds a draft for the current
            // target, the panel's isSendEnabled decides instead.
            public void afterTextChanged(Editable s) {
                try {
                    String edttxt = replyEdit.getText().toString().trim();
                    boolean enable = (edttxt.length() > 0 && edttxt.length() <= 1000);
                    if (replyMediaPanel.hasDraft(replyToId)) {
                        sendMsgView.setEnabled(replyMediaPanel.isSendEnabled(replyToId));
                    } else {
                        sendMsgView.setEnabled(enable);
                    }
                } catch (Exception e) {
                    // Any failure while updating the button is printed and ignored, so typing
                    // never crashes the screen.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases the shared audio engine on stop, unless this class is still the top activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!ConnectivityHelper.getInstance(this).isTopActivity(CLASS_NAME)) {
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    /**
     * Starts the group, comment and base-info requests together. None of them waits for another;
     * the flag checks in the result callbacks decide when showContent runs.
     */
    private void loadArticleData() {
        requestArticleGroups(this.threadId);
        this.requestCommentEdit(this.commentId, this.threadId);
        this.requestArticleBaseInfo(this.threadId);
    }

    /**
     * Paging callback from the base class. It loads the next page at the current timeline cursor.
     */
    @Override
    protected void onLoadMore3() {
        this.loadReplyList();
    }

    /**
     * Runs once all three startup results are in. Threads of a type other than 1 or 2 get the
     * version error and nothing else. The adapter is attached only the first time. Clearing the
     * flags means a later round of loads must again collect all three results before this runs
     * again.
     */
    private void showContent() {
        this.loadingContainerView.setVisibility(View.GONE);
        if (!isSupportedType()) {
            showErrorStatus(ErrorStatus.ERROR_VERSION_NO_SUPPORT);
            return;
        }
        if (null == this.recyclerView.getAdapter()) {
            this.recyclerView.setAdapter(this.adapter);    // 在接收到并且data显示的时候设置adapter
        }
        this.commentLoaded = false;
        this.groupLoaded = false;
        this.articleLoaded = false;
        this.bindCommentHeader();
        // Like state and follow state are fetched only for a logged-in user, and follow state only
        // when the comment belongs to someone else.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            this.requestCollect(this.commentId, this.threadId, 2);
            // 初始检查关注
            if (this.comment.getCreatedUserId() != AccountLoginManager.getInstance().getUserId()) {
                this.requestMemberCount(this.comment.getCreatedUserId());
            }
        }
        // The reply list starts only after the header is bound, so list callbacks always find the
        // adapter attached.
        loadReplyList();
        this.requestThreadInfo(threadId);
        this.requestUserHead(AccountLoginManager.getInstance().getUserId());
    }

    /**
     * Marks the list as loading and asks for one page, using the current order, the page size and
     * the timeline cursor.
     */
    private void loadReplyList() {
        this.recyclerView.setLoading(true);
        this.setLoadStatus(LoadStatus.LOADING);
        this.requestReplyList(this.commentId, this.isDesc, this.pageSize, this.threadId, this.timeline);
    }

    /**
     * Appends one page. It stores hasMore and the next cursor, adds the items to the shared list
     * and refreshes the adapter. The sort control is enabled only once replies exist. The footer
     * shows EMPTY or NO_MORE depending on list size, while further paging is governed by
     * setHasMore.
     */
    private void handleReplyList(ReplyInfoListResult data) {
        ReplyInfoListVO list = data.getData();
        this.recyclerView.setHasMore(list.isNextPage());
        this.timeline = list.getTimeline();
        List<ReplyItemVO> newData = list.getItems();
        // Null items leave the list unchanged, but the cursor and loading state are still updated.
        if (null != newData) {
            this.replyItems.addAll(newData);
            this.adapter.notifyDataSetChanged();
        }
        this.recyclerView.setLoading(false);
        if (this.replyItems.size() < 1) {
            this.headView.setSort(false, this.isDesc);
            this.setLoadStatus(LoadStatus.EMPTY);
        } else {
            this.headView.setSort(true, this.isDesc);
            this.setLoadStatus(LoadStatus.NO_MORE);
        }
    }

    /**
     * 绑定主题头部到View
     */
    private void bindCommentHeader() {
        // Returns early until the comment has loaded; enabling more, share and reply all depend on
        // it.
        if (null == this.comment) {
            return;
        }
        this.navigationBarView.setBtnMore(true);
        this.navigationBarView.setBtnShare(true);
        this.bottomBarView.setReplyEnabled(true);
        this.bottomBarView.setFunCommentEnabled(true);
        this.bottomBarView.setCommentNumber(String.valueOf(this.comment.getReplyCount()));
        this.bottomBarView.setLikeNumber(String.valueOf(this.comment.getLikeCount()));
        //显示置顶
        int groupOwnerId = ((article == null) ? -1 : article.getCreatedUserId());
        int userId = AccountLoginManager.getInstance().getUserId();
        if (userId == groupOwnerId) {
            this.bottomBarView.setTopIsVisibility(userId == groupOwnerId);
            // Pin style follows topSet, which topComment sets to 1 and cancelTopComment sets to 0.
            this.bottomBarView.setTopStyle(this.comment.getTopSet() == 1);
        }

        UserVO createUser = this.comment.getCreatedUser();
        if (null != createUser) {
            this.headView.setAvatar(createUser.getAvatar());
            this.headView.setAuthorName(createUser.getDisplayName());
        }
        this.headView.setCratedDateTime(this.comment.getCreatedTime(), this.comment.getSequence());

        this.headView.setContent(comment.getContent());
        this.updateReplyCount(this.comment.getReplyCount());
        this.headView.setEditDate(this.comment.getUpdateReplyTime());
        String originaTitle = (null == this.article) ? "" : this.article.getTitle();
        // Type 1 threads show the plain original title, and type 2 threads show the title with the
        // assignment drawable. Other types and a missing thread leave the title blank.
        if (null != this.article && this.article.getType() == 1) {
            this.headView.setOriginaTitle(originaTitle);
            this.headView.setOriginaCheckText(1);
        } else if (null != this.article && this.article.getType() == 2) {
            this.headView.setOriginaTitleAndAssignmentDrawable(originaTitle);
            this.headView.setOriginaCheckText(2);

        }

        // The visibility banner shows when viewStatus is 1, or when it is 2 and the content came
        // back empty. For example, viewStatus 2 with content "" shows it, while viewStatus 2 with
        // text hides it.
        this.headView.setReplyHeadStatus((comment.getViewStatus() == 1)
                || ((comment.getViewStatus() == 2)
                && TextUtils.isEmpty(this.comment.getContent())));
        // For viewStatus 1, the banner text is one of two strings chosen by whether the thread
        // type is 2. Any other status uses the assignment visibility string.
        this.headView.setReplyHeadText((comment.getViewStatus() == 1) ?
                ((getArticleType() == 2) ? (this.getResources().getString(R.string.cc_group_space_detail_replay_two_ter_visible_text)) : (this.getResources().getString(R.string.cc_group_space_detail_replay_two_visible_text)))
                : this.getResources().getString(R.string.cc_group_space_assignment_reply_visible_text));

        if (AccountLoginManager.getInstance().isLoggedIn() && (this.comment.getCreatedUserId() == AccountLoginManager.getInstance().getUserId())) {
            this.headView.setFollowStatus(false, false);
        }

        // For a charged thread whose comment has no full content but has a simple summary, shows
        // the summary in the pay view. It also hides the reply status and the banner. This step
        // must come after the banner step so that it can override it.
        if (null != this.article && this.article.isCharge() && TextUtils.isEmpty(this.comment.getContent()) && !TextUtils.isEmpty(this.comment.getSimpleContent())) {
            this.headView.setPayView(this.comment.getSimpleContent());
            this.headView.setReplyStatus(false);
            this.headView.setReplyHeadStatus(false);
        }

        // Logged-out users still see follow and an enabled but inactive like. Tapping either leads
        // to loginIfNeeded in onSelfClick.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            this.headView.setFollowStatus(true, false);
            this.bottomBarView.setLikeActive(false);
            this.bottomBarView.setFunLikeEnabled(true);
        }
    }

    /**
     * Handles only RESULT_OK results that carry the rich-text editor request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_REQUEST_CODE()) {
                RichTextEditorIntentBackResult backResult = (RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
                String cacheKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
                // component2 is the Kotlin data-class accessor for the result's second property,
                // the editor category. Only comment and assignment-comment edits are applied.
                if (backResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT || backResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
                    RichTextResultStore.ResultEntry entry = RichTextResultStore.INSTANCE.getResult(cacheKey);
                    // The edited comment is read from RichTextResultStore by the returned cache
                    // key. It replaces the shown comment, the header is rebound, and the comment
                    // is broadcast as a type 3 notify. A missing entry or missing data leaves the
                    // current comment unchanged.
                    if (entry != null && entry.getData() != null) {
                        comment = ((CommentEditResult) entry.getData()).getData();
                        bindCommentHeader();
                        ZoneNotifyVO vo = new ZoneNotifyVO();
                        vo.setCommentId(comment.getId());
                        vo.setContent(comment.getSimpleContent());
                        vo.setType(3);
                        GroupZoneNotifier.getInstance().sendType3Notify(vo);
                    }
                }
                // The cache entry is removed for every editor result, whatever the category, so
                // the store does not keep it.
                RichTextResultStore.INSTANCE.remove(cacheKey);
            }
        }
    }

    /**
     * 子组件的点击监听代理
     */
    @Override
    protected void onSelfClick(View v) {
        // Dispatches by view id. Many branches read comment or article, so they depend on the
        // startup loads.
        int id = v.getId();
        if (id == R.id.iv_back) { // 左上返回按钮
            this.finish();
            ActivityTransitions.exitToLeftAnim(this);

        } else if (id == R.id.iv_share) {   // 分享
            this.requestArticleShare(this.commentId, this.threadId);
            BIReportBuilder.create().initEvent(this, "thread_comment_share")
                    .addParam("threadid", this.threadId).addParam("commentid", this.commentId)
                    .sendEvent();
        } else if (id == R.id.navigation_bar) { // 回顶部
            // Scrolling to the top is allowed only once the comment exists.
            if (null != this.comment) {
                this.smoothScrollTo(0, 0);
            }
        } else if (id == R.id.iv_more) { // 显示更多
            this.showArticleMenu();
        } else if (id == R.id.tv_add_reply) { // 评论按钮
            // Replying is refused with a toast when the thread is unknown or its reply status is
            // UNAVAILABLE. This check runs before the login check.
            if (null == this.article || this.article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                ToastUtils.makeToast(this, this.getString(R.string.cc_group_space_reply_no_text), 0).show();
                return;
            }
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // A target of 0 with no parent user means the reply goes to the comment itself,
                // and insertLocalReply then sets no parent fields.
                this.replyToId = 0;
                this.parentUser = null;
                this.replyEdit.setHint(this.getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + this.getCreatorName());
                this.replyMediaPanel.startReply(this.replyToId);

                // PUBLIC opens the keyboard at once. MEMBERS sends requestReplyDelete with target
                // 0 instead of opening it here. Other statuses do neither.
                if (this.article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                    this.showSoftKeyboard();
                } else if (this.article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                    this.requestReplyDelete(this.commentId, this.threadId, 0);
                }
                BIReportBuilder.create().initEvent(this, "thread_add_subcomment")
                        .addParam("threadid", this.threadId).addParam("commentid", this.commentId)
                        .addParam("page", "comment").addParam("type", "btmbtn")
                        .sendEvent();
            } else {
                loginIfNeeded();
            }

        } else if (id == R.id.ll_fun_like) { // 点赞
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // The tag holds the current like state. The bar and the count change before the
                // server answers; for example, a liked comment with 5 likes becomes unliked with
                // 4.
                boolean checked = (Boolean) v.getTag();
                if (checked) {
                    this.requestUnlike(this.commentId, this.threadId, 2);
                } else {
                    this.requestLike(this.commentId, this.threadId, 2);
                }
                this.bottomBarView.setLikeActive(!checked);
                int count = (checked) ? this.comment.getLikeCount() - 1 : this.comment.getLikeCount() + 1;
                this.comment.setLikeCount(count);
                this.bottomBarView.setLikeNumber(String.valueOf(count));
                BIReportBuilder.create().initEvent(this, "comment_like")
                        .addParam("commentid", this.commentId).addParam("action", checked ? "dislike" : "like")
                        .sendEvent();
            } else {
                this.loginIfNeeded();
            }
        } else if (id == R.id.ll_fun_comment) { // 切换内容评论
            this.togglePositionRecord();
            BIReportBuilder.create().initEvent(this, "thread_switch_views")
                    .addParam("threadid", this.threadId).addParam("page", "comment")
                    .sendEvent();
        } else if (id == R.id.image_avatar_icon) { // 打开个人中心
            // The avatar and the author name both open the profile of the comment creator.
            this.openPostDetail(this.comment.getCreatedUserId());
            BIReportBuilder.create().initEvent(this, "thread_creator")
                    .addParam("creatorid", this.comment.getCreatedUserId()).addParam("page", "comment")
                    .sendEvent();
        } else if (id == R.id.tv_author) {// 打开个人中心
            this.openPostDetail(this.comment.getCreatedUserId());
            BIReportBuilder.create().initEvent(this, "thread_creator")
                    .addParam("creatorid", this.comment.getCreatedUserId()).addParam("page", "comment")
                    .sendEvent();
        } else if (id == R.id.iv_follow) { // 关注
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                // Follow is disabled until a result arrives; onFollowResult and onUnfollowResult
                // re-enable it.
                this.headView.setFollowEnabled(false);
                boolean following = (Boolean) v.getTag();
                if (following) {
                    this.requestUnfollow(this.comment.getCreatedUserId());
                } else {
                    this.requestFollowStatus(this.comment.getCreatedUserId());
                }
                BIReportBuilder.create().initEvent(this, "thread_creator_follow")
                        .addParam("creatorid", this.comment.getCreatedUserId())
                        .addParam("action", following ? "unfollow" : "follow")
                        .addParam("page", "comment")
                        .sendEvent();
            } else {
                loginIfNeeded();
            }
        } else if (id == R.id.tv_sort) {// 楼层排序
            // Sorting needs at least one loaded reply. Flipping the order clears the list and
            // resets the cursor to 0, so paging starts over in the new order instead of continuing
            // from the old cursor.
            if (replyItems.size() > 0) {
                this.isDesc = !this.isDesc;
                this.timeline = 0;
                this.replyItems.clear();
                this.adapter.notifyDataSetChanged();
                this.loadReplyList();
                BIReportBuilder.create().initEvent(this, "thread_comments_order_switch")
                        .addParam("threadid", this.threadId)
                        .addParam("action", this.isDesc ? "desc" : "asc").addParam("page", "comment")
                        .sendEvent();
            }
        } else if (id == R.id.tv_goto) {
            // Handles the marker panel added after a successful reply. Its GotoParameVO tag either
            // scrolls to a row or, with type 3, opens the delete dialog for the reply whose id is
            // its object, using the text saved in replyContent.
            replySuccessView.setVisibility(View.GONE);
            final GotoParameVO vo = (GotoParameVO) v.getTag();
            if (vo.isPostion()) {
                if (vo.getType() == 3) {
                    this.smoothScrollTo(vo.getIndex(), 0);
                }
            } else {
                if (vo.getType() == 3) {
                    // Reset to -1 so that a delete result only updates the counters and leaves
                    // replyItems untouched.
                    deleteIndex = -1;
                    // The id is converted through a String to a long because getObject returns
                    // Object.
                    showDeleteDialog(this.replyContent, Long.valueOf(String.valueOf(vo.getObject())), this.threadId);
                }
            }
        } else if (id == R.id.retry) {  // 重新请求评论列表
            loadReplyList();
        } else if (id == R.id.btn_anonymity) {
            // The error button's tag holds the ErrorStatus on display. A network error redoes the
            // full startup. No permission opens the group space when a group is known, asks a
            // logged-out user to log in, and otherwise shows a toast. Other statuses do nothing.
            ErrorStatus code = (ErrorStatus) v.getTag();
            switch (code) {
                case NET_WORK_ERROR:
                    this.hideErrorView();
                    this.initRecyclerView();
                    this.loadingContainerView.setVisibility(View.VISIBLE);
                    this.loadArticleData();
                    break;
                case ARTICLE_NO_PERMISSION:
                    if (AccountLoginManager.getInstance().isLoggedIn()) {
                        if (null == this.articleGroup) {
                            ToastUtils.showToast(this, this.getString(R.string.cc_group_space_detail_delete_text));
                        } else {
                            this.requestOpenGroupSpace(this.articleGroup.getBusinessId(), this.articleGroup.getTitle());
                        }
                    } else {
                        this.loginIfNeeded();
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.tv_send_msg) { // 回复评论或者楼层
            // Only the 1000-character limit is checked here, since the watcher already disables
            // send for empty text. Send stays disabled until onCommentAddResult re-enables it.
            String content = this.replyEdit.getText().toString().trim();
            if (content.length() <= 1000) {
                this.sendMsgView.setEnabled(false);
                // The draft for the current target gives the text (first), the structured content
                // (second) and the image and audio counts (third and fourth). The counts go only
                // to the report event.
                Four<String, String, Integer, Integer> four = this.replyMediaPanel.getDraft(this.replyToId);
                this.requestAssignmentCommit(this.commentId, this.threadId, four.getFirst(), this.replyToId, getArticleType(), four.getSecond());
                BIReportBuilder.create().initEvent(this, "thread_add_subcomment_submit")
                        .addParam("threadid", this.threadId).addParam("commentid", this.commentId)
                        .addParam("image_num", four.getThird()).addParam("audio_num", four.getFourth())
                        .addParam("page", "comment")
                        .sendEvent();
            } else {
                ToastUtils.makeToast(this, this.getString(R.string.cc_group_space_detail_send_msg_error_text, 1000), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == R.id.tv_original_goto) { // 打开原始的帖子
            this.goBackOrOpenSpace(threadId);
        } else if (id == R.id.reply_media_panel_container) {
            // A tap on the media panel container closes the reply input.
            this.dismissReplyInput();
        } else if (id == R.id.rl_pay_split_area) { // 付费转换
            // Uses the cached group info when present. Otherwise it fetches the info by business
            // id, and onGroupInfoResult then opens the join dialog.
            if (null != this.groupInfo) {
                this.requestJoinGroupDialog(this.groupInfo.getGroupName(), this.groupInfo.getPrice(),
                        this.groupInfo.isCharge(), this.groupInfo.isFull(), this.groupInfo.getVerifyType(),
                        this.groupInfo.getGroupId());
            } else if (null != this.articleGroup) {
                this.requestGroupInfo(this.articleGroup.getBusinessId());
            }
        } else if (id == R.id.reply_image) {
            // The image and audio buttons act on the draft for the current target id.
            this.replyMediaPanel.onImageClick(this.replyToId, v);
        } else if (id == R.id.reply_audio) {
            this.replyMediaPanel.onAudioClick(this.replyToId, v);
        } else if (id == R.id.ll_fun_top) {
            // Chooses by topSet: 0 pins the comment, and any other value unpins it.
            if (this.comment == null) {
                return;
            }
            if (this.comment.getTopSet() == 0) {
                this.topComment();
            } else {
                this.cancelTopComment();
            }
        }
    }

    /**
     * Uses the creator's nickname, falls back to the user name when the nickname is empty, and
     * returns "" when there is no comment or no creator.
     */
    private String getCreatorName() {
        UserVO userVO = getCreatorUser();
        return userVO != null ? (TextUtils.isEmpty(userVO.getNickName()) ? userVO.getUserName() : userVO.getNickName()) : "";
    }

    private UserVO getCreatorUser() {
        return comment != null ? comment.getCreatedUser() : null;
    }

    /**
     * Applies the same name rule to a reply row; negative positions give "".
     */
    private String getReplyUserName(int position) {
        if (position < 0) {
            return "";
        }
        UserVO userVO = reportComment(position);
        return userVO != null ? (TextUtils.isEmpty(userVO.getNickName()) ? userVO.getUserName() : userVO.getNickName()) : "";
    }

    /**
     * Returns the creator of the reply at a list index, or null for a negative index or an empty
     * list. Indexes at or beyond the size are not checked here, so callers bound them first.
     */
    private UserVO reportComment(int position) {
        if (position < 0  || this.replyItems == null || this.replyItems.size() == 0) {
            return null;
        }
        return this.replyItems.get(position).getCreatedUser();
    }

    /**
     * 显示帖子菜单
     */
    private void showArticleMenu() {
        // Builds the menu by role. The thread owner gets pin or unpin first. The comment author
        // then gets edit and delete; otherwise the owner gets report and delete, and anyone else
        // gets report. Cancel always comes last. For example, the owner viewing another user's
        // unpinned comment sees pin, report, delete, cancel. comment is read without a null check.
        final List<String> items = new ArrayList<>();
        final String reportLabel = this.getString(R.string.cc_group_space_report);
        final String deleteLabel = this.getString(R.string.cc_group_space_delete);
        final String editLabel = this.getString(R.string.cc_group_space_edit);
        final String tvTop = this.getString(R.string.cc_group_space_comment_top);
        final String tvCancelTop = this.getString(R.string.cc_group_space_comment_cancel_top);
        int userId = AccountLoginManager.getInstance().getUserId();
        int groupOwnerId = ((article == null) ? -1 : article.getCreatedUserId());
        if (userId == groupOwnerId) {
            items.add((comment.getTopSet() == 0) ? tvTop : tvCancelTop);
        }
        if (userId == comment.getCreatedUserId()) {
            items.add(editLabel);
            items.add(deleteLabel);
        } else if (userId == groupOwnerId) {
            items.add(reportLabel);
            items.add(deleteLabel);
        } else {
            items.add(reportLabel);
        }

        items.add(this.getString(R.string.cc_group_space_cancel));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setItems(items.toArray(new String[items.size()]))
                .setLineHeight(8).setLineColor(this.getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int jump) {
                        // Choices are matched by label text rather than by index, because the list
                        // varies by role. Cancel matches no branch.
                        final String text = items.get(jump);
                        if (text.equals(reportLabel)) {    // 举报
                            // Reporting the comment passes 2 as the last argument, and the group
                            // business id or 0 when no group is known.
                            ReplyDetailActivity.this.showShareMenu(
                                    ReplyDetailActivity.this.commentId, ReplyDetailActivity.this.comment.getCreatedUserId(),
                                    "", ReplyDetailActivity.this.comment.getSimpleContent(),
                                    (null == ReplyDetailActivity.this.articleGroup) ? 0 : ReplyDetailActivity.this.articleGroup.getBusinessId(),
                                    2);
                        } else if (text.equals(deleteLabel)) { // 删除
                            DialogHelper.showConfirmDialog(ReplyDetailActivity.this, ReplyDetailActivity.this.getString(R.string.cc_group_space_delete_prepare),
                                    ReplyDetailActivity.this.getString(R.string.cc_group_space_delete),
                                    ReplyDetailActivity.this.getString(R.string.cc_group_space_cancel),
                                    new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // A confirmed delete of the whole comment goes through
                                            // requestCommentAdd with the comment and thread ids.
                                            ReplyDetailActivity.this.requestCommentAdd(
                                                    ReplyDetailActivity.this.commentId, ReplyDetailActivity.this.threadId);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else if (text.equals(editLabel)) { // 编辑
                            ReplyDetailActivity.this.openCommentEdit(ReplyDetailActivity.this.comment);
                        } else if (text.equals(tvTop)) {
                            ReplyDetailActivity.this.topComment();
                        } else if (text.equals(tvCancelTop)) {
                            ReplyDetailActivity.this.cancelTopComment();
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * 显示评论菜单
     */
    private void showReplyMenu(final int position) {
        // Ignores positions beyond the current list.
        if (position >= this.replyItems.size()) {
            return;
        }
        final List<String> items = new ArrayList<>();
        final String reportLabel = this.getString(R.string.cc_group_space_report);
        final String deleteLabel = this.getString(R.string.cc_group_space_delete);

        final ReplyItemVO reply = this.replyItems.get(position);
        int self = reply.getCreatedUserId();
        int userId = AccountLoginManager.getInstance().getUserId();
        int groupOwnerId = (null == this.article) ? -1 : this.article.getCreatedUserId();
        // The reply author gets delete only, and the thread owner gets report and delete. Everyone
        // else, including the comment author, gets report only.
        if (self == userId) {
            items.add(deleteLabel);
        } else if (userId == groupOwnerId) {
            items.add(reportLabel);
            items.add(deleteLabel);
        } else if (userId == this.comment.getCreatedUserId()) {
            items.add(reportLabel);
        } else {
            items.add(reportLabel);
        }
        items.add(this.getString(R.string.cc_group_space_cancel));
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this).setItems(items.toArray(new String[items.size()]))
                .setLineHeight(8).setLineColor(this.getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int jump) {
                        final String text = items.get(jump);
                        if (text.equals(reportLabel)) {
                            // Reporting a reply passes its content twice and 3 as the last
                            // argument.
                            ReplyDetailActivity.this.showShareMenu(
                                    String.valueOf(reply.getId()), reply.getCreatedUserId(),
                                    reply.getContent(), reply.getContent(),
                                    (null == ReplyDetailActivity.this.articleGroup) ? 0 : ReplyDetailActivity.this.articleGroup.getBusinessId(),
                                    3);
                        } else if (text.equals(deleteLabel)) {
                            DialogHelper.showConfirmDialog(ReplyDetailActivity.this, ReplyDetailActivity.this.getString(R.string.cc_group_space_delete_prepare),
                                    ReplyDetailActivity.this.getString(R.string.cc_group_space_delete),
                                    ReplyDetailActivity.this.getString(R.string.cc_group_space_cancel),
                                    new ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // deleteIndex is set only on confirm, so
                                            // onReplyDeleteResult then removes this row by its
                                            // list index.
                                            deleteIndex = position;
                                            ReplyDetailActivity.this.requestCommentDelete(
                                                    reply.getId(), ReplyDetailActivity.this.threadId);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });
        builder.build().show();
    }

    /**
     * A thread that has not loaded yet counts as supported; once loaded, only types 1 and 2 are.
     */
    private boolean isSupportedType() {
        if (null == this.article) {
            return true;
        }
        return getArticleType() == 1 || getArticleType() == 2;
    }

    /**
     * Creates the list and the adapter once. The adapter gets the same list, so later in-place
     * changes appear after notify calls, and the activity becomes its action listener.
     */
    @Override
    protected void onHeaderUpdated() {
        if (null == this.replyItems) {
            this.replyItems = new ArrayList<>();
        }
        if (null == this.adapter) {
            this.adapter = new ReplyListAdapter(this.replyItems, this);
            // 楼层配置事件委托
            ((ReplyListAdapter) this.adapter).setListener(this);
        }
    }

    /**
     * While refreshing, the title is the fixed reply title. Otherwise it is the thread title when
     * the thread is known.
     */
    @Override
    protected void onRefreshStateChanged(boolean isRefresh) {
        String title = (isRefresh)
                ? this.getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
                : ((null
                == this.article) ? this.getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) : this.article.getTitle());
        this.navigationBarView.setTtitle(title);
    }

    @Override
    protected void onRetryLoad() {
    }

    /**
     * Reopens the reply panel for the current target after a reset.
     */
    @Override
    protected void onContentReset() {
        replyMediaPanel.startReply(replyToId);
    }

    @Override
    protected int getArticleType() {
        // Returns -1 while the thread is unknown, which fails every type check in this class.
        return null == this.article ? -1 : article.getType();
    }

    @Override
    protected int getThreadType() {
        // Fixed thread type for this screen.
        return 2;
    }

    private void updateReplyCount(int count) {
        this.headView.setReplyCount(count, 1);
    }

    /**
     * 插入本地数据楼层
     */
    private int insertLocalReply(long id, String textContent, String structContent) {
        // Builds a reply from local data after a successful send, so it shows without a reload. It
        // takes the id from the server result, the ids from the intent, the content from the
        // draft, the current timestamp, and the user's account data and avatar. Parent fields are
        // set only when answering a reply. It returns the adapter row of the new item.
        ReplyItemVO reply = new ReplyItemVO();
        reply.setBusinessType(Integer.valueOf("1"));
        reply.setCommentId(Long.valueOf(this.commentId));

        reply.setContent(textContent);
        reply.setStructContent(structContent);

        reply.setCreatedTime(GroupTextUtils.getIsoTimestamp());
        UserVO user = new UserVO();
        user.setAvatar((null == this.userHeadInfo) ? "" : this.userHeadInfo.getAvatarUrl());
        user.setNickName(CcAccountStore.getInstance().getNickName());
        user.setUserId(AccountLoginManager.getInstance().getUserId());
        user.setUserName(CcAccountStore.getInstance().getUserName());
        reply.setCreatedUser(user);
        reply.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
        reply.setId(id);
        reply.setObjectId(Long.valueOf(this.threadId));
        if (null != this.parentUser) {
            reply.setParentCreatedUser(this.parentUser);
            reply.setParentId(this.replyToId);
        }
        // Descending order puts the reply at index 0, which is row 1. Ascending order appends it;
        // for example, with 4 replies it goes to index 4, row 5, because size + 1 is computed
        // before the add.
        int position;
        if (isDesc) {
            position = 1;
            this.replyItems.add(0, reply);
        } else {
            position = this.replyItems.size() + 1;
            this.replyItems.add(reply);
        }
        // After the add the list is non-empty, so the footer and the sort control leave the empty
        // state.
        if (this.replyItems.size() > 0) {
            this.setLoadStatus(LoadStatus.NO_MORE);
            this.headView.setSort(true, this.isDesc);
        }
        this.adapter.notifyItemInserted(position);
        // Inserting at row 1 shifts every row below it, so those rows are refreshed as well.
        if (position == 1) {
            this.adapter.notifyItemRangeChanged(position, this.adapter.getItemCount() - position);
        }
        return position;
    }

    /**
     * Creator of the reply being answered; null when the reply targets the comment itself.
     */
    private UserVO parentUser;

    /**
     * 回复楼层
     */
    private void replyToItem(int position) {
        // Targets a reply. It records the reply's id and creator as the parent, sets the hint to
        // its author's name, starts the panel for that id and scrolls to its row (index + 1). The
        // reply-status rules match the bottom reply button, except that MEMBERS sends the target
        // id instead of 0.
        if (null != this.article
                && this.article.getReplyStatus() != RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
            if (AccountLoginManager.getInstance().isLoggedIn()) {
                ReplyItemVO parent = this.replyItems.get(position);
                this.replyToId = parent.getId();
                this.parentUser = parent.getCreatedUser();
                this.replyEdit.setHint(this.getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + this.getReplyUserName(position));
                this.replyMediaPanel.startReply(this.replyToId);
                this.smoothScrollTo(position + 1, 0);

                if (this.article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                    this.showSoftKeyboard();
                } else if (this.article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                    this.requestReplyDelete(this.commentId, this.threadId, replyToId);
                }
                BIReportBuilder.create().initEvent(this, "thread_add_subcomment")
                        .addParam("threadid", this.threadId).addParam("commentid", this.commentId)
                        .addParam("page", "comment").addParam("type", "sidebtn")
                        .sendEvent();
            } else {
                this.loginIfNeeded();
            }
        } else {
            ToastUtils.makeToast(this, this.getString(R.string.cc_group_space_reply_no_text), 0).show();
        }
    }

    /**
     * Pins the comment behind a loading overlay. On success topSet becomes 1, the bar style
     * updates, and a type 9 notify with makeType 1000 carries the comment id.
     */
    private void topComment() {
        showContentLoading();
        CommentApi.setCommentTop("1", Long.valueOf(this.threadId), Long.valueOf(this.commentId),
                new RemoteServiceCallback() {
                    @Override
                    public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                        // When the activity is finishing, returns true without touching the views;
                        // otherwise it hides the overlay and returns false.
                        if (ReplyDetailActivity.this == null || ReplyDetailActivity.this.isFinishing()) {
                            return true;
                        }
                        hideContentLoading();
                        return false;
                    }

                    public void onSuccess(BooleanResult result) {
                        if (ReplyDetailActivity.this == null || ReplyDetailActivity.this.isFinishing()) {
                            return;
                        }
                        hideContentLoading();
                        if (result.isSuccess()) {
                            ToastUtils.showToastRes(ReplyDetailActivity.this, R.string.cc_group_space_top_success);
                            comment.setTopSet(1);
                            bottomBarView.setTopStyle(comment.getTopSet() == 1);
                            ZoneNotifyVO vo = new ZoneNotifyVO();
                            vo.setMakeType(1000);
                            vo.setCommentId(Long.valueOf(commentId));
                            GroupZoneNotifier.getInstance().sendType9Notify(vo);
                        }
                    }

                    // Casts raw responses to BooleanResult and passes them to onSuccess.
                    @Override
                    public void onDataReceived(BaseResponseData response) {
                        onSuccess((BooleanResult) response);
                    }
                }
        );
    }

    /**
     * Works like topComment but unpins: topSet becomes 0, the cancel string is shown, and the
     * notify uses makeType 1001.
     */
    private void cancelTopComment() {
        showContentLoading();
        CommentApi.cancelCommentTop("1", Long.valueOf(this.threadId), Long.valueOf(this.commentId),
                new RemoteServiceCallback() {
                    @Override
                    public boolean onErrorIntercepted(int errorCode, String errorMessage) {
                        if (ReplyDetailActivity.this == null || ReplyDetailActivity.this.isFinishing()) {
                            return true;
                        }
                        hideContentLoading();
                        return false;
                    }

                    public void onSuccess(BooleanResult result) {
                        if (ReplyDetailActivity.this == null || ReplyDetailActivity.this.isFinishing()) {
                            return;
                        }
                        hideContentLoading();
                        if (result.isSuccess()) {
                            ToastUtils.showToastRes(ReplyDetailActivity.this, R.string.cc_group_space_cancel_top_success);
                            comment.setTopSet(0);
                            bottomBarView.setTopStyle(comment.getTopSet() == 1);
                            ZoneNotifyVO vo = new ZoneNotifyVO();
                            vo.setMakeType(1001);
                            vo.setCommentId(Long.valueOf(commentId));
                            GroupZoneNotifier.getInstance().sendType9Notify(vo);

                        }
                    }

                    @Override
                    public void onDataReceived(BaseResponseData response) {
                        onSuccess((BooleanResult) response);
                    }
                }
        );
    }

    @Override
    public void onItemClick(View viewWrapper) {
        // Tags carry list indexes. Only the upper bound is checked before the reply target is set.
        int position = (int) viewWrapper.getTag();
        if (position < this.replyItems.size()) {
            this.replyToItem(position);
        }
    }

    @Override
    public void onReplyClick(View v) {
        int position = (int) v.getTag();
        if (position < this.replyItems.size()) {
            this.replyToItem(position);
        }
    }

    @Override
    public void onMoreClick(View v) {
        // Opens the reply menu for the tagged index after the same bound check.
        int position = (int) v.getTag();
        if (position < this.replyItems.size()) {
            this.showReplyMenu(position);
        }
    }

    @Override
    public void onAuatarAndNameClick(View v) {
        // Avatar and name views store the index under their own tag key instead of the default
        // tag.
        int position = (int) v.getTag(R.id.cc_group_space_detail_image_tag);
        if (position < this.replyItems.size()) {
            this.openPostDetail(this.replyItems.get(position).getCreatedUserId());
        }
    }

    @Override
    public void onParentUserClick(View v, int userId) {
        // Ids of zero or below are ignored.
        if (userId > 0) {
            this.openPostDetail(userId);
        }
    }

    @Override
    protected boolean onArticleGroupResult(boolean success, ArticleGroupResult result, int errorCode, String errorMessage) {
        // On success, sets groupLoaded and keeps the first group when one is present. An empty
        // list leaves articleGroup null but still counts as loaded. On failure the flag is cleared
        // and false is returned, and this callback does not call showContent.
        if (success) {
            this.groupLoaded = true;
            if (null != result.getData() && result.getData().size() > 0) {
                this.articleGroup = result.getData().get(0);
            }
            if (this.commentLoaded && this.articleLoaded) {
                this.showContent();
            }
            return true;
        } else {
            this.groupLoaded = false;
            return false;
        }
    }

    @Override
    protected boolean onLikeResult(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        // On success, enables like and sets its active state from the server flag. On failure,
        // like is disabled and shown as inactive.
        if (success) {
            this.bottomBarView.setFunLikeEnabled(true);
            this.bottomBarView.setLikeActive(result.getData().isSuccess());
        } else {
            this.bottomBarView.setFunLikeEnabled(false);
            this.bottomBarView.setLikeActive(false);
        }
        return true;
    }

    @Override
    protected boolean onCountResult(boolean success, Integer result, int errorCode, String errorMessage) {
        // Maps the returned code to the follow display: 1 or 3 give (true, true), 0 or 2 give
        // (true, false), and any other code or a failure gives (false, false).
        if (success) {
            if (result == 3 || result == 1) {
                this.headView.setFollowStatus(true, true);
            } else if (result == 0 || result == 2) {
                this.headView.setFollowStatus(true, false);
            } else {
                this.headView.setFollowStatus(false, false);
            }
        } else {
            this.headView.setFollowStatus(false, false);
        }
        return true;
    }

    @Override
    protected boolean onReplyDeleted(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        if (success) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onCollectResult(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        if (success) {

        } else {
            ToastUtils.makeToast(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected boolean onCommentAddResult(boolean success, LongResult data, int errorCode, String errorMessage) {
        // Re-enables send, which the send tap disabled, whatever the outcome.
        this.sendMsgView.setEnabled(true);
        if (success) {
            Four<String, String, Integer, Integer> four = replyMediaPanel.getDraft(this.replyToId);
            // The sent text is kept for the goto panel's delete dialog before the draft is
            // cleared.
            this.replyContent = four.getFirst();
            this.replyMediaPanel.clearDraft(this.replyToId);
            this.hideSoftKeyboard();
            int position = -1;
            boolean scrollToEnd = false;
            // Inserts locally only when every page is loaded or the order is descending. In
            // ascending order with pages left, the new reply belongs after rows not loaded yet.
            if (!recyclerView.getHasMore() || isDesc) {
                scrollToEnd = true;
                position = this.insertLocalReply(data.getData().getId(), this.replyContent, four.getSecond());
            }
            // The reply count rises by one in the comment, the bottom bar and the header.
            this.comment.setReplyCount(this.comment.getReplyCount() + 1);
            this.bottomBarView.setCommentNumber(String.valueOf(this.comment.getReplyCount()));
            this.updateReplyCount(this.comment.getReplyCount());
            // With 5 or fewer rows the goto panel is hidden. Otherwise a type 3 marker is added
            // with the new reply's id, its row, and whether it was inserted.
            if (replyItems.size() <= 5) {
                this.hideGotoPanel();
            } else {
                this.addLocalReplyMarker(3, scrollToEnd, position, String.valueOf(data.getData().getId()));
            }
            return true;
        }
        return false;
    }


    @Override
    protected boolean onReplyDeleteResult(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        // On any success the reply count drops by one in all three places, even when no row is
        // pending.
        if (success) {
            this.comment.setReplyCount(this.comment.getReplyCount() - 1);
            this.bottomBarView.setCommentNumber(String.valueOf(this.comment.getReplyCount()));
            this.updateReplyCount(this.comment.getReplyCount());
            if (deleteIndex < 0) {
                return true;
            }
            ZoneNotifyVO vo = new ZoneNotifyVO();
            vo.setTopicId(Long.valueOf(this.threadId));
            vo.setCommentId(Long.valueOf(this.commentId));
            // The reply id is read before the row is removed below, so the type 6 notify carries
            // the deleted reply.
            vo.setReplyId(this.replyItems.get(deleteIndex).getId());
            vo.setType(6);
            GroupZoneNotifier.getInstance().sendType6Notify(vo);

            try {
                // Releases the audio player for the reply's first audio. Any exception, such as
                // for a reply with no audio, is caught so the removal still happens.
                AudioEngineManager.INSTANCE.deleteAudioPlayer(this, this.replyItems.get(deleteIndex).getBriefTopicVO().getAudios().get(0).getSrc());
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.replyItems.remove(deleteIndex);
            // Adapter rows are the list index + 1. For example, deleteIndex 2 removes list index 2
            // and adapter row 3, then refreshes the rows after it.
            this.adapter.notifyItemRemoved(deleteIndex + 1);
            this.adapter.notifyItemRangeChanged(deleteIndex + 1, this.adapter.getItemCount() - 1 - (deleteIndex + 1));
            if (this.replyItems.size() < 1) {
                this.headView.setSort(false, this.isDesc);
                this.setLoadStatus(LoadStatus.EMPTY);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onCommentLiked(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        // On success with a true server flag, broadcasts a type 4 notify for this comment and
        // closes the screen with the exit animation. A false flag keeps the screen open.
        if (success) {
            if (result.getData().isSuccess()) {
                ZoneNotifyVO vo = new ZoneNotifyVO();
                vo.setCommentId(comment.getId());
                vo.setType(4);
                GroupZoneNotifier.getInstance().sendType4Notify(vo);
                finish();
                ActivityTransitions.exitToLeftAnim(this);
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFollowResult(boolean success, PersonFollowResVo result, int errorCode, String errorMessage) {
        // Re-enables follow. Success shows following; failure reverts to not following.
        headView.setFollowEnabled(true);
        if (success) {
            this.headView.setFollowStatus(true, true);
        } else {
            this.headView.setFollowStatus(true, false);
        }
        return true;
    }

    @Override
    protected boolean onUnfollowResult(boolean success, Integer result, int errorCode, String errorMessage) {
        // Re-enables follow. Success shows not following; failure reverts to following.
        headView.setFollowEnabled(true);
        if (success) {
            this.headView.setFollowStatus(true, false);
        } else {
            this.headView.setFollowStatus(true, true);
        }
        return true;
    }

    @Override
    protected boolean onGroupInfoResult(boolean success, GroupBaseInfo data, int errorCode, String errorMessage) {
        // Caches the group info and opens the join dialog. Null data returns true without doing
        // anything.
        if (success) {
            if (null != data) {
                this.groupInfo = data;
                this.requestJoinGroupDialog(this.groupInfo.getGroupName(), this.groupInfo.getPrice(),
                        this.groupInfo.isCharge(), this.groupInfo.isFull(), this.groupInfo.getVerifyType(),
                        groupInfo.getGroupId());
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onArticleBaseResult(boolean success, ArticleBaseResult result, int errorCode, String errorMessage) {
        // On success, stores the thread. On failure, only two codes change the header, each
        // showing a deleted or removed banner.
        if (success) {
            this.article = result.getData();
        } else {
            ArticleDetailHeadView.ArticleStatus status = null;
            switch (errorCode) {
                case -3310010:
                    status = ArticleDetailHeadView.ArticleStatus.ARTICLE_DELETE;
                    break;
                case -3310050:
                    status = ArticleDetailHeadView.ArticleStatus.ARTICLE_REMOVE;
                    break;
                default:
                    break;
            }
            if (null != status) {
                this.headView.setDeleteView(true);
                this.headView.setDeleteViewText(status);
            }
        }
        // articleLoaded is set even on failure, so a failed lookup still lets the screen open with
        // a null thread.
        this.articleLoaded = true;
        if (this.groupLoaded && this.commentLoaded) {
            this.showContent();
        }
        return true;
    }

    @Override
    protected boolean onCommentEditResult(boolean success, CommentEditResult data, int errorCode, String errorMessage) {
        // On success, stores the comment and opens the screen once the other two flags are set.
        if (success) {
            this.commentLoaded = true;
            this.comment = data.getData();
            if (this.groupLoaded && this.articleLoaded) {
                this.showContent();
            }
        } else {
            // On failure, hides loading and maps the code to an error view. Unknown codes show the
            // network error with the server message, and that view's button reruns the full
            // startup.
            this.commentLoaded = false;
            this.loadingContainerView.setVisibility(View.GONE);
            switch (errorCode) {
                case -3310000:
                    this.showErrorStatus(ErrorStatus.COMMEND_DELETE);
                    break;
                case -3310013:
                    this.showErrorStatus(ErrorStatus.ARTICLE_NO_PERMISSION);
                    break;
                case -3310058:
                    this.showErrorStatus(ErrorStatus.ARTICLE_NO_PERMISSION);
                    break;
                case -3310014:
                    this.showErrorStatus(ErrorStatus.COMMEND_NO_EXIST);
                    break;
                case -3310005:
                    this.showErrorStatus(ErrorStatus.ARTICLE_NO_EXIST);
                    break;
                case -3310010:
                    this.showErrorStatus(ErrorStatus.ARTICLE_DELETE);
                    break;
                case -3310060:
                    this.showErrorStatus(ErrorStatus.COMMEND_NO_PASS);
                    break;
                case -3310050:
                    this.showErrorStatus(ErrorStatus.ARTICLE_GROUP_DISMISS);
                    break;
                default:
                    this.showErrorStatus(ErrorStatus.NET_WORK_ERROR);
                    ToastUtils.makeToast(this, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        return true;
    }

    @Override
    protected boolean onReplyEditResult(boolean success, ReplyEditResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected boolean onReplyListResult(boolean success, ReplyInfoListResult result, int errorCode, String errorMessage) {
        // Failure with -3310049 shows the permission footer. Other failures stop loading and show
        // retry, whose button calls loadReplyList with the unchanged cursor.
        if (success) {
            this.handleReplyList(result);
        } else {
            switch (errorCode) {
                case -3310049:
                    this.setLoadStatus(LoadStatus.PERMISSION);
                    break;
                default:
                    this.recyclerView.setLoading(false);
                    this.setLoadStatus(LoadStatus.RETRY);
                    break;
            }
        }
        return true;
    }

    @Override
    protected boolean onArticleFavorited(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        // Report result. Success with a true flag shows the success dialog, and a false flag shows
        // the failure toast. A failure shows the repeat message for -3230016 and the generic
        // failure message otherwise.
        if (success) {
            if (result.getData().isSuccess()) {
                this.showErrorDialog(getResources().getString(R.string.cc_core_accuse_submit_success));
            } else {
                ToastUtils.makeToast(this, getResources().getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeToast(this, getString(errorCode == -3230016 ? R.string.cc_group_space_report_repeat
                    : R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected boolean onCommentLiked2(boolean success, BooleanResult result, int errorCode, String errorMessage) {
        // Success with a true flag opens the keyboard. The three listed codes open the join dialog
        // from the cached group info, or fetch the info when only the group is known. Other errors
        // return false.
        if (success) {
            if (result.getData().isSuccess()) {
                this.showSoftKeyboard();
            }
        } else {
            switch (errorCode) {
                case -3310009:
                case -3310051:
                case -3310013:
                    if (null != this.groupInfo) {
                        this.requestJoinGroupDialog(this.groupInfo.getGroupName(), this.groupInfo.getPrice(),
                                this.groupInfo.isCharge(), this.groupInfo.isFull(), this.groupInfo.getVerifyType(),
                                groupInfo.getGroupId());
                    } else if (null != this.articleGroup) {
                        this.requestGroupInfo(this.articleGroup.getBusinessId());
                    }
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    protected boolean onShareResult(boolean success, ArticleShareResult data, int errorCode, String errorMessage) {
        // Shares only when the server returns share data; a failure shows the share-failed toast.
        if (success) {
            ArticleShareVO shareVO = data.getData();
            if (shareVO != null) {
                this.shareArticle(shareVO);
            }
        } else {
            ToastUtils.makeToast(this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onUserHeadResult(boolean success, UserHeadInfoVo headInfo, int errorCode, String errorMessage) {
        // Keeps the last non-null head info whatever the success flag says.
        if (null != headInfo) {
            this.userHeadInfo = headInfo;
        }
    }

    @Override
    protected boolean onShareArticleResult(boolean success, ArticleShareResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected boolean onShareDone(boolean success, BooleanResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected boolean onArticleEditResult(boolean success, ArticleEditResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected boolean onCommentReplyResult(boolean success, CommentReplyResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected boolean onCommentLikeChanged(boolean success, BooleanResult data, int errorCode, String errorMessage) {
        return false;
    }

    @Override
    protected void hideReplyView() {
        // Keeps the reply bar on screen while the media panel or its audio part is visible.
        if (this.replyMediaPanel.isPanelVisible() || this.replyMediaPanel.isAudioVisible()) {
            return;
        }
        super.hideReplyView();
    }

    @Override
    protected void showReplyView() {
        super.showReplyView();
    }

    /**
     * The generic cast lets a checked Throwable be thrown without a throws clause, because T is
     * erased. The return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody reach Activity's onCreate, which has to run before any view is
     * used.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
