/*
 * Shows the signed-in user's account page as a list of rows: avatar, user name, nickname, security
 * settings, phone, third-party bindings and logout. onCreate reads visibility flags from the
 * launch intent and builds the row list in initData. It then starts server checks: whether the
 * user name may change, token validity, a profile sync and a fetch of third-party binding info.
 * Taps on rows open editors, dialogs or bind and unbind flows. Results come back through
 * onActivityResult, the bind listener, account observer callbacks and JS events, which update the
 * rows in place and notify the adapter.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountTheme;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.IBindResultListener;
import com.quavivik.account.MyAccountPageOption;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.AccountSDKAPIRestVolleyCallback;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponseData;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.X5SocialLoginManager;
import com.quavivik.account.utils.AppUtils;
import com.quavivik.account.view.CommonDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.HJAPICallback;
import app.core.NetworkUtils;
import app.core.SsoHandler;
import app.core.ToastUtil;

/**
 * Acts as list click handler, bind result listener, account observer and JS event observer at
 * once. It registers with AccountManager and JSEventEmitManager in onCreate and unregisters from
 * both in onDestroy, so callbacks stop once the activity is gone.
 */
public class MyAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener, IBindResultListener,
        AccountManager.AccountObserver, JSEventEmitManager.JSEventEmitObserver
{
    /**
     * One list row. The id decides both the row's view type in the adapter and what a tap does in
     * onItemClick. des is the secondary text, and isEnable controls whether the arrow icon is
     * shown.
     */
    class MyAccountItem
    {
        private int id;

        private String title;

        private String des;

        private String icon;

        private boolean isEnable;

        /**
         * The icon argument is stored last, after isEnable, though it comes before it in the
         * parameter list; order of assignment has no effect here.
         */
        public MyAccountItem(int id, String title, String des, String icon, boolean isEnable)
        {
            this.id = id;
            this.title = title;
            this.des = des;
            this.isEnable = isEnable;
            this.icon = icon;
        }

        public int getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getDes()
        {
            return des;
        }

        public boolean isEnable()
        {
            return isEnable;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public void setDes(String des)
        {
            this.des = des;
        }

        public String getIcon()
        {
            return icon;
        }

        public void setIcon(String icon)
        {
            this.icon = icon;
        }

        public void setIsEnable(boolean isEnable)
        {
            this.isEnable = isEnable;
        }

    }

    /**
     * A row for a phone or social account. isBound only changes the colour of the description
     * text: highlight when bound, thin colour when not.
     */
    class BindableAccountItem extends MyAccountItem
    {
        private boolean isBound;

        public BindableAccountItem(int id, String title, String des, String icon, boolean isEnable, boolean isBound)
        {
            super(id, title, des, icon, isEnable);
            this.isBound = isBound;
        }

        public void setIsBound(boolean isBound)
        {
            this.isBound = isBound;
        }

        public boolean isBound()
        {
            return isBound;
        }

    }

    /**
     * Holds no views; its only job is to tag spacer rows so getView can tell them apart from the
     * other row types.
     */
    class DumpHolder
    {
    }

    class AvatarHolder
    {
        ImageView avatar;

        TextView title;
    }

    class TextHolder
    {
        ImageView icon;

        TextView title;

        TextView des;
    }

    class LogoutHolder
    {
        Button logoutButton;
    }

    /**
     * Reads straight from mAccountInfos, so any change to that list or its items shows only after
     * notifyDataSetChanged is called.
     */
    class MYAccountsAdapter extends BaseAdapter
    {
        /**
         * View type values must stay in the range 0 to ITEM_TYPE_COUNT minus one, as BaseAdapter
         * requires for its view recycling.
         */
        private static final int ITEM_TYPE_TEXT = 0;

        private static final int ITEM_TYPE_AVATAR = 1;

        private static final int ITEM_TYPE_DUMP = 2;

        private static final int ITEM_TYPE_LOGOUT = 3;

        private static final int ITEM_TYPE_COUNT = 4;

        private MYAccountsAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return mAccountInfos.size();
        }

        @Override
        public MyAccountItem getItem(int position)
        {
            return mAccountInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is the item's id field, not its position, so two spacer rows share id 0.
            return mAccountInfos.get(position).id;
        }

        @Override
        public int getViewTypeCount()
        {
            return ITEM_TYPE_COUNT;
        }

        /**
         * Maps a row id to one of the four layouts. For example a spacer with id 0 gives type 2,
         * the phone row with id 4 gives type 0, and the logout row with id 8 gives type 3. Any id
         * not listed falls back to the avatar layout.
         */
        @Override
        public int getItemViewType(int position)
        {
            int type = 0;
            switch (getItem(position).id)
            {
            case ID_DEFAULT:
                type = ITEM_TYPE_DUMP;
                break;

            case ID_LOGOUT:
                type = ITEM_TYPE_LOGOUT;
                break;

            case ID_AVATAR:
                type = ITEM_TYPE_AVATAR;
                break;

            case ID_USER_NAME:
            case ID_SECURITY:
            case ID_BIND_PHONE:
            case ID_BIND_WX:
            case ID_BIND_SINA:
            case ID_BIND_QQ:
            case ID_USER_NICKNAME:
                type = ITEM_TYPE_TEXT;
                break;

            default:
                type = ITEM_TYPE_AVATAR;
                break;
            }

            return type;
        }

        /**
         * Inflates a layout only when no recycled view is given, then fills it in from the holder
         * stored in the view's tag. Recycling is safe because the ListView only hands back views
         * of the same type as getItemViewType reports.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                int type = getItemViewType(position);
                // The holder class stored as the tag records which layout was inflated; the
                // binding step below checks the tag's class rather than the view type.
                if (type == ITEM_TYPE_AVATAR)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                    AvatarHolder avatarHolder = new AvatarHolder();
                    avatarHolder.avatar = (ImageView) view.findViewById(R.id.my_account_list_item_avatar);
                    avatarHolder.title = (TextView) view.findViewById(R.id.my_account_list_item_title);
                    view.setTag(avatarHolder);
                }
                else if (type == ITEM_TYPE_TEXT)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                    TextHolder textHolder = new TextHolder();
                    textHolder.title = (TextView) view.findViewById(R.id.my_account_list_item_title);
                    textHolder.des = (TextView) view.findViewById(R.id.my_account_list_item_des);
                    textHolder.icon = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
                    view.setTag(textHolder);
                }
                else if (type == ITEM_TYPE_LOGOUT)
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                    LogoutHolder holder = new LogoutHolder();
                    holder.logoutButton = (Button) view.findViewById(R.id.logout_bt);
                    view.setTag(holder);
                }
                else
                {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                    view.setTag(new DumpHolder());
                }

            }
            // Filling in the view runs on every call, whether the view is new or recycled, so
            // stale text, colours and listeners from an earlier row get replaced.
            MyAccountItem item = getItem(position);
            Object tag = view.getTag();
            if (tag instanceof AvatarHolder)
            {
                AvatarHolder holder = (AvatarHolder) tag;
                holder.title.setTextColor(AccountTheme.mainNormalColor);
                holder.title.setText(item.title);
                // Avatar rows always show the current user's avatar from AccountManager, not the
                // item's icon field.
                ImageLoader.getInstance().displayImage(AccountManager.instance().getUserInfo().getAvatar(), holder.avatar);
            }
            else if (tag instanceof TextHolder)
            {
                TextHolder holder = (TextHolder) tag;
                holder.title.setTextColor(AccountTheme.mainNormalColor);
                holder.title.setText(item.title);
                // Only bindable rows get the highlight colour, and only when bound; all other text
                // rows use the thin colour.
                if (item instanceof BindableAccountItem)
                {
                    holder.des.setTextColor(((BindableAccountItem) item).isBound() ? AccountTheme.mainHighlightColor
                            : AccountTheme.mainThinColor);
                }
                else
                {
                    holder.des.setTextColor(AccountTheme.mainThinColor);
                }
                holder.des.setText(item.des);
                // GONE rather than INVISIBLE, so a disabled row takes no space for the arrow.
                holder.icon.setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);
            }
            else if (tag instanceof LogoutHolder)
            {
                LogoutHolder holder = (LogoutHolder) tag;
                holder.logoutButton.setBackgroundResource(AccountTheme.warningButtonBgId);
                // The listener is set each time the row is bound; it only opens the logout
                // confirmation dialog.
                holder.logoutButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        logoutEvent();
                    }
                });
            }

            return view;
        }

    }

    /**
     * Row identities used by the adapter, the click handler and getItemById. Their values are not
     * positions in the list; the nickname row has 9 though it is shown third.
     */
    private static final int ID_DEFAULT = 0;

    private static final int ID_AVATAR = 1;

    private static final int ID_USER_NAME = 2;

    private static final int ID_USER_NICKNAME = 9;

    private static final int ID_SECURITY = 3;

    private static final int ID_BIND_PHONE = 4;

    private static final int ID_BIND_WX = 5;

    private static final int ID_BIND_SINA = 6;

    private static final int ID_BIND_QQ = 7;

    private static final int ID_LOGOUT = 8;

    /**
     * Name of the JS event that triggers a profile resync in onJSEmitEvent.
     */
    public static final String MOBILE_CHANGE_SUCCESS = "mobileChangeSuccess";

    /**
     * Rows in display order. initData clears and rebuilds this list, and the other methods change
     * items in place through getItemById.
     */
    private List<MyAccountItem> mAccountInfos = new ArrayList<MyAccountItem>();

    private MYAccountsAdapter mAdapter;

    private X5SocialLoginManager mSocialLoginManager;

    /**
     * Binding state per platform, set from the server in requestThirdPartyBindInfo and changed
     * locally by the bind and unbind callbacks. updateBindInfo turns them into row text.
     */
    private boolean isBindWeixin;

    private boolean isBindWeiBo;

    private boolean isBindQQ;

    /**
     * Nickname on each bound platform; null when unbound or not reported, in which case the row
     * shows the generic binding text.
     */
    private String weixinName;

    private String weiboName;

    private String qqName;

    /**
     * True only after a successful bind info fetch. Bind rows refuse taps while it is false, so a
     * bind or unbind is never started from stale flags.
     */
    private boolean mIsBindInfoRefreshed;

    /**
     * Created fresh on each logout tap, so the field refers to the latest dialog.
     */
    private CommonDialog mLogoutDialog;

    /**
     * One dialog reused for every unbind confirmation; unbindThird resets its title, message, icon
     * and buttons each time.
     */
    private CommonDialog mDialog;

    /**
     * Row visibility flags. Each defaults to true and is overwritten from the intent extras in
     * onNewIntent before the list is built.
     */
    private boolean mIsAvatarVisible = true;

    private boolean mIsUserNameVisible = true;

    private boolean mIsSecureSettingVisible = true;

    private boolean mIsLogoutVisible = true;

    private boolean mIsPayPasswordVisible = true;

    private boolean mIsRealNameVisible = true;

    private boolean mIsNickNameVisible = true;

    /**
     * Extra keys read by onNewIntent. A missing extra counts as true, so callers only need to pass
     * the rows they want to hide.
     */
    public static final String EXTRA_IS_AVATAR_VISIBLE = "extra_is_avatar_visible";

    public static final String EXTRA_IS_USER_NAME_VISIBLE = "extra_is_user_name_visible";

    public static final String EXTRA_IS_SECURE_SETTING_VISIBLE = "extra_is_secure_setting_visible";

    public static final String EXTRA_IS_LOGOUT_VISIBLE = "extra_is_logout_visible";

    public static final String EXTRA_IS_USER_DEACTIVATE_VISIBLE = "extra_is_user_deactivate_visible";

    public static final String EXTRA_IS_PAY_PASSWORD_VISIBLE = "extra_is_pay_password_visible";

    public static final String EXTRA_IS_REAL_NAME_VISIBLE = "extra_is_real_name_visible";

    public static final String EXTRA_IS_NICKNAME_VISIBLE = "extra_is_nick_name_visible";

    @Override
    protected int onLoadContentViewResId()
    {
        return R.layout.my_account_activity;
    }

    @Override
    protected void onInitView()
    {
        initView();

    }

    /**
     * Sets up the shared unbind dialog and the adapter, and binds the list view to it and to this
     * activity's click handler.
     */
    private void initView()
    {
        mDialog = new CommonDialog(this);
        mAdapter = new MYAccountsAdapter();
        ListView listview = (ListView) findViewById(R.id.my_account_listview);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
    }

    /**
     * Asks AccountManager to refresh the user info; when it finishes, the visible rows are
     * refilled from the updated data.
     */
    private void syncUserInfo()
    {
        AccountManager.instance().syncUserInfo(new AccountManager.OnSyncFinishedListener()
        {

            @Override
            public void onSyncFinished(UserInfo userInfo)
            {
                refreshUserInfo();
            }
        });
    }

    /**
     * If the token check fails, the user is told, logged out, sent to login and this page is
     * closed. On success nothing changes.
     */
    private void checkTokenInValid()
    {
        AccountManager.instance().checkTokenValidation(this, new AccountManager.CheckTokenValidationCallback()
        {

            @Override
            public void onCheckFinished(boolean isSuccess)
            {
                if (!isSuccess)
                {
                    ToastUtil.showToast(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));
                    AccountManager.instance().logout(MyAccountActivity.this);
                    HJAccountSDK.startLogin(MyAccountActivity.this);
                    finish();
                }
            }
        });
    }

    /**
     * Chooses the action by the tapped row's id. Spacer and logout rows fall through all branches,
     * and logout is handled by its own button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MyAccountItem item = mAdapter.getItem(position);
        if (item.getId() == ID_AVATAR)
        {
            // A tap on the avatar first shows the register-phone dialog, which cannot be
            // cancelled, and only opens avatar selection once it is dismissed.
            final RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(this);
            registerPhoneDialog.setCancelable(false);
            registerPhoneDialog.addContentView().setDialogTitle(
                    getString(R.string.dialog_register_phone_title)).setDialogDescription(
                    getString(R.string.dialog_register_phone_description)).setCompleteText(
                    getString(R.string.dialog_register_phone_bind_phone)).setBindListener(
                    new RegisterPhoneDialog.OnBindListener()
                    {

                        @Override
                        public void onDissmiss(int bindResult)
                        {
                            // Results 2, 3 and 10 end here without opening the next screen; any
                            // other result goes on to avatar selection.
                            switch (bindResult)
                            {
                            case 2:
                            case 10:
                            case 3:
                                break;
                            default:
                                SelectAvatarActivity.start(MyAccountActivity.this);
                                break;
                            }
                        }
                    }).show();

        }
        else if (item.getId() == ID_USER_NAME)
        {
            // isEnable is set from the server check in checkModifyNameEnable; until that succeeds
            // the row stays disabled and only shows a toast.
            if (item.isEnable)
            {
                final RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(this);
                registerPhoneDialog.setCancelable(false);
                registerPhoneDialog.addContentView().setDialogTitle(
                        getString(R.string.dialog_register_phone_title)).setDialogDescription(
                        getString(R.string.dialog_register_phone_description)).setCompleteText(
                        getString(R.string.dialog_register_phone_bind_phone)).setBindListener(
                        new RegisterPhoneDialog.OnBindListener()
                        {

                            @Override
                            public void onDissmiss(int bindResult)
                            {
                                // Same result handling as the avatar dialog: results 2, 3 and 10
                                // stop; any other opens the user name editor.
                                switch (bindResult)
                                {
                                case 2:
                                case 10:
                                case 3:
                                    break;
                                default:
                                    // Request code 999 brings the result back to onActivityResult,
                                    // which copies the new user name into the row.
                                    EditTextUpdateActivity.start(MyAccountActivity.this,
                                            MyAccountActivity.this.getString(R.string.hj_account_my_update_username_title),
                                            AccountManager.instance().getUserName(), 999,
                                            EditTextUpdateActivity.EditTextUpdateType.USERNAME);
                                    AccountBIHelper.getInstance().buildEvent(MyAccountActivity.this, "account_modify_username")
                                            .commit();
                                    break;
                                }
                            }
                        }).show();
            }
            else
            {
                ToastUtil.showToast(this, getString(R.string.msg_username_unmodifable));
            }
        }
        else if (item.getId() == ID_SECURITY)
        {
            // The pay password and real name flags from the launch intent are passed on to the
            // security settings screen.
            HJAccountSDK.getInstance().startSecureSettingActivity(this, mIsPayPasswordVisible, mIsRealNameVisible);
            AccountBIHelper.getInstance().buildEvent(this, "security_setting_click").commit();
        }
        else if (item.getId() == ID_BIND_PHONE)
        {
            handleMobileClick();
        }
        else if (item.getId() == ID_BIND_WX)
        {
            // Until bind info has been fetched, a tap only retries the fetch and returns; the user
            // has to tap again once it arrives.
            if (!mIsBindInfoRefreshed)
            {
                ToastUtil.showToast(MyAccountActivity.this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleWeixinClick();
        }
        else if (item.getId() == ID_BIND_SINA)
        {
            if (!mIsBindInfoRefreshed)
            {
                ToastUtil.showToast(MyAccountActivity.this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleWeiBoClick();
        }
        else if (item.getId() == ID_BIND_QQ)
        {
            if (!mIsBindInfoRefreshed)
            {
                ToastUtil.showToast(MyAccountActivity.this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
                return;
            }
            handleQQClick();
        }

        else if (item.getId() == ID_USER_NICKNAME)
        {
            // Request code 988 makes onActivityResult refresh the nickname row when the editor
            // returns RESULT_OK.
            EditTextUpdateActivity.start(this,
                    getResources().getString(R.string.hj_account_my_activity_nickname_title),
                    AccountManager.instance().getUserInfo().getNickName(), 988,
                    EditTextUpdateActivity.EditTextUpdateType.NICKNAME);
        }
    }

    /**
     * Gives the dialog icon for a social row; any other id gives 0.
     */
    private int getThirdPartyIconResId(int itemId)
    {
        int resId = 0;
        switch (itemId)
        {
        case ID_BIND_QQ:
            resId = R.drawable.pic_qq;
            break;
        case ID_BIND_SINA:
            resId = R.drawable.pic_weibo;
            break;
        case ID_BIND_WX:
            resId = R.drawable.pic_wechat;
            break;

        default:
            break;
        }
        return resId;
    }

    /**
     * Builds and shows a confirmation dialog. Cancelling only closes it; confirming logs out,
     * returns RESULT_OK to the caller and closes the page.
     */
    private void logoutEvent()
    {
        AccountBIHelper.getInstance().buildEvent(this, "security_setting_click").commit();
        mLogoutDialog = new CommonDialog(this);
        mLogoutDialog.setTitle(R.string.logout_current_account);
        mLogoutDialog.setLeftButton(R.string.cancel, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mLogoutDialog.dismiss();
                AccountBIHelper.getInstance().buildEvent(MyAccountActivity.this, "certification_click").commit();
            }
        });
        mLogoutDialog.setRightButton(R.string.confirm_logout, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mLogoutDialog.dismiss();
                AccountBIHelper.getInstance().buildEvent(MyAccountActivity.this, "paypw_click").commit();
                // Logout happens before finish, so the RESULT_OK set next reaches the caller along
                // with a logged-out state.
                AccountManager.instance().logout(MyAccountActivity.this);
                MyAccountActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
        mLogoutDialog.show();
    }

    /**
     * Asks the server whether the user name may change and enables or disables the user name row
     * to match. Called from onCreate and again after every account change.
     */
    private void checkModifyNameEnable()
    {
        AccountAPI.checkModifyUserNameEnable(AccountManager.instance().getUserToken(), new HJAPICallback<CheckResult>()
        {

            @Override
            public void onRequestSuccess(CheckResult data, int requestCode)
            {
                MyAccountItem userNameItem = getItemById(ID_USER_NAME);
                if (userNameItem != null)
                {
                    // enable item if the user name can be modified.
                    userNameItem.setIsEnable(data.isValid());
                }
                // Refreshing afterwards also calls notifyDataSetChanged, which is what makes the
                // new enable state visible.
                refreshUserInfo();
            }

            @Override
            public boolean onRequestFail(CheckResult data, int requestCode)
            {
                // On failure the row's enable flag is left as it was.
                return true;
            }
        });
    }

    /**
     * Each request code is checked on its own, so one result can only match the branch for its
     * code. The SSO handler gets every result regardless of code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 comes from the bind phone screen; on success the phone row shows the masked new
        // number and is marked bound.
        if (requestCode == 101 && resultCode == RESULT_OK)
        {
            MyAccountItem item = getItemById(ID_BIND_PHONE);
            if (item != null)
            {
                item.setDes(AccountUtils.convertToSecretPhoneNum(AccountManager.instance().getUserInfo().getMobile()));
                ((BindableAccountItem) item).setIsBound(true);
                mAdapter.notifyDataSetChanged();

            }
        }

        // Forwarded so a pending social login through the SSO handler can finish; skipped when the
        // manager has none.
        SsoHandler handler = mSocialLoginManager.getSsoHandler();
        if (handler != null)
        {
            handler.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 11101 && resultCode == RESULT_OK)
        {// 绑定 QQ
            SocialSDK.getTencent(this).handleLoginData(data,
                    new QQLoginListener(this, mSocialLoginManager.getOnSocialLoginListener()));
        }
        // Code 988 is the nickname editor; the row takes the nickname now held in AccountManager.
        if (requestCode == 988 && resultCode == RESULT_OK)
        {
            MyAccountItem userNameItem = getItemById(ID_USER_NICKNAME);
            if (userNameItem != null)
            {
                userNameItem.setDes(AccountManager.instance().getUserInfo().getNickName());
                mAdapter.notifyDataSetChanged();
            }
        }
        // Code 999 is the user name editor; the row takes the user name now held in
        // AccountManager.
        if (requestCode == 999 && resultCode == RESULT_OK)
        {
            MyAccountItem userNameItem = getItemById(ID_USER_NAME);
            if (userNameItem != null)
            {
                userNameItem.setDes(AccountManager.instance().getUserName());
                mAdapter.notifyDataSetChanged();
            }
        }

        // On RESULT_OK with code 9099 the user is logged out; the activity itself closes through
        // the onLogout observer call.
        if (requestCode == 9099 && resultCode == RESULT_OK)
        {
            AccountManager.instance().logout(this);
        }

    }

    /**
     * Linear search returning the first row with the id, or null when that row is hidden or not
     * yet built. For id 0 this returns the leading spacer.
     */
    private MyAccountItem getItemById(int id)
    {
        for (MyAccountItem item : mAccountInfos)
        {
            if (item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Rebuilds the whole row list from the visibility flags and current account data. The bind
     * info fetch started first is asynchronous; its callback later updates the bind rows in place.
     */
    private void initData()
    {
        requestThirdPartyBindInfo();
        mAccountInfos.clear();
        // spacer row
        mAccountInfos.add(new MyAccountItem(ID_DEFAULT, null, null, null, false));
        if (mIsAvatarVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_AVATAR, getString(R.string.my_account_label_avatar), "", AccountManager
                    .instance().getUserInfo().getAvatar(), true));
        }
        if (mIsUserNameVisible)
        {
            // The user name row starts disabled; checkModifyNameEnable may enable it later.
            mAccountInfos.add(new MyAccountItem(ID_USER_NAME, getString(R.string.my_account_label_username), AccountManager
                    .instance().getUserName(), null, false));
        }
        if (mIsNickNameVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_USER_NICKNAME, getString(R.string.my_account_label_nickname), AccountManager
                    .instance().getUserInfo().getNickName(), null, true));
        }
        if (mIsSecureSettingVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_SECURITY, getString(R.string.my_account_secure_setting), "", null, true));
            // A second spacer separates the security row from the phone and social rows. The
            // leading spacer and security row are already in the list, so the size check passes
            // here.
            if (mAccountInfos.size() > 1)
            {
                mAccountInfos.add(new MyAccountItem(ID_DEFAULT, null, null, null, false));
            }
        }

        // An empty or null mobile shows the not-bound text and leaves the row unbound; otherwise
        // the row shows the masked number and is bound.
        String mobile = AccountManager.instance().getUserInfo().getMobile();
        String mobileDes = AccountUtils.convertToSecretPhoneNum(mobile);
        boolean mobileIsBind = false;
        if (TextUtils.isEmpty(mobile))
        {
            mobileDes = getString(R.string.notBinding);
        }
        else
        {
            mobileIsBind = true;
        }

        // The phone row is added no matter which flags are set.
        mAccountInfos.add(new BindableAccountItem(ID_BIND_PHONE, getString(R.string.my_account_label_phone), mobileDes, null, true,
                mobileIsBind));

        AccountManager.instance().getTemporaryAccountOption();
        HJAccountSDK.getInstance().getAccountOption();
        // The WeChat and Weibo rows need both their app installed and the platform enabled; the QQ
        // row needs only the platform enabled. The bind text uses the current flags, which
        // updateBindInfo replaces once the fetch returns.
        if (AppUtils.checkAppExists(this, "com.tencent.mm") &&
                AppUtils.isPlatformEnable("wechat")
                )
        {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_WX, getString(R.string.my_account_label_wx),
                    getString(isBindWeixin ? R.string.binding : R.string.notBinding), null, true, isBindWeixin));
        }
        if (AppUtils.isPlatformEnable("qq")
                )
        {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_QQ, getString(R.string.my_account_label_qq),
                    getString(isBindQQ ? R.string.binding : R.string.notBinding), null, true, isBindQQ));
        }
        if (AppUtils.checkAppExists(this, "com.sina.weibo") &&
                AppUtils.isPlatformEnable("weibo")
                )
        {
            mAccountInfos.add(new BindableAccountItem(ID_BIND_SINA, getString(R.string.my_account_label_sina),
                    getString(isBindWeiBo ? R.string.binding : R.string.notBinding), null, true, isBindWeiBo));
        }

        // The logout row has no text; getView fills it with a button instead.
        if (mIsLogoutVisible)
        {
            mAccountInfos.add(new MyAccountItem(ID_LOGOUT, null, null, null, true));
        }
    }

    /**
     * Fetches the user's bound third-party accounts with the current access token and stores the
     * result in the bind flags and names.
     */
    private void requestThirdPartyBindInfo()
    {
        String accessToken = AppConfig6.getInstance().getAccessToken();
        ThirdPartUserInfoRequest thirtPartUserInfoRequest = new ThirdPartUserInfoRequest.Builder(accessToken).build();
        AccountSDKAPI.getInstance().thirdpartUserInfo(MyAccountActivity.this, thirtPartUserInfoRequest,
                new AccountSDKAPIRestVolleyCallback<ThirdPartUserInfoResponse>()
                {
                    @Override
                    public void onSuccess(int statusCode, ThirdPartUserInfoResponse response, Map<String, String> headers,
                            boolean fromCache, long requestTime, String requestUrl)
                    {
                        super.onSuccess(statusCode, response, headers, fromCache, requestTime, requestUrl);
                        // The info is marked as fetched before the list is parsed. The flags are
                        // cleared first, so a platform missing from the response shows as not
                        // bound. Null entries in the list are skipped.
                        mIsBindInfoRefreshed = true;
                        isBindQQ = isBindWeiBo = isBindWeixin = false;
                        qqName = weiboName = weixinName = null;
                        List<ThirdPartUserInfoResponseData> list = response.getData();
                        if (list != null)
                        {
                            for (ThirdPartUserInfoResponseData data : list)
                            {
                                // Platforms are matched by their numeric value; entries for any
                                // other platform are ignored.
                                if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_QQ.getValue())
                                {
                                    isBindQQ = true;
                                    qqName = data.getNickName();
                                }
                                else if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_SINA.getValue())
                                {
                                    isBindWeiBo = true;
                                    weiboName = data.getNickName();
                                }
                                else if (data != null && data.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN.getValue())
                                {
                                    isBindWeixin = true;
                                    weixinName = data.getNickName();
                                }
                            }
                        }

                        // Rewrites the row text and bound state from the new flags and notifies
                        // the adapter.
                        updateBindInfo();
                    }

                    @Override
                    public void onFail(int statusCode, ThirdPartUserInfoResponse response, Map<String, String> headers,
                            boolean fromCache, long requestTime, String requestUrl)
                    {
                        // Clearing the flag makes the next tap on a bind row retry the fetch
                        // rather than act on old state.
                        super.onFail(statusCode, response, headers, fromCache, requestTime, requestUrl);
                        ToastUtil.showToast(MyAccountActivity.this, R.string.get_bind_info_fialed);
                        mIsBindInfoRefreshed = false;
                    }
                });
    }

    /**
     * Clears the local state for the unbound platform at once, without waiting for a new fetch.
     * Unknown platforms change nothing but still refresh the rows.
     */
    @Override
    public void onUnbindSuccess(int platform)
    {
        // clear binding info
        switch (SocialPlatform.valueOf(platform))
        {
        case PLATFORM_WEIXIN:
            isBindWeixin = false;
            weixinName = null;
            break;
        case PLATFORM_QQ:
            isBindQQ = false;
            qqName = null;
            break;
        case PLATFORM_SINA:
            isBindWeiBo = false;
            weiboName = null;
            break;

        default:
            break;
        }
        updateBindInfo();
    }

    /**
     * Nothing is shown or changed on an unbind failure.
     */
    @Override
    public void onUnbindFail(int platform)
    {

    }

    /**
     * Marks the platform bound right away, refreshes the rows, and queues a full fetch to get the
     * account nickname.
     */
    @Override
    public void onBindSuccess(int platform)
    {
        switch (SocialPlatform.valueOf(platform))
        {
        case PLATFORM_WEIXIN:
            isBindWeixin = true;
            break;
        case PLATFORM_QQ:
            isBindQQ = true;
            break;
        case PLATFORM_SINA:
            isBindWeiBo = true;
            break;

        default:
            break;
        }

        // The fetch is posted to run after the current message, so updateBindInfo below runs
        // first. Until the fetch returns, the row shows the generic binding text since its name is
        // still null.
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                requestThirdPartyBindInfo();
            }
        });
        updateBindInfo();
    }

    @Override
    public void onBindFail(int platform)
    {
        ToastUtil.showToast(this, R.string.bindfail_tryagain);
    }

    /**
     * For each social row that exists: bound with a name shows the name, bound without a name
     * shows the binding text, unbound shows the not-bound text. For example isBindQQ true with
     * qqName null shows the binding text in the QQ row.
     */
    private void updateBindInfo()
    {
        BindableAccountItem weiXinItem = (BindableAccountItem) getItemById(ID_BIND_WX);
        if (weiXinItem != null)
        {
            if (isBindWeixin)
            {
                weiXinItem.setDes(TextUtils.isEmpty(weixinName) ? getResources().getString(R.string.binding) : weixinName);
            }
            else
            {
                weiXinItem.setDes(getString(R.string.notBinding));
            }
            weiXinItem.setIsBound(isBindWeixin);
        }

        BindableAccountItem weiBoItem = (BindableAccountItem) getItemById(ID_BIND_SINA);
        if (weiBoItem != null)
        {
            if (isBindWeiBo)
            {
                weiBoItem.setDes(TextUtils.isEmpty(weiboName) ? getResources().getString(R.string.binding) : weiboName);
            }
            else
            {
                weiBoItem.setDes(getString(R.string.notBinding));
            }
            weiBoItem.setIsBound(isBindWeiBo);
        }

        BindableAccountItem qcItem = (BindableAccountItem) getItemById(ID_BIND_QQ);
        if (qcItem != null)
        {
            if (isBindQQ)
            {
                qcItem.setDes(TextUtils.isEmpty(qqName) ? getResources().getString(R.string.binding) : qqName);
            }
            else
            {
                qcItem.setDes(getString(R.string.notBinding));
            }
            qcItem.setIsBound(isBindQQ);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads all row visibility flags from the intent, with true for any missing extra, then
     * rebuilds the list. Also called from onCreate with the launch intent, so both paths build the
     * list the same way.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        mIsAvatarVisible = intent.getBooleanExtra(EXTRA_IS_AVATAR_VISIBLE, true);
        mIsUserNameVisible = intent.getBooleanExtra(EXTRA_IS_USER_NAME_VISIBLE, true);
        mIsSecureSettingVisible = intent.getBooleanExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, true);
        mIsLogoutVisible = intent.getBooleanExtra(EXTRA_IS_LOGOUT_VISIBLE, true);
        mIsPayPasswordVisible = intent.getBooleanExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, true);
        mIsRealNameVisible = intent.getBooleanExtra(EXTRA_IS_REAL_NAME_VISIBLE, true);
        mIsNickNameVisible = intent.getBooleanExtra(EXTRA_IS_NICKNAME_VISIBLE, true);

        initData();
    }

    /**
     * Opens the page with the default options from the builder.
     */
    public static void start(Context context)
    {
        MyAccountPageOption option = new MyAccountPageOption.MyAccountOptionBuilder().build();
        start(context, option);
    }

    /**
     * Sets only four of the flags; the pay password, real name and nickname flags fall back to
     * true when read.
     */
    @Deprecated
    public static void start(Context context, boolean isAvatarVisible, boolean isUserNameVisible, boolean isSecureSettingVisible,
            boolean isLogoutVisible)
    {
        context.startActivity(new Intent(context, MyAccountActivity.class).putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisible)
                .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisible)
                .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisible).putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutVisible));

    }

    @Deprecated
    public static void start(Context context, boolean isAvatarVisible, boolean isUserNameVisible, boolean isSecureSettingVisible,
            boolean isLogoutVisible, boolean isPayPasswordVisible, boolean isRealNameVisible, boolean isNickNameVisible)
    {
        context.startActivity(new Intent(context, MyAccountActivity.class).putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisible)
                .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisible)
                .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisible).putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutVisible)
                .putExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, isPayPasswordVisible).putExtra(EXTRA_IS_REAL_NAME_VISIBLE, isRealNameVisible)
                .putExtra(EXTRA_IS_NICKNAME_VISIBLE, isNickNameVisible));

    }

    /**
     * Copies every option from the page option into intent extras that onNewIntent reads.
     */
    public static void start(Context context, MyAccountPageOption option)
    {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra(EXTRA_IS_AVATAR_VISIBLE, option.isAvatarVisible());
        intent.putExtra(EXTRA_IS_USER_NAME_VISIBLE, option.isUserNameVisible());
        intent.putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, option.isSecureSettingVisible());
        intent.putExtra(EXTRA_IS_LOGOUT_VISIBLE, option.isLogoutVisible());
        intent.putExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, option.isPayPasswordVisible());
        intent.putExtra(EXTRA_IS_REAL_NAME_VISIBLE, option.isRealNameVisible());
        intent.putExtra(EXTRA_IS_NICKNAME_VISIBLE, option.isNickNameVisible());
        context.startActivity(intent);
    }

    /**
     * Refills the avatar, user name, nickname and phone rows from AccountManager, skipping any row
     * that is hidden, and notifies the adapter once at the end.
     */
    private void refreshUserInfo()
    {
        MyAccountItem item = getItemById(ID_AVATAR);
        if (item != null)
        {
            item.setIcon(AccountManager.instance().getUserInfo().getAvatar());
        }
        item = getItemById(ID_USER_NAME);
        if (item != null)
        {
            item.setDes(AccountManager.instance().getUserName());
        }
        item = getItemById(ID_USER_NICKNAME);
        if (item != null)
        {
            item.setDes(AccountManager.instance().getUserInfo().getNickName());
        }

        item = getItemById(ID_BIND_PHONE);
        if (item != null)
        {
            String mobile = AccountUtils.convertToSecretPhoneNum(AccountManager.instance().getUserInfo().getMobile());

            // When the masked number is empty the row asks the user to bind a phone instead.
            item.setDes(TextUtils.isEmpty(mobile) ? getString(R.string.bind_phone_num) : mobile);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * No phone on file opens bind phone for a result under code 101; otherwise the change-phone
     * screen opens with the current number, and no result is awaited.
     */
    private void handleMobileClick()
    {
        if (TextUtils.isEmpty(AccountManager.instance().getUserInfo().getMobile()))
        {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 101);
            AccountBIHelper.getInstance().buildEvent(this, "account_mobile_bind").commit();
        }
        else
        {
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            intent.putExtra("extra_phone_number", AccountManager.instance().getUserInfo().getMobile());
            startActivity(intent);
        }
    }

    /**
     * A bound account goes to the unbind confirmation; an unbound one starts a bind. The Weibo and
     * QQ handlers below follow the same rule.
     */
    private void handleWeixinClick()
    {
        if (isBindWeixin)
        {
            unbindThird(ID_BIND_WX);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_WEIXIN.getValue());
        }
    }

    private void handleWeiBoClick()
    {
        if (isBindWeiBo)
        {
            unbindThird(ID_BIND_SINA);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_SINA.getValue());
        }
    }

    private void handleQQClick()
    {
        if (isBindQQ)
        {
            unbindThird(ID_BIND_QQ);
        }
        else
        {
            bind(SocialPlatform.PLATFORM_QQ.getValue());
        }
    }

    /**
     * Starts a social login for the platform, which binds on success, and sets this activity as
     * the bind listener. The no-app toast is shown only for WeChat; other platforms get no such
     * notice.
     */
    private void bind(int platform)
    {
        if (NetworkUtils.isNetworkAvailable(this))
        {
            boolean isInstalled = mSocialLoginManager.login(this, SocialPlatform.valueOf(platform));
            mSocialLoginManager.setIBindResultListener(this);
            if (!isInstalled && platform == SocialPlatform.PLATFORM_WEIXIN.getValue())
            {
                ToastUtil.showToast(this, R.string.no_webchat);
            }
        }
        else
        {
            ToastUtil.showToast(this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Shows a confirmation dialog for unbinding the social account of the given row. Network is
     * checked both before the dialog opens and again on confirm, since it may drop while the
     * dialog is shown.
     */
    private void unbindThird(final int itemId)
    {
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // Falls back to an empty title when the row is not in the list.
            String sns = "";
            MyAccountItem item = getItemById(itemId);
            if (item != null)
            {
                sns = item.getTitle();
            }
            final String format = getString(R.string.hj_account_dialog_unbind_thirdpart_msg);
            mDialog.setTitle(getString(R.string.confirm_unbind));
            boolean isRalnoTor = "com.quavivik.ralnotor".equals(getPackageName());
            // The message format receives four arguments in this order: platform title, app name,
            // platform title, platform title. The app name is "RalnoTor" only when running in that
            // package; otherwise it is the literal shown. The format resource must match this
            // argument order.
            mDialog.setMessage(String.format(format, sns, isRalnoTor ? "RalnoTor" : "示例", sns, sns));
            // Icon 0 results for ids other than the three social rows.
            mDialog.setImageViewResource(getThirdPartyIconResId(itemId));
            mDialog.setMessageGravity(Gravity.LEFT);
            mDialog.setLeftButton(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_cancel_name), new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mDialog.dismiss();
                }
            });
            mDialog.setRightButton(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_ok_name), new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mDialog.dismiss();
                    // If the id matches none of the three social rows, the null platform is used.
                    SocialPlatform platform = SocialPlatform.PLATFORM_NULL;
                    if (itemId == ID_BIND_QQ)
                    {
                        platform = SocialPlatform.PLATFORM_QQ;
                    }
                    else if (itemId == ID_BIND_SINA)
                    {
                        platform = SocialPlatform.PLATFORM_SINA;
                    }
                    else if (itemId == ID_BIND_WX)
                    {
                        platform = SocialPlatform.PLATFORM_WEIXIN;
                    }
                    if (NetworkUtils.isNetworkAvailable(MyAccountActivity.this))
                    {
                        // The listener is set before the unbind call so its result reaches
                        // onUnbindSuccess or onUnbindFail here.
                        mSocialLoginManager.setIBindResultListener(MyAccountActivity.this);
                        mSocialLoginManager.unBind(MyAccountActivity.this, platform.getValue());
                    }
                    else
                    {
                        ToastUtil.showToast(MyAccountActivity.this, MyAccountActivity.this.getResources().getString(R.string.networkIsUnavailable));
                    }
                }
            });
            mDialog.show();
        }
        else
        {
            ToastUtil.showToast(this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Undoes the registrations made in onCreate and clears the WeChat auth callback so no callback
     * reaches this closed activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AccountManager.instance().unRegisterAccountObserver(this);
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
        JSEventEmitManager.getInstance().unRegisterJSEmitEventObserver(this);
    }

    /**
     * After a login, the visible rows and the bind info are both refreshed for the new account.
     */
    @Override
    public void onLogin(UserInfo info)
    {
        refreshUserInfo();
        requestThirdPartyBindInfo();

    }

    /**
     * Any logout, from this page or elsewhere, closes the page.
     */
    @Override
    public void onLogout()
    {
        finish();
    }

    /**
     * An account change may affect whether the user name can change, so the check is run again.
     */
    @Override
    public void onModifyAccount(UserInfo info)
    {
        refreshUserInfo();
        checkModifyNameEnable();
    }

    /**
     * Order matters: the social login manager must exist before any bind or activity result runs,
     * and the list is built through onNewIntent before the server checks whose callbacks look up
     * rows in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        setItemEnable(false);
        mSocialLoginManager = new X5SocialLoginManager(this);
        onNewIntent(getIntent());
        AccountManager.instance().registerAccountObserver(this);
        // The image loader is set up here only if nothing else has done it, since avatar rows use
        // it.
        if (!ImageLoader.getInstance().isInited())
        {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(MyAccountActivity.this);
            ImageLoader.getInstance().init(configuration);
        }
        checkModifyNameEnable();
        checkTokenInValid();
        syncUserInfo();
        JSEventEmitManager.getInstance().registerJSEmitEventObserver(this);
    }

    /**
     * Only the mobile change event is handled; it resyncs user info so the phone row shows the new
     * number.
     */
    @Override
    public void onJSEmitEvent(EventEmitResult result, String args, JSCallback callback)
    {
        if (result != null && TextUtils.equals(result.getEventName(), MOBILE_CHANGE_SUCCESS))
        {
            syncUserInfo();
        }
    }
}
