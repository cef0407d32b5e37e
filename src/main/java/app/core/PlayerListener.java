package app.core;

/**
 * Live room events keyed by group id. Only onNoticeReceived also carries a notice, its creator and
 * an int time.
 */
public interface PlayerListener {
    void onNoticeReceived(long subjectId, String notice, String creator, int time);

    void onGroupUpdated(long groupId);

    void onSubjectChanged(long subjectId);

    void onSpeakStateChanged(long subjectId, boolean speakable);

    void onGroupVerifyChanged(long subjectId);
}
