package com.quavivik.ralnotor.group.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.space.ui.SpaceScreens;
import com.quavivik.ralnotor.group.ui.widget.GroupCreateSuccessDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * A fee group (CreateGroupActivity, opened by the type picker once the server lets the user charge, with the highest
 * price): its category picked in GroupCategoryActivity through the group navigator, its price refused above the
 * highest price; the group made on the server with both.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class CreateFeeGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(app);
    }

    @Test
    public void aTeacherCreatesAFeeGroupInAPickedCategoryAtItsPrice() throws Exception {
        AppServer server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "teacher", "teacher123");
        // the contacts tab's "create a group"; the fee type opens once the teacher's charge permission has come
        SelectGroupTypeActivity select = CreateGroupTest.openTypes(app);
        View fee = select.findViewById(R.id.group_fee_type);
        SpaceScreens.waitFor(fee::isEnabled);
        fee.performClick();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();

        create.findViewById(R.id.create_group_category).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        GroupCategoryActivity categories = Robolectric.buildActivity(GroupCategoryActivity.class, picker.intent).setup().get();
        RecyclerView entries = categories.findViewById(R.id.cc_group_entry_recyclerview);
        SpaceScreens.waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() > 0);
        entries.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 540, 1920);
        entries.getChildAt(0).performClick();
        shadowOf(create).receiveResult(picker.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        assertEquals("Languages-Spoken English", ((TextView) create.findViewById(R.id.create_group_category)).getText().toString());

        ((TextView) create.findViewById(R.id.create_group_name)).setText("Exam Class");
        ((TextView) create.findViewById(R.id.create_group_price)).setText("600");
        create.findViewById(R.id.create_group_submit).performClick();
        assertEquals(app.getString(R.string.cc_group_create_group_price_tip, "500.0"), ShadowToast.getTextOfLatestToast());
        // so is a price that is no number, such as a lone decimal point, which the decimal keyboard lets through
        ShadowToast.reset();
        ((TextView) create.findViewById(R.id.create_group_price)).setText(".");
        create.findViewById(R.id.create_group_submit).performClick();
        assertEquals(app.getString(R.string.cc_group_create_group_price_tip, "500.0"), ShadowToast.getTextOfLatestToast());
        ((TextView) create.findViewById(R.id.create_group_price)).setText("50");
        create.findViewById(R.id.create_group_submit).performClick();
        SpaceScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GroupCreateSuccessDialog);
        JsonObject group = server.records().find("groups", "name", "Exam Class");
        assertEquals(11, group.get("category").getAsInt());
        assertEquals(1, group.get("isCharge").getAsInt());
        assertEquals(50.0, group.get("price").getAsDouble(), 0);
    }
}
