/*
 * Hosts a TemplateView that loads content for a cell's "bannerId" and "likeTagIds", and shows its
 * dividers only after a successful load. postBindView hands both values to DSPSdk and the template
 * view, then starts a load unless the same content already succeeded. onSuccess and onFail record
 * the outcome in loadDspSuccess and mUpdateLayoutByLoadFail, which the next bind reads. They also
 * toggle the dividers on the main thread and refresh a parent RecyclerView's adapter. Clicks
 * inside the template go to the registered DspLinkService.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.quavivik.ralnotor.discover.R
import com.quavivik.dsp.templates.TemplateView
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

import app.core.DSPSdk
import app.core.DSPDebugLog
import core.DspLinkService
import app.core.DiscoverServiceRegistry

class DSPView @JvmOverloads constructor(context: Context,
                                        attrs: AttributeSet? = null,
                                        defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle, TemplateView.OnLoadListener {


    /**
     * 模板容器
     */
    private var mTemplateView: TemplateView
    private var mDividerTopView: View
    private var mDividerBottomView: View

    /**
     * Banner id of the last requested load; together with mLikeTagIds and loadDspSuccess it lets
     * postBindView skip reloading identical content.
     */
    private var mDspId: String? = null

    /** 加载dsp数据是否成功 */
    private var loadDspSuccess = false

    /** 是否因为加载数据失败而隐藏 */
    var mUpdateLayoutByLoadFail = false
    var mLikeTagIds: String = ""

    init {
        View.inflate(context, R.layout.discover_item_dspview, this)
        mTemplateView = findViewById(R.id.templateView)!!
        mDividerTopView = findViewById(R.id.divider_top)!!
        mDividerBottomView = findViewById(R.id.divider_bottom)!!

        // Dividers start hidden and appear only after onSuccess.
        showOrHiderDivider(false)

        mTemplateView.setOnDSPClickListener(object : TemplateView.OnDSPClickListener {
            override fun onClick(position: Int, clickUrl: String) {
                DSPDebugLog.logInfo("position:" + position + "," + "clickUrl:" + clickUrl)
                DiscoverServiceRegistry.getService(DspLinkService::class.java)?.openUrl(context, clickUrl)
            }
        })
    }

    override fun cellInited(card: BaseCell<*>?) {

    }

    override fun postBindView(card: BaseCell<*>?) {
        val dspId:String? = card?.optStringParam("bannerId")
        val likeTagIds:String = card?.optStringParam("likeTagIds")?:""
        // Returns early only when both ids match the previous bind and that load succeeded; a
        // changed id or tag list, or an earlier failure, goes on to reload.
        if (dspId == mDspId && loadDspSuccess && TextUtils.equals(mLikeTagIds, likeTagIds)) {
            return
        } else {
            Log.d("DSPView", "likeTagIds: " + likeTagIds)
            mDspId = dspId
            mLikeTagIds = likeTagIds
            DSPSdk.putExtra(mDspId, mLikeTagIds)
            mTemplateView.setDspId(mDspId, this)
            // The adapter refresh in onFail can rebind this view. This branch consumes the flag
            // and returns without loading, so one failure does not at once start another request,
            // while a later bind loads again.
            if (mUpdateLayoutByLoadFail && !loadDspSuccess) {
                mUpdateLayoutByLoadFail = false
                return
            }
            mTemplateView.load()
        }
    }

    override fun postUnBindView(card: BaseCell<*>?) {

    }


    override fun onSuccess() {
        Log.d("DSPView", "mTemplateView load onSuccess")
        loadDspSuccess =true
        mUpdateLayoutByLoadFail = false
        // The callback may arrive off the main thread, so the divider change and adapter refresh
        // go through safeUI. The refresh happens only when the direct parent is a RecyclerView.
        safeUI {
            showOrHiderDivider(true)
            val recyclerView: RecyclerView? = parent as? RecyclerView
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onFail() {
        Log.d("DSPView", "mTemplateView load onFail")
        loadDspSuccess = false
        mUpdateLayoutByLoadFail = true
        safeUI {
            showOrHiderDivider(false)
            val recyclerView: RecyclerView? = parent as? RecyclerView
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }


    private fun showOrHiderDivider(isShow:Boolean) {
        if (isShow) {
            mDividerTopView.visibility = View.VISIBLE
            mDividerBottomView.visibility = View.VISIBLE
        } else {
            mDividerTopView.visibility = View.GONE
            mDividerBottomView.visibility = View.GONE
        }
    }


    /**
     * Runs action at once on the main thread; otherwise it posts the action to the main looper, so
     * it runs later rather than before this returns.
     */
    private fun safeUI(action: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                action()
            }
        } else {
            action()
        }
    }

}
