package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.activity.AddressBookActivity;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.module.message.ui.StudySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The study accounts: the ones the student follows come from the chat server in the login's sync, the address book's
 * study entry lists them, a row opens the study's screen, and its settings' no-disturb switch is kept by the server
 * and in the app's store.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, so the session it opens is not left to the other tests
@Config(application = Application.class, instrumentedPackages = "studyaccountstest")
public class StudyAccountsTest extends ChatUsersForTests {

    private static final long STUDY = 501;
    /** The server's record of the student's no-disturb choice for the study. */
    private static final String STUDY_KEY = STUDENT + "/" + STUDY;

    @Test
    public void theFollowedStudyIsListedAndItsNoDisturbIsKept() throws Exception {
        logInStudent(app);
        // as the core module's login (CoreInitializer) syncs the recent contacts after the first use
        ServiceLocator.getInstance().getVideoRepository().fetchFlagged(false, null);
        assertNotNull(await(() -> ServiceLocator.getInstance().getNoticeRepository().getStudyById(STUDY)));

        // as MainApplication starts the app
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        AppInitializer.getInstance().init5(app);
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class,
                new Intent(app, AddressBookActivity.class)).setup().get();
        book.findViewById(R.id.rl_frag_address_study).performClick();
        StudyNoActivity studies = Robolectric.buildActivity(StudyNoActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        ListView list = studies.findViewById(R.id.listview_study_address_book);
        assertNotNull(await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null));
        assertEquals("Course Notices", ((StudyVo) list.getAdapter().getItem(0)).getStudyName());

        shadowOf(list).performItemClick(0);
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class,
                shadowOf(studies).getNextStartedActivity()).setup().get();
        assertEquals("Course Notices", ((TextView) study.findViewById(R.id.actionbar_title)).getText().toString());
        // the study's latest message, fetched in the sync, in its message list
        View messages = study.findViewById(R.id.lv_msg_detail);
        assertNotNull(await(() -> shows(messages, "Tonight's class starts at 19:00") ? true : null));

        study.findViewById(R.id.actionbar_image_setting).performClick();
        StudySettingsActivity settings = Robolectric.buildActivity(StudySettingsActivity.class,
                shadowOf(study).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.iv_setting_disturb).performClick();
        assertNotNull(await(() -> ServiceLocator.getInstance().getNoticeRepository().getStudyById(STUDY).isDisturb() ? true : null));
        JsonObject kept = server.records().find("studyDisturbs", "key", STUDY_KEY);
        assertTrue(kept.get("disturb").getAsBoolean());
    }
}
