/*
 * Shows a rating dialog where the user picks stars, writes a comment and selects tags, then passes
 * the result to mOnSubmitCallback. Each star change runs renderDialog, which shows or hides the
 * tags, swaps the description and hint, and replaces the edit text's single validator before
 * validating again. The validation result recolours the submit button. rating and mTagList survive
 * recreation through the saved-state Bundle. The views are lazily looked up from view, so they may
 * only be touched after onCreateView, and onSubmit passes its result on without dismissing the
 * dialog.
 */
package com.quavivik.hsrating.create

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.AppSession
import app.core.BiHammer
import app.core.DateStringConverter
import app.core.DisplayLengthHelper
import app.core.RatingDataLoader
import app.core.RatingTipSpan
import app.core.TagUtils
import app.core.ToastUtil
import com.quavivik.hsrating.R
import com.quavivik.hsrating.legacy.view.ExpandableFlowLayout
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.rengwuxian.materialedittext.validation.METValidator

/**
 * 创建评分Dialog，记得设置mOnSubmitCallback提交回调
 */
class RatingViewDialog @JvmOverloads constructor(
    var businessType: Int = 0,
    var rating: Rating? = null,
    var mTagList: java.util.ArrayList<RatingTag> = ArrayList(),
    val title : String? = "这节课有收获吗？") : DialogFragment(){

    /**
     * Bundle key for the existing rating, written in onSaveInstanceState and read back in
     * onCreate.
     */
    val SAVE_STATE_RATING_KEY = "save_state_rating_key"

    val SAVE_STATE_RATING_TAG_KEY = "save_state_rating_tag_key"

    /**
     * Resolved on first access and cached from then on; the cast throws if view is still null, so
     * first use must come after onCreateView.
     */
    val mRatingBarView by lazy {
        view?.findViewById<View>(R.id.ratingBar) as RatingBar
    }

    val mRatingBarDescView by lazy {
        view?.findViewById<View>(R.id.rating_bar_desc) as TextView
    }

    val mTagsLayout by lazy {
        view?.findViewById<View>(R.id.ratingTags) as ExpandableFlowLayout
    }

    /**
     * Tags the user has chosen: seeded from the existing rating's tags in renderTagsLayout,
     * toggled by clicks, and converted in onSubmit.
     */
    val selectedTags = mutableListOf<RatingTag>()

    val ratingContentET by lazy {
        view?.findViewById<View>(R.id.ratingContentET) as MaterialValidEditText
    }

    val ratingDialogTitleTV by lazy {
        view?.findViewById<View>(R.id.ratingDialogTitleTV) as TextView
    }

    val mSubmitView by lazy {
        view?.findViewById<View>(R.id.submit) as TextView
    }

    val mRatingDialogRL by lazy {
        view?.findViewById<View>(R.id.ratingDialogRL) as RelativeLayout
    }

    val ratingDialogLayout by lazy {
        view?.findViewById<View>(R.id.viewDialogSV) as ScrollView
    }

    /**
     * Defaults to a no-op, so a caller that never sets it gets no result from submit; it is
     * invoked with the trimmed comment, the star value and the converted tags.
     */
    var mOnSubmitCallback: (content : String, star : Float, tags : List<RatingTag>) -> Unit =
        { _: String, _: Float, _: List<RatingTag> -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RatingDialogStyle)


        // @JvmOverloads gives a no-arg constructor for framework recreation; after recreation the
        // constructor defaults are replaced here by the saved rating and tags, with a missing tag
        // list becoming empty.
        savedInstanceState?.run {
            rating = getSerializable(SAVE_STATE_RATING_KEY) as Rating?

            mTagList = getSerializable(SAVE_STATE_RATING_TAG_KEY) as java.util.ArrayList<RatingTag>? ?: ArrayList()
        }

        RatingDataLoader.bindDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_reating_view_dialog, container)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable(SAVE_STATE_RATING_KEY, rating)
        outState?.putSerializable(SAVE_STATE_RATING_TAG_KEY, mTagList)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no existing rating the bar starts at 5 stars.
        mRatingBarView.rating = rating?.star?.toFloat() ?: 5f

        rating?.let {
            ratingContentET.setText(it.comment)
        }

        ratingDialogTitleTV.let {
            it.text = title ?: getString(R.string.rating_title)
        }
        ratingContentET.setAutoValidate(true)
        ratingContentET.setValidateOnFocusLost(true)
        val emptyMsg = getString(R.string.rating_dialog_content_limit_msg)

        // Placeholder validator; renderDialog below replaces it at once with the one for the
        // current star count.
        ratingContentET.addValidator(HighStarNumLimitedMETValidator(emptyMsg))

        ratingContentET.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE // 不需要编辑全屏
        ratingContentET.setRawInputType(InputType.TYPE_CLASS_TEXT)

        // A valid comment gives the confirm background with sub_theme_color text, an invalid one
        // the disabled background with white text; the button stays clickable either way, and
        // onSubmit validates again.
        ratingContentET.setEditTextValidListener(object : MaterialValidEditText.ValidateListener {
            override fun onValidated(isValid: Boolean) {

                mSubmitView.setBackgroundResource(if (isValid)
                    R.drawable.bg_rating_confirm_center_empty
                else
                    R.drawable.rating_submit_btn_unenable_bg)

                mSubmitView.setTextColor(if (isValid)
                    activity!!.resources.getColor(R.color.sub_theme_color)
                else
                    activity!!.resources.getColor(R.color.white))
            }
        })

        // Renders the initial star state before the change listener exists, so the description,
        // hint and validator match the starting rating.
        renderDialog(mRatingBarView.rating.toInt())
        renderTagsLayout()

        mSubmitView.text = if (rating == null)
            getString(R.string.rating_submit)
        else
            getString(R.string.rating_submit_update)

        mRatingBarView.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, progress: Float, fromUser: Boolean) {
                // Rounds half up and clamps to at least 1: progress 2.5 gives 3, and 0.3 gives 0,
                // which becomes 1.
                val roundProgress = (progress + 0.5f).toInt().let {
                    if (it < 1) 1 else it
                }

                if (fromUser) {
                    // Only user changes are written back; that write fires this listener again
                    // with fromUser false, which just renders the same rounded value without
                    // looping.
                    ratingBar.rating = roundProgress.toFloat()
                }

                renderDialog(roundProgress)
            }
        }
        (this.view?.findViewById<View>(R.id.close) as View).setOnClickListener {
            if (RatingDataLoader.checkCloseBlocked(businessType, this)) return@setOnClickListener // 如果需要直接处理逻辑，则不执行删除弹窗逻辑
            dismissAllowingStateLoss()
        }

        (this.view?.findViewById<View>(R.id.submit) as View).setOnClickListener {
            onSubmit()
        }
        // Touching the background moves focus to the layout and hides the keyboard; returning
        // false leaves the touch unconsumed, and the focus loss triggers validate-on-focus-lost.
        mRatingDialogRL.setOnTouchListener { _, _ ->
            lostFocus()
            false
        }

        ratingDialogLayout.setOnTouchListener { _, _ ->
            lostFocus()
            false
        }

    }

    private fun lostFocus() {
        mRatingDialogRL.isFocusable = true
        mRatingDialogRL.isFocusableInTouchMode = true
        mRatingDialogRL.requestFocus()
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(ratingContentET.windowToken, 0)
    }


    /**
     * Hint by stars: exactly 3 uses tip_1, below 3 uses tip_3, above 3 uses tip_2.
     */
    private fun renderDialog(rating: Int) {
        showOrHideTags(rating)
        renderRatingTips(rating)
        ratingContentET.hint = getString(
            if (rating == 3)
                R.string.rating_dialog_input_tip_1
            else if (rating < 3)
                R.string.rating_dialog_input_tip_3
            else
                R.string.rating_dialog_input_tip_2
        )
    }


    // 封装判断逻辑
    private fun renderRatingTips(rating: Int) {
        // Stars 0 to 2 need a display length of at least 15 and show a clickable rules link; 3
        // needs a non-empty comment; 4 and 5 need under 140 characters; any other value keeps the
        // previous description and uses the 140 limit.
        val validator: METValidator = when {
            0 <= rating &&
                    2 >= rating -> {
                val prefix = "${getString(R.string.rating_desc_tips1)}  "
                val tv = prefix + getString(R.string.rating_desc_tips2)
                val spannable = SpannableString(tv)
                // Tapping the link dismisses the dialog first and then opens the rules screen.
                val resetLink = RatingTipSpan(
                    activity!!.resources.getColor(R.color.theme_color),
                    {dismissAllowingStateLoss()
                        BiHammer.INSTANCE.init2(context, AppSession.sessionId()).flush()
                        RatingDataLoader.openRules(context!!)}
                )

                // The span starts after the prefix, including its two trailing spaces, so only the
                // tips2 text is clickable.
                spannable.setSpan(resetLink, prefix.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // 写回去
                mRatingBarDescView.text = spannable

                // Without LinkMovementMethod the span would not receive clicks; the transparent
                // highlight hides the tap highlight.
                mRatingBarDescView.movementMethod = LinkMovementMethod.getInstance()
                mRatingBarDescView.highlightColor = Color.TRANSPARENT

                val emptyMsg = getString(R.string.rating_dialog_content_min_limit_msg)

                LittleStarNumLimitedMETValidator(emptyMsg)
            }
            rating == 3 -> {
                mRatingBarDescView.text = getString(R.string.rating_desc_just_so_so)
                ThreeStarNumLimitedMETValidator("")
            }
            rating == 4 -> {
                mRatingBarDescView.text = getString(R.string.rating_desc_good)
                val emptyMsg = getString(R.string.rating_dialog_content_limit_msg)

                HighStarNumLimitedMETValidator(emptyMsg)
            }
            rating == 5 -> {
                mRatingBarDescView.text = getString(R.string.rating_desc_perfect)
                val emptyMsg = getString(R.string.rating_dialog_content_limit_msg)

                HighStarNumLimitedMETValidator(emptyMsg)
            }
            else -> {
                HighStarNumLimitedMETValidator(getString(R.string.rating_dialog_content_limit_msg))
            }
        }

        // Clears the old validator so only the current star rule applies; the change-star flag is
        // set only for this one validation call.
        validator.let {
            ratingContentET.clearValidators()
            ratingContentET.addValidator(it)
            ratingContentET.setIsChangeStar(true)
            ratingContentET.validate()
            ratingContentET.setIsChangeStar(false)
        }
    }

    private fun showOrHideTags(rating: Int) {
        // Tags appear only for 4 or 5 stars; hidden tags stay in selectedTags and are still
        // submitted.
        mTagsLayout.visibility = if (rating > 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun renderTagsLayout() {
        val activity = activity
        mTagsLayout.removeAllViews()
        for (tag in mTagList) {
            // Every call rebuilds all tag views from mTagList; the enabled state comes from
            // TagUtils.canSelect on the existing rating's tags.
            val textView = LayoutInflater.from(activity).inflate(R.layout.view_rating_tag, null, false) as TextView

            textView.apply {
                text = tag.title
                textSize = 13f
                isEnabled = TagUtils.canSelect(rating?.tags)
                // Re-selects tags whose id matches one in the existing rating; the membership
                // check keeps repeated renders from adding the same tag twice.
                if (rating != null && rating?.tags != null) {
                    // 处理重新选中逻辑
                    val hasTag = rating?.tags?.firstOrNull {

                        it.id == tag.id
                    }

                    isSelected = hasTag != null
                    if (isSelected && tag !in selectedTags) {
                        selectedTags.add(tag)
                    }
                }
                // Each click flips the view's selected state and adds the tag to or removes it
                // from selectedTags to match.
                setOnClickListener {
                    isSelected = !isSelected

                    if (isSelected) {
                        selectedTags.add(tag)
                    } else {
                        selectedTags.remove(tag)
                    }
                }
            }.let {
                mTagsLayout.addView(it)
            }
        }

    }

    /**
     * Checks run in this order: star present, empty-comment rules, then the active validator, and
     * only then the callback.
     */
    private fun onSubmit() {

        val content = ratingContentET.text.toString().trim()
        val star = mRatingBarView.rating

        // The change listener clamps to 1, so this mainly catches a starting value of 0 taken from
        // an existing rating.
        if (star <= 0) {
            ToastUtil.show(context, getString(R.string.rating_input_empty_star))
            return
        }

        // An empty comment is refused for 3 stars or fewer; above 3 it is refused only when the
        // existing rating already had a comment, so an old comment cannot be cleared.
        if (TextUtils.isEmpty(content)) {
            if (star <= 3) {
                ToastUtil.show(context, getString(R.string.rating_input_empty_tips))
                return
            } else if (!TextUtils.isEmpty(rating?.comment)) {
                ToastUtil.show(context, getString(R.string.rating_input_empty_tips))
                return
            }
        }
        // The submit flag is reset only when validation fails and stays set after a successful
        // check.
        ratingContentET.setIsSubmit(true)

        if (!ratingContentET.validate()) {
            ratingContentET.setIsSubmit(false)

            return
        }

        // The converter receives a low-star flag that is true for 3 stars or fewer, an empty list,
        // and the selected tags.
        val tags = DateStringConverter.convert(
            star <= 3,
            emptyList(),
            selectedTags)

        mOnSubmitCallback.invoke(ratingContentET.text.toString().trim(),
            mRatingBarView.rating,
            tags)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class HighStarNumLimitedMETValidator(errorMessage: String) : METValidator(errorMessage) {


        /**
         * Counts raw characters: 139 passes and 140 fails, and an empty comment passes.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {

            return text.length < 140

        }
    }

    class ThreeStarNumLimitedMETValidator(errorMessage: String) : METValidator(errorMessage) {

        /**
         * Rejects only an empty comment; its error message is an empty string.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean) = !isEmpty
    }

    class LittleStarNumLimitedMETValidator(errorMessage: String) : METValidator(errorMessage) {

        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
            // Uses display length rather than the raw character count, so the 15 threshold depends
            // on how DisplayLengthHelper weighs each character.
            return DisplayLengthHelper.getDisplayLength(text.toString()) >= 15
        }
    }
}
