package com.quavivik.ralnotor.discover.core.trend

import android.os.Bundle
import android.view.View
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.fragment.CategoriesFragment

class CategoriesActivity: BaseFragmentActivity() {
    private var bar: CommonNavigateBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_categories)

        bar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        bar?.callback = (object : CommonNavigateBar.CommonNavigateBarCallback {
            override fun onBackClick(view: View) {
                finish()
            }
        })

        bar?.setBarTitle(getString(R.string.discover_activity_categories_title))

        // This runs only on first creation, so after recreation the restored fragment is kept.
        // Allowing state loss avoids the exception a plain commit throws
        // once state is saved.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.content, CategoriesFragment()).commitAllowingStateLoss()
        }
    }
}
