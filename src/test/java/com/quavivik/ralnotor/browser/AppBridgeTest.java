package com.quavivik.ralnotor.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.icek.NativeEnumType;
import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.ui.PromoterDetailActivity;
import com.quavivik.ralnotor.distribution.ui.PromoterManageActivity;
import com.quavivik.restvolley.webapi.request.PostRequest;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

import app.core.AccountFacade;
import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.AccountService;
import app.core.AppConfig6;
import app.core.BrowserApiImpl;
import app.core.CourseModule;
import app.core.DiscoverModuleInitializer;
import app.core.DistributionApplication;
import app.core.ResultInfo;
import appserver.AppServer;

/**
 * The app's own page calls (CoreWebBrowserJSEvent) reach the specs that the modules register at the start, as AppInitializer joins them:
 * the discover tab, a programme, and the seller's promoter management with its promoters from the server (a promoter's
 * detail ending the relationship).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBridgeTest {

    @Test
    public void aPageOpensTheDiscoverTabAndIsAnsweredForAProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DiscoverModuleInitializer().install(app);
        new CourseModule().install(app);
        X5HJWebViewActivity activity = openPage(app);
        CoreWebBrowserJSEvent bridge = bridge(activity);

        bridge.go_discovery("{}", "onDiscover");
        ShadowLooper.idleMainLooper();
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals(1, index.getIntExtra("extra_select_index", -1));

        bridge.enter_programme_page("{\"videoId\":\"30101\"}", "onProgramme");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(activity.getFragment().webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onProgramme") && answer.contains("\\\"status\\\":0"));
    }

    @Test
    public void aPageOpensTheSellersPromoterManagement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);
        try {
            // the teacher signed in, as the account part leaves the session: the token stored, a token login (type 2)
            String token = JsonParser.parseString(new PostRequest(app).url("https://account.example/v1.1", "/authorize")
                    .addParams("account", "teacher").addParams("paassword", "teacher123").syncExecute().data)
                    .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
            AccountFacade.getInstance().setDelegates((AccountService) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{AccountService.class}, (proxy, method, args) -> method.getReturnType() == String.class ? "" : null), null);
            AccountManager2.getInstance().setApplication(app);
            AccountManager2.getInstance().saveAccount(10002, 0, 2, token, "", "teacher", "Teacher");
            session(2);
            new DistributionApplication().install(app);
            X5HJWebViewActivity page = openPage(app);

            bridge(page).enter_promoter_manage("{}", "onManage");
            ShadowLooper.idleMainLooper();
            Intent manage = shadowOf(app).getNextStartedActivity();
            assertEquals(PromoterManageActivity.class.getName(), manage.getComponent().getClassName());
            String answer = shadowOf(page.getFragment().webView()).getLastLoadedUrl();
            assertTrue(answer, answer.contains("onManage") && answer.contains("\\\"status\\\":0"));

            PromoterManageActivity activity = Robolectric.buildActivity(PromoterManageActivity.class, manage).setup().get();
            RecyclerView list = activity.findViewById(R.id.promote_promoter_manage_list);
            for (int i = 0; i < 300 && list.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            layOut(list);
            assertEquals("Promoters: 2", text(list.getChildAt(0), R.id.promoter_manage_count_tv));
            assertEquals("1", text(list.getChildAt(0), R.id.promoter_manage_header_apply_count));
            assertEquals("Student", text(list.getChildAt(1), R.id.promoter_manage_user_name));
            assertEquals("Reader", text(list.getChildAt(2), R.id.promoter_manage_user_name));

            // the first promoter's detail ends the relationship, and the list drops its row
            activity.openPromoterDetail(1);
            Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
            PromoterDetailActivity detailActivity = Robolectric.buildActivity(PromoterDetailActivity.class, detail).setup().get();
            detailActivity.findViewById(R.id.promoter_detail_relieve_tv).performClick();
            for (int i = 0; i < 300 && !detailActivity.isFinishing(); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            shadowOf(activity).receiveResult(detail, shadowOf(detailActivity).getResultCode(), shadowOf(detailActivity).getResultIntent());
            layOut(list);
            assertEquals("Promoters: 1", text(list.getChildAt(0), R.id.promoter_manage_count_tv));
            assertEquals("Reader", text(list.getChildAt(1), R.id.promoter_manage_user_name));
        } finally {
            session(NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value());
            AppServer.stop();
        }
    }

    /** A page in the app's browser, as the app opens one. */
    private static X5HJWebViewActivity openPage(Application app) throws InterruptedException {
        AppConfig6.getInstance().setApplication(app);
        CCBrowserHammer.getInstance().inject(new BrowserApiImpl());
        CCBrowserSDK.getInstance().init(app);
        CCBrowserSDK.getInstance().startWebActivity(app, "FAQ", "https://www.classroom.example/faq");
        Intent page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            page = shadowOf(app).getNextStartedActivity();
        }
        X5HJWebViewActivity activity = Robolectric.buildActivity(X5HJWebViewActivity.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static CoreWebBrowserJSEvent bridge(X5HJWebViewActivity activity) {
        return (CoreWebBrowserJSEvent) shadowOf(activity.getFragment().webView()).getJavascriptInterface("HJApp");
    }

    private static void session(int tokenType) {
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return ""; }
            public String getDisplayText() { return ""; }
            public int getResultCode() { return tokenType; }
        }, null, null);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
