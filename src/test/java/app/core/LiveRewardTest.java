package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rewarding a live class: in the room gone live, the control bar's reward button opens the reward dialog with the
 * flower first, with the count of flowers the user has to give, and then the props the server offers, each with
 * its price.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "liverewardtest")
public class LiveRewardTest extends LiveRoomForTests {

    @Test
    public void theRewardButtonOffersTheFlowerAndTheServersProps() throws Exception {
        // the server also offers a prop priced 1.05
        JsonObject candy = new JsonObject();
        candy.addProperty("propsId", 3);
        candy.addProperty("name", "Candy");
        candy.addProperty("price", 1.05);
        candy.addProperty("img", "");
        server.records().add("rewardProps", candy);
        GroupComponentActivity live = enterClass();
        // the bar offers the reward in landscape
        turnToLandscape(live);

        assertTrue(tapUntil(view(live, R.id.btn_reward), () -> ShadowDialog.getLatestDialog() instanceof RewardDialog));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotNull(reward);
        assertTrue(reward.isShowing());
        RecyclerView props = reward.findViewById(R.id.props_list);
        assertEquals(4, props.getAdapter().getItemCount());
        // the flower shows how many the student has to give (5, none presented yet)
        props.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        props.layout(0, 0, 1080, 400);
        TextView count = props.getChildAt(0).findViewById(R.id.flower_count);
        assertEquals("5", await(() -> count.getText().length() > 0 ? count.getText().toString() : null));
        // a whole price shows without its ".0", any other as it is
        assertEquals("6", price(props, 2));
        assertEquals("1.05", price(props, 3));
    }

    private static String price(RecyclerView props, int position) {
        RecyclerView.ViewHolder row = props.getAdapter().createViewHolder(props, props.getAdapter().getItemViewType(position));
        props.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.props_price)).getText().toString();
    }
}
