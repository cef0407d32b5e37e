/*
 * Screen with an action bar whose only active control is a back button, which closes the activity
 * with a right-exit transition. onCreate goes through PermissionAspect like the other activities.
 * Its body calls the framework onCreate, routes setContentView for the activity_download_location
 * layout through FingerRootViewAspect, and only then wires up the views. Two static join points
 * are built once in the static initializer: one for the onCreate execution and one for the
 * setContentView call.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import org.aspectj.runtime.internal.Conversions;
import app.core.CourseLookbackActivityCall;
import app.core.CourseLookbackActivityTask;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;

public class CourseLookbackActivity extends AbstractActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    public static final int REQUEST_CODE = 0x2712;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;

    private ImageView backButton;
    private ImageView searchButton;
    private TextView titleView;

    static {
        initJoinPoints();
    }

    private void initViews() {
        // These lookups need the layout set earlier in onCreateBody; before setContentView,
        // findViewById returns null and setText below would throw.
        backButton = (ImageView) findViewById(R.id.image_back);
        searchButton = (ImageView) findViewById(R.id.search);

        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.setting_location_choice));

        backButton.setVisibility(View.VISIBLE);
        // Search is hidden and gets no listener, so back is the only click that onClick acts on.
        searchButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
    }

    private static JoinPoint.StaticPart setContentViewJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("CourseLookbackActivity.java", CourseLookbackActivity.class);
        JoinPoint.StaticPart staticPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.CourseLookbackActivity", "int", "layoutResID", "", "void"), 34);
        // Describes the setContentView(int) call made inside onCreateBody; the onCreate join point
        // is built just after it.
        setContentViewJoinPoint = staticPart;
        JoinPoint.StaticPart staticPart2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.ralnotor.activity.CourseLookbackActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 33);
        onCreateJoinPoint = staticPart2;
    }

    // Body of onCreate, run through the aspect's closure
    public static final void onCreateBody(CourseLookbackActivity courseLookbackActivity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        courseLookbackActivity.superOnCreate(savedInstanceState);
        // The layout id is boxed with Conversions.intObject because join point arguments are
        // Objects.
        JoinPoint setContentViewPoint = Factory.makeJP(setContentViewJoinPoint, courseLookbackActivity, courseLookbackActivity, Conversions.intObject(R.layout.activity_download_location));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        // Matches setContentViewBody's parameters: the activity twice, the boxed layout id, and
        // the join point.
        Object[] args = new Object[]{courseLookbackActivity, courseLookbackActivity, Conversions.intObject(R.layout.activity_download_location), setContentViewPoint};
        CourseLookbackActivityCall call = new CourseLookbackActivityCall(args);

        aspect.adviceActivityContentView(call.linkClosureAndJoinPoint(4112));
        // Runs only after the aspect returns, so the content view must be in place by then for the
        // lookups to succeed.
        courseLookbackActivity.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Same wrapping as in the other activities: the join point and task carry this
            // activity and the Bundle so PermissionAspect can run onCreateBody.
            JoinPoint onCreatePoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = new Object[]{this, savedInstanceState, onCreatePoint};
            CourseLookbackActivityTask task = new CourseLookbackActivityTask(args);

            aspect.onActivityCreate(task.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows checked throwables from the aspect unchanged, without wrapping them.
            throw rethrow(throwable);
        }
    }

    public static final void setContentViewBody(CourseLookbackActivity _courseLookbackActivity, CourseLookbackActivity courseLookbackActivity, int layoutResID, JoinPoint joinPoint) {
        // Both activity parameters receive the same instance from onCreateBody; only the second
        // one is used.
        courseLookbackActivity.setContentView(layoutResID);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                ActivityTransitions.exitToRightAnim(this);
                break;
            default:
                break;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Bridge that lets the static onCreateBody reach the superclass onCreate.
        super.onCreate(savedInstanceState);
    }
}
