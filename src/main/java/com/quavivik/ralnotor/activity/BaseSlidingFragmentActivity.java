/*
 * Base activity that ties chat notification handling to visibility and screen state, keeps the
 * font scale at 1, and runs onCreate through PermissionAspect. onCreate wraps its real body,
 * onCreateBody, in a task with a join point built once in the static initializer. The body calls
 * the framework onCreate, then creates the ChatNoticationExtend and a ScreenObserver that reports
 * to this activity. The stopped and screenOff flags follow onStop/onRestart and the screen
 * callbacks. When the activity is hidden or the screen turns off, the notification helper is given
 * this activity; when the activity is shown again, its notifications are cancelled.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavivik.ralnotor.services.ScreenObserver;
import com.quavivik.ralnotor.widget.ChatNoticationExtend;

import app.core.BIReportHelper;
import app.core.BaseSlidingFragmentActivityTask;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;

public class BaseSlidingFragmentActivity extends FragmentActivity implements ScreenObserver.ScreenStateListener {

    /**
     * Created in onCreateBody and null until then, which is why every use checks for null.
     */
    public ChatNoticationExtend chatNotification = null;

    /**
     * True between onStop and onRestart; it lets onScreenOn skip cancelling notifications while
     * the activity is hidden.
     */
    private boolean stopped = false;

    private ScreenObserver screenObserver = null;

    /*** 是否是息屏的事件*/
    private boolean screenOff = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with startPageForContext in onResume, so each visible period is reported with a
        // start and an end.
        BIReportHelper.endPageForContext(this);
    }

    /**
     * 界面不可见时回调函数
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        onRefreshRequested();
    }

    /**
     * 刷新当前Activity
     * 更新消息通知接口的调用的Activity
     */
    private void onRefreshRequested() {
        if (chatNotification != null) {
            chatNotification.setActivity(this);
        }
    }

    /**
     * 取消消息通知
     */
    private void getActivity2() {
        if (chatNotification != null) {
            chatNotification.cancelNotification();
        }
    }

    /**
     * 重新打开Activity时
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
        //需要取消界面中所有的消息通知
        getActivity2();
    }

    /**
     * 界面可见回调
     */
    @Override
    protected void onResume() {
        super.onResume();
        BIReportHelper.startPageForContext(this);
    }

    /**
     * 界面销毁回调函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = false;
        screenOff = false;
        if (screenObserver != null)
            screenObserver.stopObserving();
    }

    /**
     * 屏幕亮
     */
    @Override
    public void onScreenOn() {
        screenOff = false;
        // Screen-on while stopped leaves notifications in place; onRestart cancels them once the
        // activity comes back.
        if (!stopped) {
            getActivity2();
        }
    }

    /**
     * 屏幕灭
     */
    @Override
    public void onScreenOff() {
        screenOff = true;
        onRefreshRequested();
    }

    // ------------------------- 字体大小自适应

    /**
     * 为App设置统一的显示方式
     */
    @Override
    public void onConfigurationChanged(Configuration changeConfig) {
        // 防止用户在设置里面更改了字体大小的设置，统一字体大小
        float fontscale = changeConfig.fontScale;
        // Calling the overridden getResources resets the app's font scale to 1 before the
        // framework handles the change.
        if (fontscale != 1) {
            getResources();
        }

        super.onConfigurationChanged(changeConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // 防止用户在设置里面更改了字体大小的设置，统一字体大小
        Configuration configuration = resources.getConfiguration();
        // Any scale other than 1, for example 1.15 from a larger system font, is forced back to 1
        // and pushed into the Resources, so text sizes ignore the user's font setting.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    static {
        onDismiss();
    }

    private static void onDismiss() {
        // Built once per class load; onCreate reuses this static join point for every instance.
        Factory factory = new Factory("BaseSlidingFragmentActivity.java", BaseSlidingFragmentActivity.class);
        JoinPoint.StaticPart staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.ralnotor.activity.BaseSlidingFragmentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
        joinPoint = staticPart;
    }

    private static JoinPoint.StaticPart joinPoint;

    // Body of onCreate, run through the aspect's closure
    public static final void onCreateBody(BaseSlidingFragmentActivity fragmentActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // The framework onCreate runs before the helpers are created, so they are set up on an
        // initialised activity.
        fragmentActivity.superOnCreate(savedInstanceState);

        fragmentActivity.chatNotification = new ChatNoticationExtend();
        // The observer gets this activity as its ScreenStateListener, so onScreenOn and
        // onScreenOff are called here; onDestroy stops it.
        fragmentActivity.screenObserver = new ScreenObserver(fragmentActivity);
        fragmentActivity.screenObserver.observe(fragmentActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The join point carries this activity as both this and target, plus the Bundle. The
            // args array matches onCreateBody's parameters, so the aspect can run the body through
            // the task's closure.
            JoinPoint onCreatePoint = Factory.makeJP(joinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = new Object[]{this, savedInstanceState, onCreatePoint};
            BaseSlidingFragmentActivityTask task = new BaseSlidingFragmentActivityTask(args);

            aspect.onActivityCreate(task.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the aspect or body throws, checked or not, propagates unchanged instead of
            // being wrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Bridge that lets the static onCreateBody reach the superclass onCreate, which it cannot
        // call through super.
        super.onCreate(savedInstanceState);
    }
}
