/*
 * Shows a paged, pull-to-refresh list of ratings for one business type and content id, and acts as
 * the view side of a presenter contract. Arguments packed by newInstance are read in
 * onViewCreated, which builds the presenter, binds the views and registers the presenter as
 * listener for retry, refresh, load-more and header events before asking it for data. The
 * presenter calls back through updateData, insertMoreData, updatePageStatus and
 * updateLoadMoreStatus, which change the shared ratings list and then call notifyDataSetChanged on
 * the adapter. A reply input bar opens for one item at a time, and while it is open a tap on the
 * list closes it.
 */
package com.quavivik.hsrating.page

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.MotionEventCompat
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.CollectionUtils
import app.core.LogUtils
import app.core.RatingDataLoader
import app.core.OnRatingItemListener
import app.core.RatingPageRecyclerAdapter
import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.loading.LoadingStatus
import com.quavivik.hsrating.legacy.view.loading.LoadingView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.recyclerview.LoadMoreRecyclerView
import com.quavivik.hsrating.recyclerview.LoadMoreStatus
import com.quavivik.hsrating.view.RatingHeaderView
import com.quavivik.hsrating.view.RatingSingleDialog
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * 点评分页实现
 *
 *@see RatingPageRecyclerAdapter
 *@see IRatingContent
 *@see Rating
 */
open class RatingPageFragment : Fragment(), RatingPageConstract.IView {
    /**
     * 点评数据加载维度：点评业务类型
     * 用于区分不同的业务所带来的点评结果信息的加载维度
     */
    private var ratingBusinessType: Int = 0

    /**
     * 点评数据加载维度：点评业务内容 id
     * 用于区分不同的业务所带来的点评结果信息的加载维度
     */
    private var ratingContentId: String = ""

    /**
     * 点评数据列表，作为列表的数据源
     */
    private val ratings: MutableList<Rating> = ArrayList()


    /**
     * These keys are used both to write the arguments in newInstance and to read them in
     * onViewCreated, so a key changed on one side only falls back to the read defaults of 0, an
     * empty string and false.
     */
    companion object {

        /**
         * Bundle 中传递业务点评类型的键
         */
        val RATING_BUSINESS_TYPE = "rating_business_type"

        /**
         * Bundle 中传递业务内容 id 的键
         */
        val RATING_CONTENT_ID = "rating_content_id"

        /**
         * Bundle 中传递是否可点评的键
         */
        val RATING_CAN_RATE = "rating_can_rate"

        /**
         * 创建 `RatingPageFragment` (推荐使用)
         *
         * @param ratingBusinessType 点评对应的资源类型
         * @param ratingContentID  点评对应的资源内容 id
         *
         * @return RatingPageFragment
         */
        @JvmStatic
        fun newInstance(ratingBusinessType: Int, ratingContentID: String, isCanRating: Boolean): RatingPageFragment {
            val fragment = RatingPageFragment()

            val args = Bundle()
            args.putInt(RATING_BUSINESS_TYPE, ratingBusinessType)
            args.putString(RATING_CONTENT_ID, ratingContentID)
            args.putBoolean(RATING_CAN_RATE, isCanRating)

            // onViewCreated dereferences arguments with !!, so the fragment must be created with
            // an arguments Bundle, as this factory does.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onViewCreated; calling getPresenter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _presenter: RatingPageConstract.IPresenter

    /**
     * RecyclerView 的 可是了数据适配器
     */
    private var pageRecyclerAdapter: RatingPageRecyclerAdapter? = null

    /**
     * 加载状态控件
     */
    private var loadingView: LoadingView? = null

    /**
     * 空数据展示容器控件
     */
    private var emptyView: View? = null

    /**
     * 用于展示点评结果数据的 RecyclerView
     */
    private var ratingRecyclerView: LoadMoreRecyclerView? = null

    /**
     * 用于自动刷新列表的 Layout
     */
    private var ratingSwipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * 点评业务信息展示头部（数据不为空时使用）
     */
    private var ratingHeaderView: RatingHeaderView? = null

    /**
     * 点评业务信息展示头部控件（数据为空时使用）
     */
    private var ratingEmptyHeaderView: RatingHeaderView? = null

    /**
     * 足部展示内容
     */
    private var footerView: View? = null

    /**
     * 足部 Loading 控件
     */
    private var footerLoadingView: ImageView? = null

    /**
     * 足部没有更多数据控件
     */
    private var footerNoMoreView: View? = null

    /**
     * 足部加载失败控件
     */
    private var footerRetryView: View? = null

    /**
     * 足部 Loading 动画实例对象
     */
    private var footerLoadingAnim: AnimationDrawable? = null

    /**
     * 输入点评回复入口控件
     */
    private var ratingReplyET: MaterialEditText? = null

    /**
     * 输入点评发送控件
     */
    private var ratingReplyBT: TextView? = null

    /**
     * 输入点评回复的容器
     */
    private var ratingReplyInput: LinearLayout? = null

    /**
     * Touch state for the item touch listener: the tracked pointer, the rounded down position,
     * whether the gesture moved past the threshold, and isMove, which is true only between
     * showReplyInputView and hideReplyInputView.
     */
    private var activePointerId = 0
    private var initialMotionX = 0f
    private var initialMotionY = 0f
    private var interceptTouchClick = false
    private var isMove = false


    /**
     * Null whenever the fragment is not attached to an activity.
     */
    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getPresenter(): RatingPageConstract.IPresenter = _presenter


    /**
     * Reads ratingBusinessType and ratingContentId at call time, so it must run after they are
     * loaded from the arguments, or the presenter gets 0 and an empty string.
     */
    override fun initPresenter(): RatingPageConstract.IPresenter {
        return RatingPagePresenter(this, ratingBusinessType, ratingContentId)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The inflated layout holds the loading view, empty view, swipe layout, list, empty header and
     * reply bar that onViewCreated looks up by id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater?.inflate(R.layout.fragment_rating_page_ratings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before initPresenter below, because the presenter is built from these two
        // fields.
        ratingBusinessType = arguments!!.getInt(RATING_BUSINESS_TYPE, 0)
        ratingContentId = arguments!!.getString(RATING_CONTENT_ID, "")
        val isCanRating = arguments!!.getBoolean(RATING_CAN_RATE, false)

        _presenter = initPresenter()
        // Each lookup is cast to a concrete type, so the layout must contain every one of these
        // ids with a matching view class.
        loadingView = this.view?.findViewById<View>(R.id.ratingPageLoading) as LoadingView
        emptyView = this.view?.findViewById<View>(R.id.ratingEmpty) as View
        ratingSwipeRefreshLayout = this.view?.findViewById<View>(R.id.ratingSwipeRefreshLayout) as SwipeRefreshLayout
        ratingRecyclerView = this.view?.findViewById<View>(R.id.ratingRecyclerView) as LoadMoreRecyclerView
        ratingEmptyHeaderView = this.view?.findViewById<View>(R.id.ratingEmptyHeaderView) as RatingHeaderView

        loadingView?.setOnLoadingViewClickListener(_presenter)
        ratingEmptyHeaderView?.setSupportTagsExpand(true)

        ratingReplyET = this.view?.findViewById<View>(R.id.ratingReplyET) as MaterialEditText
        ratingReplyBT = this.view?.findViewById<View>(R.id.ratingReplyBT) as TextView
        ratingReplyInput = this.view?.findViewById<View>(R.id.ratingReplyInput) as LinearLayout

        // initRecyclerView registers _presenter on the header, footer retry button, swipe layout
        // and list, so it must run after _presenter is assigned; the rating permission is handed
        // over before the presenter's onViewCreated and onNeedData run.
        initRecyclerView()
        _presenter.setIsCanRating(isCanRating)
        _presenter.onViewCreated()
        _presenter.onNeedData()
    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {

        //设置 RecyclerView 为列表模式
        val manager = LinearLayoutManager(this.activity)

        // Items are laid out as a single vertical list.
        manager.orientation = LinearLayoutManager.VERTICAL
        ratingRecyclerView?.setLayoutManager(manager)

        // The list header is built in code rather than found in the layout; it is attached to the
        // adapter only when updateData first creates the adapter.
        this.ratingHeaderView = RatingHeaderView(context)

        ratingHeaderView?.setSupportTagsExpand(true)
        ratingHeaderView?.setListener(_presenter)

        //设置 头布局底布局
        footerView = LayoutInflater.from(this.activity).inflate(R.layout.footer_rating_load_more, ratingRecyclerView, false)
        // Footer children for the three load-more states; updateLoadMoreStatus keeps at most one
        // of them visible.
        footerLoadingView = footerView?.findViewById(R.id.rating_load_more_loading_bar)
        footerNoMoreView = footerView?.findViewById(R.id.rating_load_more_no_more)
        footerRetryView = footerView?.findViewById(R.id.rating_load_more_retry)
        footerRetryView?.setOnClickListener(_presenter)
        // The cast requires the loading bar's drawable to be an AnimationDrawable;
        // updateLoadMoreStatus starts and stops it.
        footerLoadingAnim = footerLoadingView?.drawable as AnimationDrawable
        //添加刷新控件

        ratingSwipeRefreshLayout?.setProgressViewOffset(true, 50, 100)
        ratingSwipeRefreshLayout?.setSize(SwipeRefreshLayout.DEFAULT)
        ratingSwipeRefreshLayout?.setOnRefreshListener(_presenter)

        //设置加载状态的监听器
        ratingRecyclerView?.setOnLoadMoreListener(_presenter)

        // Only acts while isMove is true, that is, while the reply bar is open. Down records the
        // pointer and its position rounded by adding 0.5 and truncating; a move of more than 10 px
        // on either axis marks a drag. For example, a down at (100, 200) and a move to (105, 215)
        // gives dy = 15, so the release keeps the bar open. An up with no drag closes the bar and
        // returns true so the tap is intercepted before it reaches the item.
        ratingRecyclerView?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
                if (isMove && event != null) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> {
                            // Remember where we started (for dragging)
                            activePointerId = MotionEventCompat.getPointerId(event, 0)

                            val x = (event.x + 0.5f).toInt().toFloat()
                            val y = (event.y + 0.5f).toInt().toFloat()
                            initialMotionX = x

                            initialMotionY = y

                        }
                        MotionEvent.ACTION_MOVE -> {
                            val index = MotionEventCompat.findPointerIndex(event, activePointerId)
                            val x = (MotionEventCompat.getX(event, index) + 0.5f).toInt()
                            val y = (MotionEventCompat.getY(event, index) + 0.5f).toInt()
                            val dx = Math.abs(x - initialMotionX)
                            val dy = Math.abs(y - initialMotionY)
                            if (dx > 10 || dy > 10) {
                                interceptTouchClick = true
                            }
                        }
                        MotionEvent.ACTION_UP -> if (!interceptTouchClick) {
                            interceptTouchClick = false
                            hideReplyInputView()
                            return true
                        } else {

                            interceptTouchClick = false
                        }
                        MotionEvent.ACTION_CANCEL -> interceptTouchClick = false
                    }
                }
                return false
            }

            // Left empty, so requests from children to stop interception are ignored.
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(view: RecyclerView, event: MotionEvent) {
            }
        })

        Log.d("RatingPagePresenter", "RatingHammer.getSupportNestScrollEnable() :: " + RatingDataLoader.ratingHammer.getSupportNestScrollEnable().toString())
        // The same nested-scrolling flag from RatingDataLoader.ratingHammer is applied to both the
        // swipe layout and the list; the !! relies on both views having been found in
        // onViewCreated.
        ViewCompat.setNestedScrollingEnabled(ratingSwipeRefreshLayout!!, RatingDataLoader.ratingHammer.getSupportNestScrollEnable())
        ViewCompat.setNestedScrollingEnabled(ratingRecyclerView!!, RatingDataLoader.ratingHammer.getSupportNestScrollEnable())
    }

    /**
     * Returns early when detached. The spinner is stopped and the reply bar hidden only if a
     * refresh was in progress. The field list is cleared and refilled rather than replaced, so the
     * same list object that went to the adapter at construction is kept. The adapter, with its
     * header and footer, is built only on the first call, so ratingContent is used only then; the
     * cast requires the presenter to implement OnRatingItemListener.
     */
    override fun updateData(ratingContent: IRatingContent, ratings: List<Rating>, hasMore: Boolean) {
        if (activity == null) {
            return
        }

        // 隐藏刷新提示框
        if (ratingSwipeRefreshLayout?.isRefreshing == true) {
            ratingSwipeRefreshLayout?.isRefreshing = false
            hideReplyInputView()
        }
        this.ratings.clear()
        this.ratings.addAll(ratings)
        if (null == pageRecyclerAdapter) {
            pageRecyclerAdapter = RatingPageRecyclerAdapter(this.ratings, ratingContent, presenter as OnRatingItemListener, activity!!)
            pageRecyclerAdapter?.setHeaderView(ratingHeaderView)
            pageRecyclerAdapter?.setFooterView(footerView)
            ratingRecyclerView?.setAdapter(pageRecyclerAdapter)
        }
        // 默认loading 为 false
        ratingRecyclerView?.setLoading(false)
        ratingRecyclerView?.setHasMore(hasMore)
        pageRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Appends a page only when it is not empty; hasMore and the loading flag are updated either
     * way, so an empty page still ends the current load.
     */
    override fun insertMoreData(ratings: List<Rating>, hasMore: Boolean) {

        if (!CollectionUtils.isEmpty(ratings)) {
            this.ratings.addAll(ratings)
            pageRecyclerAdapter?.notifyDataSetChanged()
        }

        ratingRecyclerView?.setHasMore(hasMore)
        ratingRecyclerView?.setLoading(false)

    }

    /**
     * Only ends the loading state; the footer's retry view is shown separately through
     * updateLoadMoreStatus.
     */
    override fun onLoadMoreFailed() {
        // 加载更多失败
        ratingRecyclerView?.setLoading(false)

    }

    /**
     * The footer animation runs only in LOADING. RETRY and NO_MORE each show their own view, and
     * any other status hides all three footer views and stops the animation.
     */
    override fun updateLoadMoreStatus(status: LoadMoreStatus) {

        if (status == LoadMoreStatus.LOADING) {
            footerLoadingView?.visibility = View.VISIBLE
            // 开启动画
            footerLoadingAnim?.start()
            footerNoMoreView?.visibility = View.GONE
            footerRetryView?.visibility = View.GONE
        } else if (status == LoadMoreStatus.RETRY) {
            footerLoadingView?.visibility = View.GONE
            // 关闭动画
            footerLoadingAnim?.stop()
            footerNoMoreView?.visibility = View.GONE
            footerRetryView?.visibility = View.VISIBLE
        } else if (status == LoadMoreStatus.NO_MORE) {
            footerLoadingView?.visibility = View.GONE
            // 关闭动画
            footerLoadingAnim?.stop()
            footerNoMoreView?.visibility = View.VISIBLE
            footerRetryView?.visibility = View.GONE
        } else {
            footerLoadingView?.visibility = View.GONE
            // 关闭动画
            footerLoadingAnim?.stop()
            footerNoMoreView?.visibility = View.GONE
            footerRetryView?.visibility = View.GONE
        }
    }

    /**
     * IDLE, LOADING and ERROR show the loading view and pass the status on, and only ERROR also
     * passes msg. NO_DATA swaps to the empty view, SUCCESS hides both, and any other value changes
     * nothing.
     */
    override fun updatePageStatus(status: LoadingStatus, msg: String?) {

        LogUtils.d("status = " + status + " , msg = " + msg)
        when (status) {
            LoadingStatus.STATUS_IDLE -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.updateStatus(LoadingStatus.STATUS_IDLE)
            }
            LoadingStatus.STATUS_LOADING -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.updateStatus(LoadingStatus.STATUS_LOADING)
            }
            LoadingStatus.STATUS_ERROR -> {
                loadingView?.visibility = View.VISIBLE
                emptyView?.visibility = View.GONE
                loadingView?.updateStatus(LoadingStatus.STATUS_ERROR, msg)
            }
            LoadingStatus.STATUS_NO_DATA -> {
                loadingView?.visibility = View.GONE
                emptyView?.visibility = View.VISIBLE
            }
            LoadingStatus.STATUS_SUCCESS -> {
                emptyView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Both headers get the same data and button setting, the list header and the one inside the
     * empty view, so whichever is visible is up to date. The call is skipped when detached.
     */
    override fun updateRatingInfo(ratingHeaderData: RatingHeaderView.RatingHeaderData, isCanRating: Boolean) {
        if (activity == null) {
            return
        }


        ratingHeaderView?.setData(ratingHeaderData, ratingBusinessType, ratingContentId)

        ratingHeaderView?.setIsNeedRatingButton(isCanRating)

        ratingEmptyHeaderView?.setData(ratingHeaderData, ratingBusinessType, ratingContentId)

        ratingEmptyHeaderView?.setIsNeedRatingButton(isCanRating)

    }

    /**
     * 页面点击 Item 回复后进入回复流程
     */
    protected open fun scrollListViewPositionForInput(position: Int) {

        if (ratingRecyclerView == null) {
            return
        }

        ratingRecyclerView?.postDelayed({
            ratingRecyclerView?.scrollToPosition(position + 1)
        }, 1000)
    }

    /**
     * A non-null reply pre-fills the text with the cursor at its end, capped at 140; a
     * 200-character reply puts the cursor at 140. A null reply leaves the current text. The send
     * listener is replaced on each call and captures this position, so sending always targets the
     * item most recently opened. Setting isMove turns on tap-to-close in the touch listener.
     */
    override fun showReplyInputView(position: Int, reply: String?) {
        if (reply != null) {
            ratingReplyET?.setText(reply)
            ratingReplyET?.setSelection(Math.min(reply.length, 140))
        }
        ratingReplyET?.requestFocus()
        ratingReplyInput?.visibility = View.VISIBLE
        ratingReplyBT?.setOnClickListener {
            val reply = ratingReplyET?.getText()
            if (reply != null) {
                presenter.onRatingReplySend(position, reply.toString())
            }
        }
        scrollListViewPositionForInput(position)
        isMove = true
        //-------------显示输入法---------------
        val view = ratingReplyET

        //延迟500毫秒后显示输入法
        view?.postDelayed(Runnable { changeTextInputFocus(true) }, 500L)
    }

    /**
     * Called from the touch listener, from updateData after a refresh and through the view
     * contract. It clears the text and focus, hides the bar, turns off tap-to-close, hides the
     * keyboard at once, and 500 ms later tells RatingDataLoader.ratingHammer which type and id
     * were closed.
     */
    override fun hideReplyInputView() {

        ratingReplyET?.setText(null)
        ratingReplyET?.clearFocus()
        ratingReplyInput?.visibility = View.GONE
        isMove = false
        //-------------隐藏输入法---------------
        changeTextInputFocus(false)

        ratingReplyET?.postDelayed({ RatingDataLoader.ratingHammer.hideReply(ratingBusinessType, ratingContentId) }, 500L)

    }

    /**
     * Uses activity!!, so it throws if called while detached.
     */
    override fun showComplainCommittedDialog() {
        RatingSingleDialog.Builder(activity).setTitle(activity!!.getResources().getString(R.string.rating_complain_committed)).setMessage(activity!!.getResources().getString(R.string.rating_complain_will_deal)).setButtonText(activity!!.getResources().getString(R.string.rating_we_know)).create().show()
    }

    /**
     * Moves the rating to the top by equality; position is not used. A rating not already in the
     * list is simply inserted at index 0.
     */
    override fun stickRatingSuccess(position: Int, rating: Rating) {
        ratings.remove(rating)
        ratings.add(0, rating)
        pageRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Moves the rating to the end of the list; when the list is empty after removal, index 0 is
     * also the end.
     */
    override fun unstickRatingSuccess(position: Int, rating: Rating) {
        ratings.remove(rating)
        if (ratings.size > 0) {
            ratings.add(ratings.size, rating)
        } else {
            ratings.add(0, rating)
        }
        pageRecyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * 输入法的显隐逻辑
     *
     * @param focus true = 显示，false = 隐藏
     */
    private fun changeTextInputFocus(focus: Boolean) {
        if (context == null || ratingReplyET == null) {
            return
        }

        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focus) {
            imm.showSoftInput(ratingReplyET, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(ratingReplyET?.getWindowToken(), 0)
        }
    }

    /**
     * Dropping the adapter makes the next updateData, after onViewCreated runs again, build a new
     * one with the new list view, header and footer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        pageRecyclerAdapter = null
    }

}
