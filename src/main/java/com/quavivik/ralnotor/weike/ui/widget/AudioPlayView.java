/*
 * A compact audio control that shows one of five states by swapping its icon and toggling a
 * duration label, a download progress bar and a circular play progress. Each constructor inflates
 * the layout into this view and binds its children. Callers then drive it through setAudioStatus,
 * setDuration and setProgress; the last two update children even while the current status keeps
 * them hidden.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.weike.R;

public class AudioPlayView extends RelativeLayout {

    /**
     * Each value selects one branch of setAudioStatus.
     */
    public enum AudioStatus {
        AUDIO_PLAY,         // 音频播放
        AUDIO_RECORD,       // 可录制
        AUDIO_DISABLE_RECORD,       // 不可录制
        AUDIO_PLAY_READY,   // 等待播放
        AUDIO_DOWNLOAD      // 音频下载中
    }

    private ImageView audioImage;
    private TextView audioText;
    private ProgressBar downloadProgressBar;
    private CircleProgressBar circleProgressBar;
    /**
     * Kept for the string lookup in setDuration.
     */
    private Context context;

    public AudioPlayView(Context context) {
        super(context);
        initView(context);
    }

    public AudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        this.context = ctx;
        // Inflating with this view as the root attaches the layout's children directly, so
        // bindViews can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.cc_weike_audio_play_view, this);
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        circleProgressBar = (CircleProgressBar) findViewById(R.id.audio_circle_progressbar);
        audioImage = (ImageView) findViewById(R.id.audio_image);
        audioText = (TextView) findViewById(R.id.audio_text);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progressbar);
    }

    private void setupListeners() {

    }

    public void setAudioStatus(AudioStatus audioStatus) {
        // Each call first resets all four children to a baseline, with the icon shown and the rest
        // hidden, so a case only turns on what it needs and nothing carries over from the previous
        // status.
        audioImage.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
        circleProgressBar.setVisibility(View.GONE);
        audioText.setVisibility(View.GONE);
        switch (audioStatus) {
            case AUDIO_PLAY:
                audioImage.setImageResource(R.drawable.cc_weike_audio_stop_icon);
                circleProgressBar.setVisibility(View.VISIBLE);
                break;

            case AUDIO_RECORD:
                audioImage.setImageResource(R.drawable.cc_weike_audio_record_icon);
                break;

            case AUDIO_DISABLE_RECORD:
                audioImage.setImageResource(R.drawable.cc_weike_audio_disable_record_icon);
                break;

            case AUDIO_PLAY_READY:
                audioImage.setImageResource(R.drawable.cc_weike_audio_duration_icon);
                audioText.setVisibility(View.VISIBLE);
                break;

            // Download is the only state that hides the icon, showing the progress bar in its
            // place.
            case AUDIO_DOWNLOAD:
                audioImage.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setDuration(int time) {
        // Negative times are ignored and the previous text stays; the time is passed as the format
        // argument of the duration string.
        if (time < 0) {
            return;
        }

        String text = context.getResources().getString(R.string.cc_weike_audio_duration_text, time);
        audioText.setText(text);
    }


    public void setProgress(float progress) {
        // Negative values are dropped; the value is passed on unscaled to CircleProgressBar, which
        // treats 100 as full.
        if (progress < 0) {
            return;
        }
        circleProgressBar.setProgress(progress);
    }

}
