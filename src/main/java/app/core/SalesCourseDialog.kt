/*
 * A dialog that lists products in a vertical RecyclerView, shown as a full-width bottom sheet in
 * portrait or as a fixed-width panel at the bottom right in landscape. The constructor copies the
 * products, loads the two tip animations and inflates the layout. config then sizes the window and
 * attaches an adapter whose buy and item-click lambdas forward to whatever callback is set later.
 * updateBuyInfoView plays a slide-out on the tip view, and its end listener swaps in the latest
 * text and slides it back in. refresh refills the list that the adapter shares, and reConfig
 * reruns config for a new orientation.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.tgroup.sales.adapter.SalesProductAdapter

/**
 * 用来展示直播间课程列表的弹窗
 */
class SalesCourseDialog(private val mContext: Context, propsVoList: List<ProductInfoVo>, isPortrait: Boolean) : Dialog(mContext, R.style.live_dialog_cover_style) {
    /**
     * Receives the adapter's two click events; the dialog only forwards them.
     */
    interface CourseListDialogCallBack {
        fun onItemClicked(propsVo: ProductInfoVo)
        fun onBuy(propsVo: ProductInfoVo)
    }


    /**
     * Stays null until setCourseListDialogCallBack runs, so clicks before that reach no one
     * because the adapter lambdas read this field at click time.
     */
    private var mCourseListDialogCallBack: CourseListDialogCallBack? = null
    //根布局view
    private var mRootView: View? = null
    //课程列表
    private var mViewCourseSale: View? = null
    private var mSalesProductAdapter: SalesProductAdapter? = null
    //课程列表UI
    private var mRecyclerView: RecyclerView? = null

    private var mSaleView: View? = null
    private var mViewHeader: View? = null
    private var mTvCourse: TextView? = null
    /**
     * Holds the newest tip until the slide-out finishes, so the old text stays visible while it
     * animates away.
     */
    private var mLastTips: String? = null

    /**
     * The same instance is handed to the adapter, so refresh must mutate it in place for
     * notifyDataSetChanged to show the new items.
     */
    private val mProductInfoList: MutableList<ProductInfoVo> = ArrayList()

    private var mIsPortrait: Boolean = false
    /**
     * Dp values, converted to pixels with DensityUtils each time config runs.
     */
    private val mPortraitHeight = 338f
    private val mLandWidth = 340f
    private val mLandMarginBottom = 60f

    // Declared before init so that it is set when the dismiss animation gets its listener
    private val dismissAnimationListener: Animation.AnimationListener = object : Animation.AnimationListener {
        // Runs once the old tip has slid out: it sets the stored text, then starts the slide-in on
        // the same view.
        override fun onAnimationEnd(arg0: Animation?) {
            mTvCourse?.text = mLastTips
            mSaleView?.startAnimation(popShowAnimation)
        }

        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationStart(animation: Animation?) {}
    }

    private var popShowAnimation: Animation? = null
    private var popDismissAnimation: Animation? = null

    /**
     * The animations and their listener are prepared before initView, so updateBuyInfoView works
     * as soon as the dialog exists.
     */
    init {
        mProductInfoList.addAll(propsVoList)
        mIsPortrait = isPortrait
        popShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.live_in_from_bottom)
        popDismissAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.live_out_to_top)
        popDismissAnimation?.setAnimationListener(dismissAnimationListener)
        initView()
    }

    private fun initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_dialog_course_sales_list, null)
        // The no-title feature is requested before setContentView, which is the order Android's
        // Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(mRootView!!)
        setCanceledOnTouchOutside(true)
        mViewCourseSale = mRootView?.findViewById(R.id.view_course_sale)
        mViewHeader = mRootView?.findViewById(R.id.view_header) as View?
        mTvCourse = mRootView?.findViewById<View>(R.id.tv_buy_info) as TextView
        mRecyclerView = mRootView?.findViewById<View>(R.id.product_sales_list) as RecyclerView
        mSaleView = mRootView?.findViewById(R.id.view_sale_info)

        config()
    }

    private fun config() {
        if (mIsPortrait) {
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.cc_uikit_popup_window_from_bottom)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window?.attributes
            attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
            // The portrait height is chosen from the list size at config time, e.g. three products
            // give a fixed 338dp and two give wrap content; refresh does not re-evaluate it.
            if (mProductInfoList.size > 2) {
                attributes?.height = DensityUtils.dp2px(context,mPortraitHeight)
            } else {
                attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window?.attributes = attributes
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            mRecyclerView?.layoutManager = layoutManager
            mViewCourseSale?.setBackgroundResource(R.drawable.live_sale_bg_fillet)
            (mViewCourseSale?.layoutParams as LinearLayout.LayoutParams).bottomMargin = DensityUtils.dp2px(context,0f)
        } else {
            // In landscape the window is 340dp wide and anchored right and bottom, and the list
            // panel gets a 60dp bottom margin.
            window?.setGravity(Gravity.RIGHT or Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.live_sale_popup_window_land)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes = window?.attributes
            attributes?.width = DensityUtils.dp2px(context, mLandWidth)
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = attributes
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            mRecyclerView?.layoutManager = layoutManager
            mViewCourseSale?.setBackgroundResource(R.drawable.live_pop_goods)
            (mViewCourseSale?.layoutParams as LinearLayout.LayoutParams).bottomMargin = DensityUtils.dp2px(context,mLandMarginBottom)
        }

        // A new adapter is built on every config call, so reConfig replaces it while keeping the
        // same shared list.
        mSalesProductAdapter = SalesProductAdapter(
                mProductInfoList,
                mContext,
                { mCourseListDialogCallBack?.onBuy(it) },
                { mCourseListDialogCallBack?.onItemClicked(it) })
        mRecyclerView?.adapter = mSalesProductAdapter
    }

    fun updateBuyInfoView(tips: String?) {
        // A null or empty tip is ignored, which leaves the current text and skips the animation.
        if (tips != null && tips.isNotEmpty()) {
            mLastTips = tips
            mSaleView?.startAnimation(popDismissAnimation)
        }
    }

    /**
     * 刷新购买课程列表
     */
    fun refresh(list: List<ProductInfoVo>?) {
        // The list is cleared even when null is passed, so refresh(null) empties the dialog.
        mProductInfoList.clear()
        if (list != null) {
            mProductInfoList.addAll(list)
        }
        mRecyclerView?.adapter?.notifyDataSetChanged()
    }


    /**
     * Reapplies window size, gravity, background and adapter for the new orientation.
     */
    fun reConfig(isPortrait: Boolean) {
        mIsPortrait = isPortrait
        config()
    }

    /**
     * 设置事件监听接口
     */
    fun setCourseListDialogCallBack(courseListDialogCallBack: CourseListDialogCallBack) {
        this.mCourseListDialogCallBack = courseListDialogCallBack
    }
}
