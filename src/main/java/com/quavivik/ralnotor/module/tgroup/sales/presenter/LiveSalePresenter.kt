package com.quavivik.ralnotor.module.tgroup.sales.presenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.core.CcAccountStore
import com.quavivik.ralnotor.browser.CCBrowserSDK
import app.core.CourseApi
import app.core.JsonUtils
import app.core.Logger
import app.core.ResultCallback
import app.core.RetrofitServiceFactory
import app.core.ServiceLocator
import app.core.TrackInfo
import app.core.transform
import com.quavivik.ralnotor.business.logic.`object`.SalesInfo
import com.quavivik.ralnotor.business.sales.`object`.SalesDetailVo
import com.quavivik.ralnotor.module.tgroup.sales.ui.ISaleView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Drives a live sale view: the group's sale (the sale info packet), the sale's details and the
 * click report (the live sale requests), buying a course (the gateway pay page, the sale as its
 * trackInfo), and the tick on which the view shows its pending tips. The answers reach the view on the main thread.
 */
class LiveSalePresenter(private val view: ISaleView, private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()
    private val saleQueueTick = object : Runnable {
        override fun run() {
            view.handleSaleQueue()
            handler.postDelayed(this, TIPS_INTERVAL)
        }
    }

    fun start() {
        handler.postDelayed(saleQueueTick, TIPS_INTERVAL)
    }

    fun release() {
        handler.removeCallbacks(saleQueueTick)
        disposables.clear()
    }

    /** Asks for the group's current sale; the answer goes to responseSaleInfo. */
    fun queryGroupSale(groupId: Int) {
        ServiceLocator.getInstance().messageRepository.querySalesInfo(groupId, object : ResultCallback<SalesInfo> {
            override fun onSuccess(salesInfo: SalesInfo?) {
                if (salesInfo != null) {
                    handler.post { view.responseSaleInfo(salesInfo) }
                }
            }

            override fun onFailure(code: Int?, message: String?) {
                Logger.d(TAG, "queryGroupSale failed: $code $message")
            }
        })
    }

    /** Asks for the sale's details; the answer goes to updateSaleView. */
    fun queryLiveSale(liveSaleId: Long) {
        ServiceLocator.getInstance().messageRepository.querySalesDetail(CcAccountStore.getInstance().accessToken, liveSaleId, object : ResultCallback<SalesDetailVo> {
            override fun onSuccess(salesDetailVo: SalesDetailVo?) {
                if (salesDetailVo != null) {
                    handler.post { view.updateSaleView(salesDetailVo) }
                }
            }

            override fun onFailure(code: Int?, message: String?) {
                Logger.d(TAG, "queryLiveSale failed: $code $message")
            }
        })
    }

    /** Reports a click on the sale. */
    fun reportSale(liveSaleId: Long) {
        ServiceLocator.getInstance().messageRepository.checkSalesStatus(CcAccountStore.getInstance().accessToken, liveSaleId, null)
    }

    /** The course entry was opened: reported as a click on the sale. */
    fun openCourseEntry(liveSaleId: Long) {
        reportSale(liveSaleId)
    }

    fun openActivityLink(link: String?, liveSaleId: Long) {
        if (!TextUtils.isEmpty(link)) {
            CCBrowserSDK.getInstance().startWebActivity(context, "", link, false)
        }
    }

    /**
     * Orders the product through the gateway pay, as the course detail page does, with the sale
     * as the order's trackInfo, and opens the page that settles it.
     */
    fun buyProduct(autoPay: Int, businessId: Long, businessType: Int, liveSaleId: Long) {
        val params = HashMap<String, Any>()
        params["businessId"] = businessId
        params["businessType"] = businessType
        params["payMode"] = autoPay
        params["mobile"] = ""
        params["callBackMode"] = 1
        if (liveSaleId > 0) {
            val trackInfo = TrackInfo()
            trackInfo.trackId = liveSaleId
            params["trackInfo"] = JsonUtils.toJson(trackInfo)
        }
        disposables.add(RetrofitServiceFactory.createService(CourseApi::class.java).gatewayPay(params).transform()
                .subscribe(Consumer { coursePayVo ->
                    CCBrowserSDK.getInstance().startWebActivity(context, "", coursePayVo.settlementPayUrl, false)
                }, Consumer { error ->
                    Logger.d(TAG, "buyProduct failed: ${error.message}")
                }))
    }

    companion object {
        private const val TAG = "LiveSalePresenter"
        private const val TIPS_INTERVAL = 5000L
    }
}
