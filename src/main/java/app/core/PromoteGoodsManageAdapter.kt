/*
 * A RecyclerView adapter that shows a list of promoter goods, where each item's tag picks one of
 * three row kinds: a goods card, a no-more-data footer or a loading row. getItemViewType maps the
 * tag to a view type code, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches on the holder class. Loading rows start their frame animation, footers get nothing,
 * and goods rows go through bindData. bindData fills the texts, picks a start or expired badge
 * from the item's time window, and rebuilds the rank rows through createRankView and
 * createRankItemView.
 */
package app.core

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.model.business.PromotersLevelVo

class PromoteGoodsManageAdapter(val promotersListVo: ArrayList<PromotersItemVo>,
        val itemClick: (PromotersItemVo) -> Unit, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Top margins in dp for the goods info block. The high value is used whenever the status badge
     * is visible, and the normal value whenever it is hidden.
     */
    val MARGIN_TOP_NORMAL = 10f
    val MARGIN_TOP_HIGH = 22f
    /**
     * Gap in dp above every rank row except the first.
     */
    val RANK_MARGIN_TOP_VALUE = 8f
    /**
     * Built once per adapter and reused for every goods image load.
     */
    val circleImageLoadOptions = PromoteImageLoader.getInstance().createDisplayOptions()
    /**
     * View type codes use their own numbering, separate from the item tags. getItemViewType
     * translates between the two, so tag 3 becomes VALUE_LOADING (1).
     */
    val VALUE_LOADING = 1
    val VALUE_NORMAL = 2
    val VALUE_NO_DATA = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == VALUE_LOADING -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.promote_loading, parent, false)
                PromoteLoadingViewHolder(view)
            }
            viewType == VALUE_NORMAL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.promote_promoter_goods_item, parent, false)
                NormalViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.promote_footer_no_more, parent, false)
                PromoteFooterViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read for every row type, but only the NormalViewHolder branch uses it.
        val promotersItemVo = promotersListVo[position]
        when (holder) {
            is PromoteLoadingViewHolder ->
                startLoadingAnim(true, holder.ivBottomLoading)
            is NormalViewHolder ->
                bindData(holder, promotersItemVo)
            is PromoteFooterViewHolder -> { }
        }
    }

    override fun getItemCount(): Int {
        return promotersListVo.size
    }

    /**
     * A tag outside 1 to 3 falls back to VALUE_NORMAL, so unknown items render as goods cards.
     */
    override fun getItemViewType(position: Int): Int {
        val promotersItemVo = promotersListVo[position]
        var itemValue = VALUE_NORMAL
        // item tag: 1 = goods, 2 = no more data footer, 3 = loading
        when (promotersItemVo.tag) {
            1 -> itemValue = VALUE_NORMAL
            2 -> itemValue = VALUE_NO_DATA
            3 -> itemValue = VALUE_LOADING
        }
        return itemValue
    }

    private fun startLoadingAnim(isStart: Boolean, ivBottomLoading: ImageView?) {
        // A null image view yields a null animation, and then neither start nor stop is called.
        val loadingAnim = ivBottomLoading?.drawable as AnimationDrawable?
        if (isStart) loadingAnim?.start() else loadingAnim?.stop()
    }

    fun bindData(holder: NormalViewHolder, promotersItemVo: PromotersItemVo) {
        PromoteImageLoader.getInstance().displayImage(promotersItemVo.productAvatar, holder.ivGoods, circleImageLoadOptions)
        holder.tvProductName.text = promotersItemVo.productName
        holder.tvProductPrice.text = context.getString(R.string.promote_goods_price, PromoterUtil.formatValue(promotersItemVo.price, 2, 1).toString())

        holder.tvGoodsMemberCount.text = context.getString(R.string.promote_product_member, promotersItemVo.memberCount)
        holder.tvProductId.text = context.getString(R.string.promote_product_id, promotersItemVo.productId)

        // Only promoting items show the time range, product info, rank rows and invite count.
        // Every other item hides the info block and the badge and uses the normal margin.
        if (promotersItemVo.promoteStatus == DistributionConstant.statusPromoting) {
            val curTimeMillis = System.currentTimeMillis()

            // The current time is checked against the item's window. If it is before the begin
            // time, the start badge shows; if it is after the end time, the expired badge shows.
            // In either case the info block drops to the high margin. Inside the window the badge
            // is hidden.
            if (DateFormatter.toMillis(promotersItemVo.beginTime) > curTimeMillis) {
                holder.ivGoodsStatus.visibility = View.VISIBLE
                holder.ivGoodsStatus.setImageResource(R.drawable.promote_icon_start)
                setMarginTop(holder.llGoodsInfo, MARGIN_TOP_HIGH)
            } else if (DateFormatter.toMillis(promotersItemVo.endTime) < curTimeMillis) {
                holder.ivGoodsStatus.visibility = View.VISIBLE
                holder.ivGoodsStatus.setImageResource(R.drawable.promote_icon_expired)
                setMarginTop(holder.llGoodsInfo, MARGIN_TOP_HIGH)
            } else {
                holder.ivGoodsStatus.visibility = View.GONE
                setMarginTop(holder.llGoodsInfo, MARGIN_TOP_NORMAL)
            }

            holder.tvGoodsBegainEndTime.visibility = View.VISIBLE
            holder.tvGoodsBegainEndTime.text = DateFormatter.formatDateRange(promotersItemVo.beginTime, promotersItemVo.endTime)
            holder.viewProductInfo.visibility = View.VISIBLE

            val rankView = holder.llPromoteRank
            val promoterLevelArray = promotersItemVo.promotersLevel.toTypedArray()
            createRankView(rankView, promoterLevelArray)

            holder.tvGoodsPromoteMember.visibility = View.VISIBLE
            holder.tvGoodsPromoteMember.text = context.getString(R.string.promote_goods_promote_member, promotersItemVo.inviteCount)
        } else {
            holder.viewProductInfo.visibility = View.GONE
            holder.ivGoodsStatus.visibility = View.GONE
            setMarginTop(holder.llGoodsInfo, MARGIN_TOP_NORMAL)
        }

        // The listener is set again on every bind, so a recycled row always reports the item it
        // currently shows.
        holder.llParentView.setOnClickListener { itemClick.invoke(promotersItemVo) }
    }

    /**
     * The container is cleared first so that rebinding a recycled row does not add ranks after the
     * old ones. An empty array gives the range 0..-1, which adds nothing.
     */
    fun createRankView(rankView: LinearLayout, promoterLevelArray: Array<PromotersLevelVo>) {
        val rankSize = promoterLevelArray.size
        rankView.removeAllViews()

        for (index in 0..rankSize - 1) {
            val rankItemVo = promoterLevelArray[index]
            val rankItemView = createRankItemView(rankItemVo)
            if (index == 0) {
                rankView.addView(rankItemView)
            } else {
                // Each later row gets new LayoutParams with the rank gap on top, while the first
                // row sits flush with the container top.
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.setMargins(0, DensityUtils.dpToPx(context, RANK_MARGIN_TOP_VALUE), 0, 0)
                rankItemView.layoutParams = lp
                rankView.addView(rankItemView)
            }
        }
    }

    /**
     * This replaces the view's whole layout params with WRAP_CONTENT in both dimensions, so any
     * other RelativeLayout rules on the old params are lost. Only the top margin is set.
     */
    fun setMarginTop(view: RelativeLayout, marginTop: Float) {
        var layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = DensityUtils.dpToPx(context, marginTop)
        view.layoutParams = layoutParams
    }

    fun createRankItemView(promotersLevel: PromotersLevelVo): View {
        // The view is inflated without a parent, so the root's XML layout params are not applied.
        // createRankView sets params itself for every row but the first.
        val rankItemView = LayoutInflater.from(context).inflate(R.layout.promote_frag_promoter_rank_item, null)
        val tvRankNameTxt = rankItemView.findViewById<View>(R.id.tv_rank_name)!! as TextView
        val tvCommissionRatioTxt = rankItemView.findViewById<View>(R.id.tv_commission_ratio)!! as TextView
        val tvCommissionForecastTxt = rankItemView.findViewById<View>(R.id.tv_commission_forecast)!! as TextView

        val level = promotersLevel.level
        // A level that matches none of the three constants leaves the rank name text as the layout
        // defines it.
        when (level) {
            DistributionConstant.rankGolden -> tvRankNameTxt.text = context.getString(R.string.promote_golden_rank)
            DistributionConstant.rankSliver -> tvRankNameTxt.text = context.getString(R.string.promote_sliver_rank)
            DistributionConstant.rankCropper -> tvRankNameTxt.text = context.getString(R.string.promote_cropper_rank)
        }
        // The ratio is turned into a percentage and the prepayment is formatted before each is put
        // into its string resource.
        tvCommissionRatioTxt.text = context.getString(R.string.promote_commission_ratio, PromoterUtil.convertRatioToPercentage(promotersLevel.ratio).toString())
        tvCommissionForecastTxt.text = context.getString(R.string.promote_commission_forecast, PromoterUtil.formatValue(promotersLevel.prePayment, 2, 1).toString())

        return rankItemView
    }
}
