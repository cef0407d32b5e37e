package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.ralnotor.business.sales.object.ProductInfoVo;
import com.quavivik.ralnotor.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The live class's course list: each course with its price; buy and a tap on the row reach the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SalesCourseDialogTest {

    @Test
    public void coursesAreListedAndBuyAndTapReachTheListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        Gson gson = new Gson();
        List<ProductInfoVo> products = Arrays.asList(
                gson.fromJson("{\"title\":\"Grammar\",\"price\":\"99\",\"oldPrice\":\"199\",\"businessId\":7,\"businessType\":1}", ProductInfoVo.class),
                gson.fromJson("{\"title\":\"Listening\",\"price\":\"49\",\"businessId\":8,\"businessType\":1}", ProductInfoVo.class));
        SalesCourseDialog dialog = new SalesCourseDialog(host, products, true);
        final StringBuilder heard = new StringBuilder();
        dialog.setCourseListDialogCallBack(new SalesCourseDialog.CourseListDialogCallBack() {
            @Override
            public void onItemClicked(ProductInfoVo propsVo) {
                heard.append("open ").append(propsVo.getBusinessId()).append(';');
            }

            @Override
            public void onBuy(ProductInfoVo propsVo) {
                heard.append("buy ").append(propsVo.getBusinessId()).append(';');
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        RecyclerView list = dialog.findViewById(R.id.product_sales_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Grammar", ((TextView) first.findViewById(R.id.tv_product_title)).getText().toString());
        assertEquals(host.getString(R.string.live_sale_price, "99"), ((TextView) first.findViewById(R.id.tv_product_price)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_product_old_price).getVisibility());

        first.findViewById(R.id.tv_product_buy).performClick();
        list.getChildAt(1).performClick();
        assertEquals("buy 7;open 8;", heard.toString());
    }
}
