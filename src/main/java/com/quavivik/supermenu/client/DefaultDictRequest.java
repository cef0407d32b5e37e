package com.quavivik.supermenu.client;

import android.content.Context;

import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

import app.core.WordService;

/**
 * Looks words up on the dictionary server: a word on its own, or a phrase split into its words
 * with the sentence around it. The answer text (TranslateInfo) goes to the callback.
 */
public class DefaultDictRequest implements WordService {

    static final String HOST = "https://dict.example";
    static final String PATH_DICT = "/api/word";
    static final String PATH_SPLIT = "/api/split";
    private static final int MAX_PHRASE_LENGTH = 50;

    private final Context context;

    public DefaultDictRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void doSplitWord(String phrase, String sentence, String lang, HttpCallback callback) {
        if (phrase.length() > MAX_PHRASE_LENGTH) {
            callback.onFail(TOO_LONG_ERROR);
            return;
        }
        send(new GetRequest(context).url(HOST, PATH_SPLIT).addParams("word", phrase)
                .addParams("context", sentence).addParams("lang", lang), callback);
    }

    @Override
    public void doDictWord(String phrase, String lang, HttpCallback callback) {
        if (phrase.length() > MAX_PHRASE_LENGTH) {
            callback.onFail(TOO_LONG_ERROR);
            return;
        }
        send(new GetRequest(context).url(HOST, PATH_DICT).addParams("word", phrase).addParams("lang", lang), callback);
    }

    private static void send(GetRequest request, final HttpCallback callback) {
        request.execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(int code, String body, Map<String, String> headers, boolean cached, long time, String message) {
                callback.onSuccess(body);
            }

            @Override
            public void onFail(int code, String body, Map<String, String> headers, boolean cached, long time, String message) {
                callback.onFail(NET_ERROR);
            }
        });
    }
}
