/*
 * Shows the rating block for one business object: a summary, the signed-in user's own rating and a
 * first page of rating items, all rendered through RatingsLimitedView. onCreate reads the
 * arguments packed by newInstance and builds the Retrofit service; onViewCreated then binds views
 * and calls loadData. loadData zips three remote requests on a fixed pool, turns the result into a
 * RatingPageState on the main thread, and then applies the visibility rules. Rating change events
 * and playback notices reload the data when their ID matches businessId. Both listeners are
 * registered in onCreateView and removed in onDestroyView.
 */
package com.quavivik.ralnotor.evaluate.ui;

import io.reactivex.Observable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.hsrating.limited.RatingsLimitedView;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.ApiConfigHolder;
import app.core.BIReportBuilder;
import app.core.CollectionUtils;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import app.core.ConfigManager;
import app.core.EventReporter;
import app.core.ExecutorManager;
import app.core.RemoteItemListResultFilter;
import app.core.Logger;
import app.core.MediaEventListener;
import app.core.NetworkUtils3;
import app.core.PlaybackCallback;
import app.core.RatingApi2;
import app.core.RatingChangeListener;
import app.core.RatingChangeManager;
import app.core.RatingConverter;
import app.core.RatingPageState;
import app.core.RemoteConsumer;
import app.core.RemoteResultFilter;
import app.core.RetrofitServiceFactory;
import app.core.RxSchedulers;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * 显示评价的页面片段.
 */
public class EvaluateFragment extends AbstractFragment implements View.OnClickListener, RatingChangeListener {

    private static final String TAG = "EvaluateFragment";

    /**
     * Only this business type sends the BI events from the appraise button and the more link.
     */
    public static final int BUSINESS_TYPE_COURSE = 3;
    /** 业务id */
    public static final String ARG_BUSINESS_ID = "businessId";
    /** 业务类型 */
    public static final String ARG_BUSINESS_TYPE = "businessType";
    /** 创建者用户id*/
    public static final String ARG_CREATE_USER_ID = "createUserId";
    /** 标题 */
    public static final String ARG_RATING_TITLE = "ratingTitle";
    /** 来源链接 */
    public static final String ARG_SOURCE_URL = "source_url";
    
    /**
     * Bundle key for ratingLayoutVisible; refreshViewState shows how the three visibility flags
     * combine.
     */
    public static final String ARG_RATING_VISIBLE_LAYOUT = "rating_is_visible_layout";
    
    /**
     * Bundle key for ratingButtonVisible, which decides whether rating is allowed while the layout
     * is shown.
     */
    public static final String ARG_RATING_VISIBLE_RATING_BUTTON = "rating_is_visible_rating_button";
    
    /**
     * Bundle key for visibleByResult, which overrides the other two flags.
     */
    public static final String ARG_RATING_VISIBLE_BY_RESULT = "rating_is_visible_by_result";

    /**
     * Used as the page number in getRatingList, and in loadData also as the sortType and
     * ignoreLevelCount arguments, so every load asks for page 1 with sort type 1 and the ignore
     * flag true.
     */
    public static final int INITIAL_PAGE = 1;
    /** 业务id */
    private long businessId;
    /** 业务类型 */
    private int businessType;
    /** 创建者用户id*/
    private int createUserId;
    /** 标题 */
    private String ratingTitle;
    /** 来源链接 */
    private String sourceUrl;
    
    /**
     * These defaults match the getBoolean fallbacks in onCreate, so a fragment without arguments
     * shows the layout but does not allow rating.
     */
    private boolean ratingLayoutVisible = true;
    
    private boolean ratingButtonVisible = false;
    
    private boolean visibleByResult = false;

    /**
     * Built in onCreate; loadData and its helpers dereference it, so no load can start before
     * onCreate.
     */
    private RatingApi2 ratingApi;

    /** 评价布局容器 */
    private LinearLayout containerLayout;
    /** 评价展示视图 */
    private RatingsLimitedView limitedView;
    /** 查看更多评价 */
    private View moreView;

    /** 评价数据 */
    private List<CCRatingItemInfoVo> ratingItems = new ArrayList<>();

    /**
     * Every value goes in through putSerializable, so primitives are stored boxed; onCreate reads
     * them back with casts, getString and getBoolean, which all see the same boxed objects.
     */
    public static EvaluateFragment newInstance(long businessId, int businessType,
                                               int createUserId, String ratingTitle, String sourceUrl,
                                               boolean isVisible, boolean ratingVisible, boolean isVisibleByState) {
        EvaluateFragment fragment = new EvaluateFragment();

        Bundle argument = new Bundle();
        argument.putSerializable(ARG_BUSINESS_ID, businessId);
        argument.putSerializable(ARG_BUSINESS_TYPE, businessType);
        argument.putSerializable(ARG_CREATE_USER_ID, createUserId);
        argument.putSerializable(ARG_SOURCE_URL, sourceUrl);
        argument.putSerializable(ARG_RATING_TITLE, ratingTitle);
        argument.putSerializable(ARG_RATING_VISIBLE_LAYOUT, isVisible);
        argument.putSerializable(ARG_RATING_VISIBLE_RATING_BUTTON, ratingVisible);
        argument.putSerializable(ARG_RATING_VISIBLE_BY_RESULT, isVisibleByState);
        fragment.setArguments(argument);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if(argument != null) {
            // The primitive casts unbox, so these keys must be present whenever arguments exist;
            // with no arguments at all, every field keeps its default.
            businessId = (long) argument.getSerializable(ARG_BUSINESS_ID);
            businessType = (int) argument.getSerializable(ARG_BUSINESS_TYPE);
            createUserId = (int) argument.getSerializable(ARG_CREATE_USER_ID);
            ratingTitle = (String) argument.getSerializable(ARG_RATING_TITLE);
            // A null or absent source URL becomes an empty string, while ratingTitle can stay
            // null.
            sourceUrl = argument.getString(ARG_SOURCE_URL, "");
            ratingLayoutVisible = argument.getBoolean(ARG_RATING_VISIBLE_LAYOUT, true);
            ratingButtonVisible = argument.getBoolean(ARG_RATING_VISIBLE_RATING_BUTTON, false);
            visibleByResult = argument.getBoolean(ARG_RATING_VISIBLE_BY_RESULT, false);
        }
        // The base URL comes from the rating_base_url config entry and the interceptor from the
        // ApiConfigHolder provider, so both must be set up before this fragment is created.
        ratingApi = RetrofitServiceFactory.createServiceForUrl(
                RatingApi2.class,
                ConfigManager.getInstance().getConfig("rating_base_url"),
                ApiConfigHolder.getProvider().getInterceptor()
        );
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so there is one registration per view
        // lifetime; businessId, the key for the time listener, is already set in onCreate.
        registerListeners();
        return layoutInflater
                .inflate(R.layout.cc_evaluate_frag_evaluate, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // First load; later loads come from the rating change callbacks and from
        // ratingUpdateListener.
        loadData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
    }

    @Override
    public void onDestroyView() {
        unregisterListeners();
        super.onDestroyView();
    }

    @Override
    public void onStarChanged(String contentId, float star, boolean isCreated) {
        // Content IDs arrive as strings, so businessId 42 matches only "42" and other IDs are
        // ignored; each of the three callbacks reloads everything instead of patching the view.
        if (String.valueOf(businessId).equals(contentId)) {
            loadData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    @Override
    public void onRatingChanged(String contentId, Rating rating) {
        if (String.valueOf(businessId).equals(contentId)) {
            loadData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    @Override
    public void onRatingRefresh(String contentId) {
        if (String.valueOf(businessId).equals(contentId)) {
            loadData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(final long businessId, final int businessType,
                          final int createUserId, String sourceUrl,
                          String ratingTitle) {
        // zip emits only after both sources have emitted, so the view updates once per load with
        // all data together; if any request fails, the whole load goes to the RemoteConsumer and
        // no view is touched.
        Observable.zip(
                buildRatingObservable(businessId, businessType, createUserId, sourceUrl,
                        ratingTitle, AccountLoginManager.getInstance().getUserId()),
                getRatingItems(businessId, businessType, true, true, INITIAL_PAGE, INITIAL_PAGE),
                new BiFunction<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>, Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>>>() {
                    @Override
                    public Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> apply(
                            Pair<CCRatingInfoVo, CCUserRatingInfoVo> pair,
                            List<CCRatingItemInfoVo> ccRatingItems) throws Exception {
                        return new Pair<>(pair, ccRatingItems);
                    }
                })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>>>() {
                    @Override
                    public void accept(Pair<Pair<CCRatingInfoVo, CCUserRatingInfoVo>, List<CCRatingItemInfoVo>> pair) throws Exception {
                        Pair<CCRatingInfoVo, CCUserRatingInfoVo> pair1 = pair.first;
                        CCRatingInfoVo ratingInfo = pair1.first;
                        CCUserRatingInfoVo userRatingInfo= pair1.second;

                        // The local list shadows the field, which is why the field is reached
                        // through EvaluateFragment.this.
                        List<CCRatingItemInfoVo> ratingItems = pair.second;
                        // The field must be refilled before refreshViewState, whose
                        // visibleByResult branch checks its size.
                        EvaluateFragment.this.ratingItems.clear();
                        EvaluateFragment.this.ratingItems.addAll(ratingItems);

                        RatingPageState ratingPageState = RatingConverter.buildRatingPageFromVo(EvaluateFragment.this.businessType,
                                false,
                                ratingInfo,
                                userRatingInfo,
                                ratingItems);
                        // If conversion gives null, limitedView keeps its previous data, but the
                        // visibility rules and the more link are still refreshed.
                        if (ratingPageState != null) {
                            limitedView.setData(ratingPageState);
                        }

                        refreshViewState();

                        // The more link appears only when this load returned at least one item.
                        if (!CollectionUtils.isEmpty(ratingItems)) {
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            moreView.setVisibility(View.GONE);
                        }
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // Failures are only logged; there is no retry and no message for the user.
                        Logger.error(TAG, "initEvaluateData --> errorCode :: " + errorCode + " || message :: " + message);
                    }
                });
    }

    /**
     * 获取评价汇总和用户评价信息
     * @param businessId            业务id
     * @param businessType          业务类型
     * @param userId                登录用户id
     * @return                      obs
     */
    private Observable<Pair<CCRatingInfoVo, CCUserRatingInfoVo>> buildRatingObservable(long businessId,
                                                                                       int businessType,
                                                                                       int createUserId,
                                                                                       String sourceUrl,
                                                                                       String ratingTitle,
                                                                                       int userId) {
        // The pair is emitted only once both the summary and the current user's rating have
        // arrived.
        return Observable.zip(
                getRatingInfo(businessId, businessType, createUserId, sourceUrl, ratingTitle),
                getUserRatingInfo(businessId, businessType, userId),
                new BiFunction<CCRatingInfoVo, CCUserRatingInfoVo, Pair<CCRatingInfoVo, CCUserRatingInfoVo>>() {
                    @Override
                    public Pair<CCRatingInfoVo, CCUserRatingInfoVo> apply(CCRatingInfoVo ccRatingInfoVo, CCUserRatingInfoVo ccUserRatingInfoVo) throws Exception {
                        return new Pair<>(ccRatingInfoVo, ccUserRatingInfoVo);
                    }
                }
        );
    }

    /**
     * 获取评价信息
     */
    private Observable<CCRatingInfoVo> getRatingInfo(long businessId, int businessType, int createUserId, String sourceUrl,
                                                      String ratingTitle) {
        return ratingApi.loadRatingInfo(businessType, createUserId, businessId, sourceUrl, ratingTitle)
                .map(new RemoteResultFilter<CCRatingInfoVo>());
    }

    private Observable<CCUserRatingInfoVo> getUserRatingInfo(long businessId, int businessType, int userId) {
        // The user ID is sent as a string built by concatenation, so 0 is sent as "0".
        return ratingApi.getUserRatingInfo("" + userId, businessId, businessType).map(new RemoteResultFilter<CCUserRatingInfoVo>());
    }

    private Observable<List<CCRatingItemInfoVo>> getRatingItems(long businessId, int businessType,
                                                                 boolean hasData, boolean hasTags,
                                                                 int sortType,
                                                                 int ignoreLevelCount) {
        // The page argument is always INITIAL_PAGE, and the final flag is ignoreLevelCount != 0,
        // so 1 gives true and 0 gives false.
        return ratingApi.getRatingList(businessId, businessType, hasData, hasTags,
                sortType, INITIAL_PAGE, 3,
                ignoreLevelCount != 0).map(new RemoteItemListResultFilter<CCRatingItemInfoVo>());
    }

    private void initViews(View view) {
        containerLayout = view.findViewById(R.id.ll_container);
        limitedView = view.findViewById(R.id.limited_view_evaluate);
        // Each callback returns true when it ends the click here (no host activity, or no network
        // after a toast) and false to let the view go on.
        limitedView.setOnHeaderViewListener(new RatingHeaderView.OnRatingHeaderViewListener() {
            @Override
            public boolean onAppraiseClick() {
                if (getActivity() == null) {
                    return true;
                }
                if (!NetworkUtils3.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.cc_pubres_network_error_tip);
                    return true;
                }
                // The BI event goes out only for course ratings, and only after the network check
                // has passed.
                if (businessType == BUSINESS_TYPE_COURSE) {
                    BIReportBuilder.create().initEvent(getActivity(), "Course_Intro_Appraise")
                            .addParam("courseid", businessId)
                            .sendEvent();
                }
                return false;
            }

            @Override
            public boolean onRatingClick(Rating rating) {
                if (getActivity() == null) {
                    return true;
                }
                if (!NetworkUtils3.isNetworkConnected(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.cc_pubres_network_error_tip);
                    return true;
                }
                return false;
            }
        });

        moreView = view.findViewById(R.id.text_evaluate_more);
        moreView.setOnClickListener(this);
    }
    
    /**
     * Only stores the three flags; they take effect at the next refreshViewState, which runs after
     * a successful load, so a caller needs a reload to see the change.
     */
    public void setRatingVisibility(boolean isVisible, boolean isVisibleByPlayState, boolean isVisibleByState) {
        Logger.debug("EvaluateTAG", isVisible + "; " + isVisibleByPlayState + "; " + isVisibleByState);
        this.ratingLayoutVisible = isVisible;
        this.ratingButtonVisible = isVisibleByPlayState;
        this.visibleByResult = isVisibleByState;
    }
    
    private void refreshViewState() {
        // visibleByResult takes precedence: with it true and no items, the container is hidden and
        // rating is off even if the other two flags are true; with it false and the layout flag
        // true, the button flag alone decides rating.
        if (visibleByResult) {
            // 只展示评价结果：不能评价，有评价时才显示
            limitedView.setIsCanRating(false);
            if (ratingItems.size() > 0) {
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        } else if (ratingLayoutVisible) {
            containerLayout.setVisibility(View.VISIBLE);
            // 显示评价的前提下再看是否可以评价
            if (ratingButtonVisible) {
                limitedView.setIsCanRating(true);
            } else {
                limitedView.setIsCanRating(false);
            }
        } else {
            // When neither the result mode nor the layout mode applies, everything is hidden and
            // rating is off.
            containerLayout.setVisibility(View.GONE);
            limitedView.setIsCanRating(false);
        }

        // After every refresh, the optional MediaEventListener is told to cancel for this
        // businessId; the step is skipped if no listener is registered.
        MediaEventListener listener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (listener != null) {
            listener.notifyCancelListener(businessId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_evaluate_more) {
            // The toggle report carries ratingButtonVisible as it stands and is sent only when an
            // EventReporter is registered.
            EventReporter eventReporter = ServiceRegistry.getInstance().get(EventReporter.class);
            if (eventReporter != null) {
                eventReporter.reportToggle(getActivity(), businessType, String.valueOf(businessId), ratingButtonVisible);
            }
            if (businessType == BUSINESS_TYPE_COURSE) {
                BIReportBuilder.create().initEvent(getActivity(), "Course_Intro_MoreAppraise")
                        .addParam("courseid", businessId)
                        .sendEvent();
            }
        }
    }
    
    private void registerListeners() {
        // The time listener is keyed by businessId, the same key unregisterListeners uses;
        // RatingChangeManager registration happens whether or not the optional listener exists.
        MediaEventListener listener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (listener != null) {
            listener.registerTimeListener(businessId, ratingUpdateListener);
        }
        RatingChangeManager.INSTANCE.register(this);
    }
    
    private void unregisterListeners() {
        MediaEventListener listener = ServiceRegistry.getInstance().get(MediaEventListener.class);
        if (listener != null) {
            listener.unregisterTimeListener(businessId);
        }
        RatingChangeManager.INSTANCE.unregister(this);
    }
    
    /**
     * Created along with the fragment, so it is non-null when registerListeners runs in
     * onCreateView.
     */
    private PlaybackCallback ratingUpdateListener = new PlaybackCallback() {
        @Override
        public void onTimeNotify(long classroomId, boolean isVisible, boolean isVisibleByPlayState, boolean isVisibleByState) {
            // Notices for other IDs are ignored; on a match the flags are updated first so that
            // the reload that follows applies them.
            if (classroomId == businessId) {
                Logger.debug(TAG, "onEvaluateFragmentUpdate --> ");
                setRatingVisibility(isVisible, isVisibleByPlayState, isVisibleByState);
                loadData(businessId, businessType, createUserId, sourceUrl, ratingTitle);
            }
        }
    };
}
