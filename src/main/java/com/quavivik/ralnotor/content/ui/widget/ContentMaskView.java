/*
 * Shows one overlay at a time over a video area, chosen by an integer status, and passes taps on
 * its controls to a single OnClickActionListener. setStatus first calls reset, which hides every
 * overlay, zeroes the countdown digits, stops the spinning animation and cancels any running
 * countdown; updateStatus then shows the overlay that matches the status. For the forecast
 * countdown, setForecastRestTime must run before setStatus(STATUS_FORECAST_REST_TIME). It stores
 * the remaining seconds in restTimeCount, and countDownTime then lowers that count once per second
 * while rewriting the day, hour, minute and second fields. The countdown subscription is kept in
 * the shared CompositeDisposable, so the next reset cancels it.
 */
package com.quavivik.ralnotor.content.ui.widget;

import io.reactivex.Observable;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import app.core.Logger;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import app.core.RxSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 直播课详情页头部视频区域遮罩view（打赏  论坛审核  授课老师未到  等等）
 *
 */

public class ContentMaskView extends LinearLayout implements View.OnClickListener {

    /**
     * Log tag shared by all of the countdown debug output.
     */
    private static final String TIME_COUNT_DOWN = "TIME_COUNT_DOWN";

    /**
     * Status codes for setStatus. Any other value leaves every overlay hidden after the reset.
     */
    public static final int STATUS_NO_REVIEW = 0;
    public static final int STATUS_CONTENT_GENERATING = 1;
    public static final int STATUS_CHARGE_TIP = 2;
    public static final int STATUS_CHARGE_LIVE = 3;
    public static final int STATUS_DATED_FORECAST = 4;// 预告
    public static final int STATUS_VIDEO_DELETE_TIP = 5;// 视频已经删除是提示图片
    public static final int STATUS_WAITING_TEACHER = 6;// 等待老师上课
    public static final int STATUS_FORECAST_REST_TIME = 7;// 预告倒计时
    public static final int STATUS_NO_NETWORK = 8;

    private OnClickActionListener actionListener;

    private View noReviewTipView, videoDeleteTipView, waitingTeacherLayout, restTimeTipView, noNetworkLayout, noNetworkPlayView;
    private TextView noReviewTipTv, noReviewBelowTv, restDayTv, restHourTv, restMinuteTv,restSecondTv, enterGroupTv;
    private LinearLayout generatingTipLayout,chargeLiveLayout;
    private ImageView chargeTipIv, chargeLiveIv;

    /**
     * Set by setForecastRestTime and lowered in place by each countdown tick. A value of 0 or less
     * means countDownTime starts nothing.
     */
    private long restTimeCount;// 剩余时间秒数
    /**
     * Holds the countdown subscription. clear() in stopChargeLiveAnimation cancels it but keeps
     * the container usable for the next countdown.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Reused buffer returned by calculateRestTimeParts, so each call overwrites the previous
     * result.
     */
    private long[] restTimeParts = new long[4];// [0] - 天 [1] - 小时 [2] - 分钟 [3] - 秒

    /**
     * The other two constructors chain here, so initView runs once per instance.
     */
    public ContentMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ContentMaskView(Context context) {
        this(context, null);
    }

    public ContentMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {

        // Inflated with a null parent and added at the end with MATCH_PARENT in both directions,
        // so the mask fills this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cc_content_mask_view, null);
        chargeTipIv = contentView.findViewById(R.id.charge_tip_iv);
        noReviewTipView = contentView.findViewById(R.id.no_review_tip);
        noReviewTipTv = contentView.findViewById(R.id.content_no_review_tip_tv);
        noReviewBelowTv = contentView.findViewById(R.id.content_no_review_tip_below_tv);
        generatingTipLayout = contentView.findViewById(R.id.content_generating_tip);
        // The generating-tip and enter-group listeners are attached once here. The charge-tip and
        // no-network listeners are attached only while their overlay is shown.
        generatingTipLayout.setOnClickListener(this);
        chargeLiveLayout = contentView.findViewById(R.id.content_charge_live_llayout);
        chargeLiveIv = contentView.findViewById(R.id.content_charge_live_iv);
        videoDeleteTipView = contentView.findViewById(R.id.content_video_delete_tip);

        waitingTeacherLayout = contentView.findViewById(R.id.live_content_forecast_waiting_teacher_layout);
        enterGroupTv = contentView.findViewById(R.id.live_content_forecast_enter_group);
        enterGroupTv.setOnClickListener(this);

        restTimeTipView = contentView.findViewById(R.id.live_content_forecast_rest_time_tip_view);
        restDayTv = contentView.findViewById(R.id.live_content_forecast_rest_day);
        restHourTv = contentView.findViewById(R.id.live_content_forecast_rest_hour);
        restMinuteTv = contentView.findViewById(R.id.live_content_forecast_rest_minute);
        restSecondTv = contentView.findViewById(R.id.live_content_forecast_rest_second);

        noNetworkLayout = contentView.findViewById(R.id.content_no_network_layout);
        noNetworkPlayView = contentView.findViewById(R.id.content_no_network_play);

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置不同状态的显示
     */
    public void setStatus(int status) {
        // Clearing first keeps a single overlay visible and cancels any countdown or animation
        // left over from the previous status.
        reset();
        updateStatus(status);
    }

    /**
     * 根据状态显示对应提示
     */
    private void updateStatus(int status) {

        //显示“支付”提示图
        if (status == STATUS_CHARGE_TIP) {
            chargeTipIv.setVisibility(VISIBLE);
            chargeTipIv.setOnClickListener(this);
        }
        // 未审核
        else if (status == STATUS_NO_REVIEW) {
            noReviewTipView.setVisibility(VISIBLE);
            noReviewTipTv.setText(getResources().getString(R.string.cc_content_program_data_part_no_review));
            noReviewBelowTv.setText(getResources().getString(R.string.cc_content_program_data_part_no_review_text));
        }
        // 预告
        else if (status == STATUS_DATED_FORECAST) {
            noReviewTipView.setVisibility(VISIBLE);
            noReviewTipTv.setText(getResources().getString(R.string.cc_content_program_data_part_dated_forecast));
            noReviewBelowTv.setText(getResources().getString(R.string.cc_content_program_data_part_no_review_sub_text));
        }
        //内容生成中
        else if (status == STATUS_CONTENT_GENERATING) {
            generatingTipLayout.setVisibility(VISIBLE);
        }
        //显示打赏时的旋转图
        else if (status == STATUS_CHARGE_LIVE) {
            chargeLiveLayout.setVisibility(VISIBLE);
            // The image's drawable must be an AnimationDrawable, or this cast throws. reset stops
            // the animation again through stopChargeLiveAnimation.
            AnimationDrawable drawable = (AnimationDrawable) chargeLiveIv.getDrawable();
            drawable.start();
        }
        else if (status == STATUS_VIDEO_DELETE_TIP) {
            videoDeleteTipView.setVisibility(VISIBLE);
        }
        //等待老师
        else if (status == STATUS_WAITING_TEACHER) {
            waitingTeacherLayout.setVisibility(VISIBLE);
        }
        //剩余时间
        else if (status == STATUS_FORECAST_REST_TIME) {
            restTimeTipView.setVisibility(VISIBLE);
            // The countdown starts only if restTimeCount is positive, so setForecastRestTime has
            // to be called before this status is set.
            countDownTime();
        }
        // 无网络播放
        else if (status == STATUS_NO_NETWORK) {
            noNetworkLayout.setVisibility(VISIBLE);
            // This listener is removed again in reset, so the play view reports taps only while
            // this overlay is shown.
            noNetworkPlayView.setOnClickListener(this);
        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, and each branch does nothing when no listener is set.
        // onCountDownFinish is never called from here; it comes from the countdown's completion.
        int viewId = v.getId();
        if (viewId == R.id.content_generating_tip) {
            if (actionListener != null) {
                actionListener.onGeneratingTipClick();
            }
        }
        else if (viewId == R.id.live_content_forecast_enter_group) {
            if (actionListener != null) {
                actionListener.onEnterGroupClick();
            }
        }
        else if (viewId == R.id.charge_tip_iv) {
            if (actionListener != null) {
                actionListener.onChargeTipClick();
            }
        }
        else if (R.id.content_no_network_play == viewId) {
            if (actionListener != null) {
                actionListener.onNoNetworkPlayClick();
            }
        }
    }

    /**
     * Receives taps on the mask's controls and the end of the forecast countdown.
     */
    public interface OnClickActionListener {
        void onGeneratingTipClick();
        void onEnterGroupClick();
        void onCountDownFinish();
        void onChargeTipClick();
        void onNoNetworkPlayClick();

    }

    public void setOnClickActionListener(OnClickActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置预告时间剩余时间
     */
    public void setForecastRestTime(String forecastStartTime) {
        // Only stores the seconds. The countdown does not start until setStatus is called with
        // STATUS_FORECAST_REST_TIME.
        restTimeCount = parseRestSeconds(forecastStartTime);
        Logger.d(TIME_COUNT_DOWN, "setForecastRestTime --> forecastStartTime :: " + forecastStartTime);
        Logger.d(TIME_COUNT_DOWN, "setForecastRestTime --> mRestTimeCount :: " + restTimeCount);
    }

    /**
     * 更新预告剩余时间
     */
    private void updateRestTimeText() {
        // A null result means the count has reached zero, so every field shows 0.
        long[] restTimes = calculateRestTimeParts();
        Logger.d(TIME_COUNT_DOWN, "updateForecastRestTime --> mRestTimeCount :: " + restTimeCount);
        if (restTimes != null) {

            restDayTv.setText(String.valueOf(restTimes[0]));
            restHourTv.setText(String.valueOf(restTimes[1]));
            restMinuteTv.setText(String.valueOf(restTimes[2]));
            restSecondTv.setText(String.valueOf(restTimes[3]));

        }
        else {
            restDayTv.setText(String.valueOf(0));
            restHourTv.setText(String.valueOf(0));
            restMinuteTv.setText(String.valueOf(0));
            restSecondTv.setText(String.valueOf(0));
        }
    }

    //隐藏所有提示tip
    public void reset()
    {
        // Removing the no-network and charge-tip listeners stops those views from reporting clicks
        // once they are hidden.
        noNetworkLayout.setVisibility(GONE);
        noNetworkPlayView.setOnClickListener(null);
        noReviewTipView.setVisibility(GONE);
        generatingTipLayout.setVisibility(GONE);
        chargeTipIv.setVisibility(GONE);
        chargeTipIv.setOnClickListener(null);
        videoDeleteTipView.setVisibility(GONE);
        waitingTeacherLayout.setVisibility(GONE);
        restTimeTipView.setVisibility(GONE);
        restDayTv.setText(String.valueOf(0));
        restHourTv.setText(String.valueOf(0));
        restMinuteTv.setText(String.valueOf(0));
        restSecondTv.setText(String.valueOf(0));
        stopChargeLiveAnimation();
    }

    //关闭旋转礼物动画
    public void stopChargeLiveAnimation()
    {
        // The animation is stopped only while its layout is visible, which happens only after
        // STATUS_CHARGE_LIVE was shown.
        if (VISIBLE == chargeLiveLayout.getVisibility())
        {
            chargeLiveLayout.setVisibility(GONE);
            AnimationDrawable drawable = (AnimationDrawable) chargeLiveIv.getDrawable();
            drawable.stop();
        }

        // This also cancels the forecast countdown. Because the disposed subscription gets no
        // completion, reset and setStatus stop the countdown without calling onCountDownFinish.
        if(disposables != null){
            disposables.clear();
        }
    }


    /**
     * 开始预告倒计时
     */
    private void countDownTime() {
        Logger.d(TIME_COUNT_DOWN, "countDownTime --> mRestTimeCount :: " + restTimeCount);
        if (restTimeCount > 0) {
            // Example: restTimeCount 11 from parseRestSeconds becomes 12, and take(12) lets twelve
            // ticks through. The first tick fires at once and shows 11 seconds; the twelfth brings
            // the count to 0, so zeros are shown, and completion then calls onCountDownFinish.
            restTimeCount += 1;
            // Both subscribing and observing use the scheduler returned by
            // RxSchedulers.scheduler(). Errors are only printed and never reach the listener.
            disposables.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(restTimeCount)
                    .subscribeOn(RxSchedulers.scheduler())
                    .observeOn(RxSchedulers.scheduler())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            restTimeCount -= 1;
                            updateRestTimeText();
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            if (actionListener != null) {
                                actionListener.onCountDownFinish();
                            }
                        }
                    }));

        }
    }

    /**
     * 将剩余时间秒数转换为“天，时，分，秒”为单位的数字
     *
     * @return [0] - 天 [1] - 时 [2] - 分 [3] - 秒
     */
    private long[] calculateRestTimeParts() {
        // A count of zero or less returns null instead of filling the buffer.
        if (restTimeCount > 0) {
            // Example with 90061 seconds: 90061/86400 = 1 day; 90061/3600 = 25, minus 24 = 1 hour;
            // 90061/60 = 1501, minus 1440 and 60 = 1 minute; 90061 minus 86400, 3600 and 60 = 1
            // second.
            restTimeParts[0] = restTimeCount / (60 * 60 * 24);
            restTimeParts[1] = restTimeCount / (60 * 60) - (restTimeParts[0] * 24);
            restTimeParts[2] = (restTimeCount / 60) - (restTimeParts[0] * 24 * 60) - (restTimeParts[1] * 60);
            restTimeParts[3] = restTimeCount - (restTimeParts[0] * 24 * 60 * 60) - (restTimeParts[1] * 60 * 60) - (restTimeParts[2] * 60);
            return restTimeParts;
        }
        return null;
    }

    /**
     * 是从预告开始时间到当前系统时间的倒计时
     *
     * @return 返回多少秒是从预告开始时间到当前系统时间的倒计时
     */
    private long parseRestSeconds(String forecastStartTime) {
        // Null, empty and unparsable input all return 0, which keeps countDownTime from starting.
        if (TextUtils.isEmpty(forecastStartTime)) {
            return 0;
        }

        long diff;
        try {
            // Z in the pattern matches a numeric zone offset such as +0800 at the end of the
            // timestamp.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);
            long startTime = formater.parse(forecastStartTime).getTime();
            long nowTime = new Date().getTime();
            // Whole seconds from now until start, or 0 when start has already passed. Integer division
            // drops the millisecond remainder.
            diff = startTime < nowTime ? 0 : (startTime - nowTime) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Each parsed time gets one extra second. A start already in the past yields 1, and a
        // start 10.4 seconds ahead yields 10 + 1 = 11.
        diff += 1;

        return diff;
    }

}
