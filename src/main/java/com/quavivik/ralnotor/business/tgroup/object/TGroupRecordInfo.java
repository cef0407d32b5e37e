package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The recording state of a live class, read from the server reply with Gson: the recording's
 * start and its used and available time, and the shortest and longest recording allowed (all in
 * seconds).
 */
public class TGroupRecordInfo {

    private UsableTime usableTime;
    private Setting setting;

    public UsableTime getUsableTime() {
        return usableTime;
    }

    public Setting getSetting() {
        return setting;
    }

    public static class UsableTime {
        private long startTime;
        private long usedTime;
        private long avaliableTime;

        public long getStartTime() {
            return startTime;
        }

        public long getUsedTime() {
            return usedTime;
        }

        public long getAvaliableTime() {
            return avaliableTime;
        }
    }

    public static class Setting {
        private long minTime;
        private long maxTime;

        public long getMinTime() {
            return minTime;
        }

        public long getMaxTime() {
            return maxTime;
        }
    }
}
