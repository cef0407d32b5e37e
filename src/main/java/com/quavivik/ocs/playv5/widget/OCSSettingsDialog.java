/*
 * Builds the player's settings panel as a dialog that slides in from the right. It holds playback
 * speed choices, a barrage switch, a word-lookup switch, a feedback entry and a close button. The
 * constructor inflates the layout and restores both switches from SettingsStore. It also disables
 * the speed group when PlayerBusiness reports no media path. Speed clicks reach applySpeed through
 * onClick, which saves the speed per lesson and reports it; reset reads that saved value back into
 * the radio group. Switch changes are persisted and, where a SettingsListener was set through
 * setSettingsListener, forwarded to it.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.core.NetworkUtils3;
import app.core.DensityUtils;
import app.core.DialogUtils;
import app.core.OCSPlayerManager;
import app.core.OcsReporter;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PreferenceUtils;
import app.core.SelectionMenuController;
import app.core.SettingsStore;

/**
 * 设置菜单弹窗
 * 包含视频播放倍速、弹幕开关、查词开关以及反馈入口
 */
public class OCSSettingsDialog extends Dialog implements View.OnClickListener{

    /**
     * Both callbacks are skipped while no listener has been set.
     */
    public interface SettingsListener {

        /**
         * 弹幕开收时回调(设置页面)
         * @param isOpen boolean
         */
        void onBarrageChanged(boolean isOpen);

        /**
         * 点击反馈时回调
         */
        void onFeedbackClick();
    }

    /**
     * Stays null until setSettingsListener runs, so anything fired from inside the constructor
     * reaches no listener.
     */
    private SettingsListener mListener;
    private Context mContext;
    private ImageView ivClose,ivWordTip;
    private CheckBox cbWord,cbBarrage;
    private TextView tvFeedback;
    private RadioButton rbSpeed05,rbSpeed08,rbSpeed1,rbSpeed12,rbSpeed15,rbSpeed2;

    public OCSSettingsDialog(Context context) {
        super(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        View layout = View.inflate(context, R.layout.ocs_dialog_settings, null);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ivClose = (ImageView) layout.findViewById(R.id.iv_close);
        ivWordTip = (ImageView) layout.findViewById(R.id.iv_word_tip);
        cbBarrage = (CheckBox) layout.findViewById(R.id.cb_barrage);
        cbWord = (CheckBox) layout.findViewById(R.id.cb_word);
        tvFeedback = (TextView) layout.findViewById(R.id.tv_feedback);

        rbSpeed05 = (RadioButton) layout.findViewById(R.id.rb_speed_05);
        rbSpeed08 = (RadioButton) layout.findViewById(R.id.rb_speed_08);
        rbSpeed1 = (RadioButton) layout.findViewById(R.id.rb_speed_1);
        rbSpeed12 = (RadioButton) layout.findViewById(R.id.rb_speed_12);
        rbSpeed15 = (RadioButton) layout.findViewById(R.id.rb_speed_15);
        rbSpeed2 = (RadioButton) layout.findViewById(R.id.rb_speed_2);

        ivClose.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);

        rbSpeed05.setOnClickListener(this);
        rbSpeed08.setOnClickListener(this);
        rbSpeed1.setOnClickListener(this);
        rbSpeed12.setOnClickListener(this);
        rbSpeed15.setOnClickListener(this);
        rbSpeed2.setOnClickListener(this);

        cbBarrage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveBarrageSwitch();
            }
        });
        boolean isBarrageOpen = SettingsStore.getBoolean("com.quavivik.ocs.barrage.switch", true);
        cbBarrage.setChecked(isBarrageOpen);
        // The switch starts on only when the stored preference and the config flag are both true;
        // a stored true with the config off starts unchecked. Its listener is attached afterwards,
        // so restoring shows no toast.
        boolean isWordOpen = SettingsStore.getBoolean("com.quavivik.ocs.word.switch", true) && OCSPlayerManager.getInstance().getConfig().isSelectedWordOn();
        cbWord.setChecked(isWordOpen);
        ivWordTip.setVisibility(isWordOpen ?  View.VISIBLE : View.GONE);
        cbWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onWordSwitchChanged();
            }
        });

        // With no media path, every speed button and the speed label are disabled, so no click can
        // reach applySpeed; otherwise 1x is preselected.
        if (PlayerBusiness.getInstance().hasMediaPath()) {
            rbSpeed1.setChecked(true);
        } else {
            rbSpeed05.setEnabled(false);
            rbSpeed08.setEnabled(false);
            rbSpeed1.setEnabled(false);
            rbSpeed12.setEnabled(false);
            rbSpeed15.setEnabled(false);
            rbSpeed2.setEnabled(false);

            layout.findViewById(R.id.tv_speed).setEnabled(false);
        }
        // A feature turned off in the config hides its whole row, not just the switch.
        layout.findViewById(R.id.barrage_layout).setVisibility(OCSPlayerManager.getInstance().getConfig().isBarrageOn() ? View.VISIBLE: View.GONE);
        layout.findViewById(R.id.word_layout).setVisibility(OCSPlayerManager.getInstance().getConfig().isSelectedWordOn() ? View.VISIBLE: View.GONE);

        int width = DensityUtils.dip2px(context, 235);
        layout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(context.getResources().getColor(R.color.ocs_background_dialog));

        setContentView(layout);

        Window window = this.getWindow();
        // Right gravity, a transparent background and zero dim leave the video beside the panel
        // visible and undarkened.
        window.setGravity(Gravity.RIGHT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0);
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.ocs_dialog_right_anim;
    }

    @Override
    public void onClick(View v) {
        // Each speed id maps to a float rate, for example rb_speed_12 to 1.25 and rb_speed_05 to
        // 0.5.
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.cb_barrage) {
            saveBarrageSwitch();
        } else if (id == R.id.rb_speed_1) {
            applySpeed(1.0f);
        } else if (id == R.id.rb_speed_12) {
            applySpeed(1.25f);
        } else if (id == R.id.rb_speed_15) {
            applySpeed(1.5f);
        } else if (id == R.id.rb_speed_05) {
            applySpeed(0.5f);
        } else if (id == R.id.rb_speed_08) {
            applySpeed(0.8f);
        } else if (id == R.id.rb_speed_2) {
            applySpeed(2.0f);
        } else if (id == R.id.tv_feedback) {
            // Feedback notifies the listener if one is set, then dismisses the dialog in every
            // case.
            if (mListener != null) {
                mListener.onFeedbackClick();
            }
            this.dismiss();
        }
    }

    /**
     * Reads the checkbox's current state, stores it under the barrage key and forwards it, so the
     * stored and reported values always match.
     */
    private void saveBarrageSwitch() {
        boolean isBarrageOpen = cbBarrage.isChecked();
        SettingsStore.putBoolean("com.quavivik.ocs.barrage.switch", isBarrageOpen);
        if (mListener != null) {
            mListener.onBarrageChanged(isBarrageOpen);
        }
    }

    /**
     * Turning the switch on without a network shows a toast and unchecks the box. That
     * setChecked(false) re-enters this method through the listener with isOpen false, which shows
     * the closed toast, hides the tip, stores false and disables selection search before the outer
     * call returns.
     */
    private void onWordSwitchChanged() {
        boolean isOpen = cbWord.isChecked();
        if (isOpen) {
            if (!NetworkUtils3.isNetworkAvailable(getContext())) {
                DialogUtils.showShortToast(mContext, "请先开启网络");
                cbWord.setChecked(false);
                return;
            }else{
                DialogUtils.showShortToast(mContext, "查词已开启");
            }
        }else{
            DialogUtils.showShortToast(mContext, "查词已关闭");
        }
        ivWordTip.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        SettingsStore.putBoolean("com.quavivik.ocs.word.switch", isOpen);
        SelectionMenuController.setSelectionSearchEnabled(isOpen);
    }

    /**
     * Sets the player speed, then stores it under a per-lesson key; lesson 42 gives
     * "ocs_play_speed_42". It reports the lesson, speed and current position as strings. The
     * current item is dereferenced, so one must exist.
     */
    private void applySpeed(float speed) {
        PlayerController.getInstance().setSpeed(speed);
        OCSItemEntity entity =PlayerBusiness.getInstance().getCurrentItem();
        PreferenceUtils.putFloat2(String.format("ocs_play_speed_%s", entity.mLessonID),speed);
        long currentPosition = PlayerController.getInstance().getPosition();
        OcsReporter.reportEventWithParams("10000105",new String[]{"lessonId","speed","currentTime"},
                new String[]{String.valueOf(entity.mLessonID),String.valueOf(speed),String.valueOf(currentPosition)});
    }

    public void setSettingsListener(SettingsListener listener) {
        mListener = listener;
    }

    public void reset() {
        // Falls back to 1.0 when nothing is stored for the lesson. Exact float comparison works
        // because applySpeed stores these same literals; any other value selects 1x.
        float speed = PreferenceUtils.getFloat2(String.format("ocs_play_speed_%s", PlayerBusiness.getInstance().getCurrentItem().mLessonID),1.0f);
        RadioButton rb = rbSpeed1;
        if(speed==1.25f){
            rb=rbSpeed12;
        }else if(speed==1.5f){
            rb=rbSpeed15;
        }else if(speed==2f){
            rb=rbSpeed2;
        }else if(speed==0.5f){
            rb=rbSpeed05;
        }else if(speed==0.8f){
            rb=rbSpeed08;
        }
        // Checking a button from code fires no click listener, so the speed is neither reapplied
        // nor reported here.
        rb.setChecked(true);
    }
}
