/*
 * Binds a Tangram cell's parameters to a group card: a title, an optional category tag, a
 * subtitle, a member count, a cover image, up to three member avatars and a charge badge. The
 * child views are inflated and looked up once, at construction. Tangram then calls postBindView
 * with each cell and postUnBindView when the cell leaves, and the unbind clears the images loaded
 * for that cell. Every bind sets the visibility of each optional view again, so a reused instance
 * shows only the current cell's data.
 */
package com.quavivik.ralnotor.discover.core.trend.viewmodel.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.quavivik.ralnotor.discover.R
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

import app.core.NumberFormatUtils
import app.core.clearDisplay
import app.core.displayListAvatar

import kotlin.Throws
import kotlin.jvm.JvmOverloads

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GroupHorizontalCellItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr), ITangramViewLifeCycle {

    private val coverImage: ImageView
    private val moneyImage: ImageView
    private val studyFirstImage: ImageView
    private val studySecondImage: ImageView
    private val studyThirdImage: ImageView
    private val titleText: TextView
    private val subtitleText: TextView
    private val countText: TextView
    private val tagText: TextView


    /**
     * Each lookup is cast straight to its view type, so a layout id that points to another kind of
     * view fails here, at construction.
     */
    init {
        inflate(context, R.layout.discover_item_study, this)
        coverImage = findViewById<View>(R.id.image) as ImageView
        moneyImage = findViewById<View>(R.id.image_money) as ImageView
        studyFirstImage = findViewById<View>(R.id.image_study_first) as ImageView
        studySecondImage = findViewById<View>(R.id.image_study_second) as ImageView
        studyThirdImage = findViewById<View>(R.id.image_study_third) as ImageView
        titleText = findViewById<View>(R.id.text_title) as TextView
        subtitleText = findViewById<View>(R.id.text_subtitle) as TextView
        countText = findViewById<View>(R.id.text_count) as TextView
        tagText = findViewById<View>(R.id.text_tag) as TextView
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    @Throws(JSONException::class)
    override fun postBindView(cell: BaseCell<*>?) {
        // The tag is trimmed before the emptiness check, so a tag made only of spaces, such as "
        // ", becomes "" and takes the no-tag branch.
        val tag = cell?.optStringParam("categoryName")?.trim()
        val sub = cell?.optStringParam("subTitle")?.trim()
        val extend = cell?.optJsonObjectParam("extend")
        titleText.text = cell?.optStringParam("title")
        if (!TextUtils.isEmpty(tag)) {
            tagText.visibility = View.VISIBLE
            tagText.text = context.getString(R.string.discover_recommend_tag, tag)

            // 制造一个‘透明的前缀 + 真实的副标题’来实现效果
            val tagStr = context.getString(R.string.discover_recommend_tag_invisible, tag)
            // The invisible prefix is the tag text placed in front of the subtitle, so the
            // subtitle's first line starts after a gap the width of the tag.
            val spannableString = SpannableString(tagStr + sub)
            spannableString.setSpan(
                ForegroundColorSpan(Color.TRANSPARENT), 0, tagStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The prefix is also scaled to 0.83 of the subtitle size. With a 12sp subtitle, the
            // hidden tag is measured at about 10sp, which narrows the gap it reserves.
            spannableString.setSpan(
                RelativeSizeSpan(0.83f),
                0,
                tagStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            subtitleText.text = spannableString
        } else {
            tagText.visibility = View.GONE
            subtitleText.text = sub
        }

        var countStr = ""
        var isCharge = 0
        var member: JSONArray? = null
        // Every field of "extend" is optional. Each missing one keeps its default: an empty count,
        // a charge flag of 0 and no member list.
        if (extend != null) {
            if (extend.has("memberCount")) {
                // getLong throws JSONException when memberCount is present but not numeric, and
                // postBindView passes that on.
                val count = NumberFormatUtils.formatLongWanCount(context, extend.getLong("memberCount"))
                countStr = context.getString(R.string.discover_member_count, count)
            }
            if (extend.has("isCharge")) {
                isCharge = extend.getInt("isCharge")
            }
            // Like the has() checks above, optJSONArray tolerates a missing "memberList": it
            // returns null when absent or not an array. postBindView declares JSONException.
            member = extend.optJSONArray("memberList")
        }
        // This is set on every bind, even to "", so a reused view never shows the count from a
        // previous cell.
        countText.text = countStr
        val cover = cell?.optStringParam("coverUrl")
        // A null or empty cover URL falls back to the bundled group cover drawable.
        if (TextUtils.isEmpty(cover)) {
            coverImage.setImageResource(R.drawable.discover_group_cover)
        } else {
            coverImage.displayListAvatar(cover)
        }

        // All three avatars start hidden on each bind, so a reused view showing a smaller group
        // keeps no avatars from an earlier, larger one.
        studyFirstImage.visibility = View.GONE
        studySecondImage.visibility = View.GONE
        studyThirdImage.visibility = View.GONE

        // Avatars fill in list order. A list of 5 shows entries 0 to 2, and a list of 2 leaves the
        // third view hidden. An entry without "avatar" makes getString throw JSONException.
        if (member != null) {
            if (member.length() > 0) {
                studyFirstImage.visibility = View.VISIBLE
                studyFirstImage.displayListAvatar((member.get(0) as JSONObject).getString("avatar"))
            }
            if (member.length() > 1) {
                studySecondImage.visibility = View.VISIBLE
                studySecondImage.displayListAvatar((member.get(1) as JSONObject).getString("avatar"))
            }
            if (member.length() > 2) {
                studyThirdImage.visibility = View.VISIBLE
                studyThirdImage.displayListAvatar((member.get(2) as JSONObject).getString("avatar"))
            }
        }
        // The badge shows only when isCharge is exactly 1. A missing value (0) or any other number
        // hides it.
        moneyImage.visibility = if (isCharge == 1) View.VISIBLE else View.GONE

        // The whole card is registered as the click target, tagged with the cell's position.
        cell?.setOnClickListener(this, cell.pos)
    }

    /**
     * These are the four views loaded through displayListAvatar. moneyImage has only visibility
     * set, so it is left alone here.
     */
    override fun postUnBindView(cell: BaseCell<*>?) {
        try {
            coverImage.clearDisplay()
            studyFirstImage.clearDisplay()
            studySecondImage.clearDisplay()
            studyThirdImage.clearDisplay()
        } catch (e: Exception) {
            // ingore
        }
    }

}
