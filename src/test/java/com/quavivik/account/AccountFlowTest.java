package com.quavivik.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.account.api.AccountSDKAPI;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.req.AuthorizeRequest;
import com.quavivik.account.api.model.resp.AuthorizeResponse;
import com.quavivik.account.app.CountrySelectListActivity;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.app.ModifyPasswordActivity;
import com.quavivik.account.app.UserDeactivateActivity;
import com.quavivik.account.html5.X5LoginJSEvent;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.account.network.NetworkStatus;
import com.quavivik.ralnotor.account.network.NetworkStatusService;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.HJHttpRequestImpl;
import app.core.HjHttpHammer;
import app.core.ListenerManager;
import app.core.PrioritizedNetworkListener;
import app.core.RequestHeaderInjector;
import app.core.RestVolleyImpl;
import appserver.AppServer;

/** The account jobs as the app starts them, against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountFlowTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig6.getInstance().setApplication(app);
        AppServer.pointAppAt(app);
        // as the app's account adapter sets the SDK up at its start
        AppConfig6.getInstance().registerModule(AccountRunTime.class, AccountRunTime.instance());
        HjHttpHammer.INSTANCE.injectWithLifeProcessor(new RestVolleyImpl(), new HJHttpRequestImpl(), new RequestHeaderInjector());
        HJAccountSDK.init(app, new AccountOption.AccountOptionBuilder().setTrial(false).setMailRegisterDisabled(true)
                .setRegisterSkipInterest(true).setSavePassword(true).setShowCloseButton(true).setX5Enable(true)
                .setBusinessDomain("yyy_ralnotor").setUserDomain("cc").build());
        // the SDK takes its option on a background task
        for (int i = 0; i < 500 && !HJAccountSDK.getInstance().getAccountOption().isX5Enable(); i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        AccountManager.instance().clearAllObservers();
        AppServer.stop();
    }

    private static void waitFor(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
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

    private X5HJWebViewActivity openWebLogin() {
        LoginActivity.start(app);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(X5HJWebViewActivity.class.getName(), intent.getComponent().getClassName());
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theWebLoginPageAnswersItsCallsAndTheLoginIsReadByTheApp() throws Exception {
        List<String> events = new ArrayList<>();
        AccountManager.instance().registerAccountObserver(new AccountManager.AccountObserver() {
            @Override
            public void onLogin(UserInfo userInfo) {
                events.add("login " + userInfo.getUserName());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onModifyAccount(UserInfo userInfo) {
            }
        });
        X5HJWebViewActivity page = openWebLogin();
        X5HJWebView webView = page.getFragment().webView();
        X5LoginJSEvent bridge = (X5LoginJSEvent) shadowOf(webView).getJavascriptInterface("HJApp");
        assertNotNull(bridge);

        bridge.account_getEnvironment("{}", "onEnv");
        ShadowLooper.idleMainLooper();
        String environment = shadowOf(webView).getLastLoadedUrl();
        assertTrue(environment, environment.contains("onEnv") && environment.contains("disabled_platform")
                && environment.contains("yyy_ralnotor"));

        // the page signs in with account and password and hands the app its cookie
        String token = authorize().getData().getAccessToken();
        bridge.account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        for (int i = 0; i < 500 && !AccountManager.instance().isLogin(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(token, AppConfig6.getInstance().getAccessToken());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("onLogin"));
        bridge.account_info("{}", "onInfo");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains(token));
        assertEquals(List.of("login student"), events);

        AccountManager.instance().logout(app);
        assertFalse(AccountManager.instance().isLogin());
        assertNull(AppConfig6.getInstance().getAccessToken());
        assertEquals(List.of("login student", "logout"), events);

        bridge.navigator_closeWindow("{}", "onClose");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPickedCountryGoesBackWithItsCode() {
        ActivityController<CountrySelectListActivity> controller = Robolectric.buildActivity(CountrySelectListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.hj_account_country_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        RecyclerView.ViewHolder china = list.findViewHolderForAdapterPosition(28);
        china.itemView.performClick();
        Intent result = shadowOf(controller.get()).getResultIntent();
        assertEquals("86", result.getStringExtra("extra_bind_phone_country_num"));
        assertTrue(controller.get().isFinishing());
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
    public void deactivationAfterTheAgreementEndsTheAccount() throws Exception {
        logIn();
        UserDeactivateActivity screen = Robolectric.buildActivity(UserDeactivateActivity.class).setup().get();
        View submit = screen.findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
        assertFalse(submit.isEnabled());
        screen.findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // the warning dialog: its left button deactivates
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> buttons = new ArrayList<>();
        dialog.findViewsWithText((ArrayList<View>) (List<?>) buttons,
                screen.getString(R.string.hj_account_dialog_userdeactivate_hint_right_btn_title), View.FIND_VIEWS_WITH_TEXT);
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
