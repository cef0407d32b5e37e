/*
 * Shows a two-page ranking screen of free and purchase lists, paged by BillboardPagerAdapter under
 * a MagicIndicator strip with a clipped title style. onCreate assigns viewPager, builds the tab
 * list, copies its titles into targetTabs and attaches the adapter before initMagicIndicator runs,
 * because the indicator's title creator reads both. The navigator also gets its own background
 * drawable, and ViewPagerHelper keeps the strip and the pager in step.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import app.core.BiCenter
import app.core.ChannelContentOfficeTab
import app.core.ClipPagerTitleViewCreator
import app.core.DiscoverIndicatorAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.core.LinePagerClipIndicatorCreator
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.adapter.BillboardPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class RankListctivity: BaseFragmentActivity() {
    companion object {
        fun startActivity(context: Context) {
            // Starts the screen with an explicit intent and no extras, so the pager opens on page
            // 0, the free tab.
            context.startActivity(Intent(context, RankListctivity::class.java))
        }
    }

    private var bar: CommonNavigateBar? = null

    private lateinit var viewPager: ViewPager
    private var magicIndicator: MagicIndicator? = null
    /**
     * Assigned only in initMagicIndicator; as a non-null lateinit, any read before that call
     * throws.
     */
    private lateinit var commonNavigator: CommonNavigator
    private lateinit var tabs: List<ChannelContentOfficeTab>
    private val targetTabs = ArrayList<String>()

    private lateinit var billboardPagerAdapter: BillboardPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_ranklist)

        bar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        bar?.callback = (object : CommonNavigateBar.CommonNavigateBarCallback {
            override fun onBackClick(view: View) {
                finish()
            }
        })

        bar?.setBarTitle(getString(R.string.discover_activity_ranklist_title))

        viewPager = findViewById<View>(R.id.viewpager) as ViewPager

        tabs = listOf(
                ChannelContentOfficeTab(getString(R.string.discover_ranklist_tab_free),"0", 0),
                ChannelContentOfficeTab(getString(R.string.discover_ranklist_tab_purchase),"1", 1)
        )
        // Titles must be in place before initMagicIndicator, because the indicator adapter and
        // ClipPagerTitleViewCreator both take this list.
        targetTabs.addAll(tabs.map { it.title })
        billboardPagerAdapter = BillboardPagerAdapter(supportFragmentManager, tabs)
        viewPager.adapter = billboardPagerAdapter

        magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator

        initMagicIndicator()

        BiCenter.onContentRankingTabClick(this, 0)
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(this)
        // The background is applied to the navigator view itself, so it sits behind both the clip
        // indicator and the title views laid over it.
        commonNavigator.setBackgroundResource(R.drawable.discover_xml_bill_pager_title)
        commonNavigator?.let {
            it.setAdapter(DiscoverIndicatorAdapter(targetTabs, LinePagerClipIndicatorCreator(),
                    ClipPagerTitleViewCreator(targetTabs, viewPager)))
        }
        magicIndicator?.navigator = commonNavigator
        // Called last, after the navigator holds its adapter, so pager scrolling moves the clip
        // indicator across the existing titles.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }
}
