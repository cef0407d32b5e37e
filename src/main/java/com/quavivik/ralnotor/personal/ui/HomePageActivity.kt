/*
 * Shows one user's profile page: a collapsing header with avatar, names, follow counts and
 * relation buttons, above a paged RecyclerView of that user's messages. onCreate reads targetId
 * from the intent and binds views in initView. It then calls getUserInfo to fetch the profile
 * card, and only after the card arrives do initUserInfo fill the header and getMessageList request
 * the first page. Later pages come from scrolling to the bottom, retry taps or swipe refresh, with
 * lastTimeline as the cursor and validList topping up short pages through chained PATCH requests.
 * The user field, selfId and the adapter's head and foot statuses decide what taps and paging do,
 * while observers registered in onCreate update counts and the shown remark until onDestroy
 * removes them.
 */
package com.quavivik.ralnotor.personal.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import org.aspectj.lang.JoinPoint
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.business.person.`object`.PersonFollowCountVo
import com.quavivik.ralnotor.business.tgroup.`object`.UserFollowRelationNotify
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.personal.R
import com.quavivik.ralnotor.personal.ui.adapter.HomePageAdapter
import com.quavivik.ralnotor.personal.ui.adapter.HomePageAdapter.LoadStatus
import com.quavivik.ralnotor.personal.vo.AddCancelFollowVO
import com.quavivik.ralnotor.personal.vo.HomePageItem
import com.quavivik.ralnotor.personal.vo.HomePageItemVO
import com.quavivik.ralnotor.personal.vo.UserInfoVO
import com.quavivik.ralnotor.personal.vo.VideoDeletedVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.CircleImageView
import com.quavivik.ralnotor.widget.InterceptSwipeRefreshLayout
import com.quavivik.lamar.share.ShareModule

import java.util.ArrayList
import java.util.Observable
import java.util.Observer

import kotlin.math.absoluteValue

import app.core.AccountLoginManager
import app.core.ActionCallbacks
import app.core.PersonNavigator
import app.core.AppDataCache
import app.core.BIReportBuilder
import app.core.DensityUtils
import app.core.ImageViewExtKt2
import app.core.ConfigManager
import app.core.EventObservable
import app.core.ExecutorManager
import app.core.HomePageApi
import app.core.LamarShareModule
import app.core.LessonNavigator
import app.core.ListenerManager
import app.core.Logger
import app.core.NetworkUtils
import app.core.NumberFormatUtils
import app.core.PrioritizedRefreshListener
import app.core.RecordBroadcaster
import app.core.ResponseCallback
import app.core.RetrofitServiceFactory
import app.core.RxSchedulers
import app.core.ServiceLocator
import app.core.ServiceRegistry
import app.core.SingleDataFilter
import app.core.StatusBarHelper
import app.core.ToastUtils
import app.core.bind

/**
 * Personal homepage: user information, follow management, and sharing
 */
class HomePageActivity : AbstractActivity(), Observer,View.OnClickListener {

    override fun shouldApplyFlag(): Boolean {
        return false
    }

    override fun shouldRestoreUiMode(): Boolean {
        return false
    }

    /**
     * Intent extra names and request field names. startActivity writes the target, remark and chat
     * extras, while the paging, recipient and message keys name fields in the maps sent through
     * homePageApi.
     */
    companion object {
        // Intent constants
        private const val KEY_TARGET_ID = "targetId"
        private const val KEY_REMARK = "remark"
        /**
         * Paging fields of each getMessageList request: the cursor from the previous reply and the
         * fixed page size.
         */
        private const val KEY_LAST_TIMELINE = "lastTimeline"
        private const val KEY_PAGE_SIZE = "pageSize"
        /**
         * Only field of the follow and unfollow request maps, holding targetId.
         */
        private const val KEY_TO_USER_ID = "toUserId"
        /**
         * Field of the delete request, holding the message id of the item being removed.
         */
        private const val KEY_MSG_ID = "MsgId"
        private const val KEY_FROM_CHAT = "isFromChat"

        /**
         * Start HomePageActivity with target user
         * @param context Context
         * @param targetId Target user ID
         * @param remark User remark (optional)
         * @param isFromChat Whether navigation is from chat
         */
        fun startActivity(context: Context, targetId: Long, remark: String? = null, isFromChat: Boolean) {
            // onCreate reads the target and chat extras back under the same keys; a missing target
            // extra becomes 0.
            val intent = Intent(context, HomePageActivity::class.java).apply {
                putExtra(KEY_TARGET_ID, targetId)
                // A null remark is stored as an empty string, so this extra always holds a String.
                putExtra(KEY_REMARK, remark.orEmpty())
                putExtra(KEY_FROM_CHAT, isFromChat)
            }
            context.startActivity(intent)
        }

        // Refresh status enum
        enum class RefreshStatus {
            /**
             * INIT loads the first page after the card arrives, PULL_REFRESH reloads it after a
             * swipe, and LOAD_MORE appends the next page. PATCH is the follow-up request
             * getMessageList chains when a page came back shorter than pageSize while the server
             * still reports items remaining.
             */
            INIT, PULL_REFRESH, LOAD_MORE, PATCH
        }

        /** The onCreate body as HomePageBundleCall runs it. */
        @JvmStatic
        fun onCreateAdvice(activity: HomePageActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            // Hands the bundle straight to onCreate, so everything onCreate sets up happens just
            // as in a normal launch.
            activity.onCreate(savedInstanceState)
        }

        /** The setContentView call as HomePageStateCall runs it. */
        @JvmStatic
        fun setContentViewAdvice(activity: HomePageActivity, target: HomePageActivity, layoutResID: Int, joinPoint: JoinPoint?) {
            // Inflates the layout on target, which need not be the same instance as activity.
            target.setContentView(layoutResID)
        }
    }

    // State variables
    private var user: UserInfoVO? = null
    /**
     * When true, the chat button finishes this page instead of opening another chat.
     */
    private var isFromChat = false
    /**
     * Viewer's id, read when the activity object is built and re-read after an account refresh or
     * a cancelled login. A value of 0 is treated as logged out, so chat and follow taps start a
     * login instead. Comparing it with targetId decides whether the relation row and the taller
     * header are used.
     */
    private var selfId: Long = AccountLoginManager.getInstance().userId.toLong()
    /**
     * Profile owner's id from the intent, 0 when the extra is missing; with 0 a logged-in chat tap
     * does nothing.
     */
    private var targetId: Long = 0L
    /**
     * Paging cursor. It is reset to 0 for INIT and PULL_REFRESH, then replaced after each reply by
     * the server's lastTimeline, or by 0 when that is null.
     */
    private var lastTimeline: Long = 0L
    /** True while a message list request is awaiting its reply. */
    private var isListLoading = false
    /**
     * Sent as the request size and also used as the threshold for a full page: fewer items while
     * more remain triggers PATCH top-ups.
     */
    private val pageSize = 5
    /**
     * Collects items gathered across a chain of short replies. Once it reaches pageSize, or the
     * server reports none remaining, it is cleared and the footer status settles.
     */
    private val validList = mutableListOf<HomePageItem>()

    // Services
    private val homePageApi: HomePageApi = RetrofitServiceFactory.createAuthenticatedService(HomePageApi::class.java)
    /**
     * Used only by the share button to open the share flow with the built title, link and avatar.
     */
    private val shareModule = LamarShareModule()

    // Lazy loaded routers
    private val personalRouter by lazy { ServiceRegistry.getInstance().get(PersonNavigator::class.java) }
    /**
     * Resolved on first use; both routers are called through ?., so a null lookup makes the
     * related tap do nothing.
     */
    private val liveRouter by lazy { ServiceRegistry.getInstance().get(LessonNavigator::class.java) }

    // UI Components
    private lateinit var swipeRefresh: InterceptSwipeRefreshLayout
    /**
     * Every view below is bound in initView, which onCreate calls before anything reads them.
     */
    private lateinit var userNotExist: FrameLayout
    private lateinit var fixHeader: Toolbar
    private lateinit var hiddenToolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var headerName: TextView
    private lateinit var tvShare: ImageView
    private lateinit var tvMore: ImageView
    private lateinit var relation: LinearLayout
    private lateinit var userCard: LinearLayout
    private lateinit var userInfo: LinearLayout
    private lateinit var userIcon: CircleImageView
    private lateinit var userRemark: TextView
    private lateinit var userName: TextView
    /**
     * followCount shows the follower count and meFollowCount the following count. Both are set
     * from the card and by record broadcasts, and followCount is also adjusted after follow and
     * unfollow replies.
     */
    private lateinit var meFollowCount: TextView
    private lateinit var followCount: TextView
    private lateinit var llMeFollowCount: LinearLayout
    private lateinit var llFollowCount: LinearLayout
    private lateinit var followTxt: TextView
    private lateinit var followImg: ImageView
    private lateinit var chatLayout: LinearLayout
    private lateinit var followLayout: LinearLayout
    private lateinit var navigatorBack: ImageView

    /**
     * Created in initRecycleView. Its mData is the shown list, the head status covers loading,
     * empty and failed states of the whole list, and the foot status gates paging and retry.
     */
    private lateinit var adapter: HomePageAdapter

    // User changed listener
    private val userChangedListener: PrioritizedRefreshListener =
        object : PrioritizedRefreshListener(ListenerPriority.LOWEST) {
            // Runs on an account refresh. selfId is re-read and the card is reloaded as a pull
            // refresh on the UI thread, which also refetches the first message page.
            override fun onRefresh() {
                super.onRefresh()
                selfId = AccountLoginManager.getInstance().userId.toLong()
                runOnUiThread { getUserInfo(true) }
            }
        }

    /**
     * Activity lifecycle: onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate and setContentView must come first because initView looks up views in the
        // inflated layout. getUserInfo must follow initView because its callbacks use the adapter
        // and the swipe layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_personal_activity_home_page)

        // Get intent parameters
        targetId = intent.getLongExtra(KEY_TARGET_ID, 0L)
        // False unless startActivity was called with isFromChat true.
        isFromChat = intent.getBooleanExtra(KEY_FROM_CHAT, false)

        // Initialize view
        initView()

        // Handle status bar adaptation
        if (StatusBarHelper.isSdkAtLeastM()) {
            // From Android M on, both toolbars grow by the status bar height and fixHeader's
            // content is pushed down by the same amount. For example, a 72 px status bar plus 44
            // dp at density 3 gives 132 + 72 = 204 px.
            val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
            fixHeader.layoutParams.height = DensityUtils.dpToPx(this, 44f) + statusBarHeight
            fixHeader.setPadding(
                fixHeader.paddingLeft,
                fixHeader.paddingTop + statusBarHeight,
                fixHeader.paddingRight,
                fixHeader.paddingBottom
            )
            hiddenToolbar.layoutParams.height = DensityUtils.dpToPx(this, 44f) + statusBarHeight

            // The header block is 44 dp taller on other users' pages, where the relation row is
            // visible. The status bar height is added to either value and to the top padding.
            userInfo.layoutParams.height = if (selfId == targetId) {
                statusBarHeight + DensityUtils.dpToPx(this, 206f)
            } else {
                statusBarHeight + DensityUtils.dpToPx(this, 250f)
            }

            userInfo.setPadding(
                userInfo.paddingLeft,
                userInfo.paddingTop + statusBarHeight,
                userInfo.paddingRight,
                userInfo.paddingBottom
            )

            // On notched screens the refresh spinner's resting position is set to 100 dp from the
            // top.
            if (StatusBarHelper.hasNotch(this)) {
                swipeRefresh.setProgressViewEndTarget(false, DensityUtils.dpToPx(this, 100f))
            }
        }

        // Load user information
        getUserInfo()

        // Set click listeners
        navigatorBack.setOnClickListener(this)
        // One listener serves every button here; onClick dispatches on the view id.
        tvShare.setOnClickListener(this)
        tvMore.setOnClickListener(this)
        llMeFollowCount.setOnClickListener(this)
        llFollowCount.setOnClickListener(this)
        chatLayout.setOnClickListener(this)
        followLayout.setOnClickListener(this)

        // Register observers
        ServiceLocator.getInstance().getWalletRepository().markObservable.addObserver(this)
        // update() tells the two sources apart by runtime type, EventObservable or
        // RecordBroadcaster. Both observers and the refresh listener are removed again in
        // onDestroy.
        ServiceLocator.getInstance().getWalletRepository().noticeSubject.addObserver(this)
        ListenerManager.getInstance().addRefreshListener(userChangedListener)
    }

    /**
     * Initialize view components
     */
    private fun initView() {
        // Find views
        swipeRefresh = findViewById<InterceptSwipeRefreshLayout>(R.id.swipe_refresh)!!
        // Each lookup uses !!, so an id missing from the layout fails here with an exception
        // rather than later.
        userNotExist = findViewById<FrameLayout>(R.id.userNotExist)!!
        fixHeader = findViewById<Toolbar>(R.id.fixHeader)!!
        hiddenToolbar = findViewById<Toolbar>(R.id.hiddenToolbar)!!
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)!!
        appBarLayout = findViewById<AppBarLayout>(R.id.appbar_layout)!!
        headerName = findViewById<TextView>(R.id.header_name)!!
        tvShare = findViewById<ImageView>(R.id.tv_share)!!
        tvMore = findViewById<ImageView>(R.id.tv_more)!!
        navigatorBack = findViewById<ImageView>(R.id.navigator_back)!!
        chatLayout = findViewById<LinearLayout>(R.id.chat_layout)!!
        followLayout = findViewById<LinearLayout>(R.id.follow_layout)!!
        userCard = findViewById<LinearLayout>(R.id.user_card)!!
        relation = findViewById<LinearLayout>(R.id.relation)!!
        userIcon = findViewById<CircleImageView>(R.id.user_icon)!!
        // The avatar gets a 2 dp border in the personal border colour.
        userIcon.setBorderWidth(DensityUtils.dpToPx(this, 2f))
        userIcon.setBorderColor(resources.getColor(R.color.cc_personal_border_color))
        userRemark = findViewById<TextView>(R.id.user_remark)!!
        userName = findViewById<TextView>(R.id.user_name)!!
        llMeFollowCount = findViewById<LinearLayout>(R.id.ll_meFollowedCount)!!
        meFollowCount = findViewById<TextView>(R.id.tv_meFollowedCount)!!
        llFollowCount = findViewById<LinearLayout>(R.id.ll_followCount)!!
        followCount = findViewById<TextView>(R.id.tv_followCount)!!
        followTxt = findViewById<TextView>(R.id.follow_txt)!!
        followImg = findViewById<ImageView>(R.id.follow_img)!!
        userInfo = findViewById<LinearLayout>(R.id.userInfo)!!

        // Show/hide relation layout based on whether viewing own profile
        if (selfId != targetId) {
            // The follow and chat row is shown only on other users' pages; on one's own page it is
            // removed from the layout.
            relation.visibility = View.VISIBLE
        } else {
            relation.visibility = View.GONE
        }

        // Initialize RecyclerView
        initRecycleView()

        // Setup SwipeRefreshLayout
        val colorRes = resources.getColor(R.color.cc_personal_swipe_refresh)
        // The same colour is passed twice, so the spinner does not change colour.
        swipeRefresh.setColorSchemeColors(colorRes, colorRes)
        // Starts as false. The app bar listener sets it true whenever the bar is not fully
        // expanded and back to false at full expansion.
        swipeRefresh.setIntercept(false)
        swipeRefresh.setOnRefreshListener {
            // A swipe reloads the card with isRefresh true. On failure the list shows a failed
            // header instead of the no-user view, and on success the first page is fetched as
            // PULL_REFRESH.
            getUserInfo(true)
        }

        // Setup AppBarLayout scroll listener
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
            when {
                // verticalOffset is 0 when fully expanded and grows negative as the bar collapses,
                // down to minus totalScrollRange.
                verticalOffset == 0 -> {
                    // AppBar fully expanded
                    headerName.alpha = 0f
                    relation.alpha = 1f
                    userCard.alpha = 1f
                    swipeRefresh.setIntercept(false)
                }
                // The >= test treats an offset at or past the range as collapsed, for example -400
                // with a range of 400.
                verticalOffset.absoluteValue >= appBarLayout.totalScrollRange -> {
                    // AppBar fully collapsed
                    headerName.alpha = 1f
                    relation.alpha = 0f
                    userCard.alpha = 0f
                    swipeRefresh.setIntercept(true)
                }
                else -> {
                    // AppBar partially scrolled
                    relation.alpha = 1 - Math.abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
                    // Card and relation fade linearly with the collapsed fraction; with
                    // totalScrollRange 400 and offset -100, both get 1 - 100/400 = 0.75.
                    userCard.alpha = 1 - Math.abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
                    swipeRefresh.setIntercept(true)

                    // The title stays hidden for the first half of the collapse, then fades in
                    // over the second half. With range 400 and offset -300 it gets (300 - 200) * 2
                    // / 400 = 0.5. Half the range uses integer division, so a range of 401 gives
                    // 200.
                    headerName.alpha = if (Math.abs(verticalOffset) > appBarLayout.totalScrollRange / 2) {
                        val offset = (Math.abs(verticalOffset) - appBarLayout.totalScrollRange / 2) * 2.0f
                        offset / appBarLayout.totalScrollRange
                    } else {
                        0f
                    }
                }
            }
        })
    }

    /**
     * Handle click events
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.navigator_back -> {
                finish()
            }

            R.id.tv_share -> {
                // Sharing needs a loaded card; while user is null, as after a failed load, the tap
                // does nothing.
                user?.let { userVo ->
                    val targetTitle = if (userVo.nickName.isNullOrEmpty()) userVo.userName else userVo.nickName
                    // The subtitle names the user by nickname, falling back to the user name when
                    // the nickname is null or empty.
                    val title = getString(R.string.cc_personal_homepage_title)
                    val subTitle = getString(
                        R.string.cc_personal_homepage_share_title,
                        targetTitle
                    )
                    val desc = getString(R.string.cc_personal_homepage_share_message)
                    // The link is the configured base address followed by m/u/ and the target id,
                    // so id 42 yields the base plus m/u/42.
                    val url = "${
                        ConfigManager.getInstance().getConfig("ct_web_browser_url_v6")
                    }${String.format("m/u/%s", targetId)}"
                    val icon = userVo.avatar
                    shareModule.share(
                        this@HomePageActivity,
                        title,
                        subTitle,
                        desc,
                        url,
                        icon,
                        object : ShareModule.ShareCallback {
                            override fun onSuccess(s: String?) {}
                            // Only failures give feedback: the description from the share module
                            // is shown as a toast.
                            override fun onFailure(s: String?, desc: String?) {
                                ToastUtils.show(this@HomePageActivity, desc)
                            }
                        })
                }
            }

            R.id.tv_more -> {
                // Opens the person router's screen for the target id as an Int, then logs the tap
                // with the viewer and target ids.
                personalRouter?.openTyped(this, targetId.toInt(), 0)

                // Send BI report
                BIReportBuilder.create()
                    .initEvent(this, "card3point")
                    .addParam("userid", selfId)
                    .addParam("ouserid", targetId)
                    .addParam("position", "p")
                    .addParam("source", "android")
                    .sendEvent()
            }

            R.id.ll_meFollowedCount -> {
                // List type 1 opens with meFollowedCount and type 2 below with followedMeCount.
                // Each needs a loaded card and passes 0 when the count is null.
                user?.let { userVo ->
                    personalRouter?.openTriple(
                        this@HomePageActivity,
                        1,
                        targetId.toInt(),
                        userVo.meFollowedCount ?: 0
                    )
                }
            }

            R.id.ll_followCount -> {
                user?.let { userVo ->
                    personalRouter?.openTriple(
                        this@HomePageActivity,
                        2,
                        targetId.toInt(),
                        userVo.followedMeCount ?: 0
                    )
                }
            }

            R.id.chat_layout -> {
                // Logged-out viewers are sent to login. Logged-in viewers open a chat unless
                // targetId is 0, and when this page was opened from a chat it simply finishes.
                if (selfId == 0L) {
                    loginToRefresh()
                } else {
                    if (targetId != 0L) {
                        if (!isFromChat) {
                            liveRouter?.openChatWithPosition(
                                this,
                                targetId,
                                MessageVo.DOMAIN.User.value,
                                MessageVo.CATEGORY.Chat.value
                            )

                            // Send BI report
                            val relationStatus = when (user?.relationStatus) {
                                1 -> "following"
                                2 -> "follower"
                                3 -> "B_concern"
                                else -> "stranger"
                            }
                            // Relation codes map to report labels: 1 is following, 2 is follower,
                            // 3 is B_concern, and anything else, including a missing card, is
                            // stranger.
                            BIReportBuilder.create()
                                .initEvent(this, "ralnotor_user_profile_send_message")
                                .addParam("userid", targetId)
                                .addParam("senderid", selfId)
                                .addParam("condition", relationStatus)
                                .addParam("type", "page")
                                .addParam("source", "android")
                                .sendEvent()
                        } else {
                            finish()
                        }
                    }
                }
            }

            R.id.follow_layout -> {
                // Codes 1 and 3 mean the viewer already follows, so the tap unfollows through a
                // confirmation dialog. Any other code, including a null user, follows at once. The
                // report records the chosen action when tapped, before the request or the dialog
                // has any result.
                if (selfId == 0L) {
                    loginToRefresh()
                } else {
                    var action = "follow"
                    when (user?.relationStatus) {
                        1, 3 -> {
                            action = "unfollow"
                            cancelFollow()
                        }
                        else -> {
                            action = "follow"
                            addFollow()
                        }
                    }
                    BIReportBuilder.create()
                        .initEvent(this, "ralnotor_user_profile_follow_action")
                        .addParam("channel", "")
                        .addParam("userid", selfId)
                        .addParam("followerid", targetId)
                        .addParam("action", action)
                        .addParam("type", "page")
                        .addParam("source", "android")
                        .sendEvent()
                }
            }
        }
    }

    /**
     * Observer update callback
     */
    override fun update(observable: Observable?, o: Any?) {
        when (observable) {
            is EventObservable -> {
                // Only Int payloads act here. The shown names are rebuilt using the stored name
                // for the target, looked up by the user id as an Int, or by 0 when no card is
                // loaded.
                if (o != null && o is Int) {
                    // Look up the remark for the shown user
                    val careName = ServiceLocator.getInstance().getStorageRepository()[user?.userId?.toInt() ?: 0]
                    // The lookup runs on the notifying thread. The view changes are posted to the
                    // UI thread and skipped if user is null by then.
                    runOnUiThread {
                        user?.let { userVo ->
                            if (careName.isNullOrEmpty()) {
                                // Uses the same two layouts as initUserInfo, except that the
                                // stored name takes the place of the card's remark. Without one,
                                // the display name fills the remark slot and the name line is
                                // hidden.
                                userRemark.text = if (userVo.nickName.isNullOrEmpty()) {
                                    userVo.userName
                                } else {
                                    userVo.nickName
                                }
                                userName.visibility = View.GONE
                            } else {
                                userRemark.text = careName
                                userName.visibility = View.VISIBLE
                                userName.text = if (userVo.nickName.isNullOrEmpty()) {
                                    userVo.userName
                                } else {
                                    userVo.nickName
                                }
                            }
                        }
                    }
                }
            }

            is RecordBroadcaster -> {
                // A record broadcast refetches only the two follow counts for the target; the
                // request is started from the UI thread.
                runOnUiThread {
                    ServiceLocator.getInstance().getFavoriteRepository()
                        .getFollowCount(targetId.toInt(), object : ResponseCallback<PersonFollowCountVo?> {
                            override fun onSuccess(personFollowCountVo: PersonFollowCountVo?) {
                                // A null count object leaves the labels unchanged.
                                if (personFollowCountVo == null) {
                                    return
                                }
                                // followedMeCount goes to the follower label and meFollowedCount
                                // to the following label, matching initUserInfo.
                                followCount.text = NumberFormatUtils.formatWanCount(
                                    this@HomePageActivity,
                                    personFollowCountVo.getFollowedMeCount()
                                )
                                meFollowCount.text = NumberFormatUtils.formatWanCount(
                                    this@HomePageActivity,
                                    personFollowCountVo.getMeFollowedCount()
                                )
                            }

                            override fun onFailure(code: Int?, msg: String?) {
                                // Failures are only logged, and the old counts stay shown.
                                Logger.log("onFailure", "onFailure")
                            }
                        })
                }
            }
        }
    }

    /**
     * Add follow relationship
     */
    private fun addFollow() {
        // Offline taps show a toast and send nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.cc_personal_network_error))
            return
        }

        val params = mutableMapOf<String, Any>().apply {
            put(KEY_TO_USER_ID, targetId)
        }

        // The request runs on the fixed pool, SingleDataFilter turns the response into the
        // payload, and the result is handled on the main thread. Only a non-null result whose
        // isSuccess is true changes state.
        val disposable = homePageApi.addFollow(params)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .map(SingleDataFilter<AddCancelFollowVO>())
            .observeOn(RxSchedulers.mainThread())
            .subscribe({ resultVo: AddCancelFollowVO? ->
                resultVo?.takeIf { it.isSuccess }?.let { result ->
                    // Update user relation status
                    user?.relationStatus = result.relationStatus

                    val notify = UserFollowRelationNotify()
                    notify.userId = targetId.toInt()
                    notify.relationState = result.relationStatus ?: 0
                    // Records the target in AppDataCache's focus users; cancelFollow removes it
                    // again.
                    AppDataCache.getInstance().addFocusUser(targetId.toInt())

                    // Update follower count
                    user?.followedMeCount?.let { count ->
                        user?.followedMeCount = count + 1
                        // The count is bumped locally only when the card has one, for example 9999
                        // becomes 10000, and no refetch is made.
                        followCount.text = NumberFormatUtils.formatWanCount(this@HomePageActivity, count + 1)
                    }

                    // Update relation status UI
                    initRelationStatus(result.relationStatus)
                }
            }, { throwable: Throwable? ->
                ToastUtils.show(this@HomePageActivity, getString(R.string.cc_pubres_network_retry_tip))
            })

        // Every request in this class passes its Disposable to bind together with this activity.
        disposable.bind(this)
    }

    /**
     * Cancel follow relationship
     */
    private fun cancelFollow() {
        // The network check happens before the dialog, so offline viewers see a toast and no
        // dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.cc_personal_network_error))
            return
        }

        // Show confirmation dialog
        val builder = BottomItemDialog.Builder()
            .setContext(this)
            .setTitle(getString(R.string.cc_personal_card_unfollow_tip))
            .setItems(resources.getStringArray(R.array.cc_personal_card_unfollow_confirm))
            .setLineHeight(5)
            .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // Only the first entry of the confirm array sends the unfollow request; any
                    // other position does nothing here.
                    if (position == 0) {
                        val params = mutableMapOf<String, Any>().apply {
                            put(KEY_TO_USER_ID, targetId)
                        }

                        // Uses the same pipeline as addFollow. On success the relation is copied
                        // from the reply, the target is removed from AppDataCache's focus users
                        // and the follower count drops by one.
                        val disposable = homePageApi.cancelFollow(params)
                            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                            .map(SingleDataFilter<AddCancelFollowVO>())
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe({ resultVo: AddCancelFollowVO? ->
                                resultVo?.takeIf { it.isSuccess }?.let { result ->
                                    // Update user relation status
                                    user?.relationStatus = result.relationStatus

                                    val notify = UserFollowRelationNotify()
                                    notify.userId = targetId.toInt()
                                    notify.relationState = user?.relationStatus ?: 0

                                    // Remove from focus list
                                    AppDataCache.getInstance().removeFocusUser(targetId.toInt())

                                    // Update follower count
                                    user?.followedMeCount?.let { count ->
                                        user?.followedMeCount = count - 1
                                        // For example, a shown count of 10 becomes 9; the label is
                                        // rebuilt from the decremented value.
                                        followCount.text =
                                            NumberFormatUtils.formatWanCount(this@HomePageActivity, count - 1)
                                    }

                                    // Update relation status UI
                                    initRelationStatus(result.relationStatus)
                                }
                            }, { throwable: Throwable? ->
                                ToastUtils.show(
                                    this@HomePageActivity,
                                    resources.getString(R.string.cc_pubres_network_retry_tip)
                                )
                            })

                        disposable.bind(this@HomePageActivity)
                    }
                }
            })

        // Building and showing the dialog is all this method does synchronously; the request waits
        // for a choice.
        builder.build().show()
    }

    /**
     * Handle login required scenario
     */
    private fun loginToRefresh() {
        // Starts a login after a logged-out tap. Only onCancel reacts here: it re-reads selfId and
        // reloads the card as a refresh. onSuccess and onError do nothing in this callback.
        AccountLoginManager.getInstance()
            .login(this, false, object : ActionCallbacks {
                override fun reset() {}
                override fun onCancel() {
                    selfId = AccountLoginManager.getInstance().userId.toLong()
                    getUserInfo(true)
                }
                override fun onError(code: Int, desc: String?) {}
                override fun setResultCallback(callback: ActionCallbacks.ResultCallback?) {
                    // Any result callback handed over is invoked immediately.
                    callback?.onResult()
                }
                override fun onSuccess() {}
            })
    }

    /**
     * Get user information
     */
    private fun getUserInfo(isRefresh: Boolean = false) {
        // Fetches the profile card for targetId and stops the spinner on every outcome. A null
        // payload and an error are handled alike: a refresh clears the list and shows a failed
        // header, while a first load switches to the no-user view. On success the card is stored,
        // the content shown, the header filled and the first page requested.
        val disposable = homePageApi.getPersonCard(targetId)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .map(SingleDataFilter<UserInfoVO>())
            .observeOn(RxSchedulers.mainThread())
            .subscribe({ userVo: UserInfoVO? ->
                swipeRefresh.isRefreshing = false
                if (userVo == null) {
                    if (isRefresh) {
                        adapter.mData.clear()
                        adapter.setHeadStatus(LoadStatus.LOAD_FAIL)
                        adapter.notifyDataSetChanged()
                    } else {
                        initNoUserView()
                    }
                } else {
                    user = userVo
                    userNotExist.visibility = View.GONE
                    swipeRefresh.visibility = View.VISIBLE
                    initUserInfo()

                    if (isRefresh) {
                        getMessageList(RefreshStatus.PULL_REFRESH)
                    } else {
                        // On a first load the list header shows a loading state until the INIT
                        // page arrives. A refresh keeps the old list visible until its reply
                        // replaces it.
                        adapter.setHeadStatus(LoadStatus.LOADING)
                        adapter.notifyDataSetChanged()
                        getMessageList(RefreshStatus.INIT)
                    }
                }
            }, { throwable: Throwable? ->
                swipeRefresh.isRefreshing = false
                if (isRefresh) {
                    adapter.mData.clear()
                    adapter.setHeadStatus(LoadStatus.LOAD_FAIL)
                    adapter.notifyDataSetChanged()
                } else {
                    initNoUserView()
                }
            })

        disposable.bind(this)
    }

    /**
     * Initialize no user view
     */
    private fun initNoUserView() {
        // Clearing user makes share, follow-list and relation-based taps treat the card as absent.
        // The share and more icons are hidden but keep their space, and the fixed header takes the
        // refresh colour as background.
        user = null
        userNotExist.visibility = View.VISIBLE
        swipeRefresh.visibility = View.GONE
        fixHeader.setBackgroundColor(resources.getColor(R.color.cc_personal_swipe_refresh))
        headerName.text = getString(R.string.cc_personal_home_page)
        tvShare.visibility = View.INVISIBLE
        tvMore.visibility = View.INVISIBLE
    }

    /**
     * Initialize relation status UI
     */
    private fun initRelationStatus(relationStatus: Int?) {
        // Code 1 means following and 3 means mutual; both offer cancel with different icons. Code
        // 2, null and any other code show the follow label.
        when (relationStatus) {
            1 -> {
                // Following - show "cancel follow"
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_cancel_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_followed)
            }
            3 -> {
                // Mutual follow
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_cancel_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_followed_each_other)
            }
            else -> {
                // Not following
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_unfollowed)
            }
        }
    }

    /**
     * Initialize user information UI
     */
    private fun initUserInfo() {
        // Does nothing when no card is loaded. The display name is always the nickname, or the
        // user name when the nickname is null or empty.
        user?.let { userVo ->
            // Load avatar
            ImageViewExtKt2.displayAvatarImage(userIcon, userVo.avatar)

            // Set remark
            val remark = userVo.remark
            // With a remark, the remark takes the large slot and the display name shows below it.
            // Without one, the display name moves into the remark slot and the second line is
            // hidden.
            if (remark.isNullOrEmpty()) {
                userRemark.text = if (userVo.nickName.isNullOrEmpty()) {
                    userVo.userName
                } else {
                    userVo.nickName
                }
                userName.visibility = View.GONE
            } else {
                userRemark.text = userVo.remark
                userName.visibility = View.VISIBLE
                userName.text = if (userVo.nickName.isNullOrEmpty()) {
                    userVo.userName
                } else {
                    userVo.nickName
                }
            }

            // Set header name
            headerName.text = if (userVo.nickName.isNullOrEmpty()) {
                userVo.userName
            } else {
                userVo.nickName
            }

            // Set follower counts
            meFollowCount.text = NumberFormatUtils.formatWanCount(this, userVo.meFollowedCount ?: 0)
            // Null counts are shown as 0.
            followCount.text = NumberFormatUtils.formatWanCount(this, userVo.followedMeCount ?: 0)

            // Initialize relation status
            if (selfId == 0L) {
                // A logged-out viewer always sees the follow state. On one's own page the relation
                // row is hidden, so it is left untouched.
                followTxt.text = resources.getString(R.string.cc_personal_card_btn_follow)
                followImg.setBackgroundResource(R.drawable.cc_icon_unfollowed)
            } else if (selfId != targetId) {
                initRelationStatus(userVo.relationStatus)
            }
        }
    }

    /**
     * Initialize RecyclerView
     */
    private fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager

        // The adapter starts empty, and its callback deletes an item. Offline it only shows a
        // toast; otherwise it sends the message id and drops the item from the list once the
        // request succeeds, whatever the reply contains.
        adapter = HomePageAdapter(
            ArrayList(),
            { item: HomePageItem ->
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, resources.getString(R.string.cc_personal_network_error))
                    return@HomePageAdapter
                }
                val paramMap = mutableMapOf<String, Any>().apply {
                    // A missing message info sends an empty id string.
                    put(KEY_MSG_ID, item.messageInfo?.msgId ?: "")
                }

                val disposable = homePageApi.deleteVideo(paramMap)
                    .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                    .map(SingleDataFilter<VideoDeletedVO>())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe({ result: VideoDeletedVO? ->
                        adapter.mData.remove(item)
                        adapter.notifyDataSetChanged()
                    }, { throwable: Throwable? ->
                        ToastUtils.show(this, resources.getString(R.string.cc_pubres_network_retry_tip))
                    })
                disposable.bind(this)

            })

        recyclerView.adapter = adapter

        // Setup scroll listener for pagination
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Paging is checked only when scrolling stops. The next page loads if the last
                // item is visible, the footer is in LOADING and no list request is pending. With
                // 10 items, that means last visible position 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    if (linearLayoutManager.findLastVisibleItemPosition() == manager.itemCount - 1 &&
                        adapter.getFootStatus() == LoadStatus.LOADING && !isListLoading
                    ) {
                        getMessageList(RefreshStatus.LOAD_MORE)
                    }

                    // Handle app bar expansion when scrolled to top
                    if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // Reaching the very top also expands the app bar, with animation.
                        appBarLayout.setExpanded(true, true)
                    }
                }
            }
        })

        // Setup retry listener
        adapter.setRetryListener(object : LoadMoreFooterView.OnRetryListener {
            override fun onRetry() {
                // Retry picks the mode from the list. An empty list with a loading header repeats
                // INIT, and a non-empty list with a loading footer repeats LOAD_MORE; any other
                // combination does nothing.
                if (adapter.mData.isEmpty() && adapter.getHeadStatus() == LoadStatus.LOADING) {
                    getMessageList(RefreshStatus.INIT)
                } else if (adapter.mData.isNotEmpty() && adapter.getFootStatus() == LoadStatus.LOADING) {
                    getMessageList(RefreshStatus.LOAD_MORE)
                }
            }
        })
    }

    /**
     * Get message list with pagination
     */
    private fun getMessageList(refreshStatus: RefreshStatus) {
        // Reset timeline for init or pull-to-refresh
        if (refreshStatus == RefreshStatus.INIT || refreshStatus == RefreshStatus.PULL_REFRESH) {
            // Both first-page modes start from cursor 0, while LOAD_MORE and PATCH continue from
            // the last reply's cursor.
            lastTimeline = 0L
        }

        val params = mutableMapOf<String, Any>().apply {
            put(KEY_PAGE_SIZE, pageSize)
            put(KEY_LAST_TIMELINE, lastTimeline)
        }

        // Set before the request and cleared in both callbacks; only the scroll listener checks
        // it.
        isListLoading = true
        val disposable = homePageApi.getMessageList(targetId, params)
            .subscribeOn(ExecutorManager.getFixedPoolScheduler())
            .map(SingleDataFilter<HomePageItemVO>())
            .map { itemVo: HomePageItemVO -> itemVo }
            .observeOn(RxSchedulers.mainThread())
            .subscribe({ vo: HomePageItemVO? ->
                isListLoading = false
                // A null payload changes nothing beyond clearing the flag.
                vo?.let { homePageItemVo ->
                    lastTimeline = homePageItemVo.lastTimeline ?: 0L

                    when (refreshStatus) {
                        RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> {
                            val messageList = homePageItemVo.userMessageList
                            // remainCount 0 means nothing is left on the server. The list is
                            // replaced and ends in a no-more footer, or in an empty header when no
                            // messages came.
                            if (homePageItemVo.remainCount == 0) {
                                if (!messageList.isNullOrEmpty()) {
                                    adapter.mData.clear()
                                    adapter.mData.addAll(messageList)
                                    adapter.setFootStatus(LoadStatus.LOAD_NO_MORE)
                                } else {
                                    adapter.mData.clear()
                                    adapter.setHeadStatus(LoadStatus.LOAD_EMPTY)
                                }
                                adapter.notifyDataSetChanged()
                            } else if (messageList == null || messageList.size < pageSize) {
                                // A short page with more remaining replaces the list, adds its
                                // items to validList and chains PATCH. The adapter is notified
                                // only when the chain settles.
                                adapter.mData.clear()
                                adapter.mData.addAll(messageList ?: emptyList())
                                validList.addAll(messageList ?: emptyList())
                                getMessageList(RefreshStatus.PATCH)
                            } else {
                                // A full page replaces the list and sets the footer to LOADING,
                                // which lets the scroll listener request the next page.
                                adapter.mData.clear()
                                adapter.mData.addAll(messageList)
                                adapter.setFootStatus(LoadStatus.LOADING)
                                adapter.notifyDataSetChanged()
                            }
                        }

                        // PATCH appends until validList reaches pageSize or the server runs out.
                        // Example with pageSize 5: a first page of 2 leaves validList at 2, and a
                        // PATCH of 2 brings it to 4, so another is chained. A PATCH of 3 then
                        // brings it to 7, so validList is cleared and the footer set to LOADING.
                        RefreshStatus.PATCH -> {
                            val messageList = homePageItemVo.userMessageList
                            if (homePageItemVo.remainCount == 0) {
                                validList.clear()
                                if (!messageList.isNullOrEmpty()) {
                                    adapter.mData.addAll(messageList)
                                    adapter.setFootStatus(LoadStatus.LOAD_NO_MORE)
                                } else {
                                    // When nothing came back and nothing remains, an empty list
                                    // shows the empty header; otherwise the footer says no more.
                                    if (adapter.mData.isEmpty()) {
                                        adapter.setHeadStatus(LoadStatus.LOAD_EMPTY)
                                    } else {
                                        adapter.setFootStatus(LoadStatus.LOAD_NO_MORE)
                                    }
                                }
                                adapter.notifyDataSetChanged()
                            } else if (messageList != null) {
                                adapter.mData.addAll(messageList)
                                validList.addAll(messageList)
                                if (validList.size < pageSize) {
                                    getMessageList(RefreshStatus.PATCH)
                                } else {
                                    validList.clear()
                                    adapter.setFootStatus(LoadStatus.LOADING)
                                    adapter.notifyDataSetChanged()
                                }
                            } else {
                                // A null list with items remaining just requests again, using the
                                // cursor from this reply.
                                getMessageList(RefreshStatus.PATCH)
                            }
                        }

                        else -> {
                            val messageList = homePageItemVo.userMessageList
                            // LOAD_MORE appends. As with the first page, remainCount 0 ends paging
                            // with the no-more footer, and a short page with more remaining
                            // extends validList and chains PATCH.
                            if (homePageItemVo.remainCount == 0) {
                                validList.clear()
                                adapter.setFootStatus(LoadStatus.LOAD_NO_MORE)
                                adapter.mData.addAll(messageList ?: emptyList())
                                adapter.notifyDataSetChanged()
                            } else if (messageList == null || messageList.size < pageSize) {
                                adapter.mData.addAll(messageList ?: emptyList())
                                validList.addAll(messageList ?: emptyList())
                                getMessageList(RefreshStatus.PATCH)
                            } else {
                                adapter.mData.addAll(messageList)
                                adapter.setFootStatus(LoadStatus.LOADING)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }, { throwable: Throwable? ->
                isListLoading = false
                // Failures of a first-page mode mark the header failed. Failures while paging mark
                // the footer failed and keep the items already shown.
                when (refreshStatus) {
                    RefreshStatus.INIT, RefreshStatus.PULL_REFRESH -> {
                        adapter.setHeadStatus(LoadStatus.LOAD_FAIL)
                        adapter.notifyDataSetChanged()
                    }

                    RefreshStatus.LOAD_MORE, RefreshStatus.PATCH -> {
                        adapter.setFootStatus(LoadStatus.LOAD_FAIL)
                        adapter.notifyDataSetChanged()
                    }
                }
            })

        disposable.bind(this)
    }

    /**
     * Activity lifecycle: onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removes the two observers and the refresh listener added in onCreate, so neither source
        // calls update() and the listener no longer reloads after destruction.
        ServiceLocator.getInstance().getWalletRepository().markObservable.deleteObserver(this)
        ServiceLocator.getInstance().getWalletRepository().noticeSubject.deleteObserver(this)
        ListenerManager.getInstance().removeRefreshListener(userChangedListener)
    }
}
