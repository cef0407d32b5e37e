package app.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavivik.dsp.journal.DSPJournalService;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

/**
 * @描述：发送埋点
 */
public final class DSPJournalReporter extends QueuedCaptureHandler<DSPJournalInfo, String> {
    /**
     * Created eagerly when the class loads, so it is never null.
     */
    private static DSPJournalReporter _Instance = new DSPJournalReporter();

    /**
     * get singleton
     *
     * @return {@link DSPJournalReporter}
     */
    public static DSPJournalReporter getInstance() {
        return _Instance;
    }

    private DSPJournalReporter() {
    }

    /**
     * report event  with eId
     *
     * @param context     {@link Context}
     * @param journalInfo {@link DSPJournalInfo}
     * @param eId         event id
     */
    public void reportEvent(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo, @NonNull final String eId) {
        // Only the application context is passed on, so no Activity reference travels with the
        // event.
        post(context.getApplicationContext(), journalInfo, eId);
    }

    /**
     * @param context     {@link Context}
     * @param journalInfo {@link DSPJournalInfo}
     */
    public void reportShow(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "show");
    }

    /**
     * @param context     {@link Context}
     * @param journalInfo {@link DSPJournalInfo}
     */
    public void reportClick(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "click");
    }

    /**
     * report close event
     *
     * @param context     {@link Context}
     * @param journalInfo {@link DSPJournalInfo}
     */
    public void reportClose(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "close");
    }

    /**
     * report replay event
     *
     * @param context     {@link Context}
     * @param journalInfo {@link DSPJournalInfo}
     */
    public void reportReplay(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "replay");
    }

    public void reportSkip(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "skip");
    }

    public void reportRequest(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "req");
    }

    public void reportInsertImage(@NonNull Context context, @NonNull final DSPJournalInfo journalInfo) {
        reportEvent(context, journalInfo, "ins_img");
    }

    /**
     * args[0] is the event id. A missing or empty id throws instead of reporting.
     */
    @Override
    protected void onProcess(Context context, DSPJournalInfo param, String... args) {
        Preconditions3.checkArgument(args != null && args.length > 0);
        String eventId = args[0];
        if (TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("eId should not be null or empty");
        }

        // When param is null, nothing is stamped and the null is still passed to report().
        if (param != null && !TextUtils.isEmpty(eventId)) {
            param.setEID(eventId);
            // Set on every event so each report carries DSPSdk.getStartTime().
            param.setHJId(DSPSdk.getStartTime());
        }

        // just report directly
        DSPJournalService.report(context, param);
    }
}
