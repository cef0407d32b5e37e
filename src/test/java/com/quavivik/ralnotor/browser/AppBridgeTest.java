package com.quavivik.ralnotor.browser;

import static com.quavivik.ralnotor.SignInFromStartForTests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.ui.PromoteGoodsDetailActivity;
import com.quavivik.ralnotor.distribution.ui.PromoteGoodsManageActivity;
import com.quavivik.ralnotor.distribution.ui.PromoterApplyListActivity;
import com.quavivik.ralnotor.distribution.ui.PromoterDetailActivity;
import com.quavivik.ralnotor.distribution.ui.PromoterManageActivity;
import com.quavivik.ralnotor.distribution.ui.PromoterSelectManagerActivity;
import com.quavivik.ralnotor.model.business.PromoterInfoVo;
import com.quavivik.ralnotor.widget.PullToRefreshPinnedHeaderExpandableListView;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.main.ui.MainScreenForTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.DistributionConstant;
import appserver.AppServer;

/**
 * The app's own page calls (CoreWebBrowserJSEvent) reach the specs that the modules register at the start, as AppInitializer joins them:
 * the discover tab, an alert, a programme, and the seller's promoter management with its promoters from the server (a promoter's
 * detail ending the relationship).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "appbridgetest")
public class AppBridgeTest extends MainScreenForTests {

    private ActivityController<PromoteGoodsManageActivity> goods;

    @Test
    public void aPageOpensTheDiscoverTabAndIsAnsweredForAProgramme() throws Exception {
        X5HJWebViewActivity activity = openPage();
        CoreWebBrowserJSEvent bridge = bridge(activity);

        bridge.go_discovery("{}", "onDiscover");
        ShadowLooper.idleMainLooper();
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals(1, index.getIntExtra("extra_select_index", -1));

        // the page's alert, answered when its button is pressed
        bridge.ui_alert("{\"message\":\"Starts at 9\"}", "onAlert");
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton).performClick();
        ShadowLooper.idleMainLooper();
        String alerted = shadowOf(activity.getFragment().webView()).getLastLoadedUrl();
        assertTrue(alerted, alerted.contains("onAlert") && alerted.contains("\\\"status\\\":0"));

        bridge.enter_programme_page("{\"videoId\":\"30101\"}", "onProgramme");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(activity.getFragment().webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onProgramme") && answer.contains("\\\"status\\\":0"));
    }

    @Test
    public void aPageOpensTheSellersPromoterManagement() throws Exception {
        signInTheSeller();
        X5HJWebViewActivity page = openPage();

        bridge(page).enter_promoter_manage("{}", "onManage");
        ShadowLooper.idleMainLooper();
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertEquals(PromoterManageActivity.class.getName(), manage.getComponent().getClassName());
        String answer = shadowOf(page.getFragment().webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onManage") && answer.contains("\\\"status\\\":0"));

        PromoterManageActivity activity = Robolectric.buildActivity(PromoterManageActivity.class, manage).setup().get();
        RecyclerView list = activity.findViewById(R.id.promote_promoter_manage_list);
        until(5000, () -> list.getVisibility() == View.VISIBLE);
        layOut(list);
        assertEquals("Promoters: 2", text(list.getChildAt(0), R.id.promoter_manage_count_tv));
        assertEquals("1", text(list.getChildAt(0), R.id.promoter_manage_header_apply_count));
        assertEquals("Student", text(list.getChildAt(1), R.id.promoter_manage_user_name));
        assertEquals("Reader", text(list.getChildAt(2), R.id.promoter_manage_user_name));

        // the first promoter's detail ends the relationship, and the list drops its row
        tap(list, 1);
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        PromoterDetailActivity detailActivity = Robolectric.buildActivity(PromoterDetailActivity.class, detail).setup().get();
        detailActivity.findViewById(R.id.promoter_detail_relieve_tv).performClick();
        until(5000, detailActivity::isFinishing);
        shadowOf(activity).receiveResult(detail, shadowOf(detailActivity).getResultCode(), shadowOf(detailActivity).getResultIntent());
        layOut(list);
        assertEquals("Promoters: 1", text(list.getChildAt(0), R.id.promoter_manage_count_tv));
        assertEquals("Reader", text(list.getChildAt(1), R.id.promoter_manage_user_name));
    }

    @Test
    public void aPageOpensTheSellersPromotedGoods() throws Exception {
        signInTheSeller();
        X5HJWebViewActivity page = openPage();

        bridge(page).enter_promote_goods_manage("{}", "onGoods");
        ShadowLooper.idleMainLooper();
        Intent manage = shadowOf(app).getNextStartedActivity();
        assertEquals(PromoteGoodsManageActivity.class.getName(), manage.getComponent().getClassName());
        String answer = shadowOf(page.getFragment().webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("onGoods") && answer.contains("\\\"status\\\":0"));

        goods = Robolectric.buildActivity(PromoteGoodsManageActivity.class, manage).setup();
        RecyclerView promoting = goodsList(goods.get(), 0);
        assertEquals("Spoken English", text(promoting.getChildAt(0), R.id.tv_product_name));
        assertEquals(2, promoting.getAdapter().getItemCount()); // the product and the "no more" row
        assertEquals("Piano Basics", text(goodsList(goods.get(), 1).getChildAt(0), R.id.tv_product_name));
        // its two tabs read dark on the white page, the chosen one darker
        ViewGroup tabs = (ViewGroup) ((ViewGroup) goods.get().findViewById(R.id.tap_page_indicator)).getChildAt(0);
        int chosen = ((TextView) tabs.getChildAt(0)).getCurrentTextColor();
        int other = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        assertTrue(Color.red(other) < 0xB0 && Color.red(chosen) < Color.red(other));
    }

    @Test
    public void aPromotedProductsDetailSavesItsLevelsRatio() throws Exception {
        AppServer server = AppServer.start();
        PromoteGoodsDetailActivity detail = openFirstProduct();
        EditText golden = detail.findViewById(R.id.et_golden_ratio);
        assertEquals("20", golden.getText().toString());

        golden.requestFocus();
        golden.getText().clear(); // the ratio typed anew
        golden.getText().append("25");
        detail.findViewById(R.id.et_silver_ratio).requestFocus(); // on to the next field: the golden ratio is taken
        assertTrue(detail.findViewById(R.id.btn_save_promoter).isEnabled());
        detail.findViewById(R.id.btn_save_promoter).performClick();
        until(5000, detail::isFinishing);
        assertEquals(0.25, level(server, 10).get("ratio").getAsDouble(), 1e-9);

        // the list shows the saved ratio
        shadowOf(goods.get()).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        LinearLayout ranks = goodsList(goods.get(), 0).getChildAt(0).findViewById(R.id.ll_promote_rank);
        assertEquals("Commission 25%", text(ranks.getChildAt(0), R.id.tv_commission_ratio));
    }

    @Test
    public void aRatioTypedOverItsSelectionIsTaken() throws Exception {
        AppServer.start();
        EditText golden = openFirstProduct().findViewById(R.id.et_golden_ratio);
        golden.getText().replace(0, golden.length(), "3"); // the "20" selected and typed over
        assertEquals("3", golden.getText().toString());
    }

    @Test
    public void aLevelsPromotersAreChosenForAProduct() throws Exception {
        AppServer server = AppServer.start();
        PromoteGoodsDetailActivity detail = openFirstProduct();

        detail.findViewById(R.id.tv_golden_member).performClick();
        Intent choice = shadowOf(detail).getNextStartedActivityForResult().intent;
        PromoterSelectManagerActivity chooser = Robolectric.buildActivity(PromoterSelectManagerActivity.class, choice).setup().get();
        ExpandableListView promoters = ((PullToRefreshPinnedHeaderExpandableListView) chooser.findViewById(R.id.elv_partial_promoters)).getRefreshableView();
        until(5000, () -> promoters.getExpandableListAdapter().getChildrenCount(0) == 1);
        PromoterInfoVo reader = (PromoterInfoVo) promoters.getExpandableListAdapter().getChild(0, 0);
        assertEquals("Reader", reader.getNickName());
        assertTrue(reader.isSelect());

        // the reader no longer promotes the product at the golden level
        promoters.performItemClick(null, 2, 0); // after the list's header and the group row
        chooser.findViewById(R.id.tv_done).performClick();
        assertArrayEquals(new int[]{10003}, shadowOf(chooser).getResultIntent().getIntArrayExtra(DistributionConstant.deleteUserIdListKey));
        shadowOf(detail).receiveResult(choice, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("0 members chosen", text(detail.getWindow().getDecorView(), R.id.tv_golden_member));
        detail.findViewById(R.id.btn_save_promoter).performClick();
        until(5000, detail::isFinishing);
        assertEquals(0, level(server, 10).getAsJsonArray("includeUserIds").size());
    }

    @Test
    public void anApplicationToPromoteIsAccepted() throws Exception {
        AppServer server = AppServer.start();
        signInTheSeller();
        PromoterManageActivity manage = Robolectric.buildActivity(PromoterManageActivity.class).setup().get();
        // the header's count of applications tapped, once the promoters are in
        RecyclerView promoters = manage.findViewById(R.id.promote_promoter_manage_list);
        until(5000, () -> promoters.getVisibility() == View.VISIBLE);
        layOut(promoters);
        tap(promoters, 0);
        Intent applies = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(PromoterApplyListActivity.class.getName(), applies.getComponent().getClassName());
        PromoterApplyListActivity list = Robolectric.buildActivity(PromoterApplyListActivity.class, applies).setup().get();
        RecyclerView rows = list.findViewById(R.id.promoter_apply_list);
        until(5000, () -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        assertEquals("Newcomer", text(rows.getChildAt(0), R.id.promoter_apply_user_name));

        rows.getChildAt(0).findViewById(R.id.promoter_apply_accept_btn).performClick();
        // the latest start is the accepted promoter's detail (the list's own start is still recorded before it)
        until(5000, () -> PromoterDetailActivity.class.getName().equals(shadowOf(list).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals(1, server.records().find("promoterApplies", "applyId", 1).get("applyStatus").getAsInt());
        assertEquals(30, server.records().find("promoters", "userId", 10004).get("userLevel").getAsInt());
    }

    /** Closes the goods management (its lists stop listening for saved products), before the seller signs out. */
    @After
    public void closeGoods() {
        if (goods != null) {
            goods.pause().stop().destroy();
        }
    }

    /** The teacher signed in, as the login screen does. */
    private void signInTheSeller() throws Exception {
        logIn(10002, "teacher", "teacher123", "Teacher");
    }

    /** The goods list of the management's page (0 promoting, 1 not promoted), once the server's goods are in. */
    private static RecyclerView goodsList(PromoteGoodsManageActivity activity, int page) throws InterruptedException {
        layOut(activity.getWindow().getDecorView());
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.rv_goods);
        until(5000, () -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        return list;
    }

    /** The seller's goods management, started as its page call starts it, and its first promoting product's detail. */
    private PromoteGoodsDetailActivity openFirstProduct() throws Exception {
        signInTheSeller();
        goods = Robolectric.buildActivity(PromoteGoodsManageActivity.class).setup();
        goodsList(goods.get(), 0).getChildAt(0).performClick();
        Intent detail = shadowOf(goods.get()).getNextStartedActivityForResult().intent;
        assertEquals(PromoteGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(PromoteGoodsDetailActivity.class, detail).setup().get();
    }

    /** The server's record of the promoted product's level. */
    private static JsonObject level(AppServer server, int level) {
        for (JsonElement record : server.records().find("promoteProducts", "productId", 30201).getAsJsonArray("promotersLevel")) {
            if (record.getAsJsonObject().get("level").getAsInt() == level) {
                return record.getAsJsonObject();
            }
        }
        throw new AssertionError("no level " + level);
    }

    /** A page in the app's browser, as the app opens one. */
    private X5HJWebViewActivity openPage() throws InterruptedException {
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

    /** A tap on the list's row, as the list's touch listener reads it. */
    private static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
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
