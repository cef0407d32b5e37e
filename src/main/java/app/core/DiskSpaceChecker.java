/*
 * Defines the disk-space step of a download. A subclass measures available space for a
 * DownloadTask and returns a DiskInfo. Two empty hooks let the subclass react after the check and
 * when a download path is known. DiskInfo is a mutable holder for the result flag, internal and
 * external space and the chosen storage root, and its toString lists all four values.
 */
package app.core;

import com.huawei.updatesdk.sdk.service.download.bean.DownloadTask;

/**
 * 磁盘空间检查
 */
public abstract class DiskSpaceChecker {

    /**
     * 磁盘信息
     */
    public static class DiskInfo {
        /**
         * Defaults to false, so a DiskInfo reports not enough space until setEnough(true) is
         * called.
         */
        private boolean enough;
        private long internalStorageSpace;
        private long externalStorageSpace;
        /**
         * Stays null until setAvailableStoragePath is called, so getAvailableStoragePath can
         * return null.
         */
        private String availableStoragePath;

        @Override
        public String toString() {
            return "DiskInfo [isEnough=" + enough + ", internalStorageSpace="
                    + internalStorageSpace + ", externalStorageSpace=" + externalStorageSpace + ", availableStoragePath="
                    + availableStoragePath + "]";
        }

        /**
         * 获取手机内部可用空间
         */
        public long getInternalStorageSpace() {
            return internalStorageSpace;
        }

        /**
         * Stored as given, with no check for negative values.
         */
        public void setInternalStorageSpace(long internalStorageSpace) {
            this.internalStorageSpace = internalStorageSpace;
        }

        public boolean isEnough() {
            return enough;
        }

        public void setAvailableStoragePath(String availableStoragePath) {
            this.availableStoragePath = availableStoragePath;
        }

        public void setEnough(boolean isEnough) {
            this.enough = isEnough;
        }

        /**
         * 获取可用存储根路径
         */
        public String getAvailableStoragePath() {
            return availableStoragePath;
        }

    }

    /**
     * 检查磁盘可用空间
     */
    public abstract DiskInfo checkDiskSpace(DownloadTask downloadTask);

    /**
     * 磁盘检查后处理
     */
    public void onDiskSpaceChecked(DownloadTask downloadTask, DiskInfo diskInfo) {

    }

    /**
     * 接收下载路径
     */
    public void onPathResolved(DownloadTask downloadTask, String path) {

    }
}
