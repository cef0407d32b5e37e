/*
 * Renders a teacher card inside a Tangram list: an avatar, a title and a subtitle that may begin
 * with a highlighted category tag. The constructor inflates the layout and caches the four child
 * views, postBindView fills them from the bound cell's string params, and postUnBindView clears
 * the avatar.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.DensityUtils
import app.core.TagSpan
import app.core.clearDisplay
import app.core.displayListAvatar
import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

/**
 *	老师卡片
 */
class TeacherHorizontalCellItem : FrameLayout, ITangramViewLifeCycle {

    /**
     * Assigned in the three-argument constructor, which the other two constructors delegate to, so
     * all four are ready before any bind call.
     */
    private lateinit var imageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var subTitleTextView: TextView
    private lateinit var tagTextView: TextView

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {//defStyleAttr不设其值为0
        View.inflate(getContext(), R.layout.discover_item_teacher, this)
        imageView = findViewById<View>(R.id.image) as ImageView
        titleTextView = findViewById<View>(R.id.title) as TextView
        subTitleTextView = findViewById<View>(R.id.subtitle) as TextView
        tagTextView = findViewById<View>(R.id.text_tag) as TextView
    }

    override fun postBindView(cell: BaseCell<*>?) {

        // Both values are trimmed; with a null cell they stay null.
        val categoryName = cell?.optStringParam("categoryName")?.trim()
        val subTitle = cell?.optStringParam("subTitle")?.trim()

        titleTextView.text = cell?.optStringParam("title")

        if (!TextUtils.isEmpty(categoryName)) {
            val stroke = context.resources.getColor(R.color.discover_recommend_tag_stroke)
            val solid = context.resources.getColor(R.color.discover_recommend_tag_solid)
            val textColor = context.resources.getColor(R.color.discover_tag_text_color)
            // The tag text and the subtitle are joined, e.g. "Math" and "Tutor" give "MathTutor",
            // with the tag span covering indices 0 to 4.
            val ss = SpannableString(categoryName + subTitle)
            // The tag metrics are given in dp and converted to pixels for the current screen
            // density.
            val textSize = DensityUtils.dpToPx(context, 10f)
            val space = DensityUtils.dpToPx(context, 2f)
            val tagSpan = TagSpan(stroke, solid, textColor, textSize, space)
            // The !! cannot fail here, because the isEmpty check above has already excluded null.
            ss.setSpan(tagSpan, 0, categoryName!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            subTitleTextView.text = ss
        } else {
            subTitleTextView.text = subTitle
        }

        //头像
        val coverUrl = cell?.optStringParam("coverUrl")
        imageView.displayListAvatar(coverUrl)

        // Passing the cell position lets the container report which item was tapped.
        cell?.setOnClickListener(this, cell.pos)
    }

    override fun cellInited(cell: BaseCell<*>?) {

    }

    /**
     * Clears the avatar so a recycled view never shows the previous teacher's image; any exception
     * is swallowed so unbinding cannot throw.
     */
    override fun postUnBindView(cell: BaseCell<*>?) {
        try {
            imageView.clearDisplay()
        } catch (e: Exception) {

        }
    }
}
