/*
 * Base activity that attaches a swipe-back layout and plays slide animations when starting
 * activities and on back presses. onCreate does not run its own logic: it packs itself, the bundle
 * and a join point built from the class's static part into a closure. It hands that closure to
 * PermissionAspect, which is expected to run onCreateBody through it. onCreateBody removes the
 * title bar, calls super.onCreate through callSuperOnCreate and, if enabled, inflates and attaches
 * the swipe layout. The static part is built once when the class loads, before any instance can
 * call onCreate.
 */
package com.quavivik.ralnotor.core.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.quavivik.ralnotor.core.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.SwipeBackLayout;

import app.core.PermissionAspect;
import app.core.SlideActivityBundleCall;

public class SlideActivity extends AbstractActivity {

    protected SwipeBackLayout swipeBackLayout;

    /**
     * Subclasses return false to skip the swipe layout. swipeBackLayout then stays null, and
     * getMenuHelper returns null.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** The swipe-back layout, which a screen's own swipe gestures move and close again. */
    protected SwipeBackLayout getMenuHelper() {
        return swipeBackLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            SlideActivityBundleCall call = new SlideActivityBundleCall(new Object[]{this, savedInstanceState, Factory.makeJP(joinPoints,this,this,savedInstanceState)});
            // The number passed to linkClosureAndJoinPoint is handed over as is.
            PermissionAspect.getInstance().onActivityCreate(call.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect or the body is rethrown unchanged, including checked
            // ones.
            throw sneakyThrow(throwable);
        }
    }

    // Body of onCreate, run by the aspect through the closure
    static final public void onCreateBody(SlideActivity activity,Bundle savedInstanceState,JoinPoint jointPoint){
        // The feature is requested before super.onCreate and before any content is added, which is
        // the order the platform requires for window features.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.callSuperOnCreate(savedInstanceState);
        if (activity.isSwipeBackEnabled()) {
            activity.swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.cc_core_activity_slide_base, null);
            activity.swipeBackLayout.attachToActivity(activity);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here slides in from the right while this one stays in place.
        overridePendingTransition(R.anim.cc_core_base_slide_right_in, R.anim.cc_core_base_slide_remain);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The closing activity slides out to the right, with no enter animation for the screen
        // underneath.
        overridePendingTransition(0, R.anim.cc_core_base_slide_right_out);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable passes through unchecked. Callers write throw
        // sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Needed because onCreateBody is static and cannot call super itself.
     */
    private 	void callSuperOnCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
    private static JoinPoint.StaticPart joinPoints = null;

    private static  void initJoinPoints() {
        Factory factory = new Factory("SlideActivity.java", SlideActivity.class);
        // Describes the execution of onCreate(Bundle) and feeds the join point made on each
        // onCreate call.
        joinPoints = factory.makeSJP("method-execution", factory.makeMethodSig( "4", "onCreate", "com.quavivik.ralnotor.core.base.SlideActivity", "android.os.Bundle","savedInstanceState",  "", "void"), 25);
    }

    static {
        initJoinPoints();
    }


}
