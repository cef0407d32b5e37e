/*
 * Matches page and activity start records with their end records, and sets a log type on each
 * captured record by its BIAction. Resume and page-start records get the current time and wait in
 * a queue. A pause or page-end record takes the time of the first queued start with the same name,
 * is marked as an ACTIVITY log, and that start is removed from the queue. Event, error, upload and
 * start-up records only get a log type.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PageEventCapture extends BaseJournalCaptureHandler<BIJournalData> {
    /**
     * Static, so every instance shares one queue of start records still waiting for their end.
     */
    private static ConcurrentLinkedQueue<BIJournalData> pageQueue = new ConcurrentLinkedQueue<>();

    public PageEventCapture(RefCounter refCounter, CaptureCallback callback) {
        super(refCounter, callback);
        BILogger.logInfo("capture init.");
    }

    @Override
    protected void onDataCaptured(BIJournalData data) {
        BILogger.logInfo("onHandleCaptureEvent.");

        switch (data.getBIAction()) {
            // Starts only join the queue here; no log type is set on them.
            case ON_RESUME: {
                addPageStart(data);
                break;
            }

            case ON_PAGE_START: {
                addPageStart(data);
                break;
            }

            // Pause and page end use the same matching, so a start from either kind can be closed
            // by an end of either kind with the same name.
            case ON_PAUSE: {
                matchActivityEnd(data);
                break;
            }

            case ON_PAGE_END: {
                matchActivityEnd(data);
                break;
            }

            case ON_EVENT: {
                data.setLogType(BILogType.EVENT);
                break;
            }

            case ON_ERROR: {
                data.setLogType(BILogType.ERROR);
                break;
            }

            // ON_ERROR and ON_ERROR_CODE both map to the ERROR log type.
            case ON_ERROR_CODE: {
                data.setLogType(BILogType.ERROR);
                break;
            }

            case ON_UPLOAD_FILE: {
                data.setLogType(BILogType.UPLOAD_FILE);
                break;
            }

            case ON_START_UP: {
                data.setLogType(BILogType.CLIENT);
                break;
            }
            // Unlisted actions leave the record's log type unchanged.
            default:
                break;
        }
    }

    private synchronized void matchActivityEnd(BIJournalData data) {
        // Locks the queue as well as the instance, so the find and remove steps happen together.
        synchronized (pageQueue) {
            BIJournalData anchor = findMatchingPage(data);
            if (anchor != null) {
                // The end record is given the start's time. For example, if A resumes at 1000 and
                // pauses later, the pause record carries 1000. An end with no match keeps its own
                // time and log type.
                data.setTimeStamp(anchor.getTimeStamp());
                data.setLogType(BILogType.ACTIVITY);

                removeMatchedPage(anchor);
            } else {
                BILogger.logInfo("onMatchError.");
            }
        }
    }

    private synchronized void removeMatchedPage(BIJournalData anchor) {
        boolean remove = pageQueue.remove(anchor);
        BILogger.logInfo("match: remove page->" + anchor.getActivityName() + ",remove:" + remove + ", size:" + pageQueue.size());
    }

    /**
     * The queue iterates oldest first, so with two starts named A the earlier one is matched;
     * TextUtils.equals treats two null names as equal.
     */
    private synchronized BIJournalData findMatchingPage(BIJournalData comparable) {
        Iterator<BIJournalData> iterator = pageQueue.iterator();
        while (iterator.hasNext()) {
            BIJournalData anchor = iterator.next();
            if (TextUtils.equals(anchor.getActivityName(), comparable.getActivityName())) {
                return anchor;
            }
        }

        BILogger.logInfo("onMatchError:" + comparable.getActivityName());
        return null;
    }

    private synchronized void addPageStart(BIJournalData data) {
        // The start time is set here on capture, replacing any time the record already had.
        data.setTimeStamp(System.currentTimeMillis());

        boolean add = pageQueue.add(data);
        BILogger.logInfo("match: add page->" + data.getActivityName() + ",add:" + add + ", size:" + pageQueue.size());
    }
}
