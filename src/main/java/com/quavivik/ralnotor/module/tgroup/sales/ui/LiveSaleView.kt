/*
 * Shows a live sale for one group inside this RelativeLayout: an entry icon, a shared slot
 * (`view_pop`) and a product-list dialog. The slot holds either the course/activity card or a
 * buyer-tip pop. Updates arrive on two paths. The presenter calls back through the `ISaleView`
 * overrides (`responseSaleInfo`, `updateSaleView`, `handleSaleQueue`), and the repository callback
 * delivers notifications keyed by `liveSaleType` 1, 2 or 3, filtered by `mGroupId`. `setGroupId`
 * must run before notifications for a group are acted on, and `onDestroy` releases the pops,
 * presenter and dialog. Both paths share `mLiveSaleId`, `mLiveSaleType`, `mLiveSaleUserId` and the
 * pending tip queue.
 */
package com.quavivik.ralnotor.module.tgroup.sales.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.core.AccountLoginManager
import app.core.SuccessCallback
import app.core.SalesCourseDialog
import app.core.ServiceLocator
import com.quavivik.ralnotor.business.logic.`object`.SalesInfo
import com.quavivik.ralnotor.business.logic.`object`.SalesUserInfo
import com.quavivik.ralnotor.business.sales.`object`.ActivityInfoVo
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo
import com.quavivik.ralnotor.business.sales.`object`.SalesDetailVo
import com.quavivik.ralnotor.business.tgroup.`object`.TGroupLiveSaleNotifyVo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.module.tgroup.sales.presenter.LiveSalePresenter

class LiveSaleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener, ISaleView {
    /**
     * Told true when a sale opens (a positive sale id in `responseSaleInfo` or a type-1
     * notification), and false on a type-2 notification or when `updateSaleStatus` gets a
     * non-positive id.
     */
    interface OnLiveSaleInfoListener{
        fun liveSaleInfoShow(isShow: Boolean)
    }

    private var mOnLiveSaleInfoListener: LiveSaleView.OnLiveSaleInfoListener? = null
    private var mGroupId:Int = 0
    private var mCoursePopView: CourseSalePopView? = null
    private var mLivePopView: LiveSalePopView? = null
    /**
     * Id of the current sale, passed to every presenter call; a type-2 notification does not clear
     * it.
     */
    private var mLiveSaleId: Long = 0
    private var mActiveCourseEntry:ImageView?=null
    /**
     * Set from the detail: 1 means a product sale, 2 an activity. It decides what the entry icon
     * does, and it stays 0 until a detail arrives.
     */
    private var mLiveSaleType: Int = 0

    private var mPopView: LinearLayout? = null
    /***
     * 是否自动支付
     */
    val AUTO_PAY_NO: Int = 1 //否
    /**
     * Longer usernames are cut in tips, e.g. a 10-character name becomes its first 8 characters
     * plus "***".
     */
    private val USER_NAME_MAX = 8
    private var mSalesCourseDialog:SalesCourseDialog?=null
    private var mSalePresenter: LiveSalePresenter? = null
    /**
     * Operator id of the active sale; `checkHasLiveSale` treats any positive value as a running
     * sale. It is zeroed on a group change and on close.
     */
    private var mLiveSaleUserId= 0
    private var mIsPortrait: Boolean = true

    /**
     * `responseSaleInfo` inserts at the front and type-3 notifications overwrite the head, so the
     * front entry is always the newest tip, and `handleSaleQueue` consumes from the front.
     */
    private var mPendingTipsQueue = ArrayList<SalesUserInfo>()
    init{
        initView(context)
        initPresenter()
    }

    private fun initView(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Inflated without a parent and attached to this layout at the end of `initView`.
        val saleView: View = inflater.inflate(R.layout.live_course_sales, null)
        mActiveCourseEntry = saleView.findViewById<View>(R.id.iv_active_course_entry) as ImageView
        mPopView= saleView.findViewById<View>(R.id.view_pop) as LinearLayout
        mActiveCourseEntry?.setOnClickListener(this)
        mCoursePopView = CourseSalePopView(context)
        // The action depends on the tag set by `handleSalesDetail`: an activity opens its link,
        // while a product is bought with `AUTO_PAY_YES` and reported. With no tag the click does
        // nothing.
        mCoursePopView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val tag = mCoursePopView?.tag?: return
                if (tag is ActivityInfoVo){
                    mSalePresenter?.openActivityLink(tag.link,mLiveSaleId)
                }else if (tag is ProductInfoVo){
                    mSalePresenter?.buyProduct(AUTO_PAY_YES, tag.businessId, tag.businessType, mLiveSaleId)
                    mSalePresenter?.reportSale(mLiveSaleId)
                }
            }

        })

        // Created once; it is only attached to the slot when a tip is shown.
        mLivePopView= LiveSalePopView(context)
        addView(saleView)
    }

    private fun initPresenter() {
        // The presenter gets this view as its `ISaleView` target, which is how the overrides below
        // are reached.
        mSalePresenter = LiveSalePresenter(this, context)
        mSalePresenter?.start()
    }

    fun setOnLiveSaleInfoListener(liveSaleInfoListener: LiveSaleView.OnLiveSaleInfoListener){
        mOnLiveSaleInfoListener = liveSaleInfoListener
    }

    private fun registerListeners(){
        ServiceLocator.getInstance().taskRepository.fetchLiveSale(mGroupId.toLong(),liveSaleNotifyCallBack)
    }

    /**
     * Order matters: the operator id is reset, `subscribeLiveSale` then `fetchLiveSale` are called
     * with the same callback, and the card is stopped and reinitialised. The callback compares
     * against `mGroupId`, so the id is stored first.
     */
    fun setGroupId(groupId: Int){
        this.mGroupId = groupId
        resetLiveSaleUserId()
        unRegisterListener()
        registerListeners()
        mCoursePopView?.onStop()
        mCoursePopView?.initData();
    }

    private fun resetLiveSaleUserId(){
        this.mLiveSaleUserId = 0
    }

    /**
     * With type 2, the activity link opens only when the card's tag is an `ActivityInfoVo`, and
     * the sale is reported either way. Type 1 opens the course entry. Every click, including type
     * 0, ends with `queryLiveSale`.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.iv_active_course_entry) {
            if (mLiveSaleType == 2) {
                if(mCoursePopView?.tag!=null){
                    val tag = mCoursePopView?.tag
                    if(tag!=null && tag is ActivityInfoVo){
                        mSalePresenter?.openActivityLink(tag.link, mLiveSaleId)
                    }
                }
                mSalePresenter?.reportSale(mLiveSaleId)
            } else if (mLiveSaleType == 1) {
                mSalePresenter?.openCourseEntry(mLiveSaleId)
            }
            mSalePresenter?.queryLiveSale(mLiveSaleId)
        }
    }

    /**
     * A tip is taken only while the card is hidden and the dialog is not showing; otherwise it
     * stays queued for a later call. An empty queue dismisses the tip pop.
     */
    override fun handleSaleQueue() {
        if(mPendingTipsQueue.size>0){
            if(mCoursePopView?.isVisibility() == false){
                if(mSalesCourseDialog?.isShowing==true){//如果课程列表tip弹窗存在，不弹出提示弹窗
                    return
                }
                // `parseSaleInfo` yields "" for types other than 1 and 2, and `showLivePopView`
                // then returns early, so such an entry is removed without being shown.
                val libSales = parseSaleInfo(mPendingTipsQueue.removeAt(0))
                showLivePopView(libSales, true)
            }
        }else{
            mLivePopView?.dismiss()
        }
    }

    override fun responseSaleInfo(salesInfo: SalesInfo) {
        // Put at the front so it is the next tip taken by `handleSaleQueue`.
        mPendingTipsQueue.add(0, salesInfo.salesUserInfo)
        this.mLiveSaleId = salesInfo.liveSaleId
        if (mLiveSaleId >0) { //直播销售开启
            mOnLiveSaleInfoListener?.liveSaleInfoShow(true)
        }
        if(null != salesInfo.salesDetailVo){
            handleSalesDetail(salesInfo?.salesDetailVo!!)
        }
        mLiveSaleUserId = salesInfo.operatorId;
    }

    /**
     * Both pops share `mPopView`, so showing one removes the other. `isShow` false clears the slot
     * whatever the text is.
     */
    private fun showLivePopView(saleInfo:String?, isShow:Boolean){
        if(isShow){
            if(saleInfo.isNullOrEmpty()){
                return
            }
            mPopView?.removeAllViews()
            mPopView?.addView(mLivePopView,LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT))
            mLivePopView?.showSalesActiveInfo(saleInfo)
        }else{
            mPopView?.removeAllViews()
        }
    }

    private fun showCoursePopView(title: String?, cover: String ?, price: String?, oldPrice : String?, isShow:Boolean){
        if(isShow){
            mPopView?.removeAllViews()
            mPopView?.addView(mCoursePopView,LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT))
            mCoursePopView?.showSalesActiveInfo(title,cover,price,oldPrice)
        }else{
            mPopView?.removeAllViews()
        }
    }

    /**
     * A positive id re-queries the sale for `mGroupId`. Otherwise only the listener is told to
     * hide; no local state is cleared.
     */
    fun updateSaleStatus(ls_userId: Int){
        if(ls_userId > 0){
            mSalePresenter?.queryGroupSale(mGroupId)
        }else{
            mOnLiveSaleInfoListener?.liveSaleInfoShow(false)
        }
    }

    /**
     * The type is recorded even when nothing is shown: type 2 without `activityInfo`, or type 1
     * with a null or empty list, leaves the views as they were. For products, only the first list
     * entry is displayed and used as the tag.
     */
    private fun handleSalesDetail(salesDetailVo: SalesDetailVo){
        this.mLiveSaleType = salesDetailVo.liveSaleType
        if(salesDetailVo.liveSaleType == 2){
            if(null != salesDetailVo.activityInfo){
                val activityInfo = salesDetailVo.activityInfo
                this@LiveSaleView.showCoursePopView(activityInfo.title, activityInfo.cover, activityInfo.price,"",true)
                mCoursePopView?.tag = activityInfo
                mActiveCourseEntry?.tag = activityInfo
                mActiveCourseEntry?.setImageResource(R.drawable.live_active_entry_icon)
            }
        }else if(salesDetailVo.liveSaleType == 1){
            val productInfoVoList = salesDetailVo.productInfoVoList
            if(productInfoVoList!=null && productInfoVoList.size > 0){
                mActiveCourseEntry?.setImageResource(R.drawable.live_course_entry_icon)
                val productInfoVo = productInfoVoList.get(0)
                mCoursePopView?.tag = productInfoVo
                mActiveCourseEntry?.tag = productInfoVo
                this@LiveSaleView.showCoursePopView(productInfoVo?.title,productInfoVo?.img,productInfoVo?.price,productInfoVo?.oldPrice,true)
            }
        }
    }

    private fun isPortraitOrientation():Boolean{
        return mIsPortrait
    }

    /**
     * The dialog is built once and then reused through `refresh` and `reConfig` with the current
     * orientation. A showing dialog is dismissed before `show`, and the tip pop is dismissed so it
     * does not sit over the dialog.
     */
    private fun showSalesCourseDialog(propsList: ArrayList<ProductInfoVo>) {
        if (null == mSalesCourseDialog) {
            mSalesCourseDialog = SalesCourseDialog(getContext(),propsList,isPortraitOrientation())
            mSalesCourseDialog?.setCourseListDialogCallBack(mPropsListDialogCallBack)
        } else {
            mSalesCourseDialog?.refresh(propsList)
            mSalesCourseDialog?.reConfig(isPortraitOrientation())
        }

        if(mSalesCourseDialog?.isShowing ==true){
            mSalesCourseDialog?.dismiss()
        }
        mSalesCourseDialog?.show()
        mLivePopView?.dismiss()
    }

    /**
     * Only records the orientation and closes an open dialog; the new value reaches the dialog at
     * the next `showSalesCourseDialog`.
     */
    fun reConfig(isPortrait:Boolean){
        this.mIsPortrait = isPortrait
        if(mSalesCourseDialog?.isShowing==true){
            mSalesCourseDialog?.dismiss()
        }
    }

    private fun unRegisterListener(){
        ServiceLocator.getInstance().taskRepository.subscribeLiveSale(liveSaleNotifyCallBack)
    }

    fun onDestroy(){
        unRegisterListener()
        mCoursePopView?.onDestroy()
        mLivePopView?.onDestroy()
        mSalePresenter?.release()
        if(mSalesCourseDialog?.isShowing==true){
            mSalesCourseDialog?.dismiss();
        }
    }

    /**
     * Only a null list is skipped; an empty list still opens the dialog.
     */
    override fun updateSaleView(salesDetailVo: SalesDetailVo) {
        if(salesDetailVo.productInfoVoList != null){
            val productInfoVoList = salesDetailVo.productInfoVoList
            showSalesCourseDialog(productInfoVoList)
        }
    }


     /**
      * Item clicks require login: a logged-out user gets the login flow and nothing is bought. The
      * buy button does no login check and pays with `AUTO_PAY_YES`.
      */
     private val mPropsListDialogCallBack = object : SalesCourseDialog.CourseListDialogCallBack{
         override fun onItemClicked(propsVo: ProductInfoVo) {
             if(!AccountLoginManager.getInstance().isLoggedIn()){
                 AccountLoginManager.getInstance().login(context,false,null)
                 return
             }
             mSalePresenter?.buyProduct(AUTO_PAY_NO, propsVo.businessId, propsVo.businessType, mLiveSaleId)
             mSalePresenter?.reportSale(mLiveSaleId)
         }

         override fun onBuy(propsVo: ProductInfoVo) {
             mSalePresenter?.buyProduct(AUTO_PAY_YES, propsVo.businessId, propsVo.businessType, mLiveSaleId)
             mSalePresenter?.reportSale(mLiveSaleId)
         }

     }
    /**
     * Example: type 2 with `num` 3 gives `live_sale_many_order` with the name and "3", while `num`
     * 1 or less gives `live_sale_one_order`. A null `info` or any other type returns "".
     */
    private fun parseSaleInfo(info: SalesUserInfo?):String{
        var string = ""
        var name = info?.username
        if (name != null) {
            if(name.length>0 && name.length>USER_NAME_MAX){
                name = name.substring(0, USER_NAME_MAX) + "***"
            }
        }
        if(info?.type == 1){
            string = if (info.num > 1) {
                context.getString(R.string.live_sale_many_scan, name, info.num.toString())
            } else {
                context.getString(R.string.live_sale_one_scan, name)
            }
        }else if(info?.type == 2){
            string = if (info.num > 1) {
                context.getString(R.string.live_sale_many_order, name, info.num.toString())
            } else {
                context.getString(R.string.live_sale_one_order, name)
            }
        }
        return string
    }

    val AUTO_PAY_YES = 0

    /**
     * 直播销售通知回调
     */
    private var liveSaleNotifyCallBack: SuccessCallback<TGroupLiveSaleNotifyVo> = object : SuccessCallback<TGroupLiveSaleNotifyVo>{
        // Every case ignores notifications whose `groupId` differs from `mGroupId`.
        override fun onSuccess(vo: TGroupLiveSaleNotifyVo?) {
            if(vo==null)return
            when (vo.liveSaleType) {
                3 -> {
                    // 用户扫码或下单提示
                    if(mGroupId == vo.groupId) {
                        // The queue head is replaced rather than appended to, so only the newest
                        // tip is kept waiting in front.
                        if (mPendingTipsQueue.size == 0){
                            mPendingTipsQueue.add(vo.salesInfo.salesUserInfo)
                        }else{
                            mPendingTipsQueue[0] = vo.salesInfo.salesUserInfo
                        }
                        if(vo?.salesInfo?.salesUserInfo != null){

                            val saleInfo = parseSaleInfo(vo?.salesInfo?.salesUserInfo)
                            // The formatted tip goes to the dialog only if it has been created;
                            // the `?.` call skips it otherwise.
                            mSalesCourseDialog?.updateBuyInfoView(saleInfo)
                        }
                    }
                }
                2 -> {
                    //直播销售关闭
                    if(mGroupId == vo.groupId) {
                        // Closing hides the sale, clears the slot, dismisses the dialog, zeroes
                        // the operator id and stops the card; `mLiveSaleId` and `mLiveSaleType`
                        // keep their values.
                        mOnLiveSaleInfoListener?.liveSaleInfoShow(false)
                        if(vo.salesInfo?.salesUserInfo != null){
                            val saleInfo = parseSaleInfo(vo?.salesInfo?.salesUserInfo)
                            showLivePopView(saleInfo,false)
                        }
                        if(mSalesCourseDialog?.isShowing == true){
                            mSalesCourseDialog?.dismiss()
                        }
                        //恢复初始值
                        resetLiveSaleUserId()
                        mCoursePopView?.onStop()
                    }
                }
                1 -> {
                    //直播销售开启
                    if(mGroupId == vo.groupId) {
                        mOnLiveSaleInfoListener?.liveSaleInfoShow(true)
                        // Same handling as `responseSaleInfo`, except nothing is queued.
                        mLiveSaleId = vo.salesInfo.liveSaleId
                        if(vo.salesInfo.salesDetailVo != null){
                            handleSalesDetail(vo.salesInfo.salesDetailVo)
                        }
                        mLiveSaleUserId = vo.salesInfo.operatorId
                    }
                }
            }
        }
    }

    /**
     * True only while a positive operator id from an open notification or `responseSaleInfo` is
     * held.
     */
    fun checkHasLiveSale ():Boolean{
        return mLiveSaleUserId>0
    }

}
