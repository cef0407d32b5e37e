/*
 * Loads a channel's cards in stages into the Tangram engine inherited from the base fragment. The
 * first request fetches floor data, which holds cards plus a floor index list. If the channel has
 * floors, load-more first fetches the remaining floors and then bottom recommendations. If it has
 * no floors, it pages through a content list instead. loadData routes each refresh kind.
 * mLoadStatus blocks overlapping pull or load-more requests, and mCardsWrapper carries the next
 * floor ids and the timeline that each later request sends. Every success callback checks
 * isFragmentInvalid before it touches the engine or the layouts.
 */
package com.quavivik.ralnotor.discover.core.ancient.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.ralnotor.discover.core.ancient.UpdateParentTitle;
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelCardsWrapper;
import com.quavivik.ralnotor.discover.core.common.IRefreshChannelByTabChange;
import com.quavivik.ralnotor.discover.core.common.LoadStatus;
import com.quavivik.ralnotor.discover.core.common.RefreshStatus;

import com.tmall.wireless.tangram.dataparser.concrete.Card;
import java.util.List;
import app.core.DataCallback;
import app.core.ServerApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;

/**
 * 古老CC分支所谓的二级频道 内容部分
 *
 */
public class ChannelContentFragment extends BaseAncientChannelFragment implements IRefreshChannelByTabChange {

    /**
     * Single holder of the factory; the static newInstance below forwards to it.
     */
    public static final Companion Companion = new Companion();

    /**
     *  是否有楼层数据
     */
    private boolean hasFloor;

    /**
     *  关联频道标题
     */
    @Nullable
    private UpdateParentTitle mUpdateParentTitle;

    /**
     * Replaced only on INIT or PULL_REFRESH floor success, not by load-more replies. It is the
     * source of the next floor ids and the content timeline, and the same object is passed into
     * every later API call.
     */
    private ChannelCardsWrapper mCardsWrapper;

    /**
     * The callback is invoked after each INIT or PULL_REFRESH floor success with the channel name,
     * or with null when the reply has no basic info.
     */
    public final void setMUpdateParentTitle(@Nullable UpdateParentTitle updateParentTitle) {
        this.mUpdateParentTitle = updateParentTitle;
    }

    @Nullable
    public final UpdateParentTitle getMUpdateParentTitle() {
        return mUpdateParentTitle;
    }
    @Override
    public void loadDataAfterViewCreate() {
        // Starts the first load as soon as the view exists; INIT always starts, even if a load is
        // already marked LOADING.
        super.loadDataAfterViewCreate();
        loadData(RefreshStatus.INIT);
    }

    @Override
    public void loadData(@NotNull RefreshStatus refreshStatus) {
        super.loadData(refreshStatus);

        // PULL_REFRESH and LOAD_MORE return without a request while mLoadStatus is LOADING, so a
        // second gesture during a load is ignored.
        switch (refreshStatus) {
            case INIT: {
                setMLoadStatus(LoadStatus.LOADING);
                loadFloor(refreshStatus, null);
                break;
            }
            case PULL_REFRESH: {
                if (getMLoadStatus() == LoadStatus.LOADING) {
                    return;
                }
                setMLoadStatus(LoadStatus.LOADING);
                loadFloor(refreshStatus, null);
                break;
            }
            case LOAD_MORE: {
                if (getMLoadStatus() == LoadStatus.LOADING) {
                    return;
                }
                // With floors, the stages run in order: floors until they are finished, then
                // bottom recommendations until the content list is finished. When both are
                // finished, or no wrapper exists, nothing is requested and no load-more indicator
                // is closed here.
                if (hasFloor) {
                    // 先加载剩余楼层，楼层加载完后再加载底部推荐
                    if (mCardsWrapper != null && !mCardsWrapper.isLoadFloorFinish()) {
                        setMLoadStatus(LoadStatus.LOADING);
                        loadFloor(refreshStatus, mCardsWrapper);
                        return;
                    } else if (mCardsWrapper != null && !mCardsWrapper.isLoadContentListFinish()) {
                        setMLoadStatus(LoadStatus.LOADING);
                        loadBottomRecommended();
                        return;
                    }

                } else {
                    setMLoadStatus(LoadStatus.LOADING);
                    // Without floors, the next content-list page is requested with the stored
                    // timeline.
                    loadChannelContentList(refreshStatus);
                }
                break;
            }
            default:
                break;
        }
    }

    private void loadFloor(final RefreshStatus refreshStatus, ChannelCardsWrapper cardsWrapper) {
        ServerApi.Companion api = ServerApi.Companion;
        // INIT and PULL_REFRESH pass a null wrapper, so the empty string is sent and the first
        // floors come back. LOAD_MORE sends the stored wrapper's next floor ids, with null also
        // turned into "".
        String nextFloorIds = cardsWrapper != null ? cardsWrapper.getNextFloorIds() : null;
        api.getChannelFloorData(this.getChannelId(), getChannelName(), nextFloorIds != null ? nextFloorIds : "", cardsWrapper,
                new DataCallback<ChannelCardsWrapper>() {
                    @Override
                    public void onSuccess(@NotNull ChannelCardsWrapper result, boolean fromCache) {
                        if (isFragmentInvalid()) {
                            return;
                        }

                        switch (refreshStatus) {
                            case INIT: {
                                mCardsWrapper = result;

                                if (mUpdateParentTitle != null) {
                                    mUpdateParentTitle.onUpdateParentTitle(mCardsWrapper != null && mCardsWrapper.getChannelBasicInfo() != null ? mCardsWrapper.getChannelBasicInfo().getChannelName() : null);
                                }

                                // hasFloor is true only when the index list is non-null and has at
                                // least one entry. It decides which stage LOAD_MORE uses from now
                                // on.
                                hasFloor = result.getFloorIndexList() != null ? !result.getFloorIndexList().isEmpty() : false;
                                getEngine().setData(result.getCards());
                                // With cards, the content is shown and the load is marked
                                // COMPLETE. With none, the engine is emptied and the stored
                                // timeline is set to "0", so the content-list request sends "0".
                                // That later request is left to reset the status and show the
                                // layout.
                                if (result.getCards() != null && result.getCards().length() > 0) {
                                    getEngine().setData(result.getCards());
                                    getLoadingStatusLayout().showContent();
                                    setMLoadStatus(LoadStatus.COMPLETE);
                                } else {
                                    getEngine().setData((new JSONArray()));
                                    if (mCardsWrapper != null) {
                                        mCardsWrapper.setLoadContentListTimeline("0");
                                    }
                                }
                                // The content list is requested only when there are no floors. The
                                // same refreshStatus is passed so that its callback finishes the
                                // refresh or shows content.
                                if(!hasFloor) {
                                    loadChannelContentList(refreshStatus);

                                }

                                break;
                            }
                            case PULL_REFRESH: {
                                mCardsWrapper = result;

                                if (mUpdateParentTitle != null) {
                                    mUpdateParentTitle.onUpdateParentTitle(mCardsWrapper != null && mCardsWrapper.getChannelBasicInfo() != null ? mCardsWrapper.getChannelBasicInfo().getChannelName() : null);
                                }

                                hasFloor = result.getFloorIndexList() != null ? !result.getFloorIndexList().isEmpty() : false;
                                // Empty results leave the old cards on screen and the refresh
                                // indicator open. resetNoMoreData lets load-more run again after
                                // an earlier end-of-data.
                                if (result.getCards() != null && result.getCards().length() > 0) {
                                    getEngine().setData(result.getCards());
                                    setMLoadStatus(LoadStatus.COMPLETE);
                                    finishRefresh(true);
                                    resetNoMoreData();
                                } else {
                                    if (mCardsWrapper != null) {
                                        mCardsWrapper.setLoadContentListTimeline("0");
                                    }

                                }
                                if(!hasFloor) {
                                    loadChannelContentList(refreshStatus);

                                }

                                break;
                            }
                            case LOAD_MORE: {

                                // Next floors are appended after the existing cards. mCardsWrapper
                                // is not replaced, so the wrapper given to the API is what the
                                // next call reads.
                                setMLoadStatus(LoadStatus.COMPLETE);
                                getEngine().appendData(result.getCards());
                                finishLoadmore(true);
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Integer code, @Nullable String msg) {
                        // The status is reset before the validity check, so a failed request never
                        // leaves later loads blocked.
                        setMLoadStatus(LoadStatus.COMPLETE);
                        if (isFragmentInvalid()) {
                            return;
                        }
                        switch (refreshStatus) {
                            case INIT:
                                // Only the first load shows the error layout; the other kinds just
                                // close their indicator with failure.
                                getLoadingStatusLayout().showError();
                                break;
                            case PULL_REFRESH: {
                                finishRefresh(false);
                                break;
                            }
                            case LOAD_MORE:

                                finishLoadmore(false);
                                break;
                            default:
                                break;
                        }
                    }
                });

    }
    private void loadChannelContentList(@NotNull RefreshStatus refreshStatus) {
        ServerApi.Companion api = ServerApi.Companion;
        // The timeline sent is the stored wrapper's, or null when no floor reply has arrived yet.
        api.getChannelContentList(this.getChannelId(), mCardsWrapper != null ? mCardsWrapper.getLoadContentListTimeline() : null,
                mCardsWrapper, new DataCallback<ChannelCardsWrapper>() {
                    @Override
                    public void onSuccess(@NotNull ChannelCardsWrapper result, boolean fromCache) {
                        if (isFragmentInvalid()) {
                            return;
                        }

                        // A timeline that is non-empty and not "0" marks a later page. Its cells
                        // are added to the last card instead of being added as new cards.
                        // An empty or "0" timeline means the first page, which is set or appended
                        // as whole cards.
                        if (!TextUtils.isEmpty(result.getLoadContentListTimeline()) && !TextUtils.equals("0", result.getLoadContentListTimeline())) {
                            // 后续分页数据填充到最后一张卡片中
                            try {
                                // Cells go into the last group; with three groups that is index 2.
                                // With no groups, get(-1) throws, and the exception is caught, so
                                // the page is dropped but load-more still closes below.
                                List<Card> cardGroup = getEngine().getGroupBasicAdapter().getGroups();
                                Card baseCard2 = cardGroup.get(cardGroup.size() - 1);
                                baseCard2.addCells(getEngine().parseComponent(result.getCards()));
                                baseCard2.notifyDataChange();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A finished content list switches load-more to no-more-data, which
                            // stops further LOAD_MORE calls from the list.
                            if (result.isLoadContentListFinish()) {
                                finishLoadmoreWithNoMoreData();
                            } else {
                                finishLoadmore(true);
                            }
                        } else {
                            // When the floor reply had an empty card array, the first page
                            // replaces the emptied engine data. In every other case, including a
                            // null wrapper or null cards, it is appended after the floor cards.
                            if (mCardsWrapper != null && mCardsWrapper.getCards() != null && mCardsWrapper.getCards().length()==0){
                                getEngine().setData(result.getCards());
                            }else {
                                getEngine().appendData(result.getCards());

                            }
                            finishLoadmore(true);
                            // This closes the pull refresh that the floor callback leaves open
                            // when its reply had no cards.
                            if (refreshStatus == RefreshStatus.PULL_REFRESH) {
                                finishRefresh(true);
                            }
                            if (result.isLoadContentListFinish()) {
                                finishLoadmoreWithNoMoreData();
                            }
                        }
                        setMLoadStatus(LoadStatus.COMPLETE);
                        // The first load shows content here, which covers the floor reply that had
                        // no cards.
                        if (refreshStatus == RefreshStatus.INIT){
                            getLoadingStatusLayout().showContent();
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Integer code, @Nullable String message) {
                        setMLoadStatus(LoadStatus.COMPLETE);
                        if (isFragmentInvalid()) {
                            return;
                        }


                        // Failure handling depends on the timeline that was sent, not on a reply.
                        // A later page closes load-more with failure. A first page, or an empty or
                        // "0" timeline, closes refresh with failure and shows the error layout.
                        if (!TextUtils.isEmpty(mCardsWrapper != null ? mCardsWrapper.getLoadContentListTimeline() : null) && !TextUtils.equals("0", mCardsWrapper != null ? mCardsWrapper.getLoadContentListTimeline() : null)) {

                            finishLoadmore(false);
                        } else {
                            finishRefresh(false);
                            getLoadingStatusLayout().showError();
                        }


                    }
                });

    }

    /**
     * Reached only from LOAD_MORE once all floors are loaded. It uses the same stored timeline as
     * the content list.
     */
    private void loadBottomRecommended() {
        ServerApi.Companion api = ServerApi.Companion;
        api.getChannelHomeRecommendContentList(getChannelId(), mCardsWrapper != null ? mCardsWrapper.getLoadContentListTimeline() : null,
                mCardsWrapper, new DataCallback<ChannelCardsWrapper>() {
                    @Override
                    public void onSuccess(@NotNull ChannelCardsWrapper result, boolean fromCache) {
                        if (isFragmentInvalid()) {
                            return;
                        }
                        // The page rule matches the content list: a later page is merged into the
                        // last group, and the first page is appended as whole cards. Here an empty
                        // group list is checked first and falls back to appending instead of
                        // throwing.
                        if (!TextUtils.equals("0", result.getLoadContentListTimeline()) && !TextUtils.isEmpty(result.getLoadContentListTimeline())) {

                            List<Card> cardGroup = getEngine().getGroupBasicAdapter().getGroups();
                            if (cardGroup.isEmpty()) {
                                getEngine().appendData(result.getCards());
                            } else {
                                Card baseCard2 = cardGroup.get(cardGroup.size() - 1);
                                baseCard2.addCells(getEngine().parseComponent(result.getCards()));
                                baseCard2.notifyDataChange();
                            }

                        } else {
                            getEngine().appendData(result.getCards());
                        }
                        setMLoadStatus(LoadStatus.COMPLETE);

                        // A finished list ends load-more for good; otherwise the next LOAD_MORE
                        // asks for more recommendations.
                        if (result.isLoadContentListFinish()) {
                            finishLoadmoreWithNoMoreData();
                        } else {
                            finishLoadmore(true);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Integer code, @Nullable String msg) {
                        // Only the status and the load-more indicator are touched, so no validity
                        // check is made before them.
                        setMLoadStatus(LoadStatus.COMPLETE);

                        finishLoadmore(false);
                    }
                });

    }



    @Override
    public void onRefreshChannelByTabChange(boolean fromCache) {
    }

    /** The Kotlin callers' form of Companion.newInstance. */
    @NotNull
    public static ChannelContentFragment newInstance(@NotNull String channelId, @NotNull String channelName, boolean isInner) {
        return Companion.newInstance(channelId, channelName, isInner);
    }

    public static final class Companion {
        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }

        @NotNull
        public final ChannelContentFragment newInstance(@NotNull String channelId, @NotNull String channelName,
                                                        boolean isInner) {
            // Each creation logs the channel id at error level under the tag "TAG".
            Log.e("TAG", "newInstance: " + channelId);
            Bundle args = new Bundle();
            // The three values are stored in the argument bundle under these keys.
            args.putBoolean("ex_is_inner", isInner);
            args.putString("ex_channel_name", channelName);
            args.putString("ex_channel_id", channelId);

            ChannelContentFragment fragment = new ChannelContentFragment();
            // Arguments are set before the fragment is returned, as Android requires them to be
            // set before the fragment is added.
            fragment.setArguments(args);

            return fragment;
        }
    }
}
