/*
 * Exposes the app's player to the system as a media session: it publishes playback state and
 * metadata, takes transport controls and hardware media buttons, and manages audio focus. Metadata
 * and playback-state changes arrive through MediaListenerManager, which the service registers with
 * in onCreate and leaves in onDestroy. Each state change is mapped to play, pause or stop and then
 * republished with a matching action set. User commands travel the other way: session callbacks
 * and media-button key events become notifyPlaybackState requests. ServiceController keeps the
 * service started while playing and stops it on stop, sharing the serviceStarted flag with the
 * outer class.
 */
package com.quavivik.ralnotor.content.mediasession;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

import java.util.ArrayList;
import java.util.List;

import app.core.ClickThrottle;
import app.core.Logger;
import app.core.MediaListenerManager;
import app.core.MetadataListener;
import app.core.PlayerController;
import app.core.ProgressListener2;

public class MediaSessionService extends MediaBrowserServiceCompat implements MetadataListener,ProgressListener2{
    private static final String TAG = MediaSessionService.class.getSimpleName();
    /**
     * Root ids handed to browsing clients; onLoadChildren answers the empty root with null and
     * every other id with a list.
     */
    private static final String MEDIA_ROOT_ID = "media_root_id";
    private static final String EMPTY_ROOT_ID = "empty_root_id";

    private MediaSessionCompat mediaSession;
    /**
     * Set once ServiceController has started this service on itself and cleared when it stops it,
     * so a run of PLAYING callbacks issues only one startService.
     */
    private boolean serviceStarted;
    private ServiceController serviceController;
    private AudioFocusHandler audioFocusHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Session callbacks are posted to a main-looper handler, so the SessionCallback methods
        // and the notifications they send run on the main thread whichever thread delivers them.
        mediaSession = new MediaSessionCompat(this, TAG);
        Handler handler = new Handler(Looper.getMainLooper());
        SessionCallback sessionCallback = new SessionCallback();
        mediaSession.setCallback(sessionCallback, handler);

        // The support-library MediaButtonReceiver is enabled at runtime; DONT_KILL_APP keeps the
        // process alive while the component state changes.
        ComponentName componentName = new ComponentName(getPackageName(),
                MediaButtonReceiver.class.getName());
        getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Media-button broadcasts are aimed at that receiver, which hands them to this service,
        // where onStartCommand forwards them to the session; FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent with request code 0.
        Intent it = new Intent(Intent.ACTION_MEDIA_BUTTON);
        it.setComponent(componentName);
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
        mediaSession.setMediaButtonReceiver(mbrIntent);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // This first state carries only the action set and leaves the state value at the builder
        // default, so controllers learn which buttons the session answers before any playback.
        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_STOP
                                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                | PlaybackStateCompat.ACTION_FAST_FORWARD) // 标明支持的按钮类型
                .build();
        mediaSession.setPlaybackState(state);

        // The token must be set here, before any browser connects, or MediaBrowserCompat clients
        // cannot reach the session.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setActive(true); // 使用播放按钮事件
        // Both helpers are built before the listener registration below, because the first state
        // callback can reach play() or stop(), which use them.
        serviceController = new ServiceController();
        audioFocusHandler = new AudioFocusHandler(this);
        MediaListenerManager.getInstance().addMetadataListener(this);
        MediaListenerManager.getInstance().addProgressListener(this);
        Logger.log("MediaSession","onCreate || sessionToken :: " + mediaSession.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes ACTION_MEDIA_BUTTON intents to the session, which dispatches them to
        // SessionCallback.onMediaButtonEvent; other intents go on to the superclass unchanged.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // canBrowse returns true for every caller, so every client gets the media root and
        // EMPTY_ROOT_ID is not handed out from here.
        if (canBrowse(clientPackageName, clientUid)) {
            return new BrowserRoot(MEDIA_ROOT_ID, null);
        } else {
            return new BrowserRoot(EMPTY_ROOT_ID, null);
        }
    }

    /**
     * 目前接受所有调用方
     */
    private boolean canBrowse(String clientPackageName, int clientUid) {
        return true;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger.log("MediaSession", "onLoadChildren || parentMediaId :: " + parentId);
        // For the empty root the result is null, telling the browser there are no children at all,
        // as opposed to an empty list.
        if (TextUtils.equals(EMPTY_ROOT_ID, parentId)) {
            result.sendResult(null);
            return;
        }
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        if (MEDIA_ROOT_ID.equals(parentId)) {
        }
        result.sendResult(mediaItems);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app's task away stops the service along with the UI.
        stopSelf();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
        // Null metadata is ignored, so the session keeps the last item it was given instead of
        // clearing it.
        if(mediaSession != null && mediaMetadata != null){
            mediaSession.setMetadata(mediaMetadata);
        }

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if(mediaSession != null){
            // STOPPED and ERROR both go through stop(); BUFFERING and any other value only
            // republish the state below.
            switch (playbackState) {
                case PlaybackStateCompat.STATE_PLAYING:
                    play();
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_ERROR:
                    stop();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    pause();
                    break;
                default:
                    break;
            }
            // Runs after the switch for every value, so the state finally published is the
            // incoming one with its action set; for ERROR this replaces the STOPPED state that
            // stop() just set.
            mediaSession.setPlaybackState(buildPlaybackState(playbackState));
        }else{
            Logger.log("MediaSession","mMediaSession is null");
        }
    }

    /**
     * Only when audio focus is granted does the session become active, report PLAYING and start
     * the service; when focus is refused this method changes nothing.
     */
    private void play(){
        if (audioFocusHandler.requestFocus()) {
            mediaSession.setActive(true);
            mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
            serviceController.startService(); // 播放时启动 Service
            Logger.log("MediaSession","MySessionCallback onPlay");
        }
    }


    private void pause(){
        mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PAUSED));
        Logger.log("MediaSession","MySessionCallback onPause");
    }
    /**
     * Reverses play(): focus is given up, the session reports STOPPED and goes inactive, and the
     * service leaves the foreground and stops itself, which also clears serviceStarted.
     */
    private void stop(){
        audioFocusHandler.abandonFocus(); // 释放音频焦点
        mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
        mediaSession.setActive(false);
        stopForeground(true);  // 停止前台服务并移除通知
        serviceController.stopService(); // 停止播放时停止 Service
        Logger.log("MediaSession","MySessionCallback onStop");
    }

    /**
     * PLAYING offers seek but not play, PAUSED offers play and stop but not pause, STOPPED offers
     * play and pause but not stop, and any other state offers all of them plus play-pause, without
     * seek.
     */
    private long getActionsForState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                return PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

            case PlaybackStateCompat.STATE_PAUSED:
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;

            case PlaybackStateCompat.STATE_PLAYING:
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
            default:
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        }
    }

    /**
     * Position is always 0 at speed 1.0, stamped with the current elapsedRealtime; for example
     * STATE_PAUSED yields actions
     * STOP|PLAY|SKIP_TO_PREVIOUS|SKIP_TO_NEXT|PLAY_FROM_MEDIA_ID|PLAY_FROM_SEARCH at position 0.
     */
    private PlaybackStateCompat buildPlaybackState(int state) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(getActionsForState(state));
        stateBuilder.setState(state, 0L, 1.0f, SystemClock.elapsedRealtime());
        return stateBuilder.build();
    }

    /**
     * Starts the service on itself so it keeps running as a started service while playing, not
     * only while clients are bound.
     */
    class ServiceController {
        private void startService() {
            if (!serviceStarted) {
                // A failed start is printed and leaves serviceStarted false, so the next play()
                // tries again.
                try {
                    Intent intent = new Intent(getApplicationContext(), MediaSessionService.class);
                    MediaSessionService.this.startService(intent);
                    serviceStarted = true;
                } catch (Throwable ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        /**
         * Unlike startService there is no guard here, so stopForeground and stopSelf run even if
         * the service was never started this way.
         */
        private void stopService() {
            stopForeground(true);
            stopSelf();
            serviceStarted = false;
        }
    }

    /**
     * Controller play, pause and stop commands go to the same helpers used for player state
     * changes, so a controller's play also requests audio focus.
     */
    class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPause() {
            super.onPause();
            pause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            play();
        }

        @Override
        public void onStop() {
            super.onStop();
            stop();
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            Logger.log("MediaSession","MySessionCallback onMediaButtonEvent --> ");
            // Returning false after the shutdown leaves the button event unhandled.
            if (PlayerController.getInstance().getPlayerProxy() == null) { // 播放器不存在时关闭 Service
                serviceController.stopService();
                return false;
            }
            // Only key-up events of ACTION_MEDIA_BUTTON intents are acted on; key-down and
            // malformed intents fall through to return true, so each physical press is handled
            // once and consumed.
            if (mediaButtonEvent != null && mediaButtonEvent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                Bundle bundle = mediaButtonEvent.getExtras();
                if (bundle != null && bundle.get(Intent.EXTRA_KEY_EVENT) != null && bundle.get(Intent.EXTRA_KEY_EVENT) instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) bundle.get(Intent.EXTRA_KEY_EVENT);
                    if (keyEvent != null) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            Logger.log("MediaSession","MySessionCallback onMediaButtonEvent :: " + bundle.get(Intent.EXTRA_KEY_EVENT));
                            // Keys become notifyPlaybackState requests through
                            // MediaListenerManager rather than calls on the player itself; keys
                            // not listed, such as stop, are ignored.
                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    // A press for which ClickThrottle.isTooSoon() returns true is
                                    // dropped with false before the play state is checked.
                                    if (ClickThrottle.isTooSoon()) {
                                        return false;
                                    }
                                    // Play-pause toggles on the player's current isPlaying value:
                                    // playing sends PAUSE, anything else sends PLAY.
                                    if (PlayerController.getInstance().getPlayerProxy().isPlaying()) {
                                        MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                                    } else {
                                        MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                                    }
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                    MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PREVIOUS);
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                    MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_NEXT);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: the session is released, both listener registrations are removed and
        // audio focus is given up.
        super.onDestroy();
        Logger.log("MediaSession","MediaSessionService onDestroy --> ");
        mediaSession.release();
        MediaListenerManager.getInstance().removeMetadataListener(this);
        MediaListenerManager.getInstance().removeProgressListener(this);
        audioFocusHandler.abandonFocus();
    }

    /**
     * resumeOnGain records whether a transient loss interrupted running playback, so that
     * regaining focus can resume it.
     */
    final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        private Context context;
        private final AudioManager audioManager;
        private boolean resumeOnGain;

        public AudioFocusHandler(Context context) {
            this.context = context.getApplicationContext();
            this.audioManager = (AudioManager) this.context
                    .getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * Requests long-term focus on the music stream; any result other than GRANTED counts as
         * refused.
         */
        private boolean requestFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

        }

        private void abandonFocus() {
            audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: // 重新获得焦点
                    // Resumes only after a transient loss that paused running playback, and only
                    // once, because the flag is cleared first.
                    if (resumeOnGain) {
                        resumeOnGain = false;
                        MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS: // 永久丢失焦点(如被其他播放器抢占)
                    // A permanent loss leaves resumeOnGain untouched, so it does not schedule a
                    // resume on a later gain.
                    audioManager.abandonAudioFocus(this); // 释放焦点
                    MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 短暂性丢失焦点，如来电、QQ等播放铃声
                    // Read before the pause request goes out, while the player can still report
                    // that it was playing.
                    resumeOnGain = PlayerController.getInstance().getPlayerProxy() != null
                            && PlayerController.getInstance().getPlayerProxy().isPlaying();
                    MediaListenerManager.getInstance().notifyPlaybackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                    break;
                // Other changes, including a transient loss that allows ducking, are ignored.
                default:
                    break;
            }
        }
    }

}
