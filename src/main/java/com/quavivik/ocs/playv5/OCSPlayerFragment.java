/*
 * Fragment that builds the player view from its arguments and opens every item held by
 * PlayerBusiness. OCSPlayerActivity supplies the arguments, so getArguments must not be null when
 * the view is created. Each optional setting is applied only when present; otherwise the view
 * keeps its own defaults. The background-playback flag turns off the pause and resume handling of
 * playback, but the audio and record views are still cleared on every pause.
 */
package com.quavivik.ocs.playv5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.base.BaseFragment;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

import app.core.EmptyPlaybackListener;
import app.core.EventConstants;
import app.core.PlayerBusiness;

public class OCSPlayerFragment extends BaseFragment {

    private OCSPlayerView playerView;
    // when set, pausing and resuming the fragment leaves playback untouched
    private boolean skipResume;
    private boolean playingBeforePause;

    /**
     * Set in onCreateView and kept for subclasses.
     */
    protected View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflateContentView(inflater);
        initPlayer(rootView);
        return rootView;
    }

    /**
     * Subclasses may return another layout, but it must contain an OCSPlayerView with the id
     * ocsplayer_view.
     */
    protected View inflateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ocs_player_fragment, null);
    }

    private void initPlayer(View rootView) {
        OCSPlayerCallback callback = (OCSPlayerCallback) getArguments().getSerializable(EventConstants.KEY_CALLBACK);
        OCSPlayerUIConfig config = (OCSPlayerUIConfig) getArguments().getSerializable(EventConstants.KEY_CONFIG_CALLBACK);
        OCSPlayerConfig playerConfig = (OCSPlayerConfig) getArguments().getSerializable(EventConstants.KEY_PLAYER_CONFIG);
        // A missing key reads as false, so by default pause and resume do handle playback.
        skipResume = getArguments().getBoolean(EventConstants.KEY_PLAYER_PLAYING_BACKGROUND);

        playerView = (OCSPlayerView) rootView.findViewById(R.id.ocsplayer_view);

        OCSPlayerControlView controlView = (OCSPlayerControlView) playerView.getControlView();

        if (config != null) {
            controlView.setUIConfig(config);
        }

        if (callback != null) {
            playerView.setPlayerCallback(callback);
        }
        if (playerConfig != null) {
            playerView.setPlayerConfig(playerConfig);
        }

        controlView.setControlViewListener(new EmptyPlaybackListener() {
            @Override
            public void onBuffering(boolean buffering) {
                playerView.setLandscapeMode(buffering);
            }

            @Override
            public void onBack() {
                // Back always closes the hosting activity, with no landscape step in between.
                getActivity().finish();
            }

            @Override
            public void onCompletion() {
                playerView.nextPage();
            }

            @Override
            public void onPrepared() {
                playerView.previousPage();
            }
        });

        // Opens the whole item list, not just the current item.
        playerView.openLessons(PlayerBusiness.getInstance().getItems());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!skipResume) {
            if (playingBeforePause) {
                playerView.continuePlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!skipResume) {
            // Recorded only when skipResume is false, so the check in onResume uses the value from
            // the last handled pause.
            playingBeforePause = playerView.isPlaying();
            if (playingBeforePause) {
                playerView.createOrientationListener();
            }
        }
        playerView.clearAudioView();
        playerView.clearRecordView();
    }

    @Override
    public void onDestroy() {
        // playerView is set only in onCreateView, so it is null if the fragment is destroyed
        // before its view was made.
        if (playerView != null) {
            playerView.disableOrientationListener();
        }
        super.onDestroy();
    }
}
