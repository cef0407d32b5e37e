/*
 * Full-screen dialog that shows a video view given through setContainerView and drives a
 * SimpleVideoProxy from a play button, a tap on the layout, and a seek bar. The owner feeds the
 * position through updateProgress, which moves the bar and shows the remaining time; dragging the
 * bar pauses the proxy, and releasing it seeks there and resumes only if it had been playing. The
 * play icon follows each play or pause made here.
 */
package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.SimpleVideoProxy;
import com.quavivik.ocs.playv5.widget.OCSFullScreenDialog;

public class VideoFullScreenDialog extends OCSFullScreenDialog implements SeekBar.OnSeekBarChangeListener {
    private ImageView playButton;
    private ImageView closeButton;
    private SeekBar progressBar;
    private ViewGroup container;

    private TextView currentTimeView;
    private SimpleVideoProxy proxy;
    private boolean resumeAfterSeek;

    public VideoFullScreenDialog(@NonNull Context context, SimpleVideoProxy videoView) {
        super(context, R.style.ocs_fullscreen_dialog);
        proxy = videoView;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.ocs_video_dialog, null);
        setContentView(view);
        container = (ViewGroup) view.findViewById(R.id.container);
        playButton = (ImageView) view.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        progressBar = (SeekBar) view.findViewById(R.id.ele_progress);
        // The thumb is a white 14 dp shape ringed by a gradient from white to the
        // ocs_background_black_20 color.
        progressBar.setThumb(new ColorThumbDrawable(ContextCompat.getColor(context, R.color.ocs_background_white), DensityUtils.dpToPx(getContext(), 14.0F))
                .buildLayerDrawable(ContextCompat.getColor(context, R.color.ocs_background_black_20)));

        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setFocusable(false);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        // Hook left empty; it runs from the constructor, so an override sees subclass fields not
        // yet initialized.
        onLayoutReady();
    }

    private void togglePlayback() {
        if (proxy.isPlaying()) {
            proxy.pause();
            updatePlayIcon(false);
        } else {
            proxy.start();
            updatePlayIcon(true);
        }
    }

    public void updatePlayIcon(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.ocs_selector_small_video_stop);
        } else {
            playButton.setImageResource(R.drawable.ocs_selector_small_video_play);
        }
    }

    @Override
    public void show() {
        super.show();
        if (proxy != null) {
            updatePlayIcon(proxy.isPlaying());
        }
    }

    public void onLayoutReady() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Shows the remaining time only for user drags; programmatic moves come from
            // updateProgress, which sets the text itself. Example: max 60000 and progress 15000
            // display 45000 formatted.
            currentTimeView.setText(TimeFormatter4.format(seekBar.getMax() - progress));
        }
    }

    public void setContainerView(View videoView) {
        container.removeAllViews();
        container.addView(videoView);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembered so onStopTrackingTouch restarts playback only when it was playing before the
        // drag.
        resumeAfterSeek = proxy.isPlaying();
        proxy.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        proxy.seekTo(progress);
        if (resumeAfterSeek) {
            proxy.start();
        }
        updatePlayIcon(resumeAfterSeek);
    }

    public boolean getResumeAfterSeek() {
        return resumeAfterSeek;
    }

    public void updateProgress(int currentMs, int totalMs) {
        // Max is set first because SeekBar clamps progress to the current max: with an old max of
        // 1000, progress 5000 would be cut to 1000.
        progressBar.setMax(totalMs);
        progressBar.setProgress(currentMs);
        currentTimeView.setText(TimeFormatter4.format(totalMs - currentMs));
        // At position zero with a prepared proxy the icon is reset to play.
        if (currentMs == 0 && proxy.isPrepared()) {
            updatePlayIcon(false);
        }
    }
}
