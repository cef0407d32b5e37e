/*
 * Shows a list of account security settings: the login password, an optional pay password,
 * optional real-name verification and an account-deactivation entry. Each row's status starts from
 * SecureManager's cached flags and is then updated by a server security-info request. onInitView
 * reads the launch extras, builds the rows, binds the adapter and sends the request. The list is
 * redrawn through refresh on resume, when the request finishes and when SecureManager listener
 * callbacks report a change. Tapping a row opens a phone-binding dialog, a web page chosen by the
 * row's status, or the deactivation screen. A successful deactivation result closes this screen
 * and passes the same result back.
 */
package com.quavivik.account.app;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountRunTime;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.app.register.ISecureStatusListener;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.html5.ServiceJSEvent;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.framework.adapter.BindableAdapter;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.List;

import app.core.HJAPICallback;

public class SecureSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, JSEventEmitManager.JSEventEmitObserver, ISecureStatusListener
{

    /**
     * 启动 SecureSettingActivity
     */
    public static void start(@NotNull Context context, boolean payPasswordVisible, boolean realNameVisible)
    {
        // The deactivation extra is always true here, so only the pay-password and real-name rows
        // can be hidden by callers of this method.
        Intent intent = new Intent(context, SecureSettingActivity.class)
                .putExtra("extra_is_pay_password_visible", payPasswordVisible)
                .putExtra("extra_is_real_name_visible", realNameVisible)
                .putExtra("extra_is_user_deactivate_visible", true)
                ;
        // onActivityResult only reaches the caller when it is an activity. A BaseActivity is
        // therefore started for result so it learns about a deactivation. Any other context gets a
        // plain start and no result.
        if (context instanceof BaseActivity)
        {
            ((BaseActivity) context).startActivityForResult(intent, SecureSettingActivity.REQUEST_CODE_USE_DEACTIVATE);
        } else
        {
            context.startActivity(intent);
        }
    }

    /**
     * The same request code is used here, for the deactivation screen opened from a row click, and
     * in the onActivityResult check, so a result from either level is recognised.
     */
    public static final int REQUEST_CODE_USE_DEACTIVATE = 9099;
    /**
     * These IDs are stored in each row and drive the click and bind branches. They are not list
     * positions, because hidden rows shift the positions of the rows after them.
     */
    public static final int ID_LOGIN = 0;
    public static final int ID_PAY = 1;
    public static final int ID_REAL_NAME = 2;
    public static final int ID_DEACTIVATE = 3;
    /**
     * getUrl uses the length of this prefix as the point where it splits the scheme from the host.
     */
    public static final String HTTPS = "https://";
    public static final String QA = "qa";
    public static final String YZ = "yz";
    public static final String MODIFY_PAY_URL = "https://my.quavivik.com/account/m/#!/mobile/pay-update";
    public static final String BIND_PAY_URL = "https://my.quavivik.com/account/m/#!/mobile/pay-bind";
    public static final String MODIFY_IDENTITY_VERIFY_URL = "https://my.quavivik.com/account/m/#!/identity";
    public static final String BIND_IDENTITY_VERIFY_URL = "https://my.quavivik.com/account/m/#!/mobile/verify";
    /**
     * Only these two JS event names make onJSEmitEvent fetch the security info again.
     */
    public static final String PAY_PWD_CHANGE_SUCCESS = "payPwdChangeSuccess";
    public static final String AUTH_IDENTITY_CHANGE_SUCCESS = "authIdentityChangeSuccess";
    private SecureAdapter mAdapter;
    private ArrayList<SecureSettingItem> mData = new ArrayList<>();
    /**
     * These defaults of true only survive when there is no intent. handleIntentData replaces all
     * three with the extras or their fallbacks.
     */
    private boolean mIsPayPasswordVisible = true;
    private boolean mIsRealNameVisible = true;
    private boolean mIsUserDeactivateVisible = true;
    /**
     * Each row reference stays null while its row is hidden, so every callback checks it before
     * use.
     */
    private SecureSettingItem mPasswordItem;
    private SecureSettingItem mPayItem;
    private SecureSettingItem mRealNameItem;
    private SecureSettingItem mDeactivateItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account_secure_setting);
        // Registered here and unregistered in onDestroy. Without that pairing the singletons would
        // keep calling a destroyed activity.
        JSEventEmitManager.getInstance().registerJSEmitEventObserver(this);
        SecureManager.INSTANCE.registerListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume can run before the adapter exists; refresh checks for null.
        refresh();
    }

    @Override
    protected int onLoadContentViewResId()
    {
        return R.layout.activity_secure_setting;
    }

    @Override
    protected void onInitView()
    {
        initView();
    }

    @Override
    protected void onApplyTheme()
    {
        super.onApplyTheme();
    }

    private void handleIntentData()
    {
        if (getIntent() != null)
        {
            // A missing extra hides the pay and real-name rows, but the deactivation row falls
            // back to visible.
            mIsPayPasswordVisible = getIntent().getBooleanExtra("extra_is_pay_password_visible", false);
            mIsRealNameVisible = getIntent().getBooleanExtra("extra_is_real_name_visible", false);
            mIsUserDeactivateVisible = getIntent().getBooleanExtra("extra_is_user_deactivate_visible", true);
        }
    }

    public String getUrl(String url)
    {
        if (TextUtils.isEmpty(url) || url.length() <= HTTPS.length())
        {
            return url;
        }
        HJEnvironment env = AccountRunTime.instance().getEnvironment();

        switch (env)
        {

            case ENV_ALPHA:
                return url.substring(0, HTTPS.length()) + QA + url.substring(HTTPS.length(), url.length());
            case ENV_BETA:
                return url.substring(0, HTTPS.length()) + YZ + url.substring(HTTPS.length(), url.length());
            default:
                break;
        }
        return url;
    }

    /**
     * 请求用户的账户安全信息
     */
    private void requestFinanceStatus()
    {
        AccountAPI.requestUserSecurityInfo(new HJAPICallback<SecurityResult>()
        {
            @Override
            public void onRequestSuccess(SecurityResult securityResult, int requestType)
            {
                super.onRequestSuccess(securityResult, requestType);
                // With no result or user info, the rows keep their current flags and nothing is
                // redrawn.
                if (securityResult == null || securityResult.getSecurityUserInfo() == null)
                {
                    return;
                }

                SecurityResult.SecurityUserInfo info = securityResult.getSecurityUserInfo();
                // A flag is written to a row and to SecureManager's cache only when that row
                // exists. The cached value for a hidden row is not updated by this request.
                if (mPasswordItem != null)
                {
                    mPasswordItem.mEnabled = info.isChangedPassword();
                    SecureManager.INSTANCE.setChangedPassword(info.isChangedPassword());
                }
                if (mPayItem != null)
                {
                    mPayItem.mEnabled = info.isSetPayPassword();
                    SecureManager.INSTANCE.setSetPayPassword(info.isSetPayPassword());

                }
                if (mRealNameItem != null)
                {
                    mRealNameItem.mEnabled = info.isRealNameAuth();
                    SecureManager.INSTANCE.setRealNameAuth(info.isRealNameAuth());
                }
                // A single redraw once all three flags have been applied.
                refresh();
            }

            @Override
            public boolean onRequestFail(SecurityResult securityResult, int requestType)
            {
                // On failure the rows keep the flags they had.
                return super.onRequestFail(securityResult, requestType);
            }
        });
    }

    private void initView()
    {
        // The visibility flags must be read before the rows are built, because they decide which
        // rows exist. The adapter must be set before the request, because a success calls refresh.
        handleIntentData();
        initListData();
        ListView listView = (ListView) findViewById(R.id.secure_setting_list_view);
        mAdapter = new SecureAdapter(this, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        requestFinanceStatus();
    }

    private void initListData()
    {
        // Each row starts from SecureManager's cached state until the request returns. The
        // deactivation row is always false and has an empty BI key.
        mPasswordItem = new SecureSettingItem(ID_LOGIN, getString(R.string.login_password), SecureManager.INSTANCE.isChangedPassword(), "account_password");
        mData.add(mPasswordItem);
        if (mIsPayPasswordVisible)
        {
            mPayItem = new SecureSettingItem(ID_PAY, getString(R.string.pay_password), SecureManager.INSTANCE.isSetPayPassword(), "paypw_click");
            mData.add(mPayItem);
        }
        if (mIsRealNameVisible)
        {
            mRealNameItem = new SecureSettingItem(ID_REAL_NAME, getString(R.string.real_name_authentication), SecureManager.INSTANCE.isRealNameAuth(), "certification_click");
            mData.add(mRealNameItem);
        }
        if (mIsUserDeactivateVisible)
        {
            mDeactivateItem = new SecureSettingItem(ID_DEACTIVATE, getString(R.string.hj_account_security_item_deactivate_title), false, "");
            mData.add(mDeactivateItem);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        JSEventEmitManager.getInstance().unRegisterJSEmitEventObserver(this);
        SecureManager.INSTANCE.unRegisterListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mData == null)
        {
            return;
        }

        // position indexes mData directly. This works because the adapter was built on this same
        // list.
        SecureSettingItem item = mData.get(position);

        if (item != null)
        {
            int itemId = item.mID;
            // The options are built on every click, but only the two web-page branches use them.
            WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder().setIsShowActionBar(false).build();
            if (itemId == ID_LOGIN)
            {
                RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                dialog.setCancelable(false);
                dialog
                        .addContentView()
                        .setDialogTitle(getString(R.string.dialog_register_phone_title_with_changepsd))
                        .setDialogDescription(getString(R.string.dialog_register_phone_description))
                        .setCompleteText(getString(R.string.dialog_register_phone_bind_phone))
                        .setBindListener(new RegisterPhoneDialog.OnBindListener()
                        {
                            @Override
                            public void onDissmiss(int errorCode)
                            {
                                // A dismiss code other than 2, 3 or 10 opens the password change
                                // screen. Those three codes close the dialog without going on.
                                if (errorCode != 2 && errorCode != 10 && errorCode != 3)
                                {
                                    Intent intent = new Intent(SecureSettingActivity.this, ModifyPasswordActivity.class);
                                    startCascadeActivity(intent);
                                }
                            }
                        })
                        .show();
            } else if (itemId == ID_PAY)
            {
                // A row that is already set opens the modify page, and an unset row opens the bind
                // page. Both go through getUrl for the current environment.
                HJWebBrowserSDK.getInstance().start(this,
                        item.mEnabled ? getUrl(MODIFY_PAY_URL) : getUrl(BIND_PAY_URL),
                        new ServiceJSEvent(),
                        options);
            } else if (itemId == ID_REAL_NAME)
            {
                HJWebBrowserSDK.getInstance().start(this,
                        item.mEnabled ? getUrl(MODIFY_IDENTITY_VERIFY_URL) : getUrl(BIND_IDENTITY_VERIFY_URL),
                        new ServiceJSEvent(),
                        options);
            } else if (itemId == ID_DEACTIVATE)
            {
                UserDeactivateActivity.startActivity(this, REQUEST_CODE_USE_DEACTIVATE);
            }
            // The BI event is committed for every non-null row after its branch, including the
            // deactivation row with its empty key.
            AccountBIHelper.getInstance().buildEvent(this, item.mBIKey).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful deactivation is handled. The data is passed up so a caller that used
        // start() for a result receives it, and other results are left alone.
        if (requestCode == REQUEST_CODE_USE_DEACTIVATE && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onJSEmitEvent(EventEmitResult result, String tag, JSCallback callback)
    {
        if (result != null)
        {
            String eventName = result.getEventName();
            // These events trigger a fresh fetch instead of changing a flag directly, so the rows
            // show the server's state. Any other event name is ignored.
            if (TextUtils.equals(eventName, PAY_PWD_CHANGE_SUCCESS) || TextUtils.equals(eventName, AUTH_IDENTITY_CHANGE_SUCCESS))
            {
                requestFinanceStatus();
            }
        }
    }

    /**
     * Built once per new row view and stored as its tag, so binding reuses the looked-up views.
     */
    class ViewHolder
    {
        TextView title;
        TextView des;
        ImageView icon;
    }

    private void refresh()
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPasswordChanged(boolean status)
    {
        // XOR is true only when the reported status differs from the row's current flag. The new
        // value is then read from SecureManager, not from status. For example, a row showing false
        // that receives true gets SecureManager's current flag and is redrawn; a matching status
        // does nothing.
        if (mPasswordItem != null && mPasswordItem.mEnabled ^ status)
        {
            mPasswordItem.mEnabled = SecureManager.INSTANCE.isChangedPassword();
            refresh();
        }
    }

    @Override
    public void onPayPasswordChanged(boolean status)
    {
        if (mPayItem != null && mPayItem.mEnabled ^ status)
        {
            mPayItem.mEnabled = SecureManager.INSTANCE.isSetPayPassword();
            refresh();
        }
    }

    @Override
    public void onRealNameAuthChanged(boolean status)
    {
        if (mRealNameItem != null && mRealNameItem.mEnabled ^ status)
        {
            mRealNameItem.mEnabled = SecureManager.INSTANCE.isRealNameAuth();
            refresh();
        }
    }

    public class SecureAdapter extends BindableAdapter<SecureSettingItem>
    {
        SecureAdapter(Context context, List<SecureSettingItem> data)
        {
            super(context, data);
        }

        @Override
        protected View onNewItemView(LayoutInflater inflater, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            // The item view is inflated with no parent, so its layout parameters from XML are not
            // applied.
            View view = inflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.title = (TextView) view.findViewById(R.id.my_account_list_item_title);
            holder.des = (TextView) view.findViewById(R.id.my_account_list_item_des);
            holder.icon = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void onBindItemView(View convertView, SecureSettingItem item, int position, ViewGroup parent)
        {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(item.mTitle);
            // The deactivation row has no status text, and its description is hidden. The
            // real-name row uses authorized and unauthorized wording, while the other rows use set
            // and not set.
            if (item.mID != ID_DEACTIVATE)
            {
                holder.des.setText(item.mEnabled ? (item.mID == ID_REAL_NAME ? getString(R.string.authorized) : getString(R.string.already_setted)) : (item.mID == ID_REAL_NAME ? getString(R.string.unauthorized) : getString(R.string.not_setted)));
                holder.des.setTextColor(AccountTheme.mainHighlightColor);
                holder.des.setVisibility(View.VISIBLE);
            } else
            {
                holder.des.setVisibility(View.GONE);
            }
            // The title colour is applied on every bind, so a recycled view always gets the theme
            // colour.
            holder.title.setTextColor(AccountTheme.mainNormalColor);
        }
    }


    /**
     * One row of the list. mEnabled is changed in place by the request callback and by the
     * listener callbacks, and refresh must follow for the list to show it.
     */
    public class SecureSettingItem
    {
        int mID;
        String mTitle;
        boolean mEnabled;
        String mBIKey;

        public SecureSettingItem(int id, String title, boolean enabled, String BIKey)
        {
            mID = id;
            mTitle = title;
            mEnabled = enabled;
            mBIKey = BIKey;
        }
    }
}
