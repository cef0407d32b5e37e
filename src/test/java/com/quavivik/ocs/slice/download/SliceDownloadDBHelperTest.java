package com.quavivik.ocs.slice.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.Conditions;
import app.core.QueryBuilder;
import app.core.QueryOptions;
import app.core.SliceDownloadUtil;

/** The slices of a lesson kept for offline play: stored per group, read back and merged into one download's state. */
@RunWith(RobolectricTestRunner.class)
// the slice table's helper and merge alone, below the screens: MainApplication's start is not what it checks
@Config(application = Application.class)
public class SliceDownloadDBHelperTest {

    @Test
    public void slicesAreStoredReadBackAndMergedByTheirGroup() {
        SliceDownloadDBHelper db = new SliceDownloadDBHelper(RuntimeEnvironment.getApplication());
        SliceDownloadInfo first = slice("http://media/a/1.ts", 100);
        SliceDownloadInfo second = slice("http://media/a/2.ts", 300);
        db.insertDownloadInfos(first, second);
        SliceDownloadInfo otherLesson = slice("http://media/b/1.ts", 50);
        otherLesson.setGroupId(8);
        db.insertDownloadInfo(otherLesson);

        QueryOptions group = new QueryOptions().fromBuilder(new QueryBuilder().whereLong("group_id", Conditions.equal(), 7));
        SliceDownloadInfo[] stored = db.queryDownloadInfos(group);
        assertEquals(2, stored.length);
        assertEquals(190, stored[0].getStatus());

        stored[0].setStatus(197);
        stored[0].setDownloadedSize(100);
        db.updateDownloadInfo(stored[0]);
        DownloadInfo[] merged = SliceDownloadUtil.classifySlices(db.queryDownloadInfos(group));
        assertEquals(1, merged.length);
        assertEquals(100, merged[0].getDownloadedSize());
        assertEquals(400, merged[0].getTotalSize());
        assertEquals(192, merged[0].getStatus());

        stored[1].setStatus(197);
        db.updateDownloadInfo(stored[1]);
        assertEquals(197, SliceDownloadUtil.classifySlices(db.queryDownloadInfos(group))[0].getStatus());
    }

    private static SliceDownloadInfo slice(String url, long size) {
        SliceDownloadInfo info = new SliceDownloadInfo(url, size, "");
        info.setGroupId(7);
        info.setTimestamp(1000);
        info.setSavePath("/sdcard/lesson");
        return info;
    }
}
