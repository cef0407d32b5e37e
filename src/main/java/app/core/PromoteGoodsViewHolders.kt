package app.core

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.distribution.R

/** A product row of the promoted goods list (promote_promoter_goods_item). */
class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val llParentView: View = itemView.findViewById(R.id.ll_parent_view)!!
    val ivGoods: ImageView = itemView.findViewById(R.id.iv_goods)!!
    val ivGoodsStatus: ImageView = itemView.findViewById(R.id.iv_goods_status)!!
    val llGoodsInfo: RelativeLayout = itemView.findViewById(R.id.rl_goods_info)!!
    val tvProductName: TextView = itemView.findViewById(R.id.tv_product_name)!!
    val tvProductPrice: TextView = itemView.findViewById(R.id.tv_goods_price)!!
    val tvGoodsMemberCount: TextView = itemView.findViewById(R.id.tv_goods_member_count)!!
    val tvProductId: TextView = itemView.findViewById(R.id.tv_goods_categoryId)!!
    val viewProductInfo: View = itemView.findViewById(R.id.view_product_info)!!
    val tvGoodsBegainEndTime: TextView = itemView.findViewById(R.id.tv_goods_begin_end_time)!!
    val llPromoteRank: LinearLayout = itemView.findViewById(R.id.ll_promote_rank)!!
    val tvGoodsPromoteMember: TextView = itemView.findViewById(R.id.tv_goods_promote_member)!!
}

/** The loading row at the list's end while the next page loads (promote_loading). */
class PromoteLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivBottomLoading: ImageView? = itemView.findViewById(R.id.iv_bottom_loading)
}

/** The "no more" row after the last page (promote_footer_no_more). */
class PromoteFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
