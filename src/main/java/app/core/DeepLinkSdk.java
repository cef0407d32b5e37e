package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks the deep-link mapping server (config "ct_deep_link") for the link that brought this install
 * or launch, and hands its values (such as "url") to the callback on the main thread. An empty
 * address, a failed request or an answer that is no JSON object calls nothing.
 */
public class DeepLinkSdk {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void handleDeepLink(Activity activity, final String mappingUrl, final Function1<Map<String, String>, Unit> callback) {
            if (TextUtils.isEmpty(mappingUrl)) {
                return;
            }
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> data = fetch(mappingUrl);
                    if (data != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.invoke(data);
                            }
                        });
                    }
                }
            });
        }

        private Map<String, String> fetch(String mappingUrl) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(mappingUrl).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                Map<String, String> data = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, json.optString(key));
                }
                return data;
            } catch (Exception e) {
                Logger.d("DeepLinkSdk", "deep link lookup failed: " + e);
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
