/*
 * Shows a web page in a full-screen browser fragment, taking its address from the launching
 * intent, with a close button that finishes the screen. start puts the address into the intent.
 * onCreate reads it and finishes at once if it is empty; otherwise it wires the close button,
 * attaches the fragment and subscribes obs to the type-12 notifications from GroupZoneNotifier,
 * which then hide or show the close button. onDestroy notifies and clears the shared static
 * mListener, then unsubscribes obs.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import org.aspectj.lang.JoinPoint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.ActivityTransitions
import app.core.GroupZoneNotifier
import app.core.StatusBarHelper
import com.quavivik.browser.X5WebBrowserLifeCycleCallback
import com.quavivik.browser.view.X5HJWebViewFragment
import com.quavivik.ralnotor.browser.CCX5WebBrowserLifeCycleCallback
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer
import app.core.ConcurrentPublisher
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractActivity

class TestPaperWebActivity : AbstractActivity(), View.OnClickListener {
    private var mUrl: String? = null
    private var mFragment: X5HJWebViewFragment? = null
    private var mTvClose: TextView? = null
    /**
     * Hides the close button only for a non-null value whose makeType is 0; a null value or any
     * other makeType, such as 1, shows it.
     */
    val obs: ConcurrentPublisher.ValueListener<ZoneNotifyVO> = object : ConcurrentPublisher.ValueListener<ZoneNotifyVO> {
        override fun onValue(vo: ZoneNotifyVO?) {
            if (vo != null && vo!!.makeType == 0) {
                hideCloseBtn()
            } else {
                showCloseBtn()
            }
        }
    }

    companion object {

        private val KEY_URL = "url"

        /**
         * Held in the companion, so one listener is shared by every instance; onDestroy calls
         * webFinish on it and then clears it, so each assignment fires at most once.
         */
        var mListener: OnListener? = null

        fun start(
            context: Context,
            url: String
        ) {
            val intent = Intent(context, TestPaperWebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            context.startActivity(intent)
            // The enter animation runs only when the caller is an Activity; any other Context
            // starts the screen without it.
            if (context is Activity) {
                ActivityTransitions.enterAnim(context as Activity)
            }
        }

        /** The onCreate body as the onCreate closure runs it. */
        @JvmStatic
        fun onCreateBody(activity: TestPaperWebActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as the setContentView closure runs it. */
        @JvmStatic
        fun setContentViewBody(activity: TestPaperWebActivity, target: TestPaperWebActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            target.setContentView(layoutResID)
        }

    }

    override fun onClick(v: View?) {
        finish()
        ActivityTransitions.exitToLeftAnim(this)
    }

    override fun shouldApplyFlag(): Boolean {
        return false
    }

    override fun shouldRestoreUiMode(): Boolean {
        return false
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_test_paper_web)

        mUrl = intent.getStringExtra(KEY_URL)

        // A null address and an empty one both end the screen before any view, fragment or
        // listener is set up.
        if (TextUtils.isEmpty(mUrl)) {
            this.finish()
            ActivityTransitions.exitToLeftAnim(this)
            return
        }

        initView()
        initData()

        // Registered after the views are found, so a notification can reach the close button.
        GroupZoneNotifier.getInstance().addType12Listener(obs)
    }

    private fun initView() {
        mTvClose = findViewById<TextView>(R.id.tv_close)
        mTvClose?.setOnClickListener(this)

        // Push the close button down by the status bar height
        if (StatusBarHelper.isSdkAtLeastM()) {
            val statusHeight = StatusBarHelper.getStatusBarHeight(this@TestPaperWebActivity)
            // Adds the status bar height to the existing top margin; for example, a 16 px margin
            // with a 72 px status bar becomes 88 px, and the left, right and bottom margins are
            // kept.
            val lp = mTvClose?.layoutParams as FrameLayout.LayoutParams
            lp?.run {
                setMargins(lp!!.leftMargin,
                        lp!!.topMargin + statusHeight,
                        lp!!.rightMargin,
                        lp!!.bottomMargin)
            }
        }
    }

    private fun initData() {
        // The fragment is built once per activity instance, with the browser options and a JS
        // event handler; later calls reuse it.
        if (mFragment == null) {
            val options = CCBrowserHammer.getInstance()
                    .getWebBrowserOptionsBuilder(this)
                    .setWebBrowserLifeCycleCallback(CCX5WebBrowserLifeCycleCallback(null) as X5WebBrowserLifeCycleCallback)
                    .build()
            mFragment = X5HJWebViewFragment.newInstance(mUrl,
                    CoreWebBrowserJSEvent(), options)
        }
        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // though the change may then be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_content, mFragment!!)
                .commitAllowingStateLoss()
    }

    fun hideCloseBtn() {
        mTvClose?.visibility = View.INVISIBLE
    }

    fun showCloseBtn() {
        mTvClose?.visibility = View.VISIBLE
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are passed on to the web fragment, and only once it exists.
        if (mFragment != null) {
            mFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    protected override fun onDestroy() {
        // The listener is told before this instance drops its notifier subscription.
        if (mListener != null) {
            mListener!!.webFinish()
        }
        mListener = null
        GroupZoneNotifier.getInstance().removeType12Listener(obs)
        super.onDestroy()
    }

    interface OnListener {
        fun webFinish()
    }
}
