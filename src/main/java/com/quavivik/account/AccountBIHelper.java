package com.quavivik.account;

import android.content.Context;

import java.util.HashMap;

import app.core.StatisticsManager;

/**
 * Reports the account pages' events: buildEvent starts an event of a page, addExtData adds its
 * extras and commit hands it to StatisticsManager; each commit reports once more.
 */
public class AccountBIHelper {
    private static final AccountBIHelper INSTANCE = new AccountBIHelper(null, null);

    private final Context context;
    private final String eventKey;
    private final HashMap<String, String> extData = new HashMap<>();

    private AccountBIHelper(Context context, String eventKey) {
        this.context = context;
        this.eventKey = eventKey;
    }

    public static AccountBIHelper getInstance() {
        return INSTANCE;
    }

    /** A new event under the key, reported for the context's page. */
    public AccountBIHelper buildEvent(Context context, String eventKey) {
        return new AccountBIHelper(context, eventKey);
    }

    public AccountBIHelper addExtData(String key, String value) {
        extData.put(key, value);
        return this;
    }

    /** Nothing is reported for an event without a context or key. */
    public void commit() {
        if (context != null && eventKey != null) {
            StatisticsManager.getInstance().onEvent(context, eventKey, new HashMap<>(extData));
        }
    }

    public void onResumeActivity(Context context) {
        StatisticsManager.getInstance().resumeActivity(context);
    }

    public void onPauseActivity(Context context) {
        StatisticsManager.getInstance().pauseActivity(context, null);
    }
}
