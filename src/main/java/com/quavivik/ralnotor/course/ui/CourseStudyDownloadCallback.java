/*
 * Relays download manager updates to the study page: when a single download's class id equals the
 * page's current courseId and the adapter exists, the catalogue is redrawn.
 */
package com.quavivik.ralnotor.course.ui;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.core.DownloadInfoCallback;

class CourseStudyDownloadCallback implements DownloadInfoCallback {
    final CourseStudyActivity activity;

    CourseStudyDownloadCallback(CourseStudyActivity courseStudyActivity) {
        this.activity = courseStudyActivity;
    }

    @Override
    public void onInfoChanged(OCSDownloadInfo downloadInfo) {
        handleDownloadInfo(downloadInfo);
    }

    @Override
    public void onInfosChanged(OCSDownloadInfo[] downloadInfos) {
        handleDownloadInfos(downloadInfos);
    }

    public void handleDownloadInfos(OCSDownloadInfo[] downloadInfos) {
    }

    public void handleDownloadInfo(OCSDownloadInfo downloadInfo) {
        // Reads courseId at call time, so a reload for another course changes which downloads
        // match.
        if (null != downloadInfo && downloadInfo.getClassId() == this.activity.courseId && this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
