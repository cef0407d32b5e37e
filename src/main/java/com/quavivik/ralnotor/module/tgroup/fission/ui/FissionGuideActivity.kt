/*
 * Shows the fission guide screen. onCreate inflates activity_fission_guide, and bindViews looks up
 * eight views, renders four HTML string resources into the description and step texts, and sets
 * the action bar title. It also shows the back icon and registers this activity as click listener
 * for back, start and protocol. onClick dispatches by view id: back finishes, start stores true
 * under fission_guide, calls PageNavigator.openFissionGuide and finishes, and the protocol text
 * opens UserProtocolActivity over this screen. The companion has static entry points that take an
 * AspectJ JoinPoint and forward to onCreate or setContentView.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.aspectj.lang.JoinPoint

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.activity.UserProtocolActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper

import app.core.PageNavigator

/**
 * 裂变指引页
 */
class FissionGuideActivity : AbstractActivity(), View.OnClickListener {
    /**
     * All are assigned in bindViews, and reading any of them before it runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var fissionGenerateDesc1TextView: TextView
    private lateinit var fissionGenerateDesc2TextView: TextView
    private lateinit var fissionGenerateStep1TextView: TextView
    private lateinit var fissionGenerateStep2TextView: TextView
    private lateinit var startFissionTextView: TextView
    private lateinit var startFissionProtocolTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before bindViews, because the lookups search this layout.
        setContentView(R.layout.activity_fission_guide)
        bindViews()
    }

    private fun bindViews() {
        // Each cast throws if the id is absent from the layout or names a view of another type.
        backImageView = findViewById<View>(R.id.image_back) as ImageView
        titleTextView = findViewById<View>(R.id.actionbar_title) as TextView
        fissionGenerateDesc1TextView = findViewById<View>(R.id.fissionGenerateDesc1) as TextView
        fissionGenerateDesc2TextView = findViewById<View>(R.id.fissionGenerateDesc2) as TextView
        fissionGenerateStep1TextView = findViewById<View>(R.id.fissionGenerateStep1) as TextView
        fissionGenerateStep2TextView = findViewById<View>(R.id.fissionGenerateStep2) as TextView
        startFissionTextView = findViewById<View>(R.id.startFission) as TextView
        startFissionProtocolTextView = findViewById<View>(R.id.startFissionProtocol) as TextView
        // Html.fromHtml turns the markup in each string resource into styled text, so these
        // strings may hold tags; the title below is set as plain text.
        fissionGenerateDesc1TextView.text = Html.fromHtml(getString(R.string.fission_generate_desc1))
        fissionGenerateDesc2TextView.text = Html.fromHtml(getString(R.string.fission_generate_desc2))
        fissionGenerateStep1TextView.text = Html.fromHtml(getString(R.string.fission_generate_step_1))
        fissionGenerateStep2TextView.text = Html.fromHtml(getString(R.string.fission_generate_step_2))
        // The back icon is forced visible here, whatever its layout default is.
        backImageView.visibility = View.VISIBLE
        backImageView.setOnClickListener(this@FissionGuideActivity)
        titleTextView.text = getString(R.string.fission_generate_desc_title)

        startFissionTextView.setOnClickListener(this)
        startFissionProtocolTextView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Finishes with no exit animation.
            R.id.image_back -> finish()
            R.id.startFission -> {
                // The flag is saved before navigating, and finish then takes this guide off the
                // back stack.
                PreferenceHelper.getInstance(this).putBoolean("fission_guide", true)
                PageNavigator.openFissionGuide(this)
                finish()
            }
            R.id.startFissionProtocol -> {
                val intentForUserProtocol = Intent(this, UserProtocolActivity::class.java)
                startActivity(intentForUserProtocol)
            }
        }
    }

    companion object {
        /** The onCreate body as FissionGuideBundleInvoker runs it. */
        @JvmStatic
        fun onCreateWithAspect(activity: FissionGuideActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as FissionGuideActivityInvoker runs it. */
        @JvmStatic
        fun setContentViewAspect(activity: FissionGuideActivity, target: FissionGuideActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            target.setContentView(layoutResID)
        }
    }
}
