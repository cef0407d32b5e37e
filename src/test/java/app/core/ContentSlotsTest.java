package app.core;

import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room's contents (ContentPresenter) kept across the turns between portrait and landscape. */
@RunWith(RobolectricTestRunner.class)
public class ContentSlotsTest {

    @Test
    public void aVideoOpenedWhileEveryLandscapeSlotIsTakenIsKept() {
        ContentPresenter contents = new ContentPresenter();
        contents.openContent(new ContentInfo(ContentInfo.Type.video_teacher, 1));
        contents.openContent(new ContentInfo(ContentInfo.Type.video_student, 2));
        contents.openContent(new ContentInfo(ContentInfo.Type.video_student, 3));
        contents.onOrientationChanged(true);

        contents.openContent(new ContentInfo(ContentInfo.Type.video_student, 4));
        assertTrue(contents.hasContentForUser(4));
        contents.onOrientationChanged(false);
        assertTrue(contents.hasContentForUser(4));
    }
}
