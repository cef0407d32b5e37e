package com.quavivik.ocs.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A lesson's download is recorded, its progress written back, and it leaves the unfinished list once done. */
@RunWith(RobolectricTestRunner.class)
// the download table's helper alone, below the screens: MainApplication's start is not what it checks
@Config(application = Application.class)
public class OCSDownloadDBHelperTest {

    @Test
    public void downloadIsRecordedUpdatedAndFinished() {
        OCSDownloadDBHelper db = new OCSDownloadDBHelper(RuntimeEnvironment.getApplication());
        OCSDownloadInfo info = new OCSDownloadInfo();
        info.setUserId("42");
        info.setLessonId(7001);
        info.setLessonName("Lesson 1");
        info.setDownloadUrl("http://media.example/7001.zip");
        info.setDownloadStatus(192);
        info.setSliceDownload(true);
        db.insertInfo(info);
        assertTrue(info.getId() > 0);

        info.setDownloadedSize(512);
        info.setFileSize(1024);
        db.updateInfo(info);
        OCSDownloadInfo[] unfinished = db.queryUnfinishedByUser("42");
        assertEquals(1, unfinished.length);
        assertEquals(512, unfinished[0].getDownloadedSize());
        assertEquals("Lesson 1", unfinished[0].getLessonName());
        assertTrue(unfinished[0].isSliceDownload());

        info.setDownloadStatus(197);
        db.updateInfo(info);
        assertEquals(0, db.queryUnfinishedByUser("42").length);
        assertEquals(7001, db.queryByLessonIds("7001")[0].getLessonId());
    }
}
