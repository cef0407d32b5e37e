package com.quavivik.hsrating.page;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.hsrating.legacy.view.loading.LoadingStatus;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingContentResult;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.hsrating.recyclerview.LoadMoreStatus;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.ArrayList;
import java.util.List;

import app.core.HSAPICallback;
import app.core.RatingChangeListener;
import app.core.RatingChangeManager;
import app.core.RatingDataLoader;

/**
 * Loads a content's rating page through RatingDataLoader (the content, the user's own rating,
 * then the ratings page by page) and carries out the creator's actions on a rating: reply,
 * stick, complain. A rating made or changed elsewhere reloads the page.
 */
public class RatingPagePresenter implements RatingPageConstract.IPresenter, RatingChangeListener {

    static final int PAGE_SIZE = 20;

    private final RatingPageConstract.IView view;
    private final int businessType;
    private final String contentId;

    private boolean isCanRating;
    private boolean loadingMore;
    private IRatingContent ratingContent;
    private Rating myRating;
    private final List<Rating> ratings = new ArrayList<>();

    public RatingPagePresenter(RatingPageConstract.IView view, int businessType, String contentId) {
        this.view = view;
        this.businessType = businessType;
        this.contentId = contentId;
    }

    @Override
    public void setIsCanRating(boolean isCanRating) {
        this.isCanRating = isCanRating;
    }

    @Override
    public void onViewCreated() {
        RatingChangeManager.INSTANCE.register(this);
    }

    @Override
    public void onNeedData() {
        view.updatePageStatus(LoadingStatus.STATUS_LOADING, null);
        loadFirstPage();
    }

    private void loadFirstPage() {
        RatingDataLoader.INSTANCE.requestRatingContent(businessType, contentId, null,
                new HSAPICallback<RatingContentResult<? extends IRatingContent>>() {
                    @Override
                    public void onRequestSuccess(RatingContentResult<? extends IRatingContent> data, int httpStatus) {
                        ratingContent = data.getData();
                        if (ratingContent == null) {
                            view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                            return;
                        }
                        loadMyRating();
                    }

                    @Override
                    public boolean onRequestFail(RatingContentResult<? extends IRatingContent> data, int httpStatus) {
                        view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                        return true;
                    }
                });
    }

    /**
     * Without the user's own rating (none yet, or the request failed) the page still loads.
     */
    private void loadMyRating() {
        RatingDataLoader.INSTANCE.requestUserRating(businessType, contentId, new HSAPICallback<RatingUpdateResult>() {
            @Override
            public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                myRating = data.getData();
                loadRatings(0);
            }

            @Override
            public boolean onRequestFail(RatingUpdateResult data, int httpStatus) {
                myRating = null;
                loadRatings(0);
                return true;
            }
        });
    }

    private void loadRatings(final int offset) {
        RatingDataLoader.INSTANCE.requestRatings(businessType, contentId, offset, PAGE_SIZE, 1, new HSAPICallback<RatingsResult>() {
            @Override
            public void onRequestSuccess(RatingsResult data, int httpStatus) {
                List<Rating> page = data.getDatas() == null ? new ArrayList<Rating>() : data.getDatas();
                boolean hasMore = page.size() >= PAGE_SIZE;
                if (offset == 0) {
                    ratings.clear();
                    ratings.addAll(page);
                    view.updateRatingInfo(new RatingHeaderView.RatingHeaderData(ratingContent.getStar(),
                            ratingContent.getRatingTimes(), myRating, ratingContent.getRatingTags()), isCanRating);
                    view.updateData(ratingContent, ratings, hasMore);
                    view.updatePageStatus(ratings.isEmpty() ? LoadingStatus.STATUS_NO_DATA : LoadingStatus.STATUS_SUCCESS, null);
                } else {
                    loadingMore = false;
                    ratings.addAll(page);
                    view.insertMoreData(page, hasMore);
                }
                view.updateLoadMoreStatus(hasMore ? LoadMoreStatus.IDLE : LoadMoreStatus.NO_MORE);
            }

            @Override
            public boolean onRequestFail(RatingsResult data, int httpStatus) {
                if (offset == 0) {
                    view.updatePageStatus(LoadingStatus.STATUS_ERROR, data.getMessage());
                } else {
                    loadingMore = false;
                    view.onLoadMoreFailed();
                    view.updateLoadMoreStatus(LoadMoreStatus.RETRY);
                }
                return true;
            }
        });
    }

    private void loadMore() {
        if (loadingMore || ratingContent == null) {
            return;
        }
        loadingMore = true;
        view.updateLoadMoreStatus(LoadMoreStatus.LOADING);
        loadRatings(ratings.size());
    }

    // ---- refresh and load more

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onPullDownToRefresh() {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh() {
        loadMore();
    }

    @Override
    public void refresh() {
        loadMore();
    }

    /**
     * The footer's retry.
     */
    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onRetry(LoadingStatus status) {
        onNeedData();
    }

    // ---- header

    @Override
    public boolean onAppraiseClick() {
        return false;
    }

    @Override
    public boolean onRatingClick(Rating rating) {
        return false;
    }

    // ---- a rating's actions

    @Override
    public void displayCreatorAvatar(ImageView avatarView, String avatarUrl) {
        RatingDataLoader.INSTANCE.loadAvatar(avatarView, avatarUrl);
    }

    @Override
    public void onReplyItemClick(int position, Rating.RatingReply reply) {
        RatingDataLoader.INSTANCE.getRatingHammer().showReply(businessType, contentId);
        view.showReplyInputView(position, reply == null ? null : reply.getContent());
    }

    @Override
    public void onRatingReplySend(final int position, String reply) {
        if (position < 0 || position >= ratings.size()) {
            return;
        }
        final Rating rating = ratings.get(position);
        Activity activity = view.getHostActivity();
        RatingDataLoader.INSTANCE.replyRating(activity, businessType, contentId, reply.trim(),
                String.valueOf(rating.getCreator().getHujiangid()), new HSAPICallback<RatingUpdateResult>() {
                    @Override
                    public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                        view.hideReplyInputView();
                        loadFirstPage();
                    }
                });
    }

    @Override
    public void onStickItemClick(final int position, final Rating rating) {
        String ratingUserId = String.valueOf(rating.getCreator().getHujiangid());
        if (rating.isStick()) {
            RatingDataLoader.INSTANCE.unstickRating(businessType, ratingUserId, contentId, new HSAPICallback<RatingUpdateResult>() {
                @Override
                public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                    rating.setStick(false);
                    view.unstickRatingSuccess(position, rating);
                }
            });
        } else {
            RatingDataLoader.INSTANCE.stickRating(businessType, ratingUserId, contentId, new HSAPICallback<RatingUpdateResult>() {
                @Override
                public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                    rating.setStick(true);
                    view.stickRatingSuccess(position, rating);
                }
            });
        }
    }

    @Override
    public void onComplainItemClick(String complainContent, int complainType, Rating rating) {
        RatingDataLoader.INSTANCE.complainRating(businessType, complainContent, complainType,
                String.valueOf(rating.getCreator().getHujiangid()), contentId, new HSAPICallback<RatingUpdateResult>() {
                    @Override
                    public void onRequestSuccess(RatingUpdateResult data, int httpStatus) {
                        view.showComplainCommittedDialog();
                    }
                });
    }

    // ---- ratings changed elsewhere

    @Override
    public void onStarChanged(String contentID, float star, boolean isCreated) {
        if (contentId.equals(contentID)) {
            loadFirstPage();
        }
    }

    @Override
    public void onRatingChanged(String contentID, Rating rating) {
    }

    @Override
    public void onRatingRefresh(String contentID) {
        if (contentId.equals(contentID)) {
            loadFirstPage();
        }
    }
}
