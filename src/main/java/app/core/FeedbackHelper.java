/*
 * Static wrapper around FeedbackAPI that does nothing, or returns null, until init has succeeded.
 * init sets the shared flag only when PackageChecker.isAvailable accepts the application, and
 * every other public method checks that flag first. Extra context for a session comes either as a
 * ready JSONObject or through ExtInfoBuilder, whose string map applyExtInfo turns into JSON. That
 * JSON is handed to FeedbackAPI just before the screen opens or the fragment is fetched. The
 * callback overloads adapt OpenCallback, FinishCallback and UnreadCountListener to the Callable
 * and IUnreadCountCallback types the library takes.
 */
package app.core;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHelper {
    /**
     * Volatile, so a flag set by init on one thread is seen by callers on others; nothing here
     * resets it to false.
     */
    private static volatile boolean initialized = false;

    /**
     * If the availability check fails, the flag stays false and every later call is a silent
     * no-op.
     */
    public static void init(Application application, String appKey, String appSecret) {
        if (PackageChecker.isAvailable(application)) {
            FeedbackAPI.init(application, appKey, appSecret);
            initialized = true;
        }
    }

    public static void openFeedback() {
        if (initialized) {
            FeedbackAPI.openFeedbackActivity();
        }
    }

    /**
     * A null builder skips setting extra info, and the screen still opens.
     */
    public static void openFeedback(ExtInfoBuilder builder) {
        if (initialized) {
            applyExtInfo(builder);
            FeedbackAPI.openFeedbackActivity();
        }
    }

    /**
     * The JSON object goes to the library as given, without passing through ExtInfoBuilder.
     */
    public static void openFeedbackWithExtInfo(JSONObject extInfo) {
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            FeedbackAPI.openFeedbackActivity();
        }
    }

    public static void openFeedback(final OpenCallback openCallback, final FinishCallback finishCallback) {
        if (initialized) {
            // Wraps OpenCallback and FinishCallback as the two Callables the library takes; each
            // skips a null callback and returns null.
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (openCallback != null) {
                        openCallback.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Same as the callback overload above, after the builder's entries are converted into the
     * extra info.
     */
    public static void openFeedback(ExtInfoBuilder builder, final OpenCallback openCallback, final FinishCallback finishCallback) {
        if (initialized) {
            applyExtInfo(builder);
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (openCallback != null) {
                        openCallback.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                    return null;
                }
            });
        }
    }

    public static void openFeedbackWithExtInfo(JSONObject extInfo, final OpenCallback openCallback, final FinishCallback finishCallback) {
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            FeedbackAPI.openFeedbackActivity(new Callable() {
                @Override
                public Object call() throws Exception {
                    if (openCallback != null) {
                        openCallback.onOpen();
                    }
                    return null;
                }
            }, new Callable() {
                @Override
                public Object call() throws Exception {
                    if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Returns null when not initialized, so callers must check before adding the fragment.
     */
    @Deprecated
    public static Fragment getFragment() {
        return initialized ? FeedbackAPI.getFeedbackFragment() : null;
    }

    @Deprecated
    public static Fragment getFragment(JSONObject extInfo) {
        if (initialized) {
            FeedbackAPI.setAppExtInfo(extInfo);
            return FeedbackAPI.getFeedbackFragment();
        }
        return null;
    }

    @Deprecated
    public static Fragment getFragment(ExtInfoBuilder builder) {
        if (initialized) {
            applyExtInfo(builder);
            return FeedbackAPI.getFeedbackFragment();
        }
        return null;
    }

    /**
     * Passes the library callback through unchanged; the overload below takes the local listener
     * type instead.
     */
    @Deprecated
    public static void getUnreadCount(IUnreadCountCallback callback) {
        if (initialized) {
            FeedbackAPI.getFeedbackUnreadCount(callback);
        }
    }

    public static void getUnreadCount(final UnreadCountListener listener) {
        if (initialized) {
            // Forwards the count, or the error code and message, and drops them when the listener
            // is null.
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onSuccess(int count) {
                    if (listener != null) {
                        listener.onSuccess(count);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            });
        }
    }

    /**
     * Each style setter forwards to the library only after init; calls made earlier are dropped,
     * not queued.
     */
    public static void setHistoryTextSize(int size) {
        if (initialized) {
            FeedbackAPI.setHistoryTextSize(size);
        }
    }

    public static void setBackIcon(int drawableResource) {
        if (initialized) {
            FeedbackAPI.setBackIcon(drawableResource);
        }
    }

    public static void setTranslucent(boolean translucent) {
        if (initialized) {
            FeedbackAPI.setTranslucent(translucent);
        }
    }

    public static void setDefaultContactInfo(String contactInfo) {
        if (initialized) {
            FeedbackAPI.setDefaultUserContactInfo(contactInfo);
        }
    }

    /**
     * The argument is in dp, and DensityUtils converts it to pixels before it reaches the library.
     */
    public static void setTitleBarHeight(int height) {
        if (initialized) {
            FeedbackAPI.setTitleBarHeight(DensityUtils.dpToPx(height));
        }
    }

    /**
     * Copies each builder entry into a new JSONObject. If put throws, the stack trace is printed
     * and the entries copied so far are still set as the extra info.
     */
    private static void applyExtInfo(ExtInfoBuilder builder) {
        if (builder == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : builder.extInfo.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(object);
    }

    public interface OpenCallback {
        void onOpen();
    }

    public interface FinishCallback {
        void onFinish();
    }

    public interface UnreadCountListener {
        void onSuccess(int count);

        void onError(int code, String message);
    }

    public static class ExtInfoBuilder {
        /**
         * Every value is kept as a string because the typed put methods convert it first, and a
         * repeated key overwrites the earlier value.
         */
        Map<String, String> extInfo = null;

        /**
         * Private, so instances come only from create().
         */
        private ExtInfoBuilder() {
            extInfo = new HashMap<String, String>();
        }

        public static ExtInfoBuilder create() {
            return new ExtInfoBuilder();
        }

        public ExtInfoBuilder putString(String key, String value) {
            extInfo.put(key, value);
            return this;
        }

        public ExtInfoBuilder putInt(String key, int value) {
            extInfo.put(key, Integer.toString(value));
            return this;
        }

        public ExtInfoBuilder putLong(String key, long value) {
            extInfo.put(key, Long.toString(value));
            return this;
        }

        public ExtInfoBuilder putFloat(String key, float value) {
            extInfo.put(key, Float.toString(value));
            return this;
        }

        public ExtInfoBuilder putDouble(String key, double value) {
            extInfo.put(key, Double.toString(value));
            return this;
        }

        public ExtInfoBuilder putBoolean(String key, boolean value) {
            extInfo.put(key, Boolean.toString(value));
            return this;
        }

        /**
         * value must not be null, since its toString is called directly.
         */
        public ExtInfoBuilder putObject(String key, Object value) {
            extInfo.put(key, value.toString());
            return this;
        }
    }
}
