package com.quavivik.ralnotor.model.content;

import app.core.ReadingPreferences;
import java.io.Serializable;

public class ProtectionConfigVo implements Serializable {
    private int businessType;
    private long contentId;
    private ReadingPreferences copyrightProtection;
    private int openProtection;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public ReadingPreferences getCopyrightProtection() {
        return copyrightProtection;
    }

    public void setCopyrightProtection(ReadingPreferences copyrightProtection) {
        this.copyrightProtection = copyrightProtection;
    }

    public int getOpenProtection() {
        return openProtection;
    }

    public boolean isOpenProtection() {
        return openProtection == 1;
    }

    public void setOpenProtection(int openProtection) {
        this.openProtection = openProtection;
    }
}
