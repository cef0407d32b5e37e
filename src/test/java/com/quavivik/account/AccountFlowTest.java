package com.quavivik.account;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.api.model.req.AuthorizeRequest;
import com.quavivik.account.api.model.resp.AuthorizeResponse;
import com.quavivik.account.app.BindPhoneActivity;
import com.quavivik.account.app.ChangePhoneActivity;
import com.quavivik.account.app.CountrySelectListActivity;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.ModifyPasswordActivity;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SMSValidActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.account.app.UserDeactivateActivity;
import com.quavivik.account.app.UserDeactivateAgreementActivity;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.LoginLoadingDialog;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.hjaction.client.HJActionSessionStatus;
import com.quavivik.interfaces.http.hj.AbsRequestData;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.network.NetworkStatusService;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.wxapi.WXEntryActivity;
import com.quavivik.restvolley.webapi.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.core.CcAccountStore;
import app.core.HJActionSessionManager;
import app.core.HJAPICallback;
import app.core.ListenerManager;
import app.core.PageNavigator;
import app.core.PrioritizedNetworkListener;
import appserver.AppServer;
import wechatapp.WeChatApp;

/**
 * The account jobs as the app's screens open them, under the manifest's MainApplication, against the app's server
 * stand-in; each test begins once the start's guest sign-in is done, as a user signs in after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session that the start opens is not left to the other tests
@Config(instrumentedPackages = "accountflowtest")
public class AccountFlowTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        // the start's guest sign-in done: the account SDK holds the guest whose token the app's session opened with,
        // so that no guest is saved over the user signed in here; and the SDK's option, which it takes on a background task
        long end = System.currentTimeMillis() + 60000;
        while (!guestSessionOpened() || !HJAccountSDK.getInstance().getAccountOption().isX5Enable()) {
            assertTrue("the start's guest session did not open", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean guestSessionOpened() {
        String guest = AccountManager.instance().getUserInfo() == null ? null : AccountManager.instance().getUserToken();
        return !TextUtils.isEmpty(guest) && guest.equals(CcAccountStore.getInstance().getAccessToken())
                && HJActionSessionManager.getInstance().getSessionStatus() == HJActionSessionStatus.SESSION_OPENED;
    }

    @After
    public void tearDown() {
        // the next test starts logged out, as its screens expect
        AccountManager.instance().logout(app);
        AccountManager.instance().clearAllObservers();
        AppServer.stop();
    }

    /** The screen that the activity (or the app) started last, created as Android would. */
    private <A extends Activity> A opened(Activity from, Class<A> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** My account, as the app's settings screen opens it for binding (MySettingActivity, bind account). */
    private MyAccountActivity openMyAccountFromSettings() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        HJAccountSDK.startMyAccount(settings, new MyAccountPageOption.MyAccountOptionBuilder().setAvatarVisible(false)
                .setUsernameVisible(false).setSecureSettingVisible(false).setLogoutVisible(false)
                .setPayPasswordVisible(false).setRealNameVisible(false).setNickNameVisible(false).build());
        return opened(settings, MyAccountActivity.class);
    }

    private static void waitFor(Object[] answer) throws InterruptedException {
        until(5000, () -> answer[0] != null);
    }

    /** What the account service answers to one AccountAPI call. */
    @SuppressWarnings("unchecked")
    private static <D extends AbsRequestData> D answer(Consumer<HJAPICallback<D>> call) throws InterruptedException {
        Object[] answer = new Object[1];
        call.accept(new HJAPICallback<D>() {
            @Override
            public void onRequestSuccess(D data, int status) {
                answer[0] = data;
            }

            @Override
            public boolean onRequestFail(D data, int status) {
                answer[0] = data;
                return true;
            }
        });
        waitFor(answer);
        return (D) answer[0];
    }

    /** The code that the service sent to the mobile, as its text message carries it. */
    private String smsCodeSentTo(String mobile) throws InterruptedException {
        until(5000, () -> server.records().find("sms_codes", "mobile", mobile) != null);
        return server.records().find("sms_codes", "mobile", mobile).get("code").getAsString();
    }

    /** The seeded student signs in at the account service, as the login page does. */
    private AuthorizeResponse authorize() throws InterruptedException {
        AuthorizeResponse[] answer = new AuthorizeResponse[1];
        AccountSDKAPI.getInstance().authorize(app, new AuthorizeRequest(new AuthorizeRequest.Builder("student", "student123")),
                new ResponseCallback<AuthorizeResponse>() {
                    @Override
                    public void onSuccess(int statusCode, AuthorizeResponse data, Map<String, String> headers,
                                          boolean notModified, long networkTimeMs, String message) {
                        answer[0] = data;
                    }
                });
        waitFor(answer);
        return answer[0];
    }

    /** The signed-in user handed to the SDK, as the login page's success does. */
    private UserInfo logIn() throws InterruptedException {
        UserInfo user = authorize().getData();
        AccountManager.instance().loginQuavivik(app, user);
        return user;
    }

    private X5HJWebViewActivity openWebPage(Runnable start) {
        start.run();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // past the screens that the app's start opens on its own
        while (intent != null && !X5HJWebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(X5HJWebViewActivity.class.getName(), intent.getComponent().getClassName());
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aNewUserRegistersWithAnSmsCodeOnTheRegisterPage() throws Exception {
        X5HJWebViewActivity page = openWebPage(() -> HJAccountSDK.startRegister(app));
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(page.getFragment().webView()).getJavascriptInterface("HJApp");
        // the page asks for a code, registers with it and hands the app the new user's cookie
        AccountFlowTest.<BaseAccountModel>answer(callback -> AccountAPI.sendSMSAuthCode(1, "13900000009", callback));
        String code = smsCodeSentTo("13900000009");
        UserInfoResult registered = answer(callback -> AccountAPI.register(AccountAPI.normalURL, "learner", "learner123", "",
                "13900000009", code, callback));
        bridge.account_loginSuccess("{\"cookie\":\"" + registered.getUserInfo().getAccessToken() + "\"}", "onLogin");
        until(5000, () -> "learner".equals(AccountManager.instance().getUserName()));
        assertTrue(AccountManager.instance().isLogin());

        // the code is spent, and the name is taken now
        UserInfoResult again = answer(callback -> AccountAPI.register(AccountAPI.normalURL, "learner2", "learner123", "",
                "13900000009", "000000", callback));
        assertEquals("wrong SMS code", again.getMessage());
    }

    @Test
    public void myAccountChangesTheNickname() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJAccountSDK.startMyAccount(host);
        MyAccountActivity screen = opened(host, MyAccountActivity.class);
        ListView rows = screen.findViewById(R.id.my_account_listview);
        int nickname = row(rows, screen.getString(R.string.my_account_label_nickname));
        rows.performItemClick(null, nickname, 0);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        EditTextUpdateActivity form = Robolectric.buildActivity(EditTextUpdateActivity.class, edit.intent).setup().get();
        form.getEditText().setText("Learner");
        form.findViewById(R.id.button_ok).performClick();
        until(5000, form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Learner", server.records().find("users", "user_name", "student").get("nick_name").getAsString());

        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("Learner", rowText(rows, nickname, R.id.my_account_list_item_des));
    }

    @Test
    public void myAccountBindsQqThroughItsSignIn() throws Exception {
        logIn();
        MyAccountActivity screen = openMyAccountFromSettings();
        ListView rows = screen.findViewById(R.id.my_account_listview);
        int row = row(rows, screen.getString(R.string.my_account_label_qq));
        // the starts recorded so far (my account's own, for no result) are not the sign-in
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        // tapped until the bindings are read, then the QQ sign-in opens
        until(5000, () -> {
            rows.performItemClick(null, row, 0);
            return shadowOf(screen).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(11101, signIn.requestCode);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open-1\",\"access_token\":\"qq-token\",\"expires_in\":7776000}"));
        // bound at the service, the row shows the QQ account's name from the bindings read again
        until(5000, () -> "qq-open-1".equals(rowText(rows, row, R.id.my_account_list_item_des)));
        assertEquals("qq-open-1", rowText(rows, row, R.id.my_account_list_item_des));
        assertNotNull(server.records().find("thirdparty_bindings", "open_id", "qq-open-1"));
    }

    @Test
    public void myAccountSaysSoWhenTheServiceRefusesTheQqBinding() throws Exception {
        logIn();
        MyAccountActivity screen = openMyAccountFromSettings();
        ListView rows = screen.findViewById(R.id.my_account_listview);
        int row = row(rows, screen.getString(R.string.my_account_label_qq));
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
        }
        until(5000, () -> {
            rows.performItemClick(null, row, 0);
            return shadowOf(screen).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // the session ended at the service meanwhile: the bind is refused with the invalid token's code
        server.records().remove("tokens", "access_token", AccountManager.instance().getUserToken());
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open-3\",\"access_token\":\"qq-token\",\"expires_in\":7776000}"));
        until(5000, () -> screen.getString(R.string.bindfail_tryagain).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.records().find("thirdparty_bindings", "open_id", "qq-open-3"));
    }

    @Test
    public void theLoginPagesSocialSignInsAnswerThroughTheirSdks() throws Exception {
        X5HJWebViewActivity page = openWebPage(() -> HJAccountSDK.startLogin(app));
        X5HJWebView webView = page.getFragment().webView();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(webView).getJavascriptInterface("HJApp");
        // QQ's sign-in answers with the QQ account, handed to the page
        bridge.account_getSocialInfo("{\"platform\":\"qq\"}", "onSocial");
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(11101, signIn.requestCode);
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"openid\":\"qq-open-2\",\"access_token\":\"qq-token\",\"expires_in\":7776000}"));
        until(5000, () -> shadowOf(webView).getLastLoadedUrl().contains("qq-open-2"));
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().contains("onSocial"));

        // WeChat and Weibo are not installed here: each says so
        Thread.sleep(600); // the page's calls are taken half a second apart at most
        bridge.account_getSocialInfo("{\"platform\":\"wechat\"}", "onSocial");
        assertEquals(page.getString(R.string.no_webchat), ShadowToast.getTextOfLatestToast());
        Thread.sleep(600);
        bridge.account_getSocialInfo("{\"platform\":\"weibo\"}", "onSocial");
        assertEquals(page.getString(R.string.no_weibo), ShadowToast.getTextOfLatestToast());
        LoginLoadingDialog.Instance().dismiss(); // the page's loading dialog, which those leave open, is shared
        // a platform that the app signs in with no SDK: the page hears that it failed, and its loading dialog closes
        until(5000, () -> {
            bridge.account_getSocialInfo("{\"platform\":\"huawei\"}", "onNoSdk");
            return shadowOf(webView).getLastLoadedUrl().contains("onNoSdk");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myAccountBindsWeChatWithItsAnswerThroughWXEntryActivity() throws Exception {
        // WeChat installed
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        logIn();
        MyAccountActivity screen = openMyAccountFromSettings();
        ListView rows = screen.findViewById(R.id.my_account_listview);
        int row = row(rows, screen.getString(R.string.my_account_label_wx));
        // settings open it without its logout: no row shows a logout button
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View logout = rows.getAdapter().getView(i, null, rows).findViewById(R.id.logout_bt);
            assertTrue(logout == null || logout.getVisibility() != View.VISIBLE);
        }
        // tapped until the bindings are read, then the SDK asks WeChat to sign in
        Intent[] request = new Intent[1];
        until(5000, () -> {
            rows.performItemClick(null, row, 0);
            return (request[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        assertEquals(WeChatApp.PACKAGE, request[0].getComponent().getPackageName());
        // WeChat answers to the app's WXEntryActivity, whose SDK hands the code on; bound at the service, the row
        // shows the WeChat account
        WeChatApp.answer(app, request[0]);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        until(5000, () -> WeChatApp.OPEN_ID.equals(rowText(rows, row, R.id.my_account_list_item_des)));
        assertEquals(WeChatApp.OPEN_ID, rowText(rows, row, R.id.my_account_list_item_des));
        assertNotNull(server.records().find("thirdparty_bindings", "open_id", WeChatApp.OPEN_ID));
    }

    /** The position of my account's row with this title. */
    private static int row(ListView rows, String title) {
        int position = 0;
        while (!title.equals(rowText(rows, position, R.id.my_account_list_item_title))) {
            position++;
        }
        return position;
    }

    private static String rowText(ListView rows, int position, int id) {
        TextView text = rows.getAdapter().getView(position, null, rows).findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void aNewPhoneOfThePickedCountryIsBoundWithTheSmsCodeSentToIt() throws Exception {
        logIn();
        MyAccountActivity account = openMyAccountFromSettings();
        ListView rows = account.findViewById(R.id.my_account_listview);
        rows.performItemClick(null, row(rows, account.getString(R.string.my_account_label_phone)), 0);
        ChangePhoneActivity change = opened(account, ChangePhoneActivity.class);
        // its button says what it does, as the SMS page's does
        assertEquals(change.getString(R.string.change_phone_num), ((TextView) change.findViewById(R.id.hj_account_change_phone_btn)).getText().toString());
        change.findViewById(R.id.hj_account_change_phone_btn).performClick();
        BindPhoneActivity bind = opened(change, BindPhoneActivity.class);
        // the country list: Hong Kong goes back with its code
        bind.findViewById(R.id.bind_phone_country_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        CountrySelectListActivity countries = Robolectric.buildActivity(CountrySelectListActivity.class, pick.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.hj_account_country_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        list.findViewHolderForAdapterPosition(30).itemView.performClick();
        assertTrue(countries.isFinishing());
        shadowOf(bind).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+852", ((TextView) bind.findViewById(R.id.bind_phone_country_num)).getText().toString());

        ((EditText) bind.findViewById(R.id.bind_phone_num)).setText("61234567");
        bind.findViewById(R.id.bind_phone_bt).performClick();
        SMSValidActivity sms = opened(bind, SMSValidActivity.class);
        assertEquals(sms.getString(R.string.confirm), ((TextView) sms.findViewById(R.id.bind_phone_bt)).getText().toString());
        CheckSignEdittext code = sms.findViewById(R.id.bind_phone_check_sign);
        code.getChildAt(1).performClick();
        String sent = smsCodeSentTo("+852 61234567");
        // a wrong code is refused as the app says it
        code.getEditText().setText(sent.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.bind_phone_bt).performClick();
        until(5000, () -> sms.getString(R.string.account_code_access_deny).equals(ShadowToast.getTextOfLatestToast()));
        code.getEditText().setText(sent);
        sms.findViewById(R.id.bind_phone_bt).performClick();
        until(5000, sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals("+852 61234567", server.records().find("users", "user_name", "student").get("mobile").getAsString());
        assertEquals("61234567", AccountManager.instance().getUserInfo().getMobile());
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        UserInfo user = logIn();
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJAccountSDK.startMyAccount(host);
        MyAccountActivity account = opened(host, MyAccountActivity.class);
        ListView rows = account.findViewById(R.id.my_account_listview);
        rows.performItemClick(null, row(rows, account.getString(R.string.my_account_label_avatar)), 0);
        SelectAvatarActivity select = opened(account, SelectAvatarActivity.class);
        TextView gallery = select.findViewById(R.id.choose_from_gallery);
        until(5000, () -> gallery.getWidth() > 0 && gallery.getHeight() > 0);
        assertEquals("Choose from gallery", gallery.getText().toString());
        gallery.performClick();
        // the gallery hands back the picture picked
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = opened(select, CropImageActivity.class);
        crop.getHJActionBar().getActionText().performClick();
        until(5000, () -> !TextUtils.isEmpty(AccountManager.instance().getUserInfo().getAvatar()));
        String avatar = AccountManager.instance().getUserInfo().getAvatar();
        assertTrue(avatar, avatar.startsWith("https://pass.api.example/v1/avatars/"));
        assertEquals(avatar, server.records().find("users", "user_id", user.getUserId()).get("avatar").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheChooserWasRecreatedIsTheOneCropped() throws Exception {
        // the device's camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the shared pictures folder inside the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // as the upload sheet opens it, straight to the camera
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAvatarActivity.startTo(host, SelectAvatarActivity.TAKE_PHOTO, null);
        Intent open = shadowOf(host).getNextStartedActivity();
        ActivityController<SelectAvatarActivity> first = Robolectric.buildActivity(SelectAvatarActivity.class, open).setup();
        Intent capture = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the other starts recorded so far (the chooser's own) are not the camera
        while (shadowOf(first.get()).getNextStartedActivityForResult() != null) {
        }
        // while the camera is in front, Android ends the chooser and makes it again from its saved state
        Bundle saved = new Bundle();
        first.saveInstanceState(saved).pause().stop().destroy();
        SelectAvatarActivity select = Robolectric.buildActivity(SelectAvatarActivity.class, open).setup(saved).get();
        assertNull(shadowOf(select).getNextStartedActivityForResult());
        shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment(),
                new File(crop.getStringExtra(CropImageActivity.INTENT_EXTRA_CROP_IMAGE_PATH)).getName());
    }

    @Test
    public void aShortOrWeakNewPasswordIsRefusedBeforeAnyRequest() {
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        NewPasswordEditText newPassword = screen.findViewById(R.id.modify_password_new_password);
        newPassword.getEditText().setText("1234567");
        screen.findViewById(R.id.button_confirm).performClick();
        assertEquals(screen.getString(R.string.pwd_length_wrong), ShadowToast.getTextOfLatestToast());

        newPassword.getEditText().setText("12345678");
        screen.findViewById(R.id.button_confirm).performClick();
        assertEquals(screen.getString(R.string.weak_pwd), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void secureSettingsLeadToAPasswordChange() throws Exception {
        String oldToken = logIn().getAccessToken();
        // as the app's settings screen opens it (MySettingActivity, secure settings)
        Activity mySettings = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openSecureSettings(mySettings);
        SecureSettingActivity settings = opened(mySettings, SecureSettingActivity.class);
        until(5000, SecureManager.INSTANCE::isChangedPassword);
        ((ListView) settings.findViewById(R.id.secure_setting_list_view)).performItemClick(null, 0, 0);
        ModifyPasswordActivity screen = opened(settings, ModifyPasswordActivity.class);
        ((PasswordEditText) screen.findViewById(R.id.modify_password_password)).getEditText().setText("student123");
        ((NewPasswordEditText) screen.findViewById(R.id.modify_password_new_password)).getEditText().setText("Lesson2024plan");
        screen.findViewById(R.id.button_confirm).performClick();
        until(5000, screen::isFinishing);
        assertFalse(oldToken.equals(AccountManager.instance().getUserToken()));
        assertEquals("wrong account or password", authorize().getMessage());
    }

    @Test
    public void deactivationAfterTheAgreementEndsTheAccount() throws Exception {
        logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openUserDeactivate(host);
        UserDeactivateActivity screen = opened(host, UserDeactivateActivity.class);
        screen.findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx).performClick();
        UserDeactivateAgreementActivity agreement = opened(screen, UserDeactivateAgreementActivity.class);
        assertTrue(((TextView) agreement.findViewById(R.id.hj_account_activity_user_deactivate_agreement_content))
                .getText().length() > 0);
        TextView submit = screen.findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
        assertFalse(submit.isEnabled());
        // its buttons say what they do
        assertEquals("Close account", submit.getText().toString());
        assertEquals("Cancel", ((TextView) screen.findViewById(R.id.hj_account_activity_user_deactivate_btn_dismiss)).getText().toString());
        ImageView tick = screen.findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement);
        until(5000, () -> tick.getWidth() > 0 && tick.getHeight() > 0);
        Drawable unticked = tick.getDrawable().getCurrent();
        tick.performClick();
        assertTrue(submit.isEnabled());
        assertNotSame("the ticked box looks ticked", unticked, tick.getDrawable().getCurrent());
        submit.performClick();
        // the warning dialog: its button that says so deactivates
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> buttons = new ArrayList<>();
        dialog.findViewsWithText((ArrayList<View>) (List<?>) buttons, "Close the account", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        for (int i = 0; i < 500 && shadowOf(screen).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // the account is gone: its login is refused now
        assertEquals("wrong account or password", authorize().getMessage());
    }

    @Test
    public void aNetworkChangeReachesTheAccountListeners() {
        List<NetworkStatus> statuses = new ArrayList<>();
        ListenerManager.getInstance().addNetworkListener(new PrioritizedNetworkListener(ListenerPriority.LOW) {
            @Override
            public void onNetworkStatusChanged(Context context, NetworkStatus status) {
                statuses.add(status);
            }
        });
        Robolectric.buildService(NetworkStatusService.class).create();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(NetworkStatus.wifi), statuses);
    }
}
