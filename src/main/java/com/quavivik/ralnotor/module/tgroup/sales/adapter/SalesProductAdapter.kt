package com.quavivik.ralnotor.module.tgroup.sales.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.core.ImageViewExtKt2
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo
import com.quavivik.ralnotor.live.R

/**
 * The courses of a live class's sale dialog: a row each, with its cover, title and prices; the buy
 * button buys it, a tap on the row opens it.
 */
class SalesProductAdapter(
    private val products: List<ProductInfoVo>,
    private val context: Context,
    private val onBuy: (ProductInfoVo) -> Unit,
    private val onItemClick: (ProductInfoVo) -> Unit
) : RecyclerView.Adapter<SalesProductAdapter.ProductHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder =
        ProductHolder(LayoutInflater.from(context).inflate(R.layout.live_item_sales_product, parent, false))

    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        val product = products[position]
        ImageViewExtKt2.displayRoundImage(holder.cover, product.img, 8, R.drawable.live_icon_props_placeholder, R.drawable.live_icon_props_placeholder)
        holder.title.text = product.title
        holder.price.text = context.getString(R.string.live_sale_price, product.price)
        holder.oldPrice.visibility = if (product.oldPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.oldPrice.text = context.getString(R.string.live_sale_price, product.oldPrice)
        holder.buy.setOnClickListener { onBuy(product) }
        holder.itemView.setOnClickListener { onItemClick(product) }
    }

    class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover = view.findViewById<View>(R.id.iv_product_cover) as ImageView
        val title = view.findViewById<View>(R.id.tv_product_title) as TextView
        val price = view.findViewById<View>(R.id.tv_product_price) as TextView
        val oldPrice = view.findViewById<View>(R.id.tv_product_old_price) as TextView
        val buy = view.findViewById<View>(R.id.tv_product_buy) as TextView
    }
}
