/*
 * Shows the current user's comments and replies as a paged, pull-to-refresh list and lets the user
 * open or delete each entry. Pages come from UserApi.listComment and go to the base fragment's
 * load handlers. ReplyListAdapter2 reports taps back here, with the row position stored in the
 * view tag. Topic and content taps open a comment or thread screen chosen by the reply type and
 * thread type. Delete taps ask for confirmation, then call the comment or reply delete API. After
 * a successful delete the entry is found by id and removed from items, and its audio player is
 * released when it has one.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.jetbrains.annotations.NotNull;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyListItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyListVO;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ArticleEditRouter;
import app.core.CommentApi;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.Logger;
import app.core.RemoteServiceCallback;
import app.core.ReplyApi;
import app.core.ReplyListAdapter2;
import app.core.ServiceRegistry;
import app.core.UserApi;

/**
 * 我的回复
 */
public class ReplyFragment extends AbsRecyclerViewFragment<ReplyListItemVO>
        implements ReplyListAdapter2.ReplyActionListener {

    private static final String TAG = "ReplyFragment";

    /**
     * Backing list shared with ReplyListAdapter2 and returned by getDataList. Reply type 1 entries
     * are handled as comments and all other types as replies. That type decides which delete call
     * is made and which id is used to find the entry again.
     */
    private List<ReplyListItemVO> items = new ArrayList<>();
    private int pageSize = 20;

    // ui
    private InterceptSwipeRefreshLayout swipeRefreshLayout;

    public ReplyFragment() {
    }

    /**
     * Only delegates to the base class: this fragment registers no notifier listeners, so the list
     * changes only through loads and its own deletes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_group_space_fragment_topic;
    }

    @Override
    protected void initData() {
        loadingStatusLayout = (LoadingStatusLayout) rootView.findViewById(R.id.post_status_view_layout);
        swipeRefreshLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.topic_layout_swipe_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.post_recycler_view);

        int color = getResources().getColor(R.color.cc_group_space_app_color);
        swipeRefreshLayout.setColorSchemeColors(color, color);

        setEmptyText(R.id.post_text_empty, getString(R.string.cc_group_space_reply_empty));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        ReplyListAdapter2 replyListAdapter2 = new ReplyListAdapter2(getActivity(), items);
        replyListAdapter2.setActionListener(this);
        return replyListAdapter2;
    }

    @Override
    protected void requestData(final long cursor) {
        // Requests one page of the user's comments starting at the cursor the base class passes
        // in. The cursor is captured so that a failure is reported against the page that failed.
        UserApi.listComment("1", true, pageSize, cursor, new RemoteServiceCallback<ReplyListResult>() {
            @Override
            public boolean onErrorIntercepted(int errorCode, @Nullable String errorMsg) {
                handleLoadError(cursor, errorCode, errorMsg);
                return false;
            }

            @Override
            public void onDataReceived(@NotNull ReplyListResult data) {
                // Responses that arrive after the activity is gone or finishing are dropped, so
                // nothing touches the views of a closing screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                ReplyListVO result = data.getData();
                if (result != null) {
                    handleLoadResult(result.getItems(), result.isNextPage(), result.getTimeline());
                } else {
                    // A response with no data body is turned into a load error with the local code
                    // 10000.
                    handleLoadError(cursor, 10000, "server data error");
                }
            }
        });
    }

    @Override
    protected List<ReplyListItemVO> getDataList() {
        return items;
    }

    @Override
    protected void onInitExtras() {
        // Pulling the list down restarts loading through the base class's refresh().
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新数据
                refresh();
            }
        });
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onLoadFinished() {
        // Stops the spinner and disables pulling. onDataLoaded is the counterpart that turns
        // pulling back on.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void onDataLoaded() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    protected void onLoadingStateChanged(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * 话题点击
     * @param view 回复view
     */
    @Override
    public void onTopicClick(View view) {
        // The view tag must hold the entry's Integer position in items. The entry's comment is
        // opened in a screen chosen by thread type: types 2 and 3 use their own screens with the
        // trailing flag false, and any other type uses the generic comment view. Unlike the thread
        // branch of onContainerClick, no source is set.
        int position = (int) view.getTag();
        ReplyListItemVO item = items.get(position);
        if (item == null) {
            Logger.log(TAG, "replyListItemVO is null");
            return;
        }

        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (articleEditRouter == null) {
            Logger.log(TAG, "zoneRouterImpl is null");
            return;
        }

        if (item.getThreadType() == 2) {
            articleEditRouter.openType2Comment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()), false);
        } else if (item.getThreadType() == 3){
            articleEditRouter.openType3Comment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()), false);
        } else {
            articleEditRouter.openComment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()));
        }
    }

    /**
     * 删除回复
     * @param view 回复view
     */
    @Override
    public void onDeleteClick(View view) {
        // Only the position is passed on. The entry itself is read from items when the user
        // confirms.
        int position = (int) view.getTag();
        showDeleteConfirm(position);
    }

    /**
     * 内容点击
     * @param view 回复内容view
     */
    @Override
    public void onContainerClick(View view) {
        int position = (int) view.getTag();
        ReplyListItemVO item = items.get(position);
        if (item == null) {
            Logger.log(TAG, "replyListItemVO is null");
            return;
        }

        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (articleEditRouter == null) {
            Logger.log(TAG, "zoneRouterImpl is null");
            return;
        }

        // Reply type 2 entries open the comment they belong to, exactly as onTopicClick does.
        // Every other entry sets the source to "space" and opens the whole thread, with the screen
        // chosen by thread type.
        if (item.getReplyType() == 2) {
            if (item.getThreadType() == 2) {
                articleEditRouter.openType2Comment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()), false);
            } else if (item.getThreadType() == 3) {
                articleEditRouter.openType3Comment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()), false);
            } else {
                articleEditRouter.openComment(getActivity(), String.valueOf(item.getThreadId()), String.valueOf(item.getCommentId()));
            }
        } else {
            articleEditRouter.setSource("space");
            if (item.getThreadType() == 2) {
                articleEditRouter.openType2Thread(getActivity(), String.valueOf(item.getThreadId()));
            } else if (item.getThreadType() == 3) {
                articleEditRouter.openType3Thread(getActivity(), String.valueOf(item.getThreadId()));
            } else {
                articleEditRouter.openThread(getActivity(), String.valueOf(item.getThreadId()));
            }
        }
    }

    /**
     * 显示删除对话框
     * @param position 删除对象位置
     */
    private void showDeleteConfirm(final int position) {
        // The captured position is looked up in items only when the user taps confirm. Cancel does
        // nothing.
        DialogHelper.showConfirmDialog(getActivity(), getString(R.string.cc_group_space_delete_prepare),
                getString(R.string.cc_group_space_delete), getString(R.string.cc_group_space_cancel), new ConfirmListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // confirm
                        deleteItem(position);
                    }
                });
    }

    /**
     * 删除回复
     * @param replyId 回复id
     * @param isReplyId true：id是回复id；false：id是评论id
     */
    private void removeReply(long replyId, boolean isReplyId) {
        // The entry is found again by id, not by position, because this runs from an asynchronous
        // delete callback and positions may have shifted in the meantime.
        int removeIndex = findReplyIndex(replyId, isReplyId);
        if (removeIndex < 0 || removeIndex >= items.size()) {
            return;
        }

        // Deleting the last entry resets the cursor to 0 and feeds an empty result with no next
        // page to the base class instead of removing the entry locally. This path returns before
        // the audio cleanup below, so no player is released for that entry.
        if (items.size() == 1) {
            setCursor(0);
            handleLoadResult(null, false, 0);
            return;
        }

        // Any exception in this chain is caught and printed, for example a missing brief topic or
        // an empty audio list. The entry is then still removed, so entries without audio delete
        // normally.
        try {
            // 删除音频
            String path = items.get(removeIndex).getBriefTopicVO().getAudios().get(0).getSrc();
            // Releases the player keyed by the source path of the entry's first audio.
            AudioEngineManager.INSTANCE.deleteAudioPlayer(getActivity(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        items.remove(removeIndex);
        notifyItemRemoved(removeIndex);
        // Rows after the removed one move up by one and are also notified as changed. For example,
        // with 4 items, removing index 1 leaves 3 items and refreshes indexes 1 to 2, a count of 3
        // - 1 = 2.
        notifyItemRangeChanged(removeIndex, items.size() - removeIndex);
    }

    /**
     * 更新回复内容
     * @param commentId 评论id
     * @param content 内容
     */
    private void updateReplyContent(long commentId, String content) {
        // The search uses a comment id, so only reply type 1 entries can match. The brief topic is
        // cleared before the new text is written and the row is refreshed.
        int index = findReplyIndex(commentId, false);
        if (index < 0 || index >= items.size()) {
            return;
        }

        items.get(index).setBriefTopicVO(null);
        items.get(index).setSimpleContent(content);
        notifyItemChangedAt(index);
    }

    /**
     * Linear scan for the first non-null entry whose reply id (when isReplyId is true) or comment
     * id (when false) equals targetId. It returns -1 when nothing matches. A comment-id search
     * also requires reply type 1: if a type 2 entry and a type 1 entry both carry comment id 7,
     * only the type 1 entry matches.
     */
    private int findReplyIndex(long targetId, boolean isReplyId) {
        int findIndex = -1;
        ReplyListItemVO replyListItemVO;
        for (int i = 0, length = items.size(); i < length; i++) {
            replyListItemVO = items.get(i);
            if (replyListItemVO != null) {
                // 是回复id
                long id = isReplyId ? replyListItemVO.getReplyId() : replyListItemVO.getCommentId();

                // 回复类型
                boolean typeMatch = true;
                if (!isReplyId && replyListItemVO.getReplyType() != 1) {
                    typeMatch = false;
                }

                if (id == targetId && typeMatch) {
                    findIndex = i;
                    break;
                }
            }
        }
        return findIndex;
    }

    private void deleteItem(int position) {
        ReplyListItemVO vo = items.get(position);
        if (vo == null) {
            return;
        }

        // Both ids are copied into final locals so the asynchronous callbacks can find the entry
        // by id, even if the list changed before the response arrived.
        final long commentId = vo.getCommentId();
        final long replyId = vo.getReplyId();
        // Reply type 1 is deleted as a comment using its comment id. Any other type is deleted as
        // a reply using its reply id, and each success handler searches with the matching kind of
        // id.
        if (vo.getReplyType() == 1) {
            // 评论
            CommentApi.deleteComment("1", commentId,
                    vo.getThreadId(), new RemoteServiceCallback<BooleanResult>() {
                        @Override
                        public boolean onErrorIntercepted(int errorCode, @Nullable String errorMsg) {
                            // Failures leave the list unchanged and show nothing here.
                            return false;
                        }

                        @Override
                        public void onDataReceived(@NotNull BooleanResult data) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            // The entry is removed only when the response body exists and reports
                            // success. Otherwise it stays in the list and a log line is written.
                            if (data.getData() != null && data.getData().isSuccess()) {
                                removeReply(commentId, false);
                            } else {
                                Logger.log(TAG, "getData == null or isSuccess == false");
                            }
                        }
                    });
        } else {
            // 回复
            ReplyApi.deleteReply("1", replyId, vo.getThreadId(), new RemoteServiceCallback<BooleanResult>() {
                @Override
                public boolean onErrorIntercepted(int errorCode, @Nullable String errorMsg) {
                    return false;
                }

                @Override
                public void onDataReceived(@NotNull BooleanResult data) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (data.getData() != null && data.getData().isSuccess()) {
                        // removeReply is told the id is a reply id, so the search compares reply
                        // ids without the type 1 filter.
                        removeReply(replyId, true);
                    } else {
                        Logger.log(TAG, "getData == null or isSuccess == false");
                    }
                }
            });
        }
    }
}
