package com.quavivik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.pay.api.model.sdk.req.ImmediatelyOrderInfo;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;
import com.google.gson.Gson;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.pay.ui.BalanceActivity;
import com.quavivik.pay.ui.MiniPayCashActivity;
import com.quavivik.pay.ui.PayCashActivity;
import com.quavivik.ralnotor.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.ChannelAdapter;
import app.core.PayCashJsHandler;
import app.core.PaySdk;
import appserver.AppServer;
import appserver.ServicesEndpoints;
import wechatapp.WeChatApp;

/**
 * The cashier as the app opens it for an order: it loads the order and its channels from the pay
 * server; Alipay goes to its SDK, whose stand-in never pays, and the balance pays in BalanceActivity
 * with the pay password. Each outcome reaches the app as the pay result broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cashiertest")
public class CashierTest {

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The cashier opened by PaySdk for the seeded order, once its channels are shown. */
    private PayCashActivity openCashier() throws Exception {
        ImmediatelyOrderInfo order = new ImmediatelyOrderInfo();
        order.setPayId("P20001");
        order.setToken("T20001");
        PaySdk.startPayCashActivity(app, order);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final PayCashActivity cashier = Robolectric.buildActivity(PayCashActivity.class, intent).setup().get();
        final ListView channels = (ListView) cashier.findViewById(R.id.paycash_channels);
        waitFor(() -> channels.getAdapter().getCount() > 0);
        assertEquals("Everyday English (course)", ((TextView) cashier.findViewById(R.id.paycash_subject)).getText().toString());
        return cashier;
    }

    private Intent payResult() throws Exception {
        final Intent[] result = new Intent[1];
        waitFor(() -> {
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                if (PaySdk.PAY_RESULT_ACTION.equals(broadcast.getAction())) {
                    result[0] = broadcast;
                }
            }
            return result[0] != null;
        });
        assertNotNull(result[0]);
        return result[0];
    }

    /** The cashier shows the payer's result in place of nothing, the channels still offered. */
    private static void assertShown(PayCashActivity cashier, String message) throws Exception {
        final TextView result = (TextView) cashier.findViewById(R.id.paycash_result);
        // the broadcast, sent from the payer's thread, reaches the cashier's receiver after it is recorded
        waitFor(() -> result.getText().length() > 0);
        assertEquals(message, result.getText().toString());
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.paycash_channels).getVisibility());
    }

    private static void tap(ListView channels, String platformCode) {
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (platformCode.equals(((ChannelInfo) channels.getAdapter().getItem(i)).getPlatformCode())) {
                channels.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no channel " + platformCode);
    }

    @Test
    public void alipayIsNotPaid() throws Exception {
        PayCashActivity cashier = openCashier();
        ListView channels = (ListView) cashier.findViewById(R.id.paycash_channels);
        // The balance covers the amount, so it comes first.
        assertEquals("Balance", ((ChannelInfo) channels.getAdapter().getItem(0)).getPlatformCode());

        tap(channels, "Alipay");
        assertEquals(3, payResult().getIntExtra(PaySdk.EXTRA_PAY_RESULT_CODE, 0));
        assertShown(cashier, "Payment failed");
    }

    @Test
    public void weChatPayIsNotPaidAsItsAnswerThroughWXPayEntryActivitySays() throws Exception {
        // WeChat installed
        shadowOf(app.getPackageManager()).installPackage(WeChatApp.packageInfo());
        PayCashActivity cashier = openCashier();
        tap((ListView) cashier.findViewById(R.id.paycash_channels), "WX");
        final Intent[] request = new Intent[1];
        // past the screens that the app's own start opens
        waitFor(() -> (request[0] = shadowOf(app).getNextStartedActivity()) != null
                && WeChatApp.PACKAGE.equals(request[0].getComponent().getPackageName()));
        assertEquals(WeChatApp.PACKAGE, request[0].getComponent().getPackageName());
        WeChatApp.answer(app, request[0]);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals(3, payResult().getIntExtra(PaySdk.EXTRA_PAY_RESULT_CODE, 0));
        assertShown(cashier, app.getString(R.string.pay_result_message_fail) + "3 | " + null);
    }

    @Test
    public void balancePaysWithThePayPassword() throws Exception {
        PayCashActivity cashier = openCashier();
        tap((ListView) cashier.findViewById(R.id.paycash_channels), "Balance");
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(cashier).getNextStartedActivity()) != null);
        assertEquals(BalanceActivity.class.getName(), started[0].getComponent().getClassName());
        final BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, started[0]).setup().get();
        final TextView message = (TextView) balance.findViewById(R.id.balance_message);

        ((EditText) balance.findViewById(R.id.balance_password)).setText("111111");
        balance.findViewById(R.id.balance_pay).performClick();
        waitFor(() -> message.getText().length() > 0);
        assertEquals("Wrong pay password, 4 tries left", message.getText().toString());

        // The pay server stand-in answers unpaid until the test lets it pay.
        ((EditText) balance.findViewById(R.id.balance_password)).setText("246810");
        message.setText("");
        balance.findViewById(R.id.balance_pay).performClick();
        waitFor(() -> message.getText().length() > 0);
        assertEquals("The payment was not made", message.getText().toString());
        assertEquals("150.00", server.records().find("payAccounts", "userId", 10001).get("balance").getAsString());

        ServicesEndpoints.payBalanceOrders(true);
        balance.findViewById(R.id.balance_pay).performClick();
        assertEquals(1, payResult().getIntExtra(PaySdk.EXTRA_PAY_RESULT_CODE, 0));
        assertTrue(balance.isFinishing());
        assertEquals("51.00", server.records().find("payAccounts", "userId", 10001).get("balance").getAsString());
    }

    @Test
    public void miniCashierFromThePageOffersTheChannelsAndAlipayIsNotPaid() throws Exception {
        // A page asks for the mini cashier through the JS bridge, as the pay module's handler gets it.
        EventEmitResult event = new Gson().fromJson("{\"eventName\":\"openNativePayMinCash\",\"data\":"
                + "{\"subject\":\"Flowers for the teacher\",\"amount\":\"6.00\",\"userId\":10001}}", EventEmitResult.class);
        final List<String> answers = new ArrayList<>();
        new PayCashJsHandler().onJSEmitEvent(event, "cb1", answers::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPayCashActivity.class.getName(), intent.getComponent().getClassName());
        MiniPayCashActivity cashier = Robolectric.buildActivity(MiniPayCashActivity.class, intent).setup().get();
        final RecyclerView channels = (RecyclerView) cashier.findViewById(R.id.minipaycash_channels);
        waitFor(() -> channels.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, channels.getVisibility());
        ChannelAdapter adapter = (ChannelAdapter) channels.getAdapter();
        assertEquals("Balance", adapter.<ChannelInfo>getItem(0).getPlatformCode());
        assertEquals("Flowers for the teacher", server.records().find("payOrders", "billAmount", "6.00").get("subject").getAsString());

        assertEquals("Alipay", adapter.<ChannelInfo>getItem(1).getPlatformCode());
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(cashier.isFinishing());
        assertEquals(3, payResult().getIntExtra(PaySdk.EXTRA_PAY_RESULT_CODE, 0));
    }
}
