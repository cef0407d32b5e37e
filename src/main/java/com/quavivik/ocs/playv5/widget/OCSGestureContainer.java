/*
 * A layout that turns touch drags into player adjustments. Horizontal drags seek, vertical drags
 * on the right half change the music stream volume, and vertical drags on the left half change
 * window brightness. Touches pass to a GestureDetectorWrapper, which calls back onDown, onScroll,
 * onFling and the tap methods. The first scroll after a down picks the mode for the whole drag,
 * and a centered OCSGestureView is shown while the drag lasts. On ACTION_UP or any TickNotifier
 * tick, resetGesture reports a finished seek through ViewListener.onScroll and removes the
 * overlay. Taps and fast horizontal flings go to other ViewListener calls.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;

import app.core.DensityUtils;
import app.core.GestureDetectorWrapper;
import app.core.MotionGestureDetector;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.TickListener;
import app.core.TickNotifier;
import app.core.ViewListener;

public class OCSGestureContainer extends RelativeLayout implements TickListener, MotionGestureDetector.OnGestureListener, MotionGestureDetector.OnDoubleTapListener {
    //Volume data
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    /**
     * Last volume in stream units, kept as a float so that small steps from each event add up; -1
     * means it has not been read yet.
     */
    private float currentVolume = -1;
    private AudioManager audioManager;
    private float maxVolume;
    //Bright
    private float currentBrightness = -1;
    /**
     * Seek target and duration in ms for the current drag; -1 means not yet read from the player.
     */
    private int seekPosition = -1;
    private int duration = -1;


    private static final float ZERO_FLOAT = 0.0f;
    private static final float TWO_FLOAT = 2.0f;
    private static final int GESTURE_MODE_PROGRESS = 1;
    private static final int GESTURE_MODE_VOLUME = 2;
    /**
     * Time of the previous touch event, used to turn each scroll step into a velocity.
     */
    private long currentTime;
    private long lastTime;

    private float downX;
    private float downY;

    //Gesture
    private ViewListener gestureListener;
    /**
     * True from onDown until the first onScroll of the drag, which uses it to choose the mode and
     * the start point.
     */
    private boolean pressed;
    private GestureDetectorWrapper gestureDetector;
    private OCSGestureView gestureView;
    private boolean gestureViewAttached;
    /**
     * 0 is none, 1 is seek, 2 is volume and 3 is brightness; chosen on the first scroll and kept
     * until reset.
     */
    private int gestureMode;

    private int viewWidth;
    private boolean gestureEnabled = true;
    /**
     * These are static, so each construction rewrites the fling thresholds shared by all
     * instances; at density 2 they are 50 px and 800.
     */
    private static int distanceThreshold ;
    private static int velocityThreshold ;
    private static final int DISTANCE_DP = 25; //滑动距离的最小值，单位dp
    private static final int VELOCITY_DP = 400;
    public OCSGestureContainer(Context context) {
        this(context, null);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSGestureContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        distanceThreshold = (int)(DISTANCE_DP * density);
        velocityThreshold = (int)(VELOCITY_DP * density);
        //手势
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(STREAM_TYPE);
        gestureDetector = new GestureDetectorWrapper(getContext(),this);
        gestureDetector.setOnGestureListener(this);
        gestureDetector.setIsLongpressEnabled(true);
        this.setLongClickable(true);
        // Ticks from the notifier end any drag in progress through onTick.
        TickNotifier.getInstance().register(this);
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag is finished before the up event reaches the detector; returning true keeps the
        // rest of the touch stream coming to this view.
        if(event.getAction() == MotionEvent.ACTION_UP){
            resetGesture();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onTick(int tick) {
        resetGesture();
    }

    /**
     * Acts only while the overlay is shown. A seek drag reports its final position and duration to
     * the listener, then the drag state is cleared. Volume and brightness values are kept for
     * later drags.
     */
    private void resetGesture(){
        if(gestureViewAttached){
            if(gestureMode == GESTURE_MODE_PROGRESS && gestureListener != null){
                gestureListener.onScroll(seekPosition, duration);
            }
            seekPosition = -1;
            duration = -1;
            gestureMode = 0;
            if(gestureView != null){
                removeView(gestureView);
                gestureViewAttached = false;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRefresh() {
        // Removing first keeps the width listener registered only once.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        pressed = true;
        // Gives the first scroll step its time base.
        lastTime = System.currentTimeMillis();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(gestureListener != null) {
            gestureListener.onClick2(this);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A single tap is reported only after the detector rules out a double tap.
        if(gestureListener != null){
            gestureListener.onHide(this);
        }
        return true;
    }

    /**
     * Pixels per millisecond. A dt of 0 or less gives zero velocity.
     */
    private PointF computeVelocity(float dx, float dy, long dt){
        if(dt <= 0){
            return new PointF(ZERO_FLOAT, ZERO_FLOAT);
        }
        // Example: dx of 20 px over 10 ms gives 2.0 px per ms; dx is previous minus current, so a
        // move left or up is positive.
        PointF velocity = new PointF(dx/dt, dy/dt);
        return velocity;
    }

    private boolean isSeekAllowed(float distanceX, int position, int dur){
        // Refuses only a positive distanceX, which the seek code treats as rewind, once position
        // is 2000 ms or more past duration; for example, duration 60000 with position 62000.
        if(distanceX > ZERO_FLOAT && position >= dur + 2000){
            return  false;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
        // This flag stops only drags; taps and flings are still handled.
        if(!gestureEnabled){
            return  false;
        }
        // The first scroll after a down takes the start point from the down event.
        if(pressed){
            downX = motionEvent1.getRawX();
            downY = motionEvent1.getRawY();
        }
        final float xPosition = motionEvent2.getRawX();
        final float yPosition = motionEvent2.getRawY();
        //显示控制view
        if(gestureView == null){
            // Created once and reused by later drags.
            gestureView = new OCSGestureView(getContext());
            gestureView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ocs_shape_gesture_view_bg));
        }
        if(!gestureViewAttached){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            addView(gestureView, params);
            gestureViewAttached = true;
        }
        if(pressed){
            // Ties go to seek. A vertical start splits on the down point against half the width,
            // and a down exactly on the middle sets no new mode.
            if(Math.abs(distanceX) >= Math.abs(distanceY)){
                gestureView.showProgress();
                gestureMode = GESTURE_MODE_PROGRESS;
            }else{
                //如果每次触摸屏幕后第一次scroll是调节音量，那之后的scroll事件都处理音量调节，直到离开屏幕执行下一次操作
                if(motionEvent1.getX() > viewWidth * 1.0/2){
                    gestureView.showVolume();
                    gestureMode = GESTURE_MODE_VOLUME;
                }else if(motionEvent1.getX() < viewWidth * 1.0/2){
                    gestureView.showBright();
                    gestureMode = 3;
                }
            }
        }
        // Velocity comes from the step since the previous event, and that event's point then
        // becomes the new base.
        currentTime = System.currentTimeMillis();
        float dx = downX - xPosition;
        float dy = downY - yPosition;
        PointF velocity = computeVelocity(dx, dy, currentTime - lastTime);
        lastTime = currentTime;
        downX = xPosition;
        downY = yPosition;
        if(gestureMode == GESTURE_MODE_PROGRESS){
            //调节进度
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // Player position and duration are read once per drag, and later steps build on
                // the stored values.
                if(seekPosition < 0){
                    seekPosition = PlayerController.getInstance().getPosition();
                }
                if(duration < 0){
                    duration = PlayerController.getInstance().getDuration();
                }
                // seekTo only chooses the overlay icon: 0 is rewind, 1 is forward, and -1 leaves
                // the icon as is.
                int seekTo = -1;
                if(distanceX >= DensityUtils.dpToPx(getContext(), 0.0f)){
                    seekTo = 0; //快退
                }
                else if(distanceX <= -DensityUtils.dpToPx(getContext(), 0.0f)){
                    seekTo = 1; //快进
                }
                // Applied only when the step and the velocity agree in sign; a velocity.x of 2.0
                // moves the target 8000 ms back.
                if((distanceX > ZERO_FLOAT && velocity.x > 0) || (distanceX < ZERO_FLOAT && velocity.x < 0)) {
                    if (isSeekAllowed(distanceX, seekPosition, duration)) {
                        seekPosition = seekPosition + Math.round(-velocity.x * 4000);
                    }
                }
                if(seekPosition < 0){
                    seekPosition = 0;
                }
                // Upper bound is applied last and never goes below 0, so with a duration under
                // 2000 ms the position ends at 0.
                if(seekPosition >= duration - 2000){
                    seekPosition = Math.max(duration - 2000, 0);
                }
                // onFling here is a live preview; the final position goes out through onScroll in
                // resetGesture.
                if(gestureListener != null){
                    gestureListener.onFling(seekPosition, duration);
                }
                gestureView.setProgress(seekTo, seekPosition, duration);
            }
        } else if(gestureMode == GESTURE_MODE_VOLUME){
            //调节音量
            if(currentVolume < ZERO_FLOAT || pressed){
                // Re-read from the system at the start of each drag, so outside volume changes are
                // picked up.
                currentVolume = audioManager.getStreamVolume(STREAM_TYPE);
            }
            if((distanceY > ZERO_FLOAT && velocity.y > 0) || (distanceY < ZERO_FLOAT && velocity.y < 0)) {
                // Moving up raises the volume: a velocity.y of 1.0 adds 0.2 units.
                currentVolume = currentVolume + velocity.y / 5;
            }
            if(currentVolume > maxVolume){
                currentVolume = maxVolume;
            }
            if(currentVolume < 0){
                currentVolume = ZERO_FLOAT;
            }
            // Percent for the overlay: 7.5 out of a max of 15 gives 50.
            int progress = (int) (currentVolume * 100 / maxVolume);
            int volumeState = velocity.y > 0 ? 2 : 1;
            // 2 means rising, 1 means falling or still, and 0 means silent, matching the overlay's
            // volume constants.
            volumeState = currentVolume == ZERO_FLOAT ? 0 : volumeState;
            gestureView.setVolume(volumeState, progress);
            // The system gets the truncated level, and the fraction stays in currentVolume for the
            // next step.
            audioManager.setStreamVolume(STREAM_TYPE, (int) currentVolume, 0);
        } else if(gestureMode == 3){
            //调节亮度
            if(currentBrightness < 0){
                // Read from the window only once per view, because the value never drops below
                // 0.01 afterwards. Zero or negative, which includes the platform's no-override
                // value, becomes 0.5.
                currentBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                if(currentBrightness <= ZERO_FLOAT){
                    this.currentBrightness = 0.5f;
                }
                if(currentBrightness < 0.01f){
                    currentBrightness = 0.01f;
                }
            }
            WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
            if((distanceY > ZERO_FLOAT && velocity.y > 0) || (distanceY < ZERO_FLOAT && velocity.y < 0)) {
                // A velocity.y of 1.0 adds 0.02, which is two percent.
                currentBrightness = Math.max(0.01f, Math.min(1.0f, currentBrightness + velocity.y / 50));
            }
            // Both currentBrightness and the applied value are limited to 0.01–1.
            lpa.screenBrightness = currentBrightness;
            if(lpa.screenBrightness > 1.0f){
                lpa.screenBrightness = 1.0f;
            }else if(lpa.screenBrightness < 0.01f){
                lpa.screenBrightness = 0.01f;
            }
            ((Activity) getContext()).getWindow().setAttributes(lpa);
            int brightState = velocity.y > 0 ? 2 : 1;
            // Shown as a 1–100 percent: 0.35 gives 35.
            gestureView.setBright(brightState, (int) (lpa.screenBrightness * 100));
        } else {
            // With no mode chosen, the overlay added above is removed at once; duration is not
            // cleared here.
            if(gestureViewAttached){
                seekPosition = -1;
                gestureMode = 0;
                if(gestureView != null){
                    removeView(gestureView);
                    gestureViewAttached = false;
                }
            }
        }
        pressed = false; //第一次滚动事件之后，pressed就不为true，只有再ontouch到ACTION_DOWN
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent downEvt, MotionEvent currentEvt, float velocityX, float velocityY) {
        // Returns false without acting when PlayerBusiness reports hasVideoGesture.
        boolean handled = false;
        if(PlayerBusiness.getInstance().hasVideoGesture()){
            return false;
        }
        try {
            float distanceY = currentEvt.getY() - downEvt.getY();
            float distanceX = currentEvt.getX() - downEvt.getX();
            // Needs a mostly horizontal move longer than distanceThreshold and a horizontal speed
            // above velocityThreshold; a move right calls onShow and a move left calls
            // onLongClick.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > distanceThreshold
                    && Math.abs(velocityX) > velocityThreshold) {
                if (distanceX > 0) {
                    if (gestureListener != null) {
                        gestureListener.onShow(this);
                    }
                } else {
                    if (gestureListener != null) {
                        gestureListener.onLongClick(this);
                    }
                }
            }
            // Reported as handled whenever no exception occurs, even if the thresholds were not
            // met.
            handled = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public void onUp(MotionEvent event) {

    }

    public void setGestureListener(ViewListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // viewWidth stays 0 until the first layout, so earlier vertical drags at any x above 0
            // count as the right half.
            viewWidth = getWidth();
        }
    };
}
