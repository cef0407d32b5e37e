/*
 * Hosts the recommendation feed of the discovery page as a Tangram list and feeds it from a
 * RecommendDataController. onCreateView creates the controller, registers this fragment as its
 * update listener and reads the liked tag ids from the arguments. loadDataAfterViewCreate,
 * loadData and onRefreshChannelByTabChange set the refresh and load statuses and ask the
 * controller to fetch. The controller answers through updateBannerList (replaces the list),
 * updateContentList or addContentList (append), or one of the two error callbacks. The data parser
 * numbers program cells as they are parsed and reports them to BiCenter, and a scroll listener
 * reports one downward scroll per finger drag.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.common.LoadStatus;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;
import com.quavivik.ralnotor.discover.core.common.fragment.BaseContainerFragment;
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerIconItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerProjectItemLeft;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.BannerProjectItemRight;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.CourseReviewView;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.DSPView;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.DividerView;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.GroupHorizontalCellItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.HeaderView;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.LiveHorizontalCellItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.ProgramListItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.ProjectHorizontalCellItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.TeacherHorizontalCellItem;
import com.quavivik.ralnotor.discover.core.trend.viewmodel.view.WithHeaderLinearScrollView;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.support.SimpleClickSupport;

import java.util.ArrayList;

import app.core.BiCenter;
import app.core.CustomCard;
import app.core.DiscoveryConstants;
import app.core.RecommendDataController;
import app.core.RecommendDataParser;
import com.quavivik.ralnotor.discover.core.common.IRefreshChannelByTabChange;
import app.core.TrendContainerClickSupport;

import com.tmall.wireless.tangram.structure.card.DoubleColumnCard;
import com.tmall.wireless.tangram.structure.card.SingleColumnCard;
import com.tmall.wireless.tangram.structure.card.TripleColumnCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 发现主页--推荐使用到的fragment
 */
public final class RecommendFragment extends BaseContainerFragment implements IRefreshChannelByTabChange, RecommendDataController.IRecommendDataUpdate {
    /**
     * Single factory holder; its constructor is private, so this is the only Companion instance.
     */
    public static final Companion companion = new Companion();
    private final String TAG = RecommendFragment.class.getSimpleName();
    /**
     * Running count of program cells (card types "1" and "2") seen by the parser since the last
     * updateBannerList, which resets it to 0.
     */
    private int programPosition;
    /**
     * Device-scaled minimum scroll distance, set in onViewCreated, that a single scroll step must
     * exceed before a downward scroll is reported.
     */
    private int touchSlop;
    /**
     * Armed when a finger drag starts and cleared after the first report, so each drag reports at
     * most once.
     */
    private boolean isPullUpStart;
    private boolean isThisInit;
    /**
     * Comma-joined liked tag ids, or "" when the arguments carry none; passed on to the
     * controller.
     */
    private String mLikeTagIds = "";
    public RecommendDataController mRecommendDataController;


    /**
     * Builds a new parser on each call; its exposure listener runs while the engine parses cell
     * data, so changes it makes to cellData are seen by the cells built from it.
     */
    private RecommendDataParser getDataParser() {
        RecommendDataParser dataParser = new RecommendDataParser();
        dataParser.setListener(new RecommendDataParser.OnExposureListener() {

            @Override
            public void onExposure(String cardType, JSONObject cellData) throws JSONException {
                switch (cardType) {
                    case "1": {
                        RecommendFragment recommendFragment = RecommendFragment.this;
                        // Incremented before it is written, so after a reset the first program
                        // cell gets 1. Types "1" and "2" share the counter: cells of type 1, 2, 1
                        // get positions 1, 2 and 3.
                        recommendFragment.programPosition = recommendFragment.programPosition + 1;
                        cellData.put("programPosition", RecommendFragment.this.programPosition);
                        // The page number is read from the controller when the cell is parsed, so
                        // every cell in one response carries the controller's page number at that
                        // moment.
                        cellData.put("programPage", RecommendFragment.this.getMRecommendDataController().getMPageNumber());
                        BiCenter.Companion biCenter = BiCenter.Companion;
                        Context context = RecommendFragment.this.getContext();
                        String contentId = cellData.optString("contentId");
                        int pageNumber = RecommendFragment.this.getMRecommendDataController().getMPageNumber();
                        String algoTrack = cellData.optString("algoTrack");
                        biCenter.onProgramItemClick(context, "program", contentId, pageNumber, algoTrack);
                        return;
                    }
                    // Same numbering and report as type "1", but labelled "programlist".
                    case "2": {
                        RecommendFragment recommendFragment = RecommendFragment.this;
                        recommendFragment.programPosition = recommendFragment.programPosition + 1;
                        cellData.put("programPosition", RecommendFragment.this.programPosition);
                        cellData.put("programPage", RecommendFragment.this.getMRecommendDataController().getMPageNumber());
                        BiCenter.Companion biCenter = BiCenter.Companion;
                        Context context = RecommendFragment.this.getContext();
                        String contentId = cellData.optString("contentId");
                        int pageNumber = RecommendFragment.this.getMRecommendDataController().getMPageNumber();
                        String algoTrack = cellData.optString("algoTrack");
                        biCenter.onProgramItemClick(context, "programlist", contentId, pageNumber, algoTrack);
                        return;
                    }
                    // Types "3" and "4" add no position fields and only report contentId and
                    // algoTrack under their own label.
                    case "3": {
                        BiCenter.Companion biCenter = BiCenter.Companion;
                        Context context = RecommendFragment.this.getContext();
                        String contentId = cellData.optString("contentId");
                        String algoTrack = cellData.optString("algoTrack");
                        biCenter.onPersonalizationItemClick(context, "group", contentId, algoTrack);
                        return;
                    }
                    case "4": {
                        BiCenter.Companion biCenter = BiCenter.Companion;
                        Context context = RecommendFragment.this.getContext();
                        String contentId = cellData.optString("contentId");
                        String algoTrack = cellData.optString("algoTrack");
                        biCenter.onPersonalizationItemClick(context, "teacher", contentId, algoTrack);
                        return;
                    }
                    case "5": {
                        BiCenter.Companion biCenter = BiCenter.Companion;
                        Context context = RecommendFragment.this.getContext();
                        String title = cellData.optString("title");
                        String algoTrack = cellData.optString("algoTrack");
                        // Subjects are reported by title rather than by contentId.
                        biCenter.onPersonalizationItemClick(context, "subject", title, algoTrack);
                        return;
                    }
                    // Any other card type is left unchanged and not reported.
                    default:
                        return;
                }
            }
        });
        return dataParser;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Copies every entry of likeTagIDListBundle and then writes the channel id, so an
         * "ex_channel_id" key in the input is overwritten.
         */
        public final RecommendFragment newInstance(String channelId, Bundle likeTagIDListBundle) {
            Log.e("TAG", "newInstance: " + channelId);
            Bundle bundle = new Bundle();
            bundle.putAll(likeTagIDListBundle);
            bundle.putString("ex_channel_id", channelId);
            RecommendFragment recommendFragment = new RecommendFragment();
            recommendFragment.setArguments(bundle);
            return recommendFragment;
        }
    }

    public final String getMLikeTagIds() {
        return this.mLikeTagIds;
    }

    public final void setMLikeTagIds(String likeTagIds) {
        this.mLikeTagIds = likeTagIds;
    }

    public final RecommendDataController getMRecommendDataController() {
        return this.mRecommendDataController;
    }

    public final void setMRecommendDataController(RecommendDataController recommendDataController) {
        this.mRecommendDataController = recommendDataController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The controller is first created here. Calls that use it (refreshListTagIds, the load
        // methods and the refresh callback) need onCreateView to have run first.
        this.mRecommendDataController = new RecommendDataController();
        this.mRecommendDataController.setMIRecommendDataUpdate(this);
        setMRefreshStatus(RefreshStatus.INIT);
        setMLoadStatus(LoadStatus.INIT);
        // Passes false, so the tags are only stored here and no fetch starts.
        refreshListTagIds(getArguments(), false);
        this.isThisInit = true;
        return super.onCreateView(inflater, viewGroup, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports only when the fragment is both shown and resumed, so a hint given before
        // onResume sends no report.
        if (isVisibleToUser && isResumed()) {
            BiCenter.Companion.onRecommendExposure(getContext());
        }
    }

    /**
     * Joins the "likeTagIDList" integers with commas and passes the result to the controller. For
     * example, [3, 7] becomes "3,7", while a null bundle, a missing list or an empty list gives
     * "". Any exception is printed and swallowed; if the controller is still null, mLikeTagIds has
     * already changed but the controller is not updated.
     */
    public final void refreshListTagIds(Bundle bundle, boolean refreshContent) {
        try {
            ArrayList<Integer> likeTagIdList;
            if (bundle != null) {
                likeTagIdList = bundle.getIntegerArrayList("likeTagIDList");
            } else {
                likeTagIdList = null;
            }
            if (likeTagIdList != null && likeTagIdList.size() > 0) {
                String join = TextUtils.join(",", likeTagIdList);
                this.mLikeTagIds = join;
                Log.d(TAG, "mLikeTagIds: " + this.mLikeTagIds);
            } else {
                this.mLikeTagIds = "";
            }
            this.mRecommendDataController.setMLikeTagIds(this.mLikeTagIds);
            if (refreshContent) {
                Log.d(TAG, "refreshContent by likeTagList change, mLikeTagIds: " + this.mLikeTagIds);
                // A tag change triggers a full reload, which starts again from RefreshStatus.INIT.
                loadDataAfterViewCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the distance of this one scroll step, not a running total, and a positive
                // value means the list moves down. For example, with a touchSlop of 24, a step of
                // 10 reports nothing and a step of 30 reports once and disarms the listener. Later
                // steps in the same drag stay silent until the next drag starts.
                if (RecommendFragment.this.isPullUpStart && dy > RecommendFragment.this.touchSlop) {
                    RecommendFragment.this.isPullUpStart = false;
                    BiCenter.Companion.onDownwardClick(RecommendFragment.this.getContext());
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms the report; flings and programmatic scrolls do not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    RecommendFragment.this.isPullUpStart = true;
                }
            }
        });
    }

    @Override
    public int getRootViewLayoutResId() {
        return R.layout.discover_fragment_recommend;
    }

    @Override
    public void onAccountChanged() {
    }

    @Override
    public void registerSupportCardAndCell(TangramBuilder.InnerBuilder builder) {
        // The parser is set before any card or cell is registered, so every cell parsed by the
        // engine passes through the exposure listener above.
        builder.setDataParser(getDataParser());
        builder.registerCard(1, SingleColumnCard.class);
        builder.registerCell(11, BannerItem.class);
        builder.registerCell(21, BannerIconItem.class);
        builder.registerCard(2, DoubleColumnCard.class);
        builder.registerCell(31, BannerProjectItemLeft.class);
        builder.registerCell(32, BannerProjectItemRight.class);
        builder.registerCell("header_divider", DividerView.class);
        builder.registerCard("container-threeColumn", TripleColumnCard.class);
        builder.registerCell("0", LiveHorizontalCellItem.class);
        builder.registerCell(1071, HeaderView.class);
        builder.registerCell("1", CourseReviewView.class);
        builder.registerCell("2", ProgramListItem.class);
        builder.registerCell("4", TeacherHorizontalCellItem.class);
        builder.registerCell("5", ProjectHorizontalCellItem.class);
        builder.registerCell("3", GroupHorizontalCellItem.class);
        builder.registerCard(DiscoveryConstants.CUSTOM_CARD_TYPE, CustomCard.class);
        builder.registerCell(DiscoveryConstants.HEADER_LINEAR_SCROLL_TYPE, WithHeaderLinearScrollView.class);
        builder.registerCell(99, DSPView.class);
    }

    @Override
    public SimpleClickSupport getTangramClickSupport() {
        return new TrendContainerClickSupport();
    }

    @Override
    public void loadDataAfterViewCreate() {
        super.loadDataAfterViewCreate();
        setMRefreshStatus(RefreshStatus.INIT);
        setMLoadStatus(LoadStatus.LOADING);
        this.mRecommendDataController.fetchData(getMRefreshStatus());
    }

    @Override
    public void loadData(RefreshStatus refreshStatus) {
        super.loadData(refreshStatus);
        setMRefreshStatus(refreshStatus);
        setMLoadStatus(LoadStatus.LOADING);
        this.mRecommendDataController.fetchData(getMRefreshStatus());
    }

    @Override
    public void onRefreshChannelByTabChange(boolean fromCache) {
        try {
            setMRefreshStatus(RefreshStatus.PULL_REFRESH);
            this.mRecommendDataController.fetchData(getMRefreshStatus());
        } catch (Exception e) {
        }
    }

    @Override
    public void updateBannerList(JSONObject jsonObject) {
        // Reset before setData, because setData parses the new items and the parser numbers
        // program cells from this counter.
        this.programPosition = 0;
        setMLoadStatus(LoadStatus.COMPLETE);
        JSONObject optJSONObject = jsonObject.optJSONObject("data");
        JSONArray optJSONArray = optJSONObject != null ? optJSONObject.optJSONArray("items") : null;
        // A response without "data" or "data.items" shows the error layout instead of replacing
        // the list, but the pull refresh is still finished.
        if (optJSONArray != null) {
            getEngine().setData(optJSONArray);
            getLoadingStatusLayout().showContent();
        } else {
            getLoadingStatusLayout().showError();
        }
        finishRefresh();
    }

    @Override
    public void updateContentList(JSONObject jsonObject, boolean hasMore) throws JSONException {
        setMLoadStatus(LoadStatus.COMPLETE);
        getEngine().appendData(jsonObject.getJSONObject("data").getJSONArray("items"));
        getMPullRefreshLayout().setLoadMoreEnable(hasMore);
        getMPullRefreshLayout().setAutoLoadingEnable(hasMore);
        if (!hasMore) {
            finishLoadmoreWithNoMoreData();
        }
    }

    @Override
    public void addContentList(JSONObject jsonObject, boolean hasMore) throws JSONException {
        setMLoadStatus(LoadStatus.COMPLETE);
        getEngine().appendData(jsonObject.getJSONObject("data").getJSONArray("items"));
        // The "morePage" flag inside "data" decides whether load-more can continue. A missing flag
        // reads as false and ends paging.
        if (jsonObject.getJSONObject("data").optBoolean("morePage")) {
            finishLoadmore();
        } else {
            finishLoadmoreWithNoMoreData();
        }
    }

    @Override
    public void onDataError(JSONObject errorDescJSONObject) throws JSONException {
        setMLoadStatus(LoadStatus.COMPLETE);
        finishRefresh(false);
        Log.d(this.TAG, "onDataError: " + errorDescJSONObject);
        // getInt throws JSONException when "cachePolicy" is missing. When the failed request used
        // the cache-only policy, the loading layout is shown. In any other case the error layout
        // appears only if the adapter has no groups, so content already on screen stays visible
        // after a failed refresh.
        if (errorDescJSONObject.getInt("cachePolicy") == CachePolicy.CACHE_ONLY.ordinal()) {
            getLoadingStatusLayout().showLoading();
        } else if (!(!getEngine().getGroupBasicAdapter().getGroups().isEmpty())) {
            getLoadingStatusLayout().showError();
        }
    }

    @Override
    public void onLoadMoreContentListError(JSONObject errorDescJSONObject) {
        Log.d(this.TAG, "onLoadMoreContentListError: " + errorDescJSONObject);
        // Ends the load-more animation as failed. The load status is not changed here, unlike in
        // onDataError.
        finishLoadmore(false);
    }
}
