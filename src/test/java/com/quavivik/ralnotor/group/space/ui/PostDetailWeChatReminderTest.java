package com.quavivik.ralnotor.group.space.ui;

import static com.quavivik.ralnotor.group.space.ui.SpaceScreens.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.dialog.R;
import com.quavivik.ralnotor.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.BindChecker;
import app.core.ConfirmDialog2;
import app.core.GroupTestSession;
import app.core.ImageDialog;
import app.core.ServiceRegistry;
import app.core.WxBindRouter;
import app.core.WxRouterConstants;
import appserver.AppServer;
import wechatapp.WeChatApp;

/**
 * The WeChat reminders of a post just published: offered, taken, asked of WeChat through the router and
 * WXEntryActivity, and WeChat's answer back on the post's screen.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group space's tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groupspace")
public class PostDetailWeChatReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        WXEntryActivity.clearPendingCallback();
        WxRouterConstants.setWxFromClazz(null);
        WxRouterConstants.setWxFromBusiness(null);
        ServiceRegistry.getInstance().unregister(BindChecker.class);
        ServiceRegistry.getInstance().unregister(WxBindRouter.class);
        GroupTestSession.signOut(app);
    }

    @Test
    public void theRemindersTakenAreSubscribedInWeChatAndTheScreenOffersToGoOnThere() throws Exception {
        AppServer server = SpaceScreens.start(app, "student", "student123");
        // WeChat installed with its provider
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        WeChatApp.Requests wechat = Robolectric.setupContentProvider(WeChatApp.Requests.class, "com.tencent.mm.sdk.comm.provider");

        // the post as its publisher opens it; the user's WeChat follows no official account, so the reminders are offered
        Intent intent = new Intent(app, PostDetailActivity.class).putExtra("threadId", "50001")
                .putExtra("thread_from_new_poster", true);
        Robolectric.buildActivity(PostDetailActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureButton).performClick();

        // taken: the router starts WXEntryActivity, which asks WeChat for the reminders of an article
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        assertEquals("100", wechat.subscribeRequest()[2]);

        // WeChat's answer (allowed) reaches the screen through WXEntryActivity: it offers to go on in WeChat
        WeChatApp.answerSubscribe(app, wechat);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2 && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(com.quavivik.ralnotor.R.string.live_chat_receive_wx_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        // and the app's server is told of the subscription, for the post's group
        waitFor(() -> server.records().find("wechatSubscriptions", "openId", WeChatApp.OPEN_ID) != null);
        JsonObject subscription = server.records().find("wechatSubscriptions", "openId", WeChatApp.OPEN_ID);
        assertEquals("20001", subscription.get("businessId").getAsString());
    }
}
