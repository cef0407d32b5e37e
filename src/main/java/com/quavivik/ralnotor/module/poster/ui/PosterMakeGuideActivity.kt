/*
 * Shows a guide screen before poster making. onCreate inflates the layout, then bindViews looks up
 * the views and sends clicks on the back icon, the agreement text and the make button to the one
 * onClick. bindSubTitles then fills both subtitles from HTML string resources. The make button
 * stores true under key_poster_guide, opens PosterGroupChooseAcitivty and finishes, while the
 * agreement text opens UserProtocolActivity on top. The companion starts the screen with an enter
 * animation and has static entry points that take an AspectJ JoinPoint and forward to onCreate or
 * setContentView.
 */
package com.quavivik.ralnotor.module.poster.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.activity.UserProtocolActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper

import app.core.ActivityTransitions
import org.aspectj.lang.JoinPoint

class PosterMakeGuideActivity : AbstractActivity(),View.OnClickListener{

    private lateinit var mBackView: View
    private lateinit var mSubTitle: TextView
    private lateinit var mSubTitleTwo: TextView
    private lateinit var mTvAgreement: TextView
    private lateinit var mBtnMake: TextView

    private lateinit var mShadowView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViews, because findViewById searches it and each !!
        // throws if a view is not found.
        setContentView(R.layout.activity_poster_make_guide)
        bindViews()
        // This must run after bindViews, since it writes through lateinit fields that bindViews
        // assigns; in the other order the access throws.
        bindSubTitles()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Pairs with the enter animation played by the companion's startActivity.
        ActivityTransitions.exitAnim(this)
    }

    override fun onClick(v: View?) {

        // A null view gives a null id, which matches no branch, so the click is ignored.
        when(v?.id){
            R.id.iv_back -> {
                finish()
                ActivityTransitions.exitAnim(this)
            }
            R.id.tv_agreement -> {
                val intentForUserProtocol = Intent(this, UserProtocolActivity::class.java)
                startActivity(intentForUserProtocol)
            }
            R.id.btn_make -> {
                // The flag is written before navigating, and finish takes this guide off the back
                // stack, so pressing back from the chooser does not return here.
                PreferenceHelper.getInstance(this).putBoolean("key_poster_guide", true)
                PosterGroupChooseAcitivty.startActivity(this)
                finish()
            }
        }

    }


    private fun bindViews() {
        mBackView = findViewById<View>(R.id.iv_back)!!
        mSubTitle = findViewById<TextView>(R.id.sub_title)!!
        mSubTitleTwo = findViewById<TextView>(R.id.sub_title_two)!!
        mTvAgreement = findViewById<TextView>(R.id.tv_agreement)!!
        mBtnMake = findViewById<TextView>(R.id.btn_make)!!
        mShadowView = findViewById<View>(R.id.shadow_view)!!

        mBackView.setOnClickListener(this@PosterMakeGuideActivity)
        mTvAgreement.setOnClickListener(this)
        mBtnMake.setOnClickListener(this)

    }

    private fun bindSubTitles(){
        mSubTitle.text = Html.fromHtml(getString(R.string.poster_guide_sub_text))
        mSubTitleTwo.text = Html.fromHtml(getString(R.string.poster_guide_sub_title_two_text))
    }

    companion object {
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, PosterMakeGuideActivity::class.java)
            activity.startActivity(intent)
            ActivityTransitions.enterAnim(activity)
        }

        /** The onCreate body as PosterMakeGuideBundleCall runs it. */
        @JvmStatic
        fun onCreateWithAspect(activity: PosterMakeGuideActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as PosterMakeGuideCall runs it. */
        @JvmStatic
        fun setContentViewAspect(activity: PosterMakeGuideActivity, target: PosterMakeGuideActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            target.setContentView(layoutResID)
        }
    }
}
