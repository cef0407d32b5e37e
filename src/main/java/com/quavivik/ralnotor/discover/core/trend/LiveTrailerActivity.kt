/*
 * Shows a two-page live and trailer screen: a ViewPager whose pages come from
 * LiveTrailerPagerAdapter and a MagicIndicator tab strip above it. onCreate builds a fixed
 * two-entry tab list, copies the tab titles into targetTabs, installs the pager adapter and only
 * then calls initMagicIndicator. That order matters because the indicator reads both viewPager and
 * targetTabs, and viewPager is lateinit, so reading it before it is assigned would throw.
 * ViewPagerHelper then links the strip and the pager so that swipes and tab taps stay in step.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import app.core.BiCenter
import app.core.ChannelContentOfficeTab
import app.core.ColorTransitionPagerBoldTitleViewCreator
import app.core.DiscoverIndicatorAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.core.LinePagerIndicatorCreator
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.adapter.LiveTrailerPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveTrailerActivity: BaseFragmentActivity() {
    companion object {
        /**
         * Starts the screen with an explicit intent and no extras, so the pager opens on its first
         * page, the live tab.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LiveTrailerActivity::class.java))
        }
    }

    private var bar: CommonNavigateBar? = null

    private lateinit var viewPager: ViewPager
    private var magicIndicator: MagicIndicator? = null
    private var commonNavigator: CommonNavigator? = null
    private lateinit var tabs: List<ChannelContentOfficeTab>
    /**
     * Holds the tab titles in page order; the indicator adapter and the title view creator share
     * this same list instance.
     */
    private val targetTabs = ArrayList<String>()

    private lateinit var liveTrailerPagerAdapter: LiveTrailerPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_livetrailer)

        bar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        bar?.callback = (object : CommonNavigateBar.CommonNavigateBarCallback {
            override fun onBackClick(view: View) {
                finish()
            }
        })

        bar?.setBarTitle(getString(R.string.discover_activity_livetrailer_title))

        viewPager = findViewById<View>(R.id.viewpager) as ViewPager

        tabs = listOf(
                ChannelContentOfficeTab(getString(R.string.discover_live_trailer_tab_live), "2", 0),
                ChannelContentOfficeTab(getString(R.string.discover_live_trailer_tab_trailer), "3", 1)
        )
        // Filled once per instance in onCreate, before initMagicIndicator, so the strip gets one
        // title per pager page: two here, live then trailer.
        targetTabs.addAll(tabs.map { it.title })
        liveTrailerPagerAdapter = LiveTrailerPagerAdapter(supportFragmentManager, tabs)
        viewPager.adapter = liveTrailerPagerAdapter

        magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator

        initMagicIndicator()

        BiCenter.onLiveMoreTabClick(this, 1)
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        commonNavigator?.let {
            it.setAdapter(DiscoverIndicatorAdapter(targetTabs, LinePagerIndicatorCreator(),
                    ColorTransitionPagerBoldTitleViewCreator(targetTabs, viewPager, 1, true)))
        }
        magicIndicator?.navigator = commonNavigator
        // Binding happens after the navigator is set on the indicator, so pager scroll and
        // selection events drive a strip that already has its tabs.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
