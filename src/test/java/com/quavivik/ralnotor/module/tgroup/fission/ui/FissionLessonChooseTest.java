package com.quavivik.ralnotor.module.tgroup.fission.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.GroupTestSession;
import appserver.AppServer;

/**
 * The fission lesson choice, opened as the fission entry opens it once its guide was read: the teacher's charged
 * groups are listed from the server, and the one chosen opens its invitation card with the server's templates.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the group screens' tests, which sign out after each, apart from the other parts' sessions
@Config(instrumentedPackages = "groups")
public class FissionLessonChooseTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AppServer.pointAppAt(app);
        GroupTestSession.signIn(app, "teacher", "teacher123");
    }

    @After
    public void tearDown() throws Exception {
        GroupTestSession.signOut(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTeachersChargedGroupIsListedAndOpensItsInvitationCard() throws Exception {
        JsonObject charged = new JsonObject();
        charged.addProperty("id", 20003);
        charged.addProperty("name", "Paid Speaking Class");
        charged.addProperty("ownerId", 10002);
        JsonArray members = new JsonArray();
        members.add(10002);
        members.add(10001);
        charged.add("memberIds", members);
        charged.addProperty("isCharge", 1);
        charged.addProperty("price", 99);
        server.records().add("groups", charged);

        // the seller's link to make an invitation card, its guide's start tapped
        FissionGuideActivity guide = GroupTestSession.user().link(FissionGuideTest.LINK, FissionGuideActivity.class);
        FissionLessonChooseActivity screen = GroupTestSession.user().tapOpens(guide, R.id.startFission, FissionLessonChooseActivity.class);
        RecyclerView list = ((LoadMoreRecyclerView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        // the one charged group (the seeded groups charge nothing) and the list's footer
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Paid Speaking Class", ((TextView) row.findViewById(R.id.group_name)).getText().toString());

        row.performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(FissionInvitationCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(20003, ((ChargeGroupVo) card.getSerializableExtra("extra_fission_group")).getGroupId());

        // the card opens on its first step with the server's invitation card templates to choose from
        for (int id = 1; id <= 2; id++) {
            JsonObject template = new JsonObject();
            template.addProperty("templateId", id);
            template.addProperty("typeId", 1);
            template.addProperty("template", "{}");
            template.addProperty("iconImgUrl", "file:///template" + id + ".png");
            server.records().add("fissionTemplates", template);
        }
        FissionInvitationCardActivity cardScreen = Robolectric.buildActivity(FissionInvitationCardActivity.class, card).setup().get();
        // the steps' pages are laid out as the screen is drawn
        for (int i = 0; i < 100 && (cardScreen.findViewById(R.id.style_recyclerview) == null
                || ((RecyclerView) cardScreen.findViewById(R.id.style_recyclerview)).getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(2, ((RecyclerView) cardScreen.findViewById(R.id.style_recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cardScreen.findViewById(R.id.templateEditContainer).getVisibility());
    }
}
