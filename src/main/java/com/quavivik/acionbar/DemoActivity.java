/*
 * Sample activity that sets a taller action bar, adds its own layout to the content area and
 * colours the bar. onCreate hands a DemoActivityOnCreateInvoker to PermissionAspect, onCreateBody
 * holds the steps, and setContentViewBody is the body for its setContentView call.
 */
package com.quavivik.acionbar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import app.core.DemoActivityOnCreateInvoker;
import app.core.PermissionAspect;
import app.core.DemoActivityTask;
import app.core.ValueConverter;

public class DemoActivity extends ActionBarActivity {

    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DemoActivity.java", DemoActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.acionbar.DemoActivity", "int", "layoutResID", "", "void"), 11);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.acionbar.DemoActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 9);
    }

    /**
     * The height is set to 56 dp before superclass creation, because onCreateActionBar reads it
     * while the holder is being built. If base creation has installed its layout by then, mParent
     * is set, so activity_main is added into the content group rather than replacing the window
     * content.
     */
    public static final void onCreateBody(DemoActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.setActionBarHeightByDP(56);
        activity.superOnCreate(savedInstanceState);
        final int momLayoutId = R.layout.activity_main;
        
        // Like the base class, this passes the layout through FingerRootViewAspect, here wrapped
        // in a DemoActivityTask.
        JoinPoint outterJp = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.toInteger(momLayoutId));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new DemoActivityTask(new Object[] {
                activity, activity, ValueConverter.toInteger(momLayoutId), outterJp
        }).linkClosureAndJoinPoint(0x1010));
        
        // The colour is applied last, once the holder exists.
        activity.setActionBarBackgroundColor(activity.getResources().getColor(R.color.action_bar_test_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            aspect.onActivityCreate(new DemoActivityOnCreateInvoker(new Object[] {
                    this, savedInstanceState, joinPoint
            }).linkClosureAndJoinPoint(0x11010));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(DemoActivity activity, DemoActivity target, int layoutResID,
            JoinPoint joinPoint) {
        // Calls the setContentView override from AbsActionBarActivity, which adds into the content
        // group once mParent is set.
        target.setContentView(layoutResID);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Calls ActionBarActivity.onCreate, which makes its own PermissionAspect call in turn.
        super.onCreate(savedInstanceState);
    }

}
