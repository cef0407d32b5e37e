/*
 * Backs a personal home-page list that shows content cards, plus one extra row that is either a
 * full-list status header (when there is no data) or a paging footer. getItemCount and
 * getItemViewType decide which of the three holders a position gets, and onBindViewHolder sends
 * each holder to its own bind method. The header and footer rows read headStatus and footStatus
 * when they are bound. Their retry buttons reset that status to LOADING and call the shared
 * retryListener. Card rows show creator, time and live/forecast/replay details. Only the logged-in
 * owner gets the menu that hands an item back through the deleteItem callback.
 */
package com.quavivik.ralnotor.personal.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AnalyticsTracker
import app.core.BIReportBuilder
import app.core.AccountLoginManager
import app.core.ImageViewExtKt2
import app.core.NumberFormatUtils
import app.core.ServiceRegistry
import app.core.TimeFormatter
import com.quavivik.ralnotor.core.widget.LoadMoreFooterView
import com.quavivik.ralnotor.personal.R
import com.quavivik.ralnotor.personal.vo.HomePageItem
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.CircleImageView
import com.quavivik.ralnotor.widget.recyclerview.BaseViewHolder
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter
import java.util.Date

/**
 * Holds one list and two status fields that callers update through setters. Changing a status does
 * not redraw anything on its own; the new state shows only when the header or footer row is bound
 * again.
 */
class HomePageAdapter : BaseRecyclerViewAdapter<HomePageItem> {

    /**
     * Captured in onCreateViewHolder, so a holder must be created before any bind method or
     * transDetailTime reads it.
     */
    private lateinit var context: Context

    /**
     * These two values must differ from whatever super.getItemViewType returns for card rows, or
     * cards would be bound as header or footer.
     */
    private val TYPE_HEAD_VIEW = 2
    private val TYPE_FOOT_VIEW = 1


    /**
     * Shared by the header and footer rows: a retry click in either calls the same listener.
     */
    private var retryListener: LoadMoreFooterView.OnRetryListener? = null

    /**
     * The header reacts only to LOADING, LOAD_FAIL and LOAD_EMPTY, and the footer only to LOADING,
     * LOAD_FAIL and LOAD_NO_MORE.
     */
    enum class LoadStatus {
        LOADING, // 加载中
        LOAD_EMPTY, // 数据为空
        LOAD_FAIL, // 加载失败
        LOAD_NO_MORE // 没有更多了

    }

    /**
     * Both statuses start as LOADING, so the first bind shows a spinner until a caller sets
     * another status.
     */
    private var footStatus: LoadStatus = LoadStatus.LOADING //底部状态

    private var headStatus: LoadStatus = LoadStatus.LOADING //头部状态

    /**
     * The same list instance is also given to the base adapter, and positions index straight into
     * it.
     */
    var mData: MutableList<HomePageItem>

    /**
     * Called with the chosen item when the owner picks the first menu entry. The adapter itself
     * does not remove the item or notify any change.
     */
    val deleteItem: (HomePageItem) -> Unit

    constructor(mData: MutableList<HomePageItem>, deleteItem: (HomePageItem) -> Unit) : super(mData){
        this.mData = mData
        this.deleteItem = deleteItem
    }


    /**
     * Storing parent.context here is what makes the lateinit context usable in later binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == TYPE_HEAD_VIEW) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.cc_personal_load_head, parent, false)
            HeadViewHolder(view)
            //创建一个头部
        } else if (viewType == TYPE_FOOT_VIEW) {
            //创建一个底部
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.cc_personal_load_foot, parent, false)
            FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.cc_personal_list_item_homepage, parent, false)
            ItemViewHolder(view)
        }
    }

    /**
     * Only stores the value; the caller has to rebind the header row (for example with a notify
     * call) for it to show.
     */
    fun setHeadStatus(status: LoadStatus) {
        this.headStatus = status
    }

    fun getHeadStatus(): LoadStatus {
        return headStatus
    }

    fun setFootStatus(status: LoadStatus) {
        this.footStatus = status
    }

    fun getFootStatus(): LoadStatus {
        return footStatus
    }

    fun setRetryListener(mListener: LoadMoreFooterView.OnRetryListener?) {
        this.retryListener = mListener
    }

    /**
     * Always one row more than the data. With an empty list that row is the header; otherwise it
     * is the footer at index mData.size.
     */
    override fun getItemCount(): Int {
        return mData.size + 1
    }


    /**
     * Example: with 3 items the count is 4, positions 0–2 are cards and position 3 is the footer.
     * With 0 items the count is 1 and position 0 is the header, so header and footer are never
     * shown together.
     */
    override fun getItemViewType(position: Int): Int {
        if (itemCount == 1) {
            return TYPE_HEAD_VIEW
        } else if (position == mData.size) {
            return TYPE_FOOT_VIEW
        }
        return super.getItemViewType(position)
    }

    override
    /**
     * Casts the holder according to the row type, which relies on onCreateViewHolder having built
     * the matching holder class for that type.
     */
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == TYPE_HEAD_VIEW) {
            bindViewToHead(holder as HeadViewHolder)
        } else if (getItemViewType(position) == TYPE_FOOT_VIEW) {
            bindViewToFoot(holder as FooterViewHolder)
        } else {
            bindViewToItem(holder as ItemViewHolder, position)
        }
    }


    /**
     * The listener is set again on every bind. It captures this holder, so a retry click redraws
     * the row that was clicked at once, without waiting for a rebind.
     */
    private fun bindViewToHead(holder: HeadViewHolder) {
        refreshHeadStatus(holder)
        // The status is set to LOADING before the listener is called, so a second click can't show
        // the fail view again while the retry is running.
        holder.failView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                headStatus = LoadStatus.LOADING
                refreshHeadStatus(holder)
                retryListener?.onRetry()
            }

        })
    }

    /**
     * A status this method does not handle (LOAD_NO_MORE) changes no visibility, so the views keep
     * whatever state they had before.
     */
    private fun refreshHeadStatus(holder: HeadViewHolder) {
        //头部刷新
        if (headStatus === LoadStatus.LOADING) {
            holder.loadingView.visibility = View.VISIBLE
            holder.failView.visibility = View.GONE
            holder.emptyView.visibility = View.GONE
        } else if (headStatus === LoadStatus.LOAD_FAIL) {
            holder.loadingView.visibility = View.GONE
            holder.emptyView.visibility = View.GONE
            holder.failView.visibility = View.VISIBLE
        } else if (headStatus === LoadStatus.LOAD_EMPTY) {
            holder.loadingView.visibility = View.GONE
            holder.emptyView.visibility = View.VISIBLE
            holder.failView.visibility = View.GONE
        }
    }

    /**
     * Works the same way as the header row: bind, then a retry click sets LOADING, redraws the row
     * and calls retryListener.
     */
    private fun bindViewToFoot(holder: FooterViewHolder) {
        refreshFootStatus(holder)
        holder.failView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                footStatus = LoadStatus.LOADING
                refreshFootStatus(holder)
                retryListener?.onRetry()
            }

        })
    }

    /**
     * LOAD_EMPTY is not handled here, so setting it on the footer leaves the views as they were.
     */
    private fun refreshFootStatus(holder: FooterViewHolder) {
        //底部刷新
        if (footStatus === LoadStatus.LOADING) {
            holder.loadingView.visibility = View.VISIBLE
            holder.failView.visibility = View.GONE
            holder.noMoreView.visibility = View.GONE
        } else if (footStatus === LoadStatus.LOAD_FAIL) {
            holder.loadingView.visibility = View.GONE
            holder.noMoreView.visibility = View.GONE
            holder.failView.visibility = View.VISIBLE
        } else if (footStatus === LoadStatus.LOAD_NO_MORE) {
            holder.loadingView.visibility = View.GONE
            holder.noMoreView.visibility = View.VISIBLE
            holder.failView.visibility = View.GONE
        }
    }


    /**
     * Every branch below writes the holder's views again. Fields a branch does not write keep the
     * values from the last item bound to this recycled holder.
     */
    private fun bindViewToItem(holder: ItemViewHolder, position: Int) {
        val item: HomePageItem = mData.get(position)

        // Without user info the row shows the default avatar and an empty name, which also clears
        // the values left from a recycled holder.
        if (item.userInfo == null) {
            holder.userIcon.setImageResource(R.drawable.cc_core_default_icon)
            holder.userName.text = ""
        } else {
            item.userInfo?.let {
                //设置创建者头像和名字
                ImageViewExtKt2.displayAvatarImage(holder.userIcon, it.avatar)
                // Falls back to userName when nickName is null or empty.
                holder.userName.text = if (it.nickName.isNullOrEmpty()) it.userName else it.nickName
            }
        }
        // Formats the message time against the current clock. A null messageInfo passes null to
        // the formatter.
        holder.userTime.text = TimeFormatter.formatMessageTime(System.currentTimeMillis(), item?.messageInfo?.msgTime)
        item.contentInfo?.contentDetail?.let {
            // 0, 10 and 11 select the forecast, live and replay layouts. Any other value, or a
            // null contentDetail, leaves userAction and videoTime unchanged.
            when (it.liveStatus) {
                //待直播
                0 -> {
                    holder.videoTime.text = transDetailTime(item)
                    holder.userAction.text = context.resources.getString(R.string.cc_personal_forecast)
                    val drawable = context.resources.getDrawable(R.drawable.cc_forecast_icon)
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to the intrinsic size first; otherwise the icon would have empty bounds
                    // and not appear.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    holder.videoName.setCompoundDrawables(null, null, drawable, null)
                    holder.playIcon.visibility = View.INVISIBLE
                }
                //直播中
                10 -> {
                    holder.userAction.text = context.resources.getString(R.string.cc_personal_live)
                    // A null viewer count shows "0". Otherwise the count is converted to Int and
                    // passed to formatWanCount for the count string.
                    if (it.liveNum == null) {
                        holder.videoTime.text = context.getString(R.string.cc_personal_live_num, "0"); // 0
                    } else {
                        // If toInt returns null, the text is left unchanged.
                        it.liveNum?.toInt()?.let { num ->
                            holder.videoTime.text = context.getString(R.string.cc_personal_live_num, NumberFormatUtils.formatWanCount(context, num))
                        }
                    }
                    val drawable = context.resources.getDrawable(R.drawable.cc_live_icon)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    holder.videoName.setCompoundDrawables(null, null, drawable, null)
                    holder.playIcon.visibility = View.INVISIBLE
                }
                //回放
                11 -> {
                    holder.userAction.text = context.resources.getString(R.string.cc_personal_play)
                    if (it.playCount == null) {
                        holder.videoTime.text = context.getString(R.string.cc_personal_play_num, "0") // 0
                    } else {
                        it.playCount?.toInt()?.let { num ->
                            holder.videoTime.text = context.getString(R.string.cc_personal_play_num, NumberFormatUtils.formatWanCount(context, num))
                        }
                    }
                    // Replay rows drop the trailing icon and show the play overlay instead.
                    holder.videoName.setCompoundDrawables(null, null, null, null)
                    holder.playIcon.visibility = View.VISIBLE
                }
                else -> {
                    // Clears the icon and hides the play overlay so nothing is left over from a
                    // recycled holder.
                    holder.videoName.setCompoundDrawables(null, null, null, null)
                    holder.playIcon.visibility = View.INVISIBLE
                }
            }
        }


        // A click first reports page exit to the AnalyticsTracker service, if one is registered,
        // and then sends the open-program event with the creator, viewer and program ids.
        holder.videoFolder.setOnClickListener {
            //内部跳转使用事件上报
            var vo = ServiceRegistry.getInstance().get(AnalyticsTracker::class.java)
            vo?.onPageExit(context, item.contentInfo?.contentDetail?.videoId)
            //埋点
            BIReportBuilder.create().initEvent(context, "ralnotor_user_profile_open_program")
                    .addParam("userid", item.userInfo?.userId)
                    .addParam("operaterid", AccountLoginManager.getInstance().userId)
                    .addParam("programid", item.contentInfo?.contentDetail?.videoId)
                    .addParam("source", "android")
                    .sendEvent();
        }

        //只显示自己主播页的修改操作按钮
        if (AccountLoginManager.getInstance().userId == item.userInfo?.userId) {
            // Shown only when the logged-in user id equals the item creator's id. If both ids are
            // null they also compare equal.
            holder.userActionMore.visibility = View.VISIBLE
            holder.userActionMore.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val dialog = BottomItemDialog.Builder().apply {
                        setContext(context)
                                .setTitle(context.getString(R.string.cc_personal_list_item_delete))
                                .setItems(context.resources.getStringArray(R.array.cc_personal_list_item_action))
                                .setLineHeight(5)
                                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                                    override fun onItemClick(index: Int) {
                                        // Only the first entry of the action array maps to delete;
                                        // other indexes do nothing.
                                        if (index == 0)
                                            deleteItem(item)
                                    }
                                })
                    }.build()
                    dialog.show()
                }
            })
        } else {
            holder.userActionMore.visibility = View.INVISIBLE
        }

        // A null name clears the title text.
        val name = item.contentInfo?.contentDetail?.videoName
        holder.videoName.text = name

        val cover: String? = item.contentInfo?.contentDetail?.coverUrl
        // The same default drawable is passed for both placeholder arguments, covering a missing
        // or failed cover.
        ImageViewExtKt2.displayNormalImage(holder.videoCover, cover, R.drawable.cc_icon_cover_default, R.drawable.cc_icon_cover_default)
    }

    /**
     * Returns an empty string when forecastStartDate does not parse. Otherwise it returns a
     * month/day/start/end string, with the year added only when the forecast year differs from the
     * current year.
     */
    private fun transDetailTime(item: HomePageItem): String {
        //计算预告的日期和起止时间
        val date = Date()
        // The start date is parsed again below as startTime. This first parse decides whether
        // anything is shown at all and supplies the date part.
        val forecastDate = TimeFormatter.parseDate(item?.contentInfo?.contentDetail?.forecastStartDate)
        var showTime = ""

        forecastDate?.let {
            // Date.month is zero-based, so a stored 2 becomes "03". Values under 10 get a leading
            // zero.
            val month = (it.month + 1).let { if (it < 10) "0$it" else "" + it }
            val day = it.date.let { if (it < 10) "0$it" else "" + it }
            val startTime = TimeFormatter.parseDate(item?.contentInfo?.contentDetail?.forecastStartDate)
            val endTime = TimeFormatter.parseDate(item?.contentInfo?.contentDetail?.forecastEndDate)

            // Pads hours and minutes to two digits: 9 becomes "09", 0 becomes "00", 14 stays "14".
            var timeStart = startTime?.let { if (it.hours == 0) "00" else if (it.hours < 10) "0" + it.hours else "" + it.hours }
            timeStart += ":" + startTime?.let { if (it.minutes == 0) "00" else if (it.minutes < 10) "0" + it.minutes else "" + it.minutes }
            var timeEnd = endTime?.let { if (it.hours == 0) "00" else if (it.hours < 10) "0" + it.hours else "" + it.hours }
            timeEnd += ":" + endTime?.let { if (it.minutes == 0) "00" else if (it.minutes < 10) "0" + it.minutes else "" + it.minutes }

            // Date.year counts from 1900. For example, a stored 124 is shown as 2024 in the
            // with-year string.
            if (date.year != forecastDate.year) {
                showTime = context.getString(R.string.cc_personal_time_with_year, forecastDate.year + 1900, month, day, timeStart, timeEnd)
            } else {
                showTime = context.getString(R.string.cc_personal_time_without_year, month, day, timeStart, timeEnd)
            }

        }

        // Still empty here if forecastDate was null.
        return showTime
    }


    /**
     * The inflated head layout must contain these ids as LinearLayouts. Otherwise the !! or the
     * cast throws when the holder is created.
     */
    class HeadViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun reset() {
        }

        val loadingView: LinearLayout = itemView.findViewById<View>(R.id.head_load)!! as LinearLayout

        val emptyView: LinearLayout = itemView.findViewById<View>(R.id.head_empty)!! as LinearLayout

        val failView: LinearLayout = itemView.findViewById<View>(R.id.head_retry)!! as LinearLayout

    }

    /**
     * The foot layout reuses the head_load and head_retry ids, so both layouts must define them.
     */
    class FooterViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun reset() {
        }

        /**
         * Must be a LinearLayout in the foot layout, or the cast throws.
         */
        val loadingView: LinearLayout = itemView.findViewById<View>(R.id.head_load)!! as LinearLayout

        val failView: LinearLayout = itemView.findViewById<View>(R.id.head_retry)!! as LinearLayout

        val noMoreView: LinearLayout = itemView.findViewById<View>(R.id.head_no_more)!! as LinearLayout

    }


    /**
     * Looks up every card view once, when the holder is created. A missing id or a wrong view type
     * throws at that point, not during bind.
     */
    class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val userIcon: CircleImageView = itemView.findViewById<View>(R.id.user_icon)!! as CircleImageView

        val userName: TextView = itemView.findViewById<View>(R.id.user_name)!! as TextView

        val userAction: TextView = itemView.findViewById<View>(R.id.user_action)!! as TextView

        val userTime: TextView = itemView.findViewById<View>(R.id.user_time)!! as TextView

        val userActionMore: ImageView = itemView.findViewById<View>(R.id.user_action_more)!! as ImageView

        val videoTime: TextView = itemView.findViewById<View>(R.id.video_time)!! as TextView

        val videoName: TextView = itemView.findViewById<View>(R.id.video_name)!! as TextView

        val playIcon: ImageView = itemView.findViewById<View>(R.id.play_icon)!! as ImageView

        val videoCover: ImageView = itemView.findViewById<View>(R.id.video_cover)!! as ImageView

        val videoFolder: View = itemView.findViewById<View>(R.id.video_folder)!! as View

        /**
         * Does nothing; bindViewToItem writes the row's views again on each bind.
         */
        override fun reset() {

        }
    }

}
