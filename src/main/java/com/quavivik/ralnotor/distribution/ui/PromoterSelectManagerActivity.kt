/*
 * Lets the user choose which promoters of one rank may distribute a product, either all of them or
 * a hand-picked subset, and hands the choice back to the calling activity. Callers launch it
 * through start, which packs level, product and state into extras that setData reads back.
 * Expanding the list group triggers the first paged fetch, and later pages load by pulling up from
 * the end, each appended to the group object the adapter renders. Child taps flip selection flags;
 * on Done those flags are compared with what the server first reported as selected, producing
 * added and removed user ids in the result.
 */
package com.quavivik.ralnotor.distribution.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView

import com.handmark.pulltorefresh.cctalk.PullToRefreshBase
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.distribution.adapter.PromoterSelectAdapter
import com.quavivik.ralnotor.model.business.PromoterInfoVo
import com.quavivik.ralnotor.model.business.PromotersPowerGroupVo
import com.quavivik.ralnotor.model.business.PromotersPowerListVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView

import app.core.CcAccountStore
import app.core.AccountLoginManager
import app.core.BIReportBuilder
import app.core.DistributionConstant
import app.core.ErrorMessageResolver
import app.core.NetworkUtils
import app.core.ObserverWrappers
import app.core.ResultCallback
import app.core.ServiceLocator
import app.core.DensityUtils.dip2px
import app.core.DialogUtils.showShortToast

import za.co.immedia.pinnedheaderlistview.PinnedHeaderExpandableListView

/**
 * @Description:推手选择
 */
class PromoterSelectManagerActivity : AbstractActivity(), View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, PullToRefreshBase.OnRefreshListener2<PinnedHeaderExpandableListView>, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    companion object {
        val EXTRA_PRODUCT_ID = "extra_product_id"
        val EXTRA_LEVEL = "extra_level"
        val EXTRA_PROMOTE_TYPE = "extra_promote_type"
        val EXTRA_PRMOTE_STATE = "extra_promote_state"
        val EXTRA_PRODUCT_TYPE = "extra_product_type"
        /**
         * Page size sent with every fetch; the offset sent with it is the number of items already
         * loaded.
         */
        val LIMIT = 20
        val ORDER_REVERSE = 2 // 逆序

        /**
         * Launches for a result: the caller receives promoterSelectResultCode with the bundle
         * built in saveAndFinish, and requestCode lets it tell this result apart.
         */
        fun start(activity: Activity, level: Int, productId: Int, productType: Int, promoteType: Boolean, promoteState: Int, requestCode: Int) {
            val intent = Intent(activity, PromoterSelectManagerActivity::class.java)
            intent.putExtra(EXTRA_LEVEL, level)
            intent.putExtra(EXTRA_PRODUCT_ID, productId)
            intent.putExtra(EXTRA_PRODUCT_TYPE, productType)
            intent.putExtra(EXTRA_PROMOTE_TYPE, promoteType)
            intent.putExtra(EXTRA_PRMOTE_STATE, promoteState)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var mIvBack: ImageView
    private lateinit var mTvDone: TextView
    private lateinit var mExpandableListView: PullToRefreshPinnedHeaderExpandableListView
    private lateinit var mHeadView: View
    private lateinit var mAllPromotersView: View
    private lateinit var mIvAllPromotersCheck: ImageView
    private lateinit var mTvAllPromotersTips: TextView
    private lateinit var mPromoterSelectAdapter: PromoterSelectAdapter
    /**
     * The group shown by the adapter; its list grows page by page, and its checked flag marks
     * partial mode, which saveAndFinish inverts into the all-promoters result.
     */
    private var mPromoterPowerGroupVo = PromotersPowerGroupVo()
    /**
     * Starts true so the first fetch runs; afterwards it mirrors the server's isNextPage, and once
     * false no further request is sent.
     */
    private var mHasNextPage = true
    private var mPromoteAll = false
    private lateinit var mEmptyView: View
    private lateinit var mTvEmptyTips: TextView
    /**
     * Stays true until a page is received with a list, so a failed or null first load is fetched
     * again on the next group expand.
     */
    private var mIsFirstRequestData = true
    /**
     * Baseline of user ids the server already marked selected, gathered from every page received;
     * the final selection is compared against it.
     */
    private var mPromoterSelectedUserIdList = ArrayList<Int>() //已选中的userId
    /**
     * Filled only in saveAndFinish; LinkedHashSet keeps first-seen order and drops repeated ids.
     */
    private var mPromoterAddUserIdSet: MutableSet<Int> = LinkedHashSet()
    private var mPromoterDelUserIdSet: MutableSet<Int> = LinkedHashSet()
    /**
     * -1 means the extra was absent; getRank then yields an empty string and no empty-view tip is
     * set.
     */
    private var mLevel = -1
    private var mProductId = -1
    private var mProductType = -1
    private var mPromoteState = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.promoter_activity_select)
        setView()
        setData()
    }

    private fun setView() {
        mIvBack = findViewById<View>(R.id.igb_msg_detail_back) as ImageView
        mIvBack.setOnClickListener(this)
        mTvDone = findViewById<View>(R.id.tv_done) as TextView
        mTvDone.setOnClickListener(this)

        mExpandableListView = findViewById<View>(R.id.elv_partial_promoters) as PullToRefreshPinnedHeaderExpandableListView

        // The header carries the all-promoters row and is added before setData attaches the
        // adapter, which older ListView versions require.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.promoter_activity_select_head, null)
        mExpandableListView.refreshableView.addHeaderView(mHeadView)
        mAllPromotersView = mHeadView.findViewById(R.id.ll_all_promoters)!!
        mAllPromotersView.setOnClickListener(this)
        mIvAllPromotersCheck = mHeadView.findViewById<View>(R.id.iv_head_select_all) as ImageView
        mTvAllPromotersTips = mHeadView.findViewById<View>(R.id.all_promoters_tips) as TextView

        mEmptyView = findViewById<View>(R.id.promote_view_no_data) as View
        mTvEmptyTips = findViewById<View>(R.id.promoter_empty_tv_tips) as TextView
    }

    private fun setData() {
        val intent = intent
        mLevel = intent.getIntExtra(EXTRA_LEVEL, -1)
        mProductId = intent.getIntExtra(EXTRA_PRODUCT_ID, -1)
        mProductType = intent.getIntExtra(EXTRA_PRODUCT_TYPE, -1)
        mPromoteAll = intent.getBooleanExtra(EXTRA_PROMOTE_TYPE, false)
        mPromoteState = intent.getIntExtra(EXTRA_PRMOTE_STATE, -1)

        val rank = getRank(mLevel)
        mTvAllPromotersTips.text = getString(R.string.promote_all_promoters_tips, rank)

        val partialTipsFormat = getString(R.string.promote_partial_promoters_tips, getRank(mLevel))
        // The default indicator is removed; updatePinnedHeader sets its own arrow image instead.
        mExpandableListView.refreshableView.setGroupIndicator(null)
        mPromoterSelectAdapter = PromoterSelectAdapter(mPromoterPowerGroupVo, partialTipsFormat, this)
        mExpandableListView.refreshableView.setAdapter(mPromoterSelectAdapter)
        mExpandableListView.refreshableView.setOnChildClickListener(this)
        mExpandableListView.refreshableView.setOnGroupClickListener(this)
        mExpandableListView.refreshableView.setOnGroupExpandListener(this)
        mExpandableListView.refreshableView.setOnHeaderUpdateListener(this)
        mExpandableListView.setOnRefreshListener(this)

        mExpandableListView.setScrollingWhileRefreshingEnabled(true)
        // Pull-up loading stays off until a received page reports that more data exists.
        mExpandableListView.mode = PullToRefreshBase.Mode.DISABLED

        // In partial mode this expands group 0, which fires onGroupExpand and with it the first
        // fetch.
        setPromoteCheckStatus(mPromoteAll)

        val level = mLevel
        if (level == DistributionConstant.rankGolden) {
            mTvEmptyTips.text = getString(R.string.promote_promoter_golden_no_data)
        } else if (level == DistributionConstant.rankSliver) {
            mTvEmptyTips.text = getString(R.string.promote_promoter_silver_no_data)
        } else if (level == DistributionConstant.rankCropper) {
            mTvEmptyTips.text = getString(R.string.promote_promoter_cropper_no_data)
        }
    }

    /**
     * In all mode only the header row is marked; the group stays collapsed and nothing is fetched
     * until the user expands it.
     */
    private fun setPromoteCheckStatus(promoterAll: Boolean) {
        if (promoterAll) {
            mIvAllPromotersCheck.setImageResource(R.drawable.promote_icon_select_normal)
        } else {
            mExpandableListView.refreshableView.expandGroup(0)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.igb_msg_detail_back -> finish()
            R.id.tv_done -> {
                saveAndFinish()
                // finish() only schedules closing, so the report can still read the fields after
                // saveAndFinish.
                BIReportDistributionCommodityDisClick()
            }
            // Switching to all mode: the check moves to the header row and the group is collapsed
            // and unchecked, which saveAndFinish reports as promotersAll = true.
            R.id.ll_all_promoters -> {
                mIvAllPromotersCheck.setImageResource(R.drawable.promote_icon_select_normal)
                collapseGroup()
            }
        }
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val promoterInfoVo = mPromoterSelectAdapter.getChild(groupPosition, childPosition) as PromoterInfoVo
        // Only the item's flag is flipped; it is compared with the baseline when Done is pressed.
        promoterInfoVo.isSelect = !promoterInfoVo.isSelect
        mPromoterSelectAdapter.notifyDataSetChanged()
        // Returning false leaves the click to the list's default handling.
        return false
    }

    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        // Returning false lets the list expand or collapse the group itself; the empty view is
        // hidden first and re-evaluated in onGroupExpand.
        showOrHideEmptyView(false)
        return false
    }

    override fun onGroupExpand(groupPosition: Int) {
        // Expanding means partial mode: the header check is cleared and the group checked, so
        // saveAndFinish reports promotersAll = false.
        mIvAllPromotersCheck.setImageDrawable(null)
        mPromoterPowerGroupVo.setChecked(true)
        if (mIsFirstRequestData) {
            getSellerPromotePower()
        } else {
            val promoterInfoVoList = mPromoterPowerGroupVo.promoterInfoVoList
            // A null list yields null here, which showOrHideEmptyView ignores.
            showOrHideEmptyView(promoterInfoVoList?.isEmpty())
        }
    }

    /**
     * Left empty; this screen only ever sets the mode to DISABLED or PULL_FROM_END.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<PinnedHeaderExpandableListView>?) {

    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<PinnedHeaderExpandableListView>?) {
        getSellerPromotePower()
    }

    /**
     * An empty token is sent when no account is logged in.
     */
    private fun getToken(): String {
        val accountManager = AccountLoginManager.getInstance()
        return if (accountManager.isLoggedIn) {
            val accountManagerBase = CcAccountStore.getInstance()
            accountManagerBase.accessToken
        } else {
            ""
        }
    }

    private fun getSellerPromotePower() {
        // Completing the refresh resets the pull-up indicator even though no request was sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showShortToast(this, R.string.promote_load_net_error)
            mExpandableListView.onRefreshComplete()
            return
        }

        val accessToken = getToken()
        // Once the server has reported no next page nothing is requested; pull-up is already
        // disabled by then.
        if (mHasNextPage) {
            // The offset equals the items already held: after two pages of 20 it is 40, so the
            // next page follows on.
            val offset = mPromoterPowerGroupVo.promoterInfoVoList.size
            ServiceLocator.getInstance().playerRepository.getPromotersPower(accessToken, LIMIT, offset, mLevel, ORDER_REVERSE, mProductId, mProductType, ObserverWrappers.adaptResultListener(object : ResultCallback<PromotersPowerListVo> {
                override fun onSuccess(t: PromotersPowerListVo?) {
                    mExpandableListView.onRefreshComplete()
                    // A null body or list leaves mHasNextPage and mIsFirstRequestData unchanged,
                    // so a later expand or pull-up asks for the same offset again.
                    if (t == null) {
                        return
                    }
                    val promoterInfoVoList = t.getPromoterInfoVoList() ?: return
                    mHasNextPage = t.isNextPage
                    handlePromoterPowerResponse(promoterInfoVoList)
                    if (mHasNextPage) {
                        mExpandableListView.mode = PullToRefreshBase.Mode.PULL_FROM_END
                    } else {
                        mExpandableListView.mode = PullToRefreshBase.Mode.DISABLED
                    }
                    // Emptiness is judged from the page just received.
                    showOrHideEmptyView(promoterInfoVoList.isEmpty())
                    mIsFirstRequestData = false
                }

                // Failure changes no paging state, so a retry requests the same offset.
                override fun onFailure(errorCode: Int?, message: String?) {
                    mExpandableListView.onRefreshComplete()
                    val errorMessage = ErrorMessageResolver.getErrorMessage(this@PromoterSelectManagerActivity, errorCode)
                    if (!TextUtils.isEmpty(errorMessage)) {
                        showShortToast(this@PromoterSelectManagerActivity, errorMessage)
                    } else {
                        showShortToast(this@PromoterSelectManagerActivity, R.string.promote_network_error_toast)
                    }
                }
            }))
        }
    }

    private fun handlePromoterPowerResponse(promoterInfoVoList: List<PromoterInfoVo>) {
        for (promoterInfoVo in promoterInfoVoList) {
            // Items the server already reports as selected become the baseline for the add/remove
            // comparison.
            if (promoterInfoVo.isSelect) {
                mPromoterSelectedUserIdList.add(promoterInfoVo.userId)
            }
        }
        mPromoterPowerGroupVo.setExpanded(true)
        // Appends to the group object handed to the adapter in setData, then notifies the adapter
        // to redraw.
        mPromoterPowerGroupVo.promoterInfoVoList.addAll(promoterInfoVoList)
        mPromoterSelectAdapter.notifyDataSetChanged()
        if (mHasNextPage) {
            mExpandableListView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        }
    }

    /**
     * Unknown levels, including the -1 default, give an empty string.
     */
    private fun getRank(level: Int): String {
        var rank = ""
        if (level == DistributionConstant.rankGolden) {
            rank = getString(R.string.promote_golden)
        } else if (level == DistributionConstant.rankSliver) {
            rank = getString(R.string.promote_sliver)
        } else if (level == DistributionConstant.rankCropper) {
            rank = getString(R.string.promote_cropper)
        }
        return rank
    }

    override fun getPinnedHeader(): View {
        val headerView = LayoutInflater.from(this).inflate(R.layout.promote_list_item_group_promoter_group, null)
        // Fixed height of 75 dp, converted to pixels for the current screen density.
        headerView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(this, 75f))
        return headerView
    }

    override fun updatePinnedHeader(headerView: View, firstVisibleGroupPos: Int) {
        // Only position 0 is styled; for any other position the header is left as it is.
        if (firstVisibleGroupPos != 0) {
            return
        }
        val promoteInfoGroupVo = mPromoterSelectAdapter.getGroup(firstVisibleGroupPos) as PromotersPowerGroupVo
        val arrow = headerView.findViewById<View>(R.id.iv_partial_arrow) as ImageView
        // Arrow down when the group is marked expanded, up otherwise.
        if (promoteInfoGroupVo.isExpanded) {
            arrow.setImageResource(R.drawable.promote_icon_arrow_down)
        } else {
            arrow.setImageResource(R.drawable.promote_icon_arrow_up)
        }

        val imageView = headerView.findViewById<View>(R.id.iv_promote_group_select_all) as ImageView
        imageView.setImageResource(R.drawable.promote_icon_select_normal)

        val textView = headerView.findViewById<View>(R.id.tv_partial_promoters_tips) as TextView
        textView.text = getString(R.string.promote_partial_promoters_tips, getRank(mLevel))
    }

    /**
     * Compares current flags with the baseline. Example: baseline {5, 7}, the user ticks 9 and
     * unticks 7, so the add set gets {9} and the delete set gets {7}; ids selected both before and
     * after land in neither set. Only items already loaded are examined.
     */
    private fun handlePromoterChoose() {
        val promoterInfoVoList = mPromoterPowerGroupVo.promoterInfoVoList
        for (promoterInfoVo in promoterInfoVoList) {
            if (promoterInfoVo.isSelect) {
                if (!mPromoterSelectedUserIdList.contains(promoterInfoVo.userId)) {
                    mPromoterAddUserIdSet.add(promoterInfoVo.userId)
                }
            } else {
                if (mPromoterSelectedUserIdList.contains(promoterInfoVo.userId)) {
                    mPromoterDelUserIdSet.add(promoterInfoVo.userId)
                }
            }
        }
    }

    /**
     * Null means unknown and leaves visibility untouched.
     */
    private fun showOrHideEmptyView(isEmpty: Boolean?) {
        if (isEmpty == null) {
            return
        }

        if (isEmpty) {
            mEmptyView.visibility = View.VISIBLE
        } else {
            mEmptyView.visibility = View.GONE
        }
    }

    private fun collapseGroup() {
        mExpandableListView.refreshableView.collapseGroup(0)
        mPromoterPowerGroupVo.setChecked(false)
        mPromoterSelectAdapter.notifyDataSetChanged()
        showOrHideEmptyView(false)
    }

    private fun BIReportDistributionCommodityDisClick() {
        // 2 when the partial group is checked, 1 otherwise.
        val isAllPromoter = if (mPromoterPowerGroupVo.isChecked) 2 else 1
        val accountManager = AccountLoginManager.getInstance()
        BIReportBuilder.create().initEvent(this, "Distribution_Commodity_ChooseDistributor")
                .addParam("dev_type", "android")
                .addParam("userid", accountManager.userId)
                .addParam("groupid", mProductId.toString())
                .addParam("choose", isAllPromoter.toString())
                .addParam("state", convertPromoteStatusToBI(mPromoteState).toString())
                .sendEvent()
    }

    private fun saveAndFinish() {
        // Must run first so the add and delete sets are filled before they are written into the
        // bundle.
        handlePromoterChoose()
        val result = Intent()
        val bundle = Bundle()
        bundle.putInt(DistributionConstant.rankLevelKey, mLevel)
        // A checked group means partial selection, so all-promoters is its negation.
        bundle.putBoolean(DistributionConstant.promotersAllKey, !mPromoterPowerGroupVo.isChecked)
        // Net change, which can be negative: one addition and two removals give -1.
        val partialSellCount = mPromoterAddUserIdSet.size - mPromoterDelUserIdSet.size
        bundle.putInt(DistributionConstant.partialCountKey, partialSellCount)
        bundle.putIntArray(DistributionConstant.addUserIdListKey, mPromoterAddUserIdSet.toIntArray())
        bundle.putIntArray(DistributionConstant.deleteUserIdListKey, mPromoterDelUserIdSet.toIntArray())
        result.putExtras(bundle)
        setResult(DistributionConstant.promoterSelectResultCode, result)
        finish()

    }

    /**
     * Maps to reporting codes: will-promote 1, removed 2, promoting 3, anything else -1.
     */
    private fun convertPromoteStatusToBI(state: Int): Int {
        var status = -1
        if (state == DistributionConstant.statusWillPromote) {
            status = 1
        } else if (state == DistributionConstant.statusPromoting) {
            status = 3
        } else if (state == DistributionConstant.promoteStatusRemove) {
            status = 2
        }
        return status
    }
}
