/*
 * Handles an incoming deep-link intent and finishes itself at the end of handleScheme. Creation
 * runs through PermissionAspect with a closure, and onCreateBody calls the base onCreate and then
 * handleScheme. handleScheme strips slashes from the URI path. Depending on that path and on app
 * and channel state, it starts LoadingActivity, asks for confirmation before opening the index
 * page, or opens the index page directly with the URI. A missing URI only shows a toast.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.LoadingActivity;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AppInfo;
import app.core.AppState;
import app.core.Logger;
import app.core.MessageChannel;
import app.core.PageNavigator;
import app.core.PermissionAspect;
import app.core.SchemeActivityBundleCall;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ShareHelper;
import app.core.ToastUtils;


public class SchemeActivity extends AbstractActivity {

    // Join point static part used by the aspect around onCreate
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * True when AppInfo reports multiple activities. It decides whether LoadingActivity is started
     * or the index can be opened directly.
     */
    private boolean isConnected;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SchemeActivity.java", SchemeActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.SchemeActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 32);
    }

    // Body of onCreate, run through the aspect's around advice
    public static final void onCreateBody(SchemeActivity target, Bundle savedInstanceState, JoinPoint joinPoint) {
        // superOnCreate gives this static body access to the base onCreate.
        target.superOnCreate(savedInstanceState);
        target.handleScheme();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Builds the onCreate execution join point and passes PermissionAspect a closure with
            // this, the bundle and the join point; throwables are rethrown unchecked.
            JoinPoint createJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new SchemeActivityBundleCall(new Object[]{this, savedInstanceState, createJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void handleScheme() {
        if (AppInfo.hasMultipleActivities(this)) {
            isConnected = true;
        } else {
            isConnected = false;
        }

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String replaceData = "";
        if (uri != null) {
            if (!TextUtils.isEmpty(uri.getPath())) {
                // Example: path /course/12 becomes course12. A path made only of slashes becomes
                // empty and is treated as no path.
                replaceData = uri.getPath().replace("/", "");
            }
            if (TextUtils.isEmpty(replaceData)) {
                // No usable path: LoadingActivity is started only when no other activity is up;
                // otherwise the activity just closes.
                if (!isConnected) {
                    startActivity(new Intent(SchemeActivity.this, LoadingActivity.class));
                }
            } else {
                MessageChannel channel = ServiceRegistry.getInstance().get(MessageChannel.class);
                // A null channel counts as not connected. While connected, the user must confirm
                // leaving before the index opens with the URI; a null ShareHelper means nothing is
                // opened.
                if (channel != null ? channel.isConnected() : false) {
                    ShareHelper instance = ServiceRegistry.getInstance().get(ShareHelper.class);
                    if (instance != null) {
                        instance.share(this, getString(R.string.scheme_leave_player),
                                getString(R.string.Ensure), getString(R.string.cancel),
                                new ShareHelper.ShareListener() {
                                    @Override
                                    public void onSuccess() {
                                        super.onSuccess();
                                        PageNavigator.openIndexWithExtras(SchemeActivity.this, -1, null, uri);
                                    }

                                    @Override
                                    public void onCancel() {
                                        super.onCancel();
                                    }

                                });
                    }
                } else if (!AppState.getInstance().isFlagN() && !AppState.getInstance().isLaunched()) {
                    // Reached when neither flag N nor launched is set. With other activities up,
                    // the index opens with the URI; otherwise LoadingActivity starts with
                    // is_start_app false and the URI as its data.
                    if (isConnected) {
                        PageNavigator.openIndexWithExtras(this, 0, null, uri);
                    } else {
                        Logger.log("SchemeActivity", " LoadingActivity hasStartedApp = " + false);
                        Intent startIntent = new Intent(SchemeActivity.this, LoadingActivity.class);
                        startIntent.putExtra("is_start_app", false);
                        startIntent.setData(uri);
                        startActivity(startIntent);
                    }
                } else {
                    // Otherwise the latch is reset and start observers are notified before the
                    // index opens with DELAY set to true in its extras.
                    AppState.getInstance().resetLatch();
                    notifyAppStarted();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("DELAY", true);
                    PageNavigator.openIndexWithExtras(this, -1, bundle, uri);
                }
            }
        } else {
            // Missing URI: only a toast, and the activity still finishes below.
            ToastUtils.makeText(SchemeActivity.this, getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void notifyAppStarted(){
        // Start observers are notified only when isFlagG() is true: the screens over the live class that
        // watch the live proxy's SignalSource (ProgramDetailActivity) close.
        if (AppState.getInstance().isFlagG()) {
            ServiceLocator.getInstance().getTaskRepository().getLaserPenState().notifyObservers(true);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Same unchecked rethrow: the erased cast lets the original throwable through unchanged.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
