/*
 * Builds the player's top strip from the vertical layout: an exit button, a title, a right-hand
 * container for extra views and a question button. The exit tap is forwarded to a
 * PlayerActionListener. The question tap notifies OnActionListener, then opens a feedback dialog
 * that is created once and reused, pauses playback while it shows and forces sensor landscape. The
 * dialog's dismiss listener undoes both steps, using wasPlayingBeforeDialog and savedOrientation
 * recorded on each tap.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.core.PlayerActionListener;
import app.core.MediaPlaybackManager;
import app.core.PlayerController;

public class OCSPlayerTopBar extends LinearLayout implements View.OnClickListener
{

    private ImageView exitButton;
    private TextView titleText;
    private Button setStudyButton;
    private PlayerActionListener backClickListener;
    private Context context;
    private OnActionListener actionListener;
    private LinearLayout topRightLayout;
    private ImageView questionButton;
    private OCSFeedBackDialog feedBackDialog;
    /**
     * Set on each question tap after the dialog is shown, and read when it is dismissed to decide
     * whether to resume.
     */
    private boolean wasPlayingBeforeDialog;
    /**
     * The Activity's requested orientation before the dialog forced landscape, restored when the
     * dialog is dismissed.
     */
    private int savedOrientation;

    public OCSPlayerTopBar(Context context)
    {
        this(context, null);
    }

    public OCSPlayerTopBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public OCSPlayerTopBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public OCSPlayerTopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_top_bar_vertical, this);
        setGravity(Gravity.CENTER_VERTICAL);
        exitButton = (ImageView) view.findViewById(R.id.btn_exit_play);
        questionButton = (ImageView) view.findViewById(R.id.iv_question);
        setStudyButton = (Button) view.findViewById(R.id.btn_set_study);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        topRightLayout = (LinearLayout) view.findViewById(R.id.top_right_layout);
        exitButton.setOnClickListener(this);
        setStudyButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        // Only the exit icon depends on orientation. The owner calls updateExitIcon again after a
        // rotation.
        updateExitIcon(getResources().getConfiguration().orientation);
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
    }

    public LinearLayout getTopRightLayout()
    {
        return topRightLayout;
    }

    public void updateExitIcon(int newOrientation)
    {
        boolean isLandscape = (newOrientation == Configuration.ORIENTATION_LANDSCAPE);
        exitButton.setImageResource(isLandscape ? R.drawable.ocs_btn_landscape_back_selector : R.drawable.ocs_btn_vertical_back_selector);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (R.id.btn_exit_play == id)
        {
            if (backClickListener != null)
            {
                backClickListener.onBackClick();
            }
        }
        else if (R.id.btn_set_study == id)
        {
        }
        else if (R.id.iv_question == id)
        {
            if (actionListener != null)
            {
                actionListener.onAction();
            }
            // The dialog and its dismiss listener are created on the first tap only, so later taps
            // reuse the same instance.
            if (feedBackDialog == null)
            {
                feedBackDialog = new OCSFeedBackDialog(getContext());
                feedBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Resumes only if playback was running before the dialog and the player
                        // does not report itself paused now.
                        if (!PlayerController.getInstance().isPaused() && wasPlayingBeforeDialog)
                        {
                            PlayerController.getInstance().play();
                        }

                        ((Activity) context).setRequestedOrientation(savedOrientation);

                    }

                });
            }
            feedBackDialog.show();

            // Passes null to MediaPlaybackManager.attachView while the dialog is open.
            MediaPlaybackManager.getInstance().attachView((AudioVideoView) null);

            wasPlayingBeforeDialog = PlayerController.getInstance().isPlaying();
            if (wasPlayingBeforeDialog)
            {
                // 防止音视频在弹出框弹出时，还继续播放
                PlayerController.getInstance().pause();
            }

            // Saved before forcing sensor landscape, so that dismissing the dialog restores the
            // caller's orientation.
            savedOrientation = ((Activity) context).getRequestedOrientation();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void setOCSBackClickListener(PlayerActionListener listener)
    {
        this.backClickListener = listener;
    }

    public interface OnActionListener
    {
        void onAction();
    }

    public void setOnActionListener(OnActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

}
