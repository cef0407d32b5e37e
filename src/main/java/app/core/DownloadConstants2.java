/*
 * Holds two download-source key strings and exposes them through static getters. A nested
 * Companion singleton has getters that forward to those same static getters, so both call styles
 * return the same values.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public final class DownloadConstants2 {

    @NotNull
    private static String downloadSourceFromTaskTab = "DOWNLOAD_SOURCE_FROM_TASK_TAB";
    @NotNull
    private static String downloadSource = "DOWNLOAD_SOURCE";
    /**
     * Assigned once in the static initializer; callers reach the keys through this instance or
     * through the static getters.
     */
    public final static Companion Companion;

    public static final class Companion {
        @NotNull
        public final String getDownloadSource() {
            return DownloadConstants2.getDownloadSource();
        }

        @NotNull
        public final String getDownloadSourceFromTaskTab() {
            return DownloadConstants2.getDownloadSourceFromTaskTab();
        }

        private Companion() {
        }
    }

    @NotNull
    public final static String getDownloadSourceFromTaskTab() {
        return downloadSourceFromTaskTab;
    }

    @NotNull
    public final static String getDownloadSource() {
        return downloadSource;
    }

    static {
        // Creates the Companion, then sets both keys again to the same strings their declarations
        // already hold.
        Companion = new Companion();
        downloadSource = "DOWNLOAD_SOURCE";
        downloadSourceFromTaskTab = "DOWNLOAD_SOURCE_FROM_TASK_TAB";
    }
}
