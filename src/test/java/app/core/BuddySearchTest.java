package app.core;

import static org.junit.Assert.assertEquals;

import com.quavivik.ralnotor.model.business.ContactVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The buddy search inside a contact group: the buddies stored in the group whose name holds the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "buddysearchtest")
public class BuddySearchTest {

    @Test
    public void everyBuddyOfTheGroupWithTheNameIsFound() {
        StoreProvider.getDraftStore().updateBuddyRemark(10011, 3, "Li Lei");
        StoreProvider.getDraftStore().updateBuddyRemark(10012, 3, "Li Ming");
        StoreProvider.getDraftStore().updateBuddyRemark(10013, 3, "Li Hua");
        // in another group
        StoreProvider.getDraftStore().updateBuddyRemark(10014, 4, "Li Na");
        ContactVo group = new ContactVo();
        group.setGroupId(3);

        ServiceLocator.getInstance().getFollowRepository().searchContacts(Collections.singletonList(group), null, "Li");
        assertEquals(3, group.getGroupNumber());
    }
}
