package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;
import java.util.List;

/**
 * The reasons a user can be reported for.
 */
public class ReportTypeVo implements Serializable {
    private List<ReportTypeItem> chineseReportTypeList;

    public List<ReportTypeItem> getChineseReportTypeList() {
        return chineseReportTypeList;
    }

    public void setChineseReportTypeList(List<ReportTypeItem> chineseReportTypeList) {
        this.chineseReportTypeList = chineseReportTypeList;
    }
}
