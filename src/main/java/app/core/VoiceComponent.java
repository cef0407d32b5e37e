/*
 * Manages voice messages for a host view: it records into a private app directory, plays cached
 * files, and downloads or uploads them through a message service and OkHttp. attach stores the
 * host, starts the download queue and registers broadcast, sensor, network and call-follower
 * listeners; onReady undoes this and belongs after attach. Commands arrive in onVoice as numeric
 * VoiceEvent codes, and results go back out as further VoiceEvent codes posted through
 * host.register. Playing an uncached voice queues it on resourceCallback, and downloadVoice blocks
 * its caller on the lock/downloadDone pair until an HTTP callback signals completion. Files are
 * named by the hash of the resource key, so play and hasCache find a finished upload or download
 * again.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audio.AudioPlayListener;
import com.quavivik.ralnotor.audio.AudioRecordListener;
import com.quavivik.ralnotor.business.person.object.CallFollowerNtfVo;
import com.quavivik.ralnotor.business.tgroup.live.model.DownloadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UploadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;


import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceComponent implements ViewCallbacks {
    private final String LOG_TAG = "c.h.c.voiceComponent";
    @NonNull
    protected ViewBridge host;
    /**
     * 录音与播放组件
     */
    private AudioComponent audioComponent;

    /**
     * Obtained in attach from the application context; setAudioRoute and setAudioFocus do nothing
     * while it is null.
     */
    private AudioManager audioManager;
    /**
     * Supplies queryDownload and queryUpload, whose results carry the url, host, key and token
     * used by downloadFile and uploadFile.
     */
    protected MessageService messageService = ServiceLocator.getInstance().getFeedRepository();
    /**
     * Zero-length array used only as the monitor for waitForDownload and notifyDownloadDone.
     */
    private byte[] lock = new byte[0];
    /**
     * Set under lock when a download finishes or fails, and cleared by waitForDownload after it
     * wakes; because it is a flag, a signal sent before the wait starts is not lost.
     */
    private boolean downloadDone;

    /**
     * Set only when registerListeners finds the headset setting off; proximitySensor stays null
     * otherwise, which unregisterListeners checks.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    /**
     * 当前录制的语音
     */
    private VoiceResourceInfo recordingInfo;
    /**
     * 当前播放的语音
     */
    private VoiceResourceInfo currentPlayInfo;

    //录音最长60秒，提前10秒提示
    private final int MAX_DURATION_MS = 60 * 1000;
    /**
     * Broadcast action for an alarm ringing; alarmReceiver answers it with the same stop code the
     * network listener posts.
     */
    private final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";

    /**
     * Both a disconnect and coming online post code 65564 with data true, which onVoice handles by
     * stopping playback, or else by stopping recording and keeping the file because the data is
     * true.
     */
    private ConnectivityHelper.ConnectivityListener networkListener = new ConnectivityHelper.ConnectivityListener() {
        @Override
        public void onReconnected() {
        }

        @Override
        public void onDisconnected() {
            host.register(new VoiceEvent(65564, true));
        }

        @Override
        public void onOnline() {
            host.register(new VoiceEvent(65564, true));
        }
    };

    /**
     * Receives queued VoiceResourceEvents once started in attach; each one leads to downloadVoice,
     * which may block until that download completes.
     */
    private ResourceCallback<VoiceResourceEvent> resourceCallback = new ResourceCallback<VoiceResourceEvent>() {
        @Override
        public void onSuccess(VoiceResourceEvent response) {
            downloadVoice(response.resourceInfo);
        }
    };

    /**
     * 监听耳机的插拔
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any plug or unplug broadcast stops current playback; a running recording is left
            // alone.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (audioComponent.isPlaying()) {
                    stopPlaying();
                }
            }
        }
    };

    /**
     * 蓝牙状态变化
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on any adapter state change, not only on switching off, and likewise only
            // stops playback.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (audioComponent.isPlaying()) {
                    stopPlaying();
                }
            }
        }
    };

    /**
     * 距离监听
     */
    private SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PROXIMITY:
                    if (audioComponent.isPlaying()) {
                        // A reading of exactly 0 is treated as near and routes to the earpiece;
                        // any other value, e.g. 5.0, routes back to the speaker. Readings are
                        // ignored while nothing plays.
                        if (event.values[0] == 0.0f) {
                            Logger.info(LOG_TAG, "near to headphone");
                            setAudioRoute(VoiceComponent.ROUTE_EARPIECE);
                        } else {
                            Logger.info(LOG_TAG, "far away head_phone");
                            setAudioRoute(VoiceComponent.ROUTE_SPEAKER);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a full or transient loss stops playback; a gain or a duckable loss leaves it
            // running.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 停止播放
                    if (audioComponent.isPlaying()) {
                        stopPlaying();
                    }
                    break;
            }
        }
    };

    /**
     * 监听闹钟响
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ALARM_ALERT_ACTION.equals(intent.getAction())) {
                host.register(new VoiceEvent(65564, true));
            }
        }
    };

    private SuccessCallback<CallFollowerNtfVo> callFollowerListener = ObserverWrappers.adaptSingleListener(new SuccessCallback<CallFollowerNtfVo>() {
        @Override
        public void onSuccess(CallFollowerNtfVo callFollowerNtfVo) {
            // Notices for a group that GroupServiceImpl reports open are ignored. Otherwise, when
            // offline the notice goes to the api config if one is set, and when online the stop
            // code 65564 is posted.
            if (GroupServiceImpl.instance.isOpen(callFollowerNtfVo.getGroupId())) {
                return;
            }

            //无网络情况下
            if (!ConnectivityHelper.from(AppEnvironment.getInstance().getApplication()).isConnected()) {
                if (AppEnvironment.getInstance().getApiConfig() != null) {
                    AppEnvironment.getInstance().getApiConfig().onCallFollower(callFollowerNtfVo);
                }
                //有网络情况
            } else {
                host.register(new VoiceEvent(65564, true));
            }
        }
    });

    /**
     * 路由
     */
    public static final int ROUTE_SPEAKER = 0;
    /**
     * Route values for setAudioRoute: only ROUTE_SPEAKER turns the speakerphone on, and only
     * ROUTE_EARPIECE switches to communication mode.
     */
    public static final int ROUTE_HEADSET = 2;
    public static final int ROUTE_EARPIECE = 3;

    @Override
    public void attach(ViewBridge host) {
        // host is stored and this component is put into it first, since listeners and callbacks
        // post through host.
        this.host = host;
        this.host.put(this);

        resourceCallback.start();
        registerListeners();

        // A new AudioComponent is created on each attach and initialised with the application
        // context.
        audioComponent = new AudioComponent();
        audioComponent.init(host.getContext().getApplicationContext());

        audioManager = (AudioManager) host.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        ConnectivityHelper.from(host.getContext()).addListener(networkListener);
    }

    @Override
    public void onReady() {
        // Undoes attach. notifyDownloadDone releases any thread still blocked in waitForDownload,
        // and dropping focus also resets the audio mode to normal.
        host.remove(this);
        ConnectivityHelper.from(host.getContext()).removeListener(networkListener);
        resourceCallback.stop();
        unregisterListeners();

        notifyDownloadDone();
        audioComponent.release();
        setAudioFocus(false);
    }

    /**
     * Runs on an EventBus background thread, so the recording, playback and network work it
     * triggers starts off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVoice(VoiceEvent event) {
        switch (event.getCode()) {
            case 1:
                // 开始录音
                startRecording();
                break;
            case 2:
                // 录音结束，删除文件
                stopRecording(true);
                break;
            case 3:
            case 65559:
                // 录音结束，保存
                stopRecording(false);
                break;
            case 5:
                // 开始播放
                play((VoiceResourceInfo) event.getData());
                break;
            case 6:
                // 请求上传语音MESSAGE
                uploadVoice((VoiceResourceInfo) event.getData());
                break;
            // Codes 10, 11 and 7 queue a download at the end, in the default position, or at the
            // front, through the sign passed to addToPlayQueue.
            case 10:
                addToPlayQueue((VoiceResourceInfo) event.getData(), 1);
                break;
            case 11:
                addToPlayQueue((VoiceResourceInfo) event.getData(), 0);
                break;
            case 7:
                addToPlayQueue((VoiceResourceInfo) event.getData(), -1);
                break;
            // With no break, 65567 first posts 65566 if recording, then falls through into the
            // 65564 stop handling.
            case 65567:
                if (audioComponent.isRecording()) host.register(new VoiceEvent(65566));
            case 65564:
                if (audioComponent.isPlaying()) {
                    stopPlaying();
                } else if (audioComponent.isRecording()) {
                    // The event data decides whether the recording is kept: true keeps it, while
                    // null or false discards it. For example, VoiceEvent(65564, true) from the
                    // network listener keeps the file.
                    Boolean auto = (Boolean) event.getData();
                    stopRecording(auto == null || !auto);
                }
                break;
        }
    }

    /**
     * Private per-app directory named voice, which getDir creates if it is absent.
     */
    private String getVoiceDir() {
        File file = host.getContext().getDir("voice", Context.MODE_PRIVATE);
        return file.getAbsolutePath();
    }
    /**
     * The same key always maps to the same file: the key's String.hashCode in decimal, which may
     * be negative, under the voice directory. A null key throws.
     */
    public String getCachePath(String key) {
        return getVoiceDir() + "/" + key.hashCode();
    }

    // -------------------------------- 录音 ------------------------------------

    private void startRecording() {
        // Recording and playback share audioComponent, so playback is stopped first.
        if (audioComponent.isPlaying()) {
            stopPlaying();
        }

        audioComponent.reset();
        setAudioFocus(true);

        // Normal mode undoes the communication mode that an earpiece route may have set.
        audioManager.setMode(AudioManager.MODE_NORMAL);

        recordingInfo = new VoiceResourceInfo();
        // A new recording is named by the current time in milliseconds, unlike downloaded files,
        // which are named by the key hash; a successful upload later renames it to the key path.
        recordingInfo.cachePath = getVoiceDir() + "/" + System.currentTimeMillis();
        audioComponent.setOutputFile(recordingInfo.cachePath);

        audioComponent.record(new AudioRecordListener() {
            // Per-recording state: lastCountdown is the last second count announced, limitReached
            // stops duration handling after the limit, and startedNotified makes the one-second
            // notice fire once.
            int lastCountdown = 10;
            boolean limitReached = false;
            boolean startedNotified = false;

            @Override
            public void onError(int code, String msg) {
                // 录音失败
                host.register(new VoiceEvent(65557));
                setAudioFocus(false);
            }

            @Override
            public void onState(int state) {
                switch (state) {
                    case 1:
                        host.register(new VoiceEvent(65540, recordingInfo));
                        break;
                    case 2:
                        setAudioFocus(false);
                        break;
                }
            }

            @Override
            public void onAmplitude(int amplitude) {
                // Amplitude is forwarded multiplied by ten; for example, 37 becomes 370.
                host.register(new VoiceEvent(65539, amplitude * 10));
            }

            @Override
            public void onDuration(long length) {
                if (limitReached) {
                    return;
                }

                recordingInfo.duration = length;

                // At 60000 ms the stored duration is clamped to the limit and code 65559 is posted
                // once; onVoice handles 65559 like 3, stopping and keeping the recording.
                if (length >= MAX_DURATION_MS) {
                    recordingInfo.duration = MAX_DURATION_MS;

                    // 自动停止录音
                    if (!limitReached) {
                        // 防止多条消息
                        host.register(new VoiceEvent(65559));
                        limitReached = true;
                    }
                } else if (length >= MAX_DURATION_MS - 10000) {
                    // 提示距离60秒的时间
                    int sec = (int) Math.floor((MAX_DURATION_MS - length) / 1000);
                    if (lastCountdown > sec) {
                        host.register(new VoiceEvent(65556, lastCountdown));
                        lastCountdown = sec;
                    }
                } else if (length >= 1000 && !startedNotified) {
                    startedNotified = true;
                    host.register(new VoiceEvent(65561));
                }
            }
        });
    }

    /**
     * Requires recordingInfo set by startRecording; it is read here and cleared at the end.
     */
    public void stopRecording(boolean cancel) {
        audioComponent.stopRecord();

        if (cancel) {
            // 取消或删除
            // 录完之后需要删除文件
            File file = new File(recordingInfo.cachePath);
            file.delete();
            host.register(new VoiceEvent(65560, recordingInfo));
        } else if (recordingInfo.duration <= 1000) {
            host.register(new VoiceEvent(65558, recordingInfo));
        } else {
            host.register(new VoiceEvent(65544, recordingInfo));
        }
        recordingInfo = null;
    }

    // ----------------------------- 播放 ------------------------------------

    public void play(@NonNull VoiceResourceInfo resource) {
        // prev is captured before stopPlaying clears currentPlayInfo, so the toggle check below
        // still sees what was playing.
        VoiceResourceInfo prev = currentPlayInfo;
        if (audioComponent.isPlaying()) {
            stopPlaying();
            // Calling play again with the resource that is playing acts as a stop; a different
            // resource stops the old one and starts the new one.
            if (resource.equals(prev)) {
                // 停止并不需要历史记录
                return;
            }
        }
        audioComponent.reset();

        // A resource with a key is looked up at its hashed cache path; one without a key uses its
        // own cachePath, which covers a recording not yet uploaded.
        String filePath = !TextUtils.isEmpty(resource.key) ? getCachePath(resource.key) : resource.cachePath;

        File file = new File(filePath);
        if (file.exists()) {
            // 有缓存
            currentPlayInfo = resource;
            audioComponent.setSourceFile(file.getAbsolutePath());

            // 扬声器
            setAudioRoute(isHeadsetConnected() ? ROUTE_EARPIECE : ROUTE_SPEAKER);
            notifyLowVolume();
            setAudioFocus(true);

            audioComponent.play(new AudioPlayListener() {
                @Override
                public void onComplete() {
                    // Completion reports currentPlayInfo and then clears it; onError reports it
                    // but leaves it set.
                    host.register(new VoiceEvent(65547, currentPlayInfo));
                    currentPlayInfo = null;
                    setAudioFocus(false);
                }

                @Override
                public void onError(int code, String msg) {
                    setAudioFocus(false);
                    host.register(new VoiceEvent(65548, currentPlayInfo));
                }

                @Override
                public void onState(int state) {
                    switch (state) {
                        case 3:
                            // 可以播放
                            host.register(new VoiceEvent(65550, currentPlayInfo));
                            break;
                        case 4:
                            setAudioFocus(false);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onDuration(long length) {
                }
            });
            return;
        }

        // 无缓存
        VoiceResourceEvent event = new VoiceResourceEvent(resource);
        resourceCallback.addFirst(event);
        host.register(new VoiceEvent(65549, resource));
    }

    public void stopPlaying() {
        audioComponent.stopPlay();
        // Reports the resource that was playing, then clears it so the next play call starts
        // fresh.
        host.register(new VoiceEvent(65551, currentPlayInfo));
        currentPlayInfo = null;
    }

    /**
     * The sign of state picks the position: negative goes to the front, zero goes through add,
     * positive goes to the end.
     */
    public void addToPlayQueue(VoiceResourceInfo resource, int state) {
        VoiceResourceEvent event = new VoiceResourceEvent(resource);
        if (state == 0) {
            resourceCallback.add(event);
        } else if (state < 0) {
            resourceCallback.addFirst(event);
        } else if (state > 0) {
            resourceCallback.addLast(event);
        }
    }

    // ----------------------------- 下载 上传 --------------------------------

    protected void downloadVoice(@NonNull final VoiceResourceInfo resource) {
        // Only keyed resources can be downloaded; an empty or null key throws before any work is
        // done.
        if (TextUtils.isEmpty(resource.key)) {
            throw new NullPointerException("play resource key is null");
        }
        Log.d("VOICE_STEP", "downloadVoice:" + resource.toString());

        // hasCache also sets resource.cachePath to the key's hashed path, which downloadFile later
        // writes to.
        if (hasCache(resource)) {
            Log.d(LOG_TAG, "has cache file do live_nothing.");
            host.register(new VoiceEvent(65552, resource));
            return;
        }
        messageService.queryDownload(resource.key, new ResultCallback<DownloadInfo>() {
            @Override
            public void onSuccess(final DownloadInfo downloadInfo) {
                if (downloadInfo != null) {
                    // The server key replaces the resource key, but cachePath keeps the path
                    // derived from the original key.
                    resource.key = downloadInfo.key;
                    downloadFile(downloadInfo, resource);
                } else {
                    // A null result is routed to onFailure, which releases the waiting thread and
                    // posts the failure code.
                    onFailure(-1, "empty result!!!");
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                notifyDownloadDone();
                host.register(new VoiceEvent(65553, resource));
            }
        });

        // Blocks this thread until a completion path calls notifyDownloadDone: onFailure, either
        // branch of downloadFile, or onReady.
        waitForDownload();
    }

    protected void waitForDownload() {
        synchronized (lock) {
            try {
                // The loop keeps waiting if the thread wakes while the flag is still false.
                while (!downloadDone) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait without a completion signal; the flag is cleared
                // either way.
                e.printStackTrace();
            }
            downloadDone = false;
        }
    }

    protected void notifyDownloadDone() {
        synchronized (lock) {
            downloadDone = true;
            // notify wakes one thread waiting on lock.
            lock.notify();
        }
    }

    /**
     * 请求地址，下载文件
     */
    public void downloadFile(final DownloadInfo downloadInfo, final VoiceResourceInfo resource) {
        // Each download gets a new client with a 3 second connect timeout; the response is
        // streamed to disk on OkHttp's callback thread.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(downloadInfo.url)
                .get()
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                byte[] buf = new byte[2048];
                int length;
                FileOutputStream outputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // A non-2xx status is turned into an exception, so the catch below removes the
                    // partial file and reports failure the same way as a read or write error.
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    // Written to the key-derived path set by hasCache, where later hasCache and
                    // play calls look.
                    outputStream = new FileOutputStream(new File(resource.cachePath));
                    while ((length = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, length);
                    }
                    outputStream.flush();
                    Log.d(LOG_TAG, "download complete :" + resource.toString());
                    // The waiting thread is released before the success event is posted.
                    notifyDownloadDone();
                    host.register(new VoiceEvent(65552, resource));
                } catch (Exception e) {
                    new File(resource.cachePath).delete();
                    notifyDownloadDone();
                    host.register(new VoiceEvent(65553, resource));
                    Log.d(LOG_TAG, "download failed :[" + resource.toString() + "]" + e.getMessage());
                } finally {
                    // Both streams are closed in turn, and errors from close are ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures, such as a timeout, release the waiter and post the
                // failure code; no file was opened.
                notifyDownloadDone();
                host.register(new VoiceEvent(65553, resource));
            }
        });
    }

    /**
     * Works in two steps: queryUpload yields a host, token and key, then uploadFile posts the
     * recorded file. A failure in either step posts 65543 with the resource.
     */
    public void uploadVoice(final VoiceResourceInfo resource) {
        Log.d("VOICE_STEP", "uploadVoice:" + resource.toString());
        messageService.queryUpload(new ResultCallback<UploadInfo>() {
            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                host.register(new VoiceEvent(65543, resource));
            }

            @Override
            public void onSuccess(UploadInfo uploadInfo) {
                if (uploadInfo != null) {
                    // The server key is assigned before upload, so the form and the final cache
                    // path both use it.
                    resource.key = uploadInfo.key;
                    uploadFile(uploadInfo, resource);
                } else {
                    onFailure(-1, "empty result!!!");
                }
            }
        });
    }

    /**
     * 请求地址，上传文件
     */
    protected void uploadFile(final UploadInfo uploadInfo, final VoiceResourceInfo resource) {
        Log.d("VOICE_STEP", "uploadFile info :" + uploadInfo.toString());

        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

        // Sends the recorded file at cachePath as raw bytes.
        RequestBody fileBody = RequestBody.create(
                MediaType.parse("application/octet-stream"),
                new File(resource.cachePath)
        );

        // Form fields token and key come from queryUpload; the file part uses the key as its file
        // name.
        MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", uploadInfo.token)
                .addFormDataPart("key", uploadInfo.key)
                .addFormDataPart("file", uploadInfo.key, fileBody)
                .build();

        Request request = new Request.Builder()
                .url(uploadInfo.host)
                .post(formBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                host.register(new VoiceEvent(65543, resource));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is closed at once, since only the status code is read.
                response.body().close();
                // Only exactly 200 counts as success; for example, 201 or 204 posts the failure
                // code.
                if (200 == response.code()) {
                    // 上传成功,转移预录制的文件
                    moveCacheToKeyPath(resource);
                    host.register(new VoiceEvent(65542, resource));
                } else {
                    host.register(new VoiceEvent(65543, resource));
                }
            }
        });
    }

    private void moveCacheToKeyPath(VoiceResourceInfo resource) {
        File sourceFile = new File(resource.cachePath);
        if (sourceFile.exists()) {
            String cachedFilePath = getCachePath(resource.key);
            // If the rename fails, cachePath stays at the timestamp path; play, seeing a key, then
            // looks at the key path and queues a download instead.
            if (sourceFile.renameTo(new File(cachedFilePath))) {
                resource.cachePath = cachedFilePath;
            }
        }
    }

    protected boolean hasCache(VoiceResourceInfo resource) {
        boolean hasCacheFile = false;
        // Overwrites resource.cachePath with the key-derived path whether or not the file exists.
        resource.cachePath = getCachePath(resource.key);
        File file = new File(resource.cachePath);

        if (file.exists()) {
            hasCacheFile = true;
        }
        return hasCacheFile;
    }
    //------------------------------------------------------------------------------------

    /**
     * 通知低音量
     */
    public void notifyLowVolume() {
        // Checks the music stream, the same stream requestAudioFocus uses; a volume of 0 or 1
        // posts the low-volume code.
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (vol <= 1) {
            host.register(new VoiceEvent(65562));
        }
    }

    private void registerListeners() {
        // 监听耳机插拔和耳机监听
        try {
            // Proximity switching is registered only when the headset setting is off; otherwise
            // playback stays on the earpiece route.
            if (!isHeadsetConnected()) {
                sensorManager = (SensorManager) host.getContext().getSystemService(Context.SENSOR_SERVICE);
                if (null != sensorManager) {
                    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    if (null != proximitySensor) {
                        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                    }
                }
            }
            host.getContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            host.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            host.getContext().registerReceiver(alarmReceiver, new IntentFilter(ALARM_ALERT_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceLocator.getInstance().getWalletRepository().addCallFollowerListener(callFollowerListener);
    }

    private void unregisterListeners() {
        try {
            // sensorManager is non-null whenever proximitySensor is, because the sensor is taken
            // from it.
            if (null != proximitySensor) {
                sensorManager.unregisterListener(proximityListener);
            }
            // If a receiver was never registered, unregisterReceiver throws; the catch lets the
            // call-follower removal still run.
            host.getContext().unregisterReceiver(headsetReceiver);
            host.getContext().unregisterReceiver(bluetoothReceiver);
            host.getContext().unregisterReceiver(alarmReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceLocator.getInstance().getWalletRepository().removeCallFollowerListener(callFollowerListener);
    }

    private void setAudioRoute(int route) {
        if (null != audioManager) {
            boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
            boolean isWiredHeadSetOn = audioManager.isWiredHeadsetOn();
            // An A2DP or wired headset takes priority over the requested route: speakerphone off,
            // normal mode, and no route event.
            if (isBluetoothA2dpOn || isWiredHeadSetOn) {
                // 有外设，只用外设播放
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                return;
            } else {
                // 没外设
                boolean speakerOn = (route == ROUTE_SPEAKER);
                audioManager.setSpeakerphoneOn(speakerOn);
                if (route == ROUTE_EARPIECE) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }

            boolean isEarphone = isHeadsetConnected();
            boolean isPlaying = audioComponent.isPlaying();

            // The route event is posted when the headset setting is on and the earpiece is chosen,
            // or when playing with the setting off and the speaker chosen, as when the proximity
            // listener moves back to the speaker.
            if ((isEarphone && route == ROUTE_EARPIECE) || (isPlaying && !isEarphone && route == ROUTE_SPEAKER)) {
                host.register(new VoiceEvent(65565, route));
            }

            Log.e(LOG_TAG, "audio manager set route:" + route);
        }
    }

    /**
     * Reads a stored per-user setting rather than querying audio hardware.
     */
    private boolean isHeadsetConnected() {
        return PreferenceStore.getInstance().isHeadsetModeOn(AccountLoginManager.getInstance().getUserId());
    }

    private void setAudioFocus(boolean focus) {
        if (audioManager != null) {
            if (focus) {
                // Requests transient focus on the music stream for each recording or playback.
                // Releasing focus also resets the mode to normal, which undoes the earpiece
                // route's communication mode.
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }
    }
}
