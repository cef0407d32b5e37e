package com.quavivik.ralnotor.discover.core.ancient.fragment

import android.os.Bundle
import app.core.ChannelContentLoadCallback
import app.core.ChannelExtras
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus

/**
 * One tab of the channel content screen (hot or new): a list of the channel's cards. The screen loads them for the
 * tab's content type through its ChannelContentLoadCallback (the first page once the tab is shown, the next one at the
 * list's end) and hands them back with setContent, appendContent or showLoadError; it refreshes the tab itself.
 */
class ChannelContentOfficeFragment : BaseAncientChannelFragment() {

    var fragmentType: String = ""

    var loadCallback: ChannelContentLoadCallback? = null

    private var loadedPageNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentType = arguments?.getString(ChannelExtras.intentKeyFragmentType) ?: ""
    }

    override fun setupRefreshLayout() {
        super.setupRefreshLayout()
        mPullRefreshLayout.setRefreshEnable(false)
    }

    override fun loadDataAfterViewCreate() {
        super.loadDataAfterViewCreate()
        mLoadStatus = LoadStatus.LOADING
        loadCallback?.willLoadData(fragmentType)
    }

    override fun loadData(refreshStatus: RefreshStatus) {
        super.loadData(refreshStatus)
        if (refreshStatus == RefreshStatus.LOAD_MORE) {
            loadCallback?.willLoadMore(fragmentType)
        }
    }

    /** The last page that the screen loaded for this tab. */
    fun setPageNumber(pageNumber: Int) {
        loadedPageNumber = pageNumber
    }

    companion object {
        fun newInstance(channelId: String, channelName: String?, fragmentType: String): ChannelContentOfficeFragment {
            val bundle = Bundle()
            bundle.putString(ChannelExtras.extraChannelId, channelId)
            bundle.putString(ChannelExtras.extraChannelName, channelName)
            bundle.putString(ChannelExtras.intentKeyFragmentType, fragmentType)
            bundle.putBoolean(ChannelExtras.extraIsInner, true)
            return ChannelContentOfficeFragment().apply {
                arguments = bundle
            }
        }
    }
}
