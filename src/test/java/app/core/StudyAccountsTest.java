package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.SignInFromStartForTests;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.module.addressbook.ui.StudyNoActivity;
import com.quavivik.ralnotor.module.main.ui.IndexActivity;
import com.quavivik.ralnotor.module.message.ui.StudyActivity;
import com.quavivik.ralnotor.module.message.ui.StudySettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The study accounts of a student signed in from the app's start: the ones the student follows come from the chat
 * server in the login's sync, the contacts tab's study entry lists them, a row opens the study's screen, and its
 * settings' no-disturb switch is kept by the server and in the app's store.
 */
@RunWith(RobolectricTestRunner.class)
// under the manifest's MainApplication, in its own sandbox so the singletons that its start binds stay with it
@Config(instrumentedPackages = "studyaccountstest")
public class StudyAccountsTest extends SignInFromStartForTests {

    private static final long STUDY = 501;
    /** The server's record of the student's no-disturb choice for the study. */
    private static final String STUDY_KEY = ChatUsersForTests.STUDENT + "/" + STUDY;

    @Test
    public void theFollowedStudyIsListedAndItsNoDisturbIsKept() throws Exception {
        IndexActivity main = signInFromStart("student", "student123", R.id.index_tab_address_book, R.id.btn_anonymity_login);
        tap(main, R.id.rl_frag_address_study);
        StudyNoActivity studies = open(StudyNoActivity.class, next());
        ListView list = studies.findViewById(R.id.listview_study_address_book);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Course Notices", ((StudyVo) list.getAdapter().getItem(0)).getStudyName());

        shadowOf(list).performItemClick(0);
        StudyActivity study = open(StudyActivity.class, next());
        assertEquals("Course Notices", ((TextView) study.findViewById(R.id.actionbar_title)).getText().toString());

        study.findViewById(R.id.actionbar_image_setting).performClick();
        StudySettingsActivity settings = open(StudySettingsActivity.class, next());
        // the switch that its label names, tapped where it shows
        assertTrue(shows(settings.getWindow().getDecorView(), "Do not disturb"));
        tap(settings.findViewById(R.id.iv_setting_disturb));
        until(() -> ServiceLocator.getInstance().getNoticeRepository().getStudyById(STUDY).isDisturb());
        JsonObject kept = server.records().find("studyDisturbs", "key", STUDY_KEY);
        assertTrue(kept.get("disturb").getAsBoolean());
        tap(settings, R.id.image_back);
        assertTrue(settings.isFinishing());
    }
}
