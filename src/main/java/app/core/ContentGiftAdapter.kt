/*
 * Binds a list of limited-time gift items to three row layouts, choosing the layout for each item
 * from its received flag, stock counts and reminder flag. getItemViewType maps each item to a type
 * from 1 to 4, onCreateViewHolder inflates the matching holder, and onBindViewHolder clears the
 * recycled holder with reset before sending it to the bind method for its class. The sale and
 * remind binds render prices the same way: a discounted price with a smaller currency sign, the
 * plain original price, or a fixed text when there is no original price. Every click, on the row
 * or on its button, goes to ActionListener with the position captured at bind time.
 */
package app.core

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO
import com.quavivik.ralnotor.module.discover.ui.SaleProgressView
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter

/**
 * 限时特惠列表adapter
 */
class ContentGiftAdapter(
        dataList: List<ContentGiftVO.ItemListBean>,
        var actionListener: ActionListener
) : BaseRecyclerViewAdapter<ContentGiftVO.ItemListBean>(dataList) {

    /**
     * 可以改变列表的数据源
     */
    fun setData(dataList: List<ContentGiftVO.ItemListBean>) {
        // Only the reference is swapped, and this method makes no notify call. Rows already on
        // screen keep their old content until they are bound again, and the next bind reads
        // positions from the new list.
        mDataList = dataList
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Runs for every bind, including rebinds of recycled holders. The cast to BaseViewHolder
        // holds because every holder created below extends it. reset clears the text and image
        // left from the previous item before the type-specific bind writes new values.
        val bean = mDataList[position]
        (holder as BaseViewHolder).reset()
        // The lambda captures the position of this bind, so onItemClick reports the index the row
        // had when it was last bound, not a value looked up at click time.
        holder.itemView.setOnClickListener {
            actionListener?.onItemClick(position)
        }
        // Dispatch is by holder class, so types 3 and 4 both reach bindViewToRemind, which reads
        // the reminder flag itself.
        when (holder) {
            is SaleViewHolder -> {
                bindViewToSale(holder, bean, position)
            }

            is AlreadySaleViewHolder -> {
                bindViewToAlreadySale(holder, bean, position)
            }

            is RemindViewHolder -> {
                bindViewToRemind(holder, bean, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent?.context)
        // Types 3 and 4 inflate the same layout and holder. Keeping them as separate types keeps
        // reminded and unreminded rows in separate recycle pools. Any other type has no holder.
        when (viewType) {

            // 抢购中
            1 -> {
                val view = inflater.inflate(R.layout.list_item_content_gift_sale, parent, false)
                holder = SaleViewHolder(view)
            }

            // 已抢购成功
            2 -> {
                val view = inflater.inflate(R.layout.list_item_content_gift_already_sale, parent, false)
                holder = AlreadySaleViewHolder(view)
            }

            // 限时提醒，未开启提醒
            3 -> {
                val view = inflater.inflate(R.layout.list_item_content_gift_remind, parent, false)
                holder = RemindViewHolder(view)
            }

            // 限时提醒，已开启提醒
            4 -> {
                val view = inflater.inflate(R.layout.list_item_content_gift_remind, parent, false)
                holder = RemindViewHolder(view)
            }
        }
        // getItemViewType only returns 1 to 4, so the holder is always set for types that come
        // from it; any other type leaves it null and the !! throws.
        return holder!!
    }

    override fun getItemViewType(position: Int): Int {
        val bean = mDataList[position]
        // Branch order decides overlaps: an item already received is type 2 even if stock remains.
        // For example, isReceived false, remainQuantity 0, totalQuantity 10 and isHasRemind true
        // fails the stock check and returns 4; with remainQuantity 3 it returns 1. A totalQuantity
        // of 0 never gives the sale layout.
        return when {
            bean.isReceived -> {
                2
            }

            bean.remainQuantity > 0 && bean.totalQuantity > 0 -> {
                1
            }

            bean.isHasRemind -> {
                4
            }

            else -> {
                3
            }
        }
    }

    /**
     * 可以抢购中布局
     */
    private fun bindViewToSale(holder: SaleViewHolder, bean: ContentGiftVO.ItemListBean, position: Int) {
        // 显示当前屏幕宽度封面
        ImageViewExtKt2.displayScreenWidthImage(holder.contentImage, bean.coverUrl)
        // 判断是否有原始金额
        if (bean.originalPrice > 0) {
            // The displayed price is original minus coupon with a leading ￥. For originalPrice
            // 99.0 and couponPrice 20.0 this is ￥ followed by numberFormat(79.0). The span range 0
            // to 1 covers only the ￥ character, drawn at 15dp converted to pixels.
            val couponPriceText: CharSequence = "￥${numberFormat(bean.originalPrice - bean.couponPrice)}"
            val copuponPriceSpan = SpannableString(couponPriceText)
            // 修改 ￥ 的字体大小
            copuponPriceSpan.setSpan(
                    AbsoluteSizeSpan(DensityUtils.dpToPx(holder.itemView.context, 15F)),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            // This span also serves as the main price when there is no coupon, which is why the
            // strikethrough below is added only when couponPrice is positive.
            val originalPriceText: CharSequence = numberFormat(bean.originalPrice)
            val originalPriceSpan = SpannableString(originalPriceText)
            // 原始价格划线
            if (bean.couponPrice > 0) {
                originalPriceSpan.setSpan(StrikethroughSpan(), 0, originalPriceSpan.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            // Without a coupon, the main price shows the original value with no ￥ and no
            // strikethrough. The separate original-price view becomes INVISIBLE, so it keeps its
            // layout space.
            holder.contentCouponPrice.text = if (bean.couponPrice > 0) copuponPriceSpan else originalPriceSpan
            holder.contentOriginalPrice.text = originalPriceSpan
            holder.contentCouponPrice.visibility = View.VISIBLE
            if (bean.couponPrice > 0) {
                holder.contentOriginalPrice.visibility = View.VISIBLE
            } else {
                holder.contentOriginalPrice.visibility = View.INVISIBLE
            }
            // Text size is set on every bind in both branches because a recycled holder keeps
            // whatever size the previous item left: 20sp for numbers, 18sp for the fallback text.
            holder.contentCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        } else {
            // 金额使用文案显示
            holder.contentOriginalPrice.visibility = View.INVISIBLE
            holder.contentCouponPrice.text = holder.itemView.resources.getString(R.string.cc_content_gift_sale_text)
            holder.contentCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        }
        holder.contentTitle.text = bean.title
        holder.contentSubtext.text = bean.intro
        // The progress view gets total first and remaining second, the same order the remind
        // layout uses.
        holder.contentNumberView.setTotalAndCurrentCount(
                bean.totalQuantity,
                bean.remainQuantity
        )
        // Like the row click, the button reports the position of this bind.
        holder.contentBtn.setOnClickListener {
            actionListener?.onSaleBtnClick(position)
        }
    }

    /**
     * 已经抢购成功布局
     */
    private fun bindViewToAlreadySale(holder: AlreadySaleViewHolder, bean: ContentGiftVO.ItemListBean, position: Int) {
        // 显示当前屏幕宽度封面
        ImageViewExtKt2.displayScreenWidthImage(holder.contentImage, bean.coverUrl)
        holder.contentSubtext.text = bean.intro
        holder.contentTitle.text = bean.title
        holder.contentStudyText.text = bean.studyTips
        // isAnim is passed before it is cleared below, so the progress view sees the same flag
        // that decides whether the success animation plays.
        holder.contentNumberView.setOverStatus(
                bean.totalQuantity,
                bean.remainQuantity,
                bean.isAnim
        )
        if (bean.isAnim) {
            holder.saleAnim.visibility = View.VISIBLE
            (holder.saleAnim.drawable as AnimationDrawable).let {
                it.setOneShot(true)
                it.start()
            }
        } else {
            holder.saleAnim.visibility = View.GONE
        }
        // Clearing the flag on the bean makes the animation a one-time event. A later rebind of
        // the same item, for example after scrolling back, hides the animation view instead of
        // replaying it.
        bean.isAnim = false
        holder.contentBtn.setOnClickListener {
            actionListener?.onAlreadySaleBtnClick(position)
        }
    }

    /**
     * 限时提醒布局
     */
    private fun bindViewToRemind(holder: RemindViewHolder, bean: ContentGiftVO.ItemListBean, position: Int) {
        // 显示当前屏幕宽度封面
        ImageViewExtKt2.displayScreenWidthImage(holder.contentImage, bean.coverUrl)
        // 判断是否有原始金额
        if (bean.originalPrice > 0) {
            // This repeats the price rendering of the sale layout because the remind holder is a
            // separate class with its own views.
            val couponPriceText: CharSequence = "￥${numberFormat(bean.originalPrice - bean.couponPrice)}"
            val copuponPriceSpan = SpannableString(couponPriceText)
            copuponPriceSpan.setSpan(
                    AbsoluteSizeSpan(DensityUtils.dpToPx(holder.itemView.context, 15F)),
                    0,
                    1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            val originalPriceText: CharSequence = numberFormat(bean.originalPrice)
            val originalPriceSpan = SpannableString(originalPriceText)
            // 原始价格划线
            if (bean.couponPrice > 0) {
                originalPriceSpan.setSpan(StrikethroughSpan(), 0, originalPriceSpan.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            holder.contentCouponPrice.text = if (bean.couponPrice > 0) copuponPriceSpan else originalPriceSpan
            holder.contentOriginalPrice.text = originalPriceSpan
            holder.contentCouponPrice.visibility = View.VISIBLE
            if (bean.couponPrice > 0) {
                holder.contentOriginalPrice.visibility = View.VISIBLE
            } else {
                holder.contentOriginalPrice.visibility = View.INVISIBLE
            }
            holder.contentCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        } else {
            // 金额使用文案显示
            holder.contentOriginalPrice.visibility = View.INVISIBLE
            holder.contentCouponPrice.text = holder.itemView.resources.getString(R.string.cc_content_gift_sale_text)
            holder.contentCouponPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        }
        holder.contentSubtext.text = bean.intro
        holder.contentTitle.text = bean.title
        // One layout serves both reminder states, so each branch sets text, icon, color and button
        // background explicitly instead of relying on what the holder showed before. The reminded
        // branch removes the clock icon.
        if (bean.isHasRemind) {
            holder.contentRemindText.text = "提醒开启"
            holder.contentRemindText.setCompoundDrawables(null, null, null, null)
            holder.contentRemindText.setTextColor(holder.itemView.context.resources.getColor(R.color.content_gift_text_red_color))
            holder.contentBtn.setBackgroundResource(R.drawable.content_already_sale_btn_selector)
        } else {
            holder.contentRemindText.text = "提醒"
            val drawable = holder.itemView.context.resources.getDrawable(R.drawable.content_clock_icon)
            // setCompoundDrawables draws the drawable at its own bounds, unlike the
            // WithIntrinsicBounds variant. The bounds must therefore be set to its minimum size,
            // or the icon would not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) //设置边界
            holder.contentRemindText.compoundDrawablePadding = DensityUtils.dip2px(holder.itemView.context, 5F)
            holder.contentRemindText.setCompoundDrawables(drawable, null, null, null)
            holder.contentRemindText.setTextColor(holder.itemView.context.resources.getColor(com.quavivik.dsp.R.color.white))
            holder.contentBtn.setBackgroundResource(R.drawable.content_sale_btn_selector)
        }
        // Unlike the sale layout, this one also passes emptyTips to the progress view.
        holder.contentNumberView.setOverText(bean.emptyTips)
        holder.contentNumberView.setTotalAndCurrentCount(bean.totalQuantity, bean.remainQuantity)
        holder.contentBtn.setOnClickListener {
            // isHasRemind is captured at bind time, so the listener receives the reminder state
            // the row showed when it was bound.
            actionListener?.onRemindClick(position, bean.isHasRemind)
        }
    }

    /**
     * Every price string in this adapter passes through this one helper, so NumberFormatUtils
     * decides the number format for all layouts.
     */
    private fun numberFormat(number: Double): String {
        return NumberFormatUtils.formatDecimalTwoPlaces(number)
    }

    /**
     * 抢购中布局
     */
    class SaleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Views are looked up once, when the holder is created. The !! and the cast fail when the
         * row is created if list_item_content_gift_sale lacks one of these ids or uses another
         * view class.
         */
        var contentImage: ImageView = itemView.findViewById<View>(R.id.content_image)!! as ImageView
        var contentTitle: TextView = itemView.findViewById<View>(R.id.content_title)!! as TextView
        var contentSubtext: TextView = itemView.findViewById<View>(R.id.content_subtext)!! as TextView
        var contentOriginalPrice: TextView = itemView.findViewById<View>(R.id.content_original_price)!! as TextView
        var contentCouponPrice: TextView = itemView.findViewById<View>(R.id.content_coupon_price)!! as TextView
        var contentBtn: View = itemView.findViewById(R.id.content_btn)!!
        var contentNumberView: SaleProgressView = itemView.findViewById<View>(R.id.content_number_view)!! as SaleProgressView

        /**
         * Clears the image and texts so a recycled row shows no previous cover or title while the
         * new image loads. The button, the progress view and visibilities are not touched here and
         * are left to bindViewToSale.
         */
        override fun reset() {
            contentImage.setImageDrawable(null)
            contentTitle.text = ""
            contentSubtext.text = ""
            contentOriginalPrice.text = ""
            contentCouponPrice.text = ""
        }
    }

    /**
     * 抢购成功布局
     */
    class AlreadySaleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Created only from list_item_content_gift_already_sale, which must contain all these ids,
         * including sale_anim.
         */
        var contentImage: ImageView = itemView.findViewById<View>(R.id.content_image)!! as ImageView
        var contentTitle: TextView = itemView.findViewById<View>(R.id.content_title)!! as TextView
        var contentSubtext: TextView = itemView.findViewById<View>(R.id.content_subtext)!! as TextView
        var contentStudyText: TextView = itemView.findViewById<View>(R.id.content_study_text)!! as TextView
        var contentBtn: View = itemView.findViewById(R.id.content_btn)!!
        var contentNumberView: SaleProgressView = itemView.findViewById<View>(R.id.content_number_view)!! as SaleProgressView
        var saleAnim: ImageView = itemView.findViewById<View>(R.id.sale_anim)!! as ImageView

        /**
         * saleAnim is not reset here, because bindViewToAlreadySale always sets its visibility
         * from isAnim.
         */
        override fun reset() {
            contentImage.setImageDrawable(null)
            contentTitle.text = ""
            contentSubtext.text = ""
            contentStudyText.text = ""
        }
    }

    /**
     * 限时提醒布局
     */
    class RemindViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Shared by view types 3 and 4, both inflated from list_item_content_gift_remind.
         */
        var contentImage: ImageView = itemView.findViewById<View>(R.id.content_image)!! as ImageView
        var contentTitle: TextView = itemView.findViewById<View>(R.id.content_title)!! as TextView
        var contentSubtext: TextView = itemView.findViewById<View>(R.id.content_subtext)!! as TextView
        var contentOriginalPrice: TextView = itemView.findViewById<View>(R.id.content_original_price)!! as TextView
        var contentCouponPrice: TextView = itemView.findViewById<View>(R.id.content_coupon_price)!! as TextView
        var contentBtn: View = itemView.findViewById(R.id.content_btn)!!
        var contentRemindText: TextView = itemView.findViewById<View>(R.id.content_remind_text)!! as TextView
        var contentNumberView: SaleProgressView = itemView.findViewById<View>(R.id.content_number_view)!! as SaleProgressView

        /**
         * contentRemindText and the button background are left to bindViewToRemind, which sets
         * them in both branches of the reminder check.
         */
        override fun reset() {
            contentImage.setImageDrawable(null)
            contentTitle.text = ""
            contentSubtext.text = ""
            contentOriginalPrice.text = ""
            contentCouponPrice.text = ""
        }
    }

    /**
     * 列表项及按钮点击回调
     */
    interface ActionListener {
        /**
         * 抢购按钮点击
         */
        fun onSaleBtnClick(position: Int)

        /**
         * 已经抢购完成按钮点击
         */
        fun onAlreadySaleBtnClick(position: Int)

        /**
         * 限时提醒点击
         */
        fun onRemindClick(position: Int, isOpenRemind: Boolean)

        /**
         * Item点击
         */
        fun onItemClick(position: Int)
    }
}
