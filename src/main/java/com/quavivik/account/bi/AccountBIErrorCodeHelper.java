/*
 * Buffers error-code models in one shared instance and uploads them as a batch when certain nodes
 * arrive. commit appends each model, then check decides what happens next. A "responseFromJSSDK"
 * or "userInfoFromServer" model that carries an error map serializes the whole buffer, empties it
 * and uploads it. A "userInfoFromServer" model with no error map only empties the buffer, and any
 * other node keeps accumulating. Uploading runs as a background task that adds network diagnostics
 * to each errored model, puts the newest first and records the JSON with StatisticsManager.
 */
package com.quavivik.account.bi;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.constant.AccountBIConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.BackgroundTask;
import app.core.JsonUtils3;
import app.core.Logger;
import app.core.ResponseHolder;
import app.core.StatisticsManager;
import app.core.TaskScheduler;

public class AccountBIErrorCodeHelper {
    private volatile static AccountBIErrorCodeHelper sInstance;
    /**
     * Holds only the models committed since the last flush or clear, because every flush empties
     * it.
     */
    private List<AccountBIErrorCodeModel> mModels = new ArrayList<>();
    public static AccountBIErrorCodeHelper getInstance() {
        // Double-checked locking on the volatile field creates a single instance even when several
        // threads call this at once.
        if (sInstance == null) {
            synchronized (AccountBIErrorCodeHelper.class) {
                if (sInstance == null) {
                    sInstance = new AccountBIErrorCodeHelper();
                }
            }
        }
        return sInstance;
    }

    private AccountBIErrorCodeHelper() {

    }

    public void commit(AccountBIErrorCodeModel model, @Nullable ResponseHolder<String> holder) {
        if (model == null) {
            return;
        }
        if (mModels != null) {
            mModels.add(model);
        }
        check(model, holder);
    }

    private void check(AccountBIErrorCodeModel model, @Nullable ResponseHolder<String> holder) {
        if (TextUtils.equals(model.getNodeName(), "responseFromJSSDK") && model.getErrorInfoMap() != null) {
            // Serializing before clearing takes a snapshot, so commits made after this point
            // cannot change the batch being uploaded.
            String json = JsonUtils3.toJson(mModels);
            clear();
            upload(json, holder);
        } else if (TextUtils.equals(model.getNodeName(), "userInfoFromServer") && model.getErrorInfoMap() != null) {
            String json = JsonUtils3.toJson(mModels);
            clear();
            upload(json, holder);
        } else if (TextUtils.equals(model.getNodeName(), "userInfoFromServer") && model.getErrorInfoMap() == null) {
            clear();
        }
    }

    private void clear() {
        if (mModels != null) {
            mModels.clear();
        }
    }

    private void upload(final String data, @Nullable final ResponseHolder<String> holder) {
        TaskScheduler.executeTask(new BackgroundTask<String, String>(data) {
            @Override
            protected String onDoInBackground(String json) {
                List<AccountBIErrorCodeModel> models = null;
                try {
                    Type type = new TypeToken<List<AccountBIErrorCodeModel>>() {
                    }.getType();
                    // Decoding the JSON again gives new model objects, so network data is added
                    // without touching the buffer.
                    models = (List<AccountBIErrorCodeModel>) JsonUtils3.fromJson(json, type);
                    for (AccountBIErrorCodeModel model : models) {
                        if (model.getErrorInfoMap() != null) {
                            // Diagnostics run once per errored model, each with pings and an HTTP
                            // call, and the same holder is used for all of them.
                            model.getErrorInfoMap().put("network", AccountBINetwork.getAccountBINetwork(model, holder));
                        }
                    }
                    // Reversing puts the newest model first; for example, models committed as A,
                    // B, C (C triggers the flush) are uploaded as C, B, A.
                    Collections.reverse(models);
                    return JsonUtils3.toJson(models);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception ends with null, which the foreground step skips when it records.
                return null;
            }

            @Override
            protected void onPostExecuteForeground(String result) {
                if (!TextUtils.isEmpty(result)) {
                    StatisticsManager.getInstance().record(AccountBIConstants.WEB_BROWSER_ACTIVITY_NAME,
                            "com.quavivik.account.h5", String.valueOf(112), result);
                }
                // The log line is written even when the result is null and nothing was recorded.
                Logger.log("com.quavivik.account.h5112" + result);
            }
        });
    }
}
