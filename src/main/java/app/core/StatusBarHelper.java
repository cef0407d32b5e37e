package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Status and navigation bar look of an activity's window: a translucent status bar with the
 * content kept below it, dark or light icons, and the bar colours.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Icons on the status bar can be dark from Android 6.0 on, so the window is styled only then. */
    public static boolean isSdkAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True when the screen has a cutout (notch) at the window's edge. */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Lays the content out under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setUiFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        setUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    /** Dark icons, for a light status bar. */
    public static void setStatusBarLightMode(Activity activity) {
        setStatusBarDarkFont(activity, true);
    }

    /** Keeps the content below a translucent status bar by padding its top by the bar's height. */
    public static void setContentPaddingTop(Activity activity, boolean padding) {
        View content = activity.getWindow().findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), padding ? getStatusBarHeight(activity) : 0,
                    content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /** Dark navigation bar buttons, from Android 8.0 on. */
    public static void setLightNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, true);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setNavigationBarColor2(Activity activity, int color) {
        setNavigationBarColor(activity, color);
    }

    private static void setUiFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
