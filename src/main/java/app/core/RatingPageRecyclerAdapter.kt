/*
 * Shows each Rating as a list row with author, date, stars, comment text, any reply from the rated
 * content's creator, and avatar. generateViewHolder inflates the row and RatingViewHolder caches
 * its child views; bindView fills them and wires the click handlers. When the viewer is the
 * content's creator and a listener exists, the "more" icon opens a bottom dialog. Its choices go
 * to the OnRatingItemListener, and one of them chains into a complaint dialog.
 */
package app.core

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.view.UserNameView
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter

/**
 * 评论列表的recycler适配器
 */
class RatingPageRecyclerAdapter (dataList: MutableList<Rating>?, val ratingContent: IRatingContent, val listener: OnRatingItemListener?,
                                 val context: Context)
    : HFRecyclerViewAdapter<Rating>(dataList) {

    /**
     * Never reassigned here, so getViewType returns 0 for every position and all rows share one
     * layout.
     */
    private var viewType = 0
    private val contentMaxLineDefault: Int = 10
    private val contentMaxLineMax: Int = 1000
    /**
     * getContentMaxLine checks only whether a creator name is present as a key; the stored Int is
     * never read.
     */
    private val contentLinesMap = hashMapOf<String, Int>()

    override fun getViewType(position: Int): Int = viewType

    override fun generateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself; the !!
        // below throws if inflation yields null.
        val v = LayoutInflater.from(parent?.context)?.inflate(R.layout.view_ratings_list_item, parent, false)
        return RatingViewHolder(v!!)
    }

    override fun bindView(holder: RecyclerView.ViewHolder?, position: Int) {
        var viewHolder = holder as RatingViewHolder
        val rating: Rating = mDataList[position]
        val ratingCreator = rating.creator
        val contributorName = ratingCreator?.name
        viewHolder.authorTextView.setUserInfo(contributorName, "${rating.creator?.hujiangid}")
        // The parsed date and two patterns go to DateStringConverter.formatByYear, and its result
        // is passed with the raw date string to RatingDateFormatter.format.
        viewHolder.timeTextView.text = RatingDateFormatter.format(rating.lastUpdateDate, DateStringConverter.formatByYear(DateParser.parse(rating.lastUpdateDate), "MM-dd", "yyyy-MM-dd"))
        // Set on every bind so a recycled holder expanded by an earlier click goes back to the
        // limit for this creator.
        viewHolder.contentTextView.maxLines = getContentMaxLine(rating.creator?.name)
        viewHolder.contentTextView.text = rating.comment
        viewHolder.starRatingBar.rating = rating.star.toFloat()

        viewHolder.contentTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Expands the text to contentMaxLineMax only for this bound row, until the holder
                // is bound again.
                viewHolder.contentTextView.maxLines = contentMaxLineMax
                viewHolder.contentTextView.invalidate()
            }

        })

        // Picks the first reply whose hujiangid, as a string, equals ratingContent.creatorID. For
        // example, creatorID "42" matches a reply with hujiangid 42, and later matches are
        // ignored.
        var reply: Rating.RatingReply? = null
        rating.replies?.let {
            for (replyItem in it) {
                if (replyItem.hujiangid.toString() == ratingContent.creatorID) {
                    reply = replyItem
                    break;
                }
            }
        }
        // Both branches set visibility, because a recycled holder keeps whatever visibility the
        // previous row left.
        if (reply == null) {
            viewHolder.teacherReply.visibility = View.GONE
        } else {
            viewHolder.teacherReply.visibility = View.VISIBLE
            // reply is a local var captured by the click lambda below, so Kotlin cannot smart-cast
            // it and the safe call is required.
            viewHolder.teacherReply.text = context.getString(R.string.rating_item_teacher_reply_pry) + reply?.content
        }

        // The more icon is shown only when the current user created the rated content and a
        // listener is present to receive the actions.
        if (ratingContent.creatorID != RatingDataLoader.getUserId() || listener == null) {
            viewHolder.ratingsItemMore.visibility = View.GONE
        } else {
            viewHolder.ratingsItemMore.visibility = View.VISIBLE
        }

        // The stick icon is shown only to the content's creator, and only for ratings marked
        // isStick.
        if (ratingContent.creatorID != RatingDataLoader.getUserId() || !rating.isStick) {
            viewHolder.ratingsItemStick.visibility = View.GONE
        } else {
            viewHolder.ratingsItemStick.visibility = View.VISIBLE
        }

        viewHolder.ratingsItemMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BiHammer.INSTANCE.init2(context, AppSession.moreClickEventId()).flush()
                // Uses the position and reply captured at bind time, not the holder's current
                // adapter position.
                showMoreDialog(position, rating, reply)
            }
        })

        // Avatar loading is left to the listener and skipped when there is none.
        listener?.displayCreatorAvatar(viewHolder.ratingsItemAvatar, rating.creator.imageUrl)
        viewHolder.ratingsItemAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RatingDataLoader.showUserInfo(viewHolder.ratingsItemAvatar, rating.creator.name, "${rating.creator.hujiangid}")
            }

        })

    }

    /**
     * A null key is allowed because HashMap accepts null; it yields the default of 10 unless null
     * was stored.
     */
    private fun getContentMaxLine(key: String?) : Int {
        if (contentLinesMap.containsKey(key)) {
            return contentMaxLineMax
        }

        return contentMaxLineDefault
    }

    /**
     * 显示点击更多的底部弹窗，点击更多的时候显示
     */
    private fun showMoreDialog(position: Int, rating: Rating, myReply: Rating.RatingReply? = null) {

        var displayItems: Array<out String>
        // The array depends on two flags. Reply and stick give rating_more_action_all, reply only
        // gives edit_reply, stick only gives unstick, and neither gives rating_more_action.
        if (myReply != null && rating.isStick) {
            displayItems = context.resources.getStringArray(R.array.rating_more_action_all)
        } else if (myReply != null) {
            displayItems = context.resources.getStringArray(R.array.rating_more_action_edit_reply)
        } else if (rating.isStick){
            displayItems = context.resources.getStringArray(R.array.rating_more_action_unstick)
        } else {
            displayItems = context.resources.getStringArray(R.array.rating_more_action)
        }
        var ratingBottomDialog = RatingBottomDialog.Builder()
                .setContext(context)
                .setItems(displayItems)
                .setGapHeight(5)
                .setListener(object : RatingBottomDialog.ItemClickListener {
                    // Indices are handled the same whichever array was shown: 0 replies (passing
                    // any existing reply for editing), 1 sticks, 2 opens the complaint dialog.
                    override fun onItemClick(i: Int) {
                        // 回复评论
                        if (i == 0) {
                            listener?.onReplyItemClick(position, myReply)
                        } else if (i == 1) {
                            listener?.onStickItemClick(i, rating)
                        } else if (i == 2) {
                            showComplainDialog(rating)
                        }
                    }
                })
                .build()

        ratingBottomDialog.show()
    }

    private fun showComplainDialog(rating: Rating) {
        // Read by index in parallel with rating_complain_display_array, so both arrays must keep
        // the same order.
        var complainArray = context.resources.getStringArray(R.array.rating_complain_upload_array)

        var ratingBottomDialog = RatingBottomDialog.Builder()
                .setContext(context)
                .setTitle(context.resources.getString(R.string.rating_complain_title))
                .setItems(context.resources.getStringArray(R.array.rating_complain_display_array))
                .setGapHeight(5)
                .setListener(object : RatingBottomDialog.ItemClickListener {
                    override fun onItemClick(i: Int) {
                        // Only the first four items are forwarded, with a 1-based code. For
                        // example, item 0 sends complainArray[0] and code 1.
                        if (i < 4) {
                            listener?.onComplainItemClick(complainArray[i], i + 1, rating)
                        }
                    }

                })
                .build()

        ratingBottomDialog.show()

    }

    /**
     * Looks up the child views once per inflated row. Each !! throws if the layout lacks that id.
     */
    class RatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var contentTextView: TextView
        var authorTextView: UserNameView
        var timeTextView: TextView
        var starRatingBar: RatingBar
        var teacherReply: TextView
        var ratingsItemMore: ImageView
        var ratingsItemAvatar: ImageView
        var ratingsItemStick: ImageView

        init {
            contentTextView = itemView.findViewById<View>(R.id.ratingItemContentTV)!! as TextView
            authorTextView = itemView.findViewById<View>(R.id.ratingsItemAuthor)!! as UserNameView
            timeTextView = itemView.findViewById<View>(R.id.ratingsItemTime)!! as TextView
            starRatingBar = itemView.findViewById<View>(R.id.ratingsItemStar)!! as RatingBar
            teacherReply = itemView.findViewById<View>(R.id.ratingTeacherReplyTV)!! as TextView
            ratingsItemMore = itemView.findViewById<View>(R.id.ratingsItemMore)!! as ImageView
            ratingsItemAvatar = itemView.findViewById<View>(R.id.ratingsItemAvatar)!! as ImageView
            ratingsItemStick = itemView.findViewById<View>(R.id.ratingsItemStick)!! as ImageView
        }
    }

}
