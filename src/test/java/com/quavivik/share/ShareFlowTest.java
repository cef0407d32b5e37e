package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.wxapi.WXEntryActivity;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ShareManager;
import app.core.SharePanelDialog;
import wechatapp.WeChatApp;

/**
 * The share panels as ShareManager opens them, full screen or as a page's dialog: each channel tap goes through
 * the relay DummyActivity to the channel's SDK stand-in, and the result reaches the app's share listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "shareflowtest")
public class ShareFlowTest {

    private final List<String> results = new ArrayList<>();

    private ShareManager managerFor(Activity host) {
        ShareManager manager = ShareManager.getInstance(host);
        manager.setShareListener(new ShareManager.ShareListener() {
            public void onShareStart(ShareModel m, ShareChannel c) { }
            public void onShareSuccess(ShareModel m, ShareChannel c) { results.add("success " + c); }
            public void onShareFail(ShareModel m, ShareChannel c) { results.add("fail " + c); }
            public void onShareCancel(ShareModel m, ShareChannel c) { results.add("cancel " + c); }
            public void noClientInstalled(android.content.Context x, ShareModel m, ShareChannel c) { results.add("no client " + c); }
        });
        return manager;
    }

    private static ShareModel lesson() {
        ShareModel model = new ShareModel();
        model.shareTitle = "Lesson";
        model.description = "A lesson";
        model.link = "http://127.0.0.1/lesson";
        return model;
    }

    @Test
    public void panelSendsToEachChannelAndReportsItsResult() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // QQ is on the device, so the share reaches the QQ SDK; WeChat is not.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);

        managerFor(host).showFullScreenShare(host, lesson());
        Intent panelIntent = shadowOf(host).getNextStartedActivity();
        Activity panel = Robolectric.buildActivity(FullScreenShareActivity.class, panelIntent).setup().get();

        assertEquals("fail CHANNEL_QQ_FRIEND", tap(panel, panel.findViewById(R.id.item_qq_friend)));
        assertEquals("fail CHANNEL_SINA_WEIBO", tap(panel, panel.findViewById(R.id.item_sina_weibo)));
        assertEquals("no client CHANNEL_WX_FRIEND", tap(panel, panel.findViewById(R.id.item_wx_friend)));

        // with WeChat on the device, the share goes to it, and its answer (sent) comes back through WXEntryActivity
        shadowOf(host.getPackageManager()).installPackage(WeChatApp.packageInfo());
        results.clear();
        panel.findViewById(R.id.item_wx_friend).performClick();
        Robolectric.buildActivity(DummyActivity.class, shadowOf(panel).getNextStartedActivity()).setup();
        Intent request = null;
        for (int i = 0; i < 500 && request == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            request = shadowOf(panel).getNextStartedActivity();
        }
        assertEquals(WeChatApp.PACKAGE, request.getComponent().getPackageName());
        WeChatApp.answer(host, request);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(panel).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("success CHANNEL_WX_FRIEND"), results);
    }

    @Test
    public void dialogPanelOfAPageSendsToWeiboAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        managerFor(host).showShareDialog(host, lesson(), "Share the lesson");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SharePanelDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Share the lesson", ((TextView) dialog.findViewById(R.id.share_title)).getText().toString());

        assertEquals("fail CHANNEL_SINA_WEIBO", tap(host, dialog.findViewById(R.id.item_sina_weibo)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogPanelShowsAgainAfterAPageWentWithItOpen() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        managerFor(page.get()).showShareDialog(page.get(), lesson(), "Share the lesson");
        Dialog left = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        // the page goes with the panel open: Android takes the panel's window away with it, without dismissing it
        page.get().getWindowManager().removeViewImmediate(left.getWindow().getDecorView());
        page.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        managerFor(next).showShareDialog(next, lesson(), "Share the lesson");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(left, shown);
        assertTrue(shown.isShowing());
        shown.dismiss();
    }

    private String tap(Activity starter, View item) throws InterruptedException {
        results.clear();
        // tapped only where it is shown, once laid out: a view with no size can't be seen or tapped
        ShadowLooper.idleMainLooper();
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        item.performClick();
        Intent relay = shadowOf(starter).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), relay.getComponent().getClassName());
        Robolectric.buildActivity(DummyActivity.class, relay).setup();
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return results.isEmpty() ? "nothing" : results.get(0);
    }
}
