package com.quavivik.ralnotor.discover.core.ancient.fragment

import android.view.View
import org.json.JSONArray

/**
 * The top of the channel content screen: the channel's banner and icon cards, which the screen hands it with the hot
 * tab's first page. It neither refreshes nor loads more, and stays hidden while the channel has no such cards.
 */
class ChannelContentOfficeTopFragment : BaseAncientChannelFragment() {

    override fun setupRefreshLayout() {
        super.setupRefreshLayout()
        mPullRefreshLayout.setRefreshEnable(false)
        mPullRefreshLayout.setLoadMoreEnable(false)
    }

    override fun setContent(jsonArray: JSONArray?) {
        val hasCards = jsonArray != null && jsonArray.length() > 0
        // the screen's place for the top gives its room to the tabs when there is nothing to show
        (view?.parent as? View)?.visibility = if (hasCards) View.VISIBLE else View.GONE
        if (hasCards) {
            super.setContent(jsonArray)
        }
    }

    companion object {
        fun newInstance(): ChannelContentOfficeTopFragment {
            return ChannelContentOfficeTopFragment()
        }
    }
}
