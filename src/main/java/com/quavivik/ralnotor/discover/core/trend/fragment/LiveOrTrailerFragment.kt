/*
 * Shows a paged Tangram list of channel content cards for the type passed in through newInstance.
 * Cell types 1011 and 1012 share one model but render with different views. loadData turns INIT,
 * pull-to-refresh and load-more into a page number and uses mLoadStatus to block overlapping
 * refreshes and load-mores. On success it replaces or appends the cards and records the page, and
 * updateRefreshLayout then settles the refresh and load-more indicators and the status layout.
 * Responses that arrive with no activity attached touch no views, but they still advance
 * pageNumber.
 */
package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.util.Log

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelContentCardWrapper
import com.quavivik.ralnotor.discover.core.ancient.fragment.BaseAncientChannelFragment
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.TrendLiveTrailerForLiveItem
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.TrendLiveTrailerForTrailerItem
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus

import com.tmall.wireless.tangram.TangramBuilder
import com.tmall.wireless.tangram.support.SimpleClickSupport

import app.core.DataCallback
import app.core.LiveTrailerClickSupport
import app.core.ServerApi
import app.core.TrendLiveTrailerModel

class LiveOrTrailerFragment : BaseAncientChannelFragment() {
    override fun getRootViewLayoutResId(): Int {
        return R.layout.discover_fragment_livetrailer
    }

    /**
     * This is filled from the arguments in onCreate; a missing value becomes an empty string and
     * is sent to the server as is.
     */
    var fragmentType: String = ""

    /**
     * This holds the last page that loaded successfully. For example, after pages 1 and 2 have
     * loaded, the next load-more asks for page 3.
     */
    var pageNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        this.fragmentType =  arguments?.getString("intent_key_fragmenttype") ?: ""
    }

    override fun registerSupportCardAndCell(builder: TangramBuilder.InnerBuilder) {
        super.registerSupportCardAndCell(builder)
        // Both cell types use TrendLiveTrailerModel, so only the registered view class tells a
        // live item from a trailer item.
        builder.registerCell(1011,
                TrendLiveTrailerModel::class.java, TrendLiveTrailerForLiveItem::class.java)

        builder.registerCell(1012,
                TrendLiveTrailerModel::class.java, TrendLiveTrailerForTrailerItem::class.java)
    }

    override fun getTangramClickSupport(): SimpleClickSupport {
        return LiveTrailerClickSupport()
    }

    override fun loadDataAfterViewCreate() {
        super.loadDataAfterViewCreate()
        loadData(RefreshStatus.INIT)
    }

    override fun loadData(refreshStatus: RefreshStatus) {
        super.loadData(refreshStatus)

        // The callback captures this local value, and pageNumber changes only on success, so a
        // failed load-more asks for the same page again.
        var pageNum = 1
        when (refreshStatus) {
            // INIT skips the LOADING check, so the first load is always sent even while another
            // request is in flight.
            RefreshStatus.INIT -> {
                pageNum = 1
                mLoadStatus = LoadStatus.LOADING
            }
            RefreshStatus.PULL_REFRESH -> {
                //不在空闲状态重复刷新
                if (mLoadStatus == LoadStatus.LOADING) {
                    return
                }
                pageNum = 1
            }
            RefreshStatus.LOAD_MORE -> {
                //不在空闲状态时不加载更多
                if (mLoadStatus == LoadStatus.LOADING) {
                    return
                }
                pageNum = pageNumber + 1
            }
            else -> {
            }
        }

        // LOADING is set before the request goes out, so a pull or load-more that arrives
        // meanwhile returns early; both callbacks set COMPLETE again.
        mLoadStatus = LoadStatus.LOADING
        ServerApi.getChannelOfficeContentList("1",
                fragmentType,"0", pageNum,
                "", object : DataCallback<ChannelContentCardWrapper> {
            override fun onSuccess(result: ChannelContentCardWrapper, fromCache: Boolean) {
                // The page is recorded before the activity check, so a response that arrives after
                // detach still moves the paging position.
                pageNumber = pageNum //update

                if (activity == null) {
                    return
                }
                when (refreshStatus) {
                    // A refresh replaces all groups with the new page, while load-more adds the
                    // cards after the existing ones.
                    RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> setContent(result.cards)
                    RefreshStatus.LOAD_MORE -> appendContent(result.cards, true)
                    else -> {
                    }
                }
                updateRefreshLayout(refreshStatus, result, true)
                mLoadStatus = LoadStatus.COMPLETE
            }

            override fun onFailure(errorCode: Int?, message: String?) {
                if (activity == null) {
                    return
                }
                //刷新View更新状态
                updateRefreshLayout(refreshStatus, null, false)
                // Without this reset, every later pull and load-more would return early at the
                // LOADING guard.
                mLoadStatus = LoadStatus.COMPLETE
            }
        })
    }

    /**
     * 根据刷新大类结果更新表单状态
     */
    private fun updateRefreshLayout(refreshStatus: RefreshStatus,
                                    data: ChannelContentCardWrapper?,
                                    apiSuccess: Boolean) {
        when (refreshStatus) {
            RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> {
                finishRefresh(apiSuccess) //关闭刷新动画
                // With nothing shown once the request finishes, a successful (even empty) first
                // page shows the empty state and a failed one the error state.
                if (engine.groupBasicAdapter.groups.isEmpty()) {
                    // The check runs after setContent, so the groups already hold the newest page
                    // when their emptiness is tested.
                    if (apiSuccess) loadingStatusLayout.showEmpty() else loadingStatusLayout.showError()
                } else {
                    //直接展示内容
                    loadingStatusLayout.showContent()
                }
            }
            RefreshStatus.LOAD_MORE -> if (apiSuccess) {
                // The no-more-data footer appears only when the server reports no further page;
                // otherwise load-more finishes normally and can be triggered again.
                if (data != null && !data.isMorePage()) {
                    finishLoadmoreWithNoMoreData()
                } else {
                    finishLoadmore(true)
                }
            } else {
                // This branch runs only on failure, so it always passes false and marks the
                // load-more as failed.
                finishLoadmore(apiSuccess)
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * The type is stored under the same key that onCreate reads, and ex_is_inner is set to
         * true for every instance built here.
         */
        fun newInstance(fragmentType: String): LiveOrTrailerFragment {
            Log.e("TAG","newInstance: "+fragmentType)
            val bundle = Bundle()
            bundle.putString("intent_key_fragmenttype", fragmentType)
            bundle.putBoolean("ex_is_inner", true)
            return LiveOrTrailerFragment().apply {
                arguments = bundle
            }
        }
    }
}
