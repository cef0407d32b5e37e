/*
 * Shows one channel's content in two swipeable tabs ("hot" and "new", or "new trailer" for
 * announce channels) under a collapsing header, with pull-to-refresh and paging. onCreate reads
 * channelId, contentType and title from the launch intent and closes the screen if there is no
 * params map or no channelId. It then builds the tab list, the header fragment, the pager and its
 * tab indicator. The pager adapter gets this activity as its ChannelContentLoadCallback, so pages
 * ask for data through willLoadData and willLoadMore. Those answer via ServerApi and push the
 * cards into the fragments returned by pagerAdapter.getItem, keeping one page counter per tab.
 * Pull-to-refresh is allowed only while the app bar is fully expanded, and that listener is
 * attached only between onResume and onPause.
 */
package com.quavivik.ralnotor.discover.core.ancient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.adapter.ChannelContentOfficePagerAdapter
import com.quavivik.ralnotor.discover.core.ancient.data.apimodel.ChannelContentCardWrapper
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeFragment
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentOfficeTopFragment
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.common.widget.refresh.SmartPullToRefreshHeader
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.core.BiCenter
import app.core.ChannelContentLoadCallback
import app.core.ChannelContentOfficeTab
import app.core.ChannelTabs
import app.core.ColorTransitionPagerBoldTitleViewCreator
import app.core.DataCallback
import app.core.DiscoverIndicatorAdapter
import app.core.LinePagerIndicatorCreator
import app.core.ParamsParser
import app.core.ServerApi
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 频道信息流界面
 */
class ChannelContentOfficeActivity : BaseFragmentActivity(), ChannelContentLoadCallback, AppBarLayout.OnOffsetChangedListener {
    companion object {
        /**
         * Stores the raw params string as the "params" extra; onCreate later hands the whole
         * intent to ParamsParser to turn it into a key/value map.
         */
        fun startActivity(context: Context, params: String?) {
            val intent = Intent(context, ChannelContentOfficeActivity::class.java)
            intent.putExtra("params", params)
            context.startActivity(intent)
        }
    }

    private var bar: CommonNavigateBar? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var loadingStatusLayout: LoadingStatusLayout
    private lateinit var appBarLayout: AppBarLayout
    private var commonNavigator: CommonNavigator? = null
    private lateinit var viewPager: ViewPager
    private lateinit var headerTopFragment: ChannelContentOfficeTopFragment
    /**
     * Tab titles in the same order as tabs; both the indicator adapter and the title view creator
     * read from this list.
     */
    private val targetTabs = ArrayList<String>()
    /**
     * The index in this list matches the pager position, and each tab's type ("0" or "1") selects
     * the branch in willLoadData.
     */
    private lateinit var tabs: List<ChannelContentOfficeTab>
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var pagerAdapter: ChannelContentOfficePagerAdapter
    private var channelId = ""
    private var channelType = ""
    /**
     * Last page loaded successfully for each tab: reset to 1 when a refresh succeeds, and the base
     * for the next page number in willLoadMore.
     */
    private var pageNumberHot = 1
    private var pageNumberLast = 1
    /**
     * Analytics category derived from contentType and sent with every tab event.
     */
    private var mBICategory = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_ancient_channel_content_office)

        bar = findViewById<View>(R.id.content_bar) as CommonNavigateBar

        val paramsMap = ParamsParser.getParamsMap(intent)
        // return stops the rest of setup, so none of the views or the pager are created for a
        // screen that is already closing.
        if (paramsMap.isNullOrEmpty()) {
            finish()
            return
        }
        // A missing channelId also closes the screen, while a missing contentType falls back to an
        // empty string.
        channelId = paramsMap["channelId"] ?: run { finish(); return }
        channelType = paramsMap["contentType"] ?: ""

        // For example, contentType "3" gives "announce", which also switches the second tab's
        // title to the trailer string below; any other or missing value gives "".
        mBICategory = when (paramsMap["contentType"] ?: "") {
            "2" -> "live"
            "3" -> "announce"
            "4" -> "paygroup"
            else -> ""
        }

        val thirdTabStr = if (mBICategory == "announce") { getString(R.string.discover_ancient_channel_office_tab_new_trailer) } else { getString(R.string.discover_ancient_channel_office_tab_new) }

        // Each tab has a title, the type string passed to the load calls, and an index matching
        // its pager position.
        tabs = listOf(
            ChannelContentOfficeTab(getString(R.string.discover_ancient_channel_office_tab_hot), "0", 0),
            ChannelContentOfficeTab(thirdTabStr, "1", 1))
        targetTabs.addAll(tabs.map { it.title })

        bar?.callback = (object : CommonNavigateBar.CommonNavigateBarCallback {
            override fun onBackClick(view: View) {
                finish()
            }
        })

        val channelTitle = paramsMap["title"]
        bar?.setBarTitle(channelTitle)

        appBarLayout = findViewById<View>(R.id.app_bar) as AppBarLayout
        refreshLayout = findViewById<View>(R.id.refreshlayout) as SmartRefreshLayout
        refreshLayout.setRefreshHeader(SmartPullToRefreshHeader(this))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(false)
        // A refresh reloads page 1 of the visible tab only; the other tab keeps its content and
        // its page counter.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                willLoadData(tabs[viewPager.currentItem].type)
            }
        })

        loadingStatusLayout = findViewById<View>(R.id.loading_status_layout) as LoadingStatusLayout
        // Retry uses the same path as pull-to-refresh, reloading the currently visible tab.
        loadingStatusLayout.setOnRetryListener { v ->
            willLoadData(tabs[viewPager.currentItem].type)
        }

        headerTopFragment = ChannelContentOfficeTopFragment.newInstance()
        // State loss is allowed here, so the header fragment is added even if the activity state
        // has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.head_fragment, headerTopFragment).commitAllowingStateLoss()
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        // Passing this as the callback lets each page fragment start loads that come back into
        // willLoadData and willLoadMore.
        pagerAdapter = ChannelContentOfficePagerAdapter(supportFragmentManager, channelId, channelTitle, tabs, this)
        viewPager.adapter = pagerAdapter

        magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        val titleViewCreator = ColorTransitionPagerBoldTitleViewCreator(targetTabs, viewPager, 2)
        // A tap on a tab title is logged as a "touch" tab event.
        titleViewCreator.setTabOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                onBIEvent(false)
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Set when the user starts dragging and cleared when scrolling goes idle, so
            // onPageSelected can tell a swipe from a tab-title tap.
            private var isDragging = false

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isDragging = false
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // A page change started by a user drag is logged as "slide". The tab name is read
                // from viewPager.currentItem when the event fires.
                if (isDragging) {
                    onBIEvent(true)
                }
            }
        })

        // The indicator uses the same title list as the pager. ViewPagerHelper.bind forwards pager
        // scrolling and selection to the indicator so the underline follows swipes.
        commonNavigator?.adapter = DiscoverIndicatorAdapter(targetTabs, LinePagerIndicatorCreator(), titleViewCreator)
        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * Offset 0 means the app bar is fully expanded. Any collapse, such as an offset of -120, turns
     * off pull-to-refresh so a downward drag expands the header first.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (verticalOffset == 0) {
            refreshLayout.setEnabled(true)
        } else {
            refreshLayout.setEnabled(false)
        }
    }

    /**
     * Always requests page 1 with the tab's type. Only the hot branch also fills the header's top
     * cards, and types other than "0" and "1" are ignored.
     */
    override fun willLoadData(fragmentType: String) {
        when (fragmentType) {
            "0" -> {
                ServerApi.getChannelOfficeContentList(channelId, channelType, fragmentType, 1, "", object : DataCallback<ChannelContentCardWrapper> {
                    override fun onSuccess(data: ChannelContentCardWrapper, hasMorePage: Boolean) {
                        try {
                            // The counter is reset before the isFinishing check, so it goes back
                            // to 1 even when the screen is closing.
                            pageNumberHot = 1
                            if (isFinishing) {
                                return
                            }
                            headerTopFragment.setContent(data.topCards)
                            // Position 0 is the hot tab, matching the order of tabs built in
                            // onCreate.
                            val hotFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                            hotFragment.setPageNumber(pageNumberHot)
                            hotFragment.setContent(data.cards)
                            loadingStatusLayout.showContent()
                            refreshLayout.finishRefresh()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorMsg: String?) {
                        try {
                            if (isFinishing) {
                                return
                            }
                            val hotFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                            hotFragment.showLoadError()
                            // Marks the refresh as failed; unlike success, the loading status
                            // layout is not switched to content.
                            refreshLayout.finishRefresh(false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }

            "1" -> {
                // Same request as the hot tab, but it updates the second page and leaves the
                // header cards alone.
                ServerApi.getChannelOfficeContentList(channelId, channelType, fragmentType, 1, "", object : DataCallback<ChannelContentCardWrapper> {
                    override fun onSuccess(data: ChannelContentCardWrapper, hasMorePage: Boolean) {
                        try {
                            pageNumberLast = 1
                            if (isFinishing) {
                                return
                            }
                            val newFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                            newFragment.setPageNumber(pageNumberLast)
                            newFragment.setContent(data.cards)
                            loadingStatusLayout.showContent()
                            refreshLayout.finishRefresh()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorMsg: String?) {
                        try {
                            if (isFinishing) {
                                return
                            }
                            val newFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                            newFragment.showLoadError()
                            refreshLayout.finishRefresh(false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Matches the fragment type against ChannelTabs' hot and new tab types rather than the literal
     * strings used in willLoadData.
     */
    override fun willLoadMore(fragmentType: String) {
        when (fragmentType) {
            ChannelTabs.getHotTab().type -> {
                // The next page number is fixed when the request starts, and the counter advances
                // only on success. For example, with pageNumberHot at 3 this requests page 4, and
                // a failure leaves the counter at 3, so the next attempt asks for page 4 again.
                val nextPageNumber = pageNumberHot + 1

                ServerApi.getChannelOfficeContentList(channelId, channelType, fragmentType, nextPageNumber, "", object : DataCallback<ChannelContentCardWrapper> {
                    override fun onSuccess(data: ChannelContentCardWrapper, hasMorePage: Boolean) {
                        pageNumberHot = nextPageNumber
                        if (isFinishing) {
                            return
                        }
                        val hotFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                        hotFragment.setPageNumber(pageNumberHot)
                        hotFragment.appendContent(data.cards, true)
                        // Whether more pages exist is read from data.isMorePage, not from the
                        // callback's hasMorePage argument.
                        if (!data.isMorePage) {
                            hotFragment.finishLoadmoreWithNoMoreData()
                        } else {
                            hotFragment.finishLoadmore()
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorMsg: String?) {
                        // A failed load-more ends the footer's loading state as failed, and the
                        // page counter stays unchanged.
                        val hotFragment = pagerAdapter.getItem(0) as ChannelContentOfficeFragment
                        hotFragment.finishLoadmore(false)
                    }
                })
            }

            // Same paging flow as the hot tab, using pageNumberLast and pager position 1.
            ChannelTabs.getNewTab().type -> {
                val nextPageNumber = pageNumberLast + 1

                ServerApi.getChannelOfficeContentList(channelId, channelType, fragmentType, nextPageNumber, "", object : DataCallback<ChannelContentCardWrapper> {
                    override fun onSuccess(data: ChannelContentCardWrapper, hasMorePage: Boolean) {
                        pageNumberLast = nextPageNumber
                        if (isFinishing) {
                            return
                        }
                        val newFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                        newFragment.setPageNumber(pageNumberLast)
                        newFragment.appendContent(data.cards, true)
                        if (!data.isMorePage) {
                            newFragment.finishLoadmoreWithNoMoreData()
                        } else {
                            newFragment.finishLoadmore()
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorMsg: String?) {
                        val newFragment = pagerAdapter.getItem(1) as ChannelContentOfficeFragment
                        newFragment.finishLoadmore(false)
                    }
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Offset events are received only while the screen is in the foreground; onPause removes
        // the listener.
        appBarLayout.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        appBarLayout.removeOnOffsetChangedListener(this)
    }

    private fun onBIEvent(isSlide: Boolean) {
        // The tab name comes from the pager position: position 0 logs "hot", and any other
        // position logs "new", even when the tab is titled as a trailer tab.
        BiCenter.onPagesTabClick(this, channelId, mBICategory, if (viewPager.currentItem == 0) "hot" else "new", if (isSlide) "slide" else "touch")
    }
}
