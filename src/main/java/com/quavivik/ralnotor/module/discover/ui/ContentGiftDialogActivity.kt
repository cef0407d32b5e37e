/*
 * Shows a full-screen gift dialog for one theme. It fetches the theme's gift list, paints the
 * header, background and bottom tips from the response, and lets the user open, claim or set a
 * reminder on each gift. onCreate saves an open record to preferences, then requests the gift
 * data, then registers notifyCallBack so that a tag change refetches without the full loading
 * screen. Adapter callbacks look items up by position in mContentGiftInfo, which each successful
 * load replaces. Claim and remind requests show a touch-blocking overlay until the server answers
 * and the row is redrawn.
 */
package com.quavivik.ralnotor.module.discover.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.browser.X5HJWebBrowserSDK
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.browser.CCBrowserSDK
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags
import com.quavivik.ralnotor.comment.remote.model.vo.BooleanVO
import com.quavivik.ralnotor.model.business.LikeTagVo
import app.core.ContentGiftAdapter
import app.core.ContentGiftApi
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper
import io.reactivex.functions.Consumer
import app.core.AccountLoginManager
import app.core.CcAccountStore
import app.core.AnalyticsTracker
import app.core.ActivityTransitions
import app.core.AppDataCache
import app.core.BIReportBuilder
import app.core.ClickThrottle
import app.core.ConfirmDialog
import app.core.ApiErrorConsumer
import app.core.DensityUtils
import app.core.DisplayUtils
import app.core.ConfigManager
import app.core.GiftItemDecoration
import app.core.LessonNavigator
import app.core.CollectionUtils
import app.core.ServiceLocator
import app.core.SuccessCallback
import app.core.RemoteConsumer
import app.core.RetrofitServiceFactory
import app.core.RetrofitConfig
import app.core.ServiceRegistry
import app.core.PreferenceStore
import app.core.ToastUtils
import app.core.TrackingKeys3
import app.core.bind
import app.core.displayMediumImage
import app.core.transform

class ContentGiftDialogActivity : AbstractActivity(), View.OnClickListener, ContentGiftAdapter.ActionListener {


    private var mBtnClose: View? = null  //关闭按钮
    private var mContentRootView: View? = null  //内容布局
    /**
     * Full-area loading view shown only while the gift list is fetched; it is swapped with
     * mContentRootView, so exactly one of the two is visible.
     */
    private var mRequestLoadingView: View? = null  //加载frameLayout
    private var mThemeHeadImage: ImageView? = null  //标题背景
    private var mRecyclerView: RecyclerView? = null  //礼品列表
    private var mAdapter: ContentGiftAdapter? = null  //适配器
    private var mLinearLayoutManager: LinearLayoutManager? = null //LayoutManager
    private var mArcView: ArcView? = null   //弧形View
    private var mContentBottomTipsText: TextView? = null  //底部提示文案
    private var mContentBottomTipsView: View? = null  //底部提示文案容器
    /**
     * Overlay shown during claim and remind requests; its touch listener swallows taps so a second
     * request cannot start from the list underneath.
     */
    private var mLoadingView: View? = null
    /**
     * Set once in onCreate from the launch intent. An empty value makes onCreate finish before any
     * layout is set.
     */
    private var mThemeUniqueId: String = ""     //主题Id
    /**
     * Replaced by every successful loadGift response. All position-based handlers index into its
     * itemList, so positions are only valid against the list the adapter was last given.
     */
    private var mContentGiftInfo: ContentGiftVO? = null // 内容礼品实体
    /**
     * Built when the activity is constructed, so it already exists when onCreate runs the first
     * request.
     */
    private val mDiscoverRemoteApi =
        RetrofitServiceFactory.createServiceWithInterceptors(
            ContentGiftApi::class.java,
            RetrofitConfig.getRetrofitConfig().interceptor,
        )

    companion object {
        // Request code used for both the activity and the fragment launch paths; the caller
        // matches it in onActivityResult.
        const val REQUEST_CODE = 1000

        const val RESULT_OVER_CODE = 10000    //活动结束时的返回码
        private const val KEY_THEME_UNIQUE_ID = "themeUniqueId"

        // With a fragment, the result goes to the fragment's onActivityResult rather than the
        // activity's. The enter animation is always applied to the activity, after the start call.
        fun startActivity(activity: Activity, fragment: Fragment? = null, themeUniqueId: String) {
            val intent = Intent(activity, ContentGiftDialogActivity::class.java)
            intent.putExtra(KEY_THEME_UNIQUE_ID, themeUniqueId)
            if (fragment == null) {
                activity.startActivityForResult(intent, REQUEST_CODE)
            } else {
                fragment.startActivityForResult(intent, REQUEST_CODE)
            }
            ActivityTransitions.enterFromBottomAnim(activity)
        }

        /**
         * The woven form of onCreate that GiftDialogLaunchTask runs: the body this activity has.
         */
        @JvmStatic
        fun onCreateAdvice(activity: ContentGiftDialogActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            // Passes straight through to the instance's onCreate; the joinPoint argument is not
            // read.
            activity.onCreate(savedInstanceState)
        }

        /**
         * The woven form of the gift's claim call that ContentGiftDialogTask runs.
         */
        @JvmStatic
        fun onGetGiftClickAdvice(activity: ContentGiftDialogActivity, target: ContentGiftDialogActivity, position: Int, joinPoint: JoinPoint) {
            // Calls sale on target, not on activity, so the login check and the claim request run
            // against the instance passed as target.
            target.sale(position)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so the emptiness check below catches both a
        // null and an empty id.
        mThemeUniqueId = intent.getStringExtra(KEY_THEME_UNIQUE_ID) ?: ""
        if (TextUtils.isEmpty(mThemeUniqueId)) {
            // Finishes before setContentView and initData. In that case no views exist, no record
            // is saved and the tag callback is never registered.
            finish()
            ActivityTransitions.exitToBottomAnim(this)
            return
        }

        setContentView(R.layout.activity_content_gift)
        // Taps outside the content do not close the activity; only the close button or the
        // activity-over response does.
        setFinishOnTouchOutside(false)

        val window = window
        val wl = window.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        // Forces the window to full width and height, whatever size the window would otherwise
        // take.
        window.attributes = wl

        initView()
        initData()
    }


    override fun onNewIntent(intent: Intent?) {
        // Refetches with the full loading view. The new intent's extras are not read, so the theme
        // id from the first launch is reused.
        requestContentGiftData(isLoding = true)
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addTagCallback in initData; without it the repository would keep calling
        // back into a destroyed activity.
        ServiceLocator.getInstance().walletRepository.removeTagCallback(notifyCallBack)  // 反注册通知解锁之后的感兴趣标签回调
    }

    private fun initView() {
        mBtnClose = findViewById<View>(R.id.btnClose)
        mBtnClose?.setOnClickListener(this)
        mContentRootView = findViewById<View>(R.id.contentView)
        mRequestLoadingView = findViewById<View>(R.id.contentLoadingView)
        mThemeHeadImage = findViewById<View>(R.id.themeHeadImage) as ImageView
        mRecyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        mContentBottomTipsView = findViewById<View>(R.id.contentBottomRootView)
        mContentBottomTipsText = findViewById<View>(R.id.contentBottomTipsTv) as TextView
        mArcView = findViewById<ArcView>(R.id.contentArcView)
        mLoadingView = findViewById<View>(R.id.LoadingView)
        // 加载中拦截触摸事件
        mLoadingView?.setOnTouchListener { _, _ -> true }

        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Created only once, so calling initRecyclerView again would reuse the same layout
        // manager.
        if (mLinearLayoutManager == null) {
            mLinearLayoutManager = LinearLayoutManager(mRecyclerView?.getContext())
        }
        mLinearLayoutManager?.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView?.layoutManager = mLinearLayoutManager
        // A zero change duration removes the cross-fade that notifyItemChanged would otherwise
        // play after a claim or remind updates a row.
        mRecyclerView?.itemAnimator?.changeDuration = 0L
        // Spacing of 8dp, converted to pixels, between gift rows.
        mRecyclerView?.addItemDecoration(
            GiftItemDecoration(
                DensityUtils.dpToPx(
                    this,
                    8f
                )
            )
        )     //添加间隔
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER

    }

    private fun initData() {
        // Runs before the first request. The "last pop" values that request reads back are
        // therefore the theme id and time written here for this opening.
        saveOpenRecord()                                    //保存打开的记录 包括主题ID ，系统时间等
        requestContentGiftData(isLoding = true)
        // Registered after the first request has started, so a tag change can only trigger a
        // refetch once the dialog is already loading.
        ServiceLocator.getInstance().walletRepository.addTagCallback(notifyCallBack)  // 注册通知解锁之后的感兴趣标签回调
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnClose -> {
                finish()
                ActivityTransitions.exitToBottomAnim(this)

                //buriedpoint: gift_pop_close
                BIReportBuilder.create().initEvent(applicationContext, "gift_pop_close")
                    .addParam(
                        "modal",
                        if (mContentGiftInfo == null || mContentGiftInfo?.theme == null) null else TrackingKeys3.getListTypeName(
                            mContentGiftInfo?.theme!!.themeType
                        )
                    )
                    .sendEvent()
            }


            else -> {}
        }
    }


    /**
     * 点击事件
     */
    override fun onItemClick(position: Int) {
        // Drops taps that come too soon after the previous one, by ClickThrottle's own rule, so
        // rapid double taps do not navigate twice.
        if (ClickThrottle.isTooSoon()) {
            return
        }
        if (mContentGiftInfo?.itemList == null) {
            return
        }
        val giftBean = mContentGiftInfo?.itemList?.get(position) ?: return
        // Item types 1 to 4 choose the target. Any other type does nothing.
        when (giftBean.itemType) {
            1 -> {//课程组
                gotoGroup(giftBean.itemId)
            }
            2 -> {//课节
                // Passes 0 as firstLessonId, so gotoProgram always takes its onDuration branch
                // from a row tap.
                gotoProgram(giftBean.itemId, 0)
            }
            3 -> {//专题
                gotoSubject(giftBean.itemId)
            }
            4 -> {//挑战组
                // A type 4 row claims directly when logged in. When logged out it opens the group
                // instead of asking for login.
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    sale(position)
                } else {
                    gotoGroup(giftBean.itemId)
                }
            }
            else -> {}
        }

    }


    override fun onSaleBtnClick(position: Int) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            sale(position)
        } else {
            // Logged-out users are sent to login, and no claim is made. The user has to tap again
            // after logging in.
            AccountLoginManager.getInstance().login(this, false, null)
        }
    }

    /**
     * 客户端领取礼物
     */
    private fun sale(position: Int) {
        // Checked again here because the companion advice entry reaches sale without passing
        // through the click handlers.
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            val giftBean = mContentGiftInfo?.itemList?.get(position) ?: return
            // The request is sent before the analytics event. The event reports remainQuantity as
            // it was before the server's answer.
            requestReceiveGift(giftBean.itemId, giftBean.itemType, position)

            //buriedpoint: gift_getbtn_click
            BIReportBuilder.create()
                .initEvent(applicationContext, "gift_getbtn_click")
                .addParam(
                    "modal",
                    if (mContentGiftInfo?.theme == null) null else TrackingKeys3.getListTypeName(
                        mContentGiftInfo?.theme!!.themeType
                    )
                )
                .addParam("gifttype", TrackingKeys3.getGroupSourceName(giftBean.itemType))
                .addParam("giftID", giftBean.itemId)
                .addParam("count", giftBean.remainQuantity)
                .sendEvent()
        }

    }

    /**
     * 学习按钮
     */
    override fun onAlreadySaleBtnClick(position: Int) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        // 登录了
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // Same type switch as onItemClick, except that type 4 always opens the group and type
            // 2 passes the item's real firstLessonId.
            val giftBean = mContentGiftInfo?.itemList?.get(position) ?: return

            when (giftBean.itemType) {
                1 -> {//课程组
                    gotoGroup(giftBean.itemId)
                }
                2 -> {//课节
                    gotoProgram(giftBean.itemId, giftBean.firstLessonId)
                }
                3 -> {//专题
                    gotoSubject(giftBean.itemId)
                }
                4 -> {//挑战组
                    gotoGroup(giftBean.itemId)
                }
                else -> {}
            }

            //buriedpoint: gift_studybtn_click
            BIReportBuilder.create().initEvent(applicationContext, "gift_studybtn_click")
                .addParam(
                    "modal",
                    if (mContentGiftInfo?.theme == null) null else TrackingKeys3.getListTypeName(
                        mContentGiftInfo?.theme!!.themeType
                    )
                )
                .addParam("gifttype", TrackingKeys3.getGroupSourceName(giftBean.itemType))
                .addParam("giftID", giftBean.itemId)
                .addParam("studyword", giftBean.studyTips)  //传递了studyword
                .sendEvent()

        } else {
            AccountLoginManager.getInstance().login(this, false, null)
        }

    }

    /**
     * 点击了提醒按钮
     */
    override fun onRemindClick(position: Int, isOpenRemind: Boolean) {
        if (ClickThrottle.isTooSoon()) {
            return
        }
        // A row whose reminder is already open ignores the tap: no request, no dialog and no
        // analytics event.
        if (isOpenRemind) return
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // With notifications on, the reminder is requested at once. Otherwise the explanation
            // dialog is shown first.
            if (isNotificationEnabled()) {
                val giftBean = mContentGiftInfo?.itemList?.get(position) ?: return
                requestOpenRemind(giftBean.itemId, giftBean.itemType, position)
            } else {

                // 弹框说明
                ConfirmDialog.Builder()
                    .setCancelText(getString(R.string.cc_content_gift_settings_no))
                    .setSureText(
                        getString(
                            R.string.cc_content_gift_settings_pass,
                        )
                    )
                    .setSureColor(R.color.cc_group_space_app_color)
                    .setListener(object : ConfirmDialog.ConfirmListener {
                        override fun onSure(dialog: DialogInterface) {
                            dialog.dismiss()
                            // Opens the system notification settings and then requests the
                            // reminder right away, without waiting to learn whether the user
                            // turned notifications on.
                            openNotificationSetting()
                            // The item is looked up again when the user confirms, so the position
                            // indexes whatever list is loaded at that moment.
                            val giftBean = mContentGiftInfo?.itemList?.get(position)
                            giftBean?.let {
                                requestOpenRemind(
                                    giftBean.itemId,
                                    giftBean.itemType,
                                    position,
                                )
                            }
                            // 事件：点击“前往设置”（对应弹窗样式：app推送提示弹窗）
                            BIReportBuilder.create().initEvent(
                                applicationContext,
                                "apppush_tosetupbtn_click",
                            ).sendEvent()
                        }

                        override fun onCancel(dialog: DialogInterface) {
                            dialog.dismiss()
                            // 事件：点击“不让就”（对应弹窗样式：app推送提示弹窗）
                            BIReportBuilder.create().initEvent(
                                applicationContext,
                                "apppush_noallowbtn_click",
                            ).sendEvent()
                        }
                    })
                    .setContent(getString(R.string.cc_content_gift_settings_text))
                    .setMessage(title)
                    .create(this)
                    .show()
                // 事件：app推送提示弹窗弹出（对应弹窗样式：app推送提示弹窗）
                BIReportBuilder.create().initEvent(applicationContext, "apppush_pop_show")
                    .sendEvent()
            }

            //buriedpoint: gift_remindbtr_click
            BIReportBuilder.create()
                .initEvent(applicationContext, "gift_remindbtr_click")
                .addParam(
                    "modal",
                    if (mContentGiftInfo?.theme == null) null else TrackingKeys3.getListTypeName(
                        mContentGiftInfo?.theme!!.themeType
                    )
                )
                .addParam(
                    "gifttype",
                    TrackingKeys3.getGroupSourceName(mContentGiftInfo?.itemList?.get(position)?.itemType ?: 0)
                )
                .addParam("giftID", mContentGiftInfo?.itemList?.get(position)?.itemId ?: 0L)
                .sendEvent()
        } else {
            // 进行登录
            AccountLoginManager.getInstance().login(this, false, null)
        }
    }

    /**
     * 禁止活动物理回退键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true for the back key, which consumes it so the dialog stays open. Every other
        // key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }


    private fun showReuqestLoadingView() {
        mRequestLoadingView?.visibility = View.VISIBLE
        mContentRootView?.visibility = View.GONE
    }

    private fun hideReuqestLoadingView() {
        mRequestLoadingView?.visibility = View.GONE
        mContentRootView?.visibility = View.VISIBLE
    }

    private fun showLoadingView() {
        mLoadingView?.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        mLoadingView?.visibility = View.GONE
    }


    /**
     * 保存活动 初始化打开等等
     */
    private fun saveOpenRecord() {
        // These keys are read back by requestContentGiftData and sent to loadGift as the last
        // popped theme and time.
        PreferenceHelper.getInstance(this)
            .putString(
                "last_pop_theme_unique_id",
                mThemeUniqueId
            )    //存储唯一的主题ID
        PreferenceHelper.getInstance(this)
            .putLong(
                "last_pop_time",
                PreferenceStore.getInstance().getCurrentLocalTime() / 1000
            )     //存储弹出的时间
        // Only logged-out users get the anonymous theme record. A logged-in open leaves any
        // earlier anonymous value unchanged.
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            PreferenceHelper.getInstance(this)
                .putString(
                    "anonymousPopThemeUniqueId",
                    mThemeUniqueId
                )    //未登录过的匿名用户，存储唯一的主题ID
        }
    }


    /**
     * 礼包领取接口
     */
    private fun requestReceiveGift(itemId: Long, itemType: Int, position: Int) {
        var mapParams = mapOf<String, Any>(
            "itemId" to itemId,
            "itemType" to itemType,
        )
        // The overlay blocks touches until one of the two consumers below hides it.
        showLoadingView()
        mDiscoverRemoteApi.receiveGift(mapParams)
            .transform()
            .subscribe(Consumer<HashMap<String, Int>> {
                hideLoadingView()
                // receiveResult may be missing from the map. In that case the row is not redrawn,
                // although the overlay has already been hidden above.
                val receiveResult = it["receiveResult"]
                if (receiveResult == null) {
                    return@Consumer
                }
                val giftBean = if (mContentGiftInfo?.itemList == null) null else mContentGiftInfo?.itemList?.get(position)
                // 1 marks the gift received and starts its animation; for a type 4 item it then
                // opens the group. -1 sets the remaining count to 0 and shows a toast. Any other
                // value changes nothing but still redraws the row.
                if (receiveResult == 1) {// 领取成功
                    giftBean?.isReceived = true
                    giftBean?.setAnim(true)
                    when (itemType) {
                        4 -> {
                            giftBean?.let {
                                gotoGroup(giftBean.itemId)
                            }
                        }

                        else -> {}
                    }
                } else if (receiveResult == -1) {//剩余数量为0
                    giftBean?.setRemainQuantity(0)
                    ToastUtils.showToast(this, "啊！已经抢完啦")
                }

                // Redraws only the tapped row. Together with the zero change duration, this shows
                // the new received or sold-out state without a flash.
                mAdapter?.notifyItemChanged(position)

            }, object : ApiErrorConsumer(this.applicationContext, "") {
                override fun onError(code: Int, message: String?): Boolean {
                    // Only hides the overlay; what returning false means is decided by
                    // ApiErrorConsumer.
                    hideLoadingView()
                    return false
                }
            })
            .bind(this)
    }

    /**
     * 提醒按钮点击
     */
    private fun requestOpenRemind(
        itemId: Long,
        itemType: Int,
        position: Int
    ) {
        var mapParams = mapOf<String, Any>(
            "itemId" to itemId,
            "itemType" to itemType
        )
        showLoadingView()
        mDiscoverRemoteApi.remindGift(mapParams)
            .transform()
            .subscribe(Consumer<BooleanVO> {
                hideLoadingView()
                // The row is updated only when the server reports success. A false result just
                // removes the overlay.
                if (it.isSuccess) {
                    val giftBean =
                        if (mContentGiftInfo?.itemList == null) null else mContentGiftInfo?.itemList?.get(
                            position
                        )
                    giftBean?.isHasRemind = true
                    mAdapter?.notifyItemChanged(position)
                }
            }, object : ApiErrorConsumer(this.applicationContext, "") {
                override fun onError(code: Int, message: String?): Boolean {
                    hideLoadingView()
                    return false
                }
            })
            .bind(this)

    }


    /**
     * 请求内容礼包数据，未登录时附带匿名ID，并带上上次弹出的主题和时间
     */
    private fun requestContentGiftData(isLoding: Boolean) {

        // Logged-in users send 0 as the anonymous id. Logged-out users send the stored anonymous
        // id converted to a Long.
        val anonymousId =
            if (AccountLoginManager.getInstance().isLoggedIn()) 0L else CcAccountStore.getInstance().anonymousId.toLong()                            //匿名ID
        val anonymousPopThemeUniqueId = PreferenceHelper.getInstance(this)
            .getString(
                "anonymousPopThemeUniqueId",
                ""
            )      //匿名弹出的主题唯一的ID
        val lastPopThemeUniqueId = PreferenceHelper.getInstance(this)
            .getString(
                "last_pop_theme_unique_id",
                ""
            )      //上次弹出的主题唯一的ID
        val lastPopTime = PreferenceHelper.getInstance(this)
            .getLong("last_pop_time", 0)    // 上次弹出的时间
        // Tag ids are joined with commas and no trailing comma. For example, tags 3, 7 and 12 give
        // "3,7,12", and no tags give an empty string.
        val interestFlagsBuilder = StringBuilder()                  //感兴趣标签参数
        val mainThemeUniqueId = mThemeUniqueId

        // 获取插入本地已选的标签
        if (AppDataCache.getInstance().userLikeTags != null) {
            val selected = AppDataCache.getInstance().userLikeTags
            var selectList: MutableList<LikeTagVo> = selected.tags
            if (!CollectionUtils.isEmpty(selectList)) {
                for (i in 0 until selectList.size) {
                    interestFlagsBuilder.append(selectList[i].tagId)
                    if (i != selectList.size - 1) {
                        interestFlagsBuilder.append(",")
                    }
                }
            }
        }


        // Only the first load and onNewIntent pass true. The tag callback passes false so the
        // current list stays visible while it refreshes.
        if (isLoding) {
            showReuqestLoadingView()
        }

        mDiscoverRemoteApi.loadGift(
            anonymousPopThemeUniqueId,
            anonymousId,
            lastPopThemeUniqueId,
            lastPopTime,
            interestFlagsBuilder.toString(),
            mainThemeUniqueId
        )
            .transform()
            .subscribe(Consumer<ContentGiftVO> {

                // Called even when the loading view was never shown; setting the same visibility
                // again has no effect.
                hideReuqestLoadingView()
                mContentGiftInfo = it
                // 加载布局
                loadLayoutData(
                    mContentGiftInfo?.theme?.backgroundImageUrl,
                    mContentGiftInfo?.theme?.backgroundColor,
                    mContentGiftInfo?.theme?.bottomTips,
                    mContentGiftInfo?.theme?.bottomTipsColor,
                )
                loadRecyclerData()


            }, object : RemoteConsumer() {
                override fun onFail(code: Int, message: String?) {
                    // This error code sets RESULT_OVER_CODE and closes the dialog, so the caller's
                    // onActivityResult can tell this ending from a normal close. Any other code
                    // just reveals the content area with whatever data it already holds.
                    when (code) {
                        -3150106 -> {//活动结束了
                            ToastUtils.showToastMessage(this@ContentGiftDialogActivity, getString(R.string.cc_content_gift_over_text))
                            setResult(RESULT_OVER_CODE)
                            finish()
                            ActivityTransitions.exitToBottomAnim(this@ContentGiftDialogActivity)
                        }
                        else -> hideReuqestLoadingView()
                    }
                }
            }
            )
            .bind(this)


    }

    /**
     * 初始化RecyclerView数据
     */
    private fun loadRecyclerData() {
        // The adapter is built once from the first response. Later responses go through setData
        // instead of creating a new adapter.
        if (mAdapter == null) {
            mAdapter =
                ContentGiftAdapter(mContentGiftInfo?.itemList ?: emptyList(), this)
        }
        // On the first load the adapter is attached. On later loads the data is swapped and the
        // whole list is redrawn.
        if (mRecyclerView?.adapter == null) {
            mRecyclerView?.setAdapter(mAdapter)
        } else {
            mAdapter?.setData(mContentGiftInfo?.itemList ?: emptyList())
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 初始化布局数据  包括二次启动的情况
     */
    private fun loadLayoutData(
        headImageUrl: String?,
        layoutBackgroundColor: String?,
        bottomTipsText: String?,
        bottomTipsTextColor: String?
    ) {
        mThemeHeadImage?.displayMediumImage(headImageUrl)

        val gradientDrawable = GradientDrawable()
        // The same background color string fills the list background and the arc view below.
        gradientDrawable.setColor(Color.parseColor(layoutBackgroundColor))
        val radius = DisplayUtils.dpToPx(this@ContentGiftDialogActivity, 10f)
        // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // The four zeros keep the top corners square, and the bottom two are rounded by 10dp
        // converted to pixels.
        gradientDrawable.cornerRadii =
            floatArrayOf(0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat())
        mRecyclerView?.background = gradientDrawable


        // 底部提示
        mContentBottomTipsText?.setText(bottomTipsText)
        mContentBottomTipsText?.setTextColor(Color.parseColor(bottomTipsTextColor))

        // 弧形背景色
        mArcView?.setColor(Color.parseColor(layoutBackgroundColor))

    }


    /**
     * 跳转到课程组
     *
     * @param groupId
     */
    private fun gotoGroup(groupId: Long) {
        // The navigator is looked up from the registry on each call. If nothing is registered, the
        // call does nothing.
        val navigator = ServiceRegistry.getInstance().get(
            LessonNavigator::class.java
        )
        navigator?.openGroup(this, groupId)
    }

    /**
     * 跳转到课节
     *
     * @param programmeId
     */
    private fun gotoProgram(programmeId: Long, firstLessonId: Long) {
        val tracker = ServiceRegistry.getInstance().get(
            AnalyticsTracker::class.java
        )
        // A positive firstLessonId selects onCustomEvent with both ids as strings. 0, as passed
        // from onItemClick, selects onDuration with the programme id.
        if (firstLessonId > 0) {
            tracker?.onCustomEvent(this, firstLessonId.toString(), programmeId.toString())
        } else {
            tracker?.onDuration(this, programmeId)
        }
    }

    private fun gotoSubject(subjectId: Long) {
        // The path and the subject id are appended to the configured base URL as given, with no
        // separator added.
        val url = "${ConfigManager.getInstance()
            .getConfig("ct_web_browser_url_v6")}m/zhuanti/$subjectId"
        val webBrowserOptionsBuilder = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(this)
        val optionsBuilder = webBrowserOptionsBuilder
            .setIsShareDefaultMenu(false)
            .setIsShowActionBar(true)
            .setIsShowLoadingProgressBar(true)
            .setActionBarOptions(CCBrowserHammer.getInstance().getActionBarOptions(this))
        optionsBuilder.setShareCallback(CCBrowserSDK.getInstance().defaultShareCallback)
            .setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback { _, _ -> false })

        // Passes webBrowserOptionsBuilder, the builder on which the options above were chained.
        CCBrowserSDK.getInstance().startWebActivity(this, url, CoreWebBrowserJSEvent(), webBrowserOptionsBuilder, null)
    }

    private fun isNotificationEnabled(): Boolean {
        // Android 7.0 and later ask NotificationManagerCompat directly. Versions 4.4 to 6.0 use
        // the reflection path below. Anything older returns false, so the settings dialog is shown
        // there on every remind tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(this).areNotificationsEnabled()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mAppOps = getSystemService(Context.APP_OPS_SERVICE)
            val appInfo = applicationInfo
            val pkg = getApplicationContext().getPackageName()
            val uid = appInfo.uid

            try {
                val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String::class.java
                )
                val opPostNotificationValue =
                    appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                // OP_POST_NOTIFICATION is a static field, so the argument given to get is ignored.
                val value = opPostNotificationValue.get(Int::class.java) as Int
                // The check passes only when the op mode equals MODE_ALLOWED. Any reflection
                // failure falls through to the false below.
                return checkOpNoThrowMethod.invoke(
                    mAppOps, value, uid,
                    pkg
                ) as Int == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        } else {
            return false
        }
    }

    private fun openNotificationSetting() {
        val intent = Intent()
        //8.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        }
        //5.0-7.1
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        }
        //5.0以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        }
        // The new-task flag is set for every version before the settings screen is launched.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)

    }

    /**
     * register/unregister notifyDataForUserTags
     */
    private val notifyCallBack = SuccessCallback<NotifyDataForUserTags> {
        if (AccountLoginManager.getInstance().isLoggedIn()) {
            // 新手引导解锁不感兴趣标签成功之后，刷新礼物里面的内容
            requestContentGiftData(false)
        }
    }

}
