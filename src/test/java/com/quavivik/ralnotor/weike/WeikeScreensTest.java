package com.quavivik.ralnotor.weike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.course.common.remote.model.vo.CardVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TagVo;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.weike.ui.MyWeikeListActivity;
import com.quavivik.ralnotor.weike.ui.WeiKePreviewCardActivity;
import com.quavivik.ralnotor.weike.ui.WeikeCategorySelectActivity;
import com.quavivik.ralnotor.weike.ui.WeikeEditActivity;
import com.quavivik.ralnotor.weike.ui.WeikeHelpActivity;
import com.quavivik.ralnotor.weike.ui.WeikeInfoForStudentActivity;
import com.quavivik.ralnotor.weike.ui.WeikeTagSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.GroupRecommendDialog;
import app.core.GroupTestSession;
import appserver.AppServer;
import appserver.Records;

/**
 * A micro-lesson's category and tags, picked on the screens that its editor's rows open for a result, from the
 * server's lists, and shown in the editor; its cards previewed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "weikescreenstest")
public class WeikeScreensTest extends SignInFromStartForTests {

    @Test
    public void aCategoryIsChosenAndOneOfItsEntriesHandedBack() throws Exception {
        // nothing picked yet: the editor hands no ids
        WeikeEditActivity editor = openEditor();
        Intent intent = opened(editor, R.id.group_category);
        Activity screen = Robolectric.buildActivity(WeikeCategorySelectActivity.class, intent).setup().visible().get();
        RecyclerView categories = screen.findViewById(R.id.weike_category_recyclerview);
        RecyclerView entries = screen.findViewById(R.id.weike_entry_recyclerview);
        // the first category is open at the start
        until(() -> "English Japanese".equals(rows(screen, entries)));
        assertEquals("Languages Exams", rows(screen, categories));

        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> "IELTS".equals(rows(screen, entries)));
        entries.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(6, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Exams", ((CategoryVo) result.getSerializableExtra("categoryInfo")).getCategoryName());
        assertEquals(21, ((CategoryVo) result.getSerializableExtra("entryCategoryInfo")).getCategoryId());
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(intent, 6, result);
        assertEquals("Exams-IELTS", ((TextView) editor.findViewById(R.id.category_name)).getText().toString());
    }

    @Test
    public void atMostThreeTagsOfTheEntryAreChosenAndHandedBack() throws Exception {
        // the editor with the entry English (11) of Languages picked
        WeikeEditActivity editor = openEditor();
        Intent picked = new Intent();
        picked.putExtra("categoryInfo", new Gson().fromJson("{\"categoryId\":1,\"categoryName\":\"Languages\"}", CategoryVo.class));
        picked.putExtra("entryCategoryInfo", new Gson().fromJson("{\"categoryId\":11,\"categoryName\":\"English\"}", CategoryVo.class));
        shadowOf(editor).receiveResult(opened(editor, R.id.group_category), 6, picked);
        Intent intent = opened(editor, R.id.group_tag);
        Activity screen = Robolectric.buildActivity(WeikeTagSelectActivity.class, intent).setup().visible().get();
        ViewGroup tags = screen.findViewById(R.id.weike_tags_flowlayout);
        until(() -> tags.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            // a fourth tag is refused
            ((ViewGroup) tags.getChildAt(i)).getChildAt(0).performClick();
        }
        Thread.sleep(510); // past the guard against quick taps, which the editor's tap set off
        screen.findViewById(R.id.weike_nav_bar_view).findViewById(R.id.tv_complete).performClick();
        assertEquals(7, shadowOf(screen).getResultCode());
        List<TagVo> chosen = (List<TagVo>) shadowOf(screen).getResultIntent().getSerializableExtra("tagSelectList");
        assertEquals(3, chosen.size());
        assertEquals("Listening", chosen.get(2).getTagText());
        shadowOf(editor).receiveResult(intent, 7, shadowOf(screen).getResultIntent());
        assertEquals("Grammar、Speaking、Listening", ((TextView) editor.findViewById(R.id.tag_name)).getText().toString());
    }

    @Test
    public void thePreviewPagesThroughTheCardsItCanShow() throws Exception {
        List<CardVo> cards = new ArrayList<>();
        cards.add(card(0, "{\"content\":\"Hello\"}"));
        // a template that the preview does not show
        cards.add(card(5, "{\"content\":\"Quiz\"}"));
        cards.add(card(2, "{\"content\":\"Goodbye\",\"audioUrl\":\"http://127.0.0.1/a.mp3\",\"audioDuration\":3}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeiKePreviewCardActivity.start(host, cards);
        Activity screen = Robolectric.buildActivity(WeiKePreviewCardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        RecyclerView pages = screen.findViewById(R.id.weike_recyclerviewpager);
        rows(screen, pages);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.weike_tv_page_number)).getText().toString());
        assertEquals("Hello", ((TextView) pages.getChildAt(0).findViewById(R.id.weike_item_content)).getText().toString());
    }

    @Test
    public void aPageThatCouldNotLoadSaysSoAndItsRefreshLoadsIt() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        // the server fails on the micro-lesson's detail while its record lacks its title
        JsonObject course = AppServer.start().records().find("courses", "id", 30002);
        JsonElement title = course.remove("title");
        Activity page = Robolectric.buildActivity(WeikeInfoForStudentActivity.class,
                user.linked("exampleapp://app.example/weike?courseId=30002", WeikeInfoForStudentActivity.class)).setup().visible().get();
        View tip = page.findViewById(R.id.network_fail_tip);
        until(tip::isShown);
        assertEquals("Network error", ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
        assertNotNull(((ImageView) tip.findViewById(R.id.tip_image)).getDrawable());
        TextView refresh = tip.findViewById(R.id.tip_action_btn);
        assertEquals("Refresh", refresh.getText().toString());
        course.add("title", title);
        refresh.performClick();
        TextView action = page.findViewById(R.id.btn_action);
        until(() -> page.getString(R.string.cc_weike_subscribe).equals(action.getText().toString()));
        assertFalse(tip.isShown());
    }

    @Test
    public void aMicroLessonWithNoLessonsYetShowsItsPage() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        AppServer.start().records().find("courses", "id", 30002).add("lessons", new com.google.gson.JsonArray());
        Activity page = Robolectric.buildActivity(WeikeInfoForStudentActivity.class,
                user.linked("exampleapp://app.example/weike?courseId=30002", WeikeInfoForStudentActivity.class)).setup().visible().get();
        TextView name = page.findViewById(R.id.weike_name);
        until(() -> "Daily Phrases".equals(name.getText().toString()));
        assertFalse(page.findViewById(R.id.network_fail_tip).isShown());
    }

    @Test
    public void aSubscribedStudentAtAMilestoneIsShownTheRecommendedGroupWithItsAvatar() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "student", "student123");
        // the student subscribed to the micro-lesson and finished three of its lessons, a milestone; it recommends a
        // group that the student is not in
        Records records = AppServer.start().records();
        records.add("courseSubscriptions", JsonParser.parseString("{\"userId\":10001,\"courseId\":30002}").getAsJsonObject());
        for (int lesson = 1; lesson <= 3; lesson++) {
            records.add("finishedLessons", JsonParser.parseString("{\"courseId\":30002,\"lessonId\":" + lesson + "}").getAsJsonObject());
        }
        records.find("courses", "id", 30002).add("recommendation",
                JsonParser.parseString("[{\"groupId\":20002,\"groupName\":\"Grammar Club\",\"isCharge\":0}]"));
        Robolectric.buildActivity(WeikeInfoForStudentActivity.class,
                user.linked("exampleapp://app.example/weike?courseId=30002", WeikeInfoForStudentActivity.class)).setup().visible();
        until(() -> ShadowDialog.getLatestDialog() instanceof GroupRecommendDialog);
        ImageView avatar = ShadowDialog.getLatestDialog().findViewById(R.id.group_avatar);
        until(() -> avatar.getDrawable() != null);
    }

    @Test
    public void aSelectedPartOfAFullNameIsTypedOver() throws Exception {
        // the name at its limit, 30 characters of two units each; two of them selected and typed over with two others
        WeikeEditActivity editor = openEditor();
        EditText name = editor.findViewById(R.id.weike_name);
        StringBuilder full = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            full.append("课程");
        }
        name.setText(full);
        name.getText().replace(0, 2, "微课");
        assertEquals("微课" + full.substring(2), name.getText().toString());
    }

    /**
     * The editor in create mode, as my micro-lessons' create button opens it for the teacher signed in from the app's
     * start, the list opened by the app's "weike_create_list" link (the me tab's entry stays hidden, see README).
     */
    private static WeikeEditActivity openEditor() throws Exception {
        GroupTestSession.FromStart user = GroupTestSession.signIn(RuntimeEnvironment.getApplication(), "teacher", "teacher123");
        ActivityController<MyWeikeListActivity> list = Robolectric.buildActivity(MyWeikeListActivity.class,
                user.linked("exampleapp://app.example/weike_create_list", MyWeikeListActivity.class)).setup();
        until(() -> list.get().findViewById(R.id.weike_recyclerview).getVisibility() == View.VISIBLE);
        // the help that the list opens over itself on the app's first use, once its micro-lessons are in, closed with
        // back; Android stops the list under it and brings it back
        if (shadowOf(list.get()).peekNextStartedActivity() != null) {
            list.pause().stop();
            user.opens(WeikeHelpActivity.class).onBackPressed();
            list.restart().resume();
        }
        return user.tapOpens(list.get(), R.id.btn_create_weike, WeikeEditActivity.class);
    }

    /** The screen that the editor's row opens for a result when tapped (past its guard against quick taps). */
    private static Intent opened(Activity editor, int row) throws InterruptedException {
        tap(editor, row);
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    private static CardVo card(int template, String data) {
        CardVo card = new Gson().fromJson("{\"cardData\":" + new Gson().toJson(data) + "}", CardVo.class);
        card.setCardTempletType(template);
        return card;
    }

    /** The texts of the list's rows, laid out on the screen. */
    private static String rows(Activity screen, RecyclerView list) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount() && list.getChildAt(i).findViewById(R.id.textview) != null; i++) {
            texts.append(i > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(R.id.textview)).getText());
        }
        return texts.toString();
    }
}
