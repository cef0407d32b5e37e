package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.content.download.ui.DownloadManagerActivity;
import com.quavivik.ralnotor.content.ui.MySubscribeActivity;
import com.quavivik.ralnotor.content.ui.ProgrammeActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.content.ui.content.ProgramDetailActivity;

/**
 * The content module's screens as its callers open them through AnalyticsTracker: a programme's page (onDuration
 * with the programme id: the programme link, the web page's enter_programme_list, the subscribed programmes), my
 * subscriptions (onStop from the me page; onIntEvent with the tab, as the micro-lesson update link asks), my
 * downloads (onIntEventAlt with the tab), a content's page (ContentActivity: onPageExit with the content id, from
 * a programme's board, a post, a homework or a rating; onTripleEvent with the id and the tab, as the content link
 * asks; onCustomEvent and onCustomEventWithCount from a programme's video list, whose series and study time the page,
 * without its player, does not use; onNamedIntEvent with the id and the video's status, from a course of the timetable,
 * whose live or recorded state the page reads from the content itself) and a content's details over the live room (ProgramDetailActivity: onPageEnter
 * with the content id, from the room's course-detail button). The study-record and activity calls open screens that
 * no file of this commit holds (StudyRecordActivity is known only from its closures), so they do nothing.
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
        Intent intent = new Intent(context, ProgramDetailActivity.class);
        intent.putExtra("content_id", contentId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            // the window slides up from the bottom, as it slides out when it closes
            ActivityTransitions.enterFromBottomAnim((Activity) context);
        }
    }

    @Override
    public void onPageExit(Context context, String contentId) {
        ContentActivity.launch(context, contentId, null);
    }

    @Override
    public void onTripleEvent(Context context, String videoId, String second, String tab) {
        ContentActivity.launch(context, videoId, tab);
    }

    @Override
    public void onCustomEvent(Context context, String videoId, String seriesId) {
        ContentActivity.launch(context, videoId, null);
    }

    @Override
    public void onCustomEventWithCount(Context context, String videoId, String seriesId, int position) {
        ContentActivity.launch(context, videoId, null);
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
    public void onNamedIntEvent(Context context, String contentId, int videoStatus) {
        ContentActivity.launch(context, contentId, null);
    }
}
