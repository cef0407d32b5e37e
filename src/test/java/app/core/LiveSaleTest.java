package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.tgroup.PacketTGroup;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.sales.ui.LiveSaleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A live class's course sale, in the sale view that the room puts up (LiveSaleView, as GroupLiveFragment makes it):
 * the room told of its seller asks for the group's sale (the live sale info packet) and shows it; the entry lists the
 * sale's courses as the server gives them, the click reported; the seller closing the sale (the IM push) hides it.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as LiveRoomTest: the session it opens is not left to the other tests
@Config(instrumentedPackages = "livesaletest")
public class LiveSaleTest extends LiveRoomForTests {

    private static final int SELLER = 10002;

    @Before
    public void setUp() throws Exception {
        signIn("student", "student123");
    }

    @Test
    public void theGroupsSaleShowsItsCoursesFromTheServerUntilTheSellerClosesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        LiveSaleView saleView = new LiveSaleView(host);
        final List<Boolean> shown = new ArrayList<>();
        saleView.setGroupId(GROUP);
        saleView.setOnLiveSaleInfoListener(shown::add);

        saleView.updateSaleStatus(SELLER);
        assertNotNull(await(() -> !shown.isEmpty() ? true : null));
        assertEquals(Boolean.TRUE, shown.get(0));
        assertTrue(saleView.checkHasLiveSale());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("Everyday English", ((TextView) saleView.findViewById(R.id.tv_course_name)).getText().toString());

        saleView.findViewById(R.id.iv_active_course_entry).performClick();
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.product_sales_list) != null ? ShadowDialog.getLatestDialog() : null);
        RecyclerView list = dialog.findViewById(R.id.product_sales_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        assertEquals("Business English", ((TextView) list.getChildAt(1).findViewById(R.id.tv_product_title)).getText().toString());
        assertNotNull(await(() -> server.records().where("liveSaleClicks", "liveSaleId", 60001).size() == 1 ? true : null));

        ReportManager.getInstance().dispatch(0, 0, PacketBase.Packet.newBuilder().setTgroupNotify(PacketBase.TGroupNotify.newBuilder()
                .setGroupId(GROUP).setExtension(PacketTGroup.tgroupLiveSaleMemberNotify,
                        PacketTGroup.TGroupLiveSaleMemberNotify.newBuilder().setOperatorId(SELLER).build())).build());
        assertNotNull(await(() -> shown.size() == 2 ? true : null));
        assertEquals(Boolean.FALSE, shown.get(1));
        assertFalse(saleView.checkHasLiveSale());
        assertFalse(dialog.isShowing());
    }
}
