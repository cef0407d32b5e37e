package com.quavivik.ralnotor.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.module.addressbook.ui.AddressBookFragment;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.personal.ui.RemarkEditActivity;
import com.quavivik.ralnotor.search.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.LiveRoomForTests;
import app.core.ServiceLocator;
import appserver.AppServer;

/**
 * The local search inside the student's contacts, as the user reaches it: signed in from the app's start, the contacts
 * tab's search finds more than three friends for the word typed, and its "more" row opens the search among them all,
 * which lists the friends whose name or remark holds the keyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "localsearchtest")
public class LocalSearchTest extends SignInFromStartForTests {

    private static final String[][] FRIENDS = {{"lilei", "Li Lei"}, {"hanmeimei", "Han Meimei"}, {"liming", "Li Ming"},
            {"lintao", "Lin Tao"}, {"lihua", "Li Hua"}};

    private static List<String> shown(ExpandableListView list) {
        ExpandableListAdapter results = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; results != null && group < results.getGroupCount(); group++) {
            for (int child = 0; child < results.getChildrenCount(group); child++) {
                names.add(((BuddyVo) results.getChild(group, child)).getNickName());
            }
        }
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreFriendsThanTheSearchShowsAreFoundByTheirNames() throws Exception {
        // the student's friends on the server, which the app syncs at login
        for (int i = 0; i < FRIENDS.length; i++) {
            JsonObject friend = new JsonObject();
            friend.addProperty("user_id", 10011 + i);
            friend.addProperty("user_name", FRIENDS[i][0]);
            friend.addProperty("nick_name", FRIENDS[i][1]);
            friend.addProperty("signature", "");
            AppServer.start().records().add("users", friend);
            JsonObject buddy = new JsonObject();
            buddy.addProperty("userId", 10001);
            buddy.addProperty("buddyId", 10011 + i);
            AppServer.start().records().add("buddies", buddy);
        }
        IndexActivity main = signInFromStart("student", "student123", com.quavivik.ralnotor.R.id.index_tab_address_book,
                com.quavivik.ralnotor.R.id.btn_anonymity_login);
        until(() -> {
            List<ContactVo> contacts = ServiceLocator.getInstance().getProgrammeRepository().loadContacts(null);
            return contacts != null && contacts.stream().mapToInt(c -> c.getList() == null ? 0 : c.getList().size()).sum() == 6;
        });
        // a remark saved on Han Meimei's remark page, in her contact once the app has stored it
        RemarkEditActivity remarkPage = open(RemarkEditActivity.class,
                new Intent(app, RemarkEditActivity.class).putExtra(RemarkEditActivity.TARGET_USER_ID, 10012));
        ((EditText) remarkPage.findViewById(com.quavivik.ralnotor.personal.R.id.single_edit_text)).setText("Deskmate Kate");
        remarkPage.findViewById(com.quavivik.ralnotor.personal.R.id.action_text).performClick();
        until(remarkPage::isFinishing);
        until(() -> ServiceLocator.getInstance().getProgrammeRepository().loadContacts(null).stream()
                .anyMatch(c -> c.getList() != null && c.getList().stream().anyMatch(buddy -> "Deskmate Kate".equals(buddy.getRemark()))));

        // the contacts tab's search: three of the four friends found and a "more" row, and the student's group
        tap(main, com.quavivik.ralnotor.R.id.search);
        View contacts = main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof AddressBookFragment).findFirst().get().getView();
        ((EditText) contacts.findViewById(R.id.local_search_edit)).setText("li");
        ExpandableListView found = main.findViewById(R.id.local_search_listView);
        until(() -> shown(found).size() == 5);
        assertEquals("[Li Hua, Li Lei, Li Ming, " + main.getString(R.string.cc_search_local_search_more_label)
                + ", English Speaking Group]", shown(found).toString());
        found.performItemClick(null, found.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 3)), 0);
        LocalSearchActivity search = open(LocalSearchActivity.class, next());

        EditText words = search.findViewById(R.id.local_search_edit);
        ExpandableListView results = search.findViewById(R.id.local_search_listView);
        // inside the contacts every match is listed, not just the first three
        words.setText("li");
        ShadowLooper.idleMainLooper();
        assertEquals("[Li Hua, Li Lei, Li Ming, Lin Tao]", shown(results).toString());
        words.setText("meimei");
        ShadowLooper.idleMainLooper();
        assertEquals("[Han Meimei]", shown(results).toString());
        // and by the remark the student gave her
        words.setText("deskmate");
        ShadowLooper.idleMainLooper();
        assertEquals("[Han Meimei]", shown(results).toString());
        // a lone separator finds nobody
        words.setText(",");
        ShadowLooper.idleMainLooper();
        assertEquals("[]", shown(results).toString());

        // the contacts tab's search finds a group written with capitals by its name
        ((EditText) contacts.findViewById(R.id.local_search_edit)).setText("English");
        until(() -> shown(found).size() == 1);
        assertEquals("[English Speaking Group]", shown(found).toString());
        // the search's footer, on a narrow screen: a long keyword after its "Search everywhere for" label, apart from
        // it, and ending before the end arrow
        ((EditText) contacts.findViewById(R.id.local_search_edit)).setText("join us: V7654321xyzABC9876 !");
        TextView keyword = found.findViewById(R.id.text_complex_search_content);
        until(() -> "join us: V7654321xyzABC9876 !".contentEquals(keyword.getText()));
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 800);
        View label = ((ViewGroup) keyword.getParent()).getChildAt(0);
        View arrow = ((ViewGroup) keyword.getParent()).getChildAt(2);
        assertTrue(keyword.isShown());
        assertTrue("the label ends at " + label.getRight() + ", the keyword starts at " + keyword.getLeft(),
                keyword.getLeft() > label.getRight());
        assertTrue("the keyword ends at " + keyword.getRight() + ", the arrow starts at " + arrow.getLeft(),
                keyword.getRight() <= arrow.getLeft());
        // the search's cancel, tapped where it shows above the results, ends the search
        LiveRoomForTests.touch(screen, contacts.findViewById(R.id.local_search_cancel_text));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(com.quavivik.ralnotor.R.id.index_search_container).getVisibility());
    }
}
