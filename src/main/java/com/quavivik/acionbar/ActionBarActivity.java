/*
 * Concrete action bar activity that supplies its layout, its content group and a holder built from
 * fixed view ids. Like the base class, its onCreate passes through PermissionAspect, here with an
 * ActionBarOnCreateInvoker. onCreate_aroundBody0 runs the base creation and then hides the action
 * text, the left text and the action icon. The bar height comes from a dp value that has to be set
 * before creation, because onCreateActionBar reads it while the holder is built.
 */
package com.quavivik.acionbar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ActionBarOnCreateInvoker;
import app.core.PermissionAspect;
import app.core.DensityUtils;

public class ActionBarActivity extends AbsActionBarActivity {

    private int mActionBarHeight;

    /**
     * This class's own static part for its onCreate execution, separate from the one in the base
     * class.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActionBarActivity.java", ActionBarActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.acionbar.ActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 21);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // The base class's helper is private, so this one is needed; it calls
        // AbsActionBarActivity.onCreate, which goes through the base class's own PermissionAspect
        // call.
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            aspect.onActivityCreate(new ActionBarOnCreateInvoker(new Object[] {
                    this, savedInstanceState, joinPoint
            }).linkClosureAndJoinPoint(0x11010));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    
    public static final void onCreate_aroundBody0(ActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint){
        activity.superOnCreate(savedInstanceState);
        // These run after base creation and change its defaults: action text becomes GONE instead
        // of INVISIBLE, the action icon becomes INVISIBLE instead of GONE, and the left text is
        // hidden.
        activity.getHJActionBar().getActionText().setVisibility(View.GONE);
        activity.getHJActionBar().getLeftActionText().setVisibility(View.GONE);
        activity.getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        return (ViewGroup) this.findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        return R.layout.action_bar_activity_layout;
    }

    @Override
    protected ActionBarHolder onCreateActionBar() {
        final View actionBarRoot = this.findViewById(R.id.base_action_bar);
        // Replaces the root's layout params with RelativeLayout params, so the root is expected to
        // sit in a RelativeLayout; the width fills the parent and the height comes from
        // getActionBarHeight.
        actionBarRoot.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight()));

        // Arguments must follow the constructor's order, with the three action icons coming before
        // the action text and the title.
        final ActionBarHolder holder = new ActionBarHolder(
                actionBarRoot,
                ((ViewGroup) this.findViewById(R.id.base_action_bar_custom)),
                (ImageView) this.findViewById(R.id.base_action_bar_back_icon),
                (TextView) this.findViewById(R.id.base_action_bar_action_back_txt),
                (ImageView) this.findViewById(R.id.base_action_bar_action_icon),
                (ImageView) this.findViewById(R.id.base_action_bar_action_icon_2),
                (ImageView) this.findViewById(R.id.base_action_bar_action_icon_3),
                (TextView) this.findViewById(R.id.base_action_bar_action_txt),
                (TextView) this.findViewById(R.id.base_action_bar_title),
                this.findViewById(R.id.base_back_and_title_margin_view),
                this.findViewById(R.id.action_bar_shadow));

        return holder;
    }

    @Override
    protected void setActionIcon(int resId) {
        super.setActionIcon(resId);
        // The base method leaves the text INVISIBLE; here it becomes GONE so it no longer reserves
        // space next to the icon.
        getHJActionBar().getActionText().setVisibility(View.GONE);
    }

    protected void setSuperContentView(int resId) {
        // Inflates into super_base_content, not into the content group that setContentView fills.
        final ViewGroup superContentGroup = (ViewGroup) findViewById(R.id.super_base_content);
        superContentGroup.addView(getLayoutInflater().inflate(resId, null));
    }

    /**
     * 隐藏导航栏
     */
    private void hideNavigation() {
        // Low profile dims the system bars, and the other two flags hide the navigation bar and
        // the status bar.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void setActionBarHeightByDP(int dp) {
        // Stored as a dp value, with 0 meaning the default; it only takes effect if set before
        // onCreateActionBar runs.
        mActionBarHeight = dp;
    }

    public int getActionBarHeight() {
        // Example: when unset this gives 48 dp, and after setActionBarHeightByDP(56) it gives 56
        // dp; either way DensityUtils.dipToPx turns the value into pixels.
        int actionBarHeight = mActionBarHeight == 0 ? 48 : mActionBarHeight;
        return DensityUtils.dipToPx(actionBarHeight);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
