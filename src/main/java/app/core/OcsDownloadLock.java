package app.core;

/**
 * The monitor that the lesson download manager's creation and its folder creation hold.
 */
final class OcsDownloadLock {
    private OcsDownloadLock() {
    }
}
