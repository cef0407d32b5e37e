/*
 * Shows a speech-evaluation result: an overall score, three score bars with their values, and
 * optionally the evaluated text with each word colored by its score. The constructor inflates the
 * layout, then fills it through setShowData, which recomputes the bar widths, container heights
 * and highlighted text. The buttons close the view, replay the recording through RecordManager, or
 * reset the record; a voice animation follows the playback callbacks during replay. Setting GONE
 * stops playback and unregisters all ActionNotifier listeners. Taps on the view and on the text
 * reach the DataCallbackListener as 1000 for a single tap and 1002 for a double tap, and
 * animateToPosition grows the content from a point to the screen center.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;

import app.core.ActionNotifier;
import app.core.DataCallbackListener;
import app.core.DisplayScaler;
import app.core.GestureDetectorWrapper;
import app.core.MotionGestureDetector;
import app.core.RecordManager;

public class OCSEvaluateResultView extends RelativeLayout implements View.OnClickListener, MotionGestureDetector.OnDoubleTapListener, MotionGestureDetector.OnGestureListener {
    private GestureDetectorWrapper gestureDetector;
    DataCallbackListener dataCallbackListener;
    // 高分阈值
    private int highScoreThreshold = 9;
    // 低分阈值
    private int lowScoreThreshold = 7;
    // 是否包含文本
    private boolean hasWords;
    private View contentView;
    private RelativeLayout restartButton;
    private RelativeLayout playRecordButton;
    private ImageView closeButton;
    private ImageView voiceIcon;
    private LinearLayout centerContainer2;
    private LinearLayout centerContainer;
    private FrameLayout centerContainer1;
    private LinearLayout centerLayout;
    private TextView scoreText;
    private ImageView fluencyBar;
    private ImageView correctBar;
    private ImageView integrityBar;
    private TextView fluencyText;
    private TextView correctText;
    private TextView integrityText;
    private TextView textView;
    private OCSEvaluationData evaluationData;
    /**
     * Chosen in updateScoreViews. animateToPosition uses it for the content height, so it must be
     * set before animating.
     */
    private int contentHeight = 0;
    /**
     * Fetched from voiceIcon's background on the first playback. Whether it is running also serves
     * as the guard in playRecord.
     */
    private AnimationDrawable voiceAnimation;

    public OCSEvaluateResultView(Context context, OCSEvaluationData data, int hasWords, DataCallbackListener dataCallbackListener) {
        super(context);
        this.dataCallbackListener = dataCallbackListener;
        initViews();
        setShowData(data, hasWords);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then added with WRAP_CONTENT, so the layout root's own
        // layout parameters are not used.
        contentView = inflater.inflate(R.layout.ocs_evaluate_result, null);
        centerContainer1 = (FrameLayout) contentView.findViewById(R.id.rl_center1);
        centerLayout = (LinearLayout) contentView.findViewById(R.id.ll_center);
        closeButton = (ImageView) contentView.findViewById(R.id.imv_close);
        scoreText = (TextView) contentView.findViewById(R.id.tv_score);
        restartButton = (RelativeLayout) contentView.findViewById(R.id.rl_restart);
        voiceIcon = (ImageView) contentView.findViewById(R.id.imv_voice);
        centerContainer = (LinearLayout) contentView.findViewById(R.id.rl_center);
        centerContainer2 = (LinearLayout) contentView.findViewById(R.id.rl_center2);
        correctText = (TextView) contentView.findViewById(R.id.tv_correct);
        fluencyText = (TextView) contentView.findViewById(R.id.tv_fluency);
        integrityText = (TextView) contentView.findViewById(R.id.tv_integrity);
        textView = (TextView) contentView.findViewById(R.id.tv_text);
        fluencyBar = (ImageView) contentView.findViewById(R.id.pb_fluency);
        correctBar = (ImageView) contentView.findViewById(R.id.pb_correct);
        integrityBar = (ImageView) contentView.findViewById(R.id.pb_integrity);
        playRecordButton = (RelativeLayout) contentView.findViewById(R.id.rl_play_record);

        closeButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        // The detector receives this view as both its double-tap and its gesture listener, and
        // onTouchEvent feeds it every event.
        gestureDetector = new GestureDetectorWrapper(getContext(), this);
        gestureDetector.setOnGestureListener(this);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so the later move and up events also reach this
        // view and the detector.
        return true;
    }

    public void setShowData(OCSEvaluationData data, int hasWords) {
        this.evaluationData = data;
        // Only the value 1 counts as having text, and any other value hides the text.
        this.hasWords = hasWords == 1;
        updateScoreViews();
    }

    private void updateScoreViews() {
        // 总长度
        int widthTotal = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_score_width);

        // Scores are shown truncated, so 87.9 displays as 87.
        scoreText.setText("" + (int) evaluationData.getScore());
        // 准确度
        int pronuciationWidth = (int) ((evaluationData.getPronuciation() / 100.) * widthTotal);
        LayoutParams b1Params = new LayoutParams(pronuciationWidth, LayoutParams.MATCH_PARENT);
        correctBar.setLayoutParams(b1Params);
        correctBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        int fluencyWidth = (int) ((evaluationData.getFluency() / 100.) * widthTotal);
        LayoutParams b2Params = new LayoutParams(fluencyWidth, LayoutParams.MATCH_PARENT);
        fluencyBar.setLayoutParams(b2Params);
        fluencyBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        int integrityWidth = (int) ((evaluationData.getIntegrity() / 100.) * widthTotal);
        LayoutParams b3Params = new LayoutParams(integrityWidth, LayoutParams.MATCH_PARENT);
        integrityBar.setLayoutParams(b3Params);
        integrityBar.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        correctText.setText("" + (int) evaluationData.getPronuciation());
        fluencyText.setText("" + (int) evaluationData.getFluency());
        integrityText.setText("" + (int) evaluationData.getIntegrity());

        int height1;
        int height2;
        // The text variant uses taller boxes. contentHeight is shared by both outer containers and
        // later read by animateToPosition.
        if (hasWords) {
            textView.setVisibility(VISIBLE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_height);
            height1 = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_content_height);
            height2 = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_center_height);
        } else {
            textView.setVisibility(GONE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_height);
            height1 = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_content_height);
            height2 = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_center_height);
        }
        // These lines change the existing layout params in place, so each container must already
        // have params from the inflated layout.
        centerContainer.getLayoutParams().height = height1;
        centerLayout.getLayoutParams().height = height2;
        centerContainer2.getLayoutParams().height = contentHeight;
        centerContainer1.getLayoutParams().height = contentHeight;
        // ScrollingMovementMethod lets the text scroll when it is longer than its box.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Taps on the text report the same codes as taps on the view: 1000 for a single tap and
        // 1002 for a double tap.
        textView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (dataCallbackListener != null) {
                    dataCallbackListener.onData(1002, null, null);
                }
            }

            @Override
            public void onSingleClick() {
                if (dataCallbackListener != null) {
                    dataCallbackListener.onData(1000, null, null);
                }
            }
        });

        highlightText();
    }

    /**
     * Tells a single click from a double click. The first click posts a delayed message and
     * reports onSingleClick only if no second click arrives within DOUBLE_CLICK_INTERVAL_MS. A
     * second click inside that window removes the pending message and reports onDoubleClick
     * instead.
     */
    public abstract class DoubleClickListener implements OnClickListener {

        // 两次点击间隔小于300毫秒视为双击
        private static final long DOUBLE_CLICK_INTERVAL_MS = 300;
        private static final int MSG_SINGLE_CLICK = 200;

        private long lastClickTime;

        @Override
        public void onClick(View v) {
            // Each click is compared with the one before it, including a click that already
            // counted as a double. Clicks at 0, 200 and 400 ms therefore give one double at 200 ms
            // and another at 400 ms.
            if (SystemClock.elapsedRealtime() - lastClickTime < DOUBLE_CLICK_INTERVAL_MS) {
                handler.removeMessages(MSG_SINGLE_CLICK);
                onDoubleClick();
            } else {
                // The single click is delayed by the full interval, so onSingleClick arrives about
                // 300 ms after the tap.
                handler.sendMessageDelayed(obtainClickMessage(), DOUBLE_CLICK_INTERVAL_MS);
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }

        private Message obtainClickMessage() {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = MSG_SINGLE_CLICK;
            }
            return msg;
        }


        /**
         * Created with the no-argument constructor, so it is bound to the looper of the thread
         * that builds the listener, and onSingleClick runs on that thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == MSG_SINGLE_CLICK) {
                    onSingleClick();
                }
            }

        };

        public abstract void onSingleClick();

        public abstract void onDoubleClick();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imv_close) {
            close();
        } else if (view.getId() == R.id.rl_play_record) {
            playRecord();
        } else if (view.getId() == R.id.rl_restart) {
            restart();
        }
    }

    /**
     * Stops the sound and animation, notifies ActionNotifier, then hides the view. The GONE path
     * in setVisibility repeats the stops and unregisters all ActionNotifier listeners after
     * notifyTriggered has run.
     */
    private void close() {
        stopPlayback();
        stopVoiceAnimation();
        ActionNotifier.getInstance().notifyTriggered();
        setVisibility(GONE);
    }

    private void stopVoiceAnimation() {
        if (null != voiceAnimation && voiceAnimation.isRunning()) {
            voiceAnimation.stop();
            // selectDrawable(0) puts the icon back on its first frame, so a stopped animation does
            // not stay on a middle frame.
            voiceAnimation.selectDrawable(0);
        }
    }

    private void startVoiceAnimation() {
        if (null == voiceAnimation) {
            // The icon's background must be an AnimationDrawable, otherwise this cast throws
            // ClassCastException.
            voiceAnimation = (AnimationDrawable) voiceIcon.getBackground();
        }
        if (null != voiceAnimation && !voiceAnimation.isRunning()) {
            voiceAnimation.start();
        }
    }

    private void playRecord() {
        // A tap is ignored while the voice animation runs, so playback is not restarted partway
        // through.
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            return;
        }
        String path = RecordManager.getInstance().getRecordPath(evaluationData.getRecordFileKey());
        // The callback is registered before startPlayback, so onPlaybackStart reaches this view
        // and starts the animation.
        RecordManager.getInstance().setPlaybackCallback(playbackListener);
        RecordManager.getInstance().startPlayback(path);
    }

    private RecordManager.PlaybackCallback playbackListener = new RecordManager.PlaybackCallback() {

        @Override
        public void onPlaybackStart() {
            startVoiceAnimation();
        }

        @Override
        public void onPlaybackError(String msg) {
            stopVoiceAnimation();
        }

        @Override
        public void onPlaybackStop() {
            stopVoiceAnimation();
        }
    };

    private void stopPlayback() {
        RecordManager.getInstance().stopPlayback();
    }

    /**
     * Resets the record under getKey(), not under the record file key used for playback, then
     * closes the view. The unregisterAll here runs before close calls notifyTriggered.
     */
    private void restart() {
        ActionNotifier.getInstance().unregisterAll();
        RecordManager.getInstance().resetRecord(evaluationData.getKey());
        close();
    }

    private void highlightText() {
        if (null != evaluationData) {
            // The spannable is built from the full text, but the offsets come from joining the
            // word texts in order. The spans line up only when getText() equals that joined
            // string.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(evaluationData.getText());
            StringBuffer sb = new StringBuffer();
            for (OCSEvaluationData.Source.Word word : evaluationData.getSource().getWords()) {
                if (null != word) {
                    final int start = sb.length();
                    sb.append(word.getText());
                    // Every word moves the offset forward, including words of other types that get
                    // no color.
                    final int end = sb.length();
                    // 只对type为2和1的单词按分数着色
                    if (word.getType() == 2 || word.getType() == 1) {
                        // With thresholds 9 and 7, a word scoring 9 or more gets the score color
                        // and one scoring 7 or less turns red. A word scoring 8 keeps the default
                        // color.
                        if (word.getScore() >= highScoreThreshold) {
                            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ocs_record_text_score)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (word.getScore() <= lowScoreThreshold) {
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            textView.setText(spannable);
        }
    }

    public void animateToPosition(int x, int y, long duration, boolean ifFadein) {
        // The target translation centers the scaled content. For example, take a scaled design
        // width of 1280 and a content width of 400 at scale 1.5. Then xMiddle is 640 and
        // widthMiddle is 300, so the content ends at translationX 340.
        float xMiddle = DisplayScaler.getInstance().getScaledDesignWidth() / 2.0f;
        float yMiddle = DisplayScaler.getInstance().getScaledDesignHeight() / 2.0f;

        // 放大倍数
        float scale = DisplayScaler.getInstance().getScale() * 1.5f;

        float widthMiddle = contentView.getWidth() * scale / 2f;
        // The height comes from contentHeight, while the width is the laid-out width, which is 0
        // before layout.
        float heightMiddle = contentHeight * scale / 2f;

        // Putting the pivot at the top-left corner makes the content grow from its start point,
        // which the centering math above depends on.
        contentView.setPivotX(0);
        contentView.setPivotY(0);

        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(contentView, "translationY", y, yMiddle - heightMiddle);
        ObjectAnimator moveAnimator2 = ObjectAnimator.ofFloat(contentView, "translationX", x, xMiddle - widthMiddle);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(contentView, "scaleX", 0f, scale);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(contentView, "scaleY", 0f, scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveAnimator, moveAnimator2, scaleAnimatorX, scaleAnimatorY);
        if (ifFadein) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
            // Calling playTogether again on the same set adds the fade to the animators that
            // already start together.
            animatorSet.playTogether(alphaAnimator);
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (dataCallbackListener != null) {
            dataCallbackListener.onData(1000, null, null);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (dataCallbackListener != null) {
            dataCallbackListener.onData(1002, null, null);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onUp(MotionEvent event) {
        // 不处理松手事件
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding with GONE stops playback, resets the voice icon and unregisters all
        // ActionNotifier listeners before the view disappears. INVISIBLE does none of this.
        if (visibility == GONE) {
            ActionNotifier.getInstance().unregisterAll();
            stopPlayback();
            stopVoiceAnimation();
        }
        super.setVisibility(visibility);
    }
}
