/*
 * Shows a two-tab screen of promoted goods, with the tab titles taken from two string resources
 * and the pages supplied by a view pager. onCreate applies the indicator theme, inflates the
 * layout, then calls setView to look up views before setData builds the page adapter and binds the
 * tab indicator to the pager. The companion start method launches the screen from any context.
 */
package com.quavivik.ralnotor.distribution.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.distribution.adapter.PromoteGoodsPageAdapter
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.ViewPagerFixed as HJViewPager
import com.viewpagerindicator.TabPageIndicator

class PromoteGoodsManageActivity : AbstractActivity(), View.OnClickListener {

    private lateinit var mIvBack: ImageView
    private lateinit var mTabPageIndicateor: TabPageIndicator
    private lateinit var mViewPager: HJViewPager
    private lateinit var mPromoteGoodsPageAdapter: PromoteGoodsPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated tab indicator picks up its styled
        // attributes.
        setTheme(R.style.PromoteSearchStyledIndicators)
        setContentView(R.layout.promote_activity_goods_manage)
        setView()
        // Must follow setView, since it uses the lateinit views that setView assigns.
        setData()
    }

    private fun setView() {
        mIvBack = findViewById<View>(R.id.igb_msg_detail_back)!! as ImageView
        mIvBack.setOnClickListener(this)
        mTabPageIndicateor = findViewById<View>(R.id.tap_page_indicator) as TabPageIndicator
        mViewPager = findViewById<View>(R.id.viewpager) as HJViewPager
    }

    private fun setData() {
        val titles = arrayOf(
            SpannableStringBuilder(getString(R.string.promote_goods_spreading)),
            SpannableStringBuilder(getString(R.string.promote_goods_unspread))
        )
        mPromoteGoodsPageAdapter =
            PromoteGoodsPageAdapter(this, supportFragmentManager, titles)
        mViewPager.adapter = mPromoteGoodsPageAdapter
        // The indicator builds its tabs from the pager's adapter, so the adapter is assigned
        // first.
        mTabPageIndicateor.setViewPager(mViewPager)
        mTabPageIndicateor.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when(v.id) {
            // Only the back button is handled, and it closes the screen.
            R.id.igb_msg_detail_back -> {
                finish()
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PromoteGoodsManageActivity::class.java))
        }
    }



}
