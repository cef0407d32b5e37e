/*
 * Abstract base activity that installs a shared layout holding an action bar and a content area,
 * then routes later content into that area. Creation is split in two: onCreate wraps the activity,
 * the bundle and a join point in an AbsActionBarOnCreateInvoker for PermissionAspect, while the
 * static onCreate_aroundBody2 holds the steps themselves. Those steps are base creation, the
 * window feature request, installing the subclass's layout, looking up the content group and the
 * ActionBarHolder, and wiring click listeners to overridable hooks. Subclasses supply the layout,
 * content group and holder through the three abstract methods. The setters below dereference
 * mActionBar, so they only work once that holder has been created.
 */
package com.quavivik.acionbar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import app.core.AbsActionBarOnCreateInvoker;
import app.core.AbsActionBarSetContentViewInvoker;
import app.core.PermissionAspect;
import app.core.ValueConverter;

public abstract class AbsActionBarActivity extends FragmentActivity {
    /**
     * Window of the double-click detector in milliseconds, here 1000.
     */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1 * 1000;
    /**
     * First view passed to or inflated by setContentView; it stays null until then, and once set,
     * every later setContentView call adds into mContentGroup instead of replacing the window
     * content.
     */
    private View mParent;
    private ViewGroup mContentGroup;
    private ActionBarHolder mActionBar;
    /**
     * Time of the click on the action bar root that opened the current double-click window; it
     * starts at 0, so the first click only records a time.
     */
    long mPreviousClickTime = 0l;
    /**
     * When true, the back icon finishes the activity directly instead of going through
     * onBackPressed.
     */
    boolean mIsBackButtonBeCloseStatus;

    /**
     * AspectJ static join point descriptions, built once in the static initializer and shared by
     * every instance.
     */
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AbsActionBarActivity.java", AbsActionBarActivity.class);
        // Describes a call to setContentView(int) and an execution of onCreate(Bundle), each with
        // its parameter name and void return.
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.acionbar.AbsActionBarActivity", "int", "layoutResID", "", "void"), 30);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.acionbar.AbsActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 28);
    }

    /**
     * Gives the static creation body a way to reach FragmentActivity.onCreate, since a static
     * method cannot call super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            try {
                // The creation steps are not run here: this activity, the bundle and a join point
                // for this execution go into an invoker handed to PermissionAspect, and any
                // Throwable raised is rethrown unchanged.
                JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
                PermissionAspect aspect = PermissionAspect.getInstance();
                aspect.onActivityCreate(new AbsActionBarOnCreateInvoker(new Object[] {
                        this, savedInstanceState, joinPoint
                }).linkClosureAndJoinPoint(0x11010));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
        
        /**
         * Static creation body that takes the activity as a parameter and sets its fields
         * directly. The order matters: beforeSetContentView has to run before the layout is
         * installed, and the content group and holder can only be found once that layout is in
         * place.
         */
        public static final void onCreate_aroundBody2(AbsActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable{
        activity.superOnCreate(savedInstanceState);
        activity.beforeSetContentView();
        
        final int momLayoutId = activity.onLoadLayoutId();
        
        // The layout is installed by handing FingerRootViewAspect an invoker that carries the
        // activity and the layout id, rather than by calling setContentView directly.
        JoinPoint outterJp = Factory.makeJP(setContentViewJoinPoint, activity, activity, ValueConverter.toInteger(momLayoutId));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new AbsActionBarSetContentViewInvoker(new Object[] {
                activity, activity, ValueConverter.toInteger(momLayoutId), outterJp
        }).linkClosureAndJoinPoint(0x1010));
        
        activity.mContentGroup = activity.onLoadContentGroup();
        activity.mActionBar = activity.onCreateActionBar();

        // Default state: the action icon takes no space, and the action text keeps its space but
        // is not drawn, until setActionIcon or setActionTxt changes them.
        activity.mActionBar.getActionIcon().setVisibility(View.GONE);
        activity.mActionBar.getActionText().setVisibility(View.INVISIBLE);

        OnClickListener onActionClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onActionClicked();
            }
        };
        OnClickListener onSecondActionClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onSecondActionClicked();
            }
        };
        OnClickListener onThirdActionClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onThirdActionClicked();
            }
        };

        // detect a double click on the action bar
        OnClickListener onDoubleClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: clicks at 5000 ms and 5600 ms. The first records 5000; the second comes
                // 600 ms later, which is not over 1000, so onActionBarDoubleClicked runs. The
                // stored time is not updated on a double click, so a further click at 5900 also
                // counts as one.
                if (System.currentTimeMillis() - activity.mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                    activity.mPreviousClickTime = System.currentTimeMillis();
                } else {
                    activity.onActionBarDoubleClicked();
                }
            }
        };

        activity.mActionBar.getActionIcon().setOnClickListener(
                onActionClickListener);
        activity.mActionBar.getSecondActionIcon().setOnClickListener(
                onSecondActionClickListener);
        activity.mActionBar.getThirdActionIcon().setOnClickListener(
                onThirdActionClickListener);
        activity.mActionBar.getActionBarRoot().setOnClickListener(onDoubleClickListener);
        // The action text shares the icon's listener, so tapping either one reaches
        // onActionClicked.
        activity.mActionBar.getActionText().setOnClickListener(
                onActionClickListener);
        activity.mActionBar.getLeftActionText().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.onLeftTextClicked();
                    }
                });
        activity.mActionBar.getBackIcon().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity.mIsBackButtonBeCloseStatus) {
                            activity.finish();
                        } else {
                            activity.onBackPressed();
                        }
                    }
                });
        }

    /**
     * Body for the setContentView(int) call; it calls the override further down, so on first use
     * the inflated layout becomes mParent.
     */
    public static final void setContentView_aroundBody0(AbsActionBarActivity activity, AbsActionBarActivity target,
            int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Layout resource installed as the window content during creation; it must contain the views
     * that onLoadContentGroup and onCreateActionBar look up.
     */
    protected abstract int onLoadLayoutId();

    /**
     * Called after the layout is installed; the returned group receives every later setContentView
     * call.
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * Called after the layout is installed; the ActionBarHolder constructor throws if any of its
     * views is missing.
     */
    protected abstract ActionBarHolder onCreateActionBar();

    protected void onLeftTextClicked() {
    }

    protected void onActionBarDoubleClicked() {
    }

    public void setIsBackButtonBeCloseStatus(boolean isBackButtonBeCloseStatus) {
        this.mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
    }

    /**
     * requestWindowFeature only takes effect before content is set, which is why the creation body
     * calls this hook before installing the layout; an override that skips the call leaves the
     * default title bar in place.
     */
    protected void beforeSetContentView() {
        // don not show the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hide the keyboard when the activity is change.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    public ActionBarHolder getHJActionBar() {
        return mActionBar;
    }

    protected void setActionBarEnable(boolean enable) {
        // The bar and its shadow are switched together, and GONE frees their space in the layout.
        mActionBar.getActionBarRoot().setVisibility(
                enable ? View.VISIBLE : View.GONE);
        mActionBar.getShadowView()
                .setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏左侧返回图标
     */
    protected void setBackButtonVisibility(boolean visible) {
        // The back icon and the margin view always end up in opposite states, so the margin takes
        // the place of a hidden back icon.
        mActionBar.getBackIcon().setVisibility(
                visible ? View.VISIBLE : View.GONE);
        mActionBar.getBackAndTitleMarginView().setVisibility(
                visible ? View.GONE : View.VISIBLE);
    }

    protected int getActionBarId() {
        return mActionBar.getActionBarRoot().getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    protected void setActionBarBackgroundColor(int color) {
        mActionBar.getActionBarRoot().setBackgroundColor(color);
    }

    protected void setActionBarBackgroundResource(int resource) {
        mActionBar.getActionBarRoot().setBackgroundResource(resource);
    }

    /**
     * Holds the action bar's child views so the activity can reach them by getter; an instance
     * comes from the subclass's onCreateActionBar.
     */
    public class ActionBarHolder {
        private View actionBarRoot;
        private ViewGroup customGroup;
        private ImageView backIcon;
        private TextView leftActionText;
        private TextView actionText;
        private TextView titleText;
        private ImageView actionIcon;
        private ImageView secondActionIcon;
        private ImageView thirdActionIcon;
        private View backAndTitleMarginView;
        private View shadowView;

        /**
         * The backSplitLineView parameter is stored as backAndTitleMarginView.
         */
        public ActionBarHolder(View actionBarRoot, ViewGroup customGroup,
                ImageView backIcon, TextView leftActionText,
                ImageView actionIcon, ImageView secondActionIcon,
                ImageView thirdActionIcon, TextView actionText,
                TextView titleText, View backSplitLineView, View shadowView) {
            this.actionBarRoot = actionBarRoot;
            this.customGroup = customGroup;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.thirdActionIcon = thirdActionIcon;
            this.secondActionIcon = secondActionIcon;
            this.leftActionText = leftActionText;
            this.actionText = actionText;
            this.titleText = titleText;
            this.backAndTitleMarginView = backSplitLineView;
            this.shadowView = shadowView;

            // Throws NullPointerException if any of the eleven views is null, so the getters never
            // return null unless setBackAndTitleMarginView is later given null.
            if (this.actionBarRoot == null || this.customGroup == null
                    || this.backIcon == null || this.leftActionText == null
                    || this.actionText == null || this.actionIcon == null
                    || this.secondActionIcon == null
                    || this.thirdActionIcon == null
                    || this.backAndTitleMarginView == null
                    || this.shadowView == null || this.titleText == null) {
                throw new NullPointerException(
                        "one of the children in actionbar is null");
            }
        }

        public View getActionBarRoot() {
            return actionBarRoot;
        }

        public ViewGroup getCustomGroup() {
            return customGroup;
        }

        public ImageView getBackIcon() {
            return backIcon;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getSecondActionIcon() {
            return secondActionIcon;
        }

        public ImageView getThirdActionIcon() {
            return thirdActionIcon;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getLeftActionText() {
            return leftActionText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getBackAndTitleMarginView() {
            return backAndTitleMarginView;
        }

        public void setBackAndTitleMarginView(View backSplitLineView) {
            // Only the reference is replaced and the new value is not checked;
            // setBackButtonVisibility then acts on this view.
            this.backAndTitleMarginView = backSplitLineView;
        }

        public View getShadowView() {
            return shadowView;
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        // On the first call the layout is inflated with no parent and installed as the whole
        // window content. On later calls the inflated view is appended to mContentGroup, which
        // stays null until the creation body has looked it up.
        if (mParent == null) {
            mParent = this.getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(this.getLayoutInflater().inflate(
                    layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(view);
        }
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        if (mParent == null) {
            mParent = view;
            // The params go to the window on the first call and to the content group on later
            // calls.
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(view, params);
        }
    }

    protected void setBackEnable(boolean enable) {
        mActionBar.getBackIcon().setVisibility(
                enable ? View.VISIBLE : View.GONE);
    }

    protected void setBack(int resId) {
        // Showing the back icon hides the left text, and setLeftActionText does the reverse, so
        // after either call at most one of the two is visible.
        setBackEnable(true);
        mActionBar.getBackIcon().setImageResource(resId);
        mActionBar.getLeftActionText().setVisibility(View.GONE);
    }

    protected void setBack(Drawable drawable) {
        setBackEnable(true);
        mActionBar.getBackIcon().setImageDrawable(drawable);
        mActionBar.getLeftActionText().setVisibility(View.GONE);
    }

    protected void setActionTxt(int resId) {
        // Text and icon take turns: here the icon becomes GONE, while setActionIcon leaves the
        // text INVISIBLE so it still takes space.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
    }

    protected void setActionTxt(int resId, int colorRes) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
        // colorRes is a color resource id resolved through getResources, not a color value.
        mActionBar.getActionText().setTextColor(getResources().getColor(colorRes));
    }

    protected void setActionTxt(CharSequence value) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(value);
    }

    protected void onActionClicked() {
    }

    protected void onSecondActionClicked() {
    }

    protected void onThirdActionClicked() {
    }

    protected void setActionIcon(int resId) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    protected void setSecondActionIcon(int resId) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    protected void setThirdActionIcon(int resId) {
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageResource(resId);
    }

    protected void setThirdActionIcon(Drawable drawable) {
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageDrawable(drawable);
    }
    /**
     * 
     * 方法 : setLeftActionText. <br/>
     * 说明 : 设置左侧文字按钮，并隐藏返回图标 <br/>
     */
    protected void setLeftActionText(String btnText) {
        // Showing the left text hides the back icon, mirroring setBack.
        mActionBar.getLeftActionText().setVisibility(View.VISIBLE);
        mActionBar.getLeftActionText().setText(btnText);
        mActionBar.getBackIcon().setVisibility(View.GONE);
    }
    protected void setLeftActionText(int btnTextResId) {
        // Resolves the string resource and delegates to the String version.
        setLeftActionText(getString(btnTextResId));
    }

    /**
     * 
     * 方法 : setCustomActionBar.
     * <br/>
     * 说明 : 设置自定义的actionBar View, setCustomActionBar<br/>
     */
    protected void setCustomActionBar(View view) {
        // Existing children are cleared first, so the custom group holds only the new view.
        mActionBar.getCustomGroup().removeAllViews();
        mActionBar.getCustomGroup().addView(view);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity title and the action bar title view in step; this needs the holder,
        // so a call before the creation body has set mActionBar fails on null.
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so any Throwable, checked or not,
        // leaves without being declared. The method never returns, and its RuntimeException return
        // type lets callers write throw rethrow(...) so the compiler sees that branch end.
        throw (T) thrown;
    }
}
