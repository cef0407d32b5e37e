/*
 * Shows the lesson-complete message and calls StudyCompleteListener.onStudyComplete two seconds
 * after scheduleDismiss. Each schedule first removes any pending post, so repeated calls restart
 * the wait instead of stacking, and cancelDismiss drops it. updateTextSizes picks title and
 * message sizes for the current orientation, then rescales the whole view.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import app.core.DisplayScaler;
import app.core.PlayerUtils;

/**
 * 课程学习完成View
 */
public class OCSStudyCompleteView extends RelativeLayout {

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * view, so the callback runs on that thread.
     */
    private Handler handler = new Handler();
    private TextView tvTitle,tvMsg;
    private StudyCompleteListener listener;

    public interface StudyCompleteListener {
        /**
         * 课程学习完成回调
         */
        void onStudyComplete();
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // With no listener set, the delay ends with no effect.
            if (listener != null) {
                listener.onStudyComplete();
            }
        }
    };

    public OCSStudyCompleteView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_study_complete_view, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }

    /**
     * 2秒后回调学习完成
     */
    public void scheduleDismiss() {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 2000);
    }

    /**
     * 取消延迟回调
     */
    public void cancelDismiss() {
        handler.removeCallbacks(dismissRunnable);
    }

    public void setOnStudyCompleteViewListener(StudyCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 更新字体及缩放
     */
    public void updateTextSizes() {
        boolean isLandscape = PlayerUtils.isLandscape();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_text_size_30)
                            : getResources().getDimensionPixelSize(R.dimen.ocs_text_size_18));
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                isLandscape ? getResources().getDimensionPixelSize(R.dimen.ocs_text_size_24)
                        : getResources().getDimensionPixelSize(R.dimen.ocs_text_size_14));
        setViewScale(isLandscape);
    }

    public void setViewScale (boolean isLandscape) {
        // Landscape keeps scale 1. Portrait scales by screen width against 1920, times 1.4; a
        // width of 1080 gives 1080 / 1920 * 1.4 = 0.7875.
        float scale = 1;
        if (!isLandscape) {
            scale = DisplayScaler.getInstance().getScreenWidth() / (float)1920 * 1.40f;
        }
        ObjectAnimator ao1 = ObjectAnimator.ofFloat(OCSStudyCompleteView.this, "scaleX", 0f, scale);
        ObjectAnimator ao2 = ObjectAnimator.ofFloat(OCSStudyCompleteView.this, "scaleY", 0f, scale);
        AnimatorSet as1 = new AnimatorSet();
        as1.playTogether(ao1, ao2);
        // A 1 ms run from 0 to the target applies the scale almost at once.
        as1.setDuration(1);
        as1.start();
    }

}
