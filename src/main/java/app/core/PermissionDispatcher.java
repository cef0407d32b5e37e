package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.ShadowPermissionActivity;

/**
 * Asks for runtime permissions from any context. When every permission of the item is already
 * held the listener hears permissionGranted at once; otherwise ShadowPermissionActivity asks the
 * user and reports the answer.
 */
public class PermissionDispatcher {
    private final Context context;

    private PermissionDispatcher(Context context) {
        this.context = context;
    }

    public static PermissionDispatcher with(Context context) {
        return new PermissionDispatcher(context);
    }

    public static PermissionDispatcher from(Context context) {
        return new PermissionDispatcher(context);
    }

    public static PermissionDispatcher getInstance(Context context) {
        return new PermissionDispatcher(context);
    }

    public void request(PermissionItem item, PermissionListener listener) {
        if (hasPermissions(context, item.getPermissions())) {
            listener.permissionGranted();
            return;
        }
        ShadowPermissionActivity.start(context, item, listener);
    }

    public void checkPermission(PermissionItem item, PermissionListener listener) {
        request(item, listener);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
