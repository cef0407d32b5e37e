/*
 * Drives per-card audio for a list of course cards: it plays each card's clip, downloading it
 * first when no local copy exists, and it records, uploads and deletes a card's clip. Nearly every
 * step is a numbered message sent through one main-looper Handler, so callbacks from the player,
 * the recorder and OkHttp threads all change the selected CardVo on the main thread before the
 * adapter redraws that item. The codes chain into two pipelines. Message 11 starts playback (8 → 0
 * → 2 → 8 → 4 → repeated 9 → 5), or, for a card without audio, recording (23 → 21 → 13/15 → 16 →
 * 17 → 18 → 19 or 20). The card flags audioIsDownload, audioIsPlay and audioIsUpload mark the
 * active pipeline, and most cases return early when their flag is not set. Callers pick the card
 * with message 10 and react through the empty hook methods.
 */
package com.quavivik.ralnotor.weike.ui;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioPlayerImpl;
import com.quavivik.ralnotor.audiocomponent.core.impl.AudioRecordImpl;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.business.UploadFileItemInfoVo;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.ui.widget.AudioTipsView;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.core.AudioPlayerListener;
import app.core.AudioRecordListener2;
import app.core.AudioRecorder;
import app.core.CardAdapter;
import app.core.ConfigManager;
import app.core.IAudioPlayer;
import app.core.JsonUtils;
import app.core.NetworkUtils;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.RetrofitServiceFactory;
import app.core.ToastUtils;
import app.core.VoConverter;
import app.core.VoiceFileUtils2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用于多卡片课件界面的基类
 */
public class BaseCardActivity extends AbstractActivity {

    // 课件卡片集合
    protected List<CardVo> cards;
    // 当前选中的卡片位置
    protected int selectedPosition = -1;

    // 最大上传录音时长(ms)
    protected final int maxRecordDuration = 60 * 1000;
    // 网络请求超时时间(ms)
    protected final int requestTimeout = 10 * 1000;
    // 最小录音时长(ms)
    protected final int minRecordDuration = 2 * 1000;

    // 定时更新间隔(ms)
    protected final int progressInterval = 100;

    // 重试最大次数
    protected final int maxRetryCount = 1;
    // handler
    protected Handler handler;

    // 对应的适配器
    protected CardAdapter adapter;

    // 录音区域
    protected View recordingView;

    // 录音提示区域
    protected AudioTipsView audioTipsView;

    // 上传区域
    protected View uploadView;
    // 音频文件路径
    protected String audioFilePath;
    // 录音时长(ms)
    protected long recordDuration;

    /**
     * 卡片音频信息更新，子类可以按需实现
     *
     * @param card 对应的卡片
     */
    protected void onCardUpdated(CardVo card) {
    }

    /**
     * Called after message 6 has stopped playback of the selected card; it is empty here so
     * subclasses can reset their own views.
     */
    protected void onCardReset() {
    }

    /**
     * 播放开始，子类可按需实现
     */
    protected void onPlayStarted() {
    }

    /**
     * 录音开始，子类可按需实现
     */
    protected void onRecordingStarted() {
    }

    /**
     * 录音结束，子类可按需实现
     */
    protected void onRecordingStopped() {
    }

    /**
     * 上传成功，子类可按需实现
     */
    protected void onUploadSuccess() {
    }

    /**
     * 获取指定位置处的卡片
     *
     * @param position 对应位置
     * @return CardVo
     */
    protected CardVo getCard(int position) {
        // With no card list yet there is no card, and the message handler then receives null.
        if (cards == null) {
            return null;
        }

        // Out-of-range positions, including -1 for nothing selected, return null instead of
        // throwing IndexOutOfBoundsException.
        if ((position < 0) || (position >= cards.size())) {
            return null;
        }

        return cards.get(position);
    }

    /**
     * 接收{@code handler}消息的回调
     */
    protected Handler.Callback messageCallback = new Handler.Callback() {

        // Runs on the main looper for every code posted through postMessage, and returns true so
        // each message counts as handled.
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            CardVo card = null;
            // With no card selected only 10 (select a card) and 12 (release audio) are processed,
            // because nearly every other case reads or changes the selected card; the rest are
            // dropped.
            if (selectedPosition != -1) {
                card = getCard(selectedPosition);
            } else if ((what != 10)
                    && (what != 12)) {
                return true;
            }

            switch (what) {
                /** 开始下载音频 */
                case 0:
                    // Marks the card as downloading so the item can show it, and so message 11
                    // ignores taps until 1, 2 or 3 clears the flag.
                    card.audioIsDownload = true;
                    adapter.notifyItemChanged(selectedPosition, card);

                    // The target is the same cache path that playAudio checks, so after success
                    // the retry through 2 → 8 finds the file and plays it.
                    downloadFile(card.audioUrl,
                            VoiceFileUtils2.getVoicePath(card.audioUrl, BaseCardActivity.this));
                    break;
                /** 音频下载失败 */
                case 1:
                    // Acts only while the download flag is still set, so a failure reported after
                    // 3 cleared it shows no toast.
                    if (card.audioIsDownload) {
                        card.audioIsDownload = false;
                        adapter.notifyItemChanged(selectedPosition, card);

                        ToastUtils.showToast(BaseCardActivity.this,
                                R.string.cc_weike_audio_download_error_text);
                    }

                    break;
                /** 音频下载成功，开始播放 */
                case 2:
                    if (card.audioIsDownload) {
                        card.audioIsDownload = false;
                        adapter.notifyItemChanged(selectedPosition, card);

                        // Replays through 8 now that the file is on disk; playAudio finds it and
                        // starts the player instead of downloading again.
                        sendMessage(8);
                    }
                    break;
                /** 结束下载状态 */
                case 3:
                    if (card.audioIsDownload) {
                        card.audioIsDownload = false;
                        adapter.notifyItemChanged(selectedPosition, card);
                    }
                    break;
                /** 播放器准备完成 */
                case 4:
                    // Sent when the player reports state 3; progress restarts at 0 and the 9
                    // ticker starts, and that ticker also redraws the item.
                    card.audioIsPlay = true;
                    card.audioCurrentPlayDuration = 0;

                    sendMessage(9);
                    break;
                /** 播放完成 */
                case 5:
                    if (card.audioIsPlay) {
                        card.audioIsPlay = false;
                        adapter.notifyItemChanged(selectedPosition, card);
                        // Removes the pending progress tick so the ticker loop ends together with
                        // playback.
                        handler.removeMessages(9);
                    }
                    break;
                /** 停止播放并重置卡片 */
                case 6:
                    stopPlaying(card);
                    onCardReset();
                    break;
                /** 播放失败 */
                case 7:
                    // Unlike 5, this clears the flag without checking it first, so an error always
                    // resets the card and stops the ticker.
                    card.audioIsPlay = false;
                    adapter.notifyItemChanged(selectedPosition, card);
                    handler.removeMessages(9);

                    ToastUtils.showToast(getBaseContext(),
                            R.string.cc_weike_audio_play_error_text);
                    break;
                /** 播放音频 */
                case 8:
                    playAudio(card.audioUrl);
                    // 通知子类
                    onPlayStarted();

                    break;
                /** 更新视图播放时长 */
                case 9:
                    if (card.audioIsPlay) {
                        // Adds one tick's share of the clip, with audioDuration in seconds as set
                        // by message 19. For a 10 s clip, 10 / 0.1 = 100.0 and 100 / 100.0 = 1, so
                        // 100 ticks of 100 ms take the value from 0 to 100 over the clip.
                        card.audioCurrentPlayDuration += progressInterval
                                / (card.audioDuration / 0.1);
                        adapter.notifyItemChanged(selectedPosition, card);

                        // Re-posts itself every progressInterval ms while playing; 5, 6 (through
                        // stopPlaying), 7 and 22 remove the pending tick to end the loop.
                        sendMessageDelayed(9,
                                progressInterval);
                    }
                    break;
                /** 设置当前选中位置 */
                case 10:
                    // msg.obj must be a boxed Integer here; this is the only place that sets
                    // selectedPosition, and it is accepted even when nothing is selected yet.
                    selectedPosition = (int) msg.obj;

                    break;
                /** 触发音频播放器 */
                case 11:
                    // Taps are ignored while a download or a recording or upload is running for
                    // this card.
                    if (card.audioIsDownload
                            || card.audioIsUpload) {
                        break;
                    }

                    // A card without audio starts the recording pipeline through the permission
                    // check in 23 instead of playback.
                    if (TextUtils.isEmpty(card.audioUrl)) {
                        sendMessage(23);
                        return true;
                    }

                    // Toggles: a playing card is stopped and reset through 6, and an idle one is
                    // played through 8.
                    if (card.audioIsPlay) {
                        sendMessage(6);
                    } else {
                        sendMessage(8);
                    }
                    break;
                /** 释放音频资源 */
                case 12:
                    // Handled even with no selection, so the host can release the player and the
                    // recorder at any time.
                    releaseAudio();
                    break;
                /** 录音已开始 */
                case 13:
                    // Recorder status 1 arrives after 21 set audioIsUpload; if the flag was
                    // cleared in the meantime, the event is ignored.
                    if (!card.audioIsUpload) {
                        break;
                    }

                    onRecordingStarted();

                    recordingView.setVisibility(View.VISIBLE);

                    // recordDuration is still 0 here because 21 reset it, so the tip shows the
                    // starting time.
                    audioTipsView.setTimeText(recordDuration);

                    break;
                /** 录音失败 */
                case 14:
                    if (!card.audioIsUpload) {
                        break;
                    }

                    // Clears the recording state, deletes the partial file and resets the path to
                    // "", as the discard branch of finishRecording does.
                    card.audioIsUpload = false;
                    adapter.notifyItemChanged(selectedPosition, card);

                    recordDuration = 0;

                    VoiceFileUtils2.deleteFile(audioFilePath);
                    audioFilePath = "";

                    onRecordingStopped();

                    recordingView.setVisibility(View.GONE);

                    ToastUtils.showToast(
                            BaseCardActivity.this,
                            getString(R.string.cc_weike_audio_record_audio_fail));

                    break;
                /** 更新录音时长 */
                case 15:
                    // The recorder callback has already updated recordDuration; this case only
                    // redraws it on the main thread.
                    if (card.audioIsUpload) {
                        audioTipsView.setTimeText(recordDuration);
                    }

                    break;
                /** 录音结束，时长足够时上传 */
                case 16:
                    if (!card.audioIsUpload) {
                        break;
                    }

                    // Recordings of at most minRecordDuration are dropped. A 1500 ms or an exact
                    // 2000 ms recording is discarded with a toast and message 17 with argument 1,
                    // while a 2001 ms recording goes on to 17 and then 18.
                    if (recordDuration <= minRecordDuration) {
                        ToastUtils
                                .showToast(
                                        BaseCardActivity.this,
                                        getString(R.string.cc_weike_audio_record_deuration_error_tips));
                        sendMessageWithArg(17, 1);

                        return true;
                    } else {
                        // Queued before 18 with the same zero delay, so the recorder is stopped
                        // and the recording view hidden before the upload starts.
                        sendMessage(17);
                    }

                    sendMessage(18);

                    break;
                /** 停止录音，参数为1时丢弃音频 */
                case 17:
                    if (!card.audioIsUpload) {
                        break;
                    }
                    boolean discard = false;
                    if (msg.obj != null) {
                        // sendMessageWithArg stores the int as msg.obj, so it is read back through
                        // toString; any value other than 1, or no value, keeps the audio.
                        discard = Integer.valueOf(msg.obj.toString()).intValue() == 1;
                    }

                    finishRecording(card, discard);

                    break;
                /** 上传音频 */
                case 18:
                    if (!card.audioIsUpload) {
                        break;
                    }

                    // Shows the upload indicator, which 19 or 20 hides again.
                    uploadView.setVisibility(View.VISIBLE);

                    // audioFilePath is the file that startRecording created; the result arrives
                    // later as 19 with the URL, or as 20.
                    uploadAudio(audioFilePath);

                    break;
                /** 上传完成 */
                case 19:
                    if (!card.audioIsUpload) {
                        break;
                    }

                    uploadView.setVisibility(View.GONE);

                    String url = null;
                    // The URL arrives as msg.obj from uploadAudio; a missing or non-String value
                    // is treated as a failed upload.
                    if ((msg.obj != null)
                            && (msg.obj instanceof String)) {
                        url = String.valueOf(msg.obj);
                    }

                    if (url == null) {
                        // audioIsUpload is still set here, so 20 passes its check and performs the
                        // failure cleanup.
                        sendMessage(20);

                        break;
                    }
                    card.audioIsUpload = false;

                    // Moves the recording to the cache path derived from the new URL, so the next
                    // playback finds it locally and skips the download.
                    String toPath = VoiceFileUtils2.getVoicePath(url, BaseCardActivity.this);
                    VoiceFileUtils2.renameFile(audioFilePath, toPath);

                    card.audioUrl = url;
                    // Converted to whole seconds by truncation: 59999 ms gives 59, the unit that
                    // message 9 divides by.
                    card.audioDuration = (int) (recordDuration / 1000);

                    // 通知子类
                    onCardUpdated(card);

                    adapter.notifyItemChanged(selectedPosition, card);

                    ToastUtils
                            .showToast(
                                    BaseCardActivity.this,
                                    getString(R.string.cc_weike_audio_add_success_text));

                    // 通知子类
                    onUploadSuccess();

                    break;
                /** 上传失败 */
                case 20:
                    if (!card.audioIsUpload) {
                        break;
                    }

                    // Hides the indicator, clears the state and deletes the recording, so a new
                    // attempt starts from scratch.
                    uploadView.setVisibility(View.GONE);

                    card.audioIsUpload = false;
                    recordDuration = 0;

                    adapter.notifyItemChanged(selectedPosition, card);

                    VoiceFileUtils2.deleteFile(audioFilePath);
                    audioFilePath = "";

                    ToastUtils
                            .showToast(
                                    BaseCardActivity.this,
                                    getString(R.string.cc_weike_audio_upload_audio_fail));

                    break;
                /** 开始录音 */
                case 21:
                    // Recording needs a network connection because the clip is uploaded as soon as
                    // it ends; without one the card is left unchanged.
                    if (!NetworkUtils.isNetworkAvailable(BaseCardActivity.this)) {
                        Toast.makeText(
                                BaseCardActivity.this,
                                getResources().getString(
                                        R.string.cc_weike_network_error_tip),
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // This flag gates messages 13 to 20. It stays set through recording and upload
                    // until 14, 19, 20 or a discard clears it.
                    card.audioIsUpload = true;
                    adapter.notifyItemChanged(selectedPosition, card);

                    recordDuration = 0;
                    startRecording();

                    break;
                /** 删除音频 */
                case 22:
                    // Stops the player first; the cached file and the URL are then removed, but a
                    // card with an empty URL is otherwise left unchanged.
                    if (card.audioIsPlay) {
                        stopPlayer();
                    }

                    String audioUrl = card.audioUrl;
                    if (TextUtils.isEmpty(audioUrl)) {
                        break;
                    }
                    String audioPath = VoiceFileUtils2.getVoicePath(audioUrl,
                            BaseCardActivity.this);

                    VoiceFileUtils2.deleteFile(audioPath);

                    card.audioIsPlay = false;
                    card.audioUrl = "";
                    // A value of -1 for duration and progress marks a card that has no audio.
                    card.audioDuration = -1;
                    card.audioCurrentPlayDuration = -1;

                    // 通知子类
                    onCardUpdated(card);

                    adapter.notifyItemChanged(selectedPosition, card);

                    // Removes any progress tick still pending from playback.
                    handler.removeMessages(9);

                    break;
                /** 检查录音权限 */
                case 23:
                    // Permissions are requested only when the audio channel reports itself
                    // available, and otherwise the tap does nothing; granting them continues with
                    // 21.
                    if (AudioEngineManager.INSTANCE.getMIAudioChannelPermission().isAvailable(BaseCardActivity.this)) {
                        requestAudioPermissions(new PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                sendMessage(21);
                            }

                            @Override
                            public void permissionDenied() {
                            }
                        }, Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.RECORD_AUDIO);
                    }

                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * 发送无延时信息
     *
     * @param what 消息
     */
    protected void sendMessage(int what) {
        // Queues with zero delay, so the message is always handled later on the main looper and
        // never inline; the caller continues first.
        sendMessageDelayed(what, 0);
    }

    /**
     * 发送带参数的信息
     *
     * @param what 消息
     * @param arg  消息携带的int型参数
     */
    protected void sendMessageWithArg(int what, int arg) {
        // The int is boxed into msg.obj rather than arg1, which is why message 17 parses it from
        // obj.
        postMessage(what, 0, arg);
    }

    /**
     * 延时发送信息
     *
     * @param what        消息
     * @param delayMillis 延时时间
     */
    protected void sendMessageDelayed(int what, int delayMillis) {
        postMessage(what, delayMillis, null);
    }

    /**
     * The handler is created on first use on the main looper, so messages can be posted from any
     * thread, including the player, recorder and OkHttp callbacks, and are handled on the main
     * thread.
     */
    protected void postMessage(int what, int delayMillis, Object obj) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), messageCallback);
        }

        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
    }

    /**
     * Created on first use by playAudio and startRecording; releaseAudio resets whichever of them
     * exists.
     */
    private IAudioPlayer audioPlayer;
    private AudioRecorder audioRecorder;

    /**
     * Resets the player and the recorder rather than dropping them, so later playback or recording
     * reuses the same instances.
     */
    protected void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.reset();
        }

        if (audioRecorder != null) {
            audioRecorder.reset();
        }
    }

    /**
     * 播放音频
     *
     * @param audioUrl String
     */
    protected void playAudio(final String audioUrl) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayerImpl(this);
        }

        // If this activity still holds the player, it is stopped before the reset, so a new clip
        // does not overlap the previous one.
        if (audioPlayer.isUsing(this)) {
            stopPlayer();
        }
        audioPlayer.reset();

        // 本地没有音频文件时先下载
        String voicePath = VoiceFileUtils2.getVoicePath(audioUrl,
                this);
        // Plays only a local copy keyed by the URL; otherwise message 0 downloads it, and message
        // 2 comes back to this method through 8.
        if (VoiceFileUtils2.fileExists(voicePath)) {
            File audioFile = new File(voicePath);
            audioPlayer.play(this,
                    audioFile.getAbsolutePath(),
                    new AudioPlayerListener() {

                        @Override
                        public void onStateChanged(int newStatus) {
                            // Only state 3 is used, as the sign that playback has begun; message 4
                            // then starts the progress ticker.
                            switch (newStatus) {
                                case 3:
                                    sendMessage(4);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onProgress(long time) {
                        }

                        @Override
                        public void onError(int what, String msg) {
                            // Errors and completion go through messages so the card is changed on
                            // the main thread.
                            sendMessage(7);
                        }

                        @Override
                        public void onCompletion() {
                            sendMessage(5);
                        }
                    });

        } else {
            sendMessage(0);
        }
    }

    /**
     * 停止播放
     */
    protected void stopPlaying(CardVo card) {
        // Does nothing unless the card is playing; otherwise it clears the flag, redraws the item,
        // stops the ticker and then stops the player.
        if (card == null) {
            return;
        }
        if (card.audioIsPlay) {
            card.audioIsPlay = false;

            adapter.notifyItemChanged(selectedPosition, card);
            handler.removeMessages(9);

            stopPlayer();
        }
    }

    /**
     * 关闭播放器
     */
    protected void stopPlayer() {
        // Stops the player only when this activity is using it, and leaves it untouched otherwise.
        if (audioPlayer != null) {
            if (audioPlayer.isUsing(this)) {
                audioPlayer.stop();
            }
        }
    }

    /**
     * Resets the recorder and records into a new file in the voice directory, named by the current
     * time in milliseconds; uploadAudio later sends it with .mp3 appended to that name.
     */
    private void startRecording() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecordImpl(this);
        }

        audioRecorder.reset();

        audioFilePath = VoiceFileUtils2.getVoiceDir(this) + "/"
                + System.currentTimeMillis();
        audioRecorder.startRecord(this, audioFilePath,
                new AudioRecordListener2() {
                    // Set once the limit is reached, so later progress callbacks neither overwrite
                    // the clamped duration nor send 16 again.
                    boolean limitReached = false;

                    @Override
                    public void onStatusChanged(int newStatus) {
                        switch (newStatus) {
                            case 1:
                                sendMessage(13);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onProgress(long time) {
                        if (limitReached) {
                            return;
                        }

                        // Written from the recorder callback and read by messages 13, 15, 16 and
                        // 19 on the main thread.
                        recordDuration = time;
                        sendMessage(15);

                        // At 60000 ms or more the duration is clamped to maxRecordDuration and 16
                        // ends the recording; a callback reporting 60040 ms is stored as 60000.
                        if (time >= maxRecordDuration) {
                            recordDuration = maxRecordDuration;

                            if (!limitReached) {
                                sendMessage(16);
                                limitReached = true;
                            }
                        }
                    }

                    @Override
                    public void onError(int what, String msg) {
                        // Any recorder error goes through 14, which deletes the file and resets
                        // the card.
                        sendMessage(14);
                    }

                    @Override
                    public void onVolumeChanged(int volume) {
                    }
                });
    }

    /**
     * 结束录音
     *
     * @param card    CardVo
     * @param discard 是否丢弃音频
     */
    private void finishRecording(CardVo card, boolean discard) {
        // Ignored unless a recording is in progress for the card.
        if (!card.audioIsUpload) {
            return;
        }

        // When discarding, the card returns to idle and the file is deleted; otherwise the file
        // and audioFilePath are kept for the upload in 18.
        if (discard) {
            card.audioIsUpload = false;
            adapter.notifyItemChanged(selectedPosition, card);

            recordDuration = 0;

            VoiceFileUtils2.deleteFile(audioFilePath);
            audioFilePath = "";
        }

        onRecordingStopped();

        recordingView.setVisibility(View.GONE);

        // Drops a queued time update so the tip does not change after the recording view is
        // hidden.
        handler.removeMessages(15);

        // The recorder is stopped last, after the hook and the views have been updated.
        onDismissed();
    }

    /**
     * 停止录音
     */
    private void onDismissed() {
        // Only stops a recorder that startRecording has created.
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
    }

    /**
     * 显示录音提示权限弹窗
     */
    private void requestAudioPermissions(final PermissionCallback callback,
                                         String... permissions) {
        // On denial the dialog shows the given message and a cancel button, and it can send the
        // user to the system settings.
        PermissionItem permissionItem = new PermissionItem(permissions);
        permissionItem
                .settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(
                        getString(R.string.cc_core_permission_record_deny_message))
                .deniedButton(
                        getString(R.string.cc_core_permission_cancel));

        // The dispatcher's result is passed straight to the caller's PermissionCallback.
        PermissionDispatcher.with(this).request(permissionItem,
                new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        callback.permissionGranted();
                    }

                    @Override
                    public void permissionDenied() {
                        callback.permissionDenied();
                    }
                });
    }

    /**
     * 下载文件
     *
     * @param fileUrl 文件地址
     * @param toPath  要导入到指定路径
     */
    protected void downloadFile(final String fileUrl, final String toPath) {
        // Runs asynchronously on OkHttp threads; the result comes back as message 2 when the file
        // is written, or 1 when it is not.
        RetrofitServiceFactory.createOkHttpClient(new Interceptor[]{null})
                .newCall(new Request.Builder().url(fileUrl).get().build())
                .enqueue(new Callback() {
                    // Captured when the request starts; if another card has been selected by the
                    // time the result arrives, no message is sent.
                    int requestPosition = selectedPosition;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A finishing activity ignores the result.
                        if ((BaseCardActivity.this == null)
                                || isFinishing()) {
                            return;
                        }

                        if (requestPosition == selectedPosition) {
                            sendMessage(1);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        if ((BaseCardActivity.this == null)
                                || isFinishing()) {
                            // Closes the body so the connection is released even though the data
                            // is not used.
                            response.body().close();
                            return;
                        }

                        InputStream inputStream = null;
                        byte[] buffer = new byte[2048];
                        FileOutputStream outputStream = null;
                        try {
                            inputStream = response.body().byteStream();
                            // A status outside 200–299 is turned into an exception so that it
                            // takes the same failure path below.
                            if (!response.isSuccessful()) {
                                throw new IOException("http status " + response.code());
                            }
                            outputStream = new FileOutputStream(new File(toPath));
                            int read;
                            // Copies in chunks of 2048 bytes until the end of the stream.
                            while ((read = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, read);
                            }
                            outputStream.flush();

                            if (requestPosition == selectedPosition) {
                                sendMessage(2);
                            }
                        } catch (Exception e) {
                            // Removes a partial file so playAudio does not treat it as a complete
                            // download.
                            VoiceFileUtils2.deleteFile(toPath);
                            if (requestPosition == selectedPosition) {
                                sendMessage(1);
                            }
                        } finally {
                            // Both streams are closed whatever happened, and errors from closing
                            // are ignored.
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
                });
    }

    /**
     * 上传音频
     *
     * @param fromPath 上传文件路径
     */
    protected void uploadAudio(final String fromPath) {
        // The base URL comes from the config key ct_program_url, with a fixed path appended.
        String uploadUrl = ConfigManager.getInstance()
                .getConfig("ct_program_url") + "/file/v1/audio?type=weike";

        OkHttpClient ohc = RetrofitServiceFactory
                .createOkHttpClient(new Interceptor[]{null});
        File file = new File(fromPath);
        // The file is sent as a single multipart form field named file, with .mp3 appended to the
        // recording's timestamp name.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", new StringBuilder().append(file.getName()).append(".mp3").toString(), fileBody)
                .build();
        Request request = new Request.Builder().url(uploadUrl).post(requestBody).build();
        Call call = ohc.newCall(request);
        // Runs asynchronously; as in downloadFile, a result is dropped when the selection has
        // changed since the request started.
        call.enqueue(new Callback() {
            int requestPosition = selectedPosition;

            @Override
            public void onFailure(Call call, IOException e) {
                if ((BaseCardActivity.this == null)
                        || isFinishing()) {
                    return;
                }

                if (requestPosition == selectedPosition) {
                    sendMessage(20);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                if ((BaseCardActivity.this == null)
                        || isFinishing()) {
                    response.body().close();
                    return;
                }

                // Only status 200 counts as success at the HTTP level; any other status sends 20
                // if the card is still selected.
                if (response.code() == 200) {
                    if (requestPosition == selectedPosition) {
                        // The body is a BaseResponseVo whose data field is itself JSON for
                        // UploadFileResVo; a missing wrapper, a wrapper that is not successful or
                        // empty data sends 20.
                        BaseResponseVo bvo = VoConverter
                                .parseBaseResponse(response.body().string());
                        if ((bvo == null) || !bvo.isSuccess()) {
                            sendMessage(20);

                            return;
                        }

                        String data = bvo.getData();
                        if (TextUtils.isEmpty(data)) {
                            sendMessage(20);

                            return;
                        }

                        UploadFileResVo uploadFileResVo = JsonUtils
                                .fromJson(data, UploadFileResVo.class);
                        if (uploadFileResVo != null) {
                            List<UploadFileItemInfoVo> infoVos = uploadFileResVo
                                    .getInfo();
                            // The URL of the first info entry is posted with 19; an empty list or
                            // data that does not parse sends 20.
                            if ((infoVos != null) && (infoVos.size() > 0)) {
                                postMessage(19, 0,
                                        infoVos.get(0).getUrl());
                                return;
                            }
                        }

                        sendMessage(20);
                    } else {
                        // With the selection changed, the body is only closed and no message is
                        // sent.
                        response.body().close();
                    }
                } else {
                    response.body().close();
                    if (requestPosition == selectedPosition) {
                        sendMessage(20);
                    }
                }
            }
        });
    }
}
