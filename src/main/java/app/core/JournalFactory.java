package app.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a started request engine whose cache is a folder of the app's cache named after it. The
 * engines got by name are made once and shared; the one got without a name is the web API's,
 * which RestVolley's requests are sent on.
 */
public class JournalFactory {

    private static final String WEB_API = "webapi";

    private static final Map<String, Journal> JOURNALS = new HashMap<>();

    public static Journal getJournal(Context context) {
        return getJournal(context, WEB_API);
    }

    public static synchronized Journal getJournal(Context context, String name) {
        Journal journal = JOURNALS.get(name);
        if (journal == null) {
            journal = create(context, name);
            JOURNALS.put(name, journal);
        }
        return journal;
    }

    /**
     * Cancels the engine's requests that carry the tag.
     */
    public static void cancel(Journal journal, Object tag) {
        journal.getRequestQueue().cancelAll(tag);
    }

    public static Journal create(Context context, String name) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), name);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return new Journal(queue);
    }
}
