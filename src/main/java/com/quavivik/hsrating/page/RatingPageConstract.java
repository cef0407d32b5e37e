/*
 * Defines the MVP contract for the rating page. IView is driven by the presenter: it replaces or
 * appends rating lists with a hasMore flag, shows page and load-more status, reports stick and
 * unstick results by list position, and opens or hides the reply input. IPresenter takes the
 * page's user events through the listener interfaces it extends, plus reply sending, view creation
 * and the rating permission flag.
 */
package com.quavivik.hsrating.page;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.quavivik.hsrating.legacy.view.loading.LoadingStatus;
import com.quavivik.hsrating.legacy.view.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.recyclerview.LoadMoreStatus;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.List;

import app.core.IMVPPresenter;
import app.core.IMVPView;
import app.core.OnLoadingViewClickListener;
import app.core.OnRatingItemListener;
import app.core.Refreshable;

/**
 * @Description 评分页面的MVP接口
 */

public final class RatingPageConstract {

    public interface IView extends IMVPView<IPresenter> {

        void hideReplyInputView();

        void stickRatingSuccess(int position, Rating rating);

        /**
         * Replaces the shown list and header content; insertMoreData appends instead.
         */
        void updateData(IRatingContent ratingContent, List<? extends Rating> ratings, boolean hasMore);

        void insertMoreData(List<? extends Rating> ratings, boolean hasMore);

        void showComplainCommittedDialog();

        void unstickRatingSuccess(int position, Rating rating);

        void updatePageStatus(LoadingStatus status, String msg);

        void updateLoadMoreStatus(LoadMoreStatus status);

        void onLoadMoreFailed();

        void showReplyInputView(int position, String reply);

        void updateRatingInfo(RatingHeaderView.RatingHeaderData ratingHeaderData, boolean isCanRating);
    }

    /**
     * Extends both SwipeRefreshLayout's listener and the adapter view base's two-way listener, so
     * one presenter can serve either refresh widget.
     */
    public interface IPresenter extends
            IMVPPresenter,
            SwipeRefreshAdapterViewBase.OnRefreshListener2,
            RatingHeaderView.OnRatingHeaderViewListener,
            View.OnClickListener,
            OnLoadingViewClickListener,
            OnRatingItemListener,
            SwipeRefreshLayout.OnRefreshListener,
            Refreshable {

        void onRatingReplySend(int position, String reply);

        void onViewCreated();

        void setIsCanRating(boolean isCanRating);
    }
}
