package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live class's course list, as the room shows its seller's sale: each course with its price; buying one orders it
 * and opens the page that settles it, a tap on another orders that one; each is reported as the sale's click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "salescoursedialogtest")
public class SalesCourseDialogTest extends LiveRoomForTests {

    /** The class's seller, as the server names him with the group. */
    @Override
    void beforeTheRoom() {
        server.records().find("groups", "id", GROUP).addProperty("liveSeller", 10002);
    }

    @Test
    public void coursesAreListedAndBuyingOneOpensItsSettlement() throws Exception {
        GroupComponentActivity live = enterClass();
        View entry = await(() -> {
            View found = live.getWindow().getDecorView().findViewById(R.id.iv_active_course_entry);
            return found != null && found.isShown() ? found : null;
        });
        assertNotNull(entry);
        entry.performClick();
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.product_sales_list) != null ? ShadowDialog.getLatestDialog() : null);
        RecyclerView list = dialog.findViewById(R.id.product_sales_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Everyday English", ((TextView) first.findViewById(R.id.tv_product_title)).getText().toString());
        assertEquals(live.getString(R.string.live_sale_price, "99"), ((TextView) first.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_product_old_price).getVisibility());

        // buying the first course orders it (to be paid at once) and opens the page that settles it
        first.findViewById(R.id.tv_product_buy).performClick();
        Intent settle = await(() -> {
            // past the screens the room asked for before (its permissions)
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (X5HJWebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        assertNotNull(settle);
        assertEquals("https://www.classroom.example/settlement?businessId=30001", settle.getStringExtra("web_view_url"));
        JsonObject order = server.records().find("gatewayOrders", "businessId", 30001);
        assertEquals(0, order.get("payMode").getAsInt());
        assertEquals(60001, JsonParser.parseString(order.get("trackInfo").getAsString()).getAsJsonObject().get("trackId").getAsInt());
        // a tap on the second course orders it, not to be paid at once
        list.getChildAt(1).performClick();
        assertNotNull(await(() -> server.records().find("gatewayOrders", "businessId", 30002)));
        assertEquals(1, server.records().find("gatewayOrders", "businessId", 30002).get("payMode").getAsInt());
        // the entry's click, the buy and the tap, each reported as the sale's click
        assertNotNull(await(() -> server.records().where("liveSaleClicks", "liveSaleId", 60001).size() == 3 ? true : null));
    }
}
