/*
 * Builds the Discover home screen: a search header, a tab indicator bound to a ViewPager, and a
 * network warning banner. loadTopNavList fetches the channel list and refills the shared channels
 * and targetChannels lists in place, then notifies the pager adapter and the indicator navigator.
 * Search clicks either switch this page into an in-page search mode, when the searchOptimize
 * argument and a TextInputCallback are both set, or open search through DiscoverRouter. A
 * lifecycle listener and a config observer are registered in onCreateView and removed in
 * onDestroy. Subclasses can supply tag bundles and react to connectivity through the two open
 * hooks.
 */
package com.quavivik.ralnotor.discover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Observer

import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import com.quavivik.ralnotor.discover.core.common.service.CachePolicy
import com.quavivik.ralnotor.discover.core.trend.CategoriesActivity
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.TopNavListResult
import com.quavivik.ralnotor.discover.core.trend.data.apimodel.model.TopNavVO
import com.quavivik.ralnotor.module.discover.ui.NativeDiscoverFragment
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import com.quavivik.hjaction.client.HJActionSessionStatus

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import app.core.BiCenter
import app.core.DensityUtils
import app.core.DiscoverIndicatorAdapter
import app.core.DiscoverRouter
import app.core.HJActionSessionManager
import app.core.ListenerManager
import app.core.Logger
import app.core.NetworkUtils
import app.core.PrioritizedLifecycleListener
import app.core.ServerApi2
import app.core.ServiceLocator
import app.core.DiscoverServiceRegistry
import app.core.SimpleDataCallback
import app.core.SizeTransitionPagerTitleViewCreator
import app.core.TextInputCallback

/**
 * @desc Discover模块之首页
 */
open class DiscoverHomeFragment : BaseFragment() {

    private lateinit var viewPager: ViewPager
    private var pagerAdapter: DiscoverHomePagerAdapter? = null
    /**
     * Counts onClose calls since the last onForeground, which resets it to 0; the warning banner
     * appears once it reaches 3.
     */
    private var hasBrokenTimes: Int = 0 // 连接断开的次数

    private lateinit var searchLayout: LinearLayout
    private lateinit var titleLayout: LinearLayout
    private lateinit var warningView: View
    private lateinit var warningTextView: TextView
    private lateinit var loadingStatusLayout: LoadingStatusLayout

    private var magicIndicator: MagicIndicator? = null
    private var commonNavigator: CommonNavigator? = null
    private lateinit var searchEditText: EditText
    private lateinit var searchTextView: TextView
    private lateinit var clearTextView: TextView
    private lateinit var contentGiftImageView: ImageView
    private var contentGiftClickListener: View.OnClickListener? = null
    private var onSearchListener: TextInputCallback? = null
    /**
     * Read from the fragment arguments at the end of onCreateView; when there are no arguments it
     * stays false.
     */
    private var searchOptimize = false // 点击搜索框时是否在本页进入搜索模式
    private val searchOptimizeKey = "search_optimize"
    /**
     * Handed to the pager adapter and the title view creator at creation, and refilled with
     * clear/addAll rather than reassigned, so that same instance is the one holding the loaded
     * channels.
     */
    private val channels: ArrayList<TopNavVO.TopNavItemVO> = arrayListOf()
    /**
     * Holds the channel names in the same order as channels and feeds the indicator adapter.
     */
    private val targetChannels: ArrayList<String> = arrayListOf()
    /**
     * The config subject can notify from any thread, so the guide check is posted to the UI
     * thread; it is skipped when the fragment has no activity.
     */
    private val evaluateObserver = Observer { _, _ -> activity?.runOnUiThread { NativeDiscoverFragment.checkGuideEvaluate(this) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.discover_fragment_home, container, false)!!
        warningView = rootView.findViewById(R.id.networkRootView)!!
        warningTextView = rootView.findViewById(R.id.networkWarnTextView)!!
        loadingStatusLayout = rootView.findViewById(R.id.loadingView)!!
        titleLayout = rootView.findViewById(R.id.ll_search)!!
        searchLayout = rootView.findViewById(R.id.local_search_header_ll)!!
        searchEditText = rootView.findViewById(R.id.local_search_edit)!!
        searchTextView = rootView.findViewById(R.id.search_edit)!!
        clearTextView = rootView.findViewById(R.id.local_search_clear_text)!!
        contentGiftImageView = rootView.findViewById(R.id.image_content_gift)!!;
        // Delegates to a field, so a listener passed later through setContentGiftClickListener
        // takes effect; while that field is null, clicks do nothing.
        contentGiftImageView.setOnClickListener {
            contentGiftClickListener?.onClick(it)
        }
        // Focuses the field and raises the keyboard before clearing it; clearing fires the text
        // watcher, which hides this clear button again.
        clearTextView.setOnClickListener {
            searchEditText.requestFocus()
            showSoftInput()
            searchEditText.setText("")
        }
        // The loading state stays up until loadTopNavList reports success (content or empty) or a
        // failure with nothing loaded; retry runs the same load again.
        loadingStatusLayout.showLoading()
        loadingStatusLayout.setOnRetryListener(View.OnClickListener {
            loadTopNavList()
        })

        // Looks up the same search_edit view as searchTextView.
        val warningText = rootView.findViewById<View>(R.id.search_edit)
        warningText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In-page search needs both the flag and a listener; otherwise search opens
                // through the router, and only when a context is available. The click is logged to
                // BiCenter in either case.
                if (searchOptimize && null != onSearchListener) {
                    onSearchStart()
                    onSearchListener?.bindEditText(searchEditText)

                } else {
                    val context = context
                    if (null != context) {
                        val discoverRouter = DiscoverServiceRegistry.getService(DiscoverRouter::class.java)
                        discoverRouter?.openSearch(context)
                    }
                }
                BiCenter.onSearchClick(context)
            }
        })

        val studyrecord = rootView.findViewById<View>(R.id.studyrecord)
        studyrecord?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val context = context
                if (null != context) {
                    val discoverRouter = DiscoverServiceRegistry.getService(DiscoverRouter::class.java)
                    discoverRouter?.openStudyRecord(context)
                }
                BiCenter.onStudyRecordClick(context)
            }
        })

        // viewPager must be assigned before initMagicIndicator runs, because that method reads the
        // lateinit field and passes it to the title creator and ViewPagerHelper.
        viewPager = rootView.findViewById(R.id.viewpager)!!
        // The adapter starts with whatever the channels list holds, which is empty until the first
        // successful load.
        pagerAdapter = DiscoverHomePagerAdapter(childFragmentManager, getListTagListBundle(), channels)
        viewPager.adapter = pagerAdapter

        magicIndicator = rootView.findViewById(R.id.magic_indicator)
        initMagicIndicator()

        val categories = rootView.findViewById<View>(R.id.categories)
        categories?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val ac = activity
                if (null != ac) {
                    ac.startActivity(Intent(ac, CategoriesActivity::class.java))
                }
                BiCenter.onAllCategoryClick(context)
            }
        })

        val localSearchCancelText = rootView.findViewById<View>(R.id.local_search_cancel_text)!!
        localSearchCancelText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a search listener, cancel does nothing, so the page can stay in search
                // mode.
                if (null != onSearchListener) {
                    onSearchEnd()
                    onSearchListener?.onClear()
                }
            }
        })

        // Only afterTextChanged is used: the clear button is visible exactly while the field holds
        // text.
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val query = s.toString()
                if (!TextUtils.isEmpty(query)) {
                    clearTextView.visibility = View.VISIBLE
                } else {
                    clearTextView.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Paired with unregisterNotifyCallBack and deleteObserver in onDestroy; they must stay
        // matched so the listener and observer are removed when the fragment goes.
        registerNotifyCallBack()
        // the rate-the-app prompt, asked as the app's configuration comes
        ServiceLocator.getInstance().walletRepository.configSubject.addObserver(evaluateObserver)

        loadTopNavList()

        // The flag is read only when a search click happens, so setting it after the load starts
        // still applies to every click.
        readSearchOptimizeArgument()

        return rootView
    }

    private fun readSearchOptimizeArgument() {
        if (null != arguments) {
            searchOptimize = arguments?.getBoolean(searchOptimizeKey, false) ?: false
        }
    }

    /**
     * These setters touch lateinit views and throw if called before onCreateView has run.
     */
    fun setEditTextHint(hint: String) {
        searchEditText.hint = hint
        searchTextView.hint = hint
    }

    fun setOnSearchListener(onSearchListener: TextInputCallback) {
        this.onSearchListener = onSearchListener
    }

    fun setContentGiftVisibility(visibility: Int) {
        contentGiftImageView.visibility = visibility
    }

    fun setContentGiftClickListener(contentGiftClickListener: View.OnClickListener) {
        this.contentGiftClickListener = contentGiftClickListener
    }

    fun getContentGiftImageView(): ImageView {
        return contentGiftImageView
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // A recommend exposure counts only while the first page is selected and the fragment
            // is not hidden.
            if (viewPager.currentItem == 0) {
                BiCenter.onRecommendExposure(context)
            }
        }
        if (!isHidden) {
            // Can only hide the banner, never show it, so a banner left over from an earlier
            // disconnect clears once the session is open again.
            resumeNetworkWarnView()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Mirrors onResume for show/hide switches, and logs the exposure only when the fragment is
        // also resumed.
        if (isResumed && !hidden) {
            if (viewPager.currentItem == 0) {
                BiCenter.onRecommendExposure(context)
            }
        }
        if (!hidden) {
            resumeNetworkWarnView()
        }
    }

    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(activity)
        // Left padding is 8dp, converted to pixels for the current density.
        commonNavigator?.setLeftPadding(DensityUtils.dipToPx(context, 8f))
        commonNavigator?.adapter = DiscoverIndicatorAdapter(targetChannels, null,
                SizeTransitionPagerTitleViewCreator(channels, viewPager))
        magicIndicator?.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    private fun registerNotifyCallBack() {
        ListenerManager.getInstance().addLifecycleListener(connectChangedListener)
    }

    private fun unregisterNotifyCallBack() {
        ListenerManager.getInstance().removeLifecycleListener(connectChangedListener)
    }

    private fun loadTopNavList() {
        // onSuccess carries a fromCache flag, so a cached result and a network result can each
        // arrive; every success replaces both lists completely.
        ServerApi2.getTopNavList(CachePolicy.CACHE_AND_NET, object : SimpleDataCallback<TopNavListResult>() {

            override fun onSuccess(result: TopNavListResult, fromCache: Boolean) {
                Log.d("DiscoverHomeFragment", "getTopNavList onSuccess fromCache: $fromCache")
                channels.clear()
                channels.addAll(result.data.topNavList)

                targetChannels.clear()
                targetChannels.addAll(channels.map { it.channelName })
                commonNavigator?.notifyDataSetChanged()
                pagerAdapter?.notifyDataSetChanged()

                // An empty list shows the empty state. Otherwise up to 5 neighbouring pages are
                // kept alive: 3 channels give a limit of 3, and 8 channels give 5.
                if (channels.isEmpty()) {
                    viewPager.offscreenPageLimit = 1
                    loadingStatusLayout.showEmpty()
                } else {
                    viewPager.offscreenPageLimit = Math.min(5, channels.size)
                    loadingStatusLayout.showContent()
                }
            }

            override fun onFail(httpCode: Int?, message: String?) {
                Log.d("DiscoverHomeFragment", "getTopNavList onFail  httpCode: " + httpCode + "  message: " + message)
                // A failure shows the error view only when nothing has loaded yet, so content that
                // is already shown stays in place.
                if (channels.isEmpty()) {
                    loadingStatusLayout.showError()
                }
            }
        })
    }

    /**
     * 进入搜索模式
     */
    fun onSearchStart() {
        // Swaps the title row for the search header and focuses the field so the keyboard attaches
        // to it.
        titleLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEditText.requestFocus()
        //打开软键盘
        showSoftInput()
    }

    /**
     * 退出搜索模式
     */
    fun onSearchEnd() {
        // Reverses onSearchStart, clearing the query so the clear button hides. The keyboard is
        // hidden using the field's window token.
        titleLayout.visibility = View.VISIBLE
        searchLayout.visibility = View.GONE
        searchEditText.clearFocus()
        searchEditText.setText("")
        // 隐藏键盘
        hideSoftInput(searchEditText.windowToken)
    }

    /**
     * 这里是为了收缩键盘
     * @param token
     */

    private fun hideSoftInput(token: IBinder?) {
        // The token is null when the field is not attached to a window; in that case the keyboard
        // is left alone.
        if (token != null) {
            val im = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun showSoftInput() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, 0)
    }

    /**
     * Stores a fresh tag bundle in the adapter before reloading, so pages built after the reload
     * receive it.
     */
    fun refresh() {
        pagerAdapter?.setBundle(getListTagListBundle())
        loadTopNavList()
    }

    /**
     * 刷新推荐界面的标签数据
     */
    fun refreshLikeTagList() {
        // Pushes the new bundle to the adapter and straight to its recommend fragment with the
        // true flag; any exception is printed and swallowed.
        try {
            val listTagListBundle = getListTagListBundle()
            pagerAdapter?.setBundle(listTagListBundle)
            pagerAdapter?.notifyDataSetChanged()
            pagerAdapter?.recommendFragment?.refreshListTagIds(listTagListBundle, true)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Hook for subclasses; the base class supplies an empty bundle.
     */
    open fun getListTagListBundle(): Bundle {
        return Bundle()
    }

    /**
     * Hook for subclasses, called with the same value the banner logic uses: false only after
     * three consecutive closes.
     */
    open fun netWorkChanged(isConnect: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterNotifyCallBack()
        ServiceLocator.getInstance().walletRepository.configSubject.deleteObserver(evaluateObserver)
    }

    /**
     * true hides the banner. false shows one of two messages, depending on whether NetworkUtils
     * reports the device as connected.
     */
    private fun updateNetworkWarnView(connected: Boolean) {
        Logger.log("isGone = $connected")
        if (connected) {
            warningView.visibility = View.GONE
        } else {
            if (!NetworkUtils.isConnected(context)) {
                warningView.visibility = View.VISIBLE
                warningTextView.setText(R.string.discover_message_network_warning)
            } else {
                warningView.visibility = View.VISIBLE
                warningTextView.setText(R.string.discover_message_network_warning1)
            }
        }
    }

    private fun resumeNetworkWarnView() {
        Logger.log("resumeNetworkWarnView")
        val sessionStatus = HJActionSessionManager.getInstance().sessionStatus
        // Only an opened session hides the banner; any other status leaves it as it is.
        if (HJActionSessionStatus.SESSION_OPENED == sessionStatus) {
            Logger.log("resumeNetworkWarnView -- mWarningView will gone")
            warningView.visibility = View.GONE
        }
    }


    /**
     * Registered at LOWEST priority with ListenerManager, and used only to drive the warning
     * banner and netWorkChanged.
     */
    private val connectChangedListener = object : PrioritizedLifecycleListener(ListenerPriority.LOWEST) {

        override fun onForeground() {
            Logger.log("connected = $hasBrokenTimes")
            updateNetworkWarnView(true)
            netWorkChanged(true)
            hasBrokenTimes = 0
        }

        override fun onClose() {
            Logger.log("connectBroken = $hasBrokenTimes")
            // Trace: the first and second closes give counts 1 and 2, and 2 < 3 keeps the banner
            // hidden. The third close gives 3, so the banner appears and netWorkChanged(false)
            // fires.
            hasBrokenTimes++;
            updateNetworkWarnView(hasBrokenTimes < 3)
            netWorkChanged(hasBrokenTimes < 3)
        }

        // Going to the background leaves the banner and the counter untouched.
        override fun onBackground() {

        }
    }
}
