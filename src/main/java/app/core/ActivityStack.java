/*
 * Keeps one process-wide stack of weakly referenced activities: push records an activity, pop
 * drops the top entry, and the top activity is read by peeking.
 */
package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {

    private static final String TAG = ActivityStack.class.getSimpleName();


    private static ActivityStack INSTANCE = new ActivityStack();


    private Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        Logger.info(TAG, "mActivityStartList = " + "");
        // Returns null when the stack is empty or when the top activity has already been garbage
        // collected, since only a weak reference is held.
        return activityStack.isEmpty() ? null : activityStack.peek().get();
    }

    /**
     * 记录当前Activity
     */
    public void pushActivity(Activity activity) {
        Logger.info(TAG, "onStartActivity = " + "");
        activityStack.push(new WeakReference<Activity>(activity));
    }


    /**
     * 移除栈顶的Activity
     */
    public void popActivity(Activity activity) {
        Logger.info(TAG, "onDestoryActivity = " + "");
        if (!activityStack.isEmpty()) {
            activityStack.pop();
        }
    }
}
