package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's watcher of the network and of its own screens, one per process, reached from any
 * context (getInstance, from, get, of and with all give it): whether the network is up and on
 * Wi-Fi, whether the app is in front and which activity is on top; and the listeners that hear when
 * the network goes and comes back. It follows the activities from its creation, which the app
 * makes at start (ModuleManager).
 */
public final class ConnectivityHelper {

    /** Hears the network come and go. */
    public interface Callback {
        void onConnected();

        void onDisconnected();
    }

    public interface OnConnectChangedListener extends Callback {
    }

    /** Hears the network come and go, under the names the players use. */
    public interface ConnectivityListener {
        default void onReconnected() {
        }

        default void onDisconnected() {
        }

        default void onOnline() {
        }

        default void onOffline() {
        }
    }

    private static volatile ConnectivityHelper instance;

    private final Context context;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected;
    private String topActivity;
    private int startedActivities;

    private ConnectivityHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connected = readConnected();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onNetworkChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static ConnectivityHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectivityHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityHelper(context);
                }
            }
        }
        return instance;
    }

    public static ConnectivityHelper from(Context context) {
        return getInstance(context);
    }

    public static ConnectivityHelper get(Context context) {
        return getInstance(context);
    }

    public static ConnectivityHelper of(Context context) {
        return getInstance(context);
    }

    public static ConnectivityHelper with(Context context) {
        return getInstance(context);
    }

    public static ConnectivityHelper getNetworkState(Context context) {
        return getInstance(context);
    }

    public boolean isConnected() {
        return readConnected();
    }

    public boolean isOnline() {
        return isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether one of the app's activities is started. */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    /** Whether the activity of that class name is the one resumed last and the app is in front. */
    public boolean isTopActivity(String className) {
        return isForeground() && className != null && className.equals(topActivity);
    }

    public boolean isActivityOnTop(String className) {
        return isTopActivity(className);
    }

    public boolean isActivityForeground(String className) {
        return isTopActivity(className);
    }

    public boolean isAllowed(String className) {
        return isTopActivity(className);
    }

    public void addListener(Callback callback) {
        addCallback(callback);
    }

    public void removeListener(Callback callback) {
        removeCallback(callback);
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void addListener(ConnectivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners only when the network went from up to down or back. */
    private void onNetworkChanged() {
        boolean now = readConnected();
        if (now == connected) {
            return;
        }
        connected = now;
        for (Callback callback : callbacks) {
            if (now) {
                callback.onConnected();
            } else {
                callback.onDisconnected();
            }
        }
        for (ConnectivityListener listener : listeners) {
            if (now) {
                listener.onReconnected();
                listener.onOnline();
            } else {
                listener.onDisconnected();
                listener.onOffline();
            }
        }
    }

    private boolean readConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities = Math.max(0, startedActivities - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
