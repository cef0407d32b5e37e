/*
 * Shows one promoted product's commission settings for three member ranks (golden, silver and
 * cropper) and lets the user edit each rank's ratio, its promoter audience and the promotion start
 * and end times. The product arrives in the intent as a serialized PromotersItemVo. onCreate fills
 * the views from it, installs the ratio range filters, and then snapshots the displayed text, so
 * the save button is enabled only when every field is filled and something differs from that
 * snapshot. Ratio focus-loss listeners and results from the promoter selection screen build
 * promoterLevelSendMap, which is the per-level payload that savePromoteProduct sends. On success
 * the activity either returns a recomputed PromotersItemVo to its caller or posts an event and
 * closes, depending on promoteState.
 */
package com.quavivik.ralnotor.distribution.ui

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.core.AccountLoginManager
import app.core.CcAccountStore
import app.core.BIReportBuilder
import app.core.ConcurrentPublisher
import app.core.DateFormatter
import app.core.DateTimePickerPopup
import app.core.DistributionConstant
import app.core.ErrorMessageResolver
import app.core.NetworkUtils
import app.core.NumberRangeFilter
import app.core.ObserverWrappers
import app.core.PromoteDatePicker
import app.core.PromoteEvents
import app.core.PromoteImageLoader
import app.core.PromotePopup
import app.core.PromoterUtil
import app.core.ResultCallback
import app.core.ServiceLocator
import app.core.DialogUtils.showShortToast
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.model.business.PromotersLevelSendVo
import com.quavivik.ralnotor.uikit.AbstractActivity

/**
 * Serves as the listener for PromoteDatePicker (validate and onPopupShow) and as the single click
 * handler for every view registered in initViews.
 */
class PromoteGoodsDetailActivity : AbstractActivity(), DateTimePickerPopup.PickerListener, View.OnClickListener {

    private lateinit var rootView: View
    private lateinit var ivBack: ImageView
    private lateinit var ivProductAvatar: ImageView
    private lateinit var tvProductName: TextView
    private lateinit var tvProductPrice: TextView
    private lateinit var tvMemberCount: TextView
    private lateinit var tvProductId: TextView
    private lateinit var etGoldenRatio: EditText
    private lateinit var tvGoldenPercentage: TextView
    private lateinit var tvGoldenMember: TextView
    private lateinit var tvGoldenCommission: TextView
    private lateinit var etSilverRatio: EditText
    private lateinit var tvSilverPercentage: TextView
    private lateinit var tvSilverMember: TextView
    private lateinit var tvSilverCommission: TextView
    private lateinit var etCropperRatio: EditText
    private lateinit var tvCropperPercentage: TextView
    private lateinit var tvCropperMember: TextView
    private lateinit var tvCropperCommission: TextView
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private lateinit var btnPromote: Button
    private lateinit var tvPromoteSaveTips: TextView
    private lateinit var tvCancelPromote: TextView
    private lateinit var etPlaceHolder: EditText

    /**
     * Product-wide promoter counts per level, taken from levelVo.promoterCount. They are shown
     * when a level promotes to all, and are summed instead of invite counts in
     * computePromoteLevels.
     */
    private var silverMemberCount: Int = 0
    private var goldenMemberCount: Int = 0
    private var cropperMemberCount: Int = 0
    /**
     * When the item is already promoting, these start as the item's raw beginTime and endTime.
     * After any date pick, onPopupShow rereads both from the labels, so from then on they hold the
     * text the picker wrote.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Created on the first chooseDate call and reused for both the start and the end label.
     */
    private var popWindow: PromoteDatePicker? = null
    /**
     * Set at the end of setData. The ratio focus listeners multiply it by the typed percentage to
     * preview a commission, e.g. price 200 and ratio 15 give 30.0.
     */
    private var productPrice: Double = 0.0
    private lateinit var promoteItemVo: PromotersItemVo
    /**
     * True when the level targets every promoter. These are set in setData and overwritten by the
     * selection screen's result. They are passed to the selection screen and decide how
     * computePromoteLevels counts members.
     */
    private var goldenPromoteAll = false
    private var silverPromoteAll = false
    private var cropperPromoteAll = false
    /**
     * Invite counts from the server, kept only for levels not in all-mode. They are the base that
     * later added and removed user counts adjust.
     */
    private var goldenInviteCount: Int = 0
    private var silverInviteCount: Int = 0
    private var cropperInviteCount: Int = 0
    /**
     * Keyed by level. An entry exists only for a level whose ratio field lost focus or which came
     * back from the selection screen. savePromoteProduct sends exactly these values, so untouched
     * levels are not part of the request.
     */
    private var promoterLevelSendMap = HashMap<Int, PromotersLevelSendVo>()
    /**
     * These hold the percentages as shown in the fields, e.g. 20 for 20%, not the converted ratio.
     * The ordering warnings skip any higher rank whose value is still 0.
     */
    private var goldenRatio: Double = 0.0 //不存在时默认为0，临时变量
    private var silverRatio: Double = 0.0
    private var cropperRatio: Double = 0.0

    /**
     * Built once per activity and used only for the product avatar in setData.
     */
    private val circleImageLoadOptions =
        PromoteImageLoader.getInstance().createDisplayOptions()

    /**
     * The snapshot strings are captured by setBeforeChangeViewValue right after setData.
     * updateSubmitButton compares them with the current view text to decide whether anything
     * changed.
     */
    private var beforeChangeCropperRatio = ""
    private var beforeChangeCropperMember = ""

    private var beforeChangeGoldenRatio = ""
    private var beforeChangeGoldenMember = ""

    private var beforeChangeSilverRatio = ""
    private var beforeChangeSilverMember = ""

    private var beforeChangeStartTime = ""
    private var beforeChangeEndTime = ""

    /**
     * Stays -1 until setData stores getPromoteStatus. It selects the post-save path, is sent to
     * the selection screen and is mapped for BI reporting.
     */
    private var promoteState = -1

    /**
     * One filter per ratio field. A golden blur lowers the max of the silver and cropper filters,
     * and a silver blur lowers the cropper max, so a lower rank cannot be typed above a higher
     * one.
     */
    private var silverRatioFilter: NumberRangeFilter? = null
    private var goldenRatioFilter: NumberRangeFilter? = null
    private var cropperRatioFilter: NumberRangeFilter? = null

    /**
     * The order matters. Views must exist before setData writes into them. setData fills the
     * fields before the filters are installed, so server ratios bypass the filters. The snapshot
     * comes last so it captures the loaded values as the unchanged state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.promote_activity_goods_detail)
        initViews()
        setData()
        initRatioInputs()
        setBeforeChangeViewValue()
    }

    /**
     * Every lookup uses !!, so a layout missing any of these ids fails here at startup.
     */
    private fun initViews() {
        rootView = findViewById(R.id.root_view)!!
        ivBack = findViewById(R.id.igb_msg_detail_back)!!
        ivBack.setOnClickListener(this)
        ivProductAvatar = findViewById(R.id.iv_goods)!!
        tvProductName = findViewById(R.id.tv_product_name)!!
        tvProductPrice = findViewById(R.id.tv_goods_price)!!
        tvMemberCount = findViewById(R.id.tv_goods_member_count)!!
        tvProductId = findViewById(R.id.tv_goods_categoryId)!!
        etGoldenRatio = findViewById(R.id.et_golden_ratio)!!
        tvGoldenPercentage = findViewById(R.id.tv_golden_ratio_percentage)!!
        tvGoldenPercentage.setOnClickListener(this)
        tvGoldenMember = findViewById(R.id.tv_golden_member)!!
        tvGoldenMember.setOnClickListener(this)
        tvGoldenCommission = findViewById(R.id.tv_golden_commission_price)!!
        etSilverRatio = findViewById(R.id.et_silver_ratio)!!
        tvSilverPercentage = findViewById(R.id.tv_silver_ratio_percentage)!!
        tvSilverPercentage.setOnClickListener(this)
        tvSilverMember = findViewById(R.id.tv_sliver_member)!!
        tvSilverMember.setOnClickListener(this)
        tvSilverCommission = findViewById(R.id.tv_silver_commission_price)!!
        etCropperRatio = findViewById(R.id.et_cropper_ratio)!!
        tvCropperPercentage = findViewById(R.id.tv_cropper_ratio_percentage)!!
        tvCropperPercentage.setOnClickListener(this)
        tvCropperMember = findViewById(R.id.tv_cropper_member)!!
        tvCropperMember.setOnClickListener(this)
        tvCropperCommission = findViewById(R.id.tv_cropper_commission_price)!!
        tvStartTime = findViewById(R.id.tv_start_time)!!
        tvStartTime.setOnClickListener(this)
        tvEndTime = findViewById(R.id.tv_end_time)!!
        tvEndTime.setOnClickListener(this)
        btnPromote = findViewById(R.id.btn_save_promoter)!!
        btnPromote.setOnClickListener(this)
        tvPromoteSaveTips = findViewById(R.id.tv_promoter_save_tips)!!
        tvCancelPromote = findViewById(R.id.tv_cancel_promoter)!!
        tvCancelPromote.setOnClickListener(this)
        // This is a focus sink used by placeHolderFocus. Moving focus to it makes a focused ratio
        // field fire its focus-loss listener.
        etPlaceHolder = findViewById(R.id.et_place_holder)!!
        // The button stays disabled until updateSubmitButton sees complete, changed input.
        btnPromote.isEnabled = false //初始化
    }

    private fun initRatioInputs() {
        //黄金会员
        goldenRatioFilter =
            NumberRangeFilter(MIN_COMISSION_RATIO, MAX_COMISSION_RATIO)
        goldenRatioFilter?.setListener(object : NumberRangeFilter.FilterListener {
            override fun onValid(input: String?) {
                updateSubmitButton()
            }

            override fun onInvalid(input: String?) {
                // The golden row reports under rankGolden, the same key its level uses everywhere
                // else.
                checkRatioInput(input.orEmpty(), DistributionConstant.rankGolden)
            }
        })
        etGoldenRatio.filters = arrayOf<InputFilter>(goldenRatioFilter!!)
        // On focus loss a non-empty value is committed: it is parsed, stored, used to cap the two
        // lower ranks' filters, rewritten as an integer, shown as a commission preview, checked
        // against the lower ranks, and then recorded in the send map.
        etGoldenRatio.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(etGoldenRatio.text.toString())) {
                        val inputRatio = etGoldenRatio.text.toString().toDouble()
                        goldenRatio = inputRatio
                        silverRatioFilter?.setMax(inputRatio)
                        cropperRatioFilter?.setMax(inputRatio)
                        // The value is rewritten as whole percent, so 12.0 becomes "12". The
                        // stored goldenRatio keeps the parsed double.
                        etGoldenRatio.setText("${inputRatio.toInt()}")
                        setCommissionView(
                            productPrice * goldenRatio / 100,
                            tvGoldenCommission
                        )
                        // This only warns. The value stays and is still recorded.
                        // savePromoteProduct later blocks the save through checkLevelRatio.
                        if (inputRatio < silverRatio || inputRatio < cropperRatio) {
                            showShortToast(
                                this,
                                R.string.promote_high_rank_level_ratio_toast
                            )
                        }
                        // The golden entry is recorded only when the field is non-empty, so
                        // clearing it leaves any earlier golden entry in the map unchanged.
                        updateLevelSendVo(
                            DistributionConstant.rankGolden,
                            getLevelRatio(DistributionConstant.rankGolden),
                            goldenPromoteAll
                        )
                    }
                    // This runs even for an empty field, so clearing a ratio disables the button.
                    updateSubmitButton()
                }
            }

        //白银会员
        silverRatioFilter =
            NumberRangeFilter(MIN_COMISSION_RATIO, MAX_COMISSION_RATIO)
        silverRatioFilter?.setListener(object : NumberRangeFilter.FilterListener {
            override fun onValid(input: String?) {
                updateSubmitButton()
            }

            override fun onInvalid(input: String?) {
                checkRatioInput(input.orEmpty(), DistributionConstant.rankSliver)
            }
        })
        etSilverRatio.filters = arrayOf<InputFilter>(silverRatioFilter!!)
        etSilverRatio.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(etSilverRatio.text.toString())) {
                        val inputRatio = etSilverRatio.text.toString().toDouble()
                        silverRatio = inputRatio
                        // Only the cropper filter is capped here. The golden filter's max stays at
                        // the constant.
                        cropperRatioFilter?.setMax(silverRatio)
                        etSilverRatio.setText("${inputRatio.toInt()}")
                        setCommissionView(
                            productPrice * silverRatio / 100,
                            tvSilverCommission
                        )
                        // The two warnings are exclusive. Being above a set golden ratio takes
                        // precedence over being below cropper, e.g. golden 20, silver 25, cropper
                        // 30 shows only the low-rank toast.
                        if (inputRatio > goldenRatio && goldenRatio > 0) {
                            showShortToast(
                                this,
                                getString(R.string.promote_low_rank_level_ratio_toast)
                            )
                        } else if (inputRatio < cropperRatio) {
                            showShortToast(
                                this,
                                R.string.promote_high_rank_level_ratio_toast
                            )
                        }
                    }
                    // Unlike the golden row, this runs whether or not the field is empty, so a
                    // blur on an empty silver field still creates a silver entry with the ratio
                    // converted from empty text.
                    updateLevelSendVo(
                        DistributionConstant.rankSliver,
                        getLevelRatio(DistributionConstant.rankSliver),
                        silverPromoteAll
                    )
                    updateSubmitButton()
                }
            }

        //铜牌会员
        cropperRatioFilter =
            NumberRangeFilter(MIN_COMISSION_RATIO, MAX_COMISSION_RATIO)
        cropperRatioFilter?.setListener(object : NumberRangeFilter.FilterListener {
            override fun onValid(input: String?) {
                updateSubmitButton()
            }

            override fun onInvalid(input: String?) {
                checkRatioInput(input.orEmpty(), DistributionConstant.rankCropper)
            }
        })
        // The cropper listener is attached before its filter, which is assigned at the end of this
        // method. A cropper blur changes no other filter.
        etCropperRatio.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(etCropperRatio.text.toString())) {
                        val inputRatio = etCropperRatio.text.toString().toDouble()
                        cropperRatio = inputRatio
                        etCropperRatio.setText("${inputRatio.toInt()}")
                        setCommissionView(
                            productPrice * cropperRatio / 100,
                            tvCropperCommission
                        )
                        // The toast fires if cropper exceeds any rank that is already set, e.g.
                        // golden 20, silver 0 (unset), cropper 25.
                        if ((inputRatio > silverRatio && silverRatio > 0) || (inputRatio > goldenRatio
                                    && goldenRatio > 0)
                        ) {
                            showShortToast(
                                this,
                                R.string.promote_low_rank_level_ratio_toast
                            )
                        }
                    }
                    updateLevelSendVo(
                        DistributionConstant.rankCropper,
                        getLevelRatio(DistributionConstant.rankCropper),
                        cropperPromoteAll
                    )
                    updateSubmitButton()
                }
            }
        etCropperRatio.filters = arrayOf<InputFilter>(cropperRatioFilter!!)
    }

    /**
     * 校验佣金比例设置
     *
     * @param ratio
     * @param rankLevel
     */
    private fun checkRatioInput(ratio: String, rankLevel: Int) {
        // Empty input rejected by the filter gets the plain input prompt, not a range message.
        if (TextUtils.isEmpty(ratio)) {
            showShortToast(this, R.string.promote_ratio_input_toast)
        }else{
            // Text that does not parse as a number shows the range message and stops, so no
            // rank-order toast follows.
            val parseDouble = try {
                ratio.toDouble()
            } catch (e: NumberFormatException) {
                showShortToast(
                    this,
                    getString(
                        R.string.promote_max_min_toast,
                        "$MAX_COMISSION_RATIO"
                    )
                )
                return
            }
            // Values at or above the maximum get the range toast. Anything lower goes to the
            // per-rank ordering check.
            if (parseDouble >= MAX_COMISSION_RATIO) {
                showShortToast(
                    this, getString(
                        R.string.promote_max_min_toast,
                        "$MAX_COMISSION_RATIO"
                    )
                )
            }else{
                showRatioToast(rankLevel,parseDouble)
            }
        }

    }

    //高低级别提示
    private fun showRatioToast(rankLevel: Int, parseDouble: Double) {
        // Golden's branch checks only the maximum. The rank-order checks apply to silver (against
        // golden) and to cropper (against silver and golden), and each skips a higher rank whose
        // ratio is still 0.
        if (rankLevel == DistributionConstant.rankGolden) {
            if (parseDouble >= MAX_COMISSION_RATIO) showShortToast(
                this,
                getString(
                    R.string.promote_ratio_max_min_toast,
                    "$MAX_COMISSION_RATIO"
                )
            )
        } else if (rankLevel == DistributionConstant.rankSliver) {
            if (parseDouble > goldenRatio && goldenRatio > 0)
                showShortToast(
                    this,
                    R.string.promote_low_rank_level_ratio_toast
                )
        } else if (rankLevel == DistributionConstant.rankCropper) {
            if ((parseDouble > silverRatio && silverRatio > 0) || (parseDouble > goldenRatio && goldenRatio > 0)) {
                showShortToast(
                    this,
                    R.string.promote_low_rank_level_ratio_toast
                )
            }
        }
    }

    private fun setData() {
        // The non-null cast throws if the extra is missing, so this activity must be opened
        // through start().
        promoteItemVo = intent.getSerializableExtra(PromoteGoodsDetailActivity.EXTRA_DATA) as PromotersItemVo
        PromoteImageLoader.getInstance().displayImage(
            promoteItemVo.productAvatar, ivProductAvatar,
            circleImageLoadOptions
        )
        tvProductName.text = promoteItemVo.productName
        tvProductPrice.text = getString(R.string.promote_goods_price, "${promoteItemVo.price}")
        tvMemberCount.text = getString(R.string.promote_product_member, promoteItemVo.memberCount)
        tvProductId.text = getString(R.string.promote_product_id, promoteItemVo.productId)

        // Times are shown only for items already promoting. For other items both labels stay
        // empty, and the button cannot enable until both dates are picked.
        if (promoteItemVo.promoteStatus == DistributionConstant.statusPromoting) {
            startTime = promoteItemVo.beginTime
            tvStartTime.text = DateFormatter.toDisplayText(startTime)
            endTime = promoteItemVo.endTime
            tvEndTime.text = DateFormatter.toDisplayText(endTime)
        }
        val promotersLevelVoList = promoteItemVo.promotersLevel
        // Rows are matched by level: rankGolden fills the golden row, rankSliver the silver row
        // and rankCropper the cropper row. Other levels are skipped.
        for (levelVo in promotersLevelVoList.indices.asSequence()
            .map { promotersLevelVoList[it] }) {
            val level = levelVo.level
            if (level == DistributionConstant.rankGolden) {
                // The ratio variable is read back from the field, so it holds the displayed
                // percentage. It stays 0 when the level had no ratio and only a hint was set.
                setRatioView(levelVo.ratio, etGoldenRatio)
                if(etGoldenRatio.text.isNotEmpty()){
                    goldenRatio = etGoldenRatio.text.toString().toDouble()
                }
                setSelection(etGoldenRatio)
                // The commission preview here comes from the server's prePayment, not from price ×
                // ratio, so productPrice being set later does not affect it.
                setCommissionView(levelVo.prePayment, tvGoldenCommission)
                goldenMemberCount = levelVo.promoterCount
                // starCount is 0 at load time, so a partial level shows just its invite count.
                setPromoterMemberView(
                    levelVo.promotersType, 0,
                    levelVo.inviteCount, goldenMemberCount, tvGoldenMember
                )
                // promoteAll is true when promotersType equals promotersTypeAll. The invite
                // count is kept as the base for later counts only when it is false.
                goldenPromoteAll =
                    (levelVo.promotersType == DistributionConstant.promotersTypeAll)
                // In all-mode the invite base is left at 0.
                if (!goldenPromoteAll) {
                    goldenInviteCount = levelVo.inviteCount
                }
            } else if (level == DistributionConstant.rankSliver) {
                setRatioView(levelVo.ratio, etSilverRatio)
                if(etSilverRatio.text.isNotEmpty()){
                    silverRatio = etSilverRatio.text.toString().toDouble()
                }
                setSelection(etSilverRatio)
                setCommissionView(levelVo.prePayment, tvSilverCommission)
                silverMemberCount = levelVo.promoterCount
                setPromoterMemberView(
                    levelVo.promotersType, 0,
                    levelVo.inviteCount, silverMemberCount, tvSilverMember
                )
                silverPromoteAll =
                    (levelVo.promotersType == DistributionConstant.promotersTypeAll)
                if (!silverPromoteAll) {
                    silverInviteCount = levelVo.inviteCount
                }
            } else if (level == DistributionConstant.rankCropper) {
                setRatioView(levelVo.ratio, etCropperRatio)
                if(etCropperRatio.text.isNotEmpty()){
                    cropperRatio = etCropperRatio.text.toString().toDouble()
                }
                setSelection(etCropperRatio)
                setCommissionView(levelVo.prePayment, tvCropperCommission)
                cropperMemberCount = levelVo.promoterCount
                setPromoterMemberView(
                    levelVo.promotersType, 0,
                    levelVo.inviteCount, cropperMemberCount, tvCropperMember
                )
                cropperPromoteAll =
                    (levelVo.promotersType == DistributionConstant.promotersTypeAll)
                if (!cropperPromoteAll) {
                    cropperInviteCount = levelVo.inviteCount
                }
            }
        }
        // This is set only after the loop because the loop does not need it. The focus listeners
        // and computePromoteLevels do.
        productPrice = promoteItemVo.price.toDouble()
        // A promoting item offers cancel and a save-and-promote label. Any other status hides
        // cancel and shows the save tips instead.
        if (promoteItemVo.promoteStatus == DistributionConstant.statusPromoting) {
            tvCancelPromote.visibility = View.VISIBLE
            tvPromoteSaveTips.visibility = View.GONE
            btnPromote.text = getString(R.string.promote_and_save)
        } else {
            tvCancelPromote.visibility = View.GONE
            tvPromoteSaveTips.visibility = View.VISIBLE
            btnPromote.text = getString(R.string.promote_save)
        }
        // This must run after the time fields are known, because savePromoteProduct and the BI
        // report depend on it.
        promoteState = getPromoteStatus(promoteItemVo)
    }

    /**
     * Stores the displayed text, so a change that produces the same text counts as unchanged:
     * picking the same date again, or typing 20 back after 25, leaves the button disabled.
     */
    private fun setBeforeChangeViewValue() {
        beforeChangeCropperRatio = etCropperRatio.text.toString()
        beforeChangeCropperMember = tvCropperMember.text.toString()
        beforeChangeGoldenRatio = etGoldenRatio.text.toString()
        beforeChangeGoldenMember = tvGoldenMember.text.toString()
        beforeChangeSilverRatio = etSilverRatio.text.toString()
        beforeChangeSilverMember = tvSilverMember.text.toString()
        beforeChangeStartTime = tvStartTime.text.toString()
        beforeChangeEndTime = tvEndTime.text.toString()
    }

    /**
     * Places the cursor after any loaded ratio so typing appends.
     */
    private fun setSelection(editText: EditText) {
        if(editText.text.isNotEmpty()){
            editText.setSelection(editText.text!!.length) //设置光标
        }
    }

    private fun setPromoterMemberView(
        promoteAll: Int, starCount: Int = 0,
        inviteMember: Int, goodsMemberCount: Int, tvMember: TextView
    ) {
        // promoteAll here is a promotersType value. promotersTypeAll shows the whole product
        // member count, promotersTypePartial shows starCount + inviteMember, and any other value leaves
        // the label unchanged.
        if (promoteAll == DistributionConstant.promotersTypeAll) {
            // In all-mode the label shows the product's promoter count for this level, and
            // starCount and inviteMember are ignored.
            tvMember.text = getString(R.string.promote_all_members, goodsMemberCount)
        } else if (promoteAll == DistributionConstant.promotersTypePartial) {
            // In partial mode the label shows the sum, e.g. a selected count of 3 plus an invite
            // base of 5 shows 8.
            tvMember.text =
                getString(R.string.promote_partial_members, (starCount + inviteMember))
        }
    }

    /**
     * A positive ratio is converted to a percentage for display. Zero or a negative value leaves
     * the field empty with a hint, which keeps the submit button disabled.
     */
    private fun setRatioView(ratio: Double, etRatio: EditText) {
        if (ratio > 0) {
            etRatio.setText("" + (PromoterUtil.convertRatioToPercentage(ratio)))
        } else {//没有设置推广佣金比例
            etRatio.hint = getString(R.string.promote_ratio_hint)
        }
    }

    /**
     * A positive amount is shown formatted in orange. Zero or a negative amount falls back to the
     * grey placeholder text.
     */
    private fun setCommissionView(commissionNum: Double, tvCommission: TextView) {
        if (commissionNum > 0) {
            tvCommission.text = formatCommission(commissionNum)
            tvCommission.setTextColor(resources.getColor(R.color.promote_color_orange))
        } else {
            tvCommission.text = getString(R.string.promote_pre_commission_fee_hint)
            tvCommission.setTextColor(resources.getColor(R.color.promote_grey_color_99))
        }
    }

    /**
     * Reads the current field text rather than the cached percentages, so it reflects typing that
     * has not been blurred yet. An unknown level converts empty text. The result is the converted
     * ratio form that is sent to the server.
     */
    private fun getLevelRatio(rankLevel: Int): Double {
        var text = ""
        if (rankLevel == DistributionConstant.rankGolden) {
            text = etGoldenRatio.text.toString()
        } else if (rankLevel == DistributionConstant.rankSliver) {
            text = etSilverRatio.text.toString()
        } else if (rankLevel == DistributionConstant.rankCropper) {
            text = etCropperRatio.text.toString()
        }
        return PromoterUtil.convertPercentageToRatio(text)
    }

    /**
     * 日期选择
     *
     * @param initDate 初始化时间
     */
    private fun chooseDate(initDate: String, view: View) {
        // Created once with this activity as listener. Later calls only reshow it for the given
        // anchor label and initial text.
        if (popWindow == null) {
            popWindow = PromoteDatePicker(this)
            popWindow!!.setListener(this)
        }
        popWindow?.show(initDate, view)
    }

    private fun closeKeyBoard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token, so it hides the keyboard no matter which field has
        // focus.
        inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun showKeyboard(v: View) {
        // Focus is requested first so the input method has a focused view to attach to.
        v.requestFocus()
        val inputManager = v.context
            .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(v, 0)
    }

    /**
     * Called by the picker before accepting a date. Any start date is accepted. An end date must
     * not compare as -1 against the start time and must be after now, and each rejection shows its
     * own toast.
     */
    override fun validate(date: String?, v: View): Boolean {
        var result = false
        when (v.id) {
            R.id.tv_start_time -> {
                result = true
            }
            R.id.tv_end_time -> {
                // This compares against the startTime field, which may still be null when no start
                // has been picked.
                result = if (DateFormatter.compare(date, startTime, 0) != -1) {
                    if (DateFormatter.isAfterNow(date)) {
                        true
                    } else {
                        showShortToast(
                            this,
                            getString(R.string.promote_end_time_before_current_time)
                        )
                        false
                    }
                } else {
                    showShortToast(
                        this, R.string.promote_end_time_before_start_msg
                    )
                    false
                }
            }
        }
        return result
    }

    /**
     * After a date is accepted it is written into the anchor label. Both times are then reread
     * from the labels so they stay in step with what is shown.
     */
    override fun onPopupShow(dateTime: String?, v: View?) {
        if (v is TextView) {
            v.text = dateTime
        }
        startTime = tvStartTime.text.toString()
        endTime = tvEndTime.text.toString()
        updateSubmitButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.igb_msg_detail_back -> finish()
            R.id.tv_golden_member -> {
                // Focus is moved off the ratio fields first, so a pending ratio is committed to
                // the send map before leaving the screen.
                placeHolderFocus()
                gotoPromoterSelectActivity(DistributionConstant.rankGolden, goldenPromoteAll)
            }
            R.id.tv_sliver_member -> {
                placeHolderFocus()
                gotoPromoterSelectActivity(DistributionConstant.rankSliver, silverPromoteAll)
            }
            R.id.tv_cropper_member -> {
                placeHolderFocus()
                gotoPromoterSelectActivity(DistributionConstant.rankCropper, cropperPromoteAll)
            }
            R.id.tv_start_time -> {
                closeKeyBoard()
                placeHolderFocus()
                // Trims spaces and control characters so the picker gets bare text, which is empty
                // when no date is set.
                val oldTime = tvStartTime.text.toString().trim { it <= ' ' }
                chooseDate(oldTime, tvStartTime)
            }
            R.id.tv_end_time -> {
                closeKeyBoard()
                placeHolderFocus()
                val oldTime = tvEndTime.text.toString().trim { it <= ' ' }
                chooseDate(oldTime, tvEndTime)
            }
            R.id.btn_save_promoter -> {
                // Moving focus before saving runs the ratio focus listeners, so values just typed
                // reach promoterLevelSendMap before it is sent.
                placeHolderFocus()
                savePromoteProduct()
                // The click is reported on every tap, even when savePromoteProduct stops on
                // network, ratio or time checks.
                BIReportDistributionCommodityClick(
                    promoteItemVo.productId,
                    convertPromoteStatusToBI(promoteState)
                )
            }
            R.id.tv_cancel_promoter -> {
                showCancelPromoteProductConfirmDialog()
                placeHolderFocus()
            }
            // Tapping a percentage label focuses its ratio field and raises the keyboard.
            R.id.tv_golden_ratio_percentage -> showKeyboard(etGoldenRatio)
            R.id.tv_silver_ratio_percentage -> showKeyboard(etSilverRatio)
            R.id.tv_cropper_ratio_percentage -> showKeyboard(etCropperRatio)
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the selection screen's result with resultCode promoterSelectResultCode is handled. Any other
        // result is ignored, and so is a null intent.
        if (requestCode == DistributionConstant.promoterSelectRequestCode && resultCode == DistributionConstant.promoterSelectResultCode) {
            if (data == null) return
            // The all flag is read under promotersAllKey and the level under
            // rankLevelKey, defaulting to false and 0.
            val allState = data.getBooleanExtra(DistributionConstant.promotersAllKey, false)
            val level = data.getIntExtra(DistributionConstant.rankLevelKey, 0)
            // The count read under partialCountKey becomes starCount and is added to the level's
            // invite base for the partial label.
            val userIdList = data.getIntExtra(DistributionConstant.partialCountKey, 0)
            // The array under addUserIdListKey goes to this variable and the one under
            // deleteUserIdListKey to the next. updateLevelSendVo then stores the former as
            // includeUserIds and the latter as excludeUserIds.
            val deleteUpdateUserIdList = data.getIntArrayExtra(DistributionConstant.addUserIdListKey)
            val partialCountUserIdList = data.getIntArrayExtra(DistributionConstant.deleteUserIdListKey)
            if (level == DistributionConstant.rankGolden) {
                goldenPromoteAll = allState
                if (allState) {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypeAll, userIdList, goldenInviteCount,
                        goldenMemberCount, tvGoldenMember
                    )
                } else {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypePartial, userIdList, goldenInviteCount,
                        goldenMemberCount, tvGoldenMember
                    )
                }
            } else if (level == DistributionConstant.rankSliver) {
                silverPromoteAll = allState
                if (allState) {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypeAll, userIdList, silverInviteCount,
                        silverMemberCount, tvSilverMember
                    )
                } else {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypePartial, userIdList, silverInviteCount,
                        silverMemberCount, tvSilverMember
                    )
                }
            } else if (level == DistributionConstant.rankCropper) {
                cropperPromoteAll = allState
                if (allState) {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypeAll, userIdList, cropperInviteCount,
                        cropperMemberCount, tvCropperMember
                    )
                } else {
                    setPromoterMemberView(
                        DistributionConstant.promotersTypePartial, userIdList, cropperInviteCount,
                        cropperMemberCount, tvCropperMember
                    )
                }
            }
            // The level's current ratio is recorded along with the selection, so the send entry
            // carries both even if the ratio field was never blurred.
            val ratio = getLevelRatio(level)
            updateLevelSendVo(
                level,
                ratio,
                allState,
                partialCountUserIdList,
                deleteUpdateUserIdList
            )
            updateSubmitButton()
        }
    }

    /**
     * Creates or reuses the entry for a level and overwrites its type, level and ratio. The id
     * lists are replaced only by non-empty arrays, so the focus listeners, which pass the empty
     * defaults, never clear a selection made earlier.
     */
    private fun updateLevelSendVo(
        level: Int,
        ratio: Double,
        promoteAll: Boolean,
        partialCountUserIdList: IntArray? = intArrayOf(),
        deleteUpdateUserIdList: IntArray? = intArrayOf()
    ) {
        // Because entries are reused, repeated selections for the same level update one payload
        // object instead of adding new ones.
        var levelSendVo: PromotersLevelSendVo? = promoterLevelSendMap[level]
        if (levelSendVo == null) {
            levelSendVo = PromotersLevelSendVo()
        }
        if (promoteAll) {
            levelSendVo.promotersType = DistributionConstant.promotersTypeAll
        } else {
            levelSendVo.promotersType = DistributionConstant.promotersTypePartial
        }

        if (partialCountUserIdList!!.isNotEmpty()) {
            levelSendVo.excludeUserIds = partialCountUserIdList.toList()
        }

        if (deleteUpdateUserIdList!!.isNotEmpty()) {
            levelSendVo.includeUserIds = deleteUpdateUserIdList.toList()
        }
        levelSendVo.level = level
        levelSendVo.ratio = ratio
        promoterLevelSendMap[level] = levelSendVo
    }

    /**
     * Passes the level's current all-flag and promoteState. The request code routes the selection
     * screen's result back to onActivityResult.
     */
    private fun gotoPromoterSelectActivity(level: Int, state: Boolean) {
        PromoterSelectManagerActivity.start(
            this, level,
            promoteItemVo.productId,
            promoteItemVo.productType,
            state, promoteState,
            DistributionConstant.promoterSelectRequestCode
        )
    }

    private fun formatCommission(commissionNum: Double): String {
        // The value is rounded to two decimals by PromoterUtil.formatValue before formatting.
        val num = PromoterUtil.formatValue(commissionNum, 2, 1)
        return getString(R.string.promote_commission_price, "$num")
    }

    private fun getToken(): String {
        // A logged-out user gets an empty token. The repository calls are still made with it.
        return if (AccountLoginManager.getInstance().isLoggedIn) {
            CcAccountStore.getInstance().accessToken
        } else ""
    }

    //清除输入框焦点
    private fun placeHolderFocus() {
        // This pulls focus from whichever ratio field has it, which fires that field's
        // commit-on-blur listener.
        etPlaceHolder.requestFocus()
    }

    /**
     * 根据金银铜比例、开始结束日期来决定是否可点击
     *
     */
    private fun updateSubmitButton() {
        // Complete means all three ratio fields and both time labels hold text.
        val isFinishInput =
            !(TextUtils.isEmpty(etGoldenRatio.text.toString()) ||
                    TextUtils.isEmpty(etSilverRatio.text.toString()) ||
                    TextUtils.isEmpty(etCropperRatio.text.toString()) ||
                    TextUtils.isEmpty(tvStartTime.text.toString()) ||
                    TextUtils.isEmpty(tvEndTime.text.toString()))
        //如果与之前的数据相同，则不可点击
        val isSameInput = beforeChangeCropperMember == tvCropperMember.text.toString()
                && beforeChangeCropperRatio == etCropperRatio.text.toString()
                && beforeChangeSilverMember == tvSilverMember.text.toString()
                && beforeChangeSilverRatio == etSilverRatio.text.toString()
                && beforeChangeGoldenMember == tvGoldenMember.text.toString()
                && beforeChangeGoldenRatio == etGoldenRatio.text.toString() && beforeChangeStartTime == tvStartTime.text.toString()
                && beforeChangeEndTime == tvEndTime.text.toString()
        // Example: editing golden from 20 to 25 enables the button, and typing 20 back disables it
        // again because the text matches the snapshot.
        btnPromote.isEnabled = isFinishInput && !isSameInput
    }

    private fun showCancelPromoteProductConfirmDialog() {
        val builder = PromotePopup.PromotePopupBuilder()
        builder.setContext(this)
            .setTitle(getString(R.string.promote_cancel_product_title))
            .setItems(resources.getStringArray(R.array.promote_cancel_product_confirm))
            .setDividerHeight(5)
            .setListener(object : PromotePopup.OnItemClickListener {
                override fun onItemClick(itemIndex: Int) {
                    // Only the first item confirms. Any other index closes without action.
                    if (itemIndex == 0) {
                        cancelPromoteProduct()
                        BIReportDistributionCommodityCancelClick(promoteItemVo)
                    }
                }
            })
        builder.build().show()
    }

    /**
     * Reads the ratios from the fields and requires golden ≥ silver ≥ cropper, with ties allowed.
     * For example, 20/20/10 passes, while 15/20/10 shows the high-rank toast and returns false.
     */
    private fun checkLevelRatio(): Boolean {
        val goldenRatio = getLevelRatio(DistributionConstant.rankGolden)
        val silverRatio = getLevelRatio(DistributionConstant.rankSliver)
        val cropperRatio = getLevelRatio(DistributionConstant.rankCropper)
        return if (goldenRatio < silverRatio || goldenRatio < cropperRatio || silverRatio < cropperRatio) {
            showShortToast(
                this,
                getString(R.string.promote_high_rank_level_ratio_toast)
            )
            false
        } else if (silverRatio > goldenRatio || cropperRatio > goldenRatio || cropperRatio > silverRatio) {
            showShortToast(
                this,
                getString(R.string.promote_low_rank_level_ratio_toast)
            )
            false
        } else {
            true
        }
    }

    /**
     * Repeats the picker's end-time rules at save time using the stored startTime and endTime,
     * because the current time may have passed the chosen end since it was picked.
     */
    private fun checkBeginEndTime(): Boolean {
        return if (DateFormatter.compare(endTime, startTime, 0) == -1) {
            showShortToast(
                this,
                getString(R.string.promote_end_time_before_start_msg)
            )
            false
        } else {
            if (!DateFormatter.isAfterNow(endTime)) {
                showShortToast(
                    this,
                    getString(R.string.promote_end_time_before_current_time)
                )
                false
            } else {
                true
            }
        }
    }

    private fun savePromoteProduct() {
        // The checks run in this order: connectivity, rank order, then times. Each failure shows
        // one toast and sends nothing.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showShortToast(
                this,
                R.string.promote_load_net_error
            )
            return
        }
        //校验金银铜佣金比例的高低顺序
        if (!checkLevelRatio()) return
        //校验结束时间要在开始时间之后，当前时间之后
        if (!checkBeginEndTime()) return
        val accessToken: String = getToken()
        val promoterProxy = ServiceLocator.getInstance().playerRepository
        // Only the levels present in promoterLevelSendMap are sent, along with the current times
        // and the product's id and type.
        promoterProxy.sendPromotersLevel(accessToken, startTime, endTime, promoteItemVo.productId,promoteItemVo.productType,
            promoterLevelSendMap.values.toList(),
            ObserverWrappers.adaptResultListener(object : ResultCallback<Boolean> {
                override fun onSuccess(t: Boolean?) {
                    // A false or null result does nothing, and the screen stays open.
                    if (t == true) {
                        when (promoteState) {
                            // For in-progress or upcoming promotions, the locally recomputed item
                            // is returned to the caller with promoteDetailResultCode. Other states
                            // are handled below or not at all.
                            DistributionConstant.promotersTypeUnchange, DistributionConstant.statusWillPromote -> { //推广中或者即将推广数据返回携带出去
                                val intent = Intent()
                                val bundle = Bundle()
                                bundle.putSerializable(
                                    DistributionConstant.detailInfoKey,
                                    computePromoteLevels(promoteItemVo, promoterLevelSendMap.values.toList())
                                )
                                bundle.putInt(
                                    DistributionConstant.deleteUserIdListKey,
                                    DistributionConstant.rankGolden
                                )
                                intent.putExtras(bundle)
                                setResult(
                                    DistributionConstant.promoteDetailResultCode, intent
                                )
                                finish()
                            }
                            // For items not yet promoting, an event is posted and the activity
                            // closes without a result.
                            DistributionConstant.promoteInvitePromoter -> {
                                PromoteEvents.instance
                                    .post(ConcurrentPublisher.Message2(
                                        Unit))
                                finish()
                            }
                        }
                    }
                }

                override fun onFailure(errorCode: Int?, errorMsg: String?) {
                    // Prefers a message resolved from the error code and falls back to the generic
                    // network error toast when the resolver returns empty text.
                    val errorResId =
                        ErrorMessageResolver.getErrorMessage(
                            this@PromoteGoodsDetailActivity, errorCode
                        )
                    if (!TextUtils.isEmpty(errorResId)) {
                        showShortToast(this@PromoteGoodsDetailActivity, errorResId)
                    } else {
                        showShortToast(this@PromoteGoodsDetailActivity,
                            R.string.promote_network_error_toast)
                    }
                }
            })
        )
    }

    //更新本地推广商品数据
    private fun computePromoteLevels(
        productItem: PromotersItemVo,
        currentChangePromoteLevelList: List<PromotersLevelSendVo>
    ): PromotersItemVo {
        var productMemberCount = 0 //更新后的产品总人数
        for (originPromoteLevel in productItem.promotersLevel) {
            val changedPromoteLevel =
                currentChangePromoteLevelList.firstOrNull { it.level == originPromoteLevel.level }
            originPromoteLevel.ratio = (changedPromoteLevel?.ratio ?: originPromoteLevel.ratio)
            // prePayment is ratio × price rounded, e.g. a ratio of 0.15 and a price of 200 give
            // 30.0.
            originPromoteLevel.prePayment = (PromoterUtil.formatValue((changedPromoteLevel?.ratio
                ?: originPromoteLevel.ratio) * productItem.price, 2, 1).toDouble())
            // A partial level's invite count becomes base + added − removed, e.g. 5 + 2 − 1 = 6.
            // An all-mode level contributes its promoterCount to the product total instead.
            val addCount = changedPromoteLevel?.includeUserIds?.size ?: 0
            val removeCount = changedPromoteLevel?.excludeUserIds?.size ?: 0
            when (originPromoteLevel.level) {
                DistributionConstant.rankGolden -> {
                    if (!goldenPromoteAll) {
                        originPromoteLevel.inviteCount =
                            goldenInviteCount + addCount - removeCount
                        productMemberCount += originPromoteLevel.inviteCount
                    } else {
                        productMemberCount += originPromoteLevel.promoterCount
                    }
                    if (goldenPromoteAll) {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypeAll
                    } else {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypePartial
                    }
                }
                DistributionConstant.rankSliver -> {
                    if (!silverPromoteAll) {
                        originPromoteLevel.inviteCount =
                            silverInviteCount + addCount - removeCount
                        productMemberCount += originPromoteLevel.inviteCount
                    } else {
                        productMemberCount += originPromoteLevel.promoterCount
                    }
                    if (silverPromoteAll) {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypeAll
                    } else {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypePartial
                    }
                }
                DistributionConstant.rankCropper -> {
                    if (!cropperPromoteAll) {
                        originPromoteLevel.inviteCount =
                            cropperInviteCount + addCount - removeCount
                        productMemberCount += originPromoteLevel.inviteCount
                    } else {
                        productMemberCount += originPromoteLevel.promoterCount
                    }
                    if (cropperPromoteAll) {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypeAll
                    } else {
                        originPromoteLevel.promotersType =
                            DistributionConstant.promotersTypePartial
                    }
                }
            }
        }
        // The picked times are converted back to the API forms before the item is returned.
        productItem.beginTime = DateFormatter.toApiDate(startTime)
        productItem.endTime = DateFormatter.toEndTime(endTime)
        // The item's inviteCount becomes the sum over all three levels computed above.
        productItem.inviteCount = productMemberCount
        return productItem
    }

    private fun cancelPromoteProduct() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            showShortToast(
                this,
                R.string.promote_load_net_error
            )
            return
        }
        val accessToken: String = getToken()
        val promoterProxy = ServiceLocator.getInstance().playerRepository
        // Cancellation goes through hasPromoterPower. Only a true result shows success, posts the
        // refresh event and closes the screen.
        promoterProxy.hasPromoterPower(accessToken, promoteItemVo.productId, promoteItemVo.productType,
            ObserverWrappers.adaptResultListener(object : ResultCallback<Boolean> {
                override fun onSuccess(t: Boolean?) {
                    if (t == true) {
                        showShortToast(
                            this@PromoteGoodsDetailActivity,
                            R.string.promote_cancel_product_success
                        )
                        PromoteEvents.instance
                            .post(ConcurrentPublisher.Message2(
                                Unit))
                        finish()
                    }
                }

                override fun onFailure(errorCode: Int?, errorMsg: String?) {
                    val errorResId =
                        ErrorMessageResolver.getErrorMessage(
                            this@PromoteGoodsDetailActivity, errorCode
                        )
                    if (!TextUtils.isEmpty(errorResId)) {
                        showShortToast(this@PromoteGoodsDetailActivity, errorResId)
                    } else {
                        showShortToast(this@PromoteGoodsDetailActivity,
                            R.string.promote_network_error_toast)
                    }
                }
            })
        )
    }

    /**
     * The default state is invite. For a promoting item, a future begin time gives will-promote,
     * otherwise a future end time gives the in-progress constant, and an item whose end has passed
     * stays invite. An unpromoted item is also invite.
     */
    private fun getPromoteStatus(itemVo: PromotersItemVo): Int {
        var promoteState =
            DistributionConstant.promoteInvitePromoter
        if (itemVo.promoteStatus == DistributionConstant.statusPromoting) {
            val currentTimeMills = System.currentTimeMillis()
            val beginTimeMills = DateFormatter.toMillis(itemVo.beginTime)
            if (beginTimeMills > currentTimeMills) { //即将推广商品
                promoteState =
                    DistributionConstant.statusWillPromote
            } else if (DateFormatter.toMillis(itemVo.endTime) > currentTimeMills) {
                promoteState =
                    DistributionConstant.promotersTypeUnchange
            }
        } else if (itemVo.promoteStatus == DistributionConstant.statusUnPromote) {
            promoteState =
                DistributionConstant.promoteInvitePromoter
        }
        return promoteState
    }

    /*************************************** BI上报相关，begin ***************************************/
    /**
     * 推广进度点击
     *
     * @param productId
     * @param state
     */
    private fun BIReportDistributionCommodityClick(productId: Int, state: Int) {
        BIReportBuilder.create()
            .initEvent(this, "Distribution_Commodity_Click")
            .addParam("dev_type", "android")
            .addParam("userid", AccountLoginManager.getInstance().userId)
            .addParam("groupid", productId.toString())
            .addParam("state", state.toString() + "")
            .sendEvent()
    }


    /**
     * 取消推广进度点击
     *
     * @param vo
     */
    private fun BIReportDistributionCommodityCancelClick(vo: PromotersItemVo) {
        BIReportBuilder.create()
            .initEvent(this, "Distribution_Commodity_Cancel")
            .addParam("dev_type", "android")
            .addParam("userid", AccountLoginManager.getInstance().userId)
            .addParam("groupid", vo.productId.toString())
            .sendEvent()
    }

    /**
     * 推广状态转换为BI上报值：1表示推广中  3表示即将推广  2邀请好友推广，其他为-1
     */
    private fun convertPromoteStatusToBI(promoteState: Int): Int {
        return when (promoteState) {
            DistributionConstant.promotersTypeUnchange -> {
                1
            }
            DistributionConstant.statusWillPromote -> {
                3
            }
            DistributionConstant.promoteInvitePromoter -> {
                2
            }
            else -> {
                -1
            }
        }
    }
    /*************************************** BI上报相关，end ***************************************/


    companion object {

        val EXTRA_DATA = "extra_data"
        /**
         * The ratio bounds are whole percentages. The maximum also appears in the range toasts.
         */
        val MIN_COMISSION_RATIO = 1
        val MAX_COMISSION_RATIO = 50

        /**
         * The fragment starts the activity for a result, so the result from savePromoteProduct is
         * delivered to the fragment with the given request code.
         */
        fun start(fragment: PromoteGoodsManageFragment, promotersItemVo: PromotersItemVo, requestCode: Int) {
            val intent = Intent(fragment.activity, PromoteGoodsDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, promotersItemVo)
            fragment.startActivityForResult(intent, requestCode)
        }

    }
}
