package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ralnotor.content.ui.MySubscribeActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeActivity;

/**
 * The content module's screens as its callers open them through AnalyticsTracker: a programme's page (onDuration
 * with the programme id: the programme link, the web page's enter_programme_list, the subscribed programmes), my
 * subscriptions (onStop from the me page; onIntEvent with the tab, as the micro-lesson update link asks) and my
 * downloads (onIntEventAlt with the tab). The content, study-record and activity calls open screens that no file
 * of this commit holds (ContentActivity and StudyRecordActivity are known only from their closures), so they do
 * nothing.
 */
public class ContentNavigator implements AnalyticsTracker {

    @Override
    public void onDuration(Context context, long programmeId) {
        ProgrammeActivity.launch(context, programmeId);
    }

    @Override
    public void onStop(Context context) {
        MySubscribeActivity.launch(context, 0);
    }

    @Override
    public void onIntEvent(Context context, int tab) {
        MySubscribeActivity.launch(context, tab);
    }

    @Override
    public void onIntEventAlt(Context context, int tab) {
        DownloadManagerActivity.start(context, tab);
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onPageEnter(Context context, String contentId) {
    }

    @Override
    public void onPageExit(Context context, String contentId) {
    }

    @Override
    public void onTripleEvent(Context context, String videoId, String second, String tab) {
    }

    @Override
    public void onCustomEvent(Context context, String videoId, String seriesId) {
    }

    @Override
    public void onCustomEventWithCount(Context context, String videoId, String seriesId, int position) {
    }

    @Override
    public void onActivityEvent(Activity activity, long id, String name, int type) {
    }

    @Override
    public void onActivityEnd(Activity activity, long id, String name, int type) {
    }

    @Override
    public void onActivityNamed(Activity activity, String name, int type) {
    }

    @Override
    public void onNamedEvent(Context context, String name, int type) {
    }

    @Override
    public void onNamedIntEvent(Context context, String name, int value) {
    }
}
