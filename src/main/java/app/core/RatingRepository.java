/*
 * Loads a content item's rating summary and the first page of its rating comments in parallel,
 * then merges them into one page state. Each request wraps an asynchronous repository callback in
 * an Observable that emits one item and completes. A failure reported through the callback becomes
 * a placeholder whose status is STATUS_FAILED, so the zip still receives a value from each side.
 * The merged result pairs the built page state with the rating summary, which is null when that
 * request failed.
 */
package app.core;

import android.util.Pair;

import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingVo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;

public class RatingRepository {

    /**
     * Status set on the placeholder objects emitted when a request reports failure; loadRatingInfo
     * checks it only on the rating summary.
     */
    private static final int STATUS_FAILED = -1;

    private static final int PAGE_SIZE = 3;

    private static final int FIRST_PAGE = 1;

    /**
     * The zip emits once both requests have emitted, so the summary and the comments are always
     * combined together.
     */
    public Observable<Pair<RatingPageState, RatingVo>> loadRatingInfo(final String contentId) {
        return Observable.zip(requestRating(contentId), requestRatingList(contentId),
                new BiFunction<RatingVo, RatingListVo, Pair<RatingPageState, RatingVo>>() {
                    @Override
                    public Pair<RatingPageState, RatingVo> apply(RatingVo ratingVo, RatingListVo ratingListVo) throws Exception {
                        // A null list or null data gives an empty comment list; otherwise the
                        // items are passed on as they are, without checking the list's status.
                        List comments = ratingListVo == null || ratingListVo.getData() == null ? new ArrayList<>() : ratingListVo.getData().getItems();
                        // A failed summary becomes null, so the page is built as if no rating
                        // exists and the caller gets null as the pair's second value.
                        if (ratingVo.getStatus() == STATUS_FAILED) {
                            ratingVo = null;
                        }
                        RatingPageState pageState = RatingConverter.buildRatingPage(false, ratingVo, comments);
                        return new Pair<>(pageState, ratingVo);
                    }
                });
    }

    private Observable<RatingVo> requestRating(final String contentId) {
        return Observable.create(new ObservableOnSubscribe<RatingVo>() {
            @Override
            public void subscribe(final ObservableEmitter<RatingVo> emitter) throws Exception {
                // When not logged in, an empty token is sent.
                String oldToken = "";
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    oldToken = CcAccountStore.getInstance().getAccessToken();
                }
                ServiceLocator.getInstance().getSyncRepository().getRating(oldToken, true, contentId,
                        ObserverWrappers.adaptResultListener(new ResultCallback<RatingVo>() {
                            @Override
                            public void onSuccess(RatingVo data) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Integer errorCode, String errorMessage) {
                                // Failure emits a placeholder instead of calling onError so that
                                // the zip can still complete; the error code and message are
                                // dropped here.
                                RatingVo item = new RatingVo();
                                item.setStatus(STATUS_FAILED);
                                emitter.onNext(item);
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }

    private Observable<RatingListVo> requestRatingList(final String contentId) {
        return Observable.create(new ObservableOnSubscribe<RatingListVo>() {
            @Override
            public void subscribe(final ObservableEmitter<RatingListVo> emitter) throws Exception {
                // Requests a single page with PAGE_SIZE of 3; the "-data" string and the repeated
                // FIRST_PAGE values are passed to getRatingList unchanged.
                ServiceLocator.getInstance().getSyncRepository().getRatingList(FIRST_PAGE, FIRST_PAGE, PAGE_SIZE, "-data", FIRST_PAGE, contentId,
                        ObserverWrappers.adaptResultListener(new ResultCallback<RatingListVo>() {
                            @Override
                            public void onSuccess(RatingListVo data) {
                                emitter.onNext(data);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Integer errorCode, String errorMessage) {
                                // loadRatingInfo only looks at getData() on this placeholder, so a
                                // failed list request shows up as no comments.
                                RatingListVo item = new RatingListVo();
                                item.setStatus(STATUS_FAILED);
                                emitter.onNext(item);
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }
}
