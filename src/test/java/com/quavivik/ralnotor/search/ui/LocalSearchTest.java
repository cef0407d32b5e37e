package com.quavivik.ralnotor.search.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quavivik.ralnotor.discover.DiscoverScreens;
import com.quavivik.ralnotor.model.business.BuddyVo;
import com.quavivik.ralnotor.model.business.ContactVo;
import com.quavivik.ralnotor.search.R;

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
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

/** The local search inside one group of contacts, as its "more" row opens it: the members whose name's pinyin holds the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "localsearchtest")
public class LocalSearchTest {

    @Before
    public void setUp() throws Exception {
        DiscoverScreens.startDiscover();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static BuddyVo buddy(String name, String pinyin) {
        BuddyVo buddy = new BuddyVo();
        buddy.setNickName(name);
        buddy.setPinyin(pinyin);
        return buddy;
    }

    private static List<String> shown(LocalSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.local_search_edit)).setText(keyword);
        ShadowLooper.idleMainLooper();
        ExpandableListAdapter results = ((ExpandableListView) search.findViewById(R.id.local_search_listView)).getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; group < results.getGroupCount(); group++) {
            for (int child = 0; child < results.getChildrenCount(group); child++) {
                names.add(((BuddyVo) results.getChild(group, child)).getNickName());
            }
        }
        return names;
    }

    @Test
    public void membersAreFoundByThePinyinOfTheirNames() {
        ContactVo group = new ContactVo();
        group.setGroupName("Classmates");
        group.setList(Arrays.asList(buddy("Li Lei", "li,lilei"), buddy("Han Meimei", "han,hanmeimei"),
                buddy("Li Ming", "li,liming"), buddy("Lin Tao", "lin,lintao"), buddy("Li Hua", "li,lihua")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalSearchActivity.class).putExtra("data", group);
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, intent).setup().get();

        // inside a group every match is listed, not just the first three
        assertEquals("[Li Lei, Li Ming, Lin Tao, Li Hua]", shown(search, "Li").toString());
        assertEquals("[Han Meimei]", shown(search, "meimei").toString());
        // a lone separator or blanks find nobody
        assertEquals("[]", shown(search, ",").toString());
        assertEquals("[]", shown(search, "  ").toString());
    }
}
