/*
 * Shows the current user's published topics as a paged, pull-to-refresh list and keeps that list
 * in step with edits and deletions made elsewhere. Pages come from UserApi.listArticle and go to
 * the base fragment's load handlers, together with the cursor that the base fragment supplies.
 * Three listeners on the GroupZoneNotifier singleton patch topicItems in place: an edited title or
 * text is written into the matching item, and a deleted topic is removed. The listeners are added
 * in onCreate and removed in onDestroy, so updates are applied only between those two calls.
 * Tapping a row opens its thread in a screen chosen by the item's type and sends a report event.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.jetbrains.annotations.NotNull;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.TopicListResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.TopicListItemVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.TopicListVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout;
import com.quavivik.ralnotor.widget.LoadingStatusLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ArticleEditRouter;
import app.core.ConcurrentPublisher;
import app.core.GroupZoneNotifier;
import app.core.Logger;
import app.core.BIReportBuilder;
import app.core.RemoteServiceCallback;
import app.core.ServiceRegistry;
import app.core.TopicListAdapter;
import app.core.UserApi;

/**
 * 我的帖子
 */
public class PublishFragment extends AbsRecyclerViewFragment<TopicListItemVO>
        implements TopicListAdapter.TopicClickListener{

    private static final String TAG = "PublishFragment";

    /**
     * Backing list shared with TopicListAdapter and returned by getDataList. The notifier
     * listeners and the click handler read and change it directly, so every structural change here
     * must be followed by an adapter notification.
     */
    private List<TopicListItemVO> topicItems = new ArrayList<>();
    /**
     * Number of items asked for in each page request.
     */
    private int pageSize = 20;

    // ui
    private InterceptSwipeRefreshLayout swipeRefreshLayout;

    public PublishFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field initializers assign the listener fields during construction, so they are non-null
        // here. Each add has a matching remove in onDestroy. Without that remove, the singleton
        // would keep each anonymous listener, and with it this fragment.
        GroupZoneNotifier.getInstance().addType8Listener(articleEditListener);
        GroupZoneNotifier.getInstance().addType1Listener(contentChangeListener);
        GroupZoneNotifier.getInstance().addType2Listener(topicDeleteListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupZoneNotifier.getInstance().removeType8Listener(articleEditListener);
        GroupZoneNotifier.getInstance().removeType1Listener(contentChangeListener);
        GroupZoneNotifier.getInstance().removeType2Listener(topicDeleteListener);
    }

    /**
     * 更新内容监听
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> contentChangeListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO value) {
            // Notifications that are null or have empty content are ignored, so an update with
            // empty content never blanks a row.
            if (value != null && !TextUtils.isEmpty(value.getContent())) {
                updateTopic(value.getTopicId(), value.getTitle(), value.getContent());
            }
        }
    };

    /**
     * 文章编辑可见监听
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> articleEditListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO value) {
            // Acts only when makeType is 1001 and the payload is an ArticleEditResult. The edited
            // article's id is then matched against the thread ids of the items.
            if (value != null && value.getMakeType() == 1001 && value.getObject() != null && value.getObject() instanceof ArticleEditResult) {
                ArticleEditVO articleEditVO = ((ArticleEditResult) value.getObject()).getData();
                updateTopic(articleEditVO.getId(), articleEditVO.getTitle(), articleEditVO.getSimpleContent());
            }
        }
    };

    /**
     * 删除话题监听
     */
    private ConcurrentPublisher.ValueListener<ZoneNotifyVO> topicDeleteListener = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
        @Override
        public void onValue(ZoneNotifyVO value) {
            // Any non-null notification counts as a deletion of the topic with that id.
            // removeTopic ignores ids that are not in the list.
            if (value != null) {
                // 话题删除
                removeTopic(value.getTopicId());
            }
        }
    };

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

        setEmptyText(R.id.post_text_empty, getString(R.string.cc_group_space_publish_empty));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        TopicListAdapter topicListAdapter = new TopicListAdapter(getActivity(), topicItems);
        topicListAdapter.setClickListener(this);
        return topicListAdapter;
    }

    @Override
    protected void requestData(final long cursor) {
        // Requests one page of the user's articles starting at the cursor the base class passes
        // in. The cursor is captured so that a failure is reported against the page that failed.
        UserApi.listArticle("1", true, pageSize, cursor, new RemoteServiceCallback<TopicListResult>() {
            @Override
            public boolean onErrorIntercepted(int errorCode, @Nullable String errorMsg) {
                handleLoadError(cursor, errorCode, errorMsg);
                return false;
            }

            @Override
            public void onDataReceived(@NotNull TopicListResult data) {
                // Responses that arrive after the activity is gone or finishing are dropped, so
                // nothing touches the views of a closing screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                TopicListVO result = data.getData();
                if (result != null) {
                    // The items, the has-next-page flag and the timeline value all go to the base
                    // class's result handler.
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
    protected List<TopicListItemVO> getDataList() {
        return topicItems;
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

    @Override
    public void onItemClick(View view) {
        // The clicked view's tag must hold its Integer position in topicItems. The cast unboxes
        // that value, and get throws if the position is out of range.
        int position = (int) view.getTag();
        TopicListItemVO item = topicItems.get(position);
        if (item == null) {
            Logger.log(TAG, "topicListItemVO is null");
            return;
        }

        ArticleEditRouter articleEditRouter = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
        if (articleEditRouter == null) {
            Logger.log(TAG, "zoneRouterImpl is null");
            return;
        }

        // The source is set before any screen is opened. Thread types 2 and 3 open their own
        // screens, and every other type opens the generic thread view.
        articleEditRouter.setSource("space");
        if (item.getType() == 2) {
            articleEditRouter.openType2Thread(getActivity(), String.valueOf(item.getThreadId()));
        } else if (item.getType() == 3) {
            articleEditRouter.openType3Thread(getActivity(), String.valueOf(item.getThreadId()));
        } else {
            articleEditRouter.openThread(getActivity(), String.valueOf(item.getThreadId()));
        }

        // serial_no records the row position, so a tap on the third row reports 2.
        BIReportBuilder.create().initEvent(getActivity(), "group_zone_threadlists")
                .addParam("threadid", item.getThreadId())
                .addParam("serial_no", position)
                .addParam("page", "my_publish_thread")
                .sendEvent();
    }

    /**
     * 删除话题
     * @param topicId 话题id
     */
    private void removeTopic(long topicId) {
        // The lookup uses the thread id, so it still finds the topic if its position has shifted
        // since the notification was sent.
        int removeIndex = findTopicIndex(topicId);
        if (removeIndex < 0 || removeIndex >= topicItems.size()) {
            return;
        }

        // The only remaining item is not removed locally. Instead the cursor is reset to 0 and an
        // empty result with no next page is fed to the base class, so the list goes through the
        // same path as an empty load.
        if (topicItems.size() == 1) {
            setCursor(0);
            handleLoadResult(null, false, 0);
        } else {
            topicItems.remove(removeIndex);
            notifyItemRemoved(removeIndex);
            // Rows after the removed one move up by one, so they are also notified as changed. For
            // example, with 6 items, removing index 2 leaves 5 items and refreshes indexes 2 to 4,
            // a count of 5 - 2 = 3.
            notifyItemRangeChanged(removeIndex, topicItems.size() - removeIndex);
        }
    }

    /**
     * 更新话题标题、内容
     * @param topicId 话题id
     * @param title 话题标题
     * @param content 话题内容
     */
    private void updateTopic(long topicId, String title, String content) {
        int index = findTopicIndex(topicId);
        if (index < 0 || index >= topicItems.size()) {
            return;
        }

        // The brief topic object is cleared before the new title and text are written, so no stale
        // brief object is left beside the new values.
        topicItems.get(index).setBriefTopicVO(null);
        topicItems.get(index).setTitle(title);
        topicItems.get(index).setSimpleContent(content);
        notifyItemChangedAt(index);
    }

    /**
     * Linear scan that returns the first item whose thread id equals topicId and skips null
     * entries. It returns -1 when nothing matches or the list is empty.
     */
    private int findTopicIndex(long topicId) {
        int index = -1;
        TopicListItemVO item;
        for (int i = 0, length = topicItems.size(); i < length; i++) {
            item = topicItems.get(i);
            if (item != null && item.getThreadId() == topicId) {
                index = i;
                break;
            }
        }
        return index;
    }
}
