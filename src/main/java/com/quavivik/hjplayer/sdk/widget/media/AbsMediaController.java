/*
 * Draws a bar of playback controls at the bottom of an anchor view and keeps it in step with a
 * MediaPlayerControl. setAnchor inflates the subclass layout once, binds and checks the required
 * controls, wires the listeners, and puts this frame into the anchor's root. showWithTimeout
 * refreshes progress, makes the bar visible and starts a Handler loop: progress messages re-read
 * the position about once per second while playing, and a delayed fade-out message hides the bar.
 * A seek-bar drag pauses the loop, seeks the player on release, then restarts the loop. A player
 * must be set before show or any control is used, because those paths read it directly.
 */
package com.quavivik.hjplayer.sdk.widget.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjplayer.sdk.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a media player: a play/pause button, an
 * optional full screen button, a progress bar and current/total time labels.
 * It keeps the controls in sync with the state of the player.
 * <p>
 * Subclasses supply the layout through {@link #getLayoutId()} and find the
 * controls in {@link #bindViews(View)}. The play/pause button, the progress bar
 * and both time labels are required. The controller is attached with
 * setAnchor() and hides itself after 5 seconds of inactivity once shown.
 */
public abstract class AbsMediaController extends FrameLayout {

    private final String tag = "MediaController";
	/**
	 * Source of position, duration, buffer percentage and play state; subclasses set it, and every
	 * update reads it.
	 */
	protected MediaPlayerControl player;

	protected ImageView pauseButton;
	protected ImageView fullScreenButton;
	protected ProgressBar progressBar;
	protected TextView currentTime, durationTime;
	/**
	 * Set true by showWithTimeout; the progress loop only reschedules itself while it is true.
	 */
	private boolean showing;
	/**
	 * True between touch start and touch stop on the seek bar, so the progress loop does not move
	 * the thumb under the finger.
	 */
	private boolean dragging;

    /** Default timeout in milliseconds.*/
    private final int defaultTimeout = 5000;
	/** Handler message code to do the fade out. */
	private final int fadeOutMessage = 1;
	/** Handler message code to do the progress update. */
	private final int progressMessage = 2;
	/** The view that contains the a visible controller. */
	private View controllerView;
	protected Context context;

	/** The view that anchors this AbsMediaController.*/
	protected View anchor;
	/** Handler used for Message post. */
	private Handler handler;
	/**
	 * One buffer reused by stringForTime; it is cleared before each format, so the Formatter
	 * returns only the new text.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	/** Default listener for pause button click. */
	private View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			doPauseResume();
		}
	};
	/** Default listener for fullScreen button click. */
	private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			doToggleFullScreen();
		}
	};
	/** Default listener for seek bar has changed action. */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(final SeekBar bar) {
			// Keeps the bar up for an hour while the finger is down, so the fade-out cannot hide
			// it mid-drag, and drops the pending progress tick.
			showWithTimeout(3600000);
			dragging = true;
			handler.removeMessages(progressMessage);
		}

		@Override
		public void onProgressChanged(final SeekBar bar, final int progress,
				final boolean fromuser) {
			if (!fromuser) {
				return;
			}
			// We're not interested in programmatically generated changes to the
			// progress bar's position.
			long duration = player.getDuration();
			// Maps the thumb to milliseconds in long arithmetic: with max 1000 and duration
			// 200000, progress 250 gives 50000, shown as 00:50. Only the label moves here; the
			// player is not sought until release.
			long newposition = (duration * progress) / bar.getMax();
			if (currentTime != null) {
				currentTime.setText(stringForTime((int) newposition));
			}
			Log.d(tag, "onProgressChanged progress = " + progress
					+ " , max = " + bar.getMax());
			Log.d(tag, "onProgressChanged newposition = " + newposition
					+ " , duration = " + duration);
		}

		@Override
		public void onStopTrackingTouch(final SeekBar bar) {
			dragging = false;
			long duration = player.getDuration();
			// Seeks once, on release, using the same mapping as onProgressChanged.
			long newposition = duration * bar.getProgress() / bar.getMax();
			player.seekTo((int) newposition);
			Log.d(tag, "onStopTrackingTouch progress = "
					+ bar.getProgress() + " , max = " + bar.getMax());
			Log.d(tag, "onStopTrackingTouch newposition = " + newposition
					+ " , duration = " + duration);

			updatePausePlay();

			// Hide after seeking
			showWithTimeout(defaultTimeout);

            // Restarts the progress loop stopped in onStartTrackingTouch; dragging is already
            // false, so the handler can reschedule.
            handler.sendEmptyMessage(progressMessage);
        }
	};

	private FullScreenAction fullScreenAction;
	private boolean fullScreen = false;

	public AbsMediaController(final Context context) {
		super(context);
		initView(context);
	}

    public AbsMediaController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AbsMediaController(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the handler and the time formatter exist before any
     * layout is inflated.
     */
    private void initView(final Context context){

        this.context = context;

		setHandler();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
	}

    public void setAnchor(final View view) {
        ViewGroup mRootView;
		// For a video view, the controller goes into its parent, which must be a ViewGroup; any
		// other anchor must itself be a ViewGroup or the cast throws.
		if (view instanceof HJVideoView) {
            mRootView = (ViewGroup) view.getParent();
		} else {
			mRootView = (ViewGroup) view;
		}
        anchor = view;

		removeAllViews();
        // The bar is inflated only on the first call and reused afterwards, so a later setAnchor
        // moves the same bound controls to a new root.
        View mControllerView = controllerView == null?createControllerView():controllerView;

        LayoutParams frameLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameLayoutParams.gravity = Gravity.BOTTOM;
        addView(mControllerView, frameLayoutParams);

        LayoutParams mediaControllerParmas = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Removing first means repeated calls on the same root never add this frame twice; the
        // frame fills the root and the bar sits at its bottom.
        mRootView.removeView(this);
        mRootView.addView(this, mediaControllerParmas);
	}

    protected abstract int getLayoutId();


    /**
     * init views by findViewById()
     */
    protected abstract void bindViews(final View view);

    private View createControllerView() {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the layout params come from the addView below in setAnchor.
		controllerView = inflate.inflate(getLayoutId(), null);
        if(controllerView == null){
            return null;
        }
        bindViews(controllerView);
        checkViews();

		setListeners();

		return controllerView;
	}

    /**
     * Fails fast when bindViews left any of the four required controls null; the full screen
     * button is optional and is not checked.
     */
    private void checkViews() {
		if (pauseButton == null) {
            throw new CannotFindBaseViewException(
                    "can not find play/pause ImageView 'mBtnPause', Have you find it in initControllerView() ?");
		}

		if (progressBar == null) {
            throw new CannotFindBaseViewException(
                    "can not find ProgressBar 'mProgress', Have you find it in initControllerView() ?");
		}

		if (currentTime == null) {
            throw new CannotFindBaseViewException(
                    "can not find TextView 'mCurrentTime', Have you find it in initControllerView() ?");
		}

		if (durationTime == null) {
            throw new CannotFindBaseViewException(
                    "can not find TextView 'mDurationTime', Have you find it in initControllerView() ?");
		}
	}

	/**
	 * The fullScreenAction present at this point decides whether the full screen button is shown,
	 * so setOnFullScreenAction must come before the first setAnchor.
	 */
	public void setListeners() {
		pauseButton.setOnClickListener(pauseClickListener);
		if (progressBar instanceof SeekBar) {
			SeekBar seeker = (SeekBar) progressBar;
			seeker.setOnSeekBarChangeListener(seekListener);
		}
		// Fixes a 1000-step scale, which both the seek mapping and updateProgress use; the buffer
		// percentage is multiplied by 10 to match it.
		progressBar.setMax(1000);

		if (fullScreenButton != null) {
			if (fullScreenAction != null) {
				fullScreenButton.setVisibility(View.VISIBLE);
			fullScreenButton.setOnClickListener(fullScreenClickListener);
			} else {
				fullScreenButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Acts on the player's current state and swaps the icon to show the action the next tap will
	 * take.
	 */
	private void doPauseResume() {
		if (player.isPlaying()) {
			player.pause();
			pauseButton.setImageResource(R.drawable.media_controller_btn_play);
		} else {
			player.start();
			pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
		}
	}

	private void updatePausePlay() {
		if (pauseButton == null) {
			return;
		}

		if (player.isPlaying()) {
			pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
		} else {
			pauseButton.setImageResource(R.drawable.media_controller_btn_play);
		}
	}

	/**
	 * Without a fullScreenAction nothing changes; the flag flips only after the action has run.
	 */
	private void doToggleFullScreen() {
		if (fullScreenButton == null) {
			return;
		}
		if (isFullScreen()) {
			if (fullScreenAction != null) {
				fullScreenAction.shrink();
				fullScreenButton
						.setImageResource(R.drawable.media_controller_btn_enlarge);
				fullScreen = false;
			}
		} else {
			if (fullScreenAction != null) {
				fullScreenAction.enlarge();
				fullScreenButton
						.setImageResource(R.drawable.media_controller_btn_shrink);
				fullScreen = true;
			}
		}
	}

	/**
	 * Update the fullScreen Button.
	 */
	private void updateFullScreen() {
		if (fullScreenButton == null) {
			return;
		}
		if (isFullScreen()) {
			fullScreenButton
					.setImageResource(R.drawable.media_controller_btn_shrink);
		} else {
			fullScreenButton
					.setImageResource(R.drawable.media_controller_btn_enlarge);
		}

	}

	/**
	 * Show the controller on screen. It will go away automatically after 5
	 * seconds of inactivity.
	 */
	public void show() {
        showWithTimeout(defaultTimeout);
	}

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller
     *            until hide() is called.
     */
	private void showWithTimeout(final int timeout) {
		// Progress is refreshed before the bar becomes visible, so it never appears with old
		// values.
		updateProgress();
		if (pauseButton != null) {
			pauseButton.requestFocus();
		}

		showing = true;
		controllerView.setVisibility(View.VISIBLE);
		updatePausePlay();

        handler.sendEmptyMessage(progressMessage);

		Message msg = handler.obtainMessage(fadeOutMessage);
		// With timeout 0 no fade-out is queued; otherwise any pending fade-out is replaced, so
		// each call restarts the countdown.
		if (timeout != 0) {
			handler.removeMessages(fadeOutMessage);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() {
		if (controllerView == null) {
			return;
		}

		controllerView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		// Checks the inflated bar's visibility rather than the showing flag; setAnchor must have
		// run first so that view exists.
		return controllerView.getVisibility() == View.VISIBLE;
	}

	private int updateProgress() {
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (progressBar != null) {
			// A duration of zero or below, as before media is ready, leaves the primary progress
			// as it was.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = (long) progressBar.getMax() * position / duration;
				progressBar.setProgress((int) pos);
				Log.d(tag, "onStopTrackingTouch progress = " + pos
						+ " , max = " + progressBar.getMax());
				Log.d(tag, "onStopTrackingTouch newposition = " + position
						+ " , duration = " + duration);
			}
			int percent = player.getBufferPercentage();
			progressBar.setSecondaryProgress(percent * 10);
		}

		if (durationTime != null) {
			durationTime.setText(stringForTime(duration));
		}

		if (currentTime != null) {
			currentTime.setText(stringForTime(position));
		}

		// Returned so the handler can time its next tick to the next whole second of playback.
		return position;
	}

	private String stringForTime(int timeMs) {
		// Truncates to whole seconds: 3725999 ms gives 1:02:05 and 65000 gives 01:05. Hours appear
		// only when nonzero and do not wrap.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

    @SuppressLint("HandlerLeak")
    private void setHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                int pos;
                switch (msg.what) {
                    case fadeOutMessage:
                        // Fade-out only changes visibility; the progress loop follows its own
                        // conditions.
                        hide();
                        break;
                    case progressMessage:
                        pos = updateProgress();
                        if (!dragging && showing && player.isPlaying()) {
                            // Waits until the next whole second of playback: at position 12340 the
                            // next tick comes after 660 ms. The loop stops while dragging, when
                            // not marked showing, or when paused; showWithTimeout starts it again.
                            sendMessageDelayed(obtainMessage(progressMessage), 1000 - (pos % 1000));
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

	/**
	 * Calls the controller makes on the player; positions and durations are in milliseconds, and
	 * the buffer percentage is scaled by 10 to fit the 1000-step bar.
	 */
	public interface MediaPlayerControl {

		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(final int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		int getAudioSessionId();
	}

	public void setOnFullScreenAction(final FullScreenAction action) {
		this.fullScreenAction = action;
	}

    public interface FullScreenAction{

		void shrink();

		void enlarge();
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	/**
	 * Changes only the flag; the button icon is left as it is.
	 */
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

    /**
     * Inner, non-static class, so each instance is created through a controller instance.
     */
    public class CannotFindBaseViewException extends RuntimeException{

        public CannotFindBaseViewException(String message) {
            super(message);
        }
    }
}
