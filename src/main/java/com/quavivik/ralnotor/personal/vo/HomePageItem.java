package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;

/**
 * One message of a home page timeline. Its content carries a valid status: 1 for a message that
 * is still shown.
 */
public class HomePageItem implements Serializable {
    private ContentInfo contentInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public static class ContentInfo implements Serializable {
        private int validStatus;

        public int getValidStatus() {
            return validStatus;
        }

        public void setValidStatus(int validStatus) {
            this.validStatus = validStatus;
        }
    }
}
