package app.core;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Makes a started request engine whose cache is a folder of the app's cache named after it.
 */
public class JournalFactory {

    public static Journal create(Context context, String name) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), name);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return new Journal(queue);
    }
}
