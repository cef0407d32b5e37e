/*
 * A bottom action bar for a content detail screen, built from one inflated layout that holds
 * review, forecast and no-permission sections plus evaluate, cache, reverse and pay buttons.
 * setContentBottomViewState picks which section is visible and first resets the cache and evaluate
 * buttons to invalid. The update methods then set each button's look and store its state code.
 * onClick reads those stored codes to decide whether a tap is dropped, answered locally with a
 * toast, login or page launch, or passed to the registered BottomClickListener. Callers should set
 * the view state first and then apply the per-button states, because the reset would otherwise
 * overwrite them.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;

import app.core.AccountLoginManager;
import app.core.ClickThrottle;
import app.core.FragmentRouter;
import app.core.Logger;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

public class ContentBottomView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ContentBottomView.class.getSimpleName();
    private LinearLayout reviewLayout;
    private LinearLayout reviewEnterGroupLayout;
    private LinearLayout evaluateLayout;
    private ImageView evaluateIv;
    private TextView evaluateTv;
    private LinearLayout cacheLayout;
    private LinearLayout editLayout;
    private LinearLayout subscribeLayout;
    private LinearLayout enterGroupLayout;
    private View forecastEditView;

    private TextView cacheTv;
    private TextView reverseTv;
    private RelativeLayout noPermissionLayout;
    private TextView payTv;
    private TextView knowMoreTv;
    private TextView payPriceTv;
    private TextView payTipTv;
    /**
     * These four codes hold the state last applied through the update methods. onClick reads them
     * to gate taps, so a change made here without the matching update call leaves the button's
     * look and its click behaviour out of step.
     */
    private int evaluateBtnState = ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode();
    private int cacheBtnState = ContentBottomState.CACHE_BTN_STATE_INVALID.getCode();
    private int payBtnState = ContentBottomState.PAY_BTN_STATE_INITIAL.getCode();
    private int reverseBtnState = ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode();

    private ImageView cacheIv;

    /**
     * Holds the last code given to setContentBottomViewState, including codes that hit the
     * fallback branch; isNoPermissionState reads it.
     */
    private int viewState;

    private Context context;

    private BottomClickListener bottomClickListener;
    /**
     * Updated only in the SUBSCRIBED, EXPIRED and fallback branches of updateReverseBtnState,
     * never for MORE or INVALID. After a switch to INVALID it therefore still holds the earlier
     * state, which onClick checks when the reverse button is tapped.
     */
    private int lastReverseState;

    public ContentBottomView(Context context) {
        this(context, null);
    }

    public ContentBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here. The context is stored before initView runs because
     * initView inflates with it and the update methods later read strings from it.
     */
    public ContentBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent, so the root's XML layout params are dropped. That
        // is why explicit MATCH_PARENT params are set before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_content_bottom_view, null);
        reviewLayout = view.findViewById(R.id.live_content_bottom_review_llayout);

        reviewEnterGroupLayout = view.findViewById(R.id.live_content_bottom_review_enter_group_llayout);
        evaluateLayout = view.findViewById(R.id.live_content_bottom_evaluate_llayout);
        evaluateIv = view.findViewById(R.id.live_content_bottom_evaluate_iv);
        evaluateTv = view.findViewById(R.id.live_content_bottom_evaluate_tv);
        cacheLayout = view.findViewById(R.id.live_content_bottom_cache_llayout);
        cacheIv = view.findViewById(R.id.live_content_bottom_cache_iv);
        cacheTv = view.findViewById(R.id.live_content_bottom_cache_tv);
        editLayout = view.findViewById(R.id.live_content_bottom_edit_llayout);
        subscribeLayout = view.findViewById(R.id.live_content_bottom_subscribe_llayout);

        enterGroupLayout = view.findViewById(R.id.live_content_bottom_enter_group_llayout);
        reverseTv = view.findViewById(R.id.live_content_bottom_reverse_tv);
        forecastEditView = view.findViewById(R.id.live_content_bottom_forecast_edit);

        noPermissionLayout = view.findViewById(R.id.live_content_bottom_no_permission_rlayout);
        payTv = view.findViewById(R.id.live_content_bottom_pay_tv);
        knowMoreTv = view.findViewById(R.id.live_content_bottom_know_more_tv);
        payPriceTv = view.findViewById(R.id.live_content_bottom_pay_price_tv);
        payTipTv = view.findViewById(R.id.live_content_bottom_pay_tip_tv);

        // Every button routes to this class's onClick, which tells them apart by view id. The
        // listeners on reverseTv and forecastEditView are swapped again later by
        // updateReverseBtnState.
        reviewEnterGroupLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        enterGroupLayout.setOnClickListener(this);
        reverseTv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        knowMoreTv.setOnClickListener(this);


        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
        // Starts with every section hidden and the cache and evaluate buttons in their invalid
        // look, until a caller sets a view state.
        resetAllViews();
    }

    /**
     * Shows either reverseTv or forecastEditView, never both, and attaches this class as click
     * listener only where a tap should reach onClick. For example, with REVERSE_BTN_STATE_MORE the
     * forecast edit view is shown and wired, and reverseTv is hidden and unwired.
     */
    public void updateReverseBtnState(int state) {
        this.reverseBtnState = state;
        if (state == ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()) {
            lastReverseState = state;
            forecastEditView.setVisibility(GONE);
            reverseTv.setVisibility(VISIBLE);
            reverseTv.setText(context.getString(R.string.cc_content_ordered));
            reverseTv.setBackgroundResource(R.color.cc_content_subscribe_unenable_color);

            reverseTv.setOnClickListener(this);
            forecastEditView.setOnClickListener(null);
        } else if (state == ContentBottomState.REVERSE_BTN_STATE_EXPIRED.getCode()) {
            lastReverseState = state;
            forecastEditView.setVisibility(GONE);
            reverseTv.setVisibility(VISIBLE);
            reverseTv.setText(context.getString(R.string.cc_content_order_invalid));
            reverseTv.setBackgroundResource(R.color.cc_content_subscribe_unenable_color);

            reverseTv.setOnClickListener(null);
            forecastEditView.setOnClickListener(null);
        } else if (state == ContentBottomState.REVERSE_BTN_STATE_MORE.getCode()) {
            forecastEditView.setVisibility(VISIBLE);
            reverseTv.setVisibility(GONE);
            reverseTv.setOnClickListener(null);
            forecastEditView.setOnClickListener(this);

        } else if (state == ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode()) {
            forecastEditView.setVisibility(GONE);
            reverseTv.setVisibility(VISIBLE);
            reverseTv.setBackgroundResource(R.color.cc_content_subscribe_unenable_color);

            reverseTv.setOnClickListener(this);
            forecastEditView.setOnClickListener(null);
        } else {
            lastReverseState = state;
            forecastEditView.setVisibility(GONE);
            reverseTv.setVisibility(VISIBLE);
            reverseTv.setText(context.getString(R.string.cc_content_btn_order));
            reverseTv.setBackgroundResource(R.drawable.cc_content_bg_content_subscribe);
            reverseTv.setOnClickListener(this);
            forecastEditView.setOnClickListener(null);
        }
    }


    /**
     * The disabled states change only the button text and enabled flag. payTipTv keeps whatever
     * tip an earlier call set, and the price line is rewritten on every call.
     */
    public void updatePayState2(int payState, String price) {
        Logger.d(TAG, " updatePayState() -> payState :: " + payState + " price :: " + price);
        payBtnState = payState;
        if (payState == ContentBottomState.PAY_BTN_STATE_NUMBER_FULL.getCode()) {
            payTv.setText(context.getString(R.string.cc_content_pay_number_fill));
            payTv.setEnabled(false);
        } else if (payState == ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.getCode()) {
            payTv.setText(context.getString(R.string.cc_content_pay_pause_presell));
            payTv.setEnabled(false);
        } else if (payState == ContentBottomState.PAY_BTN_STATE_INITIAL_EXPERIMENT.getCode()) {
            payTipTv.setText(context.getString(R.string.cc_content_pay_experiment));
            payTv.setText(context.getString(R.string.cc_content_bottom_pay_now));
            payTv.setEnabled(true);
        } else {
            payTipTv.setText(context.getString(R.string.cc_content_pay_tips));
            payTv.setText(context.getString(R.string.cc_content_bottom_pay_now));
            payTv.setEnabled(true);
        }
        // TextUtils.isEmpty covers both null and "", so a missing price is shown as "0.00". A
        // price of "12.50" is passed into the format string unchanged.
        payPriceTv.setText(getResources().getString(R.string.cc_content_group_charge_price,
                TextUtils.isEmpty(price) ? "0.00" : price));
    }


    /**
     * INITIAL and REACH_CONDITION look identical; they differ only in onClick, where INITIAL opens
     * a page and REACH_CONDITION reaches the listener. Every other code, including INVALID, falls
     * to the greyed branch.
     */
    public void updateEvaluateBtnState(int state) {
        this.evaluateBtnState = state;
        if (state == ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode()) {
            evaluateIv.setImageResource(R.drawable.cc_content_icon_comment);
            evaluateTv.setText(context.getString(R.string.cc_content_evaluate));
            evaluateTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
        } else if (state == ContentBottomState.EVALUATE_BTN_STATE_EVALUATED.getCode()) {
            evaluateIv.setImageResource(R.drawable.cc_content_icon_comment_done);
            evaluateTv.setText(context.getString(R.string.cc_content_evaluate_done));
            evaluateTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
        } else if (state == ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION.getCode()) {
            evaluateIv.setImageResource(R.drawable.cc_content_icon_comment);
            evaluateTv.setText(context.getString(R.string.cc_content_evaluate));
            evaluateTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
        } else {
            evaluateIv.setImageResource(R.drawable.cc_content_icon_comment_no);
            evaluateTv.setText(context.getString(R.string.cc_content_evaluate));
            evaluateTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_invalid_text_color));
        }
    }

    /**
     * Status 4 and any unlisted value, negative numbers included, all end in the invalid state
     * through the last two branches.
     */
    public void updateCacheBtnByDownloadStatus(int downloadStatus) {
        Logger.d(TAG, "updateBottomBtnDownloadStatus downloadStatus :: " + downloadStatus);
        // 0 and 1 allow caching, 2 is downloading, 3 is cached, anything else disables the button
        if (downloadStatus == 0) {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_INITIAL.getCode());
        } else if (downloadStatus == 1) {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_INITIAL.getCode());
        } else if (downloadStatus == 2) {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_DOWNLOADING.getCode());
        } else if (downloadStatus == 3) {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_CACHED.getCode());
        } else if (downloadStatus == 4) {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_INVALID.getCode());
        } else {
            updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_INVALID.getCode());
        }
    }

    /**
     * The stored code drives onClick. INVALID taps are dropped, CACHED taps show a toast, and the
     * other states reach onCacheClick.
     */
    private void updateCacheBtnState(int state) {
        cacheBtnState = state;
        if (state == ContentBottomState.CACHE_BTN_STATE_CACHED.getCode()) {
            cacheIv.setImageResource(R.drawable.cc_content_icon_download_normal_done);
            cacheTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
            cacheTv.setText(getResources().getString(R.string.cc_content_btn_downloaded));
        } else if (state == ContentBottomState.CACHE_BTN_STATE_INITIAL.getCode()) {
            cacheIv.setImageResource(R.drawable.cc_content_icon_download_normal);
            cacheTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
            cacheTv.setText(getResources().getString(R.string.cc_content_btn_download));
        } else if (state == ContentBottomState.CACHE_BTN_STATE_DOWNLOADING.getCode()) {
            cacheIv.setImageResource(R.drawable.cc_content_icon_download_normal_hover);
            cacheTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_valid_text_color));
            cacheTv.setText(getResources().getString(R.string.cc_content_btn_downloading));
        } else {
            cacheIv.setImageResource(R.drawable.cc_content_icon_download_normal_no);
            cacheTv.setTextColor(getResources().getColor(R.color.cc_content_bottom_invalid_text_color));
            cacheTv.setText(getResources().getString(R.string.cc_content_btn_download));
        }
    }

    /**
     * The view state resets the cache and evaluate buttons to invalid and hides forecastEditView.
     * Call updateCacheBtnByDownloadStatus, updateEvaluateBtnState and updateReverseBtnState after
     * this, not before.
     */
    public void setContentBottomViewState(int state) {
        updateContentBottomView2(state);

    }


    private void updateContentBottomView2(int state) {
        // The reset runs first because each branch below only makes things visible. Without it,
        // sections from an earlier state would stay on screen.
        resetAllViews();
        viewState = state;
        if (state == ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode()) {
            Logger.d(TAG, " updateContentBottomView() -> 节目详情创建者回顾 ");
            reviewLayout.setVisibility(VISIBLE);
            editLayout.setVisibility(VISIBLE);
        } else if (state == ContentBottomState.VIEW_STATE_VISITOR_REVIEW.getCode()) {
            Logger.d(TAG, " updateContentBottomView() -> 节目详情回顾 ");
            reviewLayout.setVisibility(VISIBLE);
            editLayout.setVisibility(GONE);
        } else if (state == ContentBottomState.VIEW_STATE_CREATOR_FORECAST.getCode()) {
            Logger.d(TAG, " updateContentBottomView() -> 节目详情创建者预告 ");
            subscribeLayout.setVisibility(VISIBLE);
        } else if (state == ContentBottomState.VIEW_STATE_VISITOR_FORECAST.getCode()) {
            Logger.d(TAG, " updateContentBottomView() -> 节目详情预告 ");
            subscribeLayout.setVisibility(VISIBLE);
        } else if (state == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode()) {
            Logger.d(TAG, " updateContentBottomView() -> 节目详情无权限 ");
            noPermissionLayout.setVisibility(VISIBLE);
        } else {
            reviewLayout.setVisibility(VISIBLE);
            editLayout.setVisibility(GONE);
        }
    }


    /**
     * Touches only the three sections, forecastEditView, and the cache and evaluate button states.
     * Pay and reverse states, editLayout and reverseTv keep their current values.
     */
    public void resetAllViews() {
        reviewLayout.setVisibility(GONE);
        subscribeLayout.setVisibility(GONE);
        noPermissionLayout.setVisibility(GONE);
        forecastEditView.setVisibility(GONE);
        updateCacheBtnState(ContentBottomState.CACHE_BTN_STATE_INVALID.getCode());
        updateEvaluateBtnState(ContentBottomState.EVALUATE_BTN_STATE_INVALID.getCode());


    }


    public void onPlaceholder(){

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_content_bottom_review_enter_group_llayout) {
            if (bottomClickListener != null) {
                bottomClickListener.onEnterGroupClick();
            }
        } else if (id == R.id.live_content_bottom_evaluate_llayout) {
            // The login check comes before any state check. A logged-out tap starts login and
            // returns, and the tap is not replayed after login.
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                AccountLoginManager.getInstance().login(getContext(),false, null);
                return;
            }
            // The INITIAL state bypasses the listener and launches a page with the current user
            // id. If no FragmentRouter is registered, the tap does nothing.
            if (evaluateBtnState == ContentBottomState.EVALUATE_BTN_STATE_INITIAL.getCode()) {
                FragmentRouter router = ServiceRegistry.getInstance().get(FragmentRouter.class);
                if (router != null) {
                    router.launchPage(context,AccountLoginManager.getInstance().getUserId());
                }
                return;
            }
            if (evaluateBtnState == ContentBottomState.EVALUATE_BTN_STATE_INVALID.getCode()) {
                Logger.d(TAG, "ContentBottomState.EVALUATE_BTN_STATE_INVALID intercepted ！！！ ");
                return;
            }
            // Only EVALUATED, REACH_CONDITION or other non-initial, non-invalid codes get this
            // far.
            if (bottomClickListener != null) {
                bottomClickListener.onEvaluateClick();
            }
        } else if (id == R.id.live_content_bottom_cache_llayout) {
            if (cacheBtnState == ContentBottomState.CACHE_BTN_STATE_INVALID.getCode()) {
                Logger.d(TAG, "ContentBottomState.CACHE_BTN_STATE_INVALID intercepted ！！！ ");
                return;
            }
            if (cacheBtnState == ContentBottomState.CACHE_BTN_STATE_CACHED.getCode()) {
                Logger.d(TAG, "ContentBottomState.CACHE_BTN_STATE_CACHED intercepted ！！！ ");
                ToastUtils.show(getContext(), R.string.cc_content_btn_downloaded);
                return;
            }
            // Because of the &&, ClickThrottle.isTooSoon is only consulted when a listener is set.
            // A throttled tap is dropped without any message.
            if ((bottomClickListener != null) && (!ClickThrottle.isTooSoon())) {
                bottomClickListener.onCacheClick();
            }
        } else if (id == R.id.live_content_bottom_edit_llayout) {
            if (bottomClickListener != null) {
                bottomClickListener.onEditClick();
            }
        } else if (id == R.id.live_content_bottom_enter_group_llayout) {
            if (bottomClickListener != null) {
                bottomClickListener.onEnterGroupClick();
            }
        } else if (id == R.id.live_content_bottom_reverse_tv) {
            // The tap reaches here in the invalid state only because updateReverseBtnState keeps
            // the listener on reverseTv for that state. The user gets a tip toast and no callback.
            if (reverseBtnState == ContentBottomState.REVERSE_BTN_STATE_INVALID.getCode()) {
                ToastUtils.show(context, lastReverseState == ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()
                        ? R.string.cc_content_program_reverse_tip : R.string.cc_content_program_reverse_tip);
                return;
            }
            if ((bottomClickListener != null) && (!ClickThrottle.isTooSoon())) {
                bottomClickListener.onReverseClick();
            }

        } else if (id == R.id.live_content_bottom_pay_tv) {
            // payTv is also disabled in these two states, so these checks are a second guard for
            // taps that arrive anyway.
            if (payBtnState == ContentBottomState.PAY_BTN_STATE_NUMBER_FULL.getCode()) {
                Logger.d(TAG, "群成员已满，屏蔽支付按钮点击事件");
                return;
            }
            if (payBtnState == ContentBottomState.PAY_BTN_STATE_PAUSE_PRESELL.getCode()) {
                Logger.d(TAG, "群停止销售，屏蔽支付按钮点击事件");
                return;
            }
            if (bottomClickListener != null) {
                bottomClickListener.onPayClick();
            }
        } else if (id == R.id.live_content_bottom_know_more_tv) {
            if (bottomClickListener != null) {
                bottomClickListener.onKnowMoreClick();
            }
        } else if (id == R.id.live_content_bottom_forecast_edit) {

            if (bottomClickListener != null) {
                bottomClickListener.onEditClick();
            }
        }
    }


    /**
     * Passing null is allowed, since every dispatch in onClick checks the listener first. Taps are
     * then handled only by the local login, router and toast paths.
     */
    public void setOnBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }


    public boolean isNoPermissionState() {
        return viewState == ContentBottomState.VIEW_STATE_NO_PERMISSION.getCode();
    }

    public interface BottomClickListener {
        void onEvaluateClick();

        void onEnterGroupClick();

        void onEditClick();


        void onCacheClick();


        void onKnowMoreClick();

        void onReverseClick();

        void onPayClick();
    }
}
