/*
 * Opens a channel screen from a parameter string. onCreate reads a parameter map from the
 * launching intent and closes the screen when that map is null, empty or has no channelId.
 * Otherwise it sets the bar title from the title parameter and hosts a ChannelContentFragment for
 * the channel in R.id.content. The fragment gets this activity as its UpdateParentTitle, so it can
 * report a title later, which is shown only when none came with the parameters.
 */
package com.quavivik.ralnotor.discover.core.ancient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.core.ParamsParser
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar

internal class ChannelActivity : BaseFragmentActivity() , UpdateParentTitle{

    private var bar: CommonNavigateBar? = null
    private var channelName = ""

    companion object {
        /**
         * The string, which may be null, goes under the "params" extra, and onCreate reads the
         * parameters back through ParamsParser.
         */
        fun startActivity(context: Context, params: String?) {
            val intent = Intent(context, ChannelActivity::class.java)
            intent.putExtra("params", params)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.discover_activity_ancient_channel)
        bar = findViewById<View>(R.id.content_bar) as CommonNavigateBar

        val params = ParamsParser.getParamsMap(intent)
        if(params == null || params.isEmpty()){
            finish()
            return
        }

        val channelId = params["channelId"]
        if(channelId == null){
            finish()
            return
        }

        // Both the back button and the early exits above end the activity with finish.
        bar?.callback = (object : CommonNavigateBar.CommonNavigateBarCallback {
            override fun onBackClick(v: View) {
                finish()
            }
        })

        // A missing title becomes "", which is what lets onUpdateParentTitle fill the bar later.
        channelName = params["title"] ?: ""
        bar?.setBarTitle(channelName)
        val fragment = ChannelContentFragment.newInstance(channelId, channelName, false)

        // commitAllowingStateLoss only schedules the transaction, so the listener set below is in
        // place before the fragment attaches.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .commitAllowingStateLoss()

        fragment.setMUpdateParentTitle(this)
    }

    override fun onUpdateParentTitle(title: String?) {
        // Example: launched without a title, a report of "News" sets the bar to News; launched
        // with "Music", the report is ignored and so is an empty report.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(channelName)) {
            bar?.setBarTitle(title)
        }
    }
}
