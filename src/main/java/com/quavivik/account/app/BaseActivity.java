/*
 * Abstract base for account screens. onCreate first reads the colour overrides from the SDK's
 * AccountOption, then inflates the subclass layout, binds the shared action bar, paints the status
 * and navigation bars, and finally calls the subclass's onInitView and onApplyTheme. Pause and
 * resume are reported to AccountBIHelper. A cascade finish lets a whole chain of these activities
 * close at once: each one is started with startCascadeActivity, returns result code 100, and that
 * code makes its parent finish in turn.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.R;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.util.StatusBarCompat;

public abstract class BaseActivity extends Activity
{
    /**
     * The same value marks a cascade finish in cascadeFinish and detects one in onActivityResult.
     */
    private int CODE_FINISH_ACTIVITY = 100;

    private int mStatusBarColor = Color.parseColor("#F6F6F6");
    /**
     * 0 means leave the system navigation bar colour alone, because setNavigationBarColor returns
     * early on 0.
     */
    private int mNavigationBarColor = 0;
    private boolean isNavigationDarkTheme = true;
    private boolean isStatusBarDarkTheme = true;
    private AccountOption accountOption;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must run before the colour calls below, or the AccountOption overrides would be
        // ignored.
        handleIntentData(getIntent());
        // The layout must be set before initActionBar, because findViewById returns null until a
        // view exists.
        setContentView(onLoadContentViewResId());
        initActionBar();
        // 状态栏颜色
        setStatusBarColor(this, mStatusBarColor, isStatusBarDarkTheme);
        // 导航栏颜色，
        setNavigationBarColor(this, mNavigationBarColor);
        // 导航栏按钮颜色
        setNavigationBarTheme(this, HJWebBrowserSDK.getInstance().getNavigationCallback(), isNavigationDarkTheme);
        onInitView();
        // Runs after onInitView and dereferences the back, title and item views without null
        // checks, so the layout must contain all three.
        onApplyTheme();
    }

    @LayoutRes
    protected abstract int onLoadContentViewResId();

    protected abstract void onInitView();

    @Override
    protected void onPause()
    {
        super.onPause();
        AccountBIHelper.getInstance().onPauseActivity(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AccountBIHelper.getInstance().onResumeActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child finishing with 100 triggers this. For
        // example, if A starts B, B starts C and C calls cascadeFinish, then B receives 100 and
        // finishes, and A receives 100 and finishes too.
        if (resultCode == CODE_FINISH_ACTIVITY)
        {
            cascadeFinish();
        }
    }

    /** Activity Panel */
    private View mActionBar;
    private ImageButton mBackView;
    private TextView mTitleView;
    private Button mItemView;

    @Override
    public void setTitle(@StringRes final int titleId)
    {
        // Before initActionBar has found a title view, the call falls back to the window title.
        if (mTitleView == null)
        {
            super.setTitle(titleId);
            return;
        }
        // The text is set later on the view's message queue, not immediately, so a getText right
        // after this may still return the old title.
        mTitleView.post(new Runnable() {
            @Override
            public void run() {
                mTitleView.setText(titleId);
            }
        });
    }

    @Override
    public void setTitle(final CharSequence title)
    {
        if (mTitleView == null)
        {
            super.setTitle(title);
            return;
        }
        mTitleView.post(new Runnable() {
            @Override
            public void run() {
                mTitleView.setText(title);
            }
        });
    }

    /**
     * 根据账号配置设置状态栏和导航栏的颜色
     */
    protected void handleIntentData(Intent intent)
    {
        // The intent is only checked for null; all values come from the SDK's AccountOption, not
        // from the intent.
        if (intent == null)
        {
            return;
        }
        // A configured colour of 0 keeps the defaults, and the dark-mode flag is read only when
        // its colour is non-zero.
        if (HJAccountSDK.getInstance().getAccountOption().getStatusBarColor() != 0)
        {
            mStatusBarColor = HJAccountSDK.getInstance().getAccountOption().getStatusBarColor();
            isStatusBarDarkTheme = HJAccountSDK.getInstance().getAccountOption().isSetStatusBarDarkMode();
        }
        if (HJAccountSDK.getInstance().getAccountOption().getNavigationBarColor() != 0)
        {
            mNavigationBarColor = HJAccountSDK.getInstance().getAccountOption().getNavigationBarColor();
            isNavigationDarkTheme = HJAccountSDK.getInstance().getAccountOption().isSetNavigationBarDarkMode();
        }
    }

    private void initActionBar()
    {
        // Any of these may be null if the layout lacks the id, and the setters below check for
        // null before using them.
        mActionBar = findViewById(R.id.action_bar);
        mBackView = (ImageButton) findViewById(R.id.action_bar_back);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mItemView = (Button) findViewById(R.id.action_bar_item);
        addClickListener();
    }

    protected void onApplyTheme()
    {
        mBackView.setImageResource(AccountTheme.actionBarBackDrawableId);
        mTitleView.setTextColor(AccountTheme.actionBarTitleColor);
        mItemView.setTextColor(AccountTheme.actionBarActionColor);
    }

    protected void setActionBarGone()
    {
        if (mActionBar != null)
        {
            mActionBar.setVisibility(View.GONE);
        }
    }

    protected void setBackVisible(boolean visible)
    {
        if (mBackView != null)
        {
            mBackView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mTitleView != null)
        {
            // With the back button hidden, the title gets left padding of the
            // defalut_margin_middle dimension; with it shown, the padding is 0.
            mTitleView.setPadding(visible ? 0 : (int)getResources().getDimension(R.dimen.defalut_margin_middle),0, 0, 0);
        }
    }

    protected void setItemTitle(@StringRes int resId)
    {
        if (mItemView != null)
        {
            mItemView.setText(resId);
        }
    }

    protected void setItemTitle(CharSequence title)
    {
        if (mItemView != null)
        {
            mItemView.setText(title);
        }
    }

    protected void setItemGone()
    {
        if (mItemView != null)
        {
            mItemView.setVisibility(View.GONE);
        }
    }

    protected void setItemEnable(boolean enable)
    {
        if (mItemView == null)
        {
            return;
        }
        // This shows or hides the item (GONE) rather than changing its enabled state.
        mItemView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    class ClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // The back button goes to onBackPressed, and the item button goes to the overridable
            // onActionItemClick.
            if (v.getId() == R.id.action_bar_back)
            {
                onBackPressed();
            }
            else if (v.getId() == R.id.action_bar_item)
            {
                onActionItemClick(v);
            }
        }
    }

    /**
     * 设置状态栏颜色
     * @param act activity
     * @param color 需要设置的颜色
     */
    public void setStatusBarColor(Activity act, int color, boolean isDark)
    {
        // A colour of 0 means "not configured", so the status bar is left untouched.
        if (color == 0)
        {
            return;
        }
        StatusBarCompat.compat(act, color, isDark);
    }

    /**
     * 设置导航栏颜色
     * @param act activity
     * @param color 需要设置的颜色
     */
    public void setNavigationBarColor(Activity act, int color)
    {
        if (color == 0)
        {
            return;
        }
        StatusBarCompat.setNavigationBarColor(act, color);
    }

    /**
     * 设置导航栏按钮的颜色
     * @param act activity
     * @param navigation 预留的接口
     * @param isDark true:黑色，false:白色
     */
    public void setNavigationBarTheme(Activity act, BaseHJWebBrowserSDK.NavigationCallback navigation, boolean isDark)
    {
        // The browser SDK's callback may be null, and then the button colour is left unchanged.
        if (null != navigation)
        {
            navigation.setNavigationDarkTheme(act, isDark);
        }
    }

    protected void startCascadeActivity(Intent intent)
    {
        // The fixed request code 1 is only there so onActivityResult gets called; the code itself
        // is never read.
        startActivityForResult(intent, 1);
    }

    protected void cascadeFinish()
    {
        // The result must be set before finish so the parent's onActivityResult sees 100 and
        // continues the chain.
        setResult(CODE_FINISH_ACTIVITY);
        finish();
    }

    /**
     * No-op by default; subclasses override it to react to the action bar item.
     */
    public void onActionItemClick(View v)
    {

    }

    private void addClickListener()
    {
        // Listeners are attached only when the action bar, back and item views are all found;
        // otherwise neither button responds.
        if (mActionBar != null && mBackView != null && mItemView != null)
        {
            ClickListener clickListener = new ClickListener();
            mBackView.setOnClickListener(clickListener);
            mItemView.setOnClickListener(clickListener);
        }
    }
}
