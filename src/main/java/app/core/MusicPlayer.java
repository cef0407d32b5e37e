/*
 * Plays audio through a shared MediaPlayer, either streamed from a URL or from a local cache file.
 * play() looks for a cached .mp3 named from the URL, downloads it with RestVolleyDownload when
 * missing or empty, then hands it to playFile. Every play path first calls stop(), so this object
 * holds at most one MediaPlayer at a time, and playback begins inside the prepared listener after
 * asynchronous preparation.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

public class MusicPlayer {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile MusicPlayer instance;
    private MediaPlayer player;
    private File cacheDir;
    private Context context;

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static MusicPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer(context);
                }
            }
        }

        return instance;
    }

    private MusicPlayer(Context context) {
        // The application context is kept so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.cacheDir = StorageUtils2.getAudioDir(this.context);
    }

    public String getLocalPath(String url) {
        // The same URL always maps to the same file in the audio cache directory, which is how
        // play() finds an earlier download.
        return cacheDir.getAbsolutePath() + File.separator + CipherHolder.Encoder.encode(url) + ".mp3";
    }

    public void play(String url, final MediaPlayer.OnPreparedListener onPrepared,
            final MediaPlayer.OnCompletionListener onCompletion) {
        final File file = new File(getLocalPath(url));

        // A zero-length file counts as missing, so it is deleted and fetched again.
        if (file.exists() && file.length() > 0) {
            playFile(file, onPrepared, onCompletion);
        } else {
            file.delete();
            RestVolleyDownload downloader = new RestVolleyDownload(context).url(url);
            // Progress and failure are ignored, so on a failed download nothing plays and neither
            // listener is called.
            downloader.download(file.getPath(), new RestVolleyDownload.DownloadListener() {
                @Override
                public void onDownloadStart(String url) {
                }

                @Override
                public void onDownloadSuccess(String url, File fileTemp, int status,
                        FileDownloadInfo info) {
                    // Plays from the cache path it asked the downloader to write, not from the
                    // fileTemp argument.
                    playFile(file, onPrepared, onCompletion);
                }

                @Override
                public void onDownloadProgress(String url, long total, long downloaded,
                        File fileTemp, int status, FileDownloadInfo info) {
                }

                @Override
                public void onDownloadFailure(String url, Exception e, int status,
                        FileDownloadInfo info) {
                }
            });
        }
    }

    public void playFile(File file, final MediaPlayer.OnPreparedListener onPrepared,
            final MediaPlayer.OnCompletionListener onCompletion) {
        // Releases any current player before building a new one.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepareAsync();
            // The wrapper starts playback first and then calls the caller's onPrepared if one was
            // given, so that callback sees a playing player.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    if(null != onPrepared){
                        onPrepared.onPrepared(mp);
                    }
                }
            });

            player.setOnCompletionListener(onCompletion);
        } catch (IOException e) {
            // On IOException the new player is released and cleared, so nothing plays.
            e.printStackTrace();
            player.release();
            player = null;
        }
    }

    /**
     * Streams directly from the URL without writing a cache file.
     */
    public void playUrl(String url, final MediaPlayer.OnPreparedListener onPrepared,
            MediaPlayer.OnCompletionListener onCompletion) {
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();

                    if(null != onPrepared){
                        onPrepared.onPrepared(mp);
                    }
                }
            });

            player.setOnCompletionListener(onCompletion);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        // False when no player exists, for example after stop() or after playFile failed to set
        // its source.
        return player != null && player.isPlaying();
    }

    /**
     * stop, reset and release free the native player; clearing the field lets isPlaying and later
     * stop calls see there is nothing left to do.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }
}
