/*
 * Plays audio for the page, either from a local id registered in HJUploadResourceMap or from a
 * URL. process picks the source, and playAudioPath wires listeners to the page's callbacks and
 * starts or resumes the shared JSMediaPlayHelper. getPlayErrorMessage turns the helper's error
 * codes into localized text. The page gets an immediate reply on callbackString, and later a
 * completion or error result on the callbacks named in the request data.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.R;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.util.media.JSMediaPlayHelper;

import java.io.File;

public class FileStartPlayProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackString, JSCallback jsCallback) {
        FileStartPlayData fileStartPlayData = (FileStartPlayData) data;
        String localId = fileStartPlayData.getLocalid();
        String url = fileStartPlayData.getUrl();
        // The local id is used only when it resolves to a non-empty path; an unknown id with a URL
        // present falls back to the URL.
        if (!TextUtils.isEmpty(localId) && !TextUtils.isEmpty(HJUploadResourceMap.getPath(localId))) {
            playAudioPath(context, fileStartPlayData, callbackString, jsCallback,
                    HJUploadResourceMap.getPath(localId), true);
        } else if (!TextUtils.isEmpty(url)) {
            playAudioPath(context, fileStartPlayData, callbackString, jsCallback, url, false);
        } else {
            // With neither a usable local id nor a URL, nothing plays and the page receives status
            // -1.
            String json = JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("localid can not be found and url is empty")
                    .build();
            JSEvent.callJSMethod(jsCallback, callbackString, json);
        }
    }

    /**
     * Starts or resumes playback of audioPath and then replies to the page; isLocal selects the
     * File overload for a local path and the String overload for a URL.
     */
    private void playAudioPath(final Context context, final FileStartPlayData fileStartPlayData,
                               String callbackString, final JSCallback jsCallback, String audioPath, boolean isLocal) {
        MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }
        };

        // Natural end of playback is reported to the request's complete callback with status 0.
        MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String json = JSONUtil.getInstance()
                        .addStatus(0)
                        .addMessage("success")
                        .build();
                JSEvent.callJSMethod(jsCallback, fileStartPlayData.getCompleteCallback(), json);
            }
        };

        // The helper's error code what is turned into text and sent to the request's error
        // callback with status -1.
        JSMediaPlayHelper.OnPlayErrorListener errorListener = new JSMediaPlayHelper.OnPlayErrorListener() {
            @Override
            public void onError(int what, int extra) {
                String json = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage(getPlayErrorMessage(context, what))
                        .build();
                JSEvent.callJSMethod(jsCallback, fileStartPlayData.getErrorCallback(), json);
            }
        };

        // When the helper reports this same path as paused, it resumes instead of starting again.
        if (JSMediaPlayHelper.instance(context).isPause(audioPath)) {
            JSMediaPlayHelper.instance(context).resume();
        } else {
            if (isLocal) {
                JSMediaPlayHelper.instance(context).play(new File(audioPath), preparedListener, completeListener, errorListener);
            } else {
                JSMediaPlayHelper.instance(context).play(audioPath, preparedListener, completeListener, errorListener);
            }
        }

        // This reply is sent as soon as play or resume is called, before completion or any error;
        // those outcomes arrive later through the listeners.
        String json = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
        JSEvent.callJSMethod(jsCallback, callbackString, json);
    }

    /**
     * Maps the helper's error codes 0 to 4 to string resources, and any other code to the
     * unknown-error string, e.g. 4 gives the network error text. A null context gives a fixed
     * English message instead.
     */
    private String getPlayErrorMessage(Context context, int errorCode) {
        String errorMessage = null;
        if (context != null) {
            switch (errorCode) {
                case 2:
                    errorMessage = context.getString(R.string.js_sdk_error_code_path_invalid);
                    break;
                case 3:
                    errorMessage = context.getString(R.string.js_sdk_error_code_url_invalid);
                    break;
                case 1:
                    errorMessage = context.getString(R.string.js_sdk_error_code_media_not_exist);
                    break;
                case 0:
                    errorMessage = context.getString(R.string.js_sdk_error_code_media_invalid);
                    break;
                case 4:
                    errorMessage = context.getString(R.string.js_sdk_error_code_network_error);
                    break;
                default:
                    errorMessage = context.getString(R.string.js_sdk_error_code_unknown_error);
                    break;
            }
        } else {
            errorMessage = "unknown error, play failed.";
        }
        return errorMessage;
    }
}
