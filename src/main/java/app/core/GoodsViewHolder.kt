/*
 * Holds the views of one goods list row, found once when the holder is built so a RecyclerView
 * adapter can refill them on each bind without searching the layout again.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.ralnotor.distribution.R

/**
 *  商品样式
 *
 */
class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each lookup uses !! and a cast, so a layout that lacks this id, or has a different view type
     * under it, makes construction throw.
     */
    var llParentView = itemView.findViewById<View>(R.id.ll_parent_view)!! as RelativeLayout

    var ivGoodsStatus = itemView.findViewById<View>(R.id.iv_goods_status)!! as ImageView

    // 商品图片
    var ivGoods = itemView.findViewById<View>(R.id.iv_goods)!! as ImageView
    // 商品名称
    var tvProductName = itemView.findViewById<View>(R.id.tv_product_name)!! as TextView
    // 商品价格
    var tvProductPrice = itemView.findViewById<View>(R.id.tv_goods_price)!! as TextView
    // 推广者信息
    var viewProductInfo = itemView.findViewById<View>(R.id.ll_promoter_info)!!
    var tvGoodsMemberCount = itemView.findViewById<View>(R.id.tv_goods_member_count)!! as TextView
    var tvProductId = itemView.findViewById<View>(R.id.tv_goods_category_id)!! as TextView
    // 上下架时间
    var tvGoodsBegainEndTime = itemView.findViewById<View>(R.id.tv_goods_begin_end_time)!! as TextView
    // 查看排行
    var llPromoteRank = itemView.findViewById<View>(R.id.ll_promote_bank)!! as LinearLayout
    var tvGoodsPromoteMember = itemView.findViewById<View>(R.id.tv_goods_promote_member)!! as TextView

    /**
     * Like the other fields this is a var, but the lookup itself runs only once, at construction.
     */
    var llGoodsInfo = itemView.findViewById<View>(R.id.rl_goods_info)!! as RelativeLayout
}
